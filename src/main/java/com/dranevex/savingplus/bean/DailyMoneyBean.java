/*
 * Holds a daily money popup: an int amount, action context and URL, message and a can_close flag;
 * toString prints every field and quotes the string ones.
 */
package com.dranevex.savingplus.bean;

public class DailyMoneyBean {
    public int amount;
    public String action_context;
    public String action_url;
    public String message;
    public boolean can_close;

    @Override
    public String toString() {
        return "DailyMoneyBean{" +
                "amount=" + amount +
                ", action_context='" + action_context + '\'' +
                ", action_url='" + action_url + '\'' +
                ", message='" + message + '\'' +
                ", can_close=" + can_close +
                '}';
    }
}
