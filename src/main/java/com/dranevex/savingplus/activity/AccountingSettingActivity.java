/*
 * Shows the accounting settings screen: six tappable rows, a custom calculator keyboard for
 * entering amounts, and a sliding picker for the clear day. onCreate wraps each row in a holder,
 * creates a BudgetPresenter with this activity as its view, and asks it to load settings. The
 * setup and show methods required by AccountingSettingView are not called inside this class. The
 * presenter holds the activity and drives the screen through them. Tapping a row either opens
 * another screen, whose result is passed to the presenter in onActivityResult, or opens the amount
 * input, or slides the day picker.
 */
package com.dranevex.savingplus.activity;

import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.presenter.FormView;
import com.dranevex.savingplus.presenter2.BudgetPresenter;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.view.AccountingSettingView;
import com.dranevex.savingplus.widget.CustomKeyBoard;
import com.dranevex.savingplus.widget2.CalculatorKeyboardListener;

public class AccountingSettingActivity extends BaseActivity implements AccountingSettingView {

    @BindView(R.id.toolbar_common) Toolbar mToolbar;
    @BindView(R.id.accounting_setting_unlock) View mUnlockView;
    @BindView(R.id.accounting_setting_alarm) View mAlarmView;
    @BindView(R.id.accounting_setting_monthly_budget) View mMonthlyBudgetView;
    @BindView(R.id.accounting_setting_original_balance) View mOriginalBalanceView;
    @BindView(R.id.accounting_setting_clear_day) View mClearDayView;
    @BindView(R.id.accounting_setting_periodic_accounting) View mPeriodicAccountingView;
    @BindView(R.id.keyboard_view) CustomKeyBoard mCustomKeyBoardView;
    @BindView(R.id.accounting_input) EditText mInput;
    @BindView(R.id.accounting_input_layout) LinearLayout mInputLayout;
    @BindView(R.id.ll_container) LinearLayout llContainer;
    @BindView(R.id.scrollView) HorizontalScrollView mScrollView;
    @BindView(R.id.budget_setting_account_day_text) TextView mAccountDayText;
    @BindView(R.id.accounting_setting_account_book) TextView mAccountBookText;

    /**
     * Each holder pairs one row container with its own icon, title and description views, so the
     * same child ids can repeat across rows.
     */
    private SettingItemViewHolder unlockItem;
    private SettingItemViewHolder alarmItem;
    private SettingItemViewHolder monthlyBudgetItem;
    private SettingItemViewHolder originalBalanceItem;
    private SettingItemViewHolder clearDayItem;
    private SettingItemViewHolder periodicAccountingItem;

    /**
     * Declared as FormView, but this field receives every presenter call: load, save, clear-day
     * options and results from other screens.
     */
    private FormView accountingPresenter;
    /**
     * A single oval drawable is reused as the background of whichever clear-day tab is selected.
     * Only one tab carries it at a time.
     */
    private ShapeDrawable dotDrawable;
    private Unbinder unbinder;

    /**
     * True while the monthly budget row opened the input; false for the original balance row.
     * onConfirm reads it to pick saveMonthlyBudget or saveInitialBalance.
     */
    private boolean monthlyBudgetMode = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accounting_setting);
        unbinder = ButterKnife.bind(this);
        dotDrawable = new ShapeDrawable(new OvalShape());
        // The dot colour comes from a theme attribute, so the highlight follows the current theme.
        dotDrawable.getPaint().setColor(ThemeUtils.resolveThemeAttr(this.getTheme(), R.attr.theme_budget_config_text_color));

        unlockItem = new SettingItemViewHolder(mUnlockView);
        alarmItem = new SettingItemViewHolder(mAlarmView);
        monthlyBudgetItem = new SettingItemViewHolder(mMonthlyBudgetView);
        originalBalanceItem = new SettingItemViewHolder(mOriginalBalanceView);
        clearDayItem = new SettingItemViewHolder(mClearDayView);
        periodicAccountingItem = new SettingItemViewHolder(mPeriodicAccountingView);

        // The presenter is built before loadSettings, and both run after binding, so every bound
        // view exists when the presenter starts calling back.
        accountingPresenter = new BudgetPresenter(this);
        accountingPresenter.loadSettings();
    }

    @Override
    public void setupKeyboard() {
        // The key layout is loaded once and kept in this final local so onButtonTextChanged can
        // relabel its keys later.
        final Keyboard keyboard = new Keyboard(this, R.xml.custom_keyboard);
        mCustomKeyBoardView.setKeyboard(keyboard);

        // The listener edits mInput directly. The 7 is passed straight to
        // CalculatorKeyboardListener.
        mCustomKeyBoardView.setOnKeyboardActionListener(new CalculatorKeyboardListener(mInput, 7) {
            @Override
            public void onConfirm() {
                // A negative amount is refused and the input stays open. For example, "-50" only
                // shows the warning, while "120" hides the input and is saved.
                if (mInput.getText().toString().startsWith("-")) {
                    showToast(R.string.original_balance_warning);
                } else {
                    mInputLayout.setVisibility(View.GONE);
                    mInput.clearFocus();
                    // The flag was set by the last showInput call. An amount typed after tapping
                    // the monthly budget row goes to saveMonthlyBudget, and one typed after
                    // tapping the original balance row goes to saveInitialBalance.
                    if (monthlyBudgetMode) {
                        accountingPresenter.saveMonthlyBudget(mInput.getText().toString());
                    } else {
                        accountingPresenter.saveInitialBalance(mInput.getText().toString());
                    }

                    AnalyticsUtils.trackEventWithPageResId(AccountingSettingActivity.this, "click", R.string.keyboard_tracking_confirm, R.string.title_activity_accounting_setting);
                }
            }

            @Override
            public void onButtonTextChanged(int code, String label) {
                // Only the first key whose primary code matches is relabelled. The keyboard is set
                // on the view again so the new label is drawn.
                for (Keyboard.Key key : keyboard.getKeys()) {
                    if (key.codes[0] == code) {
                        key.label = label;
                        mCustomKeyBoardView.setKeyboard(keyboard);
                        break;
                    }
                }
            }

            @Override
            protected void onEvaluate(String pattern) {
                AnalyticsUtils.trackEventWithPageResId(AccountingSettingActivity.this, "click", R.string.keyboard_tracking_equal, R.string.title_activity_accounting_setting);
            }

            @Override
            protected void onSymbolRefused(String symbol) {
                showToast(R.string.keyboard_invalid_input);
            }

            @Override
            protected void onDeleteChanged(String text, String change) {
                AnalyticsUtils.trackEventWithPageResId(AccountingSettingActivity.this, "click", R.string.keyboard_tracking_delete, R.string.title_activity_accounting_setting);
            }
        });
    }

    @Override
    public void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void setupUnlockItem() {
        unlockItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount input is closed and emptied before leaving, so it is not still open
                // on return.
                clearInput();
                // 1026 is the request code that the presenter receives through onActivityResult
                // when the security screen returns.
                startActivityForResult(new Intent(AccountingSettingActivity.this,
                        SecuritySettingsActivity.class), 1026);
                AnalyticsUtils.trackEventWithPageResId(AccountingSettingActivity.this, "click", R.string.unlock_setting, R.string.title_activity_accounting_setting);
            }
        });
        unlockItem.title.setText(R.string.unlock_setting);
        unlockItem.icon.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("lock"));

        // The row's description is not set here. The presenter is asked for the lock status, and
        // the text comes back through setUnlockDescription.
        accountingPresenter.showLockStatus();
    }

    @Override
    public void setupAlarmItem() {
        alarmItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInput();
                // 1025 is the request code for the alarm screen. Its result also reaches the
                // presenter, which then reports back through setAlarmDescription.
                startActivityForResult(new Intent(AccountingSettingActivity.this,
                        DailyAccountingAlarmActivity.class), 1025);
                AnalyticsUtils.trackEventWithPageResId(AccountingSettingActivity.this, "click", R.string.accounting_alarm_setting_text, R.string.title_activity_accounting_setting);
            }
        });
        alarmItem.title.setText(R.string.accounting_alarm_setting_text);
        alarmItem.icon.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("tixing"));

        accountingPresenter.showAlarmStatus();
    }

    @Override
    public void setupMonthlyBudgetItem() {
        monthlyBudgetItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is prefilled with the budget text shown in the row, and true puts the
                // keyboard in monthly budget mode.
                showInput(true, monthlyBudgetItem.description.getText());
                AnalyticsUtils.trackEventWithPageResId(AccountingSettingActivity.this, "click", R.string.monthly_budget, R.string.title_activity_accounting_setting);
            }
        });
        monthlyBudgetItem.title.setText(R.string.monthly_budget);
        monthlyBudgetItem.description.setTextColor(ThemeUtils.resolveThemeAttr(this.getTheme(), R.attr.theme_main_color));
        monthlyBudgetItem.icon.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("yue"));
    }

    @Override
    public void setupOriginalBalanceItem() {
        originalBalanceItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same input is reused with false, so onConfirm saves the value as the initial
                // balance.
                showInput(false, originalBalanceItem.description.getText());
                AnalyticsUtils.trackEventWithPageResId(AccountingSettingActivity.this, "click", R.string.original_balance_2, R.string.title_activity_accounting_setting);
            }
        });
        originalBalanceItem.title.setText(R.string.original_balance_2);
        originalBalanceItem.description.setTextColor(ThemeUtils.resolveThemeAttr(this.getTheme(), R.attr.theme_main_color));
        originalBalanceItem.icon.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("chushi"));
    }

    @Override
    public void setupClearDayItem() {
        clearDayItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the picker is visible, toggling hides it and shows the day text. Otherwise
                // the picker slides in. The argument describes the picker's current state, not
                // which view will appear.
                int visibility = mScrollView.getVisibility();
                toggleClearDayView(visibility == View.VISIBLE);
                AnalyticsUtils.trackEventWithPageResId(AccountingSettingActivity.this, "click", R.string.clear_day, R.string.title_activity_accounting_setting);
            }
        });
        clearDayItem.title.setText(R.string.clear_day);
        // This row uses both text lines: a fixed prefix, then description1, which showClearDay
        // fills with the day.
        clearDayItem.description.setText(R.string.clear_day_prefix_text);
        clearDayItem.description1.setTextColor(ThemeUtils.resolveThemeAttr(this.getTheme(), R.attr.theme_main_color));
        clearDayItem.icon.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("ri"));
    }

    @Override
    public void setupPeriodicAccountingItem() {
        periodicAccountingItem.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearInput();
                startActivity(new Intent(AccountingSettingActivity.this, PeriodicAccountingListActivity.class));
                AnalyticsUtils.trackEventWithPageResId(AccountingSettingActivity.this, "click", R.string.periodic_accounting, R.string.title_activity_accounting_setting);
            }
        });
        periodicAccountingItem.title.setText(R.string.periodic_accounting);
        periodicAccountingItem.icon.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("zhouqi"));
    }

    @Override
    public void setUnlockDescription(int resId) {
        unlockItem.description.setText(resId);
    }

    @Override
    public void setAlarmDescription(int resId) {
        alarmItem.description.setText(resId);
    }

    @Override
    public void setMonthlyBudgetDescription(String budget) {
        monthlyBudgetItem.description.setText(budget);
    }

    @Override
    public void setOriginalBalanceDescription(String balance) {
        originalBalanceItem.description.setText(balance);
    }

    @Override
    public void showClearDay(int day) {
        // One day value fills both texts. For example, with day 15 the row reads the
        // clear_day_in_month text for 15, and the account day text receives "15" as a string.
        clearDayItem.description1.setText(getString(R.string.clear_day_in_month, day));
        mAccountDayText.setText(getString(R.string.monthly_budget_setting_account_day_text, String.valueOf(day)));
    }

    @Override
    public void showAccountBook(CharSequence accountBook) {
        mAccountBookText.setText(accountBook);
    }

    @Override
    public void showClearDaySuccess(String start, String stop, String effective) {
        // The dialog's button has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this).setTitle(R.string.prompt).setMessage(
                getString(R.string.monthly_budget_setting_account_day_set_success, start, stop, effective)).setCancelable(
                true).setPositiveButton(R.string.text_i_know, null).show();
    }

    @Override
    public void showAccountingDays() {
        // The tabs are rebuilt from the presenter's options. removeAllViews stops repeated calls
        // from adding a second set.
        final String[] options = accountingPresenter.getClearDayOptions();
        mScrollView.setHorizontalScrollBarEnabled(false);
        llContainer.removeAllViews();

        for (int i = 0; i < options.length; i++) {
            final TextView tab = new TextView(this);
            tab.setText(options[i]);
            // The size comes from a pixel dimension, so it is given in PX to avoid scaling it
            // again.
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.font_14));
            // the tag holds the zero-based day index
            tab.setTag(i);

            // getSelected is one-based and tab indices are zero-based. If it returns 5, the tab at
            // index 4 is highlighted.
            if (accountingPresenter.getSelected() - 1 == i) {
                tab.setTextColor(ContextCompat.getColor(this, R.color.white));
                tab.setBackground(dotDrawable);
            } else {
                tab.setTextColor(ContextCompat.getColor(this, R.color.dark_grey));
                tab.setBackground(null);
            }

            int width = getResources().getDimensionPixelSize(R.dimen.dimen_30);
            tab.setLayoutParams(new ViewGroup.LayoutParams(width, width));
            tab.setGravity(Gravity.CENTER);
            llContainer.addView(tab);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The highlighted tab is found from getSelected and reset before setBillDay
                    // receives the new one-based day. Tapping the tab that is already selected
                    // clears it and highlights it again.
                    final View child = llContainer.getChildAt(accountingPresenter.getSelected() - 1);
                    child.setBackground(null);
                    ((TextView) child).setTextColor(ContextCompat.getColor(AccountingSettingActivity.this, R.color.dark_grey));
                    // The tag holds the zero-based index, so the tab at index 2 sets day 3.
                    accountingPresenter.setBillDay((int) tab.getTag() + 1);
                    tab.setTextColor(ContextCompat.getColor(AccountingSettingActivity.this, R.color.white));
                    tab.setBackground(dotDrawable);
                    // The analytics label is the fixed prefix in the literal followed by the tab's
                    // text.
                    AnalyticsUtils.trackEventWithPage(AccountingSettingActivity.this, "click", "结算日+" + tab.getText().toString(), getString(R.string.title_activity_accounting_setting));
                }
            });
        }

        // This is posted so it runs after layout, when getHeight returns the measured height. The
        // picker starts hidden and shifted up by its full height, so the first toggle slides it
        // down into place.
        mScrollView.post(new Runnable() {
            @Override
            public void run() {
                mScrollView.setVisibility(View.GONE);
                mScrollView.setTranslationY(-mScrollView.getHeight());
            }
        });
    }

    @Override
    public void toggleClearDayView(boolean show) {
        // Both branches animate two views over 300 ms in opposite directions. Each end and cancel
        // callback forces the final position and visibility, so an interrupted animation still
        // leaves one view shown and the other hidden above.
        if (show) {
            // The picker slides up by its own height and then becomes INVISIBLE, keeping its space
            // in the layout.
            ViewCompat.animate(mScrollView).translationY(-mScrollView.getHeight()).setDuration(300L).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {}

                @Override
                public void onAnimationEnd(View view) {
                    view.setVisibility(View.INVISIBLE);
                    ViewCompat.setTranslationY(view, -view.getHeight());
                }

                @Override
                public void onAnimationCancel(View view) {
                    view.setVisibility(View.INVISIBLE);
                    ViewCompat.setTranslationY(view, -view.getHeight());
                }
            }).start();
            ViewCompat.animate(mAccountDayText).translationY(0).setDuration(300L).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    // The day text is made visible at the start, so it can be seen while it slides
                    // back to 0.
                    mAccountDayText.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(View view) {
                    ViewCompat.setTranslationY(view, 0);
                }

                @Override
                public void onAnimationCancel(View view) {
                    ViewCompat.setTranslationY(view, 0);
                }
            }).start();

        } else {
            ViewCompat.animate(mAccountDayText).translationY(-mAccountDayText.getHeight()).setDuration(300L).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {}

                @Override
                public void onAnimationEnd(View view) {
                    view.setVisibility(View.INVISIBLE);
                    ViewCompat.setTranslationY(view, -view.getHeight());
                }

                @Override
                public void onAnimationCancel(View view) {
                    view.setVisibility(View.INVISIBLE);
                    ViewCompat.setTranslationY(view, -view.getHeight());
                }
            }).start();
            ViewCompat.animate(mScrollView).translationY(0).setDuration(300L).setListener(new ViewPropertyAnimatorListener() {
                @Override
                public void onAnimationStart(View view) {
                    // The picker is made visible before it slides down, because showAccountingDays
                    // left it GONE.
                    mScrollView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(View view) {
                    ViewCompat.setTranslationY(view, 0);
                }

                @Override
                public void onAnimationCancel(View view) {
                    ViewCompat.setTranslationY(view, 0);
                }
            }).start();
        }
    }

    public void clearInput() {
        // Hides the input and throws away any typed amount. The row openers and Back use it to
        // dismiss the input without saving.
        mInputLayout.setVisibility(View.GONE);
        mInput.clearFocus();
        mInput.setText("");
    }

    public void showInput(boolean monthlyBudget, CharSequence text) {
        // Stores which value the next confirm will save. onConfirm reads this flag.
        this.monthlyBudgetMode = monthlyBudget;

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0); // 强制隐藏键盘

        mInputLayout.setVisibility(View.VISIBLE);
        // bringToFront puts the input layout above its siblings, so it is not drawn under other
        // views.
        mInputLayout.bringToFront();
        mInput.setText(text);
        // Focus goes to the field so the custom keyboard's edits reach it, while the system
        // keyboard stays hidden.
        mInput.requestFocus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the activity's bound view fields after destruction. A second unbind would throw.
        unbinder.unbind();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the presenter, including the security screen's 1026 and the alarm
        // screen's 1025, so the presenter can refresh the row descriptions.
        accountingPresenter.onActivityResult(requestCode, resultCode, data);
    }

    // Back closes the amount input first, if it is shown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mInputLayout.getVisibility() == View.VISIBLE) {
            clearInput();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returning true marks Back as handled, so the activity stays open after the input is
        // closed.
        return true;
    }

    /**
     * An inner class, so its click handlers can reach the activity. Its bound fields are resolved
     * within itemView by its own generated binding. Only the clear-day row uses description1.
     */
    class SettingItemViewHolder {
        protected View itemView;
        @BindView(R.id.iv_icon) ImageView icon;
        @BindView(R.id.tv_title) TextView title;
        @BindView(R.id.tv_description) TextView description;
        @BindView(R.id.tv_description_1) TextView description1;

        public SettingItemViewHolder(View itemView) {
            this.itemView = itemView;
            ButterKnife.bind(this, itemView);
        }
    }
}
