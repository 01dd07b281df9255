/*
 * Splash screen data: an image URL, an action URL, a start and end time and a color array.
 */
package com.dranevex.savingplus.bean;

public class SplashBean {
    public String img_url;
    public String action_url;
    public long start_time;
    public long end_time;
    public int[] splash_rgba;
}
