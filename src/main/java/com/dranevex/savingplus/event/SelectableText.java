package com.dranevex.savingplus.event;

public class SelectableText {
    public String text;
    public boolean selected;

    public SelectableText(String text, boolean selected) {
        this.text = text;
        this.selected = selected;
    }
}
