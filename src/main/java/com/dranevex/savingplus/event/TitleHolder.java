package com.dranevex.savingplus.event;

public class TitleHolder {
    private String title;

    public TitleHolder(String title) {
        this.title = title;
    }
}
