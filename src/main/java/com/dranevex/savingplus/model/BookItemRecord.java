/*
 * A single bookkeeping entry stored through Realm. It holds an amount, a linked BookCategory
 * object, a transaction date, local image and thumbnail paths, a remote image key, a note, the
 * owning user, a wish id and the id of its account book. The amount is kept as a long and becomes
 * display text only in formatAmount, through MoneyUtils. Many accessors are alternative names for
 * one field: getMemo and getRemark both return description, and getSpentAt returns date. Sync
 * state is carried by the dirty and delete flags together with a Date update time.
 */
package com.dranevex.savingplus.model;

import com.dranevex.savingplus.util.MoneyUtils;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

/**
 * 账单项目
 */
public class BookItemRecord extends RealmObject {
    @PrimaryKey
    @Required
    public String id;                      //本地id
    public long book_amount;               //金额
    /**
     * category holds the linked BookCategory object itself rather than its id. Reading it returns
     * that object, and toString nests the object's own text.
     */
    public BookCategory category;          //一级目录，关联到bookcategory
    public Date date;                      //交易日期
    public String pic_path;                //图片本地路径
    public String pic_thumb_path;          //缩略图本地路径
    public String description;             //记账简介和备注
    public long user_id;                   //记账所属的用户id
    public boolean is_dirty;               //是否需要同步，若修改了数据置为true
    public Date update_time;               //更新时间
    public String image_key;               //图片远程id
    public boolean is_delete;              //是否被删除
    public String wish_id;                 //心愿id
    public String account_book_id;         //账本id

    public BookItemRecord() {
        super();
        // id and accountBookId start as empty strings. category, date and updateTime stay null,
        // and amount stays 0.
        setId("");
        setAccountBookId("");
    }

    /// 金额转换为元并以普通金额表示
    public String getFormattedAmount() {
        return formatAmount(true);
    }

    /// 金额转换为元
    public String formatAmount(boolean forPrefix) {
        // true formats the amount with formatYuan. false uses formatAmountTrimmed on the same
        // value. getFormattedAmount is the true case.
        return forPrefix
                ? MoneyUtils.formatYuan(getAmount())
                : MoneyUtils.formatAmountTrimmed(getAmount());
    }

    @Override
    public String toString() {
        // category prints through its own toString.
        return "BookItemRecord{" +
                "id='" + getId() + '\'' +
                ", book_amount=" + getAmount() +
                ", category=" + getCategory() +
                ", date=" + getDate() +
                ", pic_path='" + getPicPath() + '\'' +
                ", pic_thumb_path='" + getPicThumbPath() + '\'' +
                ", description='" + getDescription() + '\'' +
                ", user_id=" + getUserId() +
                ", is_dirty=" + isDirty() +
                ", update_time=" + getUpdateTime() +
                ", image_key='" + getImageKey() + '\'' +
                ", is_delete=" + isDeleted() +
                ", wish_id='" + getWishId() + '\'' +
                ", account_book_id='" + getAccountBookCode() + '\'' +
                '}';
    }

    /**
     * book_amount is written only here. Both formatting paths read it through getAmount.
     */
    public void setAmount(long amount) {
        this.book_amount = amount;
    }

    public void setCategory(BookCategory category) {
        this.category = category;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * setSpentAt and getSpentAt read and write the same date field as setDate and getDate.
     */
    public void setSpentAt(Date spentAt) { setDate(spentAt); }

    public String getId() {
        return id;
    }

    /**
     * In this class update_time is a Date, whereas AccountBook and PeriodicAccounting store it as
     * a long.
     */
    public void setUpdateTime(Date updateTime) {
        this.update_time = updateTime;
    }

    public void setPicPath(String picPath) {
        this.pic_path = picPath;
    }

    public void setDirty(boolean dirty) {
        this.is_dirty = dirty;
    }

    public void setUserId(long userId) {
        this.user_id = userId;
    }

    public long getAmount() {
        return book_amount;
    }

    public void setPicThumbPath(String picThumbPath) {
        this.pic_thumb_path = picThumbPath;
    }

    public void setDeleted(boolean deleted) {
        this.is_delete = deleted;
    }

    public BookCategory getCategory() {
        return category;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageKey() {
        return image_key;
    }

    /**
     * getImageUrl builds nothing. It returns the stored image key string unchanged.
     */
    public String getImageUrl() { return getImageKey(); }

    public Date getDate() {
        return date;
    }

    public Date getSpentAt() { return getDate(); }

    public void setImageKey(String imageKey) {
        this.image_key = imageKey;
    }

    public String getWishId() {
        return wish_id;
    }

    /**
     * getWishCode returns wish_id, and setWishCode writes wish_id directly. No getWishId-style
     * setter exists besides setWishCode.
     */
    public String getWishCode() { return getWishId(); }

    public String getPicPath() {
        return pic_path;
    }

    /**
     * getImagePath returns the local pic_path, not the remote image key.
     */
    public String getImagePath() { return getPicPath(); }

    public void setWishCode(String wishId) {
        this.wish_id = wishId;
    }

    public String getPicThumbPath() {
        return pic_thumb_path;
    }

    /**
     * setAccountBookId and setAccountBookCode write the same field. Only getAccountBookCode reads
     * it back.
     */
    public void setAccountBookId(String accountBookId) {
        this.account_book_id = accountBookId;
    }

    public void setAccountBookCode(String accountBookCode) { setAccountBookId(accountBookCode); }

    public String getDescription() {
        return description;
    }

    /**
     * getMemo and getRemark both return description, so the three names can be used
     * interchangeably.
     */
    public String getMemo() { return getDescription(); }

    public String getRemark() { return getDescription(); }

    public long getUserId() {
        return user_id;
    }

    public boolean isDirty() {
        return is_dirty;
    }

    public Date getUpdateTime() {
        return update_time;
    }

    public boolean isDeleted() {
        return is_delete;
    }

    public String getAccountBookCode() {
        return account_book_id;
    }
}
