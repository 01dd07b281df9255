/*
 * Shows periodic accounting entries in a RecyclerView. Each row has a category icon and name, an
 * amount text in income or payout form, the period type name and the next accounting date.
 * replaceItems supplies the entries. onBindViewHolder looks up each row's category in Realm with
 * findCategoryById and formats text with formatAmount and getTypeName. Row clicks go to the
 * listener set through setListener.
 */
package com.dranevex.savingplus.adapter;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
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
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.model.PeriodicAccounting;
import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.util.PeriodUtils;
import com.dranevex.savingplus.util.ThemeUtils;

import io.realm.Realm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Periodic Accounting List Adapter
 */

public class PeriodicAccountingListAdapter extends RecyclerView.Adapter<PeriodicAccountingListAdapter
        .PeriodicAccountingViewHolder> {
    /**
     * The pattern adds the short weekday name in parentheses after the date, and one instance is
     * shared by every row.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd(E)");

    private List<PeriodicAccounting> items;
    private Context context;
    private ShapeDrawable placeholderIcon;
    private OnAccountingClickListener listener;

    class PeriodicAccountingViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.periodic_accounting_type_icon)
        ImageView icon;
        @BindView(R.id.periodic_accounting_type_title)
        TextView title;
        @BindView(R.id.periodic_accounting_amount)
        TextView amount;
        @BindView(R.id.periodic_accounting_auto_time)
        TextView autoAccountingTime;
        @BindView(R.id.periodic_accounting_next_time)
        TextView nextAccountingTime;

        public PeriodicAccountingViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public PeriodicAccountingListAdapter(Context context) {
        this.items = new ArrayList<>();
        this.context = context;
    }

    public void setListener(OnAccountingClickListener listener) {
        this.listener = listener;
    }

    /**
     * Null just empties the list; otherwise the entries are copied into the adapter's own list, so
     * later changes to the caller's list do not show until the next call.
     */
    public void replaceItems(List<PeriodicAccounting> replaces) {
        items.clear();

        if (replaces != null) {
            items.addAll(replaces);
        }

        notifyDataSetChanged();
    }

    @Override
    public PeriodicAccountingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_periodic_accounting_layout, null);
        return new PeriodicAccountingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PeriodicAccountingViewHolder holder, int position) {
        final PeriodicAccounting accounting = items.get(position);
        // 点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAccountingClick(accounting.getId());
                }
            }
        });

        // Created on the first bind and shared by every row whose category is not found.
        if (placeholderIcon == null) {
            placeholderIcon = new ShapeDrawable(new OvalShape());
            placeholderIcon.getPaint().setColor(ContextCompat.getColor(context, R.color.light_grey));
        }
        BookCategory category = findCategoryById(accounting.getCategoryId());
        if (category != null) {
            holder.icon.setImageDrawable(category.getIconDrawable());
            holder.icon.setBackground(ThemeUtils.createCategoryOval(category.getIcon(), true));
            holder.title.setText(category.getName());
            // Only a category of type "income" uses the income format; any other type, and a
            // missing category, use the payout format.
            if ("income".equals(category.getType())) {
                // 收入
                holder.amount.setText(context.getString(R.string.periodic_accounting_amount_format_income,
                        formatAmount(accounting)));
            } else {
                holder.amount.setText(context.getString(R.string.periodic_accounting_amount_format_payout,
                        formatAmount(accounting)));
            }
        } else {// 分类不存在
            // The background and title are cleared because a recycled holder may still show the
            // previous row's category.
            holder.icon.setBackground(null);
            holder.icon.setImageDrawable(placeholderIcon);
            holder.title.setText(null);
            holder.amount.setText(context.getString(R.string.periodic_accounting_amount_format_payout,
                    formatAmount(accounting)));
        }
        holder.autoAccountingTime.setText(context.getString(R.string.periodic_accounting_auto_time_text,
                getTypeName(position)));
        // The next date is PeriodUtils.calculateEndTime for this entry, formatted with the shared
        // pattern.
        holder.nextAccountingTime.setText(context.getString(R.string.periodic_accounting_next_time_text,
                dateFormat.format(new Date(PeriodUtils.calculateEndTime(accounting)))));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 获取分类
     * @param categoryId 分类ID
     */
    public BookCategory findCategoryById(String categoryId) {
        // Opens and closes a Realm for each call, which means once for each bound row;
        // copyFromRealm detaches the result so it can still be read after close. Returns null when
        // no category has this ID.
        Realm rm = Realm.getDefaultInstance();
        BookCategory found = rm.where(BookCategory.class)
                .equalTo("id", categoryId).findFirst();
        BookCategory category = found == null ? null : rm.copyFromRealm(found);
        rm.close();
        return category;
    }

    public String getTypeName(int position) {
        PeriodicAccounting accounting = items.get(position);
        String[] periods = context.getResources().getStringArray(R.array.periodic_accounting_type_names);
        // A period type outside the array's index range, such as -1 or periods.length, falls back
        // to the first name.
        if (accounting.getPeriodType() <= -1 || accounting.getPeriodType() >= periods.length) {
            return periods[0];
        } else {
            return periods[accounting.getPeriodType()];
        }
    }

    public String formatAmount(PeriodicAccounting accounting) {
        // Amounts divisible by 100 use the trimmed form and others the full yuan form: 1500 goes
        // to formatAmountTrimmed and 1550 to formatYuan. A null entry gives "0".
        return accounting == null ? "0" : accounting.getAmount() % 100 == 0
                ? MoneyUtils.formatAmountTrimmed(accounting.getAmount()) : MoneyUtils.formatYuan(accounting.getAmount());
    }

    /**
     * 定期算账点击监听器
     */
    public interface OnAccountingClickListener {
        void onAccountingClick(String accountingId);
    }
}
