/*
 * Robolectric tests of topping up a wish: amounts are kept in hundredths and shown with two
 * decimals, so a target of 100000 reads "1000.00". The first test goes from the deposit page's
 * progress ring through the top-up screen and back, checking the stored wish and the refreshed
 * row; the second drives the top-up screen alone and checks which amounts it refuses.
 */
package com.dranevex.savingplus.wish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.KeyboardView;
import android.view.View;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.TestServer;
import com.dranevex.savingplus.activity.MainActivity;
import com.dranevex.savingplus.activity.WishTopUpActivity;
import com.dranevex.savingplus.model.Wish;
import com.dranevex.savingplus.widget.RimTextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WishTopUpTest {
    @Rule
    public TestServer testServer = new TestServer();

    /**
     * The first row of the deposit list; the list helper idles the main looper first, so the row
     * reflects the latest data.
     */
    private static View row(MainActivity main) {
        return WishScreens.wishList(main).findViewHolderForAdapterPosition(0).itemView;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void topUpAWishFromItsProgressRing() {
        // Deposited 25000 of 100000 gives the 25 percent checked below and leaves 75000, shown as
        // 750 in the offset text.
        String id = WishScreens.addWish("Camera", 100000, 25000, 0);
        MainActivity main = WishScreens.openDeposit(testServer);
        assertEquals(25, ((RimTextView) row(main).findViewById(R.id.wish_complete_progress)).getPercentage());
        WishScreens.click(row(main).findViewById(R.id.wish_complete_progress));
        // The helper compares only the low 16 bits of the request code.
        Intent intent = WishScreens.startedForResult(main, WishTopUpActivity.class, 1014);
        assertEquals(id, intent.getStringExtra("id"));

        // Robolectric records the started intent without launching it, so the top-up screen is
        // built by hand from that intent.
        WishTopUpActivity topUp = Robolectric.buildActivity(WishTopUpActivity.class, intent).setup().get();
        assertEquals("1000.00", text(topUp.findViewById(R.id.wish_top_up_target)));
        assertEquals(topUp.getString(R.string.wish_top_up_amount_offset_formatter, 750L),
                text(topUp.findViewById(R.id.wish_top_up_amount_offset)));
        // With no amount typed, the deposit button stays unclickable.
        assertFalse(topUp.findViewById(R.id.wish_top_up).isClickable());
        WishScreens.click(topUp.findViewById(R.id.wish_top_up_et));
        KeyboardView keyboard = topUp.findViewById(R.id.keyboard_view);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
        // Typing 250 and then key 12 hides the keyboard and enables the deposit button.
        WishScreens.typeKeys(keyboard, 2, 5, 0, 12);
        assertEquals(View.GONE, keyboard.getVisibility());
        assertTrue(topUp.findViewById(R.id.wish_top_up).isClickable());
        WishScreens.click(topUp.findViewById(R.id.wish_top_up));
        assertTrue(topUp.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(topUp).getResultCode());
        Wish wish = WishScreens.storedWish(id);
        // 25000 already deposited plus 250.00 typed (25000 in hundredths) gives 50000.
        assertEquals(50000, wish.getAmountDeposited());
        assertTrue(wish.isDirty());

        // Handing RESULT_OK back to the main screen makes the deposit page refresh its row to
        // 500.00 and 50 percent.
        shadowOf(main).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals("500.00", text(row(main).findViewById(R.id.tv_amount_funded)));
        assertEquals(50, ((RimTextView) row(main).findViewById(R.id.wish_complete_progress)).getPercentage());
    }

    @Test
    public void moreThanTheTargetOrNoAmountIsRefused() {
        // 90000 of 100000 leaves 100.00 to deposit, so 100.01 below is one hundredth too much.
        String id = WishScreens.addWish("Camera", 100000, 90000, 0);
        WishTopUpActivity topUp = Robolectric.buildActivity(WishTopUpActivity.class,
                new Intent().putExtra("id", id)).setup().get();
        View deposit = topUp.findViewById(R.id.wish_top_up);
        KeyboardView keyboard = topUp.findViewById(R.id.keyboard_view);
        // Key 10 places the decimal point, as the "100.01" checked next shows.
        WishScreens.typeKeys(keyboard, 1, 0, 0, 10, 0, 1);
        assertEquals("100.01", text(topUp.findViewById(R.id.wish_top_up_et)));
        assertEquals(View.VISIBLE, topUp.findViewById(R.id.wish_top_up_error).getVisibility());
        assertFalse(deposit.isClickable());
        WishScreens.typeKeys(keyboard, 11);
        assertEquals(View.INVISIBLE, topUp.findViewById(R.id.wish_top_up_error).getVisibility());
        assertTrue(deposit.isClickable());
        // After key 11 the amount is accepted again; keys 13 and 5 make it refused once more.
        WishScreens.typeKeys(keyboard, 13, 5);
        assertFalse(deposit.isClickable());
        WishScreens.click(topUp.findViewById(R.id.wish_top_up_clear));
        assertEquals("0", text(topUp.findViewById(R.id.wish_top_up_et)));
        assertEquals(View.GONE, topUp.findViewById(R.id.wish_top_up_clear).getVisibility());
        // With the amount cleared to 0, the tap neither closes the screen nor changes the stored
        // deposit.
        WishScreens.click(deposit);
        assertFalse(topUp.isFinishing());
        assertEquals(90000, WishScreens.storedWish(id).getAmountDeposited());

        // A top-up screen started without a wish id finishes at once.
        assertTrue(Robolectric.buildActivity(WishTopUpActivity.class, new Intent()).setup().get().isFinishing());
    }
}
