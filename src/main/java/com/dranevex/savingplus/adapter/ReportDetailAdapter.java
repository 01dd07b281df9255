/*
 * Shows book records grouped by day. setRecords stores the records and works out, for each one,
 * its place in its run of same-day neighbours. SectionDecoration reads that list through
 * getItemPositions to add space and a date title above the first record of each day and to draw
 * divider lines. Each row shows the category icon, the name, a signed amount and an optional
 * description, and a click passes the record id to the listener. Only neighbouring records are
 * compared, so two same-day records with another day between them form separate groups.
 */
package com.dranevex.savingplus.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.util.DateUtils2;
import com.dranevex.savingplus.util.ResourceUtils;
import com.dranevex.savingplus.util.ThemeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ReportDetailAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<BookItemRecord> records;
    /**
     * One entry per record at the same index, rebuilt by every setRecords call; null until the
     * first call.
     */
    private List<ItemPosition> itemPositions;
    private OnItemClickListener onItemClickListener;

    /**
     * A record is TOP when it is first or its day differs from the previous record. It then
     * becomes BOTTOM when it is last or its day differs from the next one, and TOP_BOTTOM when
     * both hold. For days [Mon, Mon, Tue] the result is [TOP, BOTTOM, TOP_BOTTOM], and an empty
     * list gives an empty result.
     */
    public void setRecords(List<BookItemRecord> records) {
        this.records = records;
        itemPositions = new ArrayList<>();
        ItemPosition position;
        // One Calendar is reused for every comparison. Only YEAR and DAY_OF_YEAR are read, in the
        // default time zone.
        Calendar calendar = Calendar.getInstance();
        for (int i = 0; i < this.records.size(); i++) {
            // calculate top
            if (i == 0) {
                position = ItemPosition.ITEM_TOP;
            } else {
                calendar.setTime(this.records.get(i).getDate());
                // The day key packs the year and the day of the year into one int. Day of year
                // stays below 1000, so keys of different days differ; for example, 1 Feb 2017
                // gives 2017 * 1000 + 32 = 2017032.
                int dayOfThisRecord = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
                calendar.setTime(this.records.get(i - 1).getDate());
                int dayOfLastRecord = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
                if (dayOfThisRecord != dayOfLastRecord) {
                    position = ItemPosition.ITEM_TOP;
                } else {
                    position = ItemPosition.ITEM_CENTER;
                }
            }
            // calculate bottom
            if (i == this.records.size() - 1) {
                if (position == ItemPosition.ITEM_TOP) {
                    position = ItemPosition.ITEM_TOP_BOTTOM;
                } else {
                    position = ItemPosition.ITEM_BOTTOM;
                }
            } else {
                calendar.setTime(this.records.get(i).getDate());
                int dayOfThisRecord = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
                calendar.setTime(this.records.get(i + 1).getDate());
                int dayOfLastRecord = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
                // Only a change of day ends the group here; otherwise the TOP or CENTER chosen
                // above stays.
                if (dayOfThisRecord != dayOfLastRecord) {
                    if (position == ItemPosition.ITEM_TOP) {
                        position = ItemPosition.ITEM_TOP_BOTTOM;
                    } else {
                        position = ItemPosition.ITEM_BOTTOM;
                    }
                }
            }
            itemPositions.add(position);
        }
        // The positions are rebuilt before the notification, so the decoration reads positions
        // that match the new records when the list lays out again.
        notifyDataSetChanged();
    }

    /**
     * Returns the live list built by setRecords, indexed by adapter position; it is null before
     * the first call.
     */
    public List<ItemPosition> getItemPositions() {
        return itemPositions;
    }

    public ReportDetailAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params without adding it; RecyclerView attaches the row itself.
        return new ViewHolder(layoutInflater.inflate(R.layout.item_report_detail, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BookItemRecord record = records.get(position);
        final ViewHolder temp = (ViewHolder) holder;
        temp.ivTypeImg.setImageDrawable(record.getCategory().getIconDrawable());
        temp.ivTypeImg.setBackground(ThemeUtils.createCategoryOval(record.getCategory().getIcon(), true));
        temp.tvRecordType.setText(record.getCategory().getName());
        // Records whose category type is "income" get a plus sign; every other type, including
        // null, gets a minus sign.
        temp.tvAmount.setText(("income".equals(record.getCategory().getType()) ? "+" : "-") + record.getFormattedAmount());
        // TextUtils.isEmpty is true for null as well as "". Both branches set the visibility
        // because a recycled row may still carry the other state.
        if (TextUtils.isEmpty(record.getDescription())) {
            temp.tvDescription.setVisibility(View.GONE);
        } else {
            temp.tvDescription.setVisibility(View.VISIBLE);
            temp.tvDescription.setText(record.getDescription());
        }
        temp.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read when the click happens, not captured at bind time, so a row
                // that moved after binding still reports its current record. NO_POSITION means the
                // holder is being removed or laid out, and the click is then ignored.
                if (onItemClickListener != null && temp.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(records.get(temp.getAdapterPosition()).getId(), v);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return records == null ? 0 : records.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_type_img)
        ImageView ivTypeImg;
        @BindView(R.id.tv_record_type)
        TextView tvRecordType;
        @BindView(R.id.tv_amount)
        TextView tvAmount;
        @BindView(R.id.tv_description)
        TextView tvDescription;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Yesterday is found by moving the record's time forward one day and asking whether that
     * instant falls today. Older and future dates fall through to
     * DateUtils2.formatChineseDateWeekday.
     */
    public String getDateTitle(int position) {
        Date date = records.get(position).getDate();
        if (DateUtils.isToday(date.getTime())) {
            return context.getString(R.string.today);
        } else if (DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS)) {
            return context.getString(R.string.yesterday);
        } else {
            return DateUtils2.formatChineseDateWeekday(date);
        }
    }


    /**
     * Reserves topOffset pixels above each day's first row, draws the date title in that gap and
     * draws the divider lines, all driven by the adapter's item positions.
     */
    public static class SectionDecoration extends RecyclerView.ItemDecoration {

        /**
         * All three are pixel sizes from dimension resources: topOffset is the gap above a group,
         * textLeft is the horizontal inset of the title and of inner dividers, and textBaseline is
         * how far above the row's top edge the title baseline sits.
         */
        int topOffset;
        int textLeft;
        int textBaseline;
        Paint textPaint;
        Paint linePaint;

        public SectionDecoration(Context context) {
            topOffset = context.getResources().getDimensionPixelOffset(R.dimen.dimen_34);
            textLeft = context.getResources().getDimensionPixelOffset(R.dimen.dimen_15);
            textBaseline = context.getResources().getDimensionPixelOffset(R.dimen.dimen_12);
            textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(ResourceUtils.getColor2(R.color.dark_grey));
            textPaint.setTextSize(context.getResources().getDimension(R.dimen.font_14));
            linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            linePaint.setColor(ResourceUtils.getColor2(R.color.divider));
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);

        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The base call sets outRect to zero, so rows that are not first in their group get no
            // extra space.
            super.getItemOffsets(outRect, view, parent, state);
            int itemPosition = parent.getChildAdapterPosition(view);
            ReportDetailAdapter adapter = (ReportDetailAdapter) parent.getAdapter();
            // Requires the attached adapter to be a ReportDetailAdapter whose positions were built
            // by setRecords.
            ItemPosition position = adapter.getItemPositions().get(itemPosition);
            // leave room above the first item of each day for the date title
            if (position == ItemPosition.ITEM_TOP || position == ItemPosition.ITEM_TOP_BOTTOM) {
                outRect.set(0, topOffset, 0, 0);
            }
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            // This runs after the children are drawn, so the lines and the title land on top of
            // them; only attached children are visited.
            for (int i = 0, count = parent.getChildCount(); i < count; i++) {
                View thisChild = parent.getChildAt(i);
                int adapterPosition = parent.getChildAdapterPosition(thisChild);
                RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(adapterPosition);
                View child = holder.itemView;
                ItemPosition itemPosition = ((ReportDetailAdapter) parent.getAdapter()).getItemPositions().get(adapterPosition);
                if (itemPosition == ItemPosition.ITEM_TOP) {
                    // The line runs across the full width from the row's top edge to one pixel
                    // below it. The title baseline sits textBaseline above that edge, inside the
                    // gap reserved by getItemOffsets.
                    c.drawLine(child.getX(), child.getY(), child.getX() + child.getWidth(), child.getY() + 1, linePaint);
                    c.drawText(((ReportDetailAdapter) parent.getAdapter()).getDateTitle(adapterPosition), child.getX() + textLeft, child.getY() - textBaseline, textPaint);
                } else if (itemPosition == ItemPosition.ITEM_TOP_BOTTOM) {
                    c.drawLine(child.getX(), child.getY(), child.getX() + child.getWidth(), child.getY() + 1, linePaint);
                    c.drawLine(child.getX(), child.getY() + child.getHeight() - 1, child.getX() + child.getWidth(), child.getY() + child.getHeight(), linePaint);
                    c.drawText(((ReportDetailAdapter) parent.getAdapter()).getDateTitle(adapterPosition), child.getX() + textLeft, child.getY() - textBaseline, textPaint);
                } else if (itemPosition == ItemPosition.ITEM_CENTER) {
                    // Rows inside a group get a divider inset by textLeft on both sides, so only
                    // the edges of a group span the full width.
                    c.drawLine(child.getX() + textLeft, child.getY(), child.getX() + child.getWidth() - textLeft, child.getY() + 1, linePaint);
                } else {
                    // The remaining case is ITEM_BOTTOM: an inset top divider plus a full-width
                    // line along the bottom edge.
                    c.drawLine(child.getX() + textLeft, child.getY(), child.getX() + child.getWidth() - textLeft, child.getY() + 1, linePaint);
                    c.drawLine(child.getX(), child.getY() + child.getHeight() - 1, child.getX() + child.getWidth(), child.getY() + child.getHeight(), linePaint);
                }
            }
        }
    }


    /**
     * The role of a record in its run of same-day records; ITEM_TOP_BOTTOM marks a day that has a
     * single record.
     */
    enum ItemPosition {
        ITEM_TOP, ITEM_CENTER, ITEM_BOTTOM, ITEM_TOP_BOTTOM
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        /**
         * Receives the id of the clicked record and the clicked row view.
         */
        void onItemClick(String itemId, View v);
    }
}
