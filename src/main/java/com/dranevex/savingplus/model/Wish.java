package com.dranevex.savingplus.model;

import io.realm.RealmObject;
import io.realm.ak;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * 心愿
 */
public class Wish extends RealmObject implements ak {
    public String id;                  // 本地id
    public long amount;                // 心愿所需金额
    public String title;               // 心愿名称
    public String description;         // 详细说明
    public boolean completed;          // 是否完成
    public String picPath;             // 图片本地路径
    public String picThumbPath;        // 缩略图本地路径
    public int index;                  // 顺序值
    public long userId;                // 心愿所属用户
    public boolean dirty;              // 是否需要同步，若修改了数据置为true
    public Date updateTime;            // 更新时间戳
    public String imageKey;            // 图片远程id
    public boolean deleted;            // 是否被删除
    public long realizeDate;           // 实现日期
    public long scheduledDate;         // 安排存钱日
    public long amountDeposited;       // 已存金额

    public Wish() {
        super();
        // No defaults are set, so every field starts at its Java default: null references, 0
        // numbers and false flags.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    /**
     * Computes deposited times 100 divided by amount, in long arithmetic and truncated. 2500 of
     * 10000 gives 25, and 3333 of 10000 gives 33.
     */
    public int getProgressPercent() {
        // A zero amount throws ArithmeticException, and a deposit above the amount gives more than
        // 100.
        return (int) (q() * 100L / c());
    }

    @Override
    public String toString() {
        // update_time is read through g_(), because g() returns picPath.
        return "Wish{" +
                "id='" + b() + '\'' +
                ", amount=" + c() +
                ", title='" + d() + '\'' +
                ", description='" + e() + '\'' +
                ", is_complete=" + f() +
                ", pic_path='" + g() + '\'' +
                ", pic_thumb_path='" + h() + '\'' +
                ", index=" + i() +
                ", user_id=" + j() +
                ", is_dirty=" + k() +
                ", update_time=" + g_() +
                ", image_key='" + m() + '\'' +
                ", is_delete=" + n() +
                ", realize_date=" + o() +
                ", scheduled_date=" + p() +
                ", amount_deposited=" + q() +
                '}';
    }

    @Override
    public void a(int index) {
        this.index = index;
    }

    /**
     * b(long) sets userId while a(long) sets amount, so the argument type decides which field
     * changes.
     */
    @Override
    public void b(long userId) {
        this.userId = userId;
    }

    @Override
    public void a(String id) {
        this.id = id;
    }

    @Override
    public void a(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public void a(boolean completed) {
        this.completed = completed;
    }

    @Override
    public String b() {
        return id;
    }

    @Override
    public void b(String title) {
        this.title = title;
    }

    @Override
    public void b(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public void a(long amount) {
        this.amount = amount;
    }

    @Override
    public long c() {
        return amount;
    }

    @Override
    public void c(String description) {
        this.description = description;
    }

    @Override
    public void c(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public void c(long realizeDate) {
        this.realizeDate = realizeDate;
    }

    @Override
    public String d() {
        return title;
    }

    @Override
    public void d(String picPath) {
        this.picPath = picPath;
    }

    @Override
    public void d(long scheduledDate) {
        this.scheduledDate = scheduledDate;
    }

    @Override
    public String e() {
        return description;
    }

    @Override
    public void e(String picThumbPath) {
        this.picThumbPath = picThumbPath;
    }

    @Override
    public void e(long amountDeposited) {
        this.amountDeposited = amountDeposited;
    }

    @Override
    public boolean f() {
        return completed;
    }

    @Override
    public void f(String imageKey) {
        this.imageKey = imageKey;
    }

    @Override
    public String g() {
        return picPath;
    }

    @Override
    public Date g_() {
        return updateTime;
    }

    @Override
    public String h() {
        return picThumbPath;
    }

    @Override
    public int i() {
        return index;
    }

    @Override
    public long j() {
        return userId;
    }

    @Override
    public boolean k() {
        return dirty;
    }

    @Override
    public String m() {
        return imageKey;
    }

    @Override
    public boolean n() {
        return deleted;
    }

    @Override
    public long o() {
        return realizeDate;
    }

    @Override
    public long p() {
        return scheduledDate;
    }

    @Override
    public long q() {
        return amountDeposited;
    }

}
