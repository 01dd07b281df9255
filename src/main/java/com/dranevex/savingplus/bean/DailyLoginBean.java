/*
 * Describes one daily-login popup: id, type, action fields, message, display count, expiry time
 * and title, with a BadgeBean as extra info.
 */
package com.dranevex.savingplus.bean;

public class DailyLoginBean {
    public long popup_id;
    public int type;
    public String action_url;
    public int action_type;
    public String action_context;
    public String message;
    public int displayed_times;
    public long expire_at;
    public BadgeBean extra_info;
    public String title;
}
