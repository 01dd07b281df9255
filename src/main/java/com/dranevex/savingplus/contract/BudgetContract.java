package com.dranevex.savingplus.contract;

import android.content.Intent;
import android.net.Uri;

import com.dranevex.savingplus.Listener;
import com.dranevex.savingplus.model.BookCategory;

import java.util.Date;
import java.util.List;

/**
 * Record editor view and presenter. The view supplies the typed input and the selected category,
 * and it shows thumbnails, full pictures, a picture chooser and the camera. The presenter holds
 * the record's type, date, description, amount, category and image.
 */
public interface BudgetContract {
    interface RecordEditView {

        void showThumbnail(Uri u);

        String getInputText();

        void finishWithResult(Intent i);

        void showMessageRes(int res);

        void setDescriptionIcon(String icon);

        void fillThumbnailSize(int[] thumbSize);

        /**
         * The view supplies the selected category.
         */
        BookCategory getSelectedCategory();

        void selectCategory(String categoryId);

        void showRecord();

        void showPicDetail(Uri uri);

        void showPicChooser();

        void startCamera(Uri u);
    }

    /**
     * Besides the record fields, the presenter edits the category list: it renames, deletes and
     * reorders by order position, while loadRecord fills the fields from an id.
     */
    interface BudgetPresenter extends Listener {
        void setDescription(String description);

        void deleteCategory(String categoryId);

        void onPictureClick();

        void removePicture();

        Uri getThumbnailUri();

        String getDateText();

        String getDescription();

        String getAmountText();

        String getType();

        List<BookCategory> getCategories();

        Uri getImageUri();

        String getCategoryId();

        void takePhoto();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void setDate(Date d);

        void moveCategory(int fromOrder, int toOrder);

        void loadRecord(String recordId);

        /**
         * saveRecord returns a boolean that callers must check; the signature alone does not say
         * what false means.
         */
        boolean saveRecord();

        boolean isOutlay();

        void setType(String type);

        void renameCategory(String categoryId, String name);

        Date getDate();

        /**
         * Takes the picture Uri plus a flag named isSaved; what the flag changes is left to the
         * implementation.
         */
        void saveImage(Uri picture, boolean isSaved);
    }
}
