/*
 * Robolectric tests that drive the Detail tab's records, pictures, list, categories and account
 * books from the splash screen onward, checking results in the Realm store and in the shown views.
 * Static helpers start the app, follow started activities through ActivityController, and hand the
 * started screen's result back to the screen that started it. Other helpers tap views and then
 * idle the main looper, feed key codes to the calculator keyboard's listener, and write pictures
 * where the app's FileProvider looks. Before each test, a ClosableFileProvider is registered under
 * the app's provider authority so content uris resolve. Only the account-book test logs in on the
 * TestServer rule, so its sync has a server to reach.
 */
package com.dranevex.savingplus.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.AddCategoryActivity;
import com.dranevex.savingplus.activity.BookActivity;
import com.dranevex.savingplus.activity.BookDetailActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.SplashActivity;
import com.dranevex.savingplus.defaults.CategoryLists;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.model.AccountBook;
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.model.User;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.DateUtils2;
import com.dranevex.savingplus.util.ImageFileHelper;
import com.dranevex.savingplus.widget.DragGridView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import io.realm.Realm;

/** Jobs 4-9 of the Detail tab, each run from the app's start as the user does it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // ImageView.setImageURI decodes the pictures for real

public class BookJobsTest {
    /**
     * The authority of the app's FileProvider; it is used to look up the provider's manifest entry
     * and to check the camera output uri.
     */
    static final String FILE_PROVIDER = "com.dranevex.savingplus.file_provider";

    @Rule
    public TestServer testServer = new TestServer();

    /**
     * The app's FileProvider, whose descriptors skip Robolectric's FileDescriptor interceptor on close: that
     * interceptor needs --add-opens java.base/java.io on JDK 17, which the build does not pass.
     */
    public static class ClosableFileProvider extends FileProvider {
        /**
         * Wraps the descriptor the FileProvider opens in one whose close does nothing, so the
         * interceptor the class comment names is never reached.
         */
        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return new ParcelFileDescriptor(super.openFile(uri, mode)) {
                @Override
                public void close() {
                }
            };
        }
    }

    /** Serves the app's file provider through ClosableFileProvider. */
    @Before
    public void freshProcess() throws Exception {
        // attachInfo receives the provider's manifest entry fetched with GET_META_DATA, which
        // carries the file-paths meta-data that FileProvider reads on attach; the provider is then
        // registered for the authority so content resolver calls reach it.
        Context app = RuntimeEnvironment.getApplication();
        ClosableFileProvider provider = new ClosableFileProvider();
        provider.attachInfo(app, app.getPackageManager().resolveContentProvider(FILE_PROVIDER, PackageManager.GET_META_DATA));
        ShadowContentResolver.registerProviderInternal(FILE_PROVIDER, provider);
    }

    /** Starts the app as the launcher does (the splash seeds the books and categories) and opens the main screen. */
    static MainActivity startApp() {
        // The splash runs its setup, and the looper then advances by its delay so its delayed
        // work, including the seeding, runs.
        Robolectric.buildActivity(SplashActivity.class).setup();
        idleFor(SplashActivity.splashDelayMillis);
        // Drops the activity starts recorded on the application during the splash, so they are not
        // picked up by later checks.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs what the main screen posted while it was created and resumed.
        idleFor(0);
        return main;
    }

    static void idleFor(long millis) {
        // Advances the main looper's clock by the given time and runs every task that comes due; 0
        // runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Sets a local session without the server: a fake user with a fixed phone number and session
     * id "session-" plus the id, for example "session-7".
     */
    static void logIn(long userId, boolean hasAsset) {
        User user = new User();
        user.user_id = userId;
        user.phone = "13800000009";
        user.has_asset = hasAsset;
        SPApplication.setUserSession(user, "session-" + userId);
    }

    /** Follows the activity's last startActivity(ForResult) into the started screen. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // getNextStartedActivity hands back the oldest start not yet taken and removes it, so each
        // start can be followed only once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // The screen is built with the intent the app started, so it sees the same extras.
        ActivityController<T> controller = Robolectric.buildActivity(expected, next).setup();
        idleFor(0);
        return controller;
    }

    /** Hands the started screen's result back to the screen that started it. */
    static void returnResult(Activity from, ActivityController<?> started) {
        // The started activity's intent lets Robolectric find the request code the starting screen
        // used; the result code and data are what the started screen passed to setResult.
        shadowOf(from).receiveResult(started.getIntent(), shadowOf(started.get()).getResultCode(),
                shadowOf(started.get()).getResultIntent());
        idleFor(0);
    }

    /** Taps the keys of the calculator keyboard, as KeyboardView reports them. */
    static void tapKeys(Activity book, int... codes) throws Exception {
        KeyboardView keyboard = book.findViewById(R.id.keyboard_view);
        // KeyboardView exposes its listener only through a protected getter, so it is reached by
        // reflection.
        Method getter = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        getter.setAccessible(true);
        KeyboardView.OnKeyboardActionListener listener = (KeyboardView.OnKeyboardActionListener) getter.invoke(keyboard);
        for (int code : codes) {
            // Each code goes through press, key and release, the order KeyboardView reports a real
            // key. In these tests 0-9 are digits, 10 is the point, 11 deletes, 13 adds, and 12
            // either evaluates a pending sum or, when there is none, confirms.
            listener.onPress(code);
            listener.onKey(code, new int[]{code});
            listener.onRelease(code);
        }
        idleFor(0);
    }

    static ActivityController<BookActivity> openEditor(MainActivity main) {
        // The add button is reached by child positions inside the tab layout, so any change to
        // that view tree moves it.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(1);
        tap(((ViewGroup) tabs.getChildAt(2)).getChildAt(1));
        return follow(main, BookActivity.class);
    }

    /** A tap; the main looper then runs, as between two real taps (Butter Knife drops a second click in one frame). */
    static void tap(View view) {
        view.performClick();
        idleFor(0);
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Writes a picture into the file a content uri of the app's FileProvider names (a new one for null), as a camera app would. */
    static Uri writePicture(Uri target) throws Exception {
        if (target == null) {
            // With no target, ImageFileHelper creates a new image file and gives its content uri.
            target = ImageFileHelper.getFileUri(ImageFileHelper.createImageFile());
        }
        // The uri's last path segment is the file name that ImageFileHelper resolves to the file
        // on disk.
        OutputStream out = new FileOutputStream(ImageFileHelper.getImageFile(target.getLastPathSegment()));
        Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return target;
    }

    static void refreshList() {
        // LocalBroadcastManager delivers through the main looper, so the list only reloads once
        // the looper is idled.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).sendBroadcast(new Intent("book_items_changed"));
        idleFor(0);
    }

    static RecyclerView laidOut(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // An unmeasured RecyclerView binds no rows; measuring and laying it out at 1080x4000 px
        // binds enough rows for findViewHolderForAdapterPosition to find them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    static BookItemRecord firstRecord() {
        Realm realm = Realm.getDefaultInstance();
        // The first row in store order; the tests that use it hold a single record.
        BookItemRecord row = realm.where(BookItemRecord.class).findFirst();
        realm.close();
        return row;
    }

    static BookItemRecord record(String field, String value) {
        Realm realm = Realm.getDefaultInstance();
        BookItemRecord row = realm.where(BookItemRecord.class).equalTo(field, value).findFirst();
        realm.close();
        return row;
    }

    /** The row as the screen shows it; a list that holds more rows than the screen is laid out taller first. */
    static View rowAt(Activity activity, int position) {
        // Uses the already-bound holder first; it is null for rows that are not bound yet, and
        // then the list is laid out taller and asked again.
        RecyclerView.ViewHolder row = ((RecyclerView) activity.findViewById(R.id.rcv_container)).findViewHolderForAdapterPosition(position);
        return (row != null ? row : laidOut(activity, R.id.rcv_container).findViewHolderForAdapterPosition(position)).itemView;
    }

    static String rowText(Activity activity, int position, int id) {
        return ((TextView) rowAt(activity, position).findViewById(id)).getText().toString();
    }

    static void addRecord(String id, long amount, String categoryId, Date date) {
        addRecord(id, amount, categoryId, date, null);
    }

    /**
     * The record belongs to the current user and the current book, so it appears in the list on
     * screen. The date also serves as the update time, the picture path also serves as the
     * thumbnail, and the record is not marked dirty.
     */
    static void addRecord(String id, long amount, String categoryId, Date date, String picPath) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        BookItemRecord record = new BookItemRecord();
        record.setId(id);
        record.setAmount(amount);
        record.setDate(date);
        record.setUpdateTime(date);
        record.setUserId(SPApplication.getCurrentUserId());
        record.setAccountBookId(AccountBookSettings.getAccountBookId());
        record.setCategory(realm.where(BookCategory.class).equalTo("id", categoryId).findFirst());
        record.setPicPath(picPath);
        record.setPicThumbPath(picPath);
        realm.copyToRealmOrUpdate(record);
        realm.commitTransaction();
        realm.close();
    }

    @Test
    public void recordAnIncomeWithTheCalculator() throws Exception {
        MainActivity main = startApp();
        ActivityController<BookActivity> book = openEditor(main);
        Activity editor = book.get();
        // a new record shows the spending grid, and its side of the switch is checked
        assertEquals(R.id.rb_pay_out, ((RadioGroup) editor.findViewById(R.id.rg_category)).getCheckedRadioButtonId());
        tap(editor, R.id.rb_income);
        ViewGroup grid = editor.findViewById(R.id.rcv_container);
        // Selects the second cell of the income grid; its title is read next so the saved category
        // can be compared with it.
        tap(grid.getChildAt(1));
        String category = ((TextView) grid.getChildAt(1).findViewById(R.id.tv_book_title)).getText().toString();
        // 120 + 3.5 = 123.50, then a note, then confirm
        tapKeys(editor, 1, 2, 0, 13, 3, 10, 5, 12);
        assertEquals("123.50", text(editor, R.id.et_input));
        ImageView note = editor.findViewById(R.id.iv_add_description);
        // The note button's picture before a note is kept, so it can be compared after the note is
        // set.
        Bitmap noNote = ((BitmapDrawable) note.getDrawable()).getBitmap();
        tap(note);
        ((EditText) editor.findViewById(R.id.et_input_description)).setText("salary");
        tap(editor, R.id.tv_done);
        // the note button's picture tells that the record now has a note
        assertFalse(noNote.sameAs(((BitmapDrawable) note.getDrawable()).getBitmap()));
        // With no pending sum, 12 confirms and the editor finishes.
        tapKeys(editor, 12);
        assertTrue(editor.isFinishing());

        BookItemRecord record = record("description", "salary");
        // Amounts are stored in hundredths: 123.50 is stored as 12350.
        assertEquals(12350, record.getAmount());
        assertEquals("income", record.getCategory().getType());
        assertEquals(category, record.getCategory().getName());
        // No book was chosen, so the record's book code stays empty.
        assertEquals("", record.getAccountBookCode());
        // A new record stays dirty until it is uploaded.
        assertTrue(record.isDirty());

        returnResult(main, book);
        assertEquals("123.50", text(main, R.id.tv_month_income));
        assertEquals("0.00", text(main, R.id.tv_month_payout));
        // Position 1 is the record, because position 0 is the day header.
        assertEquals("123.50", rowText(main, 1, R.id.tv_amount));
    }

    @Test
    public void sumWithDecimalsUnderACommaLocale() throws Exception {
        Locale locale = Locale.getDefault();
        // The German locale uses a comma as its decimal separator, so the test checks that sums
        // still show with a point and still save.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity editor = openEditor(startApp()).get();
            // 1.5 + 1 = 2.50, then + 1 = 3.50, then confirm
            tapKeys(editor, 1, 10, 5, 13, 1, 12);
            assertEquals("2.50", text(editor, R.id.et_input));
            tapKeys(editor, 13, 1, 12, 12);
            assertEquals(350, firstRecord().getAmount());
        } finally {
            // The default locale is process-wide, so it is restored even if an assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void attachAPhotoFromTheCameraThenFromTheGallery() throws Exception {
        MainActivity main = startApp();
        ShadowPackageManager packages = shadowOf(main.getPackageManager());
        // Registers a camera activity with an IMAGE_CAPTURE filter, so the capture intent the app
        // builds resolves to an app.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.CaptureActivity");
        packages.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(camera, filter);
        Activity editor = openEditor(main).get();

        tap(editor, R.id.iv_take_pic);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_take_pic));
        Intent capture = shadowOf(editor).getNextStartedActivity();
        // The app asks the camera to write into a content uri of its own FileProvider.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(FILE_PROVIDER, output.getAuthority());
        writePicture(output);
        // A camera that was given EXTRA_OUTPUT returns no data, so the result carries none; the
        // app reads the file it named.
        shadowOf(editor).receiveResult(capture, Activity.RESULT_OK, null);
        idleFor(0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_thumbnail).getVisibility());

        // the thumbnail opens the picture; its action removes it
        tap(editor, R.id.iv_thumbnail);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_pic_detail).getVisibility());
        tap(editor, R.id.tv_action);
        // Removing the picture hides the thumbnail and shows the take-picture button again.
        assertEquals(View.INVISIBLE, editor.findViewById(R.id.iv_thumbnail).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_take_pic).getVisibility());

        tap(editor, R.id.iv_take_pic);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_choose_pic));
        Intent pick = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // The gallery's answer carries a fresh content uri as the result's data.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(writePicture(null)));
        idleFor(0);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.iv_thumbnail).getVisibility());
        // 8 then 12 confirms 8.00, which is stored as 800.
        tapKeys(editor, 8, 12);

        BookItemRecord record = firstRecord();
        assertEquals(800, record.getAmount());
        // Both stored paths parse as uris that open through the content resolver.
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(record.getPicPath())));
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(Uri.parse(record.getPicThumbPath())));
    }

    @Test
    public void startARecordFromAPictureOnTheDetailTab() throws Exception {
        MainActivity main = startApp();
        // The camera icon on the Detail tab offers the same chooser dialog as the editor.
        tap(main, R.id.iv_camera);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_choose_pic));
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(writePicture(null)));
        idleFor(0);
        // Once the picture is picked, the main screen starts the editor with the picture already
        // attached.
        ActivityController<BookActivity> book = follow(main, BookActivity.class);
        assertEquals(View.VISIBLE, book.get().findViewById(R.id.iv_thumbnail).getVisibility());
        tapKeys(book.get(), 4, 12);

        BookItemRecord record = firstRecord();
        assertEquals(400, record.getAmount());
        // The stored path is turned into a content uri with ImageFileHelper before it is opened.
        assertNotNull(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(ImageFileHelper.toContentUri(record.getPicPath())));
        returnResult(main, book);
        assertEquals("4.00", rowText(main, 1, R.id.tv_amount));
    }

    @Test
    public void browseThisAndLastMonthOnTheDetailTab() {
        MainActivity main = startApp();
        // Last month is today's date moved back one month.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        Date now = new Date();
        addRecord("income", 5000, "jianzhi-income", now);
        // One second before the income, so it is listed after the income within today.
        addRecord("lunch", 1200, "canyin-outlay", new Date(now.getTime() - 1000));
        addRecord("old", 700, "yiban-outlay", lastMonth.getTime());
        refreshList();

        // The header sums only this month: 50.00 income and 12.00 outlay; the 7.00 record from
        // last month is left out.
        assertEquals("50.00", text(main, R.id.tv_month_income));
        assertEquals("12.00", text(main, R.id.tv_month_payout));
        // the default book runs in budget mode: 3000.00 budget less this month's outlay
        assertEquals("2988.00", text(main, R.id.tv_budget));
        // today's header and two records, last month's header, its day and record, the footer
        assertEquals(7, laidOut(main, R.id.rcv_container).getAdapter().getItemCount());
        assertEquals("50.00", rowText(main, 0, R.id.tv_income_amount));
        assertEquals("12.00", rowText(main, 0, R.id.tv_pay_out_amount));
        assertEquals("50.00", rowText(main, 1, R.id.tv_amount));
        assertEquals("12.00", rowText(main, 2, R.id.tv_amount));
        // The month title takes a 1-based month, while Calendar.MONTH counts from 0.
        assertEquals(main.getString(R.string.month, lastMonth.get(Calendar.MONTH) + 1), rowText(main, 3, R.id.tv_month));
        assertEquals("7.00", rowText(main, 5, R.id.tv_amount));
        // in balance mode the header shows income less outlay instead of the budget left
        AccountBookSettings.setMode(0);
        refreshList();
        assertEquals(main.getString(R.string.book_list_monthly_balance), text(main, R.id.tv_budget_label));
        // Balance is 50.00 income less 12.00 outlay.
        assertEquals("38.00", text(main, R.id.tv_budget));

        // a record removed elsewhere drops out on the bus event the code posts
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The record is only flagged deleted, and the list drops it when it reloads.
        realm.where(BookItemRecord.class).equalTo("id", "old").findFirst().setDeleted(true);
        realm.commitTransaction();
        realm.close();
        EventBus.getInstance().post("refresh_book_records");
        idleFor(0);
        // The remaining rows are today's header, two records and the footer.
        assertEquals(4, laidOut(main, R.id.rcv_container).getAdapter().getItemCount());
    }

    @Test
    public void viewEditAndDeleteARecord() throws Exception {
        MainActivity main = startApp();
        // The picture's content uri string is stored as both the picture and the thumbnail path.
        addRecord("lunch", 1500, "canyin-outlay", new Date(), writePicture(null).toString());
        refreshList();

        // the row's thumbnail loads in the background; a second bind of the row can cancel that load and hide it
        tap(rowAt(main, 1).findViewById(R.id.iv_pic));
        ActivityController<BookDetailActivity> detail = follow(main, BookDetailActivity.class);
        // The title begins with the category name of the record.
        assertTrue(text(detail.get(), R.id.tv_title).startsWith(record("id", "lunch").getCategory().getName()));
        assertEquals(DateUtils2.formatMonthDay(new Date()), text(detail.get(), R.id.tv_date));
        tap(detail.get(), R.id.iv_pic);
        assertEquals(View.VISIBLE, detail.get().findViewById(R.id.iv_pic_detail).getVisibility());
        // The first back closes the picture view and leaves the detail screen open.
        detail.get().onBackPressed();
        assertEquals(View.VISIBLE, detail.get().findViewById(R.id.iv_pic).getVisibility());

        tap(detail.get(), R.id.iv_modify);
        ActivityController<BookActivity> book = follow(detail.get(), BookActivity.class);
        // 1500 hundredths is shown in the editor as "15".
        assertEquals("15", text(book.get(), R.id.et_input));
        // Two deletes clear "15", 9 types 9, and 12 confirms, storing 900.
        tapKeys(book.get(), 11, 11, 9, 12);
        assertEquals(900, record("id", "lunch").getAmount());
        returnResult(detail.get(), book);
        // With the picture closed, this back finishes the detail screen.
        detail.get().onBackPressed();
        assertTrue(detail.get().isFinishing());
        returnResult(main, detail);
        assertEquals("9.00", text(main, R.id.tv_month_payout));

        // a tap on the row opens its buttons; delete asks first, then the header shows the month without it
        AccountBookSettings.setMode(0);
        tap(rowAt(main, 1).findViewById(R.id.iv_type_img));
        tap(rowAt(main, 1).findViewById(R.id.iv_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        // Deletion is a soft delete: the row stays flagged and dirty so the deletion can be
        // uploaded.
        assertTrue(record("id", "lunch").isDeleted());
        assertTrue(record("id", "lunch").isDirty());
        // With the only record gone, the list holds just one item.
        assertEquals(1, laidOut(main, R.id.rcv_container).getAdapter().getItemCount());
        assertEquals("0.00", text(main, R.id.tv_month_payout));
        assertEquals(main.getString(R.string.book_list_monthly_balance), text(main, R.id.tv_budget_label));
        assertEquals("0.00", text(main, R.id.tv_budget));
    }

    /** Long-presses a cell of the category grid and drags it onto another. */
    static void drag(DragGridView grid, View from, View to) {
        long t = SystemClock.uptimeMillis();
        // Presses on the centre of the source cell.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, centerX(from), centerY(from), 0));
        // Waits 10 ms past the long-press timeout, so the long press fires before the move.
        idleFor(ViewConfiguration.getLongPressTimeout() + 10);
        // The move and the lift follow 600 and 700 ms after the press, at the target cell's
        // centre.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, centerX(to), centerY(to), 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, centerX(to), centerY(to), 0));
        idleFor(0);
    }

    static float centerX(View v) {
        // Uses the left and top edges, so the point is in the coordinates of the grid that holds
        // the view.
        return v.getLeft() + v.getWidth() / 2f;
    }

    static float centerY(View v) {
        return v.getTop() + v.getHeight() / 2f;
    }

    static BookCategory category(String id) {
        Realm realm = Realm.getDefaultInstance();
        BookCategory row = realm.where(BookCategory.class).equalTo("id", id).findFirst();
        realm.close();
        return row;
    }

    @Test
    public void addRenameReorderAndDeleteCategories() throws Exception {
        MainActivity main = startApp();
        ActivityController<BookActivity> book = openEditor(main);
        DragGridView grid = book.get().findViewById(R.id.rcv_container);
        // The count includes the trailing "+" cell.
        int cells = grid.getChildCount();

        // edit mode: a long press picks the first cell up and drops it on the third
        String[] keys = {"yiban-outlay", "canyin-outlay", "jiaotong-outlay"};
        // Dropping the first cell on the third gives orders 2, 0, 1: the dragged cell goes to
        // index 2 and the other two move up.
        drag(grid, grid.getChildAt(0), grid.getChildAt(2));
        assertTrue(grid.isEditMode());
        assertEquals(2, category(keys[0]).getOrder());
        assertEquals(0, category(keys[1]).getOrder());
        assertEquals(1, category(keys[2]).getOrder());
        // a tap on a title renames it in place
        tap(grid.getChildAt(0).findViewById(R.id.tv_book_title));
        // The rename field is added as the grid's last child.
        EditText rename = (EditText) grid.getChildAt(grid.getChildCount() - 1);
        rename.setText("Meals");
        // Done on the keyboard saves the name and marks the category dirty.
        rename.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Meals", category(keys[1]).getName());
        assertTrue(category(keys[1]).isDirty());
        // the cross deletes
        tap(grid.getChildAt(1).findViewById(R.id.iv_close));
        assertTrue(category(keys[2]).isDeleted());
        assertEquals(cells - 1, grid.getChildCount());
        // In edit mode, back leaves edit mode first.
        book.get().onBackPressed();
        assertFalse(grid.isEditMode());

        // the "+" cell adds a category, which comes back selected
        tap(grid.getChildAt(grid.getChildCount() - 1));
        ActivityController<AddCategoryActivity> add = follow(book.get(), AddCategoryActivity.class);
        ((EditText) add.get().findViewById(R.id.et_input)).setText("Coffee");
        // The icon at position 2 is picked, so the new category's icon is the third expense icon
        // key.
        tap(laidOut(add.get(), R.id.rcv_container).findViewHolderForAdapterPosition(2).itemView);
        // Advances the looper 600 ms so delayed work from the tap runs before completing.
        idleFor(600);
        shadowOf(add.get()).clickMenuItem(R.id.item_complete);
        assertTrue(add.get().isFinishing());
        returnResult(book.get(), add);
        // One category was deleted and one added, so the cell count is back where it began.
        assertEquals(cells, grid.getChildCount());
        // 3 then confirm saves the record with the new category, which comes back selected.
        tapKeys(book.get(), 3, 12);

        BookCategory coffee = firstRecord().getCategory();
        assertEquals("Coffee", coffee.getName());
        assertEquals("outlay", coffee.getType());
        assertEquals(CategoryLists.EXPENSE_TYPE_KEYS.get(2), coffee.getIcon());
        assertEquals(cells - 1, coffee.getOrder());
    }

    static AccountBook accountBook(String name) {
        Realm realm = Realm.getDefaultInstance();
        AccountBook row = realm.where(AccountBook.class).equalTo("name", name).findFirst();
        realm.close();
        return row;
    }

    /**
     * Counts account books with is_dirty set, meaning changes not yet synced.
     */
    static long dirtyBooks() {
        Realm realm = Realm.getDefaultInstance();
        long count = realm.where(AccountBook.class).equalTo("is_dirty", true).count();
        realm.close();
        return count;
    }

    /** Opens the book list under the book's name and taps one of its items (the last one creates a book). */
    static void tapBookItem(MainActivity main, int position) {
        tap(main, R.id.book_list_account_book_name_layout);
        RecyclerView books = laidOut(main, R.id.book_list_account_books);
        // A negative position taps the last item, the one that creates a book.
        tap(books.findViewHolderForAdapterPosition(position < 0 ? books.getAdapter().getItemCount() - 1 : position).itemView);
    }

    @Test
    public void createSwitchRenameAndDeleteAccountBooks() throws Exception {
        User user = testServer.registerAndLogIn("13800000021", "secret21");
        // has_asset is set on the user and the session is set again with the same id, so the app
        // holds the changed user.
        user.has_asset = true;
        SPApplication.setUserSession(user, SPApplication.getSessionId());
        MainActivity main = startApp();
        // the start-up sync sends the built-in books first
        TestServer.waitForNetwork();
        // No book is dirty once the start-up sync is done.
        assertEquals(0, dirtyBooks());
        addRecord("lunch", 1200, "canyin-outlay", new Date());
        refreshList();
        assertEquals("12.00", text(main, R.id.tv_month_payout));

        // the open strip shows each book whole; closed, the bar is 56dp again
        tap(main, R.id.book_list_account_book_name_layout);
        ViewGroup strip = main.findViewById(R.id.book_list_account_books);
        View bar = (View) strip.getParent(), entry = strip.getChildAt(0);
        // The open strip fits each entry: the name ends inside its entry, and the entry ends
        // inside the bar.
        assertTrue(entry.findViewById(R.id.account_book_item_name).getBottom() < entry.getHeight() && entry.getBottom() <= bar.getHeight());
        tapBookItem(main, -1);
        Dialog create = ShadowDialog.getLatestDialog();
        EditText name = create.findViewById(R.id.create_account_book_dialog_input);
        // The create dialog fills in "Car" as the name.
        assertEquals("Car", name.getText().toString());
        name.setText("Home");
        tap(create.findViewById(R.id.create_account_book_dialog_confirm));
        AccountBook home = accountBook("Home");
        assertEquals(user.user_id, home.getUserId());
        // the new book goes up to the server, which takes it
        TestServer.waitForNetwork();
        assertEquals(0, dirtyBooks());
        // Creating a book also makes it the current book, which starts with an empty month.
        assertEquals(home.getId(), AccountBookSettings.getAccountBookId());
        assertEquals("Home", text(main, R.id.book_list_account_book_name));
        assertEquals("0.00", text(main, R.id.tv_month_payout));

        // a new record goes into the current book
        ActivityController<BookActivity> book = openEditor(main);
        tapKeys(book.get(), 5, 12);
        returnResult(main, book);
        // The editor's record is stored under the current book's id.
        assertEquals(500, record("account_book_id", home.getId()).getAmount());
        assertEquals("5.00", text(main, R.id.tv_month_payout));

        tapBookItem(main, 0);
        // Picking a book closes the strip, and the bar is back to 56dp converted to pixels.
        assertEquals(56 * main.getResources().getDisplayMetrics().density, bar.getHeight(), 0);
        // Position 0 is the default book, whose id is the empty string.
        assertEquals("", AccountBookSettings.getAccountBookId());
        assertEquals("12.00", text(main, R.id.tv_month_payout));
        // The default book lists its header, the 12.00 record and the footer.
        assertEquals(3, laidOut(main, R.id.rcv_container).getAdapter().getItemCount());

        // a long press edits a book: rename, then delete
        tap(main, R.id.book_list_account_book_name_layout);
        laidOut(main, R.id.book_list_account_books).findViewHolderForAdapterPosition(2).itemView.performLongClick();
        idleFor(0);
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText newName = edit.findViewById(R.id.edit_account_book_dialog_input);
        assertEquals("Home", newName.getText().toString());
        newName.setText("House");
        tap(edit.findViewById(R.id.edit_account_book_dialog_confirm));
        // The same id under the new name shows that the book was renamed, not replaced.
        assertEquals(home.getId(), accountBook("House").getId());

        laidOut(main, R.id.book_list_account_books).findViewHolderForAdapterPosition(2).itemView.performLongClick();
        idleFor(0);
        // Remove asks for confirmation in an alert dialog, which is then confirmed.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.edit_account_book_dialog_remove));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(0);
        assertTrue(accountBook("House").isDeleted());
        // The deletion is synced, after which no book is left dirty.
        TestServer.waitFor(() -> dirtyBooks() == 0);
        assertEquals(3, laidOut(main, R.id.book_list_account_books).getAdapter().getItemCount());
    }
}
