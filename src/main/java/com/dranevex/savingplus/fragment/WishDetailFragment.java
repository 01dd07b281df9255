/*
 * Displays one wish and offers picture preview, edit, delete and close actions. An
 * AvatarEditContract presenter must be supplied through setPresenter before the view is created;
 * onCreateView then hands it the wish id from the arguments. Each AvatarEditView method, such as
 * setTitleText, setProgressPercent or showPicture, updates bound views. Clicks either delegate to
 * the presenter or, for the picture, read the wish straight from Realm, and every activity result
 * goes back to the presenter. pageTitle, set in setFulfilled, labels every analytics event sent
 * from this screen.
 */
package com.dranevex.savingplus.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.dranevex.savingplus.activity.AddWishActivity;
import com.dranevex.savingplus.adapter.WishListAdapter;
import com.dranevex.savingplus.contract.AvatarEditContract;
import com.dranevex.savingplus.dialog.PicDetailDialog;
import com.dranevex.savingplus.model.Wish;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.ImageFileHelper;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.widget.PercentRingView;
import com.makeramen.roundedimageview.RoundedImageView;

import io.realm.Realm;

import java.util.Date;

/**
 * Shows one wish, identified by the "id" argument.
 */
public class WishDetailFragment extends BaseFragment implements AvatarEditContract.AvatarEditView {
        private Unbinder unbinder;
        /**
         * The fragment never sets this itself; setPresenter must run before onCreateView, which
         * calls setWishId on it.
         */
        private AvatarEditContract.AvatarEditPresenter presenter;

        @BindView(R.id.wish_detail_action_delete)
        ImageView mActionDelete;
        @BindView(R.id.wish_detail_action_modify_parent)
        FrameLayout mActionModifyParent;
        //顶栏
        @BindView(R.id.iv_close)
        ImageView mActionClose;

        @BindView(R.id.iv_pic_detail)
        RoundedImageView ivPicDetail;
        @BindView(R.id.tv_title)
        TextView tvTitle;
        @BindView(R.id.tv_description)
        TextView tvDescription;

        @BindView(R.id.iv_modify)
        ImageView mActionModify;

        @BindView(R.id.tv_finish_time)
        TextView tvFinishTime;
        @BindView(R.id.tv_percent)
        TextView tvPercent;
        @BindView(R.id.tv_amount)
        TextView tvAmount;
        @BindView(R.id.prv_percent)
        PercentRingView prvPercent;

        /**
         * Created on the first picture tap and reused afterwards; only the loaded picture changes
         * between shows.
         */
        private PicDetailDialog imageDialog;
        /**
         * Passed as the page to every trackEventWithPage call in onClick.
         */
        private String pageTitle;

        /**
         * BaseFragment gets the same presenter that setPresenter stored, so it is null until then.
         */
        @Override Listener getPresenter() {
                return presenter;
        }

        /**
         * The id is the only argument; it is read in onCreateView and again on each picture tap.
         */
        public static WishDetailFragment newInstance(String id) {
                Bundle args = new Bundle();
                args.putString("id", id);

                WishDetailFragment fragment = new WishDetailFragment();
                fragment.setArguments(args);

                return fragment;
        }

        public WishDetailFragment() {
        }

        public void setPresenter(AvatarEditContract.AvatarEditPresenter presenter) {
                this.presenter = presenter;
        }

        /**
         * Binding must precede the drawable call, which uses mActionClose. setWishId runs only
         * after binding, so any view callback the presenter makes from it finds the views in
         * place.
         */
        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
                View v = inflater.inflate(R.layout.fragment_wish_detail, container, false);
                unbinder = ButterKnife.bind(this, v);

                mActionClose.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("x2"));

                Bundle bundle = getArguments();
                String wishId = bundle.getString("id", "");

                presenter.setWishId(wishId);

                return v;
        }

        @Override public void setFulfilled(boolean fulfilled) {
                // fulfilled=true hides the modify button and picks the first title prefix. pageTitle
                // stays null for analytics until this runs.
                mActionModifyParent.setVisibility(fulfilled ? View.GONE : View.VISIBLE);
                pageTitle = fulfilled ? "愿望详情-" + presenter.getWishId()
                                    : "已完成愿望详情-" + presenter.getWishId();
        }

        /**
         * Only sets the host activity's result; finishing is left to finishScreen.
         */
        @Override public void setActivityResult(int resultCode) {
                getActivity().setResult(resultCode);
        }

        /**
         * A null or empty description hides the row rather than showing blank text.
         */
        @Override public void setDescription(String description) {
                if (TextUtils.isEmpty(description)) {
                        tvDescription.setVisibility(View.GONE);
                } else {
                        tvDescription.setVisibility(View.VISIBLE);
                        tvDescription.setText(description);
                }
        }

        /**
         * Uses WishListAdapter's shared dateFormat, then places the result into the
         * wish_finish_time_formatter string; the timestamp is taken as epoch milliseconds, as new
         * Date expects.
         */
        @Override public void setTimestamp(long timestamp) {
                String finishTimeString = WishListAdapter.dateFormat.format(new Date(timestamp));
                tvFinishTime.setText(getString(R.string.wish_finish_time_formatter,
                        finishTimeString));
        }

        /**
         * One int drives both the label and the ring, so 40 gives the formatter 40 and
         * setPercent(40).
         */
        @Override public void setProgressPercent(int percent) {
                tvPercent.setText(getContext().getString(R.string.wish_completed_progress_formatter,
                        percent));
                prvPercent.setPercent(percent);
        }

        @Override public void setAmountText(String amountText) {
                tvAmount.setText(amountText);
        }

        /**
         * No super call here. All results go to the presenter, including request 1009 from
         * openEditor.
         */
        @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
                presenter.onActivityResult(requestCode, resultCode, data);
        }

        @Override public void setTitleText(String title) {
                tvTitle.setText(title);
        }

        /**
         * A null bitmap clears any earlier image as well as hiding the view, so a stale picture
         * cannot reappear when the view is shown again.
         */
        @Override public void showPicture(Bitmap bitmap, int width, int height) {
                if (bitmap == null) {
                        ivPicDetail.setImageBitmap(null);
                        ivPicDetail.setVisibility(View.GONE);
                } else {
                        ivPicDetail.setImageBitmap(bitmap);
                        ivPicDetail.setVisibility(View.VISIBLE);
                }
        }

        /**
         * After unbind every bound view field is null, so view callbacks arriving later would
         * fail.
         */
        @Override public void onDestroyView() {
                super.onDestroyView();

                unbinder.unbind();
        }

        /**
         * Each branch sends its analytics event with pageTitle; close and modify do so after
         * delegating to the presenter, and delete does so after showing the dialog.
         */
        @OnClick({ R.id.iv_pic_detail, R.id.wish_detail_action_delete, R.id.iv_close,
                R.id.iv_modify })
        public void onClick(View view) {
                switch (view.getId()) {
                case R.id.iv_pic_detail:
                        AnalyticsUtils.trackEventWithPage(getContext(), "click", "图片",
                                pageTitle);

                        // The wish is looked up by current user, not deleted, and the id argument.
                        // copyFromRealm takes an unmanaged copy, so wish stays readable after
                        // realm.close() just below; reading a managed object after close would
                        // fail.
                        Realm realm = Realm.getDefaultInstance();
                        final Wish found = realm.where(Wish.class)
                                .equalTo("user_id", SPApplication.getCurrentUserId())
                                .equalTo("is_delete", false)
                                .equalTo("id", getArguments().getString("id", "")).findFirst();
                        final Wish wish = found != null ? realm.copyFromRealm(found) : null;
                        realm.close();
                        if (wish != null) {
                                // A found wish without a picture path does nothing, with no dialog
                                // and no toast; the toast is only for a wish that was not found.
                                if (!TextUtils.isEmpty(wish.getPicPath())) {
                                        // The dialog and its close label are set up once; later
                                        // taps only load the new picture URI and show it.
                                        if (imageDialog == null) {
                                                imageDialog =
                                                        new PicDetailDialog(
                                                                getContext());
                                                imageDialog.setActionText(
                                                        R.string.close);
                                        }

                                        imageDialog.loadPic(ImageFileHelper.toContentUri(
                                                wish.getPicPath()));
                                        imageDialog.show();
                                }
                        } else {
                                showToast("未找到图片相关信息");
                        }
                        break;
                case R.id.iv_close:
                        // The close icon is routed through presenter.closeScreen(), then tracked.
                        presenter.closeScreen();
                        AnalyticsUtils.trackEventWithPage(getContext(), "close", "关闭",
                                pageTitle);
                        break;
                // editWish decides what happens; openEditor is the view method that starts
                // AddWishActivity under request 1009.
                case R.id.iv_modify:
                        presenter.editWish();
                        AnalyticsUtils.trackEventWithPage(getContext(), "click", "修改",
                                pageTitle);
                        break;
                case R.id.wish_detail_action_delete:
                        // show() returns at once, so the "删除" event at the end is sent before the
                        // user picks a button, and the "删除-删除" or "删除-取消" event follows later.
                        new android.support.v7.app.AlertDialog.Builder(getActivity()).setTitle(
                                R.string.wish_detail_delete_dialog_title)
                                .setMessage(R.string.wish_detail_delete_dialog_message)
                                .setPositiveButton(R.string.delete,
                                        new DialogInterface.OnClickListener() {
                                                @Override public void onClick(
                                                        DialogInterface dialog, int which) {
                                                        AnalyticsUtils.trackEventWithPage(
                                                                getContext(), "click",
                                                                "删除-删除", pageTitle);
                                                        // RESULT_OK is set only when deleteWish() is
                                                        // true. finishScreen() runs either way.
                                                        if (presenter.deleteWish()) {
                                                                getActivity().setResult(
                                                                        Activity.RESULT_OK);
                                                        }
                                                        finishScreen();
                                                }
                                        })
                                .setNegativeButton(R.string.cancel,
                                        new DialogInterface.OnClickListener() {
                                                // Cancel only records the event; the dialog button
                                                // dismisses the dialog and the wish is left as is.
                                                @Override public void onClick(
                                                        DialogInterface dialog, int which) {
                                                        AnalyticsUtils.trackEventWithPage(
                                                                getContext(), "click",
                                                                "删除-取消", pageTitle);
                                                }
                                        })
                                .show();
                        AnalyticsUtils.trackEventWithPage(getContext(), "click", "删除",
                                pageTitle);
                        break;
                }
        }

        /**
         * finishAfterTransition runs the reverse shared-element transition where the platform
         * supports it, and otherwise just finishes the activity.
         */
        @Override public void finishScreen() {
                android.support.v4.app.ActivityCompat.finishAfterTransition(getActivity());
        }

        /**
         * Started from the fragment rather than the activity, so the result is delivered to this
         * fragment's onActivityResult.
         */
        @Override public void openEditor(String wishId) {
                Intent intent = new Intent(getContext(), AddWishActivity.class);
                intent.putExtra("id", wishId);
                startActivityForResult(intent, 1009);
        }
}
