/*
 * Top-level badge data: a rank, a total count and a list of badge groups.
 */
package com.dranevex.savingplus.bean;

import java.util.List;

public class BadgeDataBean {
    public int rank;
    public int total_num;
    public List<BadgeGroup> badge_cells;
}
