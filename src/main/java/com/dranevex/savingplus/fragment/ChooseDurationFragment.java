/*
 * Lets the user pick a start date and an end date with six year, month and day pickers, or jump to
 * the current year, month or week with three styled radio buttons, then returns the range to the
 * calling activity. It is a passive view for a PermissionContract presenter injected through
 * setPresenter. onCreateView seeds the presenter with the range from the arguments, and every
 * picker change and radio click is forwarded to it. The presenter pushes labels, bounds and values
 * back through the show and set methods. Choosing the complete menu item reads the final range
 * from the presenter, sets it as the activity result and finishes the activity.
 */
package com.dranevex.savingplus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.contract.PermissionContract;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.widget.BorderDrawable;

public class ChooseDurationFragment extends BaseFragment implements PermissionContract.PermissionView {

    @BindView(R.id.np_start_year)
    NumberPicker npStartYear;
    @BindView(R.id.np_start_month)
    NumberPicker npStartMonth;
    @BindView(R.id.np_start_day)
    NumberPicker npStartDay;
    @BindView(R.id.np_end_year)
    NumberPicker npEndYear;
    @BindView(R.id.np_end_month)
    NumberPicker npEndMonth;
    @BindView(R.id.np_end_day)
    NumberPicker npEndDay;
    @BindView(R.id.rb_year)
    RadioButton rbYear;
    @BindView(R.id.rb_month)
    RadioButton rbMonth;
    @BindView(R.id.rb_week)
    RadioButton rbWeek;
    @BindView(R.id.rg_category)
    RadioGroup rgCategory;

    /**
     * Must be set before onCreateView, which calls setTimeRange on it immediately.
     */
    private PermissionContract.PermissionPresenter presenter;
    private Unbinder unbinder;

    public ChooseDurationFragment() {
    }

    @Override
    Listener getPresenter() {
        return presenter;
    }


    /**
     * Packs the initial range under start_time and end_time, the keys that onCreateView reads
     * back.
     */
    public static ChooseDurationFragment newInstance(long startTime, long endTime) {

        Bundle args = new Bundle();
        args.putLong("start_time", startTime);
        args.putLong("end_time", endTime);

        ChooseDurationFragment chooseDurationFragment = new ChooseDurationFragment();
        chooseDurationFragment.setArguments(args);

        return chooseDurationFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called and the complete item appears.
        setHasOptionsMenu(true);

        // Sets the host activity's title, so this relies on the fragment being attached when it is
        // created.
        getActivity().setTitle(R.string.choose_duration);
    }

    @Override
    public void showEndYear(int year) {
        // Each show method only moves one picker's value and leaves its labels and bounds as they
        // are. NumberPicker clamps or wraps an out-of-range value rather than failing.
        npEndYear.setValue(year);
    }

    @Override
    public void showEndMonth(int month) {
        npEndMonth.setValue(month);
    }

    @Override
    public void showEndDay(int day) {
        npEndDay.setValue(day);
    }

    @Override
    public void showStartYear(int year) {
        npStartYear.setValue(year);
    }

    @Override
    public void showStartMonth(int month) {
        npStartMonth.setValue(month);
    }

    @Override
    public void showStartDay(int day) {
        npStartDay.setValue(day);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the menu that holds item_complete, which onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_complete, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Completing returns the presenter's start and end, not the pickers' raw values, under
            // the same keys the caller used. The result is set with RESULT_OK before the activity
            // is closed.
            case R.id.item_complete:
                Intent intent = new Intent();
                intent.putExtra("start_time", presenter.getStartTime());
                intent.putExtra("end_time", presenter.getEndTime());

                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();

                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.complete, R.string.choose_duration);
                break;
            default:
                // Any other item falls through to the default handling, and its return value is
                // passed on.
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_choose_duration, container, false);
        // Binding comes first so the pickers are already assigned when setTimeRange runs, in case
        // the presenter responds by updating the view.
        unbinder = ButterKnife.bind(this, view);

        Bundle bundle = getArguments();
        // A missing argument key reads as 0.
        presenter.setTimeRange(bundle.getLong("start_time"), bundle.getLong("end_time"));

        // Blocking descendant focus keeps the picker's text field from taking focus, so values
        // change only by scrolling and no keyboard opens.
        npStartYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // The change listeners are attached after setTimeRange. NumberPicker calls them only for
        // user changes, not for setValue, so values pushed by the presenter do not echo back into
        // it.
        npStartYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                presenter.setStartYear(newVal);
            }
        });
        npStartMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npStartMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                presenter.setStartMonth(newVal);

            }
        });
        npStartDay.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npStartDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                presenter.setStartDay(newVal);
            }
        });
        npEndYear.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npEndYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                presenter.setEndYear(newVal);
            }
        });
        npEndMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npEndMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                presenter.setEndMonth(newVal);

            }
        });
        npEndDay.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        npEndDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                presenter.setEndDay(newVal);
            }
        });

        // One listener serves the three radio buttons and dispatches by view id; any other id is
        // ignored.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rb_year:
                        presenter.selectCurrentYear();
                        AnalyticsUtils.trackEventWithPageResId(getContext(), "click",
                                R.string.current_year, R.string.choose_duration);
                        break;
                    case R.id.rb_month:
                        presenter.selectCurrentMonth();
                        AnalyticsUtils.trackEventWithPageResId(getContext(), "click",
                                R.string.current_month, R.string.choose_duration);
                        break;
                    case R.id.rb_week:
                        presenter.selectCurrentWeek();
                        AnalyticsUtils.trackEventWithPageResId(getContext(), "click",
                                R.string.current_week, R.string.choose_duration);
                        break;
                }
            }
        };
        rbYear.setOnClickListener(listener);
        rbMonth.setOnClickListener(listener);
        rbWeek.setOnClickListener(listener);

        // Styling runs after binding because it sets backgrounds and text colours on the bound
        // buttons.
        styleRadioButtons();

        return view;
    }

    private void styleRadioButtons() {
        Resources.Theme theme = getContext().getTheme();

        int strokeColor =
                ThemeUtils.resolveThemeAttr(theme, R.attr.theme_radio_button_stroke);

        int selectedBgColor =
                ThemeUtils.resolveThemeAttr(theme, R.attr.theme_radio_button_selected_bg_color);

        int selectedTextColor =
                ThemeUtils.resolveThemeAttr(theme, R.attr.theme_radio_button_selected_text_color);

        int greyColor = ResourceUtils.getColor2(R.color.grey);

        // State lists use the first entry that matches, so the checked entry must come before the
        // wildcard. Reversed, every button would always show the grey default.
        ColorStateList colorStateList = new ColorStateList(
                new int[][] {
                        new int[] { android.R.attr.state_checked }, // checked
                        StateSet.WILD_CARD // default
                },
                new int[] {
                        selectedTextColor,
                        greyColor // default
                }
        );

        // Each button gets its own drawable pair with a different BorderDrawable.Side: LEFT for
        // year, CENTER for month and RIGHT for week, all with the same stroke colour. The checked
        // state fills with the theme's selected colour and any other state with white. The
        // wildcard is added last for the same first-match reason.
        StateListDrawable yearDrawable = new StateListDrawable();
        yearDrawable.addState(new int[]{android.R.attr.state_checked},
                new BorderDrawable(BorderDrawable.Side.LEFT, strokeColor, selectedBgColor));

        yearDrawable.addState(StateSet.WILD_CARD,
                new BorderDrawable(BorderDrawable.Side.LEFT, strokeColor, ResourceUtils.getColor2(R.color.white)));

        rbYear.setBackground(yearDrawable);
        rbYear.setTextColor(colorStateList);

        StateListDrawable monthDrawable = new StateListDrawable();
        monthDrawable.addState(new int[]{android.R.attr.state_checked},
                new BorderDrawable(BorderDrawable.Side.CENTER, strokeColor, selectedBgColor));

        monthDrawable.addState(StateSet.WILD_CARD,
                new BorderDrawable(BorderDrawable.Side.CENTER, strokeColor, ResourceUtils.getColor2(R.color.white)));
        rbMonth.setBackground(monthDrawable);
        rbMonth.setTextColor(colorStateList);

        StateListDrawable weekDrawable = new StateListDrawable();
        weekDrawable.addState(new int[]{android.R.attr.state_checked},
                new BorderDrawable(BorderDrawable.Side.RIGHT, strokeColor, selectedBgColor));

        weekDrawable.addState(StateSet.WILD_CARD,
                new BorderDrawable(BorderDrawable.Side.RIGHT, strokeColor, ResourceUtils.getColor2(R.color.white)));

        rbWeek.setBackground(weekDrawable);
        rbWeek.setTextColor(colorStateList);
    }

    /**
     * Each of the six list setters reloads one picker's labels, range and value.
     */
    @Override
    public void setStartYears(String[] values, int min, int max, int val) {
        updatePicker(npStartYear, values, min, max, val);
    }

    /**
     * Applies a new label array and range without letting the range outgrow the labels the picker
     * holds, since NumberPicker rejects a label array shorter than its range. The order of the
     * steps therefore depends on whether the array grows or shrinks.
     */
    private void updatePicker(NumberPicker picker, String[] values, int min, int max, int val) {
        // Growing, or the first call with no labels yet: install the longer labels while the old,
        // narrower range still fits them, then widen. Example: days 1..28 to 1..31 sets 31 labels
        // against range 1..28, then sets max to 31.
        if (picker.getDisplayedValues() == null
                || picker.getDisplayedValues().length < values.length) {
            picker.setDisplayedValues(values);
            picker.setMinValue(min);
            picker.setMaxValue(max);
        } else {
            // Shrinking or equal length: narrow the range first so the shorter array is never
            // checked against the old, wider range. Example: days 1..31 to 1..30 sets max to 30,
            // then installs the 30 labels.
            picker.setMinValue(min);
            picker.setMaxValue(max);
            picker.setDisplayedValues(values);
        }
        // The value is set last so it is judged against the new bounds.
        picker.setValue(val);
    }

    @Override
    public void setEndDays(String[] values, int min, int max, int val) {
        updatePicker(npEndDay, values, min, max, val);
    }

    @Override
    public void setStartMonths(String[] values, int min, int max, int val) {
        updatePicker(npStartMonth, values, min, max, val);
    }

    @Override
    public void setStartDays(String[] values, int min, int max, int val) {
        updatePicker(npStartDay, values, min, max, val);
    }

    @Override
    public void setEndYears(String[] values, int min, int max, int val) {
        updatePicker(npEndYear, values, min, max, val);
    }

    @Override
    public void setEndMonths(String[] values, int min, int max, int val) {
        updatePicker(npEndMonth, values, min, max, val);
    }

    /**
     * Must be called before the fragment's view is created; onCreateView uses the presenter
     * straight away.
     */
    public void setPresenter(PermissionContract.PermissionPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this the picker and button fields are null, so the show and set methods must not
        // be called until a new view is created.
        unbinder.unbind();
    }
}
