/*
 * Savings goal stored through Realm. It holds a target amount, title, description, completion
 * flag, local image and thumbnail paths, an ordering index, the owner, sync flags, a remote image
 * key, a realize date, a scheduled saving date and the amount deposited so far. getProgressPercent
 * relates the deposit to the target, and toString reads every value through the accessors. Most
 * remaining methods are two or three names for one field: setCost, setAmount, getCost and
 * getAmount all touch amount. The empty constructor sets nothing.
 */
package com.dranevex.savingplus.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

import java.util.Date;

/**
 * 心愿
 */
public class Wish extends RealmObject {
    @PrimaryKey
    @Required
    public String id;                  // 本地id
    public long amount;                // 心愿所需金额
    public String title;               // 心愿名称
    public String description;         // 详细说明
    public boolean is_complete;        // 是否完成
    public String pic_path;            // 图片本地路径
    public String pic_thumb_path;      // 缩略图本地路径
    public int index;                  // 顺序值
    public long user_id;               // 心愿所属用户
    public boolean is_dirty;           // 是否需要同步，若修改了数据置为true
    public Date update_time;           // 更新时间戳
    public String image_key;           // 图片远程id
    public boolean is_delete;          // 是否被删除
    public long realize_date;          // 实现日期
    public long scheduled_date;        // 安排存钱日
    public long amount_deposited;      // 已存金额

    /**
     * Every field keeps its Java default: null strings and Date, 0 for numbers, false for flags.
     */
    public Wish() {
        super();
    }

    public int getProgressPercent() {
        // A zero amount gives 0, and a deposit above the amount gives more than
        // 100.
        if (getAmount() == 0) {
            return 0;
        }
        // The multiplication happens in long before the division, and the division truncates. For
        // example, 12599 deposited toward 50000 gives 1259900 / 50000 = 25.
        return (int) (getAmountDeposited() * 100L / getAmount());
    }

    @Override
    public String toString() {
        return "Wish{" +
                "id='" + getId() + '\'' +
                ", amount=" + getAmount() +
                ", title='" + getTitle() + '\'' +
                ", description='" + getDescription() + '\'' +
                ", is_complete=" + isFulfilled() +
                ", pic_path='" + getPicPath() + '\'' +
                ", pic_thumb_path='" + getPicThumbPath() + '\'' +
                ", index=" + getIndex() +
                ", user_id=" + getUserId() +
                ", is_dirty=" + isDirty() +
                ", update_time=" + getUpdateTime() +
                ", image_key='" + getImageKey() + '\'' +
                ", is_delete=" + isDeleted() +
                ", realize_date=" + getRealizeDate() +
                ", scheduled_date=" + getScheduledDate() +
                ", amount_deposited=" + getAmountDeposited() +
                '}';
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * setSequenceNumber and getSequenceNumber read and write the same index field as setIndex and
     * getIndex.
     */
    public void setSequenceNumber(int sequenceNumber) { setIndex(sequenceNumber); }

    public void setUserId(long userId) {
        this.user_id = userId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUpdateTime(Date updateTime) {
        this.update_time = updateTime;
    }

    /**
     * setUpdatedAt forwards to setUpdateTime. In this class update_time is a Date.
     */
    public void setUpdatedAt(Date updatedAt) { setUpdateTime(updatedAt); }

    public void setCompleted(boolean completed) {
        this.is_complete = completed;
    }

    /**
     * setRealized and setCompleted both write is_complete, which isFulfilled and isRealized both
     * read.
     */
    public void setRealized(boolean realized) { setCompleted(realized); }

    public String getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDirty(boolean dirty) {
        this.is_dirty = dirty;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /**
     * setCost and getCost forward to the amount accessors, so getProgressPercent divides by
     * whatever value either name set.
     */
    public void setCost(long cost) { setAmount(cost); }

    public long getAmount() {
        return amount;
    }

    public long getCost() { return getAmount(); }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDeleted(boolean deleted) {
        this.is_delete = deleted;
    }

    public void setRealizeDate(long realizeDate) {
        this.realize_date = realizeDate;
    }

    public String getTitle() {
        return title;
    }

    /**
     * setImagePath writes pic_path, which getPicPath and getImagePath both return.
     */
    public void setImagePath(String picPath) {
        this.pic_path = picPath;
    }

    public void setScheduledDate(long scheduledDate) {
        this.scheduled_date = scheduledDate;
    }

    /**
     * setTargetTime and getTargetTime are other names for the scheduled_date accessors.
     */
    public void setTargetTime(long targetTime) { setScheduledDate(targetTime); }

    public String getDescription() {
        return description;
    }

    /**
     * setThumbPath writes pic_thumb_path, which getPicThumbPath and getThumbPath both return.
     */
    public void setThumbPath(String picThumbPath) {
        this.pic_thumb_path = picThumbPath;
    }

    public void setAmountDeposited(long amountDeposited) {
        this.amount_deposited = amountDeposited;
    }

    public boolean isFulfilled() {
        return is_complete;
    }

    public boolean isRealized() { return isFulfilled(); }

    public void setImageKey(String imageKey) {
        this.image_key = imageKey;
    }

    /**
     * setImageUrl stores the given string as the image key, and getImageUrl returns it unchanged.
     */
    public void setImageUrl(String imageUrl) { setImageKey(imageUrl); }

    public String getPicPath() {
        return pic_path;
    }

    public String getImagePath() { return getPicPath(); }

    public Date getUpdateTime() {
        return update_time;
    }

    public String getPicThumbPath() {
        return pic_thumb_path;
    }

    public String getThumbPath() { return getPicThumbPath(); }

    public int getIndex() {
        return index;
    }

    public int getSequenceNumber() { return getIndex(); }

    public long getUserId() {
        return user_id;
    }

    public boolean isDirty() {
        return is_dirty;
    }

    public String getImageKey() {
        return image_key;
    }

    public String getImageUrl() { return getImageKey(); }

    public boolean isDeleted() {
        return is_delete;
    }

    public long getRealizeDate() {
        return realize_date;
    }

    public long getScheduledDate() {
        return scheduled_date;
    }

    public long getTargetTime() { return getScheduledDate(); }

    public long getAmountDeposited() {
        return amount_deposited;
    }

}
