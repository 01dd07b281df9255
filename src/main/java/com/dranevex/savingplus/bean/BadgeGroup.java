/*
 * Groups badges under one title with counts, scores and texts; the String fields start empty,
 * while badge_list stays null until assigned.
 */
package com.dranevex.savingplus.bean;

import java.util.List;

public class BadgeGroup {
    public String title="";
    public int gottten_num;
    public int total_score;
    public int current_score;
    public String information="";
    public String things_todo="";
    public String high_light="";
    public List<BadgeBean> badge_list;
    public int type;
}
