/*
 * Shows account books as tiles in rows of five, followed by one extra tile for adding a book. Book
 * tiles are built from the books list and track a single selected book by id, highlighting its
 * tile by swapping between two oval backgrounds. Clicks, deletes, renames and moves are reported
 * through BookTypeListener. Setting the books or the selected id clears the cached tiles so they
 * are rebuilt with the new selection.
 */
package com.dranevex.savingplus.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.model.BookCategory;
import com.dranevex.savingplus.util.ThemeUtils;
import com.dranevex.savingplus.util.ToastUtils;

import java.util.List;

public class BookTypeAdapter extends BaseRecyclerAdapter {


    /**
     * Separate from the base AdapterListener and set through the setListener overload below.
     */
    public interface BookTypeListener {
        void onBookClick(int position, View view, String title);

        void onAddBookClick();

        void onBookSelected(View view);

        void onBookDeleted(String bookId);

        void onBookRenamed(String bookId, String newTitle);

        void onBookMoved(int fromOrder, int toOrder);
    }
    
    class BookTypeViewHolder extends BaseViewHolder {
        Drawable normalBackground;
        Drawable selectedBackground;
        ImageView coverImage;
        ImageView deleteButton;

        public BookTypeViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void hideButton() {
            if (deleteButton != null)
                deleteButton.setVisibility(View.GONE);
        }

        @Override
        public void showButton() {
            if (deleteButton != null)
                deleteButton.setVisibility(View.VISIBLE);
        }
    }

    private Context context;
    private List<BookCategory> books;
    private BookTypeListener listener2;
    /**
     * Id of the highlighted book; empty when the list is empty.
     */
    private String selectedBookId;
    /**
     * Tile currently drawn with the selected background, so the next selection can restore its
     * normal background.
     */
    private BookTypeViewHolder selectedHolder;

    public BookTypeAdapter(Context context) {
        this.context = context;
    }

    public void setBooks(List<BookCategory> books) {
        // A null list is ignored, leaving the current books and selection in place.
        if (books == null) {
            return;
        }
        this.books = books;

        if (books.size() > 0) {
            // A new list always selects its first book.
            selectedBookId = books.get(0).getId();
        } else {
            selectedBookId = "";
        }
        resetViews();
    }

    public void setSelectedBookId(String selectedBookId) {
        this.selectedBookId = selectedBookId;
        resetViews();
    }

    public BookCategory getSelectedBook() {
        if (books == null || books.size() <= 0) {
            return null;
        }
        int size = books.size();
        for (int i = 0; i < size; i++) {
            if (books.get(i).getId().equals(selectedBookId)) {
                return books.get(i);
            }
        }
        // Falls back to the first book when the stored id matches none.
        return books.get(0);
    }

    private void selectHolder(BookTypeViewHolder holder) {
        if (selectedHolder != null) {
            // Only one tile is highlighted at a time, so the previous one gets its normal
            // background back first.
            selectedHolder.coverImage.setBackground(selectedHolder.normalBackground);
        }
        selectedHolder = holder;
        selectedHolder.coverImage.setBackground(selectedHolder.selectedBackground);
    }

    @Override
    public int getItemCount() {
        // One more than the books, for the trailing add tile, which is the only non-data item.
        return books == null ? 0 : books.size() + 1;
    }

    @Override
    public boolean isDataItem(int position) {
        return position < books.size();
    }

    @Override
    protected BaseViewHolder createViewHolder(int position, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_book_type, parent, false);
        final BookTypeViewHolder holder = new BookTypeViewHolder(view);
        holder.deleteButton = (ImageView) view.findViewById(R.id.iv_close);

        holder.coverImage = (ImageView) view.findViewById(R.id.iv_book_img);
        final TextView titleView = (TextView) view.findViewById(R.id.tv_book_title);
        // Positions past the last book build the add tile instead of a book tile.
        if (position < books.size()) {
            final BookCategory book = books.get(position);
            holder.selectedBackground = ThemeUtils.createCategoryOval(book.getIcon(), true);
            holder.normalBackground = ThemeUtils.createCategoryOval(book.getIcon(), false);
            holder.coverImage.setImageDrawable(book.getIconDrawable());
            holder.coverImage.setBackground(holder.normalBackground);
            // Highlights the tile that matches the stored selection as it is created.
            if (book.getId().equals(selectedBookId)) {
                selectHolder(holder);
            }
            titleView.setText(book.getName());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectHolder(holder);
                    // Storing the id lets the selection survive resetViews rebuilding the tiles.
                    selectedBookId = book.getId();
                    if (listener2 != null) {
                        listener2.onBookSelected(v);
                    }
                }
            });
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectHolder(holder);
                    selectedBookId = book.getId();
                    if (listener2 != null) {
                        // positionOf looks up the tile's current index, because moves shift tiles
                        // after this listener is attached.
                        listener2.onBookClick(positionOf(view), view, titleView.getText().toString());
                    }
                }
            });

            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Deletion is refused while only one book remains; otherwise the listener is
                    // told first, and the tile is removed only when a listener is set.
                    if (books.size() <= 1) {
                        ToastUtils.showToastResId(context, R.string.must_have_at_least_one_category);
                    } else {
                        if (listener2 != null) {
                            listener2.onBookDeleted(book.getId());
                            removeItem(positionOf(view));
                        }
                    }
                }
            });
        } else {
            holder.coverImage.setImageDrawable(ThemeUtils.getCategoryDrawableDefault("jia"));
            titleView.setText(R.string.add);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener2 != null) {
                        listener2.onAddBookClick();
                    }
                }
            });
        }

        return holder;
    }

    @Override
    public void setItemTitle(View child, CharSequence title) {
        // Finds the index of the given tile and reports the rename with the id of the book at that
        // index.
        for (int i = 0; i < getItemCount(); i++) {
            View view = getViewAt(i);
            if (view != null && view == child) {
                TextView titleView = (TextView) view.findViewById(R.id.tv_book_title);
                if (titleView != null) {
                    titleView.setText(title);
                    if (listener2 != null) {
                        listener2.onBookRenamed(books.get(i).getId(), title.toString());
                    }
                }
            }
        }
    }

    @Override
    public void onItemMoved(int fromPosition, int toPosition) {
        // Both positions must differ and fall within the books, which excludes the add tile; the
        // listener receives the books' order values rather than their positions.
        if (fromPosition != toPosition && fromPosition >= 0 && toPosition >= 0 && fromPosition < books.size() && toPosition < books.size()) {
            if (listener2 != null) {
                listener2.onBookMoved(books.get(fromPosition).getOrder(), books.get(toPosition).getOrder());
            }
        }
    }

    @Override
    public int getColumnCount() {
        // Tiles per row, used by getPageCount.
        return 5;
    }

    public void setListener(BookTypeListener listener) {
        this.listener2 = listener;
    }
}
