/*
 * Holds one activity entry as public fields: two URLs, tip text, a description, two int arrays and
 * a start and end long; toString prints every field and expands both arrays.
 */
package com.dranevex.savingplus.bean;

import java.util.Arrays;

public class ActivityInfoEntryBean {
	public String activity_url;
	public String icon_url;
	public String tip_text;
	public String desc;
	public int[] background_rgba;
	public int[] text_rgba;
	public long start_date;
	public long end_date;


	@Override
	public String toString() {
		// Arrays.toString prints a null array as "null" and does not throw, so toString works
		// before the arrays are set.
		return "ActivityInfoEntryBean{" +
				"activity_url='" + activity_url + '\'' +
				", icon_url='" + icon_url + '\'' +
				", tip_text='" + tip_text + '\'' +
				", desc='" + desc + '\'' +
				", background_rgba=" + Arrays.toString(background_rgba) +
				", text_rgba=" + Arrays.toString(text_rgba) +
				", start_date=" + start_date +
				", end_date=" + end_date +
				'}';
	}
}
