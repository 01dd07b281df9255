package com.dranevex.savingplus.view;

import com.dranevex.savingplus.bean.BadgeGroup;

import java.util.List;

/**
 * 徽章页面接口
 */
public interface BadgeView {
    /**
     * Badge page callbacks. showDialog and showToast each carry their message as a string.
     */
    void showContent();
    void showBadgeGroups(List<BadgeGroup> badgeGroups);
    void isSessionExpired();
    void showDialog(String badgeName, String error);
    void showToast(String error);
    void registerScreenReceiver(boolean is);
}
