package com.tencent.fifteen.publicLib.view.hlistview.adapter;

public class ListMath {
    public static int min(int a, int b) {
        return Math.min(a, b);
    }
}
