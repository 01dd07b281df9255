package com.dranevex.savingplus.model;

import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;
import io.realm.q;

/**
 * 周期账单
 */
public class PeriodicAccounting extends RealmObject implements q {
    public String id;
    public long userId;
    public String categoryId;
    public String accountBookId;
    public long amount;
    public int periodType;          //周期类型
    public String remark;
    public long startDate;
    public int accountingCount;
    public boolean deleted;
    public boolean dirty;
    public long updateTime;

    public PeriodicAccounting() {
        super();
        // On a proxy subclass the Realm object context is injected before the setter calls below
        // use it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // a("") sets id, a(-1L) sets userId, b("") sets categoryId, c("") sets accountBookId,
        // b(0L) sets amount and d("") sets remark.
        a("");
        a(-1L);
        b("");
        c("");
        // The long literal matters here. b(0) would set accountingCount instead of amount.
        b(0L);
        d("");
    }

    @Override
    public String toString() {
        // update_time is read through f_(), because f() returns periodType.
        return "PeriodicAccounting{" +
                "id='" + a() + '\'' +
                ", user_id=" + b() +
                ", category_id='" + c() + '\'' +
                ", account_book_id='" + d() + '\'' +
                ", amount=" + e() +
                ", period_type=" + f() +
                ", remark='" + g() + '\'' +
                ", start_date=" + h() +
                ", accounting_count=" + i() +
                ", is_delete=" + j() +
                ", is_dirty=" + k() +
                ", update_time=" + f_() +
                '}';
    }

    @Override
    public String a() {
        return id;
    }

    @Override
    public void a(int periodType) {
        this.periodType = periodType;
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
    public void b(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public void b(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public void b(int accountingCount) {
        this.accountingCount = accountingCount;
    }

    @Override
    public void b(long amount) {
        this.amount = amount;
    }

    @Override
    public String c() {
        return categoryId;
    }

    @Override
    public void c(String accountBookId) {
        this.accountBookId = accountBookId;
    }

    @Override
    public void c(long startDate) {
        this.startDate = startDate;
    }

    @Override
    public String d() {
        return accountBookId;
    }

    @Override
    public void d(String remark) {
        this.remark = remark;
    }

    @Override
    public void d(long updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public long e() {
        return amount;
    }

    @Override
    public int f() {
        return periodType;
    }

    @Override
    public long f_() {
        return updateTime;
    }

    @Override
    public String g() {
        return remark;
    }

    @Override
    public long h() {
        return startDate;
    }

    @Override
    public int i() {
        return accountingCount;
    }

    @Override
    public boolean j() {
        return deleted;
    }

    @Override
    public boolean k() {
        return dirty;
    }
}
