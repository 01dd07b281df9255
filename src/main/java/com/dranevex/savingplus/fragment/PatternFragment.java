/*
 * Hosts a gesture-lock screen that either records a new pattern or checks a drawn one against the
 * saved pattern, depending on a mode integer passed through newInstance. The GesturePatternView
 * reports strokes to this fragment, which checks them through SecuritySettings or through the
 * gesture presenter created in onCreateView. The GestureView methods here set the nickname, status
 * text, display mode and visible options, and clear the pattern after a delay. Outcomes either end
 * the host activity with RESULT_OK, send the user to LoginActivity, or post a fingerprint request
 * to an EventBus supplied through onEvent.
 */
package com.dranevex.savingplus.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.gesturelock.GesturePatternView;
import com.dranevex.gesturelock.GesturePatternView.Cell;
import com.dranevex.gesturelock.GesturePatternView.DisplayMode;
import com.dranevex.gesturelock.GesturePatternView.OnPatternListener;
import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.LoginActivity;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.presenter.GesturePresenter;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.SecuritySettings;
import com.dranevex.savingplus.view.GestureView;

import java.util.List;

public class PatternFragment extends BaseFragment implements OnPatternListener, GestureView {

    /**
     * This is the Bundle key for the mode; newInstance writes it and onAttach reads it.
     */
    private static final String ARG_PATTERN_TYPE = "argument_pattern_type";
    private EventBus presenter;
    private GesturePresenter gestureHelper;
    @BindView(R.id.pattern_forget)
    TextView mForget;
    @BindView(R.id.pattern_gesture_view)
    GesturePatternView mGesturePatternView;
    @BindView(R.id.pattern_input_error)
    TextView mInputError;
    @BindView(R.id.pattern_user_nickname)
    TextView mNickname;
    @BindView(R.id.pattern_bottom_layout)
    LinearLayout mBottomLayout;
    @BindView(R.id.pattern_fingerprint_layout)
    FrameLayout mFingerprintLayout;

    // 0: create a new pattern, 1: verify to unlock, 2: verify before turning the lock off
    private int patternType = 1;

    private Unbinder unbinder;

    /**
     * Message 0 clears the drawn pattern. The null check covers a message delivered after
     * onDestroyView, when unbinding has cleared the bound view.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0) {
                if (mGesturePatternView != null) {
                    mGesturePatternView.clearPattern();
                }
                return true;
            }
            return false;
        }
    });

    public PatternFragment() {
    }

    public static PatternFragment newInstance(int patternType) {
        Bundle args = new Bundle();
        args.putInt(ARG_PATTERN_TYPE, patternType);
        PatternFragment fragment = new PatternFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The mode is read here so it is set before onCreateView runs; a missing key falls back to
        // 1.
        patternType = getArguments().getInt(ARG_PATTERN_TYPE, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pattern, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The presenter2 implementation is created with this fragment as its view and initialized
        // before any stroke can arrive, because the pattern listener is attached only afterwards.
        gestureHelper = new com.dranevex.savingplus.presenter2.GesturePresenter(this);
        gestureHelper.init();
        mGesturePatternView.setOnPatternListener(this);
        return view;
    }

    @Override
    Listener getPresenter() {
        return null;
    }

    @Override
    public void showNickname(String nickname) {
        mNickname.setText(nickname);
    }

    @Override
    public void showStatus(int colorId, int resId, Object... objects) {
        // resId is a format string filled with objects, and colorId is a color resource resolved
        // for the current context.
        mInputError.setTextColor(ContextCompat.getColor(getContext(), colorId));
        mInputError.setText(getString(resId, objects));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result, including those of the LoginActivity launches, is passed on to the helper
        // unchanged.
        gestureHelper.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.pattern_forget, R.id.pattern_fingerprint})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pattern_forget:
                startActivityForResult(new Intent(getContext(), LoginActivity.class), 1010);
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.pattern_forget,
                        R.string.security_pattern_text);
                break;
            case R.id.pattern_fingerprint:
                // onEvent must have supplied the EventBus before this tap, because presenter is
                // only set there.
                presenter.post("fingerprint_unlock");
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.security_fingerprint_text,
                        R.string.security_pattern_text);
                break;
        }
    }

    @Override
    public void onEvent(EventBus presenter) {
        this.presenter = presenter;
    }

    public void resetDisplayMode() {
        gestureHelper.resetDisplayMode();
    }

    @Override
    public void onPatternStart(List<Cell> pattern) {

    }

    @Override
    public void onPatternComplete(List<Cell> pattern) {
        // In modes 1 and 2 the drawn pattern is serialized and compared with the saved one, and
        // the result goes to onUnlockPatternChecked.
        if (patternType == 1) {
            if (SecuritySettings.getSavedPattern().equals(SecuritySettings.serializePattern(pattern))) {
                gestureHelper.onUnlockPatternChecked(true);
            } else {
                gestureHelper.onUnlockPatternChecked(false);
            }
        } else if (patternType == 0) {
            // In creation mode, checkPattern decides whether the new pattern is accepted. On true
            // the user is told and showSuccess closes the activity with RESULT_OK; otherwise
            // nothing happens here.
            if (gestureHelper.checkPattern(pattern)) {
                showToastRes(R.string.security_pattern_created_successfully);
                showSuccess();
            }
        } else if (patternType == 2) {
            if (SecuritySettings.getSavedPattern().equals(SecuritySettings.serializePattern(pattern))) {
                gestureHelper.onUnlockPatternChecked(true);
            } else {
                gestureHelper.onUnlockPatternChecked(false);
            }
        }
    }

    @Override
    public void onPatternReset() {
        resetDisplayMode();
    }

    @Override
    public void onTooManyWrongPatterns() {
        // Too many failures while unlocking send the user to log in again. In mode 2 the activity
        // closes and a toast is shown. Mode 0 has no handling here.
        if (patternType == 1) {
            showToastRes(R.string.security_pattern_too_much_wrong_inputs_when_verify);
            gotoLogin();
        } else if (patternType == 2) {
            getActivity().finish();
            showToastRes(R.string.security_pattern_unclosed_when_close);
        }
    }

    @Override
    public void showSuccess() {
        // RESULT_OK tells the caller that started this activity for a result that the pattern step
        // succeeded.
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    @Override
    public void setDisplayMode(DisplayMode displayMode) {
        mGesturePatternView.setDisplayMode(displayMode);
    }

    @Override
    public void setupOptions() {
        // The bottom options are hidden only in mode 0.
        if (patternType == 0) {
            mBottomLayout.setVisibility(View.GONE);
        } else {
            mBottomLayout.setVisibility(View.VISIBLE);
        }

        // The fingerprint option is offered only in mode 1, and only if the hardware exists and a
        // fingerprint is set up.
        if (SecuritySettings.isFingerprintHardwareAvailable(getContext()) && SecuritySettings.isFingerprintSet()
                && patternType == 1) {
            mFingerprintLayout.setVisibility(View.VISIBLE);
        } else {
            mFingerprintLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views, which is why the handler checks mGesturePatternView
        // before clearing.
        unbinder.unbind();
    }

    @Override
    public void clearPattern() {
        // The drawn pattern stays on screen for 300 ms before message 0 clears it.
        handler.sendEmptyMessageDelayed(0, 300);
    }

    public void gotoLogin() {
        // This opens the same LoginActivity as the forget link, but with request code 1021 rather
        // than 1010, so the two launches reach onActivityResult with different request codes.
        startActivityForResult(new Intent(getContext(), LoginActivity.class), 1021);
    }

}
