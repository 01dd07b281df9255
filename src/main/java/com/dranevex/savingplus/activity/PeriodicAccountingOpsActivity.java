/*
 * Drives the create, view, edit and delete screen for one periodic accounting record, acting as
 * the BillEditView of a BillEditPresenter that onCreate builds and then calls onStart and
 * showRecord on. The form keeps its state in four fields: categoryCode, amount, periodType and
 * startDate. The set* callbacks update these fields and their labels, then ask the presenter to
 * refresh the complete button, which isInputComplete and setCompleteEnabled decide and draw.
 * initData is the only method that sets periodicAccounting, so initTitle, initRemark and
 * showRecord need it to have run first. Completing or deleting goes through the presenter and
 * closes the screen with RESULT_OK only when that call reports success.
 */
package com.dranevex.savingplus.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.dialog.DatePickerSheet;
import com.dranevex.savingplus.dialog.PeriodPickerBottomSheetDialog;
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.model.PeriodicAccounting;
import com.dranevex.savingplus.presenter.TransactionPresenter;
import com.dranevex.savingplus.presenter2.BillEditPresenter;
import com.dranevex.savingplus.util.AccountBookSettings;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.util.PeriodUtils;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.view.BillEditView;
import com.dranevex.savingplus.widget.CustomKeyBoard;
import com.dranevex.savingplus.widget2.CalculatorKeyboardListener;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Amounts are typed on a custom calculator keyboard shown inside an in-page panel, mInputLayout,
 * and not through the system input method; most row clicks close that panel first.
 */
public class PeriodicAccountingOpsActivity extends BaseActivity implements BillEditView {

    @BindView(R.id.toolbar_common)Toolbar mToolbar;
    @BindView(R.id.periodic_accounting_bottom_ops_layout)LinearLayout mBottomOpsLayout;

    @BindView(R.id.periodic_accounting_category_layout)RelativeLayout mCategoryLayout;
    @BindView(R.id.periodic_accounting_amount_layout)RelativeLayout mAmountLayout;
    @BindView(R.id.periodic_accounting_period_layout)RelativeLayout mPeriodLayout;
    @BindView(R.id.periodic_accounting_start_date_layout)RelativeLayout mStartDateLayout;

    @BindView(R.id.periodic_accounting_category_description)TextView mCategoryDescription;
    @BindView(R.id.periodic_accounting_amount_description)TextView mAmountDescription;
    @BindView(R.id.periodic_accounting_period_description)TextView mPeriodDescription;
    @BindView(R.id.periodic_accounting_start_date_description)TextView mStartDateDescription;
    @BindView(R.id.periodic_accounting_remark)EditText mRemarkET;

    @BindView(R.id.periodic_accounting_reminder)TextView mReminderTV;
    @BindView(R.id.keyboard_view)CustomKeyBoard mKeyBoardView;
    @BindView(R.id.accounting_ops_input_layout)LinearLayout mInputLayout;
    @BindView(R.id.accounting_ops_input)EditText mInput;

    @BindView(R.id.periodic_accounting_op_complete)TextView mComplete;

    private Unbinder unbinder;
    private TransactionPresenter presenter;
    private DatePickerSheet startDatePicker;
    private PeriodPickerBottomSheetDialog periodPickerDialog;

    /**
     * These defaults ("", 0, -1, 0) mean "not chosen yet"; isInputComplete treats exactly these
     * values as missing.
     */
    private String categoryCode = "";
    /**
     * Holds the value returned by MoneyUtils.parseToCents; showAmountInput formats it back into
     * the input field.
     */
    private long amount = 0L;
    private int periodType = -1;
    private long startDate = 0L;
    /**
     * A detached Realm copy of the record being shown, or null when a new one is being created.
     */
    private PeriodicAccounting periodicAccounting;
    /**
     * The pattern gives year.month.day followed by the day-of-week abbreviation in the default
     * locale; setPeriod, setStartDate and their reminder text all use it.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd(E)");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This is set before super.onCreate, so the system keyboard stays hidden when the screen
        // opens and amounts go through the custom keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_periodic_accounting_ops);
        unbinder = ButterKnife.bind(this);
        presenter = new BillEditPresenter(this);
        presenter.onStart();
        presenter.showRecord(periodicAccounting);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initRemark() {
        // Focusing the remark field closes the amount panel, so the calculator panel and the
        // system keyboard are not both open.
        mRemarkET.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focused) {
                if (focused) {
                    presenter.hideAmountInput();
                }
            }
        });
        // Pre-fills an existing remark and puts the cursor at its end; an empty or null remark
        // leaves the field untouched.
        if (periodicAccounting != null && !TextUtils.isEmpty(periodicAccounting.getRemark())) {
            mRemarkET.setText(periodicAccounting.getRemark());
            mRemarkET.setSelection(periodicAccounting.getRemark().length());
        }
    }

    @Override
    public void initKeyboard() {
        final Keyboard keyboard = new Keyboard(this, R.xml.custom_keyboard);
        mKeyBoardView.setKeyboard(keyboard);
        // The listener writes the expression into mInput and calls back on confirm, on key label
        // changes, on evaluation, on refused symbols and on deletion.
        CalculatorKeyboardListener listener = new CalculatorKeyboardListener(mInput,7) {
            @Override
            public void onConfirm() {
                //确认按钮
                final String value = mInput.getText().toString().trim();
                // A negative result is refused with a message, and the panel stays open so the
                // value can be corrected.
                if(value.startsWith("-")) {
                    showMessage(R.string.wish_amount_not_less_than_zero_warning);
                } else {
                    // The presenter receives the trimmed text and is expected to call setAmount;
                    // the panel is closed only on this path.
                    presenter.onAmountEntered(value);
                    mInputLayout.setVisibility(View.GONE);
                    mInput.clearFocus();
                    AnalyticsUtils.trackEventWithPageResId(PeriodicAccountingOpsActivity.this, "click",
                            R.string.keyboard_tracking_confirm, R.string.periodic_accounting);
                }
            }

            @Override
            public void onButtonTextChanged(int primaryCode, String newContent) {
                // Finds the first key whose primary code matches, relabels it, and sets the same
                // keyboard again so the view redraws the new label.
                for (Keyboard.Key key : keyboard.getKeys()) {
                    if (key.codes[0] == primaryCode) {
                        key.label = newContent;
                        mKeyBoardView.setKeyboard(keyboard);
                        break;
                    }
                }
            }

            @Override
            protected void onEvaluate(String equalValue) {
                AnalyticsUtils.trackEventWithPageResId(PeriodicAccountingOpsActivity.this, "click",
                        R.string.keyboard_tracking_equal, R.string.periodic_accounting);
            }

            @Override
            protected void onSymbolRefused(String symbol) {
                showMessage(R.string.keyboard_invalid_input);
            }

            @Override
            protected void onDeleteChanged(String expression, String result) {

                AnalyticsUtils.trackEventWithPageResId(PeriodicAccountingOpsActivity.this, "click",
                        R.string.keyboard_tracking_equal, R.string.periodic_accounting);
            }
        };

        mKeyBoardView.setOnKeyboardActionListener(listener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // Back first closes an open amount panel and consumes the event; only a second Back leaves
        // the screen.
        if (keyCode== KeyEvent.KEYCODE_BACK && mInputLayout.getVisibility() == View.VISIBLE) {
            presenter.hideAmountInput();
            flag= true;
        } else {
            flag= super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results, such as category selection request 0x405 started in selectCategory, are
        // forwarded to the presenter, which turns them into view calls.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Clears the view fields before the activity is torn down; calling unbind twice would
        // throw.
        unbinder.unbind();
        super.onDestroy();
    }

    @OnClick({
            R.id.periodic_accounting_category_layout,
            R.id.periodic_accounting_amount_layout,
            R.id.periodic_accounting_period_layout,
            R.id.periodic_accounting_start_date_layout,

            R.id.periodic_accounting_op_edit,
            R.id.periodic_accounting_op_delete,
            R.id.periodic_accounting_op_complete
    })
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            // Edit switches an existing record from read-only to editable: the edit/delete bar is
            // hidden and the complete button shown.
            case R.id.periodic_accounting_op_edit:
                setOpsBarVisible(false);
                setEditable(true);
                AnalyticsUtils.trackEventWithPageResId(this, "click", R.string.edit, R.string.periodic_accounting);
                break;
            case R.id.periodic_accounting_op_delete:
                // Deletion needs a confirmation, and the screen closes only when deleteRecord
                // returns true. The analytics event is sent when the button is pressed, whether or
                // not deletion is confirmed.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.confirm_to_delete)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                if (presenter.deleteRecord(periodicAccounting)) {
                                    finishWithResult(Activity.RESULT_OK);
                                }
                            }
                        })
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                AnalyticsUtils.trackEventWithPageResId(this, "click", R.string.delete, R.string.periodic_accounting);
                break;
            case R.id.periodic_accounting_op_complete:
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                // Both the system keyboard and the amount panel are closed before saving.
                imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
                presenter.hideAmountInput();
                // The typed remark always gets a fixed prefix and a space, so an empty remark is
                // stored as the prefix followed by a trailing space.
                String remark = "自动记账" + " " + mRemarkET.getText().toString().trim();
                // With periodicAccounting null the presenter gets no existing record; a false
                // return keeps the screen open.
                if (presenter.saveRecord(periodicAccounting, categoryCode, amount, periodType, startDate, remark)) {
                    finishWithResult(Activity.RESULT_OK);
                }
                AnalyticsUtils.trackEventWithPageResId(this, "click", R.string.complete, R.string.periodic_accounting);
                break;
            case R.id.periodic_accounting_category_layout:
                presenter.hideAmountInput();
                presenter.onCategoryRowClick();
                AnalyticsUtils.trackEventWithPageResId(this, "click", R.string.periodic_accounting_param_label_type, R.string.periodic_accounting);
                break;
            case R.id.periodic_accounting_amount_layout:
                presenter.showAmountInput();
                AnalyticsUtils.trackEventWithPageResId(this, "click", R.string.periodic_accounting_param_label_amount, R.string.periodic_accounting);
                break;
            case R.id.periodic_accounting_period_layout:
                presenter.hideAmountInput();
                presenter.onPeriodRowClick();
                AnalyticsUtils.trackEventWithPageResId(this, "click", R.string.periodic_accounting_param_label_period, R.string.periodic_accounting);
                break;
            case R.id.periodic_accounting_start_date_layout:
                presenter.hideAmountInput();
                presenter.onStartDateRowClick();
                AnalyticsUtils.trackEventWithPageResId(this, "click", R.string.periodic_accounting_param_label_start_date, R.string.periodic_accounting);
                break;
        }
    }

    @Override
    public void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void initData() {
        // A missing or empty id extra means create mode.
        String periodicAccountingId = getIntent().getStringExtra("periodic_accounting_id");
        if (TextUtils.isEmpty(periodicAccountingId)) {
            this.periodicAccounting = null;
        } else {
            Realm realm = Realm.getDefaultInstance();
            // The lookup only matches a non-deleted record in the current account book owned by
            // the current user; anything else falls back to create mode.
            PeriodicAccounting found = realm.where(PeriodicAccounting.class)
                    .equalTo("account_book_id", AccountBookSettings.getAccountBookId())
                    .equalTo("is_delete", false)
                    .equalTo("user_id", SPApplication.getCurrentUserId())
                    .equalTo("id", periodicAccountingId)
                    .findFirst();
            // copyFromRealm detaches the object, so its getters still work after realm.close on
            // the next line.
            this.periodicAccounting = found == null ? null : realm.copyFromRealm(found);
            realm.close();
        }
        // A new record opens editable with no edit/delete bar. An existing one opens read-only
        // with the bar, until Edit is pressed.
        if (this.periodicAccounting == null) {
            setOpsBarVisible(false);
            setEditable(true);
        } else {
            setOpsBarVisible(true);
            setEditable(false);
        }
    }

    @Override
    public void initTitle() {
        if (this.periodicAccounting != null) {
            setTitle(R.string.periodic_accounting_edit);
        } else {
            setTitle(R.string.periodic_accounting_create);
        }
    }

    public void finishWithResult(int resultCode) {
        setResult(resultCode);
        finish();
    }

    @Override
    public void setCategory(String code) {
        // An empty code resets the row to the grey "select" placeholder and clears categoryCode,
        // so isInputComplete fails.
        if (TextUtils.isEmpty(code)) {
            this.categoryCode = "";
            mCategoryDescription.setTextColor(ContextCompat.getColor(this, R.color.grey));
            mCategoryDescription.setText(R.string.select);
        } else {
            mCategoryDescription.setTextColor(ThemeUtils.resolveThemeAttr(getTheme(), R.attr.theme_main_color));
            Realm realm = Realm.getDefaultInstance();

            String description = "";
            // Looks the code up as a category id for the current user, ignoring deleted
            // categories.
            BookCategory bookCategory = realm.where(BookCategory.class)
                    .equalTo("user_id", SPApplication.getCurrentUserId())
                    .equalTo("is_delete", false)
                    .equalTo("id", code)
                    .findFirst();
            // If no category matches, the label is blanked but categoryCode keeps its previous
            // value.
            if (bookCategory != null) {
                // Type "income" gets one fixed prefix; any other type, including null, gets the
                // other.
                description = ("income".equals(bookCategory.getType()) ? "收入" : "支出") + " - " + bookCategory.getName();
                this.categoryCode = code;
            }
            mCategoryDescription.setText(description);
            realm.close();
        }
        this.presenter.updateCompleteButton();
    }

    @Override
    public void setAmount(String amount) {
        // The label shows the raw entered text, while the field stores the parsed value used for
        // saving and validation.
        this.amount = MoneyUtils.parseToCents(amount);
        mAmountDescription.setText(amount);
        this.presenter.updateCompleteButton();
    }

    @Override
    public void setPeriod(int type) {
        this.periodType = type;
        // Type 1 rolls the start date forward past weekends: a Saturday takes two steps to reach
        // Monday, a Sunday one step, and a weekday none.
        if(this.periodType == 1) {//周期类型为1时，起始日期顺延到之后的第一个工作日（跳过周六、周日）
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(this.startDate);
            while (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            this.startDate = calendar.getTimeInMillis();
            mStartDateDescription.setText(dateFormat.format(this.startDate));
        }
        // The reminder shows startDate and the result of PeriodUtils.addPeriods applied to
        // startDate plus 86400000 ms, which is one day, with 0 and periodType. This line runs even
        // when no start date has been picked yet.
        showReminder(false, dateFormat.format(this.startDate),
                dateFormat.format(new Date(PeriodUtils.addPeriods(this.startDate + 86400000L, 0, periodType))));
    }

    @Override
    public void setStartDate(long selectedDateMills) {
        // The weekend roll happens here only if period type 1 is already set. If the date is
        // picked first, setPeriod applies the roll later, so either order ends with the same
        // adjusted date.
        if(this.periodType == 1) {//周期类型为1时，起始日期顺延到之后的第一个工作日（跳过周六、周日）
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(selectedDateMills);
            while (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            this.startDate = calendar.getTimeInMillis();
        } else {
            this.startDate = selectedDateMills;
        }

        String selectedDate = dateFormat.format(new Date(this.startDate));
        mStartDateDescription.setText(selectedDate);
        AnalyticsUtils.trackEventWithPage(this, "click", "开始日期: " + selectedDate, getString(R.string.periodic_accounting));

        // Rebuilds the reminder with the same formula as setPeriod, so both stay consistent
        // whichever is changed last.
        showReminder(false, dateFormat.format(this.startDate),
                dateFormat.format(new Date(PeriodUtils.addPeriods(this.startDate + 86400000L, 0, periodType))));
        this.presenter.updateCompleteButton();
    }


    @Override
    public void showReminder(boolean editMode, String earliestReminder, String latestReminder) {
        // Nulls become empty strings so that the length-based span offsets below are still valid.
        earliestReminder = earliestReminder == null ? "" : earliestReminder;
        latestReminder = latestReminder == null ? "" : latestReminder;
        ForegroundColorSpan earliestSpan = new ForegroundColorSpan(ThemeUtils.resolveThemeAttr(getTheme(), R.attr.theme_main_color));
        ForegroundColorSpan latestSpan= new ForegroundColorSpan(ThemeUtils.resolveThemeAttr(getTheme(), R.attr.theme_main_color));
        if(editMode) {
            String note = getString(R.string.periodic_accounting_edit_note, earliestReminder, latestReminder);
            SpannableString span = new SpannableString(note);
            // The fixed start offsets (5 here, 8 in create mode) and the end trims (0 here, 2 in
            // create mode) must match where the two placeholders sit in the string resources. If
            // the resource text changes, these numbers must change too, or setSpan colours the
            // wrong text or throws when an offset passes the end.
            span.setSpan(earliestSpan, 5, 5 + earliestReminder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(latestSpan, note.length() - latestReminder.length(), note.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mReminderTV.setText(span);
        } else {
            String note = getString(R.string.periodic_accounting_create_note, earliestReminder, latestReminder);
            SpannableString span = new SpannableString(note);
            span.setSpan(earliestSpan, 8, 8 + earliestReminder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            span.setSpan(latestSpan, note.length() - latestReminder.length() - 2, note.length() - 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mReminderTV.setText(span);
        }
    }

    @Override
    public void setPeriodDescription(String description) {
        // The description is also sent as the analytics label for the period choice.
        mPeriodDescription.setText(description);
        AnalyticsUtils.trackEventWithPage(this, "click", description, getString(R.string.periodic_accounting));
    }

    public void setOpsBarVisible(boolean visible) {
        if (visible) {
            mBottomOpsLayout.setVisibility(View.VISIBLE);
        } else {
            mBottomOpsLayout.setVisibility(View.GONE);
        }
    }

    public void setEditable(boolean editable) {
        // Read-only mode blocks the four row clicks and the remark and hides the complete button,
        // but it does not close an amount panel that is already open.
        if (editable) {
            mCategoryLayout.setClickable(true);
            mAmountLayout.setClickable(true);
            mPeriodLayout.setClickable(true);
            mStartDateLayout.setClickable(true);
            mRemarkET.setEnabled(true);
            mComplete.setVisibility(View.VISIBLE);
        } else {
            mCategoryLayout.setClickable(false);
            mAmountLayout.setClickable(false);
            mPeriodLayout.setClickable(false);
            mStartDateLayout.setClickable(false);
            mRemarkET.setEnabled(false);
            mComplete.setVisibility(View.GONE);
        }
    }

    public void showMessage(int messageId) {
        showToast(messageId);
    }

    @Override
    public void selectCategory() {
        // Passes the current category so the picker can mark it. The result comes back through
        // onActivityResult with request code 0x405 and is handled by the presenter.
        Intent intentToSelect = new Intent(this, SelectCategoryBottomActivity.class);
        intentToSelect.putExtra("category_code", this.categoryCode);
        startActivityForResult(intentToSelect, 0x405);
        overridePendingTransition(R.anim.slide_to_top_from_bottom, 0);
    }

    @Override
    public void showStartDatePicker() {
        // The sheet and its listener are created once and reused; a picked date goes to the
        // presenter, which is expected to call setStartDate.
        if(startDatePicker == null) {
            startDatePicker = new DatePickerSheet(this);
            startDatePicker.setListener(new DatePickerSheet.DateSelectListener() {
                @Override
                public void onDateSelected(String year, String month, String day) {
                    presenter.onStartDateSelected(year, month, day);
                }

                @Override
                public void onDateCancel() {

                }
            });
        }
        // setTomorrowAsDefault is called on every open, so the picker starts from that default
        // rather than from the current startDate.
        startDatePicker.dismiss();
        startDatePicker.setTomorrowAsDefault();
        startDatePicker.show();
    }

    @Override
    public void showPeriodPicker() {
        // Created once and reused; checkPosition marks the current periodType, which is still -1
        // before any choice.
        if (periodPickerDialog == null) {
            periodPickerDialog = new PeriodPickerBottomSheetDialog(this);
            periodPickerDialog.setListener(new PeriodPickerBottomSheetDialog.OnPeriodSelectedListener() {
                @Override
                public void onPeriodSelected(int index, String text) {
                    presenter.onPeriodSelected(index, text);
                }
            });
        }
        periodPickerDialog.checkPosition(periodType);
        periodPickerDialog.show();
    }

    @Override
    public void showAmountInput(boolean show) {
        // The system keyboard is closed before the panel is brought to the front, so only the
        // calculator keyboard shows.
        if(show) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mInput.getWindowToken(), 0);
            mInputLayout.setVisibility(View.VISIBLE);
            mInputLayout.bringToFront();
            // Whole multiples of 100 are filled with formatAmountTrimmed and other values with
            // formatYuan; for example 1200 takes the trimmed branch and 1250 the other one.
            if (amount % 100 == 0) {
                mInput.setText(MoneyUtils.formatAmountTrimmed(amount));
            } else {
                mInput.setText(MoneyUtils.formatYuan(amount));
            }
            mInput.requestFocus();
        } else if (mInputLayout.getVisibility() == View.VISIBLE) {
            mInputLayout.setVisibility(View.GONE);
            mInput.clearFocus();
            mInput.setText("");
        }
    }

    @Override
    public boolean isInputComplete() {
        // All four fields must differ from their "unset" defaults. Negative amounts never get here
        // because onConfirm refuses them.
        return !TextUtils.isEmpty(this.categoryCode) && this.amount != 0 && this.periodType != -1 && this.startDate != 0;
    }

    @Override
    public void setCompleteEnabled(boolean enable) {
        // Disabling only makes the button unclickable and greys it out; it stays visible.
        if(enable) {
            mComplete.setClickable(true);
            mComplete.setTextColor(ThemeUtils.resolveThemeAttr(getTheme(), R.attr.theme_main_color));
        } else {
            mComplete.setClickable(false);
            mComplete.setTextColor(ContextCompat.getColor(this, R.color.grey));
        }
    }


}
