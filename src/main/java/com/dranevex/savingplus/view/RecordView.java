package com.dranevex.savingplus.view;

/**
 * setProgress takes the text colour first and the hint string second.
 */
public interface RecordView {
    void showEmpty();
    void showTitle(String date);
    void refresh();
    void showContent();
    void setProgress(int textColorId, int textId);
}
