/*
 * Plain data holder for one badge; every String field starts as an empty string, not null, while
 * the int, boolean and long fields keep Java's zero and false defaults.
 */
package com.dranevex.savingplus.bean;

public class BadgeBean {
    public String name="";
    public String badge_code="";
    public int status;
    public int parameter;
    public boolean is_first;
    public int total_amount;
    public long gotten_time;
    public String first_user_name="";
    public String description="";
    public String detail_gray_image="";
    public String detail_highlight_image="";
    public String list_gray_image="";
    public String list_highlight_image="";
}
