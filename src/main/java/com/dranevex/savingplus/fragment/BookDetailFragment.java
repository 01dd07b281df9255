/*
 * Shows one saved entry's details in a fragment that acts as the view for a ShareCard presenter.
 * The presenter receives the entry id when the view is created, then pushes the title, date text,
 * description, type icon and a picture back through the view callbacks. The picture sits in two
 * stacked ImageViews, a sized thumbnail and a zoomable full view, and clicks, taps and back
 * presses switch between them. Editing opens BookActivity for a result; on success the presenter
 * confirms and the host activity's result carries the id back.
 */
package com.dranevex.savingplus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.R;
import com.dranevex.savingplus.activity.BookActivity;
import com.dranevex.savingplus.contract.ShareCardContract;
import com.dranevex.savingplus.util.AnalyticsUtils;

import uk.co.senab.photoview.PhotoViewAttacher;

public class BookDetailFragment extends BaseFragment implements ShareCardContract.ShareCardView {

    @BindView(R.id.iv_pic)
    ImageView ivPic;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_type_img)
    ImageView ivTypeImg;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_description)
    TextView tvDescription;
    @BindView(R.id.iv_modify)
    ImageView ivModify;
    /**
     * Full-size view that PhotoViewAttacher makes zoomable; hidden until the thumbnail is clicked.
     */
    @BindView(R.id.iv_pic_detail)
    ImageView mIvDetail;
    private Unbinder unbinder;

    private ShareCardContract.ShareCardPresenter presenter;

    /**
     * Passes the id through the argument bundle so it survives fragment re-creation; onCreateView
     * reads it back under the same "id" key.
     */
    public static BookDetailFragment newInstance(String id) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        BookDetailFragment sharebookFragment = new BookDetailFragment();
        sharebookFragment.setArguments(bundle);
        return sharebookFragment;
    }

    @Override
    Listener getPresenter() {
        return presenter;
    }

    /**
     * Must be called before the view is created, because onCreateView hands the id to the
     * presenter straight away.
     */
    public void setPresenter(ShareCardContract.ShareCardPresenter p) {
        presenter = p;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_book_detail, container, false);
        unbinder = ButterKnife.bind(this, view);
        Bundle bundle = getArguments();
        // A missing id reaches the presenter as an empty string rather than null.
        presenter.saveText(bundle.getString("id", ""));
        return view;
    }

    @Override
    public void showHint(String hint) {
        tvDescription.setText(hint);
    }

    /**
     * Back first collapses the full-size picture to the thumbnail and edit icon; only when the
     * full view is already hidden does back close the host activity.
     */
    public void handleBackPressed() {
        if (mIvDetail.getVisibility() == View.VISIBLE) {
            mIvDetail.setVisibility(View.GONE);
            ivPic.setVisibility(View.VISIBLE);
            ivModify.setVisibility(View.VISIBLE);
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void setSubtitle(String subtitle) {
        // The subtitle goes into tvTitle, while setTitle below writes into tvDate.
        tvTitle.setText(subtitle);
    }

    @Override
    public void setTitle(String title) {
        tvDate.setText(title);
    }

    @Override
    public void showCroppedImage(Bitmap bitmap, int width, int height) {
        // Both views share one bitmap, so opening the full view needs no reloading.
        ivPic.setImageBitmap(bitmap);
        mIvDetail.setImageBitmap(bitmap);
        ivPic.setVisibility(View.VISIBLE);
        adjustImageLayout(ivPic, bitmap);
        //重叠的两个ImageView，一次只显示一个
        ivModify.setVisibility(View.VISIBLE);
        mIvDetail.setVisibility(View.GONE);
        // Tapping either on or outside the photo returns to the thumbnail, the same state
        // handleBackPressed restores.
        PhotoViewAttacher mAttacher = new PhotoViewAttacher(mIvDetail);
        mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                mIvDetail.setVisibility(View.GONE);
                ivPic.setVisibility(View.VISIBLE);
                ivModify.setVisibility(View.VISIBLE);
            }

            @Override
            public void onOutsidePhotoTap() {
                mIvDetail.setVisibility(View.GONE);
                ivPic.setVisibility(View.VISIBLE);
                ivModify.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void setBackgrounds(Drawable ImageForegrounds, Drawable ImageBackgrounds) {
        ivTypeImg.setImageDrawable(ImageForegrounds);
        ivTypeImg.setBackground(ImageBackgrounds);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view references ButterKnife set, since the fragment can outlive its view.
        unbinder.unbind();
    }

    @OnClick({R.id.iv_pic, R.id.iv_modify})
    public void onClick(View view) {
        switch (view.getId()) {
            // A thumbnail click opens the full-size view and hides the thumbnail and edit icon.
            case R.id.iv_pic:
                mIvDetail.setVisibility(View.VISIBLE);
                ivModify.setVisibility(View.GONE);
                ivPic.setVisibility(View.GONE);
                break;
            case R.id.iv_modify:
                Intent intent = new Intent(getContext(), BookActivity.class);
                intent.putExtra("id", presenter.getText());
                // Request code 1003 is matched in onActivityResult.
                startActivityForResult(intent, 1003);
                AnalyticsUtils.trackEventWithPage(getContext(), "close", "编辑", "账目详情_" + presenter.getText());
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled edits or other request codes leave the presenter and the host activity's
        // result untouched.
        if (requestCode == 1003 && resultCode == Activity.RESULT_OK) {
            presenter.onConfirm();
            Intent it = new Intent();
            it.putExtra("id", presenter.getText());
            getActivity().setResult(Activity.RESULT_OK, it);
        }
    }

    /**
     * 调整图片显示区域
     */
    private void adjustImageLayout(ImageView image, Bitmap bitmap) {
        if (image == null || bitmap == null) {
            return;
        }
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;//显示屏高度像素值
        int width = Resources.getSystem().getDisplayMetrics().widthPixels; //显示屏宽度像素值
        int maxImageViewHeight = (int) (0.7 * height); //图片区域最大高度
        int minImageViewHeight = (int) (0.3 * height); //图片区域最小高度
        // The cast requires the ImageView's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();
        // On a 1080x1920 screen the bounds are 1344 and 576: an 800x1200 portrait bitmap gets
        // height 1344, while a 1000x400 landscape bitmap gets full width 1080 and, being under 576
        // pixels tall, height 576. The floor compares the bitmap's own pixel height, not the
        // view's.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            lp.height = maxImageViewHeight;
        } else {
            lp.width = width;
        }
        if (bitmap.getHeight() < minImageViewHeight) {
            lp.height = minImageViewHeight;
        }
        image.setLayoutParams(lp);
    }
}
