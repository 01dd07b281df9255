package com.dranevex.savingplus.view;

import com.dranevex.savingplus.bean.BadgeGroup;

import java.util.List;

/**
 * 徽章页面接口
 */
public interface BadgeView {
    /**
     * Badge page callbacks. showCounts and showErrorDialog each carry their text as a string.
     */
    void setupList();
    void showBadgeGroups(List<BadgeGroup> badgeGroups);
    void initToolbar();
    void showCounts(String achieved, String ranking);
    void showErrorDialog(String message);
    void setLoadingVisible(boolean visible);
}
