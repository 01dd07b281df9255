/*
 * Supplies one view per badge. getView reuses a row's view and its holder through the view tag,
 * makes the item a square a third of the screen wide, and loads a gray or highlighted image
 * according to the badge status. A tap opens a detail dialog, which is created once and then
 * reused. When its flip finishes, the adapter redraws every row from the same badge list.
 */
package com.dranevex.savingplus.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.bean.BadgeBean;
import com.dranevex.savingplus.dialog.BadgeDetailDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dranevex.savingplus.util.ScreenUtils;

import java.util.List;

public class BadgeAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference, not copied, so the caller's later changes show at the next redraw; null
     * means no items.
     */
    private List<BadgeBean> badges;

    private int itemWidth;

    /**
     * Used for every image load: images are cached in memory and on disk and decoded as RGB_565,
     * and the badge placeholder appears while loading, on failure and for an empty address.
     */
    private DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .imageScaleType(ImageScaleType.EXACTLY)
            .showImageForEmptyUri(R.drawable.badge_place_holder)
            .showImageOnFail(R.drawable.badge_place_holder)
            .showImageOnLoading(R.drawable.badge_place_holder)
            .build();

    private BadgeDetailDialog badgeDialog;

    public BadgeAdapter(Context context) {

        this.context = context;

        // Example: on a screen 1080 pixels wide, each item is 360 by 360.
        itemWidth = ScreenUtils.getScreenWidth(context)/3;
    }

    public void setBadges(List<BadgeBean> badges) {

        this.badges = badges;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return badges == null? 0 : badges.size();
    }

    @Override
    public Object getItem(int position) {
        return getBadge(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BadgeViewHolder holder;

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_badge_layout, null);
            holder = new BadgeViewHolder(convertView);
            convertView.setTag(holder);
        } else {

            holder = (BadgeViewHolder) convertView.getTag();
        }

        final BadgeBean badge = getBadge(position);
        holder.textView.setText(badge.name);
        // Status 0 and 1 both show the gray image and differ only in the received marker; status 2
        // shows the highlight image. Any other value leaves the image and marker from the view's
        // previous use.
        if (badge.status == 0) {

            ImageLoader.getInstance().displayImage(badge.list_gray_image, holder.imageView, imageOptions);
            holder.imageViewReceive.setVisibility(View.GONE);
        } else if (badge.status == 1){

            ImageLoader.getInstance().displayImage(badge.list_gray_image, holder.imageView, imageOptions);
            holder.imageViewReceive.setVisibility(View.VISIBLE);
        }  else if (badge.status == 2){

            ImageLoader.getInstance().displayImage(badge.list_highlight_image, holder.imageView, imageOptions);
            holder.imageViewReceive.setVisibility(View.GONE);
        }

        ViewGroup.LayoutParams layoutParams = holder.layout.getLayoutParams();
        // The existing layout params object is changed in place to make the item square.
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                BadgeAdapter.this.showBadgeDialog(badge);
            }
        });

        return convertView;
    }

    public BadgeBean getBadge(int position) {
        // A null list gives null, but getCount returns 0 in that case, so getView never asks for
        // it.
        return badges == null? null : badges.get(position);
    }

    private void showBadgeDialog(BadgeBean badge) {

        if (badge != null) {

            if (this.badgeDialog == null) {

                // Created on the first tap only and reused for later taps.
                this.badgeDialog = new BadgeDetailDialog(context);
            }
            this.badgeDialog.bindBadge(badge);
            // The callback is replaced on each show, and it redraws the whole adapter after a
            // flip.
            this.badgeDialog.setCallback(new BadgeDetailDialog.OnBadgeFlipListener() {
                @Override
                public void onFlipFinished(BadgeBean badge) {

                    notifyDataSetChanged();
                }
            });
            this.badgeDialog.show();
        }
    }

    class BadgeViewHolder {

        View rootView;

        @BindView(R.id.badge_item_layout)
        LinearLayout layout;

        @BindView(R.id.badge_image)
        ImageView imageView;

        @BindView(R.id.badge_image_receive)
        ImageView imageViewReceive;

        @BindView(R.id.badge_title)
        TextView textView;

        public BadgeViewHolder(View view) {

            ButterKnife.bind(this, view);
            this.rootView = view;
        }
    }
}
