/*
 * Holds a public static enabled flag, false by default, and an enum of nine slide, fade and hold
 * transition animations.
 */
package com.tencent.fifteen.publicLib.utils;

public class ActivityHelper {
    public static boolean enabled = false;
    
    public enum ETransformAnimation {
        eAnimSlideInLeft,
        eAnimSlideOutLeft,
        eAnimSlideInRight,
        eAnimSlideOutRight,
        eAnimSlideInDown,
        eAnimSlideOutDown,
        eAnimFadeIn,    
        eAnimFadeOut,
        eAnimHold,        
    }
}
