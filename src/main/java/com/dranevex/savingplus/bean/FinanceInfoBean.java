/*
 * Four public fields that configure a popup: an image, a timeout and two target URLs.
 */
package com.dranevex.savingplus.bean;

public class FinanceInfoBean {
    public String finance_popup_image;  //存管开户弹框示意图片
    public int finance_popup_timeout; //存管弹框超时
    public String finance_password_url; //存管设置登录密码URL地址
    public String finance_url; //存管开户URL地址
}
