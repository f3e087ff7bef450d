package com.tencent.fifteen.murphy.entity;

/**
 * One number from the server (the user's milk count).
 */
public class ValueHolder {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
