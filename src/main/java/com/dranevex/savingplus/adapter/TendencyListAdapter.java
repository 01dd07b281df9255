/*
 * Lists one row per entry of a LabeledChartData. Each row shows the highs, lows and closes as
 * income, payout and remainder with two decimals, the label as the duration, and the one-based
 * index as a two-digit month. One row is highlighted as selected. setSelectedPosition scrolls the
 * list to the new row through the given LinearLayoutManager and rebinds every row, so
 * setLayoutManager has to be called before the first selection change.
 */
package com.dranevex.savingplus.adapter;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.model.LabeledChartData;

import java.text.DecimalFormat;

public class TendencyListAdapter extends RecyclerView.Adapter {

    private Context context;
    private LinearLayoutManager layoutManager;
    /**
     * The row count comes from the highs list, so lows, closes and labels must hold at least as
     * many entries.
     */
    private LabeledChartData data;
    /**
     * Starts at 0, so the first row is highlighted before any selection is made.
     */
    private int selectedPosition;

    public TendencyListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_tendency, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int normalTextColor = ContextCompat.getColor(context, R.color.light_black);
        ItemViewHolder temp = (ItemViewHolder) holder;
        temp.income.setText(formatAmount(data.getHighs().get(position)));
        temp.payout.setText(formatAmount(data.getLows().get(position)));
        temp.remain.setText(formatAmount(data.getCloses().get(position)));
        temp.duration.setText(data.getLabels().get(position));
        temp.month.setText(formatMonth(position));
        // Both branches set the background and the text color because holders are recycled; a row
        // that was once selected would otherwise keep its highlight.
        if (position == selectedPosition) {
            temp.income.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_tendency_recyclerview_income));
            temp.payout.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_tendency_recyclerview_payout));
            temp.remain.setBackground(ContextCompat.getDrawable(context, R.drawable.bg_tendency_recyclerview_remain));
            temp.income.setTextColor(Color.WHITE);
            temp.payout.setTextColor(Color.WHITE);
            temp.remain.setTextColor(Color.WHITE);
        } else {
            temp.income.setBackgroundColor(Color.WHITE);
            temp.payout.setBackgroundColor(Color.WHITE);
            temp.remain.setBackgroundColor(Color.WHITE);
            temp.income.setTextColor(normalTextColor);
            temp.payout.setTextColor(normalTextColor);
            temp.remain.setTextColor(normalTextColor);
        }
    }

    @Override
    public int getItemCount() {
        // Zero while no data or no highs list is set.
        return data == null || data.getHighs() == null ? 0 : data.getHighs().size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.item_tendency_month)
        TextView month;
        @BindView(R.id.item_tendency_income)
        TextView income;
        @BindView(R.id.item_tendency_payout)
        TextView payout;
        @BindView(R.id.item_tendency_remain)
        TextView remain;
        @BindView(R.id.item_tendency_duration)
        TextView duration;

        public ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setData(LabeledChartData data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        // The scroll starts from the old selection, so it must run before selectedPosition is
        // overwritten.
        animateScrollTo(selectedPosition, position);
        selectedPosition = position;
        notifyDataSetChanged();
    }

    // duration grows with the square root of the distance scrolled
    private void animateScrollTo(int from, int to) {
        // From row 2 to row 11 the duration is 50 * sqrt(9) = 150 ms; when from equals to, it is
        // 0.
        int duration = (int) (50 * Math.sqrt(Math.abs(to - from)));
        ValueAnimator animator = ValueAnimator.ofInt(from, to);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                // Each animated value scrolls the list so that this row sits at the very top.
                layoutManager.scrollToPositionWithOffset(value, 0);
            }
        });
        animator.start();
    }


    private String formatAmount(float amount) {
        // Always gives two decimals, so 12.5 becomes "12.50". DecimalFormat rounds half-even by
        // default and uses the default locale's decimal separator.
        return new DecimalFormat("0.00").format(amount);
    }

    private String formatMonth(int position) {
        // Position 0 gives "01" and 11 gives "12"; positions past 11 keep counting, so 12 gives
        // "13".
        return new DecimalFormat("00").format(position + 1);
    }
}
