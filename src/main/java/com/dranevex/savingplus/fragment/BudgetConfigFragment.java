package com.dranevex.savingplus.fragment;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dranevex.savingplus.BasePresenter;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.contract.BudgetConfigPresenter;
import com.dranevex.savingplus.contract.BudgetConfigView;
import com.dranevex.savingplus.presenter.BudgetConfigPresenterImpl;
import com.dranevex.savingplus.widget.CustomKeyBoard;

/**
 * Budget setup with a custom number keyboard and a horizontal strip of clear days. The presenter
 * must be set before the view is created, because onViewCreated reads it.
 */
public class BudgetConfigFragment extends BaseFragment implements BudgetConfigView {
    @Bind(R.id.et_input)
    EditText etInput;
    @Bind(R.id.keyboard_view)
    CustomKeyBoard keyboardView;
    @Bind(R.id.tv_clear_day)
    TextView tvClearDay;
    @Bind(R.id.ll_container)
    LinearLayout llContainer;
    @Bind(R.id.scrollView)
    HorizontalScrollView scrollView;

    BudgetConfigPresenter presenter;

    public static BudgetConfigFragment newInstance() {
        return new BudgetConfigFragment();
    }

    @Override
    BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_budget_config, container, false);
        ButterKnife.bind(this, view);

        // Amounts come from this custom keyboard; the system soft keyboard is kept hidden by the
        // soft input mode and in onClick.
        Keyboard keyboard = new Keyboard(c(), R.xml.custom_keyboard);
        keyboardView.setKeyboard(keyboard);
        keyboardView.setOnKeyboardActionListener(new KeyboardActionListener(this, etInput, 7));
        keyboardView.post(new KeyboardInitTask(this));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final String[] days = presenter.getClearDays();
        TextView dayView;

        scrollView.setHorizontalScrollBarEnabled(false);
        int selectedColor = e().getColor(R.color.dark_grey);

        // One square TextView per day, in the order the presenter returns them.
        for (int i = 0; i < days.length; i++) {
            dayView = new TextView(c());
            dayView.setText(days[i]);
            dayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, c().getResources().getDimensionPixelSize(R.dimen.font_14));
            dayView.setTextColor(e().getColor(R.color.dark_grey));
            int size = e().getDimensionPixelSize(R.dimen.dimen_30);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
            dayView.setLayoutParams(params);
            dayView.setTextColor(selectedColor);
            dayView.setGravity(Gravity.CENTER);
            llContainer.addView(dayView);

            dayView.setOnClickListener(new ClearDayClickListener(this));
        }
        // getClearDay is one-based, so day 1 clicks child 0. It must be between 1 and days.length,
        // or getChildAt returns null.
        llContainer.getChildAt(presenter.getClearDay() - 1).performClick();

        // Posted so it runs on a later UI pass, after the day views just added can be laid out.
        scrollView.post(new ScrollInitTask(this));
    }

    public void setPresenter(BudgetConfigPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void o() {
        super.o();
        ButterKnife.unbind(this);
    }

    @Override
    public String getInputText() {
        return etInput.getText().toString();
    }

    @Override
    public void setInputText(String text) {
        etInput.setText(text);
    }

    @Override
    public void setClearDayText(String day) {
        tvClearDay.setText(day);
    }

    /**
     * et_input falls through to fl_input, so tapping either toggles the custom keyboard.
     */
    @OnClick({R.id.et_input, R.id.fl_input, R.id.fl_clear_day})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_input:
                // 没有break
            case R.id.fl_input:
                // Visibility picks the direction: a visible keyboard is animated using its own
                // height with KeyboardHideListener, and a hidden one toward 0 with
                // KeyboardShowListener.
                if (keyboardView.getVisibility() == View.VISIBLE) {
                    ViewCompat.r(keyboardView).c(keyboardView.getHeight())
                            .a(300L).a(new KeyboardHideListener(this)).c();
                } else {
                    ViewCompat.r(keyboardView).c(0.0F)
                            .a(300L).a(new KeyboardShowListener(this)).c();
                }
                InputMethodManager imm = (InputMethodManager) c().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Dismisses the system soft keyboard on every toggle so it never shows alongside
                // the custom one.
                imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                break;
            case R.id.fl_clear_day:
                if (scrollView.getVisibility() == View.VISIBLE) {
                    // The day strip uses its negative height, the opposite sign from the keyboard.
                    ViewCompat.r(scrollView).c(-scrollView.getHeight())
                            .a(300L).a(new ClearDayHideListener(this)).c();
                } else {
                    ViewCompat.r(scrollView).c(0.0F)
                            .a(300L).a(new ClearDayShowListener(this)).c();
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_one_item, menu);
    }

    @Override
    public boolean a(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.item_one:
                // The budget is saved before the activity finishes. Only item_one is consumed
                // here; everything else goes to super.
                presenter.saveBudget();
                d().finish();
                break;
            default:result = super.a(item);break;
        }
        return result;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        // This replaces any presenter given through setPresenter. It is assigned before the super
        // call.
        setPresenter(new BudgetConfigPresenterImpl(this));
        super.d(savedInstanceState);

        b(true);
        d().setTitle(R.string.config_budget);

        // Keeps the system soft keyboard closed when the screen opens, since input comes from the
        // custom keyboard.
        d().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }
}
