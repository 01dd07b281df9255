/*
 * Holds a daily gift popup's name, action context and URL, message, tips and a can_close flag;
 * toString lists each field with the strings in single quotes, so a null one prints as 'null'.
 */
package com.dranevex.savingplus.bean;

public class DailyGiftBean {
    public String gift_name;
    public String action_context;
    public String action_url;
    public String message;
    public String tips;
    public boolean can_close;

    @Override
    public String toString() {
        return "DailyGiftBean{" +
                "gift_name='" + gift_name + '\'' +
                ", action_context='" + action_context + '\'' +
                ", action_url='" + action_url + '\'' +
                ", message='" + message + '\'' +
                ", tips='" + tips + '\'' +
                ", can_close=" + can_close +
                '}';
    }
}
