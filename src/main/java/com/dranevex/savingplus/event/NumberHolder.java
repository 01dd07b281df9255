package com.dranevex.savingplus.event;

public class NumberHolder {
    private int number;

    public NumberHolder(int number) {
        this.number = number;
    }

    public int getNumber() {
        return number;
    }
}
