package com.dranevex.savingplus.event;

/**
 * 存放字符串的容器。
 */
public class StringHolder {

    /** 字符串 */
    private String text;

    public StringHolder(String str) {
        text = str;
    }

    public String getText() {
        return text;
    }
}
