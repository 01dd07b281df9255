/*
 * Holds one entry's link, icon link, title and a notification flag; toString prints all four and
 * quotes the strings.
 */
package com.dranevex.savingplus.bean;

public class SmartAccountingEntryBean {
	public String url;
	public String icon_url;
	public String title;
	public boolean has_notification;

	@Override
	public String toString() {
		return "SmartAccountingEntryBean{" +
				"url='" + url + '\'' +
				", icon_url='" + icon_url + '\'' +
				", title='" + title + '\'' +
				", has_notification=" + has_notification +
				'}';
	}
}
