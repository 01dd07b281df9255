/*
 * Shows a bottom sheet with year, month and day wheels, where each wheel's value is an index into
 * its list of zero-padded strings. Every value change first clamps the day to the chosen month's
 * length, then rebuilds the date from the displayed strings and moves all three wheels to tomorrow
 * if the date falls before the current moment. The confirm button is disabled while any wheel is
 * scrolling. Confirm passes the displayed year, month and day strings to the optional listener,
 * and both buttons dismiss the sheet.
 */
package com.dranevex.savingplus.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.ThemeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 自定义日期选择控件
 */
public class DatePickerSheet extends BottomSheetDialog implements View.OnClickListener,
        NumberPicker.OnScrollListener, NumberPicker.OnValueChangeListener{
    /**
     * Each wheel holds an index into its displayed-value array, not the number itself, so every
     * read goes through getDisplayedValues()[getValue()].
     */
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    private TextView cancelView;
    private TextView confirmView;

    private DateSelectListener listener;

    /**
     * Parses the three zero-padded wheel strings joined in order, so the parsed time is midnight
     * local time of the selected day.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    public DatePickerSheet(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker_bottom_sheet_layout, null, false);
        yearPicker = (NumberPicker) view.findViewById(R.id.np_year_selector);
        monthPicker = (NumberPicker) view.findViewById(R.id.np_month_selector);
        dayPicker = (NumberPicker) view.findViewById(R.id.np_day_selector);
        cancelView = (TextView) view.findViewById(R.id.date_pick_cancel);
        confirmView = (TextView) view.findViewById(R.id.date_pick_confirm);
        yearPicker.setOnValueChangedListener(this);
        monthPicker.setOnValueChangedListener(this);
        dayPicker.setOnValueChangedListener(this);
        yearPicker.setOnScrollListener(this);
        monthPicker.setOnScrollListener(this);
        dayPicker.setOnScrollListener(this);

        // With wrapping on, scrolling past the last entry wraps to the first, for example from
        // month "12" to "01", and the year wheel does not change.
        yearPicker.setWrapSelectorWheel(true);
        monthPicker.setWrapSelectorWheel(true);
        dayPicker.setWrapSelectorWheel(true);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        setContentView(view);
        // The wheels are filled last. setTomorrowAsDefault and every later read need the displayed
        // arrays to be in place.
        fillPickerValues();
    }

    private void fillPickerValues() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int year = calendar.get(Calendar.YEAR);
        // Lists five years starting with the current one, so wheel index 0 is the current year and
        // index 4 is four years later.
        String[] yearDisplays = new String[5];
        for (int index = 0; index < yearDisplays.length; ++index) {
            yearDisplays[index] = String.valueOf(year++);
        }
        yearPicker.setMaxValue(yearDisplays.length-1);
        yearPicker.setMinValue(0);
        yearPicker.setDisplayedValues(yearDisplays);

        String[] monthDisplays = new String[12];
        for (int index = 0; index < monthDisplays.length; ++index) {
            // Indices 0 to 8 get a leading zero, so index 0 shows "01" and index 9 shows "10". The
            // two-digit form is what the yyyyMMdd parse and the listener's MM format rely on.
            if (index < 9) {
                monthDisplays[index] = "0" + String.valueOf(index+1);
            } else {
                monthDisplays[index] = String.valueOf(index+1);
            }
        }
        monthPicker.setMaxValue(monthDisplays.length-1);
        monthPicker.setMinValue(0);
        monthPicker.setDisplayedValues(monthDisplays);

        // This list always has 31 entries. Shorter months are handled by clampDayToMonth, not by
        // shortening the list.
        String[] dayDisplays = new String[31];
        for (int index = 0; index < dayDisplays.length; ++index) {
            if (index < 9) {
                dayDisplays[index] = "0" + String.valueOf(index+1);
            } else {
                dayDisplays[index] = String.valueOf(index+1);
            }
        }
        dayPicker.setMaxValue(dayDisplays.length-1);
        dayPicker.setMinValue(0);
        dayPicker.setDisplayedValues(dayDisplays);

    }

    /**
     * 重置DatePicker, 使初始选择的值为明天
     */
    public void setTomorrowAsDefault() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, 1);
        int year = calendar.get(Calendar.YEAR);
        // Tomorrow is at most one year past the first displayed year, so this index is 0 or 1.
        yearPicker.setValue(year - Integer.parseInt(yearPicker.getDisplayedValues()[0]));  //年份在displayedValues中的index
        int month = calendar.get(Calendar.MONTH);
        // Calendar.MONTH is zero-based, so it matches the month wheel index directly.
        monthPicker.setValue(month);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        dayPicker.setValue(day-1);  //numberPicker当前值的index
    }

    public void setListener(DateSelectListener listener) {
        this.listener = listener;
    }


    /**
     * picker value发生变化后的回调
     * @param picker
     * @param oldVal
     * @param newVal
     */
    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        // The day is first limited to the selected month's length, then year, month and day
        // changes run the past-date check.
        clampDayToMonth();
        // Only the three wheel ids are handled here. Any other id gets the clamp and nothing more.
        switch (picker.getId()) {
            case R.id.np_year_selector:
                onMonthChanged(monthPicker.getValue());
                break;
            case R.id.np_month_selector:
                onMonthChanged(newVal);
                break;
            case R.id.np_day_selector:
                onDayChanged(dayPicker.getValue());
                break;
            default:
        }
    }

    /**
     * Builds the first day of the selected year and month on a cleared calendar and reads that
     * month's length. For February in a non-leap year lastDay is 28, so a day index of 30 (showing
     * "31") drops to 27 (showing "28").
     */
    private void clampDayToMonth() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Integer.parseInt(yearPicker.getDisplayedValues()[yearPicker.getValue()]), monthPicker.getValue(), 1);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (dayPicker.getValue() > lastDay - 1) {
            dayPicker.setValue(lastDay - 1);
        }
    }

    /**
     *  scroll状态发生变化时的回调
     * @param view
     * @param scrollState
     */
    @Override
    public void onScrollStateChange(NumberPicker view, int scrollState) {
        // scrollState值定义在AbsListView中
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // While a wheel is moving, confirm is greyed out and cannot be clicked, so a confirm
            // only reads values after the wheels settle.
            confirmView.setTextColor(ContextCompat.getColor(getContext(), R.color.grey));
            confirmView.setClickable(false);
        } else {
            confirmView.setTextColor(ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_main_color));
            confirmView.setClickable(true);
        }

    }

    /**
     * 用户选择月份后, 检查所选日期是否早于当前时间
     * @param newVal
     */
    private void onMonthChanged(int newVal) {
        // Takes the month from newVal, the index just chosen. By this point the day has already
        // been clamped to that month's length.
        try {
            String yearSelected = yearPicker.getDisplayedValues()[yearPicker.getValue()];
            String monthSelected = monthPicker.getDisplayedValues()[newVal];
            String daySelected = dayPicker.getDisplayedValues()[dayPicker.getValue()];
            // For example, wheels showing a year Y, "03" and "15" produce the string Y0315, which
            // parses to midnight at the start of that day.
            long selectedTimeMills = dateFormat.parse(yearSelected+monthSelected+daySelected).getTime();
            resetIfBeforeNow(selectedTimeMills);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户选择日后, 检查所选日期是否早于当前时间
     */
    private void onDayChanged(int newVal) {
        try {
            String yearSelected = yearPicker.getDisplayedValues()[yearPicker.getValue()];
            String monthSelected = monthPicker.getDisplayedValues()[monthPicker.getValue()];
            String daySelected = dayPicker.getDisplayedValues()[newVal];
            long selectedTimeMills = dateFormat.parse(yearSelected+monthSelected+daySelected).getTime();
            resetIfBeforeNow(selectedTimeMills);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Both buttons end in dismiss(). The listener is optional, and the analytics event is
        // logged either way.
        switch (v.getId()) {
            case R.id.date_pick_cancel:
                if (listener != null) {
                    listener.onDateCancel();
                }
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "取消", "选择日期");
                break;
            case R.id.date_pick_confirm:
                if (listener != null) {
                    // These are the displayed strings, so month index 2 is passed as "03".
                    String year = yearPicker.getDisplayedValues()[yearPicker.getValue()];
                    String month = monthPicker.getDisplayedValues()[monthPicker.getValue()];
                    String day = dayPicker.getDisplayedValues()[dayPicker.getValue()];
                    listener.onDateSelected(year, month, day);
                }
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "确定", "选择日期");
                break;
            default:
        }
        dismiss();
    }


    /**
     * 如果用户选择的时间在当前时间之前, 重设picker的值为当前时间-明天 的日期
     * @param selected 用户选择的时间戳
     */
    private void resetIfBeforeNow(long selected) {
        long now = System.currentTimeMillis();
        // The selection is midnight of the chosen day, so choosing today is earlier than now at
        // any moment after midnight and moves the wheels to tomorrow. In practice tomorrow is the
        // earliest date this check keeps.
        if (selected < now) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date(now));
            calendar.add(Calendar.DATE, 1);
            // Uses the same offset-from-first-year mapping as setTomorrowAsDefault.
            yearPicker.setValue(calendar.get(Calendar.YEAR) - Integer.parseInt(yearPicker.getDisplayedValues()[0]));
            monthPicker.setValue(calendar.get(Calendar.MONTH));
            dayPicker.setValue(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        }
    }








    /**
     * onDateSelected receives the displayed strings, not the wheel indices.
     */
    public interface DateSelectListener {
        //展示格式为 yyyy, MM, dd
        void onDateSelected(String year, String month, String day);
        void onDateCancel();
    }
}
