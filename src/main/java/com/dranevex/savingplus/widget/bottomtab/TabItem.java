/*
 * Contract a bottom tab view fulfils so BottomTabLayout can index, select and badge it.
 */
package com.dranevex.savingplus.widget.bottomtab;

import android.view.View;

public interface TabItem {
    View getView();
    int getIndex();
    void select();
    void deselect();
    void setIndex(int index);
    void setBadge(int number);
    String getTitle();
}
