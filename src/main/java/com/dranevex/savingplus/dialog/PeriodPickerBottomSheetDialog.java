/*
 * Offers a bottom sheet of radio buttons, one per period name from a string array, and reports the
 * chosen period's index and name to the listener. On each check change it finds the index by
 * comparing the checked button's label with the names, notifies the listener and dismisses the
 * sheet.
 */
package com.dranevex.savingplus.dialog;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;

public class PeriodPickerBottomSheetDialog extends BottomSheetDialog {
  @BindView(R.id.period_picker_radio_group) RadioGroup mRadioGroup;

  private String[] periodNames;
  private OnPeriodSelectedListener listener;

  public PeriodPickerBottomSheetDialog(Context context) {
    super(context);
    init(context);
  }

  private void init(Context context) {
    setContentView(R.layout.dialog_period_picker_bottom_sheet_layout);
    ButterKnife.bind(this);
    setCancelable(true);
    setCanceledOnTouchOutside(true);
    periodNames = context.getResources().getStringArray(R.array.periodic_accounting_type_names);
    // Requires the radio group to hold at least as many RadioButton children as there are names;
    // label i goes to child i.
    for (int i = 0; i < periodNames.length; i++) {
      RadioButton radioButton = (RadioButton) mRadioGroup.getChildAt(i);
      radioButton.setText(periodNames[i]);
    }
    mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        RadioButton radioButton = (RadioButton) group.findViewById(checkedId);
        // map the checked button back to its period by its label
        String name = null;
        int position = -1;
        for (int i = 0; i < periodNames.length; i++) {
          if (periodNames[i].equals(radioButton.getText())) {
            position = i;
            name = periodNames[i];
            break;
          }
        }
        // Nothing is reported if the label matched no name, which leaves position at -1.
        if (listener != null && position != -1 && !TextUtils.isEmpty(name)) {
          listener.onPeriodSelected(position, name);
        }
        // A check made through checkPosition also lands here, so it too notifies the listener and
        // closes the sheet.
        dismiss();
      }
    });
  }

  /**
   * An index outside the group's children throws IndexOutOfBoundsException before any button is
   * checked.
   */
  public void checkPosition(int position) {
    if (position < 0 || position >= mRadioGroup.getChildCount()) {
      throw new IndexOutOfBoundsException();
    }
    ((RadioButton) mRadioGroup.getChildAt(position)).setChecked(true);
  }

  public void setListener(OnPeriodSelectedListener listener) {
    this.listener = listener;
  }

  public interface OnPeriodSelectedListener {
    void onPeriodSelected(int position, String name);
  }
}
