/*
 * Spending or income category stored through Realm, with helpers that turn its icon name into
 * display resources. Both constructors first apply the same defaults: not deleted, dirty, user id
 * -1. The five-argument constructor then writes id, name, type, icon and order. The three drawing
 * helpers pass the icon string to ThemeUtils for a drawable, a resource id and a category colour
 * value. Each helper first replaces the icon name "shenghuo" with "shegnhuo" and passes any other
 * name through unchanged. Several accessors only forward to another one.
 */
package com.dranevex.savingplus.model;

import android.graphics.drawable.Drawable;

import com.dranevex.savingplus.util.ThemeUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class BookCategory extends RealmObject {
    @PrimaryKey
    @Required
    public String id;                  //ID
    public String name;                //名称
    public String icon;                //图标
    public String type;                //支出还是收入
    public int order;                  //类别顺序
    public boolean is_delete;          //是否被删除
    public long update_time;           //更新时间
    public boolean is_dirty;          //是否被更新
    public long user_id;            //所属用户

    /**
     * Only the flags and user id get values here. name, icon and type stay null, and order stays
     * 0.
     */
    public BookCategory() {
        super();
        setDeleted(false);
        setDirty(true);
        setUserId(-1L);
    }

    /**
     * The arguments come in the order id, name, type, icon, order, which is not the field order.
     * icon is stored through setImageCode.
     */
    public BookCategory(String id, String name, String type, String icon, int order) {
        super();
        setDeleted(false);
        setDirty(true);
        setUserId(-1L);
        // Defaults are set first, then the given values.
        setId(id);
        setName(name);
        setType(type);
        setImageCode(icon);
        setOrder(order);
    }

    /// 获取图标背景色图片
    public Drawable getIconDrawable() {
        // equals is called on the literal, so a null icon does not throw here and is passed on to
        // ThemeUtils as null.
        return ThemeUtils.getCategoryDrawableDefault("shenghuo".equals(getIcon()) ? "shegnhuo" : getIcon());
    }

    /**
     * Despite its name, getColor returns the Drawable from getIconDrawable, not a colour value.
     */
    public Drawable getColor() { return getIconDrawable(); }

    /**
     * Looks up a resource id by name, using the same icon-name swap as the other two helpers.
     */
    public int getIconRes() { return ThemeUtils.getResIdByName("shenghuo".equals(getIcon()) ? "shegnhuo" : getIcon()); }

    // 获取图标背景色
    public int getIconResId() {
        // Uses the same name swap, so all three helpers resolve one icon string to the same key.
        return ThemeUtils.getCategoryColor("shenghuo".equals(getIcon()) ? "shegnhuo" : getIcon());
    }

    @Override
    public String toString() {
        return "BookCategory{" +
                "id='" + getId() + '\'' +
                ", name='" + getName() + '\'' +
                ", icon='" + getIcon() + '\'' +
                ", type='" + getType() + '\'' +
                ", order=" + getOrder() +
                ", is_delete=" + isDeleted() +
                ", update_time=" + getUpdateTime() +
                ", is_dirty=" + isDirty() +
                ", user_id=" + getUserId() +
                '}';
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setUpdateTime(long updateTime) {
        this.update_time = updateTime;
    }

    public void setUpdatedAt(long updatedAt) { setUpdateTime(updatedAt); }

    public void setId(String id) {
        this.id = id;
    }

    public void setDeleted(boolean deleted) {
        this.is_delete = deleted;
    }

    public void setUserId(long userId) {
        this.user_id = userId;
    }

    public void setDirty(boolean dirty) {
        this.is_dirty = dirty;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    /**
     * getCategoryCode and getKey both return id. Neither is stored separately.
     */
    public String getCategoryCode() { return getId(); }

    public String getKey() { return getId(); }

    /**
     * setImageCode writes the icon field, which getIcon and getImageCode both read back.
     */
    public void setImageCode(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public String getImageCode() { return getIcon(); }

    public String getType() {
        return type;
    }

    public int getOrder() {
        return order;
    }

    public boolean isDeleted() {
        return is_delete;
    }

    public long getUpdateTime() {
        return update_time;
    }

    public boolean isDirty() {
        return is_dirty;
    }

    public long getUserId() {
        return user_id;
    }
}
