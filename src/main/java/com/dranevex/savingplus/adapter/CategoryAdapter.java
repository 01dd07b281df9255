/*
 * Shows every category icon in one RecyclerView list: expense keys first, then bill keys, then day
 * numbers, all read from CategoryLists. Each item gets the category's default drawable on an oval
 * background from ThemeUtils. A tap reports the clicked view and the category string to the
 * listener set through setCategoryListener.
 */
package com.dranevex.savingplus.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.defaults.CategoryLists;
import com.dranevex.savingplus.util.ThemeUtils;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private CategoryListener categoryListener;
    private Context context;

    public interface CategoryListener {
        void onCategoryClick(View view, String category);
    }

    public CategoryAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder aHolder, int position) {
        ItemViewHolder vh = (ItemViewHolder) aHolder;
        final String category;
        // The position maps into the three lists in order. Example: with 10 expense keys and 5
        // bill keys, position 12 gives bill key 2 and position 16 gives day number 1.
        if (position < CategoryLists.EXPENSE_TYPE_KEYS.size()) {
            category = CategoryLists.EXPENSE_TYPE_KEYS.get(position);
        } else if (position < CategoryLists.BILL_TYPE_KEYS.size() + CategoryLists.EXPENSE_TYPE_KEYS.size()) {
            category = CategoryLists.BILL_TYPE_KEYS.get(position - CategoryLists.EXPENSE_TYPE_KEYS.size());
        } else {
            category = CategoryLists.DAY_NUMBERS.get(position -
                    CategoryLists.BILL_TYPE_KEYS.size() - CategoryLists.EXPENSE_TYPE_KEYS.size());
        }

        vh.ivIcon.setImageDrawable(ThemeUtils.getCategoryDrawableDefault(category));
        vh.ivIcon.setBackground(ThemeUtils.createCategoryOval(category, true));
        // The category is captured on each bind, so a recycled item reports its current category.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that arrive before a listener is set are ignored.
                if (categoryListener != null) {
                    categoryListener.onCategoryClick(v, category);
                }
            }
        });

    }

    public void setCategoryListener(CategoryListener aCategoryListener) {
        categoryListener = aCategoryListener;
    }

    @Override
    public int getItemCount() {
        // This must stay the sum of the same three lists that onBindViewHolder uses; otherwise,
        // positions past the end would index outside DAY_NUMBERS.
        return CategoryLists.BILL_TYPE_KEYS.size() +
                CategoryLists.EXPENSE_TYPE_KEYS.size()
                + CategoryLists.DAY_NUMBERS.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_icon)
        ImageView ivIcon;


        ItemViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
