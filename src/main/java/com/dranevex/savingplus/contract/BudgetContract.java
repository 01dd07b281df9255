package com.dranevex.savingplus.contract;

import android.content.Intent;
import android.net.Uri;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.model.BookCategory;

import java.util.Date;
import java.util.List;

/**
 * View and presenter for editing a BookCategory record.
 */
public interface BudgetContract {
    interface RecordEditView {

        void showImage(Uri u);

        String getInputText();

        void startActivityWith(Intent i);

        void setIconRes(int res);

        void setHint(String hint);

        void setColors(int[] colors);

        /**
         * The view supplies the record being edited.
         */
        BookCategory getRecord();

        void showError(String c);

        void clearInput();

        void setImageUri(Uri uri);

        void dismiss();

        void setPreview(Uri u);
    }

    interface BudgetPresenter extends Listener {
        void setCategory(String cat);

        void setUnit(String unit);

        void save();

        void delete();

        Uri getPhotoUri();

        String getTitle();

        String getUnit();

        String getNote();

        String getDescription();

        List<BookCategory> getItems();

        Uri getImageUri();

        String getCategory();

        void refreshList();

        /**
         * Mirrors the parameters of Activity.onActivityResult.
         */
        void onActivityResult(int requestCode, int resultCode, Intent data);

        void setDate(Date d);

        /**
         * Takes two int bounds. The interface does not enforce which one is lower.
         */
        void setAmountRange(int a, int b);

        void setNote(String note);

        boolean isValid();

        boolean isRepeat();

        void setTitle(String title);

        void setLabel(String label, String category);

        Date getDate();

        /**
         * Takes an image Uri plus a flag saying whether it has already been saved.
         */
        void saveImage(Uri picture, boolean isSaved);
    }
}
