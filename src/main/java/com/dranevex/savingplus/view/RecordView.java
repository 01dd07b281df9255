package com.dranevex.savingplus.view;

/**
 * setProgress takes the total first and the current position second.
 */
public interface RecordView {
    void showEmpty();
    void showTitle(String date);
    void refresh();
    void showContent();
    void setProgress(int total, int current);
}
