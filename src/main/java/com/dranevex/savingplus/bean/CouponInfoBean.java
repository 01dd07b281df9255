/*
 * Carries bonus and coupon amounts as longs, a near-expiry flag and two URLs; toString renders
 * every field and wraps the two URLs in single quotes, so an unset one prints as 'null'.
 */
package com.dranevex.savingplus.bean;

public class CouponInfoBean {
    public long bonus_amount;
    public long coupon_amount;
    public boolean nearly_expire;
    public String bonus_url;
    public String coupon_url;
    @Override
    public String toString() {
        return "CouponInfoBean{" +
                "bonus_amount=" + bonus_amount +
                ", coupon_amount=" + coupon_amount +
                ", nearly_expire=" + nearly_expire +
                ", bonus_url='" + bonus_url + '\'' +
                ", coupon_url='" + coupon_url + '\'' +
                '}';
    }
}
