package com.dranevex.savingplus.model;

import com.dranevex.savingplus.util.MoneyUtils;

import io.realm.RealmObject;
import io.realm.g;
import io.realm.internal.RealmObjectProxy;

import java.util.Date;

/**
 * 账单项目
 */
public class BookItemRecord extends RealmObject implements g {
    public String id;                      //本地id
    public long amount;                    //金额
    public BookCategory category;          //一级目录，关联到bookcategory
    public Date date;                      //交易日期
    public String picPath;                 //图片本地路径
    public String picThumbPath;            //缩略图本地路径
    public String description;             //记账简介和备注
    public long userId;                    //记账所属的用户id
    public boolean dirty;                  //是否需要同步，若修改了数据置为true
    public Date updateTime;                //更新时间
    public String imageKey;                //图片远程id
    public boolean deleted;                //是否被删除
    public String wishId;                  //心愿id
    public String accountBookId;           //账本id

    public BookItemRecord() {
        super();
        // On a proxy subclass the Realm object context is injected before the setter calls below
        // use it.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // a("") sets id and g("") sets accountBookId to empty strings. category, date and
        // updateTime stay null, and amount stays 0.
        a("");
        g("");
    }

    /// 金额转换为元并以普通金额表示
    public String getFormattedAmount() {
        return formatAmount(true);
    }

    /// 金额转换为元
    public String formatAmount(boolean forPrefix) {
        // true formats the amount c() with formatYuan. false uses formatAmountTrimmed on the same
        // value. getFormattedAmount is the true case.
        return forPrefix
                ? MoneyUtils.formatYuan(c())
                : MoneyUtils.formatAmountTrimmed(c());
    }

    @Override
    public String toString() {
        // Keys are snake_case labels that differ from some field names, such as book_amount for
        // amount. category prints through its own toString.
        return "BookItemRecord{" +
                "id='" + b() + '\'' +
                ", book_amount=" + c() +
                ", category=" + d() +
                ", date=" + e() +
                ", pic_path='" + f() + '\'' +
                ", pic_thumb_path='" + g() + '\'' +
                ", description='" + h() + '\'' +
                ", user_id=" + i() +
                ", is_dirty=" + j() +
                ", update_time=" + k() +
                ", image_key='" + d_() + '\'' +
                ", is_delete=" + m() +
                ", wish_id='" + e_() + '\'' +
                ", account_book_id='" + o() + '\'' +
                '}';
    }

    @Override
    public void a(long amount) {
        this.amount = amount;
    }

    @Override
    public void a(BookCategory category) {
        this.category = category;
    }

    @Override
    public void a(String id) {
        this.id = id;
    }

    @Override
    public void a(Date date) {
        this.date = date;
    }

    @Override
    public String b() {
        return id;
    }

    @Override
    public void b(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public void b(String picPath) {
        this.picPath = picPath;
    }

    @Override
    public void b(boolean dirty) {
        this.dirty = dirty;
    }

    @Override
    public void b(long userId) {
        this.userId = userId;
    }

    @Override
    public long c() {
        return amount;
    }

    @Override
    public void c(String picThumbPath) {
        this.picThumbPath = picThumbPath;
    }

    @Override
    public void c(boolean deleted) {
        this.deleted = deleted;
    }

    @Override
    public BookCategory d() {
        return category;
    }

    @Override
    public void d(String description) {
        this.description = description;
    }

    @Override
    public String d_() {
        return imageKey;
    }

    @Override
    public Date e() {
        return date;
    }

    @Override
    public void e(String imageKey) {
        this.imageKey = imageKey;
    }

    @Override
    public String e_() {
        return wishId;
    }

    @Override
    public String f() {
        return picPath;
    }

    @Override
    public void f(String wishId) {
        this.wishId = wishId;
    }

    @Override
    public String g() {
        return picThumbPath;
    }

    @Override
    public void g(String accountBookId) {
        this.accountBookId = accountBookId;
    }

    @Override
    public String h() {
        return description;
    }

    @Override
    public long i() {
        return userId;
    }

    @Override
    public boolean j() {
        return dirty;
    }

    @Override
    public Date k() {
        return updateTime;
    }

    @Override
    public boolean m() {
        return deleted;
    }

    @Override
    public String o() {
        return accountBookId;
    }
}
