package com.dranevex.savingplus.model;

import android.graphics.drawable.Drawable;

import com.dranevex.savingplus.util.ThemeUtils;

import io.realm.RealmObject;
import io.realm.e_2;
import io.realm.internal.RealmObjectProxy;

/**
 * Spending or income category. A new instance starts not deleted, dirty and with userId -1.
 */
public class BookCategory extends RealmObject implements e_2 {
    public String id;                  //ID
    public String name;                //名称
    public String icon;                //图标
    public String type;                //支出还是收入
    public int order;                  //类别顺序
    public boolean deleted;            //是否被删除
    public long updateTime;            //更新时间
    public boolean dirty;             //是否被更新
    public long userId;             //所属用户

    public BookCategory() {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // a(false) clears deleted, b(true) marks dirty, and b(-1L) sets userId. The long literal
        // is what selects the userId overload.
        a(false);
        b(true);
        b(-1L);
    }

    public BookCategory(String id, String name, String type, String icon, int order) {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        a(false);
        b(true);
        b(-1L);
        // Defaults are set first, then the given values. The icon goes through c() and the type
        // through d(), not in parameter order.
        a(id);
        b(name);
        d(type);
        c(icon);
        a(order);
    }

    /// 获取图标背景色图片
    public Drawable getIconDrawable() {
        // An icon value of "shenghuo" is looked up under the key "shegnhuo". Any other value, null
        // included, passes through unchanged.
        return ThemeUtils.getCategoryDrawableDefault("shenghuo".equals(e()) ? "shegnhuo" : e());
    }

    // 获取图标背景色
    public int getIconResId() {
        // Uses the same key mapping as getIconDrawable, so the two stay consistent.
        return ThemeUtils.getCategoryColor("shenghuo".equals(e()) ? "shegnhuo" : e());
    }

    @Override
    public String toString() {
        return "BookCategory{" +
                "id='" + c() + '\'' +
                ", name='" + d() + '\'' +
                ", icon='" + e() + '\'' +
                ", type='" + f() + '\'' +
                ", order=" + g() +
                ", is_delete=" + h() +
                ", update_time=" + i() +
                ", is_dirty=" + j() +
                ", user_id=" + k() +
                '}';
    }

    @Override
    public void a(int order) {
        this.order = order;
    }

    @Override
    public void a(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public void a(String id) {
        this.id = id;
    }

    @Override
    public void a(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public void b(long userId) {
        this.userId = userId;
    }

    @Override
    public void b(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public void b(String name) {
        this.name = name;
    }

    @Override
    public String c() {
        return id;
    }

    @Override
    public void c(String icon) {
        this.icon = icon;
    }

    @Override
    public String d() {
        return name;
    }

    @Override
    public void d(String type) {
        this.type = type;
    }

    @Override
    public String e() {
        return icon;
    }

    @Override
    public String f() {
        return type;
    }

    @Override
    public int g() {
        return order;
    }

    @Override
    public boolean h() {
        return deleted;
    }

    @Override
    public long i() {
        return updateTime;
    }

    @Override
    public boolean j() {
        return dirty;
    }

    @Override
    public long k() {
        return userId;
    }
}
