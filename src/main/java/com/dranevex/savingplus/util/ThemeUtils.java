/*
 * Produces theme-dependent colors, drawables, a style id and wave-view layouts for the theme
 * stored in SharedPrefs. getTheme is read anew by every builder, so a stored change applies to
 * objects built after it, while objects already built keep their old look. Category keys, either
 * names or numeric id strings, map to one of ten palette slots, and the theme chooses which
 * ten-color palette fills those slots. The selector and color-state helpers rely on their state
 * order: the enabled state is checked first and the wildcard catches every other state.
 */
package com.dranevex.savingplus.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.AttrRes;
import android.support.v4.content.ContextCompat;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dranevex.savingplus.R;
import com.dranevex.savingplus.SPApplication;
import com.dranevex.savingplus.widget.WaveView;

import java.util.ArrayList;

public class ThemeUtils {

    /**
     * Palette used by DEFAULT, YELLOW and any other theme outside NORDIC and MACARONS. Like the
     * other two palettes it has exactly 10 entries, indexed 0 to 9 by getCategoryColor.
     */
    private static ArrayList<Integer> defaultColors = new ArrayList<>();
    private static ArrayList<Integer> macaronsColors;
    private static ArrayList<Integer> nordicColors;

    /**
     * Each constant carries a display label. The stored preference holds the constant's name, not
     * its label.
     */
    public enum Theme {
        DEFAULT("默认"),
        YELLOW("猫"),
        MACARONS("蛋糕"),
        NORDIC("北欧");

        private String label;

        Theme(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }


    }

    static {
        // Entry order is the palette slot: the first add is slot 0 and the tenth is slot 9.
        defaultColors.add(Color.parseColor("#4bcff2"));
        defaultColors.add(Color.parseColor("#92beff"));
        defaultColors.add(Color.parseColor("#abea3d"));
        defaultColors.add(Color.parseColor("#5ce5a3"));
        defaultColors.add(Color.parseColor("#ff3564"));
        defaultColors.add(Color.parseColor("#fedb31"));
        defaultColors.add(Color.parseColor("#f8b62d"));
        defaultColors.add(Color.parseColor("#fd9033"));
        defaultColors.add(Color.parseColor("#f98aec"));
        defaultColors.add(Color.parseColor("#f43b98"));

        macaronsColors = new ArrayList<>();
        macaronsColors.add(Color.parseColor("#60deff"));
        macaronsColors.add(Color.parseColor("#92beff"));
        macaronsColors.add(Color.parseColor("#abea3d"));
        macaronsColors.add(Color.parseColor("#5ce5a3"));
        macaronsColors.add(Color.parseColor("#ff6060"));
        macaronsColors.add(Color.parseColor("#fddb31"));
        macaronsColors.add(Color.parseColor("#ffc634"));
        macaronsColors.add(Color.parseColor("#fd9033"));
        macaronsColors.add(Color.parseColor("#ffb2ec"));
        macaronsColors.add(Color.parseColor("#ff79bc"));

        nordicColors = new ArrayList<>();
        nordicColors.add(Color.parseColor("#cdb98f"));
        nordicColors.add(Color.parseColor("#b4a289"));
        nordicColors.add(Color.parseColor("#7b6658"));
        nordicColors.add(Color.parseColor("#44362d"));
        nordicColors.add(Color.parseColor("#2a221d"));
        nordicColors.add(Color.parseColor("#181716"));
        nordicColors.add(Color.parseColor("#ded9d6"));
        nordicColors.add(Color.parseColor("#777777"));
        nordicColors.add(Color.parseColor("#bcb4aa"));
        nordicColors.add(Color.parseColor("#a7a5a3"));
    }

    public static Theme getTheme() {
        try {
            // The preference defaults to the DEFAULT name when unset. valueOf throws
            // IllegalArgumentException for any unknown stored name.
            return Theme.valueOf(SharedPrefs.getStringWithDefault("theme",
                    Theme.DEFAULT.toString(), false));
        } catch (IllegalArgumentException e) {
            // Theme not found, or error parsing, assume DEFAULT
            SharedPrefs.putString2("theme", Theme.DEFAULT.toString(), false);
            // The bad stored value has been overwritten with DEFAULT, so later calls parse
            // cleanly.
            return Theme.valueOf(Theme.DEFAULT.toString());
        }
    }

    /**
     * Under YELLOW with paint false this returns null, so callers must allow for a missing
     * drawable there. Every other case returns an oval, filled with the category color when paint
     * is true and light grey otherwise.
     */
    public static Drawable createCategoryOval(String category, boolean paint) {
        ShapeDrawable drawable = null;
        switch (getTheme()) {
            case YELLOW:
                // YELLOW ignores the category and uses one yellow color for all painted ovals.
                if (paint) {
                    drawable = new ShapeDrawable(new OvalShape());
                    drawable.getPaint().setColor(ResourceUtils.getColor2(R.color.yellow));
                }
                break;
            default:
                if (paint) {
                    drawable = new ShapeDrawable(new OvalShape());
                    drawable.getPaint().setColor(getCategoryColor(category));
                } else {
                    drawable = new ShapeDrawable(new OvalShape());
                    drawable.getPaint().setColor(ResourceUtils.getColor2(R.color.light_grey));
                }
                break;
        }
        return drawable;
    }

    public static Drawable createStrokedBackground() {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        int strokeColor = 0;
        int solid = 0;
        int strokeWidth = 0;
        switch (getTheme()) {
            case YELLOW:
                strokeColor = ResourceUtils.getColor2(R.color.black);
                solid = ResourceUtils.getColor2(R.color.orange);
                // YELLOW uses the dimen_2 stroke width; every other theme uses dimen_1, with
                // divider and light grey colors.
                strokeWidth = SPApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.dimen_2);
                break;
            default:
                strokeColor = ResourceUtils.getColor2(R.color.divider);
                solid = ResourceUtils.getColor2(R.color.light_grey);
                strokeWidth = SPApplication.getInstance().getResources().getDimensionPixelOffset(R.dimen.dimen_1);
                break;
        }
        drawable.setColor(solid);
        // Stroke and fill are applied after the switch, so every theme gets both.
        drawable.setStroke(strokeWidth, strokeColor);
        return drawable;
    }

    public static Drawable createOvalDrawable(boolean filledWithMainColor) {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        // The unfilled oval is soft grey in every theme. Only a filled oval takes the theme's main
        // color.
        if (!filledWithMainColor) {
            drawable.getPaint().setColor(ResourceUtils.getColor2(R.color.soft_grey));

        } else {
            switch (getTheme()) {
                case MACARONS:
                    drawable.getPaint().setColor(ResourceUtils.getColor2(R.color.pink));
                    break;
                case NORDIC:
                    drawable.getPaint().setColor(ResourceUtils.getColor2(R.color.brown));
                    break;
                case YELLOW:
                    drawable.getPaint().setColor(ResourceUtils.getColor2(R.color.orange));
                    break;
                default:
                    drawable.getPaint().setColor(ResourceUtils.getColor2(R.color.soft_blue));
                    break;
            }
        }
        return drawable;
    }

    /**
     * Maps the stored theme to its style resource. Any theme without its own case gets
     * DefaultTheme.
     */
    public static int getThemeStyle() {
        switch (getTheme()) {
            case YELLOW:
                return R.style.YellowTheme;
            case MACARONS:
                return R.style.MacaronsTheme;
            case NORDIC:
                return R.style.NordicTheme;
            default:
                return R.style.DefaultTheme;
        }
    }

    public static ColorStateList createColorStateList(int checkedColor, int uncheckedColor) {
        // ColorStateList uses the first row that matches, so the enabled row must come before
        // WILD_CARD. Example: an enabled view gets checkedColor and a disabled one gets
        // uncheckedColor, whatever its checked state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_enabled}, // enabled
                StateSet.WILD_CARD, // any other state
        };
        int[] colors = new int[]{
                checkedColor,
                uncheckedColor
        };
        return new ColorStateList(states, colors);
    }

    public static Drawable getCategoryDrawable(String category, ColorFilter filter) {
        // "shenghuo" is looked up under the spelling "shegnhuo"
        String cateName = "shenghuo".equals(category)?"shegnhuo": category;
        int resId = getResIdByName(cateName);
        Drawable drawable = ResourceUtils.getDrawable2(resId);
        if (filter != null) {
            // With a null filter the drawable is returned unfiltered.
            drawable.setColorFilter(filter);
        }

        return drawable;
    }

    public static Drawable getCategoryDrawableDefault(String category) {
        return getCategoryDrawable(category, null);
    }

    /**
     * Passes the name and true to ThemeIconResolver.resolveIconId.
     */
    public static int getResIdByName(String name) {
        return ThemeIconResolver.resolveIconId(name, true);
    }

    /**
     * offset must be 0 to 9 because each palette holds exactly 10 colors. YELLOW falls through to
     * the default palette, as do DEFAULT and any other theme without its own case.
     */
    private static int getPaletteColor(int offset) {
        switch (getTheme()) {
            case YELLOW:
            default:
                return defaultColors.get(offset);
            case NORDIC:
                return nordicColors.get(offset);
            case MACARONS:
                return macaronsColors.get(offset);
        }
    }

    public static GradientDrawable createCardBackground(Context context) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        // Same main color per theme as a filled createOvalDrawable, but colors are read through
        // the given context.
        drawable.setCornerRadius(context.getResources().getDimensionPixelSize(R.dimen.dimen_5));
        int solid = 0;
        switch (getTheme()) {
            case MACARONS:
                solid = ContextCompat.getColor(context, R.color.pink);
                break;
            case NORDIC:
                solid = ContextCompat.getColor(context, R.color.brown);
                break;
            case YELLOW:
                solid = ContextCompat.getColor(context, R.color.orange);
                break;
            default:
                solid = ContextCompat.getColor(context, R.color.soft_blue);
                break;
        }
        drawable.setColor(solid);
        return drawable;
    }

    /**
     * Example: "shenghuo" becomes "shegnhuo", which falls in slot 5. Under NORDIC that gives
     * nordicColors.get(5); under YELLOW or DEFAULT it gives defaultColors.get(5).
     */
    public static int getCategoryColor(String category) {
        String cateName = "shenghuo".equals(category)?"shegnhuo": category;
        // Each slot accepts both category names and numeric id strings. Any key not listed falls
        // to slot 0.
        switch (cateName) {
            case "canyin":
            case "yundong":
            case "4":
            case "6":
            case "11":
                return getPaletteColor(0);
            case "yaopin":
            case "gongzi":
            case "licai":
            case "13":
            case "21":
            case "29":
                return getPaletteColor(1);
            case "fangzu":
            case "lvyou":
            case "9":
            case "17":
                return getPaletteColor(2);
            case "jiaotong":
            case "huafei":
            case "jianzhi":
            case "14":
            case "25":
            case "28":
                return getPaletteColor(3);
            case "shuiguo":
            case "hongbao":
            case "1":
            case "5":
            case "26":
            case "27":
                return getPaletteColor(4);
            case "shegnhuo":
            case "linghuaqian":
            case "19":
            case "24":
            case "30":
                return getPaletteColor(5);
            case "lingshi":
            case "jiushui":
            case "12":
            case "15":
            case "18":
                return getPaletteColor(6);
            case "yiban":
            case "jucan":
            case "xuexi":
            case "8":
            case "10":
            case "22":
                return getPaletteColor(7);
            case "yifu":
            case "hufu":
            case "7":
            case "16":
            case "20":
                return getPaletteColor(8);
            case "dianying":
            case "liwu":
            case "2":
            case "3":
            case "23":
                return getPaletteColor(9);
            default:
                return getPaletteColor(0);
        }
    }

    /**
     * Adds the theme's layers at child indexes 0, 1 and, for YELLOW, 2. This puts them beneath any
     * children already in parent. Returns the WaveView so the caller can drive it.
     */
    public static WaveView buildWaveView(final FrameLayout parent) {
        ImageView background, plant;
        WaveView waveView = null;
        FrameLayout.LayoutParams params;

        switch (getTheme()) {
            case YELLOW:
                int padding50dp = parent.getResources().getDimensionPixelOffset(R.dimen.dimen_200);
                // padding50dp and paddingOpacity50dp are read from dimen_200 and dimen_150 and set
                // the width and height of the background and the wave.
                int paddingOpacity50dp = parent.getResources().getDimensionPixelOffset(R.dimen.dimen_150);

                background = new ImageView(parent.getContext());
                background.setImageResource(R.drawable.ic_cat_pot_container);
                params = new FrameLayout.LayoutParams(padding50dp, paddingOpacity50dp);
                params.gravity = Gravity.CENTER;
                background.setLayoutParams(params);
                // The background and the wave share the same centered bounds, so the wave fills
                // the container image.
                parent.addView(background, 0);

                waveView = new WaveView(parent.getContext());
                params = new FrameLayout.LayoutParams(padding50dp, paddingOpacity50dp);
                params.gravity = Gravity.CENTER;
                waveView.setLayoutParams(params);
                parent.addView(waveView, 1);

                plant = new ImageView(parent.getContext());
                plant.setImageResource(R.drawable.ic_cat_pot);
                // No gravity is set on the plant, so it is placed at the FrameLayout's default
                // position, not centered.
                params = new FrameLayout.LayoutParams(
                        parent.getResources().getDimensionPixelOffset(R.dimen.dimen_266),
                        parent.getResources().getDimensionPixelOffset(R.dimen.dimen_321));
                plant.setLayoutParams(params);
                parent.addView(plant, 2);
                break;
            case NORDIC: {
                // Left, top and right padding are reset to 0, and dimen_25 is added to the
                // existing bottom padding. A second call on the same parent adds it again.
                parent.setPadding(0, 0, 0, parent.getPaddingBottom() +
                        parent.getResources().getDimensionPixelOffset(R.dimen.dimen_25));
                int padding150dp = parent.getResources().getDimensionPixelOffset(R.dimen.dimen_165);
                background = new ImageView(parent.getContext());
                // NORDIC and default layers get no gravity, unlike the centered YELLOW layers.
                params = new FrameLayout.LayoutParams(padding150dp, padding150dp);
                background.setImageResource(R.drawable.ic_tuoyuan_default);
                background.setLayoutParams(params);
                parent.addView(background, 0);

                waveView = new WaveView(parent.getContext());
                waveView.setLayoutParams(new FrameLayout.LayoutParams(padding150dp, padding150dp));
                parent.addView(waveView, 1);
                break;
            }
            default:
                int padding200dp = parent.getResources().getDimensionPixelOffset(R.dimen.dimen_200);

                background = new ImageView(parent.getContext());

                params = new FrameLayout.LayoutParams(padding200dp, padding200dp);
                background.setImageResource(R.drawable.ic_tuoyuan_default);
                background.setLayoutParams(params);
                parent.addView(background, 0);

                waveView = new WaveView(parent.getContext());
                waveView.setLayoutParams(new FrameLayout.LayoutParams(padding200dp, padding200dp));
                parent.addView(waveView, 1);

                break;
        }




        return waveView;
    }

    /**
     * resolveRefs is true, so a reference attribute is followed to its final value. The raw data
     * word is returned, which for a color attribute is the color int. If the attribute is missing,
     * data stays at the new TypedValue's 0.
     */
    public static int resolveThemeAttr(android.content.res.Resources.Theme theme,
             @AttrRes int attr) {
        TypedValue value = new TypedValue();
        theme.resolveAttribute(attr, value, true);
        return value.data;
    }

    public static Drawable getMainThemeDrawable(android.content.res.Resources.Theme theme) {
        // The theme's main color fills the enabled state; every other state gets light grey from
        // createSelectorDrawable.
        return createSelectorDrawable(ThemeUtils.resolveThemeAttr(theme, R.attr.theme_main_color));
    }

    public static Drawable createSelectorDrawable(int color) {
        int radius = ResourceUtils.getDimensionOffset(R.dimen.dimen_3);
        StateListDrawable selector = new StateListDrawable();
        GradientDrawable daySelected = new GradientDrawable();
        daySelected.setCornerRadius(radius);
        daySelected.setColor(color);
        // Added before WILD_CARD because StateListDrawable uses the first state that matches.
        selector.addState(new int[]{android.R.attr.state_enabled}, daySelected);
        GradientDrawable dayDisabled = new GradientDrawable();
        dayDisabled.setCornerRadius(radius);
        dayDisabled.setColor(ResourceUtils.getColor2(R.color.light_grey));
        // Catches every state the enabled entry did not match, which here means disabled.
        selector.addState(StateSet.WILD_CARD, dayDisabled);
        return selector;

    }

    /**
     * Both states are outlines with no fill. The enabled state uses the given stroke color and the
     * disabled state uses the divider color, at the same width.
     */
    public static Drawable createStrokedSelectorDrawable(int strokeColor, int strokeWidth) {
        int radius = ResourceUtils.getDimensionOffset(R.dimen.dimen_3);
        StateListDrawable selector = new StateListDrawable();
        GradientDrawable daySelector = new GradientDrawable();
        daySelector.setShape(GradientDrawable.RECTANGLE);
        daySelector.setCornerRadius(radius);
        daySelector.setStroke(strokeWidth, strokeColor);
        selector.addState(new int[]{android.R.attr.state_enabled}, daySelector);
        GradientDrawable dayDisabled = new GradientDrawable();
        dayDisabled.setShape(GradientDrawable.RECTANGLE);
        dayDisabled.setCornerRadius(radius);
        dayDisabled.setStroke(strokeWidth, ResourceUtils.getColor2(R.color.divider));
        selector.addState(StateSet.WILD_CARD, dayDisabled);
        return selector;
    }
}
