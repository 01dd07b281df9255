/*
 * Adapter over a caller-owned list of Wish objects. Each bind fills the title and formatted
 * amount, and forwards a row tap to an optional listener with the wish id. The picture source is
 * chosen per bind: a content Uri made from the local thumbnail path, else the remote image key
 * loaded through the RETROFIT scheme with in-memory caching, else none. The list is not copied, so
 * changes made to it elsewhere show only after another setWishes or a notify call.
 */
package com.dranevex.savingplus.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.loader.core.download.ImageSource;
import com.dranevex.savingplus.loader.util.ImageOptions;
import com.dranevex.savingplus.model.Wish;
import com.dranevex.savingplus.util.ImageFileHelper;
import com.dranevex.savingplus.util.MoneyUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Plain list of completed wishes: title, target amount and picture. A row click reports the
 * wish id.
 */
public class CompletedWishesAdapter extends RecyclerView.Adapter<CompletedWishesAdapter.WishViewHolder> {

    /**
     * Receives only the id, not the Wish object.
     */
    public interface OnWishClickListener {
        void onWishClick(String id);
    }

    private Context context;
    private List<Wish> wishes;
    /**
     * May stay null, in which case taps do nothing.
     */
    private OnWishClickListener listener;

    public CompletedWishesAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list itself. Null shows no rows.
     */
    public void setWishes(List<Wish> wishes) {
        this.wishes = wishes;
        notifyDataSetChanged();
    }

    public void setOnWishClickListener(OnWishClickListener listener) {
        this.listener = listener;
    }

    @Override
    public WishViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with false gives the row its layout params without attaching it, as
        // RecyclerView requires.
        View view = LayoutInflater.from(context).inflate(R.layout.item_completed_wish, parent, false);
        return new WishViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WishViewHolder holder, int position) {
        // final so the click listener captures this row's wish. A new listener replaces the old
        // one on every bind, so a recycled row never reports an earlier wish.
        final Wish wish = wishes.get(position);
        holder.tvTitle.setText(wish.getTitle());
        holder.tvAmount.setText(MoneyUtils.formatYuan(wish.getAmount()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onWishClick(wish.getId());
                }
            }
        });

        // As in the wish list: a local thumbnail first, then the remote image key, else the
        // default picture. displayImage drops an earlier load for a recycled row's image view.
        holder.ivPic.setImageResource(R.drawable.ic_wish_pic_default);
        // Assigned inside the condition below and used only when the path is non-empty and the
        // conversion gives a non-null Uri.
        Uri uri;
        // A non-empty path that toContentUri cannot convert falls through to the image-key branch.
        if (!TextUtils.isEmpty(wish.getPicThumbPath()) && (uri = ImageFileHelper.toContentUri(wish.getPicThumbPath())) != null) {
            ImageLoader.getInstance().displayImage(uri.toString(), holder.ivPic, ImageOptions.createDefaultOptions());
        } else if (!TextUtils.isEmpty(wish.getImageKey())) {
            ImageLoader.getInstance().displayImage(ImageSource.ImageScheme.RETROFIT.wrap(wish.getImageKey()), holder.ivPic,
                    ImageOptions.createCacheInMemoryOptions());
        } else {
            // Cancels any load still pending from an earlier bind of this recycled view, so the
            // default picture set above stays.
            ImageLoader.getInstance().cancelDisplayTask(holder.ivPic);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never reached while wishes is
        // null.
        return wishes == null ? 0 : wishes.size();
    }

    /**
     * Finds its three views once per holder rather than on every bind.
     */
    static class WishViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvAmount;
        ImageView ivPic;

        WishViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvAmount = (TextView) view.findViewById(R.id.tv_amount);
            ivPic = (ImageView) view.findViewById(R.id.iv_pic);
        }
    }
}
