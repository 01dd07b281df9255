package com.dranevex.savingplus.event;

public class OffsetValue {

    public int offset;

    public OffsetValue(int offset) {
        this.offset = offset;
    }
}
