package com.dranevex.savingplus.event;

public class CountValue {

    public int count;

    public CountValue(int count) {
        this.count = count;
    }
}
