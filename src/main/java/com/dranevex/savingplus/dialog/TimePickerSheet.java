/*
 * Shows a bottom sheet with an hour wheel (00–23) and a minute wheel (00–59), each wheel value
 * being an index into a zero-padded string array. setTime maps strings back to indices, and reset
 * returns the wheels to 00:00. Confirm passes the displayed hour and minute strings to the
 * optional listener, cancel notifies it, and either button dismisses the sheet.
 */
package com.dranevex.savingplus.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.util.AnalyticsUtils;

/**
 * 自定义时间段选择控件
 */
public class TimePickerSheet extends BottomSheetDialog implements View.OnClickListener {
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    private TextView cancelView;
    private TextView confirmView;

    /**
     * Kept as fields so that setTime can search them to turn strings back into wheel indices.
     */
    private String[] hours;
    private String[] minutes;

    private TimeSelectListener listener;


    public TimePickerSheet(Context context) {
        super(context);
        initView(context);
    }

    /**
     * 初始化
     * @param context
     */
    private void initView(Context context) {
        // The sheet can be closed with the back key or an outside tap, and neither calls the
        // listener.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_time_picker_bottom_sheet_layout, null, false);
        hourPicker = (NumberPicker) view.findViewById(R.id.np_hour_selector);
        minutePicker = (NumberPicker) view.findViewById(R.id.np_minute_selector);
        cancelView = (TextView) view.findViewById(R.id.time_pick_cancel);
        confirmView = (TextView) view.findViewById(R.id.time_pick_confirm);
        hourPicker.setWrapSelectorWheel(true);
        minutePicker.setWrapSelectorWheel(true);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        setContentView(view);
        fillPickerValues();
    }


    private void fillPickerValues() {
        hours = new String[24];
        for (int index = 0; index < hours.length; ++index) {
            // Pads indices below 10, so 0 shows "00", 9 shows "09" and 10 shows "10".
            if (index < 10) {
                hours[index] = "0" + String.valueOf(index);
            } else {
                hours[index] = String.valueOf(index);
            }
        }
        hourPicker.setMaxValue(hours.length-1);
        hourPicker.setMinValue(0);
        hourPicker.setDisplayedValues(hours);

        minutes = new String[60];
        for (int index = 0; index < minutes.length; ++index) {
            if (index < 10) {
                minutes[index] = "0" + String.valueOf(index);
            } else {
                minutes[index] = String.valueOf(index);
            }
        }
        minutePicker.setMaxValue(minutes.length-1);
        minutePicker.setMinValue(0);
        minutePicker.setDisplayedValues(minutes);
    }

    /**
     * restore default time( 00:00)
     */
    public void reset() {
        hourPicker.setValue(0);
        minutePicker.setValue(0);
    }


    /**
     * set time from outside
     * @param hour
     * @param minute
     */
    public void setTime(String hour, String minute) {
        // Falls back to index 0 when nothing matches. For example, "7" matches no entry because
        // the entries are padded ("07"), so the wheel shows 00. The same applies to minutes and to
        // null-free strings of any other form.
        int hourIndex = 0;
        for (int i = 0; i < hours.length; i++) {
            if (hours[i].equals(hour)) {
                hourIndex = i;
                break;
            }
        }
        int minuteIndex = 0;
        for (int i = 0; i < minutes.length; i++) {
            if (minutes[i].equals(minute)) {
                minuteIndex = i;
                break;
            }
        }
        hourPicker.setValue(hourIndex);
        minutePicker.setValue(minuteIndex);
    }

    public void setListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_pick_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "取消", "选择时间");
                break;
            case R.id.time_pick_confirm:
                if (listener != null) {
                    // Because the displayed strings are passed, hour index 7 arrives as "07".
                    String hour = hourPicker.getDisplayedValues()[hourPicker.getValue()];
                    String minute = minutePicker.getDisplayedValues()[minutePicker.getValue()];
                    listener.onConfirm(hour, minute);
                }
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "确定", "选择时间");
                break;
            default:
                break;
        }
        // Runs after either button, and after any other id as well.
        dismiss();
    }





    public interface TimeSelectListener {
        //展示格式为 HH, mm
        void onConfirm(String hour, String minute);
        void onCancel();
    }
}
