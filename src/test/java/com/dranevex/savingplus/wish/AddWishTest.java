/*
 * Drives the add and modify wish screen through Robolectric: opening it from the deposit page or
 * from a wish's detail, typing the amount on its own keyboard, picking a target date, attaching a
 * picture, and confirming. Results flow back by hand. The test reads the intent the parent
 * started, builds AddWishActivity from it, then feeds RESULT_OK back with receiveResult so the
 * parent refreshes. WishScreens supplies the shared helpers for opening the deposit page,
 * clicking, typing keys and reading wishes from Realm or the server. Amounts show in yuan but are
 * stored in cents, so 1500 typed becomes 150000.
 */
package com.dranevex.savingplus.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.AddWishActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.WishDetailActivity;
import com.dranevex.savingplus.model.Wish;
import com.dranevex.savingplus.util.DateUtils2;
import com.dranevex.savingplus.util.ImageFileHelper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class AddWishTest {
    @Rule
    public TestServer testServer = new TestServer();

    /**
     * Builds the activity with the given intent and runs it through its setup lifecycle; the tests
     * that add a new wish pass an empty intent.
     */
    private static AddWishActivity open(Intent intent) {
        return Robolectric.buildActivity(AddWishActivity.class, intent).setup().get();
    }

    /**
     * Reads the text of any TextView, including the EditText fields, as a plain String.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void makeAWishFromTheDepositPage() throws Exception {
        testServer.registerAndLogIn("13800000101", "secret1");
        MainActivity main = WishScreens.openDeposit(testServer);
        // With no wishes yet, the empty-state panel is shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fl_no_wish).getVisibility());
        WishScreens.click(main.findViewById(R.id.tv_make_wish));
        // Gets the intent MainActivity started for AddWishActivity under request code 1006, so the
        // test can build that activity itself.
        Intent intent = WishScreens.startedForResult(main, AddWishActivity.class, 1006);

        AddWishActivity add = open(intent);
        // A new wish starts with 0 in the amount field.
        assertEquals("0", text(add, R.id.et_wish_amount));
        ((EditText) add.findViewById(R.id.et_wish_title)).setText("Bicycle");
        WishScreens.click(add.findViewById(R.id.et_wish_amount));
        KeyboardView keyboard = add.findViewById(R.id.keyboard_view);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // After this key sequence the field reads 1500 and the keyboard is hidden, as the next
        // assertions check.
        WishScreens.typeKeys(keyboard, 11, 1, 5, 0, 0, 12);
        assertEquals("1500", text(add, R.id.et_wish_amount));
        assertEquals(View.GONE, keyboard.getVisibility());
        assertTrue(add.findViewById(R.id.bt_confirm).isEnabled());
        ((EditText) add.findViewById(R.id.et_wish_description)).setText("A red one");
        WishScreens.click(add.findViewById(R.id.tv_date_picker));
        // Confirming the date dialog without changes gives tomorrow, so the dialog's default is
        // one day ahead.
        WishScreens.click(ShadowDialog.getLatestDialog().findViewById(R.id.date_pick_confirm));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // The date text uses the spaced yyyy - MM - dd pattern.
        assertEquals(DateUtils2.formatDate("yyyy - MM - dd", tomorrow.getTime()), text(add, R.id.tv_date_picker));

        WishScreens.click(add.findViewById(R.id.bt_confirm));
        // Confirming finishes the activity with RESULT_OK, which is the result the parent reacts
        // to.
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        Realm realm = Realm.getDefaultInstance();
        // Copied out of Realm so the wish can still be read after the instance is closed.
        Wish wish = realm.copyFromRealm(realm.where(Wish.class).equalTo("title", "Bicycle").findFirst());
        realm.close();
        // 1500 yuan typed is stored as 150000 cents.
        assertEquals(150000, wish.getAmount());
        assertEquals("A red one", wish.getDescription());
        // Target time is stored in seconds, so it is multiplied by 1000 before being compared as a
        // date.
        assertEquals(DateUtils2.formatDate("yyyy - MM - dd", tomorrow.getTime()),
                DateUtils2.formatDate("yyyy - MM - dd", new Date(wish.getTargetTime() * 1000)));

        // Handing RESULT_OK to MainActivity is followed by the upload; waitFor polls until the
        // stored wish is no longer dirty.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        TestServer.waitFor(() -> !WishScreens.storedWish(wish.getId()).isDirty());
        // The server keeps the amount under cost, in cents.
        assertEquals("Bicycle", WishScreens.serverWish(wish.getId()).get("title").getAsString());
        assertEquals(150000, WishScreens.serverWish(wish.getId()).get("cost").getAsLong());
        assertEquals(View.GONE, main.findViewById(R.id.fl_no_wish).getVisibility());
        // The new wish is the first row of the refreshed list.
        View row = WishScreens.wishList(main).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bicycle", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void modifyAWishFromItsDetail() {
        // Seeds a wish straight into the store with amount 80000 and 20000 deposited, as the
        // assertions on the stored wish confirm.
        String id = WishScreens.addWish("Guitar", 80000, 20000, 0);
        MainActivity main = WishScreens.openDeposit(testServer);
        // Clicking the row's top area opens the detail screen under request code 1015.
        WishScreens.click(WishScreens.wishList(main).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vg_top));
        Intent detailIntent = WishScreens.startedForResult(main, WishDetailActivity.class, 1015);
        WishDetailActivity detail = Robolectric.buildActivity(WishDetailActivity.class, detailIntent).setup().get();
        WishScreens.click(detail.findViewById(R.id.iv_modify));
        // The modify icon on the detail starts AddWishActivity under request code 1009, carrying
        // the wish to edit.
        Intent intent = WishScreens.startedForResult(detail, AddWishActivity.class, 1009);

        AddWishActivity add = open(intent);
        assertEquals("Guitar", text(add, R.id.et_wish_title));
        // The existing amount shows in yuan: 80000 cents as 800.
        assertEquals("800", text(add, R.id.et_wish_amount));
        ((EditText) add.findViewById(R.id.et_wish_title)).setText("Bass guitar");
        WishScreens.click(add.findViewById(R.id.bt_confirm));
        // Only the title changes; the amount and the deposited sum survive the edit.
        Wish wish = WishScreens.storedWish(id);
        assertEquals("Bass guitar", wish.getTitle());
        assertEquals(80000, wish.getAmount());
        assertEquals(20000, wish.getAmountDeposited());

        // Returning RESULT_OK makes the detail screen show the new title.
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("Bass guitar", text(detail, R.id.tv_title));
        WishScreens.click(detail.findViewById(R.id.iv_close));
        assertTrue(detail.isFinishing());
        // The detail's own result code is passed back, so MainActivity's row picks up the new
        // title too.
        shadowOf(main).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        View row = WishScreens.wishList(main).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Bass guitar", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void noAmountAndNoPastTargetDate() {
        AddWishActivity add = open(new Intent());
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        WishScreens.click(add.findViewById(R.id.tv_date_picker));
        Dialog sheet = ShadowDialog.getLatestDialog();
        ((NumberPicker) sheet.findViewById(R.id.np_year_selector)).setValue(0);
        // With the year picker set to its lowest value, the day picker is moved through the hidden
        // setValueInternal with notify true, so its change listener runs; plain setValue does not
        // notify listeners.
        ReflectionHelpers.callInstanceMethod(sheet.findViewById(R.id.np_day_selector), "setValueInternal",
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, true));
        WishScreens.click(sheet.findViewById(R.id.date_pick_confirm));
        // The past date is rejected, and the field stays at tomorrow.
        assertEquals(DateUtils2.formatDate("yyyy - MM - dd", tomorrow.getTime()), text(add, R.id.tv_date_picker));

        ((EditText) add.findViewById(R.id.et_wish_title)).setText("Nothing");
        // A title alone does not enable confirm while the amount is still 0.
        assertFalse(add.findViewById(R.id.bt_confirm).isEnabled());
        WishScreens.click(add.findViewById(R.id.et_wish_amount));
        KeyboardView keyboard = add.findViewById(R.id.keyboard_view);
        // This key sequence produces -5 in the field.
        WishScreens.typeKeys(keyboard, 14, 5, 12);
        assertEquals("-5", text(add, R.id.et_wish_amount));
        // Finishing the entry with a negative amount shows a warning toast and leaves the keyboard
        // open.
        WishScreens.typeKeys(keyboard, 12);
        assertEquals(add.getString(R.string.wish_amount_not_less_than_zero_warning), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // Clicking confirm anyway shows the non-minus warning, does not finish, and saves no wish.
        WishScreens.click(add.findViewById(R.id.bt_confirm));
        assertEquals(add.getString(R.string.keyboard_non_minus_input), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        Realm realm = Realm.getDefaultInstance();
        assertEquals(0, realm.where(Wish.class).count());
        realm.close();
    }

    @Test
    public void aTitleWithAHyphenCanBeConfirmed() {
        // Setting the fields directly, without the keyboard, still enables confirm; a hyphen in
        // the title must not block it.
        AddWishActivity add = open(new Intent());
        ((EditText) add.findViewById(R.id.et_wish_amount)).setText("50");
        ((EditText) add.findViewById(R.id.et_wish_title)).setText("T-shirt");
        assertTrue(add.findViewById(R.id.bt_confirm).isEnabled());
    }

    /** Reading and writing pictures through the file provider needs java.io opened to Robolectric (pom argLine). */
    @Test
    public void pictureFromPresetsCameraOrGalleryViewedAndRemoved() throws Exception {
        // Covers all three picture sources in turn: presets, camera and gallery. Each one is
        // removed through the picture's detail dialog before the next is tried.
        AddWishActivity add = open(new Intent());
        View pic = add.findViewById(R.id.sdv_pic);
        WishScreens.click(pic);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView presets = sheet.findViewById(R.id.select_pic_set);
        // Without a measure and layout the list has no view holders to find, so it is sized by
        // hand.
        presets.measure(0, 0);
        presets.layout(0, 0, 1080, 300);
        View preset = presets.findViewHolderForAdapterPosition(0).itemView;
        View confirm = sheet.findViewById(R.id.select_action_confirm);
        // Confirm is clickable only while a preset is selected; clicking the same preset again
        // deselects it.
        assertFalse(confirm.isClickable());
        WishScreens.click(preset.findViewById(R.id.wish_pic_set_item));
        assertTrue(confirm.isClickable());
        WishScreens.click(preset.findViewById(R.id.wish_pic_set_item));
        assertFalse(confirm.isClickable());
        WishScreens.click(preset.findViewById(R.id.wish_pic_set_item));
        // A third click selects the preset again, then confirm applies it and shows the picture
        // view.
        WishScreens.click(confirm);
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_take_pic).getVisibility());

        WishScreens.click(pic);
        Dialog detail = ShadowDialog.getLatestDialog();
        // With a picture set, clicking it opens a detail dialog whose action reads as delete;
        // using that action hides the picture.
        assertEquals(add.getString(R.string.delete), ((TextView) detail.findViewById(R.id.tv_action)).getText().toString());
        WishScreens.click(detail.findViewById(R.id.tv_action));
        assertEquals(View.GONE, add.findViewById(R.id.iv_take_pic).getVisibility());

        // Registers an activity that answers ACTION_IMAGE_CAPTURE, so the camera option has
        // something to resolve to.
        IntentFilter camera = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName cameraApp = new ComponentName("camera.app", "camera.app.Capture");
        shadowOf(add.getPackageManager()).addActivityIfNotPresent(cameraApp);
        shadowOf(add.getPackageManager()).addIntentFilterForActivity(cameraApp, camera);
        WishScreens.click(pic);
        WishScreens.click(ShadowDialog.getLatestDialog().findViewById(R.id.select_action_camera));
        // Request 1002, with no component checked; the test writes the photo to the output uri
        // carried in the intent, as a camera would.
        Intent capture = WishScreens.startedForResult(add, null, 1002);
        writePicture(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // RESULT_OK comes with no data, so the activity must read the picture from the uri it
        // handed out.
        shadowOf(add).receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_take_pic).getVisibility());

        // Removes the camera picture before trying the gallery.
        WishScreens.click(pic);
        WishScreens.click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_action));
        WishScreens.click(pic);
        WishScreens.click(ShadowDialog.getLatestDialog().findViewById(R.id.select_action_gallery));
        // The gallery pick uses ACTION_GET_CONTENT under request 1007; the chosen uri comes back
        // as the result's data.
        Intent gallery = WishScreens.startedForResult(add, null, 1007);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // A real file behind a provider uri, so the activity can read what writePicture put there.
        Uri picked = ImageFileHelper.getFileUri(ImageFileHelper.createImageFile());
        writePicture(picked);
        shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, add.findViewById(R.id.iv_take_pic).getVisibility());

        ((EditText) add.findViewById(R.id.et_wish_title)).setText("Camera");
        ((EditText) add.findViewById(R.id.et_wish_amount)).setText("10");
        // Saving stores image and thumbnail paths that open through the content resolver, and
        // leaves the image key null.
        WishScreens.click(add.findViewById(R.id.bt_confirm));
        Realm realm = Realm.getDefaultInstance();
        Wish wish = realm.where(Wish.class).findFirst();
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(ImageFileHelper.toContentUri(wish.getImagePath())));
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(ImageFileHelper.toContentUri(wish.getThumbPath())));
        assertNull(wish.getImageKey());
        realm.close();
    }

    /**
     * Writes a small 40 by 30 PNG to the uri; try-with-resources closes the stream so the bytes
     * are complete before the activity reads them.
     */
    private static void writePicture(Uri uri) throws Exception {
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
