/*
 * Feeds a RecyclerView with book categories followed by one trailing add cell, and tracks the
 * selected category by id. setItems stores the list and selects the first category; selectCategory
 * changes the id. Both rebind every row. While binding, the row whose category id matches
 * selectedId takes the highlight from the previously highlighted holder. getSelectedItem looks the
 * category up by that id.
 */
package com.dranevex.savingplus.adapter;

import android.content.Context;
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

import java.util.List;

/**
 * 账本分类适配器
 */
public class BookCategoryAdapter extends RecyclerView.Adapter {

    private List<BookCategory> items;
    private Context context;
    OnItemClickListener itemClickListener;
    private BookCategoryAdapter.ItemViewHolder selectedHolder;
    /**
     * Id of the selected category. It is 0 until setItems runs, then the first item's id.
     */
    private int selectedId = 0;

    public BookCategoryAdapter(Context context) {
        this.context = context;
    }

    // 最后一项为“添加”按钮
    @Override
    public int getItemCount() {
        // With three categories this returns 4: positions 0 to 2 are categories and position 3 is
        // the add cell. Before setItems it returns 0, so nothing binds against a null list.
        return items == null ? 0 : items.size() + 1;
    }

    @Override
    public BookCategoryAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_book_type, parent, false);
        BookCategoryAdapter.ItemViewHolder holder = new BookCategoryAdapter.ItemViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        ItemViewHolder holder = (ItemViewHolder) viewHolder;
        // A recycled holder may still carry the highlight, so it is cleared first and only the
        // selected row gets it back.
        holder.ivBookImg.setBackground(null);

        // Any position past the list is the trailing add cell.
        if (i < items.size()) {
            final BookCategory bookCategory = items.get(i);
            holder.tvBookTitle.setText(bookCategory.getName());
            holder.ivBookImg.setImageResource(bookCategory.getIconRes());

            if (selectedId == bookCategory.getId()) {
                highlightHolder((ItemViewHolder) viewHolder, bookCategory.getId());
            }
            holder.itemView.setOnClickListener(new CategoryClickListener(this, viewHolder, bookCategory));
        } else {
            holder.ivBookImg.setImageResource(R.drawable.ic_add_yellow);
            holder.tvBookTitle.setText(R.string.add);
            holder.itemView.setOnClickListener(new AddCategoryClickListener(this));
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_book_img)
        ImageView ivBookImg;
        @BindView(R.id.tv_book_title)
        TextView tvBookTitle;

        ItemViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setItems(List<BookCategory> items) {
        this.items = items;
        // The list must not be empty, because items.get(0) throws on an empty list. The selection
        // resets to the first category on every new list.
        selectedId = items.get(0).getId();
        notifyDataSetChanged();
    }

    public void selectCategory(int id) {
        selectedId = id;
        notifyDataSetChanged();
    }

    private void highlightHolder(BookCategoryAdapter.ItemViewHolder holder, int id) {
        // Only one holder keeps the highlight background at a time.
        if (selectedHolder != null) {
            selectedHolder.ivBookImg.setBackground(null);
        }
        selectedId = id;
        selectedHolder = holder;
        selectedHolder.ivBookImg.setBackgroundResource(R.drawable.bg_round_light_yellow);
    }

    public BookCategory getSelectedItem() {
        for (BookCategory category : items) {
            if (category.getId() == selectedId) {
                return category;
            }
        }
        // When no category has selectedId, the first one is returned, which again needs a
        // non-empty list.
        return items.get(0);
    }
}
