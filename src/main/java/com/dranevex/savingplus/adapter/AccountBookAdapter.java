/*
 * Feeds a RecyclerView with the account books followed by one extra create entry, and reports taps
 * through AccountBookListener. setAccountBooks copies the given list and setSelectedId stores the
 * chosen id, and both call notifyDataSetChanged so every visible row is rebound. onBindViewHolder
 * draws the cover layer only on the book whose id equals selectedId, and a tap on a book updates
 * selectedId before telling the listener.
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
import com.dranevex.savingplus.model.AccountBook;

import java.util.ArrayList;
import java.util.List;

public class AccountBookAdapter extends RecyclerView.Adapter<AccountBookAdapter.AccountBookViewHolder> {

    private Context context;

    private AccountBookListener accountBookListener;

    private List<AccountBook> accountBooks = new ArrayList<>();
    private String selectedId = "";

    public AccountBookAdapter(Context context) {
        this.context = context;
    }

    public void setAccountBookListener(AccountBookListener accountBookListener) {

        this.accountBookListener = accountBookListener;
    }

    public void setAccountBooks(List<AccountBook> accountBooks) {
        // The adapter keeps its own copy, so later changes to the caller's list do not show; a
        // null list leaves only the create entry.
        this.accountBooks.clear();
        if (accountBooks != null) {
            this.accountBooks.addAll(accountBooks);
        }
        notifyDataSetChanged();
    }

    public void setSelectedId(String selectedId) {

        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public String getSelectedId() {

        return selectedId;
    }

    // The last position holds the "create account book" item.
    @Override
    public int getItemViewType(int position) {
        // Example: with three books the count is 4, so positions 0 to 2 get type 0 and position 3
        // gets type 1; with no books, position 0 is the create entry.
        int count = getItemCount();
        return position == count - 1 ? 1 : 0;
    }

    @Override
    public int getItemCount() {

        return accountBooks.size() + 1;
    }

    @Override
    public AccountBookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 uses the book layout and any other type uses the create layout, both in the same
        // holder class, so the create layout must also contain the icon and name views the holder
        // binds.
        return viewType == 0 ?
                new AccountBookViewHolder(LayoutInflater.from(context).inflate(R.layout.item_account_book_layout, null)) :
                new AccountBookViewHolder(LayoutInflater.from(context).inflate(R.layout.item_account_book_create_layout, null));
    }

    @Override
    public void onBindViewHolder(AccountBookViewHolder holder, int position, List<Object> payloads) {
        // Delegates to RecyclerView's default, which calls the two-argument onBindViewHolder, so
        // payloads get no partial update.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(AccountBookViewHolder holder, int position) {
        if (getItemViewType(position) == 0) {
            // Type 0 occurs only below the last position, so position is a valid index into
            // accountBooks.
            final AccountBook book = accountBooks.get(position);
            if ("".equals(book.getId())) {
                holder.icon.setBackgroundResource(R.drawable.ic_account_book_default);
            } else {
                holder.icon.setBackgroundResource(R.drawable.ic_account_book_new);
            }
            if (book.getId().equals(selectedId)) {
                holder.icon.setImageResource(R.drawable.item_account_book_cover_layer);
            } else {
                // Resource 0 clears a cover layer that a recycled holder may still show from
                // another book.
                holder.icon.setImageResource(0);
            }
            holder.name.setText(book.getName());
            // Listeners are set on every bind so that a reused holder refers to the book now at
            // this position.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedId(book.getId());
                    if (accountBookListener != null) {
                        accountBookListener.onAccountBookClick(book.getId());
                    }
                }
            });
            holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (accountBookListener != null) {
                        accountBookListener.onAccountBookLongClick(book.getId());
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        } else {
            // The bind sets no icon or name for the create entry, so it shows what its layout
            // supplies; only the click is wired.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (accountBookListener != null) {
                        accountBookListener.onCreateClick();
                    }
                }
            });
        }
    }

    public class AccountBookViewHolder extends RecyclerView.ViewHolder {
        protected View rootView;
        @BindView(R.id.account_book_item_icon)
        ImageView icon;
        @BindView(R.id.account_book_item_name)
        TextView name;

        public AccountBookViewHolder(View view) {
            super(view);
            this.rootView = view;
            ButterKnife.bind(this, view);
        }
    }

    public interface AccountBookListener {
        void onCreateClick();

        void onAccountBookClick(String id);

        void onAccountBookLongClick(String id);
    }
}
