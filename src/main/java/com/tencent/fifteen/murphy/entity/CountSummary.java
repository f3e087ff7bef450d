package com.tencent.fifteen.murphy.entity;

/**
 * The answer of the "can buy" check: the result code (total), the two numbers it carries and
 * the message.
 */
public class CountSummary {

    public int total;
    public int likes;
    public int comments;
    public String label;
}
