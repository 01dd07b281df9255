/*
 * Holds one category's total for statistics. addAmount adds to the total given at construction,
 * and setPercent stores a fraction that getPercentText prints as a percentage. The name, icon and
 * colour helpers all forward to the wrapped BookCategory, which must not be null for them to work.
 */
package com.dranevex.savingplus.model;

import android.graphics.drawable.Drawable;

import com.dranevex.savingplus.util.MoneyUtils;
import com.dranevex.savingplus.util.ThemeUtils;

import java.text.DecimalFormat;

/**
 * 类别统计
 */
public class CategoryStat {

    private BookCategory category;
    private long amount;
    public float percent;

    public CategoryStat(BookCategory category, long amount) {
        this.category = category;
        this.amount = amount;
    }

    public Drawable getIconDrawable() {
        return category.getIconDrawable();
    }

    public String getName() {
        return category.getName();
    }

    public String getFormattedAmount() {
        return MoneyUtils.formatYuan(amount);
    }

    public void addAmount(long amount) {
        // Calling this once per record of the same category sums their amounts onto the starting
        // amount.
        this.amount += amount;
    }

    public String getPercentText() {
        // A fraction of 0.1234 becomes 12.34 and prints as "12.34%". DecimalFormat takes its
        // decimal separator from the default locale.
        return new DecimalFormat("0.00").format(percent * 100) + "%";
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    /**
     * Returns category.getId(), which is the id field.
     */
    public String getCategoryId() {
        return category.getId();
    }

    public long getAmount() {
        return amount;
    }

    public int getIconResId() {
        return category.getIconResId();
    }

    /**
     * getColor returns the same int as getIconResId.
     */
    public int getColor() { return getIconResId(); }

    public Drawable getFramedIcon() {
        return ThemeUtils.createCategoryOval(category.getIcon(), true);
    }
}
