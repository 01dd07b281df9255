/*
 * Maps a resource name to a drawable id for the current app theme. Three names map to fixed
 * drawables chosen per theme. Any other name is turned into a drawable name with a theme suffix
 * and looked up at runtime through the application's resources. When that lookup fails, the method
 * optionally retries with the default suffix and finally falls back to the launcher icon.
 */
package com.dranevex.savingplus.util;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;

public class ThemeIconResolver {
    /**
     * flex enables a second lookup with the default suffix when the themed drawable is not found.
     */
    public static int resolveIconId(String resourceName, boolean flex) {
        int resId = 0;

        if ("done_btn_bg".equals(resourceName)) {
            // Only MACARONS and YELLOW have their own drawables in these three branches; every
            // other theme, NORDIC included, gets the soft blue or default one.
            switch (ThemeUtils.getTheme()) {
                case MACARONS:
                    resId = R.drawable.bg_done_btn_pink_selector;
                    break;
                case YELLOW:
                    resId = R.drawable.bg_done_btn_orange_selector;
                    break;
                default:
                    resId = R.drawable.bg_done_btn_soft_blue_selector;
            }
        } else if ("delete_btn_bg".equals(resourceName) || "modify_btn_bg".equals(resourceName)) {
            switch (ThemeUtils.getTheme()) {
                case MACARONS:
                    resId = R.drawable.bg_round_pink;
                    break;
                case YELLOW:
                    resId = R.drawable.bg_round_light_grey;
                    break;
                default:
                    resId = R.drawable.bg_round_soft_blue;
            }
        } else if ("share_app".equals(resourceName)) {
            switch (ThemeUtils.getTheme()) {
                case MACARONS:
                    resId = R.drawable.ic_share_app_macarons;
                    break;
                case YELLOW:
                    resId = R.drawable.ic_share_app_yellow;
                    break;
                default:
                    resId = R.drawable.ic_share_app_default;
            }
        } else {
            // Themes other than the three named below keep the default suffix.
            String themePostFix = "default";

            switch (ThemeUtils.getTheme()) {
                case MACARONS:
                    themePostFix = "macarons";
                    break;
                case YELLOW:
                    themePostFix = "yellow";
                    break;
                case NORDIC:
                    themePostFix = "nordic";
                    break;
            }

            // For example, resourceName "food" under YELLOW looks up ic_food_yellow.
            String resName = "ic_" + resourceName + "_" + themePostFix;

            // getIdentifier returns 0 when no drawable of that name exists in the app package.
            resId = SPApplication.getInstance().getResources().getIdentifier(resName, "drawable", SPApplication.getInstance().getPackageName());

            // Without flex, a missing themed icon goes straight to the launcher fallback; with
            // flex, ic_food_default is tried first.
            if (flex && resId == 0) {
                resName = "ic_" + resourceName + "_" + "default";

                resId = SPApplication.getInstance().getResources().getIdentifier(resName, "drawable", SPApplication.getInstance().getPackageName());
            }

            if (resId == 0) {
                //获取icon失败 应该有一个默认的类目代替
                resId = R.mipmap.ic_launcher;
            }
        }

        return resId;
    }
}
