/*
 * Lets the user enter a budget amount on a custom calculator keyboard and pick a clear day from a
 * horizontal strip of day labels. Both panels start hidden and slide in or out when their rows are
 * tapped. The presenter owns the values: the fragment reads and writes text through the
 * BudgetConfigView methods, and the single menu item saves and closes the activity. onViewCreated
 * runs before onActivityCreated, so the strip is built with the presenter the activity set;
 * onActivityCreated then replaces it with a new one.
 */
package com.dranevex.savingplus.fragment;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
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

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.contract.BudgetConfigPresenter;
import com.dranevex.savingplus.contract.BudgetConfigView;
import com.dranevex.savingplus.presenter.BudgetConfigPresenterImpl;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.widget2.CalculatorKeyboardListener;
import com.dranevex.savingplus.widget.CustomKeyBoard;

public class BudgetConfigFragment extends BaseFragment implements BudgetConfigView {
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.keyboard_view)
    CustomKeyBoard keyboardView;
    @BindView(R.id.tv_clear_day)
    TextView tvClearDay;
    @BindView(R.id.ll_container)
    LinearLayout llContainer;
    @BindView(R.id.scrollView)
    HorizontalScrollView scrollView;

    private Unbinder unbinder;

    BudgetConfigPresenter presenter;

    public static BudgetConfigFragment newInstance() {
        return new BudgetConfigFragment();
    }

    @Override
    Listener getPresenter() {
        return presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_budget_config, container, false);
        unbinder = ButterKnife.bind(this, view);

        Keyboard keyboard = new Keyboard(getContext(), R.xml.custom_keyboard);
        keyboardView.setKeyboard(keyboard);
        // The listener writes key input into etInput and is given 7 as its maxDigits.
        keyboardView.setOnKeyboardActionListener(new KeyboardActionListener(this, etInput, 7));
        // Posted so it runs after layout, when getHeight returns the measured height used as the
        // hidden offset.
        keyboardView.post(new KeyboardInitTask(this));

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final String[] days = presenter.getClearDays();
        TextView dayView;

        scrollView.setHorizontalScrollBarEnabled(false);
        int selectedColor = getResources().getColor(R.color.dark_grey);

        // One centred square label is added per day, in the presenter's array order, so child
        // index i stands for day i + 1.
        for (int i = 0; i < days.length; i++) {
            dayView = new TextView(getContext());
            dayView.setText(days[i]);
            dayView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.font_14));
            dayView.setTextColor(getResources().getColor(R.color.dark_grey));
            int size = getResources().getDimensionPixelSize(R.dimen.dimen_30);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size, size);
            dayView.setLayoutParams(params);
            dayView.setTextColor(selectedColor);
            dayView.setGravity(Gravity.CENTER);
            llContainer.addView(dayView);

            dayView.setOnClickListener(new ClearDayClickListener(this));
        }
        // Highlights the stored day by simulating a click; a stored day of 5 clicks child 4.
        // getClearDay must be within 1 to days.length, or getChildAt returns null.
        llContainer.getChildAt(presenter.getClearDay() - 1).performClick();

        // Posted for the same reason as the keyboard task: the strip's measured height is only
        // known after layout.
        scrollView.post(new ScrollInitTask(this));
    }

    public void setPresenter(BudgetConfigPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; the bound view fields must not be used after this.
        unbinder.unbind();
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

    @OnClick({R.id.et_input, R.id.fl_input, R.id.fl_clear_day})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.et_input:
                // 没有break
            case R.id.fl_input:
                // The current visibility, not the translation, decides the direction. A visible
                // keyboard slides down by its height and is then hidden; otherwise it is shown and
                // slides to offset 0.
                if (keyboardView.getVisibility() == View.VISIBLE) {
                    ViewCompat.animate(keyboardView).translationY(keyboardView.getHeight())
                            .setDuration(300L).setListener(new KeyboardHideListener(this)).start();
                } else {
                    ViewCompat.animate(keyboardView).translationY(0.0F)
                            .setDuration(300L).setListener(new KeyboardShowListener(this)).start();
                }
                // The system soft keyboard is dismissed on every tap so that only the custom
                // keyboard edits the field.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etInput.getWindowToken(), 0);
                break;
            case R.id.fl_clear_day:
                // The day strip hides by sliding up by its own height and shows by sliding back to
                // 0.
                if (scrollView.getVisibility() == View.VISIBLE) {
                    ViewCompat.animate(scrollView).translationY(-scrollView.getHeight())
                            .setDuration(300L).setListener(new ClearDayHideListener(this)).start();
                } else {
                    ViewCompat.animate(scrollView).translationY(0.0F)
                            .setDuration(300L).setListener(new ClearDayShowListener(this)).start();
                }
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_one_item, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.item_one:
                // The budget is saved before finish closes the hosting activity.
                presenter.saveBudget();
                getActivity().finish();
                break;
            default:result = super.onOptionsItemSelected(item);break;
        }
        return result;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Replaces the presenter attached by the activity, before the base class's
        // onActivityCreated runs.
        setPresenter(new BudgetConfigPresenterImpl(this));
        super.onActivityCreated(savedInstanceState);

        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.config_budget);

        // Keeps the system soft keyboard hidden when the window gains focus, because the custom
        // keyboard handles input.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Adapts the calculator key handling to this screen. Confirming hides the keyboard, a label
     * change is written into the matching key, and a refused symbol shows a toast. Deletions and
     * evaluations need nothing extra.
     */
    private static class KeyboardActionListener extends CalculatorKeyboardListener {
        private final BudgetConfigFragment fragment;

        KeyboardActionListener(BudgetConfigFragment fragment, EditText inputField, int maxDigits) {
            super(inputField, maxDigits);
            this.fragment = fragment;
        }

        @Override
        protected void onConfirm() {
            // Hides the keyboard at once without animation; the next tap on the input rows takes
            // the show branch.
            fragment.keyboardView.setVisibility(View.GONE);
        }

        @Override
        protected void onButtonTextChanged(int keyCode, String label) {
            Keyboard keyboard = fragment.keyboardView.getKeyboard();
            for (Keyboard.Key key : keyboard.getKeys()) {
                // Only the first matching key gets the new label; setKeyboard redraws it.
                if (key.codes[0] == keyCode) {
                    key.label = label;
                    fragment.keyboardView.setKeyboard(keyboard);
                    break;
                }
            }
        }

        @Override
        protected void onSymbolRefused(String symbol) {
            fragment.showToastRes(R.string.keyboard_invalid_input);
        }

        @Override
        protected void onDeleteChanged(String before, String occurText) {
        }

        @Override
        protected void onEvaluate(String expression) {
        }
    }

    /**
     * Starts the keyboard gone and shifted down by its own height, the state the show animation
     * brings it back from.
     */
    private static class KeyboardInitTask implements Runnable {
        private final BudgetConfigFragment fragment;

        KeyboardInitTask(BudgetConfigFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.keyboardView.setVisibility(View.GONE);
            fragment.keyboardView.setTranslationY(fragment.keyboardView.getHeight());
        }
    }

    /**
     * Starts the day strip gone and shifted up by its own height.
     */
    private static class ScrollInitTask implements Runnable {
        private final BudgetConfigFragment fragment;

        ScrollInitTask(BudgetConfigFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            fragment.scrollView.setVisibility(View.GONE);
            fragment.scrollView.setTranslationY(-fragment.scrollView.getHeight());
        }
    }

    /**
     * Moves the highlight from the stored clear day to the clicked one and stores the clicked day
     * (the child index plus one).
     */
    private static class ClearDayClickListener implements View.OnClickListener {
        private final BudgetConfigFragment fragment;

        ClearDayClickListener(BudgetConfigFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // The old day is read before setClearDay overwrites it. On the first click from
            // onViewCreated, old and v are the same view, so it is cleared and then highlighted
            // again.
            TextView old = (TextView) fragment.llContainer.getChildAt(fragment.presenter.getClearDay() - 1);
            if (old != null) {
                old.setBackground(null);
                old.setTextColor(fragment.getResources().getColor(R.color.dark_grey));
            }
            ShapeDrawable selectedBackground = new ShapeDrawable(new OvalShape());
            // The oval fill takes its colour from the current theme's
            // theme_budget_config_text_color attribute.
            selectedBackground.getPaint().setColor(ThemeUtils.resolveThemeAttr(fragment.getContext().getTheme(), R.attr.theme_budget_config_text_color));
            v.setBackground(selectedBackground);
            ((TextView) v).setTextColor(fragment.getResources().getColor(R.color.white));
            // Child index 0 is stored as day 1.
            fragment.presenter.setClearDay(fragment.llContainer.indexOfChild(v) + 1);
        }
    }

    /**
     * A finished or cancelled hide leaves the keyboard gone and offset by its height, so the next
     * show animation starts off-screen.
     */
    private static class KeyboardHideListener implements ViewPropertyAnimatorListener {
        private final BudgetConfigFragment fragment;

        KeyboardHideListener(BudgetConfigFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            view.setVisibility(View.GONE);
            view.setTranslationY(fragment.keyboardView.getHeight());
        }

        @Override
        public void onAnimationCancel(View view) {
            onAnimationEnd(view);
        }
    }

    /**
     * Makes the keyboard visible as the slide-in starts; a finished or cancelled slide snaps it to
     * offset 0.
     */
    private static class KeyboardShowListener implements ViewPropertyAnimatorListener {
        private final BudgetConfigFragment fragment;

        KeyboardShowListener(BudgetConfigFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationStart(View view) {
            fragment.keyboardView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(View view) {
            view.setTranslationY(0.0F);
        }

        @Override
        public void onAnimationCancel(View view) {
            view.setTranslationY(0.0F);
        }
    }

    /**
     * Works like the keyboard hide but leaves the strip INVISIBLE, so it keeps its layout space
     * while shifted up by its height.
     */
    private static class ClearDayHideListener implements ViewPropertyAnimatorListener {
        private final BudgetConfigFragment fragment;

        ClearDayHideListener(BudgetConfigFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationStart(View view) {
        }

        @Override
        public void onAnimationEnd(View view) {
            view.setVisibility(View.INVISIBLE);
            view.setTranslationY(-fragment.scrollView.getHeight());
        }

        @Override
        public void onAnimationCancel(View view) {
            onAnimationEnd(view);
        }
    }

    /**
     * Makes the strip visible as its slide-down starts; a finished or cancelled slide snaps it to
     * offset 0.
     */
    private static class ClearDayShowListener implements ViewPropertyAnimatorListener {
        private final BudgetConfigFragment fragment;

        ClearDayShowListener(BudgetConfigFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onAnimationStart(View view) {
            fragment.scrollView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(View view) {
            view.setTranslationY(0.0F);
        }

        @Override
        public void onAnimationCancel(View view) {
            view.setTranslationY(0.0F);
        }
    }
}
