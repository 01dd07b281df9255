package com.dranevex.savingplus.adapter;

import android.content.Context;
import android.support.percent.PercentRelativeLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.model.CategoryStat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists per-category statistics, largest percent first. The category id serves as the key for item
 * ids, clicks and moveToTop.
 */
public class ReportListAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<CategoryStat> items = new ArrayList<>();

    private OnReportClickListener listener;

    public ReportListAdapter(Context context) {
        this.context = context;
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        // Stable ids are the hash of the category id, so getCategoryId() must return a non-null
        // value for every item.
        return items.get(position).getCategoryId().hashCode();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        return new ItemViewHolder(layoutInflater.inflate(R.layout.item_report, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ItemViewHolder temp = (ItemViewHolder) holder;
        final CategoryStat stat = items.get(position);
        temp.ivTypeImg.setImageDrawable(stat.getIconDrawable());
        temp.ivTypeImg.setBackground(stat.getFramedIcon());
        temp.tvRecordType.setText(stat.getName());
        temp.tvPercent.setText(stat.getPercentText());
        temp.tvAmount.setText(stat.getFormattedAmount());

        // Background and text colours are reset on every bind so that recycled holders show the
        // default look.
        temp.prlItemGroup.setBackgroundResource(R.drawable.list_item_bg_selector_transparent);

        temp.tvRecordType.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
        temp.tvPercent.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
        temp.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));

        temp.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The category id is reported instead of the position, so a click still
                    // identifies its category after a reorder.
                    listener.onReportSelected(stat.getCategoryId());
                }
            }
        });
    }

    /**
     * Moves the first stat whose id is categoryId to index 0 and keeps the order of the rest. For
     * example, [A, B, C] with C gives [C, A, B]. With no match, nothing changes and nothing is
     * notified.
     */
    public void moveToTop(String categoryId) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getCategoryId().equals(categoryId)) {
                items.add(0, items.get(i));
                // Inserting at 0 shifted the old entry to i + 1, so that index is removed.
                items.remove(i + 1);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Copies the given list into the adapter's own list. A null argument keeps the current items
     * but still notifies. Collections.sort is stable, so equal percents keep their input order.
     */
    public void setItems(final List<CategoryStat> items) {
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            // largest share first
            Collections.sort(this.items, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareAmount((CategoryStat) o1, (CategoryStat) o2);
                }

                public int compareAmount(CategoryStat p1, CategoryStat p2) {
                    if (p1.percent < p2.percent) return 1;
                    else if (p1.percent > p2.percent) return -1;
                    else return 0;
                }
            });
        }
        notifyDataSetChanged();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_type_img)
        ImageView ivTypeImg;
        @BindView(R.id.tv_record_type)
        TextView tvRecordType;
        @BindView(R.id.tv_percent)
        TextView tvPercent;
        @BindView(R.id.tv_amount)
        TextView tvAmount;
        @BindView(R.id.report_item_group)
        PercentRelativeLayout prlItemGroup;

        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    public void setOnReportClickListener(OnReportClickListener listener) {
        this.listener = listener;
    }

    public interface OnReportClickListener {
        void onReportSelected(String categoryId);
    }

}
