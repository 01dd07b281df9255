/*
 * Completes a fully funded wish from the deposit list and follows what happens next. The stored
 * wish becomes realized with a realize date in seconds, the change syncs to the TestServer, the
 * list falls back to its no-ongoing-wish footer, and a WishCompletedDialog offers sharing. The
 * share entry points record their last request (WXAPIFactory.lastReq and
 * ShareUtils.getQqApi().lastShare). The test reads those to check each share button's scene and
 * payload.
 */
package com.dranevex.savingplus.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.model.Wish;
import com.dranevex.savingplus.util.ShareUtils;
import com.dranevex.savingplus.widget.drag.WishCompletedDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CompleteWishTest {
    @Rule
    public TestServer testServer = new TestServer();

    @Test
    public void completeAFundedWishAndShareIt() throws Exception {
        testServer.registerAndLogIn("13800000301", "secret3");
        String id = WishScreens.addWish("Trip", 50000, 50000, 0);
        MainActivity main = WishScreens.openDeposit(testServer);
        // The seeded wish is already clean after the page opens, so the dirty wait below covers
        // only the completion.
        assertFalse(WishScreens.storedWish(id).isDirty());
        // Taken in seconds to match the realize date's unit; together with the upper bound it
        // brackets the click.
        long before = System.currentTimeMillis() / 1000;
        // Clicking the progress view of a fully funded row completes the wish.
        WishScreens.click(WishScreens.wishList(main).findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.wish_complete_progress));

        Wish wish = WishScreens.storedWish(id);
        assertTrue(wish.isRealized());
        assertTrue(wish.getRealizeDate() >= before && wish.getRealizeDate() <= System.currentTimeMillis() / 1000);
        // Server status 1 and the same realize_date show that the completion reached the server.
        TestServer.waitFor(() -> !WishScreens.storedWish(id).isDirty());
        assertEquals(1, WishScreens.serverWish(id).get("status").getAsInt());
        assertEquals(wish.getRealizeDate(), WishScreens.serverWish(id).get("realize_date").getAsLong());
        // With no ongoing wishes left, position 0 is the footer.
        View footer = WishScreens.wishList(main).findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, footer.findViewById(R.id.ll_no_ongoing_wish).getVisibility());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WishCompletedDialog);
        assertTrue(dialog.isShowing());
        WishScreens.click(dialog.findViewById(R.id.dialog_wish_completed_share_to_wechat_chat));
        // The chat button sends an image message with a non-empty thumbnail to the session scene;
        // the moments button uses the timeline scene.
        assertEquals(SendMessageToWX.Req.WXSceneSession, WXAPIFactory.lastReq.scene);
        assertTrue(WXAPIFactory.lastReq.message.mediaObject instanceof WXImageObject);
        assertTrue(WXAPIFactory.lastReq.message.thumbData.length > 0);
        WishScreens.click(dialog.findViewById(R.id.dialog_wish_completed_share_to_wechat_moments));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, WXAPIFactory.lastReq.scene);
        WishScreens.click(dialog.findViewById(R.id.dialog_wish_completed_share_to_qq_zone));
        Bundle share = ShareUtils.getQqApi().lastShare;
        // The zone share passes the path of a picture file that exists on disk, with the app name
        // as the title.
        assertTrue(new File(share.getStringArrayList("imageUrl").get(0)).isFile());
        assertEquals(main.getString(R.string.app_name), share.getString("title"));
        // Close dismisses the dialog.
        WishScreens.click(dialog.findViewById(R.id.dialog_wish_completed_close));
        assertFalse(dialog.isShowing());
    }
}
