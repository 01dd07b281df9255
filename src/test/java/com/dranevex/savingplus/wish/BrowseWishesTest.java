/*
 * Covers the deposit page's wish list: drag reordering, opening a wish's detail, deleting with
 * confirmation, the separate list of completed wishes, and a detail whose wish disappeared. Wishes
 * are seeded straight into Realm through WishScreens.addWish and read back through the list's view
 * holders. Each child activity is built by hand from the intent its parent started, and its result
 * is passed back with receiveResult. Deletion is checked as a flag on the stored wish, and both
 * reorder and delete leave the wish dirty.
 */
package com.dranevex.savingplus.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.View;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.AddWishActivity;
import com.dranevex.savingplus.activity.CompletedWishesActivity;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.WishDetailActivity;
import com.dranevex.savingplus.model.Wish;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import io.realm.Realm;

@RunWith(RobolectricTestRunner.class)
public class BrowseWishesTest {
    @Rule
    public TestServer testServer = new TestServer();

    /**
     * Reads a row's title; the row must already be laid out, because
     * findViewHolderForAdapterPosition returns null otherwise.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_title))
                .getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * A long press on a row's middle, then the system's part of the drag: the events it hands the list while the
     * finger moves onto the top of another row. The drag's local state is made as the row's beginDrag makes it.
     */
    private static void drag(RecyclerView list, int from, int to) throws Exception {
        // The long press on the top area starts the row's drag handling.
        View row = list.findViewHolderForAdapterPosition(from).itemView;
        row.findViewById(R.id.vg_top).performLongClick();
        // The arguments are the dragged item's id, the row size, the touch offset at the row
        // centre, and that centre's position in the list; for a 1080 by 200 row at y 0 the offset
        // is (540, 100).
        Object dragData = ReflectionHelpers.callConstructor(
                Class.forName("com.dranevex.savingplus.widget.drag.DragData"),
                ClassParameter.from(long.class, list.getAdapter().getItemId(from)),
                ClassParameter.from(Point.class, new Point(row.getWidth(), row.getHeight())),
                ClassParameter.from(Point.class, new Point(row.getWidth() / 2, row.getHeight() / 2)),
                ClassParameter.from(PointF.class, new PointF(row.getX() + row.getWidth() / 2, row.getY() + row.getHeight() / 2)));
        // Started, one location, drop and ended: the list sees a move and then a drop.
        int[] actions = {DragEvent.ACTION_DRAG_STARTED, DragEvent.ACTION_DRAG_LOCATION, DragEvent.ACTION_DROP,
                DragEvent.ACTION_DRAG_ENDED};
        View target = list.findViewHolderForAdapterPosition(to).itemView;
        float x = target.getX() + target.getWidth() / 2;
        // Five pixels below the target row's top edge, so the drop point falls in that row's upper
        // part.
        float y = target.getY() + 5;
        for (int action : actions) {
            list.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setLocalState(dragData)
                    .setX(x).setY(y).build());
            // Lets queued work run after each event, so the list's reaction settles before the
            // next event.
            WishScreens.idle();
        }
    }

    @Test
    public void browseReorderAndDeleteWishes() throws Exception {
        // The last argument matches the list order checked below: Phone first, Laptop second.
        String phone = WishScreens.addWish("Phone", 200000, 0, 0);
        String laptop = WishScreens.addWish("Laptop", 800000, 266666, 1);
        String watch = WishScreens.addWish("Watch", 100000, 0, 2);
        MainActivity main = WishScreens.openDeposit(testServer);
        RecyclerView list = WishScreens.wishList(main);
        assertEquals("Phone", title(list, 0));
        assertEquals("Laptop", title(list, 1));

        // Dragging Phone onto Laptop's row swaps them, and the indexes are rewritten so all three
        // stay 0, 1 and 2 without gaps.
        drag(list, 0, 1);
        list = WishScreens.wishList(main);
        assertEquals("Laptop", title(list, 0));
        assertEquals("Phone", title(list, 1));
        assertEquals(0, WishScreens.storedWish(laptop).getIndex());
        assertEquals(1, WishScreens.storedWish(phone).getIndex());
        assertEquals(2, WishScreens.storedWish(watch).getIndex());
        // A moved wish is marked dirty so its new index can be synced.
        assertTrue(WishScreens.storedWish(laptop).isDirty());

        // Clicking the middle area opens the detail under request code 1015.
        WishScreens.click(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vg_middle));
        Intent intent = WishScreens.startedForResult(main, WishDetailActivity.class, 1015);
        WishDetailActivity detail = Robolectric.buildActivity(WishDetailActivity.class, intent).setup().get();
        assertEquals("Laptop", text(detail, R.id.tv_title));
        // 800000 cents shows as 8000.00, and 266666 of 800000 deposited is 33.33 percent, shown as
        // 33%.
        assertEquals("8000.00", text(detail, R.id.tv_amount));
        assertEquals("33%", text(detail, R.id.tv_percent));
        // An unfinished wish offers the modify action.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.wish_detail_action_modify_parent).getVisibility());
        WishScreens.click(detail.findViewById(R.id.wish_detail_action_delete));
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button cancels, and the wish stays.
        WishScreens.click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(WishScreens.storedWish(laptop).isDeleted());
        WishScreens.click(detail.findViewById(R.id.wish_detail_action_delete));
        confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        WishScreens.click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // The positive button sets the deleted flag and marks the wish dirty so the deletion can
        // sync, then the detail finishes.
        assertTrue(WishScreens.storedWish(laptop).isDeleted());
        assertTrue(WishScreens.storedWish(laptop).isDirty());
        assertTrue(detail.isFinishing());

        // Passing the detail's result back refreshes the list to Phone then Watch.
        shadowOf(main).receiveResult(intent, shadowOf(detail).getResultCode(), null);
        list = WishScreens.wishList(main);
        assertEquals("Phone", title(list, 0));
        assertEquals("Watch", title(list, 1));
        // Three items for two wishes: the adapter holds one extra row after the wishes, the footer
        // with the add and completed links.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void completedWishesAreListedApartAndCanBeDeleted() {
        // A fully funded wish is marked completed by hand, so it leaves the main list.
        String trip = WishScreens.addWish("Trip", 50000, 50000, 0);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(Wish.class).equalTo("id", trip).findFirst().setCompleted(true);
        realm.commitTransaction();
        realm.close();
        WishScreens.addWish("Sofa", 300000, 0, 1);
        MainActivity main = WishScreens.openDeposit(testServer);
        RecyclerView list = WishScreens.wishList(main);
        // Only Sofa is listed; the row after it is the footer with the add and completed links.
        assertEquals("Sofa", title(list, 0));
        WishScreens.click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_add_wishes));
        // The add link starts AddWishActivity under request 1006, like the empty-state button.
        WishScreens.startedForResult(main, AddWishActivity.class, 1006);
        WishScreens.click(list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_completed_wishes));
        // Takes the completed screen's intent straight off the started-activity queue.
        Intent completedIntent = shadowOf(main).getNextStartedActivity();
        CompletedWishesActivity completed = Robolectric.buildActivity(CompletedWishesActivity.class, completedIntent)
                .setup().get();
        RecyclerView done = completed.findViewById(R.id.rcv_container);
        // Laid out by hand so its rows exist before they are read.
        done.measure(0, 0);
        done.layout(0, 0, 1080, 1920);
        assertEquals(1, done.getAdapter().getItemCount());
        View row = done.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Trip", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // 50000 cents shows as 500.00.
        assertEquals("500.00", ((TextView) row.findViewById(R.id.tv_amount)).getText().toString());

        WishScreens.click(row);
        Intent intent = WishScreens.startedForResult(completed, WishDetailActivity.class, 1015);
        WishDetailActivity detail = Robolectric.buildActivity(WishDetailActivity.class, intent).setup().get();
        // A completed wish cannot be modified, and full funding shows 100%.
        assertEquals(View.GONE, detail.findViewById(R.id.wish_detail_action_modify_parent).getVisibility());
        assertEquals("100%", text(detail, R.id.tv_percent));
        WishScreens.click(detail.findViewById(R.id.wish_detail_action_delete));
        WishScreens.click(((AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE));
        shadowOf(completed).receiveResult(intent, shadowOf(detail).getResultCode(), null);
        // After the last completed wish is deleted, the list is hidden and the empty hint shows.
        assertEquals(View.VISIBLE, completed.findViewById(R.id.ll_no_wish).getVisibility());
        assertEquals(View.GONE, done.getVisibility());
    }

    @Test
    public void thePictureOfAWishDeletedMeanwhileShowsAHint() {
        // The detail is opened by id alone, then the wish is flagged deleted behind it, so the
        // picture click finds no live wish and shows a toast with that fixed text.
        String lamp = WishScreens.addWish("Lamp", 30000, 0, 0);
        WishDetailActivity detail = Robolectric.buildActivity(WishDetailActivity.class,
                new Intent().putExtra("id", lamp)).setup().get();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(Wish.class).equalTo("id", lamp).findFirst().setDeleted(true);
        realm.commitTransaction();
        realm.close();
        WishScreens.click(detail.findViewById(R.id.iv_pic_detail));
        assertEquals("未找到图片相关信息", ShadowToast.getTextOfLatestToast());
    }
}
