/*
 * Lets the user enter an amount to deposit toward a wish, using a calculator-style on-screen
 * keyboard in place of the system one. The wish id from the arguments goes to a BudgetPresenter2,
 * which is told of every change to the amount field. The presenter drives the screen through the
 * PreferenceView callbacks: the target label, the offset text, the error line, the wave level, the
 * clear icon and the enabled look of the deposit button. Tapping the button reads the field as
 * cents and refuses zero or less; otherwise it asks the presenter to deposit, then finishes the
 * activity with a success result. Analytics events label each action with a title built from the
 * wish id.
 */
package com.dranevex.savingplus.fragment;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.presenter.TextContract;
import com.dranevex.savingplus.presenter2.BudgetPresenter2;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.util.SimpleTextWatcher;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.view.PreferenceView;
import com.dranevex.savingplus.widget.CustomKeyBoard;
import com.dranevex.savingplus.widget.RimTextView;
import com.dranevex.savingplus.widget.WaveView;
import com.dranevex.savingplus.widget2.CalculatorKeyboardListener;

public class WishTopUpFragment extends BaseFragment implements PreferenceView {

    @BindView(R.id.wish_top_up)
    RimTextView mWishTopUp;
    @BindView(R.id.wish_top_up_amount_offset)
    TextView mWishAmountOffset;
    @BindView(R.id.wish_top_up_clear)
    ImageView mWishAmountClear;
    @BindView(R.id.wish_top_up_et)
    EditText mWishEt;
    @BindView(R.id.wish_top_up_error)
    TextView mWishError;
    @BindView(R.id.wish_top_up_target)
    TextView mWishTargetAmount;
    @BindView(R.id.keyboard_view)
    CustomKeyBoard mCustomKeyBoardView;
    @BindView(R.id.wish_top_up_wave)
    WaveView mWaveView;

    /**
     * Created in onCreateView and used by the text watcher and by onClick.
     */
    private TextContract presenter;
    private Unbinder unbinder;
    /**
     * Analytics label for every event on this screen, set once in onCreateView.
     */
    private String title;

    @Override
    Listener getPresenter() {
        return null;
    }

    /**
     * The id is the only argument and is read back in onCreateView.
     */
    public static WishTopUpFragment newInstance(String id) {
        final Bundle args = new Bundle();
        args.putString("id", id);
        WishTopUpFragment fragment = new WishTopUpFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_wish_top_up, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        // A missing id becomes an empty string, so the title is just the prefix with nothing after
        // the dash.
        String id = getArguments().getString("id", "");
        title = "愿望存款-" + id;
        // Binding comes first: the presenter gets this fragment as its view, so bound fields must
        // exist before it can be called.
        presenter = new BudgetPresenter2(this);
        presenter.setText(id);
        mWishEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Fires on every edit, including the "0" written in onViewCreated and clearInput.
                presenter.onAmountChanged();
            }
        });
        // One Keyboard instance is kept so onButtonTextChanged can edit its key labels later.
        final Keyboard keyboard = new Keyboard(getContext(), R.xml.custom_keyboard);
        mCustomKeyBoardView.setKeyboard(keyboard);
        mCustomKeyBoardView.setOnKeyboardActionListener(new CalculatorKeyboardListener(mWishEt, 7) {
            @Override
            public void onConfirm() {
                mCustomKeyBoardView.setVisibility(View.GONE);
                AnalyticsUtils.trackEventWithLabelRes(getContext(), "click",
                        R.string.keyboard_tracking_confirm, title);
            }

            @Override
            public void onButtonTextChanged(int primaryCode, String label) {
                // Relabels only the first key whose primary code matches, then sets the keyboard
                // again so the view redraws; with no match nothing changes.
                for (Keyboard.Key key : keyboard.getKeys()) {
                    if (key.codes[0] == primaryCode) {
                        key.label = label;
                        mCustomKeyBoardView.setKeyboard(keyboard);
                        break;
                    }
                }
            }

            @Override
            protected void onEvaluate(String evaluationString) {
                AnalyticsUtils.trackEventWithLabelRes(getContext(), "click",
                        R.string.keyboard_tracking_equal, title);
            }

            @Override
            protected void onSymbolRefused(String symbol) {
                showToastRes(R.string.keyboard_invalid_input);
            }

            @Override
            protected void onDeleteChanged(String symbol, String draft) {
                AnalyticsUtils.trackEventWithLabelRes(getContext(), "click",
                        R.string.keyboard_tracking_delete, title);
            }
        });

        mWaveView.setWaveColor(
                ThemeUtils.resolveThemeAttr(getContext().getTheme(), R.attr.theme_budget_wave_color));
        mWaveView.setArcBottomVisible(false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setText triggers the watcher, and so the presenter, before setEnabled runs, so the
        // button starts disabled whatever the presenter decided for "0".
        mWishEt.setText("0");
        setEnabled(false);
    }

    @Override
    public void setDisplayName(String name) {
        // Whatever its name, this writes the target amount label.
        mWishTargetAmount.setText(name);
    }

    @Override
    public void setInterval(long interval) {
        mWishAmountOffset.setText(getString(R.string.wish_top_up_amount_offset_formatter, interval));
    }

    @Override
    public void setEnabled(boolean enabled) {
        mWishTopUp.setClickable(enabled);
        // Text, full percentage and text size are reset on every call; only the colours depend on
        // enabled.
        mWishTopUp.setText("存").setPercentageQuiet(100).setTextSizeRes(R.dimen.font_30);
        if (enabled) {
            mWishTopUp
                    .setFillColor(ContextCompat.getColor(getContext(), R.color.dark_yellow))
                    .setProgressColor(ContextCompat.getColor(getContext(), R.color.orange))
                    .setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        } else {
            mWishTopUp
                    .setFillColor(RimTextView.COLOR_GRAY_PALE)
                    .setProgressColor(RimTextView.COLOR_GRAY_LIGHT)
                    .setTextColor(RimTextView.COLOR_GRAY_MID);
        }
        // One refresh after the chained setters applies them together.
        mWishTopUp.refresh();
    }

    @Override
    public void setVisible(boolean isVisible) {
        // The error and the offset share a spot; INVISIBLE rather than GONE keeps the hidden one's
        // space so the layout does not shift.
        if (isVisible) {
            mWishError.setVisibility(View.VISIBLE);
            mWishAmountOffset.setVisibility(View.INVISIBLE);
        } else {
            mWishError.setVisibility(View.INVISIBLE);
            mWishAmountOffset.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public String getDisplayName() {
        // Returns the raw text of the amount field, which onClick parses to cents.
        return mWishEt.getText().toString();
    }

    @Override
    public void setMode(int mode) {
        // The presenter's mode value sets the wave level.
        mWaveView.setValue(mode);
    }

    @OnClick({R.id.wish_top_up, R.id.wish_top_up_clear, R.id.wish_top_up_et, R.id.wish_top_up_pig, R.id.wish_top_up_card})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wish_top_up:
                // The starting "0" parses to 0 cents and takes the toast branch, so a deposit
                // needs a positive entry.
                long amount = MoneyUtils.parseToCents(this.getDisplayName());
                if (amount <= 0) {
                    showToastRes(R.string.keyboard_non_minus_input);
                } else {
                    presenter.deposit();
                    AnalyticsUtils.trackEventWithPage(getContext(), "click", "存", title);
                    // RESULT_OK lets the calling screen know a deposit was requested before this
                    // screen closes.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
                break;

            case R.id.wish_top_up_clear:
                clearInput();
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "清空", title);
                break;

            // Tapping the pig or card area only hides the custom keyboard.
            case R.id.wish_top_up_pig:
            case R.id.wish_top_up_card:
                mCustomKeyBoardView.setVisibility(View.GONE);
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "隐藏键盘", title);
                break;

            // Hides the system soft keyboard for the field, then shows the custom one and raises
            // it above its siblings so it is drawn on top.
            case R.id.wish_top_up_et:
                ((InputMethodManager) getContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(v.getWindowToken(), 0);
                mCustomKeyBoardView.setVisibility(View.VISIBLE);
                mCustomKeyBoardView.bringToFront();
                AnalyticsUtils.trackEventWithPage(getContext(), "click", "编辑存款金额", title);

                break;
        }
    }

    public void clearInput() {
        // Resets to "0" rather than empty, so the text watcher notifies the presenter of a zero
        // amount.
        mWishEt.setText("0");
    }

    @Override
    public void setChecked(boolean checked) {
        if (checked) {
            // The presenter's checked flag shows or removes the clear icon; GONE also drops its
            // space.
            mWishAmountClear.setVisibility(View.VISIBLE);
        } else {
            mWishAmountClear.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }
}
