/*
 * Account book record stored through Realm. The no-argument constructor uses the setters to give a
 * new book an empty id and name, user id -1, start day 1, a month budget of 300000, an initial
 * balance of 0 and mode 0. The delete, dirty and default flags stay false and update_time stays 0,
 * since the constructor never sets them. toString also reads every value through the accessors.
 * Two methods are aliases: getCode returns getId, and setBuiltIn calls setDefaultBook.
 */
package com.dranevex.savingplus.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * Account book stored through Realm. Fields are read and written through the accessors below.
 */
public class AccountBook extends RealmObject {
    @PrimaryKey
    @Required
    public String id;
    public long user_id;
    @Required
    public String name;
    public boolean is_delete;
    public boolean is_dirty;
    public boolean is_default;
    public long update_time;
    public int start_day;                 //一月账单开始日期
    public long month_budget;             //一月账单预算
    public long initial_balance;          //初始余额
    public int mode;                      //账本模式

    public AccountBook() {
        super();
        setId("");
        setUserId(-1L);
        setName("");
        setStartDay(1);
        setMonthBudget(300000L);
        setInitialBalance(0L);
        setMode(0);
    }

    @Override
    public String toString() {
        // Each key is printed under its stored field name, but the value comes from the matching
        // getter.
        return "AccountBook{" +
                "id='" + getId() + '\'' +
                ", user_id=" + getUserId() +
                ", name='" + getName() + '\'' +
                ", is_delete=" + isDeleted() +
                ", is_dirty=" + isDirty() +
                ", is_default=" + isDefaultBook() +
                ", update_time=" + getUpdateTime() +
                ", start_day=" + getStartDay() +
                ", month_budget=" + getMonthBudget() +
                ", initial_balance=" + getInitialBalance() +
                ", mode=" + getMode() +
                '}';
    }

    public void setStartDay(int startDay) {
        this.start_day = startDay;
    }

    public int getStartDay() {
        return start_day;
    }

    public void setUserId(long userId) {
        this.user_id = userId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDeleted(boolean deleted) {
        this.is_delete = deleted;
    }

    public long getUserId() {
        return user_id;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDirty(boolean dirty) {
        this.is_dirty = dirty;
    }

    public String getId() {
        return id;
    }

    /**
     * There is no separate code field: getCode returns the same string as getId.
     */
    public String getCode() { return getId(); }

    public void setUpdateTime(long updateTime) {
        this.update_time = updateTime;
    }

    public String getName() {
        return name;
    }

    public void setDefaultBook(boolean defaultBook) {
        this.is_default = defaultBook;
    }

    /**
     * setBuiltIn writes the same is_default flag as setDefaultBook, so isDefaultBook reflects
     * whichever of the two was called last.
     */
    public void setBuiltIn(boolean builtIn) { setDefaultBook(builtIn); }

    public void setMonthBudget(long monthBudget) {
        this.month_budget = monthBudget;
    }

    public boolean isDeleted() {
        return is_delete;
    }

    public long getUpdateTime() {
        return update_time;
    }

    public long getInitialBalance() {
        return initial_balance;
    }

    public void setInitialBalance(long initialBalance) {
        this.initial_balance = initialBalance;
    }

    public boolean isDirty() {
        return is_dirty;
    }

    public boolean isDefaultBook() {
        return is_default;
    }

    public long getMonthBudget() {
        return month_budget;
    }

}
