package com.dranevex.savingplus.model;

import io.realm.RealmObject;
import io.realm.b_2;
import io.realm.internal.RealmObjectProxy;

/**
 * Account book stored through Realm. Fields are read and written through the one-letter accessors
 * below.
 */
public class AccountBook extends RealmObject implements b_2 {
    public String id;
    public long userId;
    public String name;
    public boolean deleted;
    public boolean dirty;
    public boolean defaultBook;
    public long updateTime;
    public int startDay;                  //一月账单开始日期
    public long monthBudget;              //一月账单预算
    public long initialBalance;           //初始余额
    public int mode;                      //账本模式

    public AccountBook() {
        super();
        // On a proxy subclass the Realm object context is injected before the setter calls below
        // use it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Overloads are picked by argument type. a("") sets id, a(-1L) sets userId, a(1) sets
        // startDay, b("") sets name and b(0) sets mode. c(300000L) sets monthBudget and d(0L) sets
        // initialBalance.
        a("");
        // Changing a literal's type moves the value to a different field. Writing 1L instead of 1
        // in a(1) would set userId, not startDay.
        a(-1L);
        b("");
        a(1);
        c(300000L);
        d(0L);
        b(0);
    }

    @Override
    public String toString() {
        // update_time is read through g() and mode through k(). The printed keys differ from the
        // field names, for example is_delete for deleted.
        return "AccountBook{" +
                "id='" + a() + '\'' +
                ", user_id=" + b() +
                ", name='" + c() + '\'' +
                ", is_delete=" + d() +
                ", is_dirty=" + e() +
                ", is_default=" + f() +
                ", update_time=" + g() +
                ", start_day=" + h() +
                ", month_budget=" + i() +
                ", initial_balance=" + j() +
                ", mode=" + k() +
                '}';
    }

    @Override
    public void a(int startDay) {
        this.startDay = startDay;
    }

    @Override
    public int h() {
        return startDay;
    }

    @Override
    public void a(long userId) {
        this.userId = userId;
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
    public long b() {
        return userId;
    }

    @Override
    public void b(int mode) {
        this.mode = mode;
    }

    @Override
    public int k() {
        return mode;
    }

    @Override
    public void b(String name) {
        this.name = name;
    }

    @Override
    public void b(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public String a() {
        return id;
    }

    @Override
    public void b(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String c() {
        return name;
    }

    @Override
    public void c(boolean defaultBook) {
        this.defaultBook = defaultBook;
    }

    @Override
    public void c(long monthBudget) {
        this.monthBudget = monthBudget;
    }

    @Override
    public boolean d() {
        return deleted;
    }

    @Override
    public long g() {
        return updateTime;
    }

    @Override
    public long j() {
        return initialBalance;
    }

    @Override
    public void d(long initialBalance) {
        this.initialBalance = initialBalance;
    }

    @Override
    public boolean e() {
        return dirty;
    }

    @Override
    public boolean f() {
        return defaultBook;
    }

    @Override
    public long i() {
        return monthBudget;
    }

}
