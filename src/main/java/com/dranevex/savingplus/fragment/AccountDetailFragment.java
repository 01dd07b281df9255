/*
 * Account settings screen that shows the avatar, nickname and phone-binding state, and routes taps
 * to avatar change (camera or gallery through a chooser dialog), nickname and password change, a
 * phone-binding notice, and logout. Nickname, avatar loading, activity results and logout go to an
 * AvatarPresenter that must be set through setPresenter before onStart; the presenter answers
 * through showAvatar, showMessage and onLoggedOut. Nickname and password navigation are posted as
 * strings on the EventBus handed in by onEvent. The camera target Uri lives in picPath, survives
 * recreation through the saved state, and is read back by the presenter through getImageUri.
 */
package com.dranevex.savingplus.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.contract.AvatarContract;
import com.dranevex.savingplus.dialog.PicChooserDialog;
import com.dranevex.savingplus.event.EventBus;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dranevex.savingplus.model.User;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.ImageFileHelper;
import com.dranevex.savingplus.util.NavigationHelper;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.util.ValidationUtils;

import java.io.IOException;

public class AccountDetailFragment extends BaseFragment implements AvatarContract.AvatarView {
    /**
     * Set only by onEvent; while it is null, the nickname tap and the non-status-1 password tap
     * only log analytics.
     */
    private EventBus listener;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.fl_modify_password)
    FrameLayout flModifyPassword;
    @BindView(R.id.tv_bind_state)
    TextView tvBindState;
    private Unbinder unbinder;
    /**
     * Built on the first avatar tap and reused afterwards; each of its three buttons dismisses it.
     */
    private PicChooserDialog avatarDialog = null;
    /**
     * 拍照所需要的路径
     */
    private Uri picPath;
    private AvatarContract.AvatarPresenter presenter;

    public static AccountDetailFragment newInstance() {
        return new AccountDetailFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View parent = inflater.inflate(R.layout.fragment_account_detail, container, false);
        unbinder = ButterKnife.bind(this, parent);
        // updateBindState writes to tvBindState, so it must come after the bind call.
        updateBindState();
        if (savedInstanceState != null) {
            picPath = (Uri) savedInstanceState.get("pic_path");
        }
        return parent;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The password row is shown only for a current user with a non-empty phone; a null user
        // hides it.
        User user = SPApplication.getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.phone)) {
            flModifyPassword.setVisibility(View.VISIBLE);
        } else {
            flModifyPassword.setVisibility(View.GONE);
        }
        // presenter is used without a null check, so setPresenter has to be called before the
        // fragment starts.
        tvNickname.setText(presenter.getNickname());
        presenter.loadAvatar();
    }

    /**
     * Shows the bound text only when SPApplication.getPhone passes ValidationUtils.isPhoneNumber;
     * any value that fails the check shows the unbound text.
     */
    public void updateBindState() {
        String phone = SPApplication.getPhone();
        if (!ValidationUtils.isPhoneNumber(phone)) {
            tvBindState.setText(R.string.phone_unbinded);
        } else {
            tvBindState.setText(R.string.phone_binded);
        }
    }

    @Override
    public void showMessage(String msg) {
        super.showToast(msg);
    }

    @Override
    public void showAvatar(Bitmap bitmap) {
        // ivAvatar is null once onDestroyView has unbound, so a late presenter callback changes
        // nothing.
        if (ivAvatar != null) {
            // A null bitmap falls back to the default avatar drawable.
            if (bitmap == null) {
                ivAvatar.setImageResource(R.drawable.ic_touxiang2_yellow);

            } else {
                new SimpleBitmapDisplayer()
                        .display(bitmap, new ImageViewAware(ivAvatar), LoadedFrom.NETWORK);
            }

        }
    }

    @Override
    public Uri getImageUri() {
        return picPath;
    }

    @Override
    Listener getPresenter() {
        return presenter;
    }

    public void setPresenter(AvatarContract.AvatarPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Cancels the daily alarm, broadcasts "login_status_changed" through LocalBroadcastManager so
     * receivers in the app can react, shows a toast, then closes the host activity.
     */
    @Override
    public void onLoggedOut() {
        NavigationHelper.cancelDailyAlarm(getContext());
        LocalBroadcastManager.getInstance(getContext())
                .sendBroadcast(new Intent("login_status_changed"));
        showToastRes(R.string.succeed_in_log_out);
        getActivity().finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("pic_path", picPath);
    }

    @OnClick({R.id.fl_avatar, R.id.fl_nickname, R.id.fl_modify_password, R.id.fl_bind_phone, R.id.tv_logout})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_avatar:
                // The chooser is built only once; later taps just show it again.
                if (avatarDialog == null) {
                    avatarDialog = new PicChooserDialog.Builder(getContext())
                            .setTakePicListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (avatarDialog != null) {
                                        avatarDialog.dismiss();
                                    }

                                    try {
                                        // A new image file is made and its Uri stored before the
                                        // capture intent is built, so the camera writes there;
                                        // each tap replaces picPath. An IOException skips both the
                                        // launch and the analytics event and only prints the
                                        // trace.
                                        picPath = ImageFileHelper.getFileUri(ImageFileHelper.createImageFile());
                                        Intent capturedImageIntent = NavigationHelper.createCaptureImageIntent(picPath);
                                        // The camera is launched only if some activity resolves
                                        // the intent; otherwise nothing opens, but the event is
                                        // still tracked.
                                        if (capturedImageIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                                            startActivityForResult(capturedImageIntent, 1002);
                                        }

                                        AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.take_pic, R.string.title_activity_account_detail);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            })
                            .setChoosePicListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Results for request codes 1002 (camera) and 1007 (gallery)
                                    // both come back through onActivityResult to the presenter.
                                    Intent intent = NavigationHelper.createPickImageIntent();
                                    startActivityForResult(intent, 1007);
                                    if (avatarDialog != null) {
                                        avatarDialog.dismiss();
                                    }
                                    AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.pic_gallery, R.string.title_activity_account_detail);
                                }
                            })
                            .setCancelListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (avatarDialog != null) {
                                        avatarDialog.dismiss();
                                    }
                                    AnalyticsUtils.trackEventWithLabelRes(getContext(), "click", R.string.cancel, getString(R.string.title_activity_account_detail));
                                }
                            })
                            .create();
                }

                avatarDialog.show();
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.avatar, R.string.title_activity_account_detail);
                break;
            case R.id.fl_nickname:
                if (listener != null) {
                    listener.post("modify_nickname");
                }
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.modify_nickname, R.string.title_activity_account_detail);
                break;
            case R.id.fl_modify_password:
                // getCurrentUser is dereferenced without a check, which relies on the row being
                // visible only when onStart found a user with a phone. Status 1 opens the URL
                // stored under "finance_password_url" when it is non-empty; any other status posts
                // "modify_password".
                if (SPApplication.getCurrentUser().status == 1) {
                    String url = SharedPrefs.getString3("finance_password_url", true);
                    if (!TextUtils.isEmpty(url))
                        NavigationHelper.openWebView(getContext(), url);
                } else {
                    if (listener != null) {
                        listener.post("modify_password");
                    }
                }
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.modify_password, R.string.title_activity_account_detail);
                break;
            case R.id.fl_bind_phone:
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.bind_mobile_phone, R.string.title_activity_account_detail);
                String phone = SPApplication.getPhone();
                // An invalid phone gives a format toast; a valid one opens an informational dialog
                // whose only button dismisses it.
                if (!ValidationUtils.isPhoneNumber(phone)) {
                    showToastRes(R.string.phone_in_wrong_format);
                } else {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(R.string.bind_mobile_phone)
                            .setMessage(R.string.phone_binding_warning)
                            .setPositiveButton(R.string.text_i_know, null)
                            .setCancelable(true)
                            .show();
                }
                break;
            case R.id.tv_logout:
                presenter.logout();
                AnalyticsUtils.trackEventWithPageResId(getContext(), "click", R.string.log_out, R.string.title_activity_account_detail);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, goes straight to the presenter without calling
        // super.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onEvent(EventBus navigator) {
        listener = navigator;
    }
}
