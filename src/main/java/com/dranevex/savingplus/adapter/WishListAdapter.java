/*
 * Feeds a draggable RecyclerView with the user's wishes followed by a single footer row. Each wish
 * row shows a title, description, amounts, finish date, progress and an asynchronously loaded
 * picture. Taps go to WishActionListener or, for an unfinished wish's progress button, to the
 * top-up screen. Long presses start a drag: canMove reorders the wishes list in place while the
 * row moves, and onItemDropped writes the new order into Realm and starts an upload sync. Layout
 * ids double as view types, and item ids come from hashed wish ids so drag tracking can find rows.
 */
package com.dranevex.savingplus.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.activity.WishTopUpActivity;
import com.dranevex.savingplus.fragment.BaseFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.dranevex.savingplus.loader.core.download.ImageSource;
import com.dranevex.savingplus.loader.listener.LoadingListener;
import com.dranevex.savingplus.loader.util.ImageOptions;
import com.dranevex.savingplus.model.Wish;
import com.dranevex.savingplus.sync.SyncManager;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.ImageFileHelper;
import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.widget.RimTextView;
import com.dranevex.savingplus.widget.drag.DraggableAdapter;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WishListAdapter extends DraggableAdapter {
    /**
     * Formats dates in a year, month, day pattern; one instance is shared by every row.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
    private List<Wish> wishes;
    private BaseFragment fragment;
    private WishActionListener listener;
    public WishListAdapter(BaseFragment fragment, RecyclerView rv) {
        super(rv);
        this.fragment = fragment;
    }

    public void setWishes(List<Wish> wishes) {
        // Rebinds everything, including the footer, whose empty state depends on the list size.
        this.wishes = wishes;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(fragment.getContext());
        // The view type is the layout id itself, so it can be inflated directly.
        View item = layoutInflater.inflate(viewType, parent, false);
        if (viewType == R.layout.item_wish) {
            return new ItemViewHolder(item);
        } else if (viewType == R.layout.item_wish_footer) {
            return new FooterViewHolder(item);
        }
        // Any type other than the two layouts gets no holder.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at the index just past the last wish, which is position 0 when the list
        // is null or empty.
        return (wishes == null || position == wishes.size()) ?  R.layout.item_wish_footer :  R.layout.item_wish;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if (h instanceof ItemViewHolder) {
            final ItemViewHolder itemHolder = (ItemViewHolder) h;
            final Wish wish = wishes.get(position);
            itemHolder.tvTitle.setText(wish.getTitle());
            if (TextUtils.isEmpty(wish.getDescription())) {
                itemHolder.tvDescription.setVisibility(View.GONE);
            } else {
                itemHolder.tvDescription.setVisibility(View.VISIBLE);
                itemHolder.tvDescription.setText(wish.getDescription());
            }
            itemHolder.tvAmount.setText(fragment.getString(R.string.wish_target_amount_formatter, MoneyUtils.formatYuan(wish.getAmount())));
            itemHolder.tvAmountFunded.setText(MoneyUtils.formatYuan(wish.getAmountDeposited()));
            View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The shared click listener tells its source views apart by id.
                        switch (v.getId()) {
                            case R.id.vg_top:
                            case R.id.vg_middle:
                                listener.onWishClick(wish.getId());
                                break;
                            case R.id.wish_complete_progress:
                                // Progress of 100 percent or more reports completion; anything
                                // lower opens the top-up screen with this wish's id as an extra
                                // and logs an analytics event.
                                if (itemHolder.wishCompleteProgress.getPercentage() >= 100) {
                                    listener.onWishCompleteClick(wish.getId());
                                } else {
                                    Intent intent = new Intent(fragment.getContext(), WishTopUpActivity.class);
                                    intent.putExtra("id", wish.getId());
                                    fragment.startActivityForResult(intent, 1014);
                                    AnalyticsUtils.trackEventWithPage(fragment.getContext(), "click", "存钱-" + wish.getId(), "存钱愿望");
                                }
                                break;
                        }
                    }

                }
            };
            itemHolder.vgTop.setOnClickListener(clickListener);
            itemHolder.wishCompleteProgress.setOnClickListener(clickListener);
            itemHolder.vgMiddle.setOnClickListener(clickListener);
            itemHolder.tvWishFinishTime.setText(fragment.getResources().getString(R.string.wish_finish_time_formatter,
                    dateFormat.format(wish.getScheduledDate() == 0 ? new Date().getTime() : wish.getScheduledDate() * 1000L)));

            itemHolder.wishCompleteProgress.setPercentage(wish.getProgressPercent());

            // Tags the picture with the wish id so that a load finishing after this holder is
            // rebound to another wish is ignored.
            itemHolder.ivPic.setTag(R.id.iv_pic, wish.getId());
            Uri uri;
            // A local thumbnail path that converts to a content URI comes first; otherwise a
            // remote image key is loaded with in-memory caching; with neither, the default picture
            // is shown.
            if (!TextUtils.isEmpty(wish.getPicThumbPath()) && (uri = ImageFileHelper.toContentUri(wish.getPicThumbPath())) != null) {
                ImageLoader.getInstance().loadImage(uri.toString(), ImageOptions.createDefaultOptions(), new LoadingListener() {

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        // The default picture shows while loading, so a recycled holder never
                        // keeps the previous wish's image.
                        itemHolder.ivPic.setImageResource(R.drawable.ic_wish_pic_default);
                    }

                    // Failed and cancelled loads do nothing, which leaves the default picture
                    // shown.
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (loadedImage != null && wish.getId().equals(itemHolder.ivPic.getTag(R.id.iv_pic))) {
                            itemHolder.ivPic.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            } else if (!TextUtils.isEmpty(wish.getImageKey())) {
                ImageLoader.getInstance().loadImage(ImageSource.ImageScheme.RETROFIT.wrap(wish.getImageKey()),
                        ImageOptions.createCacheInMemoryOptions(), new LoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                                itemHolder.ivPic.setImageResource(R.drawable.ic_wish_pic_default);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (loadedImage != null && wish.getId().equals(itemHolder.ivPic.getTag(R.id.iv_pic))) {
                                    itemHolder.ivPic.setImageBitmap(loadedImage);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });
            } else {
                itemHolder.ivPic.setImageResource(R.drawable.ic_wish_pic_default);
            }
            View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Any of the three long-press targets starts dragging this row.
                    itemHolder.beginDrag();
                    return true;
                }
            };
            itemHolder.vgTop.setOnLongClickListener(longClickListener);
            itemHolder.vgMiddle.setOnLongClickListener(longClickListener);
            itemHolder.itemView.setOnLongClickListener(longClickListener);
            // The row being dragged is hidden in the list, found by comparing its item id with the
            // dragging id.
            itemHolder.itemView.setVisibility(getDraggingItemId() == getItemId(position) ? View.GONE : View.VISIBLE);
        } else if (h instanceof FooterViewHolder) {
            FooterViewHolder footerHolder = (FooterViewHolder) h;
            // The empty-state group shows only when there are no wishes.
            footerHolder.llNoOngoingWish.setVisibility(wishes == null || wishes.size() == 0 ? View.VISIBLE : View.GONE);
            // Setting the flags to UNDERLINE_TEXT_FLAG alone underlines the text and replaces any
            // other paint flags.
            footerHolder.tvCompletedWishes.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
            footerHolder.tvCompletedWishes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCompletedWishesClick();
                    }
                }
            });
            footerHolder.tvAddWishes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAddWishClick();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Always at least one, for the footer.
        return wishes == null ? 1 : wishes.size() + 1;
    }

    // the footer item uses the fixed id 2130968715L
    @Override
    public long getItemId(int position) {
        // Wish rows use the hash of their string id, so the id stays with the wish as it moves.
        return (wishes == null || position == wishes.size()) ? 2130968715L : wishes.get(position).getId().hashCode();
    }

    @Override
    public int getPositionForItemId(long itemId) {
        // Reverses getItemId: the footer id maps to the last position, a wish id to the first wish
        // whose id hashes to it, and an unknown id to 0.
        if (itemId == 2130968715L) {
            return getItemCount() - 1;
        }
        for (int i = 0; i < wishes.size(); i++) {
            if (wishes.get(i).getId().hashCode() == itemId) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public boolean canMove(int fromPosition, int toPosition) {
        // Moves that involve the footer position are refused; any other move reorders the backing
        // list at once, so the list already matches the screen when the drag ends.
        if (fromPosition >= wishes.size() || toPosition >= wishes.size()) {
            return false;
        } else {
            // Remove then insert shifts the items in between: moving 0 to 2 in [A, B, C] gives [B,
            // C, A].
            wishes.add(toPosition, wishes.remove(fromPosition));
            return true;
        }
    }

    @Override
    public void onItemDropped() {
        notifyDataSetChanged();
        final Realm realm = Realm.getDefaultInstance();
        // Each wish's list index becomes its stored index; only rows that belong to the current
        // user and are not deleted get updated.
        for (int i = 0; i < wishes.size(); i++) {
            Wish wish = realm.where(Wish.class).equalTo("user_id", SPApplication.getCurrentUserId()).equalTo("is_delete", false).equalTo("id", wishes.get(i).getId()).findFirst();
            if (wish != null) {
                // Each update commits in its own transaction and marks the wish dirty with a fresh
                // update time.
                realm.beginTransaction();
                wish.setIndex(i);
                wish.setUpdateTime(new Date());
                wish.setDirty(true);
                realm.commitTransaction();
            }
        }
        realm.close();
        // Starts an upload of the changed records without a callback.
        SyncManager.syncUp(2, (SyncManager.UploadCallback) null);
    }

    public void setListener(WishActionListener listener) {
        this.listener = listener;
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_add_wishes)
        TextView tvAddWishes;

        @BindView(R.id.tv_completed_wishes)
        TextView tvCompletedWishes;

        @BindView(R.id.ll_no_ongoing_wish)
        ViewGroup llNoOngoingWish;

        FooterViewHolder(View view) {
            super(view);
            // Binding fills the annotated fields from the view, so they are ready once the
            // constructor returns.
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Gets drag support from DragViewHolder, which is constructed with this adapter.
     */
    class ItemViewHolder extends DraggableAdapter.DragViewHolder {
        @BindView(R.id.tv_title)
        TextView tvTitle;

        @BindView(R.id.tv_description)
        TextView tvDescription;

        @BindView(R.id.tv_amount)
        TextView tvAmount;

        @BindView(R.id.vg_top)
        LinearLayout vgTop;

        @BindView(R.id.iv_pic)
        ImageView ivPic;

        @BindView(R.id.vg_middle)
        PercentRelativeLayout vgMiddle;

        @BindView(R.id.wish_complete_progress)
        RimTextView wishCompleteProgress;

        @BindView(R.id.tv_finish_time)
        TextView tvWishFinishTime;

        @BindView(R.id.tv_amount_funded)
        TextView tvAmountFunded;

        ItemViewHolder(View view) {
            super(WishListAdapter.this, view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Callbacks for wish taps, completion, adding a wish and viewing completed wishes; every call
     * site checks for a null listener first.
     */
    public interface WishActionListener {
        void onWishClick(String wishId);

        void onWishCompleteClick(String wishId);

        void onAddWishClick();

        void onCompletedWishesClick();
    }
}
