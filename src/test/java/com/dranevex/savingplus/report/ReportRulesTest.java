/*
 * Robolectric tests of two report behaviours: tapping a slice of the report page's ring chart
 * reorders the category list, and the duration screen builds its date ranges. Records are stored
 * through the shared Steps helpers. The duration screen gets its range as start_time and end_time
 * extras in epoch milliseconds, and its answer is read from the result intent once the complete
 * menu item is clicked. Taps are synthesized MotionEvents, and wheel scrolls go through
 * NumberPicker's own change path so its listeners fire. Dates use the default Calendar, so a range
 * ends at the last millisecond before the following midnight.
 */
package com.dranevex.savingplus.report;

import static com.dranevex.savingplus.report.Steps.addRecord;
import static com.dranevex.savingplus.report.Steps.day;
import static com.dranevex.savingplus.report.Steps.row;
import static com.dranevex.savingplus.report.Steps.tap;
import static com.dranevex.savingplus.report.Steps.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.res.Resources;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.NumberPicker;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.ChooseDurationActivity;
import com.dranevex.savingplus.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.Date;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReportRulesTest {

    /**
     * Sends one single-pointer event at view-local x, y, with both down time and event time set to
     * the current uptime; callers send DOWN then UP at the same point to make a tap.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** The duration screen, opened with the range from start to end. */
    private static ChooseDurationActivity openDuration(Date start, Date end) {
        Intent intent = new Intent().putExtra("start_time", start.getTime()).putExtra("end_time", end.getTime());
        intent.setClassName("com.dranevex.savingplus", ChooseDurationActivity.class.getName());
        return Steps.start(ChooseDurationActivity.class, intent);
    }

    /** A scroll of a date wheel to value, which tells the wheel's listener. */
    private static void scroll(View picker, int value) {
        // setValueInternal is a private NumberPicker method, and passing true as its second
        // argument makes it notify the OnValueChangedListener, which a plain setValue does not do;
        // the screen's wheels react only through that listener.
        ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                ReflectionHelpers.ClassParameter.from(int.class, value),
                ReflectionHelpers.ClassParameter.from(boolean.class, true));
    }

    /** The range the duration screen returns after a preset button, as start and end dates. */
    private static Date[] preset(int buttonId) {
        // Opens on the current month, from its 1st to the 1st of the next month, and then lets the
        // preset button replace that range.
        ChooseDurationActivity duration = openDuration(day(0, 1), day(1, 1));
        tap(duration.findViewById(buttonId));
        // Clicking the complete item is what sets the result intent that is read next.
        shadowOf(duration).clickMenuItem(R.id.item_complete);
        Intent result = shadowOf(duration).getResultIntent();
        // A missing extra would read as 0, the epoch, so the caller's assertions would fail rather
        // than throw.
        return new Date[]{new Date(result.getLongExtra("start_time", 0)), new Date(result.getLongExtra("end_time", 0))};
    }

    /** The last instant of the day that is days days after the given 00:00. */
    private static Date endOfDay(Date day, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        // Adding days + 1 moves to the midnight after the target day, and Calendar.add carries
        // into the year when needed, so endOfDay(Dec 31, 0) goes to Jan 1 00:00 and then back 1 ms
        // to 23:59:59.999 on Dec 31.
        calendar.add(Calendar.DAY_OF_YEAR, days + 1);
        return new Date(calendar.getTimeInMillis() - 1);
    }

    @Test
    public void tappingARingSegmentMovesItsCategoryToTheTopOfTheList() {
        Steps.launch();
        // Amounts are in cents, so the two records hold 60.00 and 40.00 and both fall on the 3rd
        // of this month; the larger category heads the list until the tap.
        addRecord("yiban-outlay", 6000, day(0, 3));
        addRecord("canyin-outlay", 4000, day(0, 3));
        MainActivity main = Steps.main();
        View outlay = ReportJobsTest.reportPage(main, R.id.rb_pay_out, 1);
        RecyclerView categories = outlay.findViewById(R.id.rcv_container);
        assertEquals(main.getString(R.string.normal), text(row(categories, 0), R.id.tv_record_type));

        // The larger slice runs from 0 to 216 degrees, the smaller from 216 to 360: touch the ring at 288.
        View ring = outlay.findViewById(R.id.ring_chart_view);
        Resources res = main.getResources();
        // The 216 degrees come from 6000 of 10000 cents being 60% of 360, and 288 is the middle of
        // the other slice. The radius is half the smaller side minus dimen_8 minus half of
        // dimen_38, which aims at the middle of the band.
        float radius = Math.min(ring.getWidth(), ring.getHeight()) / 2
                - res.getDimensionPixelOffset(R.dimen.dimen_8) - res.getDimensionPixelOffset(R.dimen.dimen_38) / 2;
        // Screen y grows downward, so sin(288°) ≈ -0.95 puts the point above the centre and cos ≈
        // 0.31 puts it a little to the right; getWidth() / 2 is integer division.
        float x = ring.getWidth() / 2 + radius * (float) Math.cos(Math.toRadians(288));
        float y = ring.getHeight() / 2 + radius * (float) Math.sin(Math.toRadians(288));
        touch(ring, MotionEvent.ACTION_DOWN, x, y);
        touch(ring, MotionEvent.ACTION_UP, x, y);
        // Idling runs the work the touch posted, so row() rebuilds row 0 from the adapter's new
        // order.
        Steps.idle();
        assertEquals(main.getString(R.string.dinner), text(row(categories, 0), R.id.tv_record_type));
    }

    @Test
    public void durationPresetsEndOnTheLastDayOfTheirPeriod() {
        Steps.launch();
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // The year preset should span Jan 1 00:00 to Dec 31 23:59:59.999. Steps.date clears the
        // calendar first, so its time fields are zero and the Date comparison is exact to the
        // millisecond.
        Date[] range = preset(R.id.rb_year);
        assertEquals(Steps.date(year, 1, 1), range[0]);
        assertEquals(endOfDay(Steps.date(year, 12, 31), 0), range[1]);

        range = preset(R.id.rb_month);
        assertEquals(day(0, 1), range[0]);
        // The month preset ends 1 ms before the 1st of the next month.
        assertEquals(new Date(day(1, 1).getTime() - 1), range[1]);

        range = preset(R.id.rb_week);
        Calendar monday = Calendar.getInstance();
        monday.setTime(range[0]);
        // The week is checked only by its shape: it starts on a Monday and ends at the last
        // millisecond of the sixth day after that.
        assertEquals(Calendar.MONDAY, monday.get(Calendar.DAY_OF_WEEK));
        assertEquals(endOfDay(range[0], 6), range[1]);
    }

    @Test
    public void aStartAfterTheEndPullsTheEndAlong() {
        Steps.launch();
        // Steps.date takes 1-based months, while the month wheels hold Calendar's 0-based
        // constants, so scrolling to Calendar.JULY produces Steps.date(2020, 7, ...) in the
        // result.
        ChooseDurationActivity duration = openDuration(Steps.date(2020, 3, 10), Steps.date(2020, 5, 20));
        // A start of July 10 would fall after the May 20 end, so the end month wheel has to follow
        // to July.
        scroll(duration.findViewById(R.id.np_start_month), Calendar.JULY);
        assertEquals(Calendar.JULY, ((NumberPicker) duration.findViewById(R.id.np_end_month)).getValue());
        // An end of July 5 now falls before the July 10 start, so the start day follows down to 5,
        // and the range collapses to the single day July 5.
        scroll(duration.findViewById(R.id.np_end_day), 5);
        assertEquals(5, ((NumberPicker) duration.findViewById(R.id.np_start_day)).getValue());
        shadowOf(duration).clickMenuItem(R.id.item_complete);
        Intent result = shadowOf(duration).getResultIntent();
        assertEquals(Steps.date(2020, 7, 5), new Date(result.getLongExtra("start_time", 0)));
        assertEquals(endOfDay(Steps.date(2020, 7, 5), 0), new Date(result.getLongExtra("end_time", 0)));
    }

    @Test
    public void aStartMonthOnTheEndMonthPullsTheEndDayAlong() {
        Steps.launch();
        ChooseDurationActivity duration = openDuration(Steps.date(2020, 1, 20), Steps.date(2020, 2, 10));
        // A start month of February makes the start Feb 20, which is past the Feb 10 end, so the
        // end day is pulled to 20 and the range becomes the single day Feb 20.
        scroll(duration.findViewById(R.id.np_start_month), Calendar.FEBRUARY);
        shadowOf(duration).clickMenuItem(R.id.item_complete);
        Intent result = shadowOf(duration).getResultIntent();
        assertEquals(Steps.date(2020, 2, 20), new Date(result.getLongExtra("start_time", 0)));
        assertEquals(endOfDay(Steps.date(2020, 2, 20), 0), new Date(result.getLongExtra("end_time", 0)));
    }
}
