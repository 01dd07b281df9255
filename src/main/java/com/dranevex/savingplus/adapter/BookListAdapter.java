/*
 * Shows money records in a RecyclerView as month headers, day headers with income and outlay
 * totals, record rows and a final footer row, using layout resource ids as view types. setData
 * hands records to GroupList, which files each into a MonthGroup by year and month and then a
 * DayGroup by day, keeping days and records newest first; sort then orders the months newest
 * first. GroupList and MonthGroup cache running row counts that getCount rebuilds and that
 * position lookups search, so counts must be taken after every change. Tapping a record row
 * reveals delete and modify buttons on at most one row at a time, and user actions reach the host
 * through RecordListener.
 */
package com.dranevex.savingplus.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListenerAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.dranevex.savingplus.loader.listener.LoadingListener;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.dranevex.savingplus.loader.core.download.ImageSource;
import com.dranevex.savingplus.loader.util.ImageOptions;
import com.dranevex.savingplus.model.BookItemRecord;
import com.dranevex.savingplus.util.AnalyticsUtils;
import com.dranevex.savingplus.util.CalendarUtils;
import com.dranevex.savingplus.util.DateUtils2;
import com.dranevex.savingplus.util.ImageFileHelper;
import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.util.SharedPrefs;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.util.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BookListAdapter extends RecyclerView.Adapter {
    /**
     * Length in milliseconds of each swipe open and close animation.
     */
    private final int animDuration = 200;

    /**
     * Host callbacks. onRecordDelete arrives after the row has already been removed locally.
     * onRecordModify comes from the modify button and onRecordSelected from the picture.
     * onPositionClick carries the position captured when the row was last bound.
     */
    public interface RecordListener {
        void onRecordDelete(String recordId);

        void onRecordModify(String recordId);

        void onRecordSelected(String recordId);

        void onPositionClick(int position);
    }


    private Context context;
    /**
     * Row model behind every position except the footer. setData replaces it wholesale, and the
     * delete dialog shrinks it in place.
     */
    private GroupList groups;
    /**
     * The one record row whose delete and modify buttons are showing, or null. closeSwipedItem
     * restores that row and resets this field.
     */
    private BookItemViewHolder swipedHolder;
    private RecordListener listener;
    /**
     * Horizontal distance in pixels that the two buttons slide when a row opens, read from the
     * dimen_100 resource. For example, at 300 px the delete button ends at translationX -300 and
     * the modify button at +300.
     */
    private int swipeOffset;


    public BookListAdapter(Context context) {
        this.context = context;
        this.swipeOffset = context.getResources().getDimensionPixelOffset(R.dimen.dimen_100);
        groups = new GroupList();
    }

    public void setListener(RecordListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {

        // The last position is always the footer. Calling getItemCount here also runs
        // groups.getCount, which rebuilds the cached counts that groups.getItemType needs after a
        // change.
        if (position >= getItemCount() - 1)
            return R.layout.item_book_record_foot;

        return groups.getItemType(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // viewType is itself a layout resource id, so it is inflated directly. Income and pay-out
        // rows share one holder class and differ only in their layout.
        View view = LayoutInflater.from(context).inflate(viewType, parent, false);
        switch (viewType) {
            case R.layout.item_book_record_month_stat:
                holder = new MonthStatViewHolder(view);
                break;
            case R.layout.item_book_record_income:
            case R.layout.item_book_record_pay_out:
                holder = new BookItemViewHolder(view);
                break;
            case R.layout.item_book_record_daily_stat:
                holder = new DailyStatViewHolder(view);
                break;
            case R.layout.item_book_record_foot:
                holder = new FooterViewHolder(view);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // The type is recomputed from the position rather than read from the holder. Each branch
        // below casts viewHolder to the class that onCreateViewHolder made for that type.
        int viewType = getItemViewType(position);

        if (viewType == R.layout.item_book_record_income ||
                viewType == R.layout.item_book_record_pay_out) {

            // Brings a reused record row back to full opacity before its content is bound.
            viewHolder.itemView.setAlpha(1.0f);

            final BookItemViewHolder itemHolder = (BookItemViewHolder) viewHolder;

            final BookItemRecord record = (BookItemRecord) groups.getItem(position);

            // Analytics parameters carrying the record id, shared by the picture, modify and
            // delete click handlers below.
            final Map params = new HashMap();
            params.put("record_id", record.getId());

            if (record.getCategory() != null) {

                itemHolder.ivTypeImg.setImageDrawable(record.getCategory().getColor());
                itemHolder.ivTypeImg.setBackground(ThemeUtils.createCategoryOval(record.getCategory().getIcon(), true));
                itemHolder.tvBookTitle.setText(record.getCategory().getName());
            }

            itemHolder.tvAmount.setText(record.getFormattedAmount());

            itemHolder.ivDelete.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("delete"));
            itemHolder.ivModify.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("pen"));
            itemHolder.ivDelete.setBackground(ThemeUtils.getCategoryDrawableDefault("delete_btn_bg"));
            itemHolder.ivModify.setBackground(ThemeUtils.getCategoryDrawableDefault("modify_btn_bg"));

            itemHolder.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.grey));
            itemHolder.tvBookTitle.setTextColor(ContextCompat.getColor(context, R.color.grey));
            itemHolder.tvDescription.setTextColor(ContextCompat.getColor(context, R.color.grey));

            // Rows without a description collapse that line. closeSwipedItem uses the same
            // empty-text rule when it shows the line again.
            if (TextUtils.isEmpty(record.getDescription())) {
                itemHolder.tvDescription.setVisibility(View.GONE);
            } else {
                itemHolder.tvDescription.setVisibility(View.VISIBLE);
                itemHolder.tvDescription.setText(record.getDescription());
            }

            Uri uri;
            // A local thumbnail wins when its path converts to a content URI. If the path is set
            // but the conversion returns null, the remote image key is tried instead.
            if (!TextUtils.isEmpty(record.getPicThumbPath())
                    && (uri = ImageFileHelper.toContentUri(record.getPicThumbPath())) != null) {
                itemHolder.ivPic.setVisibility(View.VISIBLE);
                final String picThumbPath = uri.toString();
                // The tag records which image this holder currently expects. Loads are
                // asynchronous and holders are reused, so each callback compares its URI with the
                // tag and ignores results meant for an earlier record.
                itemHolder.ivPic.setTag(picThumbPath);
                ImageLoader.getInstance().loadImage(
                        picThumbPath, ImageOptions.createDefaultOptions(),
                        new LoadingListener() {
                            // The picture stays hidden and empty until a bitmap for the current
                            // tag arrives, so a reused row does not show the previous record's
                            // image in the meantime.
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                if (TextUtils.equals(s, (String) itemHolder.ivPic.getTag())) {
                                    itemHolder.ivPic.setVisibility(View.GONE);
                                    itemHolder.ivPic.setImageDrawable(null);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                if (TextUtils.equals(s, (String) itemHolder.ivPic.getTag())) {
                                    itemHolder.ivPic.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                if (TextUtils.equals(s, (String) itemHolder.ivPic.getTag())) {
                                    // A completed load without a bitmap is handled like a failure
                                    // and hides the picture.
                                    if (bitmap == null) {
                                        itemHolder.ivPic.setVisibility(View.GONE);
                                    } else {
                                        itemHolder.ivPic.setVisibility(View.VISIBLE);
                                        SimpleBitmapDisplayer loader = new SimpleBitmapDisplayer();
                                        ImageViewAware target = new ImageViewAware(itemHolder.ivPic);
                                        loader.display(bitmap, target, LoadedFrom.DISC_CACHE);
                                    }
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                itemHolder.ivPic.setVisibility(View.GONE);
                            }
                        });
            } else if (!TextUtils.isEmpty(record.getImageKey())) {
                // Remote images use the key wrapped by ImageScheme.RETROFIT with memory-cache
                // options. The callbacks mirror the local branch, except that the bitmap is
                // displayed as loaded from the network.
                final String url = ImageSource.ImageScheme.RETROFIT.wrap(record.getImageKey());
                itemHolder.ivPic.setTag(url);
                ImageLoader.getInstance().loadImage(
                        url, ImageOptions.createCacheInMemoryOptions(),
                        new LoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {
                                if (TextUtils.equals(s, (String) itemHolder.ivPic.getTag())) {
                                    itemHolder.ivPic.setVisibility(View.GONE);
                                    itemHolder.ivPic.setImageDrawable(null);
                                }
                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                if (TextUtils.equals(s, (String) itemHolder.ivPic.getTag())) {
                                    itemHolder.ivPic.setVisibility(View.GONE);
                                }
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                                if (TextUtils.equals(s, (String) itemHolder.ivPic.getTag())) {
                                    if (bitmap == null) {
                                        itemHolder.ivPic.setVisibility(View.GONE);
                                    } else {
                                        itemHolder.ivPic.setVisibility(View.VISIBLE);
                                        SimpleBitmapDisplayer loader = new SimpleBitmapDisplayer();
                                        ImageViewAware target = new ImageViewAware(itemHolder.ivPic);
                                        loader.display(bitmap, target, LoadedFrom.NETWORK);
                                    }
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {
                                itemHolder.ivPic.setVisibility(View.GONE);
                            }
                        });
            } else {
                // With no picture, clearing the tag makes late callbacks from an earlier load on
                // this holder fail the tag comparison.
                itemHolder.ivPic.setVisibility(View.GONE);
                itemHolder.ivPic.setOnClickListener(null);
                itemHolder.ivPic.setImageDrawable(null);
                itemHolder.ivPic.setTag(null);
            }
            // Set in every branch, so a picture click reports the record bound now. Records tied
            // to a wish only show a tip and are not reported.
            itemHolder.ivPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    AnalyticsUtils.trackEventInPage(context, "click", "编辑", "明细", params);

                    if (!TextUtils.isEmpty(record.getWishId())) {
                        ToastUtils.showAppToastResId(R.string.wish_outlay_edit_tip);
                        return;
                    }
                    if (listener != null) {
                        listener.onRecordSelected(record.getId());
                    }
                }
            });
            // A holder rebound while open would show buttons for a new record, so it is closed
            // first.
            if (itemHolder == swipedHolder) {
                closeSwipedItem();
            }

            itemHolder.ivModify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeSwipedItem();

                    AnalyticsUtils.trackEventInPage(context, "click", "编辑", "明细", params);

                    // Nothing is reported unless the category has a non-empty key. Wish categories
                    // and records carrying a wish id are refused with the same tip before
                    // onRecordModify is reached.
                    if (record.getCategory() != null && !TextUtils.isEmpty(record.getCategory().getKey())) {
                        if (record.getCategory().getKey().equals("wish-outlay") || record.getCategory().getKey().equals("wish-income")) {
                            ToastUtils.showAppToastResId(R.string.wish_outlay_edit_tip);
                            return;
                        }

                        if (!TextUtils.isEmpty(record.getWishId())) {
                            ToastUtils.showAppToastResId(R.string.wish_outlay_edit_tip);
                            return;
                        }

                        if (listener != null) {
                            listener.onRecordModify(record.getId());
                        }
                    }
                }
            });

            itemHolder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    closeSwipedItem();
                    // Without a listener the confirm dialog is never built, so the delete button
                    // only closes the open row.
                    if (listener != null) {

                        // One dialog listener serves both buttons and branches on which. Cancel
                        // only dismisses; confirm removes the row, refreshes, reports the record
                        // id and dismisses.
                        DialogInterface.OnClickListener listener_ = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case DialogInterface.BUTTON_NEGATIVE:
                                        AnalyticsUtils.trackEventInPage(context, "cancel", "删除-取消", "明细", params);
                                        dialog.dismiss();
                                        break;
                                    case DialogInterface.BUTTON_POSITIVE:
                                        // The local row is removed before the listener is told.
                                        // The index comes from viewHolder.getAdapterPosition() at click time, not
                                        // from the position captured at bind time, which earlier
                                        // removals can shift.
                                        groups.removeItem(viewHolder.getAdapterPosition());
                                        // A full refresh is used because the removal shifts every
                                        // later position. It may also leave a day or month empty,
                                        // which the next count rebuild drops along with its
                                        // header.
                                        notifyDataSetChanged();
                                        listener.onRecordDelete(record.getId());
                                        dialog.dismiss();
                                        AnalyticsUtils.trackEventInPage(context, "confirm", "删除-确定", "明细", params);
                                        break;
                                }
                            }
                        };

                        final AlertDialog dialog = new AlertDialog.Builder(context).setMessage(R.string.delete_book_record_tip)
                                .setPositiveButton(R.string.confirm, listener_)
                                .setNegativeButton(R.string.cancel, listener_).create();
                        dialog.show();
                        AnalyticsUtils.trackEventInPage(context, "click", "删除", "明细", params);
                    }
                }
            });

            // Tapping the open row closes it. Tapping another row closes the open one and opens
            // this one, so at most one row has its buttons showing.
            View.OnClickListener swipeListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (swipedHolder == itemHolder) {
                        closeSwipedItem();
                        return;
                    } else {
                        closeSwipedItem();
                    }
                    swipedHolder = itemHolder;

                    // Running animations are cancelled before the new state is set. Any cancel
                    // callbacks from an earlier close, which hide the buttons and reset their
                    // alpha and translation, therefore run before the buttons are made visible
                    // below.
                    ViewCompat.animate(itemHolder.ivDelete).cancel();
                    ViewCompat.animate(itemHolder.ivModify).cancel();
                    ViewCompat.animate(itemHolder.ivPic).cancel();
                    ViewCompat.animate(itemHolder.tvAmount).cancel();
                    ViewCompat.animate(itemHolder.tvBookTitle).cancel();
                    ViewCompat.animate(itemHolder.tvDescription).cancel();

                    itemHolder.ivDelete.setVisibility(View.VISIBLE);
                    itemHolder.ivModify.setVisibility(View.VISIBLE);

                    // Delete fades in from zero while sliding to -swipeOffset. The end and cancel
                    // callbacks pin the final alpha and translation, so an interrupted animation
                    // still leaves the button fully in place.
                    ViewCompat.setAlpha(itemHolder.ivDelete, 0f);
                    ViewCompat.animate(itemHolder.ivDelete).translationX((float) -swipeOffset)
                            .alpha(1.0f).setDuration(animDuration)
                            .setListener(new ViewPropertyAnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(View view) {

                                    ViewCompat.setAlpha(view, 1.0f);
                                    ViewCompat.setTranslationX(view, (float) -swipeOffset);
                                }

                                @Override
                                public void onAnimationCancel(View view) {

                                    ViewCompat.setAlpha(view, 1.0f);
                                    ViewCompat.setTranslationX(view, (float) -swipeOffset);
                                }
                            }).start();

                    // Modify mirrors delete, sliding the opposite way to +swipeOffset.
                    ViewCompat.setAlpha(itemHolder.ivModify, 0f);
                    ViewCompat.animate(itemHolder.ivModify).translationX((float) swipeOffset)
                            .alpha(1.0f).setDuration(animDuration)
                            .setListener(new ViewPropertyAnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(View view) {
                                    ViewCompat.setAlpha(view, 1.0f);
                                    ViewCompat.setTranslationX(view, (float) swipeOffset);
                                }

                                @Override
                                public void onAnimationCancel(View view) {
                                    ViewCompat.setAlpha(view, 1.0f);
                                    ViewCompat.setTranslationX(view, (float) swipeOffset);
                                }
                            }).start();

                    // Text and picture fade out and are then removed from the layout; on cancel
                    // they are also made fully transparent.
                    ViewPropertyAnimatorListenerAdapter hideListener = new ViewPropertyAnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(View view) {
                            view.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(View view) {
                            view.setVisibility(View.GONE);
                            view.setAlpha(0);
                        }
                    };
                    ViewCompat.animate(itemHolder.tvBookTitle).alpha(0f).setDuration(animDuration).setListener(hideListener).start();
                    ViewCompat.animate(itemHolder.tvAmount).alpha(0f).setDuration(animDuration).setListener(hideListener).start();
                    ViewCompat.animate(itemHolder.ivPic).alpha(0f).setDuration(animDuration).setListener(hideListener).start();
                    ViewCompat.animate(itemHolder.tvDescription).alpha(0f).setDuration(animDuration).setListener(hideListener).start();
                }
            };

            itemHolder.ivTypeImg.setOnClickListener(swipeListener);
            itemHolder.tvAmount.setOnClickListener(swipeListener);
            itemHolder.tvBookTitle.setOnClickListener(swipeListener);
            itemHolder.tvDescription.setOnClickListener(swipeListener);
        } else if (viewType == R.layout.item_book_record_daily_stat) {
            DailyStatViewHolder vh = (DailyStatViewHolder) viewHolder;

            DayGroup group = (DayGroup) groups.getItem(position);

            // Today's header gets a distinct oval, chosen by isToday.
            vh.tvDate.setBackground(ThemeUtils.createOvalDrawable(group.isToday));
            vh.tvDate.setText(group.getTitle());
            vh.tvIncomeAmount.setText(group.getIncomeTotal());
            vh.tvPayOutAmount.setText(group.getOutlayTotal());
            vh.tvIncomeAmount.setTextColor(ContextCompat.getColor(context, R.color.grey));
            vh.tvPayOutAmount.setTextColor(ContextCompat.getColor(context, R.color.grey));
            vh.tvIncomeTitle.setTextColor(ContextCompat.getColor(context, R.color.grey));
            vh.tvPayOutTitle.setTextColor(ContextCompat.getColor(context, R.color.grey));

        } else if (viewType == R.layout.item_book_record_month_stat) {
            MonthStatViewHolder vh = (MonthStatViewHolder) viewHolder;

            MonthGroup group = (MonthGroup) groups.getItem(position);

            vh.tvMonth.setText(group.getTitle());
            vh.tvMonth.setTextColor(ContextCompat.getColor(context, R.color.grey));
            vh.vCircle.setBackground(ThemeUtils.createStrokedBackground());
        } else {
            FooterViewHolder vh = (FooterViewHolder) viewHolder;
            // The first footer bind stores the current time once, and later binds keep showing
            // that same stored date.
            if (!SharedPrefs.contains2("start_app_time", true)) {
                SharedPrefs.putLong2("start_app_time", new Date().getTime(), true);
            }
            vh.ivCatTail.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("tail"));

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(SharedPrefs.getLong2("start_app_time", true));

            vh.tvDateStartApp.setTextColor(ContextCompat.getColor(context, R.color.grey));
            vh.tvDateStartAppText.setTextColor(ContextCompat.getColor(context, R.color.grey));
            vh.tvDateStartApp.setText(DateUtils2.formatChineseDate(calendar.getTime()));
        }

        // Any touch on any bound row closes the open row. Returning false leaves the touch
        // unconsumed, so clicks still fire.
        viewHolder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                closeSwipedItem();
                return false;
            }
        });

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the value captured at bind time and is passed on unchanged.
                if (listener != null)
                    listener.onPositionClick(position);
            }
        });
    }


    /**
     * close the item currently swiped
     */
    private void closeSwipedItem() {
        // Cancels the open row's animations and shows its text and picture at once. It then fades
        // the buttons out while moving each back by swipeOffset, and fades the text and picture
        // in. For example, delete at -swipeOffset moves by +swipeOffset to 0. Clearing
        // swipedHolder at the end makes a repeated call do nothing.
        if (swipedHolder != null) {
            ViewCompat.animate(swipedHolder.ivDelete).cancel();
            ViewCompat.animate(swipedHolder.ivModify).cancel();
            ViewCompat.animate(swipedHolder.ivPic).cancel();
            ViewCompat.animate(swipedHolder.tvAmount).cancel();
            ViewCompat.animate(swipedHolder.tvBookTitle).cancel();
            ViewCompat.animate(swipedHolder.tvDescription).cancel();
            swipedHolder.ivPic.setVisibility(View.VISIBLE);
            swipedHolder.tvBookTitle.setVisibility(View.VISIBLE);
            swipedHolder.tvAmount.setVisibility(View.VISIBLE);

            // The description line reappears only if it holds text, matching the rule used when
            // binding.
            swipedHolder.tvDescription.setVisibility(TextUtils.isEmpty(swipedHolder.tvDescription.getText()) ? View.GONE : View.VISIBLE);

            ViewPropertyAnimatorListenerAdapter hideListener = new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(View view) {
                    view.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationCancel(View view) {
                    view.setVisibility(View.GONE);
                    ViewCompat.setAlpha(view, 0f);
                    ViewCompat.setTranslationX(view, 0f);
                }
            };
            // translationXBy moves relative to the current offset, undoing the ±swipeOffset set on
            // open. If the animation is cancelled, the listener sets translation and alpha to 0
            // directly.
            ViewCompat.animate(swipedHolder.ivDelete).alpha(0f).translationXBy(swipeOffset).setDuration(animDuration).setListener(hideListener).start();
            ViewCompat.animate(swipedHolder.ivModify).alpha(0f).translationXBy(-swipeOffset).setDuration(animDuration).setListener(hideListener).start();

            ViewPropertyAnimatorListenerAdapter showListener = new ViewPropertyAnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(View view) {

                }

                @Override
                public void onAnimationEnd(View view) {

                }

                // An interrupted fade-in still ends at full opacity.
                @Override
                public void onAnimationCancel(View view) {
                    ViewCompat.setAlpha(view, 1.0f);
                }

            };

            ViewCompat.animate(swipedHolder.tvAmount).alpha(1.0f).setDuration(animDuration).setListener(showListener).start();
            ViewCompat.animate(swipedHolder.tvBookTitle).alpha(1.0f).setDuration(animDuration).setListener(showListener).start();
            ViewCompat.animate(swipedHolder.ivPic).alpha(1.0f).setDuration(animDuration).setListener(showListener).start();
            ViewCompat.animate(swipedHolder.tvDescription).alpha(1.0f).setDuration(animDuration).setListener(showListener).start();

            swipedHolder = null;
        }
    }


    @Override
    public int getItemCount() {
        // One extra row is counted for the footer, so an empty list still has one row.
        return ((groups == null) ? 0 : groups.getCount()) + 1;
    }


    /**
     * Start time of the day or month the given position belongs to, 0 if none.
     */
    public long getItemId(int position) {
        // The footer position equals groups.getCount and passes this test, but its view type
        // matches no branch and yields 0. Month headers give the start of their month. Day headers
        // and records give the start of their day, so every row of one day shares an id.
        if (position <= groups.getCount()) {
            if (getItemViewType(position) == R.layout.item_book_record_month_stat) {
                MonthGroup group = (MonthGroup) groups.getItem(position);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(group.getTimeMillis());
                CalendarUtils.moveToMonthStartDay(calendar);
                return calendar.getTimeInMillis();
            } else if (getItemViewType(position) == R.layout.item_book_record_income ||
                    getItemViewType(position) == R.layout.item_book_record_pay_out) {
                BookItemRecord record = (BookItemRecord) groups.getItem(position);
                if (record == null)
                    return 0;
                else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(record.getDate());
                    CalendarUtils.toStartOfDay(calendar);
                    return calendar.getTimeInMillis();
                }
            } else if (getItemViewType(position) == R.layout.item_book_record_daily_stat) {
                DayGroup group = (DayGroup) groups.getItem(position);
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(group.getTimeMillis());
                CalendarUtils.toStartOfDay(calendar);
                return calendar.getTimeInMillis();
            }
        }

        return 0;
    }


    /**
     * Linear scan over record rows only. It returns the first position whose record id equals id,
     * or -1; a null id matches nothing.
     */
    public int findPositionById(String id) {
        int ret = -1;
        if (groups != null) {
            for (int i = 0; i < groups.getCount(); i++) {
                if (getItemViewType(i) == R.layout.item_book_record_income || getItemViewType(i) == R.layout.item_book_record_pay_out) {
                    BookItemRecord record = (BookItemRecord) groups.getItem(i);
                    if (record != null && !TextUtils.isEmpty(record.getId()) && record.getId().equals(id)) {
                        return i;
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Rebuilds all groups from records; null gives an empty list with only the footer. Records may
     * arrive in any order, because insertion orders days and records, and sort then orders months
     * before the full refresh.
     */
    public void setData(List<BookItemRecord> records) {
        groups.clear();
        if (records != null)
            groups.reload(records);
        groups.sort();
        notifyDataSetChanged();
    }

    /**
     * Header row plus the records of one calendar day, kept newest first.
     */
    private class DayGroup {
        int dayOfMonth;
        long timeMillis;//the time the day belongs to
        boolean isToday = false;

        List<BookItemRecord> records;

        /**
         * Created from its first record, which fixes the day number, the time used for item ids,
         * and whether the header says today.
         */
        DayGroup(BookItemRecord record) {
            records = new ArrayList<>();
            records.add(record);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(record.getDate());
            timeMillis = calendar.getTimeInMillis();
            dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            isToday = DateUtils.isToday(record.getDate().getTime());
        }

        public long getTimeMillis() {
            return timeMillis;
        }

        int getCount() {
            // Header plus one row per record, or 0 when empty so that the month drops this day.
            // For example, 3 records give 4 rows.
            return records.size() == 0 ? 0 : records.size() + 1;
        }

        /**
         * Inserts before the first record with an earlier date, keeping newest first; a record
         * with an equal date goes after the existing ones. The scan stops without adding if it
         * meets a null record, or a record with the same id, before the insertion point. A null
         * newRecord is ignored.
         */
        void addRecord(BookItemRecord newRecord) {
            if (newRecord == null)
                return;
            for (int i = 0; i < records.size(); ++i) {
                BookItemRecord record = records.get(i);
                if (record == null)
                    return;

                if (newRecord.getId().equals(record.getId()))
                    return;

                if (record.getDate().before(newRecord.getDate())) {
                    records.add(i, newRecord);
                    return;
                }
            }

            records.add(newRecord);
        }

        int getItemType(int position) {
            // Position 0 is the day header, and position n shows record n - 1. Income-type
            // categories use the income layout; every other record, including one with no
            // category, uses the pay-out layout.
            return position == 0 ?
                    R.layout.item_book_record_daily_stat :
                    ("income".equals(records.get(position - 1).getCategory() == null ? "" : records.get(position - 1).getCategory().getType())) ?
                            R.layout.item_book_record_income :
                            R.layout.item_book_record_pay_out;
        }

        public Object getItem(int positionInDay) {
            // Returns the group itself for the header, so callers cast the result according to the
            // view type.
            return positionInDay == 0 ? this : records.get(positionInDay - 1);
        }

        public void removeItem(int positionInDay) {
            // The header cannot be removed. The caller's cached counts must be cleared afterwards,
            // which MonthGroup.removeItem does.
            if (positionInDay != 0)
                records.remove(positionInDay - 1);
        }

        public String getTitle() {
            if (isToday)
                return context.getString(R.string.today);
            else
                return context.getString(R.string.day, dayOfMonth);
        }

        public String getIncomeTotal() {
            // Only records whose category type is income are summed, and the running sum is cast
            // to int after each addition. Records with no category count toward neither total.
            int income = 0;
            for (BookItemRecord record : records) {
                income = ((record.getCategory() != null && "income".equals(record.getCategory().getType())) ?
                        (int) (income + record.getAmount()) : income);
            }
            return MoneyUtils.formatYuan(income);
        }

        public String getOutlayTotal() {
            // Same scheme as the income total, for outlay-type records. Records of any other type
            // are left out of both totals.
            int outlay = 0;
            for (BookItemRecord record : records) {
                outlay = ((record.getCategory() != null && "outlay".equals(record.getCategory().getType())) ?
                        (int) (outlay + record.getAmount()) : outlay);
            }
            return MoneyUtils.formatYuan(outlay);
        }
    }

    /**
     * Rows for one calendar month: a month header, present only for months other than the current
     * one, followed by its day groups in descending day order.
     */
    private class MonthGroup {
        List<DayGroup> days;
        int month;
        int year;
        long timeMillis;
        boolean isCurrentMonth;

        /**
         * Running row totals per non-empty day, not counting the month header; an empty list means
         * stale and is rebuilt by getCount. For days of 2 and 3 records this is [3, 7].
         */
        private List<Integer> cumulativeCounts = new ArrayList<>();

        /**
         * The first record fixes month, year and the time used for sorting and item ids.
         * isCurrentMonth compares against the clock at creation and decides whether a header row
         * exists.
         */
        MonthGroup(BookItemRecord record) {
            days = new ArrayList<>();
            DayGroup day = new DayGroup(record);
            days.add(day);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(record.getDate());
            timeMillis = calendar.getTimeInMillis();
            month = calendar.get(Calendar.MONTH);
            year = calendar.get(Calendar.YEAR);
            calendar.setTime(new Date());
            isCurrentMonth = (calendar.get(Calendar.MONTH) == month && calendar.get(Calendar.YEAR) == year);
        }

        public long getTimeMillis() {
            return timeMillis;
        }

        int getCount() {
            int ret = 0;
            if (cumulativeCounts.size() > 0) {
                // Cached path: the last running total plus one header row for past months, so [3,
                // 7] gives 8.
                ret = cumulativeCounts.get(cumulativeCounts.size() - 1) + (isCurrentMonth ? 0 : 1);
            } else {
                // The rebuild path also removes days that have become empty, such as after a
                // deletion, so their headers vanish too. A month with no rows reports 0 rather
                // than a lone header, which lets GroupList drop it.
                for (Iterator<DayGroup> iter = days.iterator();
                     iter.hasNext(); ) {
                    int count = iter.next().getCount();
                    if (count == 0) {
                        iter.remove();
                    } else {
                        ret += count;
                        cumulativeCounts.add(ret);
                    }
                }

                if (ret != 0) {
                    ret = ret + (isCurrentMonth ? 0 : 1);
                }
            }

            return ret;
        }

        public void addRecord(BookItemRecord record) {
            // Any added record changes the row counts, so the cache is cleared for getCount to
            // rebuild.
            cumulativeCounts.clear();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(record.getDate());
            final int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            // Days run in descending day number. The record joins a matching day, starts a new day
            // before the first smaller day number, or starts one at the end.
            for (int i = 0; i < days.size(); ++i) {
                DayGroup group = days.get(i);
                if (group.dayOfMonth == dayOfMonth) {
                    group.addRecord(record);
                    return;
                } else if (dayOfMonth > group.dayOfMonth) {
                    days.add(i, new DayGroup(record));
                    return;
                }
            }

            days.add(new DayGroup(record));
        }

        int getItemType(int position) {
            int itemType = 0;

            int positionInMonth = position;
            // Past months reserve position 0 for their header and shift the rest by one; the
            // current month has no header.
            if (!isCurrentMonth) {
                if (position == 0)
                    return R.layout.item_book_record_month_stat;

                positionInMonth = position - 1;
            }

            // Finds the first day whose running total exceeds the position and passes on the
            // offset into that day. With [3, 7] in a past month, position 5 becomes 4, which falls
            // in day 1 at 4 - 3 = 1, that day's first record. Returns 0 if the cache is empty or
            // the position is past the end.
            for (int i = 0; i < cumulativeCounts.size(); ++i) {
                if (cumulativeCounts.get(i) > positionInMonth) {
                    if (i == 0)
                        itemType = days.get(i).getItemType(positionInMonth);
                    else
                        itemType = days.get(i).getItemType(positionInMonth - cumulativeCounts.get(i - 1));
                    break;
                }
            }

            return itemType;
        }

        public Object getItem(int position) {
            Object item = this;

            int positionInMonth = position;
            if (!isCurrentMonth) {
                if (position == 0)
                    return item;

                positionInMonth = position - 1;
            }

            // Same search as getItemType; the result is null if no day covers the position.
            item = null;
            for (int i = 0; i < cumulativeCounts.size(); ++i) {
                if (cumulativeCounts.get(i) > positionInMonth) {
                    if (i == 0)
                        item = days.get(i).getItem(positionInMonth);
                    else
                        item = days.get(i).getItem(positionInMonth - cumulativeCounts.get(i - 1));
                    break;
                }
            }
            return item;
        }

        public void removeItem(int position) {
            int positionInMonth = position;
            if (!isCurrentMonth) {
                if (position == 0) {
                    return;
                }
                positionInMonth = position - 1;
            }

            for (int i = 0; i < cumulativeCounts.size(); ++i) {
                if (cumulativeCounts.get(i) > positionInMonth) {
                    if (i == 0)
                        days.get(i).removeItem(positionInMonth);
                    else
                        days.get(i).removeItem(positionInMonth - cumulativeCounts.get(i - 1));

                    // The deleted row changes all later totals, so the cache is dropped and
                    // rebuilt by the next getCount.
                    cumulativeCounts.clear();
                    break;
                }
            }
        }

        public String getTitle() {
            // Calendar.MONTH is zero-based, so January, stored as 0, is shown as 1.
            return context.getString(R.string.month, month + 1);
        }
    }

    /**
     * Orders MonthGroup objects newest first by their stored time. Months do not overlap, so any
     * instant inside each month gives the same order.
     */
    private class DateComparator implements Comparator {
        @Override
        public int compare(Object o, Object t1) {
            return compareMonths((MonthGroup) o, (MonthGroup) t1);
        }

        public int compareMonths(MonthGroup lhs, MonthGroup rhs) {
            return lhs.getTimeMillis() > rhs.getTimeMillis() ? -1 :
                    lhs.getTimeMillis() < rhs.getTimeMillis() ? +1 : 0;
        }
    }

    /**
     * Top-level row model holding the months and their running row totals, which map adapter
     * positions to headers and records.
     */
    private class GroupList {
        List<MonthGroup> months = new ArrayList<>();

        /**
         * Running row totals per non-empty month; an empty list means stale. For example, months
         * of 8 and 4 rows give [8, 12].
         */
        private List<Integer> cumulativeCounts = new ArrayList<>();

        private DateComparator comparator = new DateComparator();

        GroupList() {

        }

        void sort() {
            // Only months are sorted here, because days and records are already ordered as they
            // are inserted.
            Collections.sort(months, comparator);
        }

        void reload(List<BookItemRecord> records) {
            if (records != null) {
                // Reload starts from scratch, but a null list leaves the existing months
                // untouched.
                cumulativeCounts.clear();
                months.clear();

                for (BookItemRecord record : records) {
                    addRecord(record);
                }
            }
        }

        /**
         * Linear search for the month with the same year and month. A new month is appended and
         * placed later by sort.
         */
        void addRecord(BookItemRecord record) {
            cumulativeCounts.clear();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(record.getDate());
            final int year = calendar.get(Calendar.YEAR);
            final int month = calendar.get(Calendar.MONTH);
            for (int i = 0; i < months.size(); ++i) {
                MonthGroup group = months.get(i);
                if (group.year == year && group.month == month) {
                    group.addRecord(record);
                    return;
                }
            }
            MonthGroup newGroup = new MonthGroup(record);
            months.add(newGroup);
        }

        int getItemType(int position) {
            int itemType = 0;
            // Finds the first month whose running total exceeds position, then asks that month
            // with the offset inside it. With [8, 12], position 9 goes to month 1 at position 1.
            // Returns 0 if nothing covers position.
            for (int i = 0; i < cumulativeCounts.size(); ++i) {
                if (position >= cumulativeCounts.get(i))
                    continue;

                if (i == 0)
                    itemType = months.get(i).getItemType(position);
                else
                    itemType = months.get(i).getItemType(position - cumulativeCounts.get(i - 1));

                break;
            }

            return itemType;
        }

        int getCount() {
            int ret = 0;
            if (cumulativeCounts.size() > 0) {
                ret = cumulativeCounts.get(cumulativeCounts.size() - 1);
            } else {
                // The rebuild drops months whose count is 0. Each month whose own cache is empty
                // rebuilds it during this call, so one call refreshes both levels.
                for (Iterator<MonthGroup> iter = months.iterator();
                     iter.hasNext(); ) {
                    int count = iter.next().getCount();

                    if (count == 0)
                        iter.remove();//empty month
                    else {
                        ret += count;
                        cumulativeCounts.add(ret);
                    }
                }
            }
            return ret;
        }

        /**
         * Returns a MonthGroup, a DayGroup or a BookItemRecord depending on the row, or null past
         * the end.
         */
        Object getItem(int position) {
            Object item = null;
            for (int i = 0; i < cumulativeCounts.size(); ++i) {
                if (position >= cumulativeCounts.get(i))
                    continue;

                if (i == 0)
                    item = months.get(i).getItem(position);
                else
                    item = months.get(i).getItem(position - cumulativeCounts.get(i - 1));
                break;
            }

            return item;
        }

        /**
         * Routes the deletion to the month holding position; header positions are ignored further
         * down. The cache is cleared only when a month covers the position.
         */
        void removeItem(int position) {
            for (int i = 0; i < cumulativeCounts.size(); ++i) {
                if (position >= cumulativeCounts.get(i))
                    continue;

                if (i == 0)
                    months.get(i).removeItem(position);
                else
                    months.get(i).removeItem(position - cumulativeCounts.get(i - 1));

                cumulativeCounts.clear();
                break;
            }

        }

        /**
         * Empties months and counts, so getCount returns 0 until records are added again.
         */
        void clear() {
            if (months != null)
                months.clear();
            if (cumulativeCounts != null) {
                cumulativeCounts.clear();
            }
        }
    }

    /**
     * Holder for income and pay-out rows. ButterKnife.bind fills the fields through the matching
     * _ViewBinding class, so every bound id must exist in both record layouts.
     */
    class BookItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_type_img)
        ImageView ivTypeImg;
        @BindView(R.id.iv_delete)
        ImageView ivDelete;
        @BindView(R.id.iv_modify)
        ImageView ivModify;
        @BindView(R.id.tv_book_title)
        TextView tvBookTitle;
        @BindView(R.id.tv_amount)
        TextView tvAmount;
        @BindView(R.id.iv_pic)
        ImageView ivPic;
        @BindView(R.id.tv_description)
        TextView tvDescription;

        BookItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for a day header row; its fields are set by ButterKnife.bind in the constructor.
     */
    class DailyStatViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_date)
        TextView tvDate;
        @BindView(R.id.tv_income_amount)
        TextView tvIncomeAmount;
        @BindView(R.id.tv_income_title)
        TextView tvIncomeTitle;
        @BindView(R.id.tv_pay_out_title)
        TextView tvPayOutTitle;
        @BindView(R.id.tv_pay_out_amount)
        TextView tvPayOutAmount;

        DailyStatViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holder for a month header row with a circle view and month text.
     */
    class MonthStatViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.v_circle)
        View vCircle;
        @BindView(R.id.tv_month)
        TextView tvMonth;

        MonthStatViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }


    /**
     * Holder for the footer row that shows the stored first-start date.
     */
    class FooterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_cat_tail)
        ImageView ivCatTail;
        @BindView(R.id.tv_date_start_app)
        TextView tvDateStartApp;
        @BindView(R.id.tv_date_start_app_text)
        TextView tvDateStartAppText;

        FooterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
