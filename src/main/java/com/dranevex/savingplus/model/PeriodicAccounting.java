/*
 * Recurring bill stored through Realm. It holds the owner, a category id, an account book id, an
 * amount, a period type, a remark, a start date, an accounting count, and the delete, dirty and
 * update-time sync fields. Unlike BookItemRecord, it refers to its category and book by id strings
 * rather than by a linked object. The constructor sets id, category id, account book id and remark
 * to empty strings, user id to -1 and amount to 0. Period type, start date, count and the flags
 * keep their Java defaults.
 */
package com.dranevex.savingplus.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

/**
 * 周期账单
 */
public class PeriodicAccounting extends RealmObject {
    @PrimaryKey
    @Required
    public String id;
    public long user_id;
    public String category_id;
    public String account_book_id;
    public long amount;
    public int period_type;         //周期类型
    public String remark;
    /**
     * start_date and update_time are plain longs here, not Dates.
     */
    public long start_date;
    /**
     * This class stores accounting_count and returns it as set. Nothing in it changes the value on
     * its own.
     */
    public int accounting_count;
    public boolean is_delete;
    public boolean is_dirty;
    public long update_time;

    public PeriodicAccounting() {
        super();
        setId("");
        setUserId(-1L);
        setCategoryId("");
        setAccountBookId("");
        setAmount(0L);
        setRemark("");
    }

    @Override
    public String toString() {
        return "PeriodicAccounting{" +
                "id='" + getId() + '\'' +
                ", user_id=" + getUserId() +
                ", category_id='" + getCategoryId() + '\'' +
                ", account_book_id='" + getAccountBookId() + '\'' +
                ", amount=" + getAmount() +
                ", period_type=" + getPeriodType() +
                ", remark='" + getRemark() + '\'' +
                ", start_date=" + getStartDate() +
                ", accounting_count=" + getAccountingCount() +
                ", is_delete=" + isDeleted() +
                ", is_dirty=" + isDirty() +
                ", update_time=" + getUpdateTime() +
                '}';
    }

    public String getId() {
        return id;
    }

    /**
     * Any int is accepted, and no check is made against a set of period types.
     */
    public void setPeriodType(int periodType) {
        this.period_type = periodType;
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

    public void setCategoryId(String categoryId) {
        this.category_id = categoryId;
    }

    public void setDirty(boolean dirty) {
        this.is_dirty = dirty;
    }

    public void setAccountingCount(int accountingCount) {
        this.accounting_count = accountingCount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public String getCategoryId() {
        return category_id;
    }

    public void setAccountBookId(String accountBookId) {
        this.account_book_id = accountBookId;
    }

    public void setStartDate(long startDate) {
        this.start_date = startDate;
    }

    public String getAccountBookId() {
        return account_book_id;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setUpdateTime(long updateTime) {
        this.update_time = updateTime;
    }

    public long getAmount() {
        return amount;
    }

    public int getPeriodType() {
        return period_type;
    }

    public long getUpdateTime() {
        return update_time;
    }

    public String getRemark() {
        return remark;
    }

    public long getStartDate() {
        return start_date;
    }

    public int getAccountingCount() {
        return accounting_count;
    }

    public boolean isDeleted() {
        return is_delete;
    }

    public boolean isDirty() {
        return is_dirty;
    }
}
