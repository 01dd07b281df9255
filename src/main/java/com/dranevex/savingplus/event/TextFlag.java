package com.dranevex.savingplus.event;

public class TextFlag {
    public String text;
    public boolean enabled;

    public TextFlag(String text, boolean enabled) {
        this.text = text;
        this.enabled = enabled;
    }
}
