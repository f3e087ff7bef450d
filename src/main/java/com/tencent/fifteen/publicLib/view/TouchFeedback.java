package com.tencent.fifteen.publicLib.view;

/**
 * One touch flag shared by the views: a child that handles its own gesture (the player's) sets it
 * so that pull-to-refresh parents leave the gesture alone; each new gesture resets it.
 */
public class TouchFeedback {
    private static boolean blocked = false;

    public static void reset() {
        blocked = false;
    }

    public static void onTouchStart() {
        blocked = true;
    }

    public static void onTouchEnd() {
        blocked = false;
    }

    public static boolean isBlocked() {
        return blocked;
    }
}
