/*
 * Drives a fingerprint unlock or enrolment screen: onCreate reads the pattern flag and unlock type
 * from the arguments, onCreateView builds a presenter that prepares the key store, and the
 * presenter then drives the screen through the RecordView callbacks. Listening for a fingerprint
 * starts in onResume only after canAuthenticate has confirmed the USE_FINGERPRINT permission and
 * an enrolled fingerprint, and it stops in onPause. A missing permission is requested with code
 * 1018 and retried in onRequestPermissionsResult. Success through the fingerprint or the account
 * login sets RESULT_OK and finishes the host activity; the dialogs for an unsecured device, no
 * enrolled fingerprint or a refused permission also end by finishing it.
 */
package com.dranevex.savingplus.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.LoginActivity;
import com.dranevex.savingplus.event.EventBus;
import com.dranevex.savingplus.presenter.FingerprintPresenter;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.view.RecordView;

@TargetApi(Build.VERSION_CODES.M)
public class FingerprintFragment extends BaseFragment implements RecordView {
    @BindView(R.id.fingerprint_account) TextView mAccountUnlock;
    @BindView(R.id.fingerprint_user_nickname) TextView mNickname;
    @BindView(R.id.fingerprint_error) TextView mError;
    @BindView(R.id.fingerprint_pattern_layout) FrameLayout mPatternLayout;
    @BindView(R.id.fingerprint_account_layout) FrameLayout mAccountLayout;

    private Unbinder unbinder;
    private FingerprintPresenter presenter;
    /**
     * Read from the arguments in onCreate; decides whether showUnlockOptions shows the pattern
     * option.
     */
    private boolean showPattern = false;
    // type 3 offers unlocking through the account login, type 5 registers a fingerprint
    private int fingerprintType = 3;


    /**
     * Supplied through onEvent; onClick posts "pattern_unlock" to it, so the bus has to arrive
     * before the pattern option is tapped.
     */
    private EventBus actionHandler;

    @Override
    Listener getPresenter() {
        return null;
    }

    /**
     * Stores both values under the keys onCreate reads back, so newInstance(true, 5) gives a
     * screen that shows the pattern option and toasts on success.
     */
    public static FingerprintFragment newInstance(boolean showPattern, int type) {
        Bundle args = new Bundle();
        args.putBoolean("parameter_show_pattern", showPattern);
        args.putInt("argument_fingerprint_type", type);
        FingerprintFragment fragment = new FingerprintFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fingerprint, container, false);
        unbinder = ButterKnife.bind(this, view);
        // Created for each new view, and the key store is initialised at the same time, before
        // onViewCreated and onResume use the presenter.
        presenter = new com.dranevex.savingplus.presenter2.FingerprintPresenter(this, getActivity());
        presenter.initKeyStore();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments being set, as newInstance does; the defaults apply only to missing
        // keys.
        showPattern = getArguments().getBoolean("parameter_show_pattern", false);
        fingerprintType = getArguments().getInt("argument_fingerprint_type", 3);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.showIntro();
        // The intro is shown first, then this alert if the device is not secure; its buttons lead
        // to the security settings or close the activity.
        if (!presenter.isDeviceSecure()) {
            showAlert(R.string.security_fingerprint_keyguard_unsecure);
        }
    }

    @Override
    public void showUnlockOptions() {
        // Type 3 shows the account login option; any other type, such as 5, hides it.
        if (fingerprintType == 3)
            mAccountLayout.setVisibility(View.VISIBLE);
        else
            mAccountLayout.setVisibility(View.GONE);
        if (showPattern)
            mPatternLayout.setVisibility(View.VISIBLE);
        else
            mPatternLayout.setVisibility(View.GONE);
    }

    @Override
    public void showNickname(String nickname) {
        mNickname.setText(nickname);
    }

    @Override
    public void showStatus(int textColor, int res) {
        if (mError != null) {
            // textColor is a color resource id resolved against the context, and res is a string
            // resource id.
            mError.setTextColor(ContextCompat.getColor(getContext(), textColor));
            mError.setText(res);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 1018, the one canAuthenticate requests with, is handled; other codes are
        // ignored.
        switch (requestCode) {
            // fingerprint permission request
            case 1018:
                // An empty grantResults, as when the request is interrupted, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Goes through canAuthenticate again so the enrolment check and prepareKey run
                    // before listening; a SecurityException from startListening is shown as a
                    // denied permission.
                    if (canAuthenticate())
                        try {
                            presenter.startListening();
                        } catch (SecurityException se) {
                            showPermissionDenied();
                        }
                } else {
                    showPermissionDenied();
                }
                break;
        }
    }

    @Override
    public void onAuthSucceeded() {
        // Only the enrolment type gets a toast; both types then report RESULT_OK and close.
        if(fingerprintType == 5)
            showToastRes(R.string.security_fingerprint_created_successfully);
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * Returns true only when the permission is granted and a fingerprint is enrolled, after
     * prepareKey has run. With no fingerprint enrolled it shows the alert and returns false;
     * without the permission it starts the 1018 request and returns false, leaving the retry to
     * onRequestPermissionsResult.
     */
    private boolean canAuthenticate(){
        boolean can  = false;
        if(NavigationHelper.hasPermission(getContext(), Manifest.permission.USE_FINGERPRINT)) {
            if (!presenter.hasFingerprints())
                showAlert(R.string.security_fingerprint_unenrolled);
            else {
                presenter.prepareKey();
                can = true;
            }
        } else
            requestPermissions(new String[]{Manifest.permission.USE_FINGERPRINT}, 1018);
        return can;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume and pairs with stopListening in onPause.
        if (canAuthenticate())
            try {
                presenter.startListening();
            } catch (SecurityException se) {
                showPermissionDenied();
            }
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stopListening();
    }

    @Override
    public void onAccountVerified() {
        getActivity().setResult(Activity.RESULT_OK);
        getActivity().finish();
    }

    /**
     * The pattern option hands control to the listener on the bus; the account option opens
     * LoginActivity with request code 1010, whose result comes back through onActivityResult.
     */
    @OnClick({R.id.fingerprint_pattern, R.id.fingerprint_account})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fingerprint_pattern:
                actionHandler.post("pattern_unlock");
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.security_pattern_text, R.string.security_fingerprint_text);
                break;
            case R.id.fingerprint_account:
                startActivityForResult(new Intent(getContext(), LoginActivity.class), 1010);
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.security_fingerprint_account_unlock, R.string.security_fingerprint_text);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result, including 1010 from the account login, goes to the presenter
        // without filtering.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    private void showPermissionDenied() {
        // Not cancelable, so the user must press confirm, which finishes the activity.
        new AlertDialog.Builder(getContext()).setCancelable(false).setMessage(R.string.security_fingerprint_permission_denied)
                .setPositiveButton(R.string.confirm, finishListener).show();
    }

    private void showAlert(int msg) {
        // Also not cancelable: confirm opens the security settings and cancel finishes the
        // activity.
        new AlertDialog.Builder(getContext()).setCancelable(false).setMessage(msg).setPositiveButton(R.string.confirm, settingsListener).setNegativeButton(R.string.cancel, finishListener).show();
    }

    private DialogInterface.OnClickListener settingsListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens the system security settings if an activity can handle the intent, and shows a
            // toast otherwise; the host activity finishes in both cases.
            Intent intent = new Intent(Settings.ACTION_SECURITY_SETTINGS);
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                getActivity().startActivity(intent);
            } else
                showToastRes(R.string.security_system_settings_not_open);
            getActivity().finish();
        }
    };
    private DialogInterface.OnClickListener finishListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            getActivity().finish();
        }
    };

    @Override
    public void onEvent(EventBus bus) {
        // Stores the bus that onClick posts to.
        actionHandler = bus;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound views, so later callbacks must null-check them, as showStatus does.
        unbinder.unbind();
    }
}
