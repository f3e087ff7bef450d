package com.tencent.fifteen;

/**
 * The styleable attribute sets the custom views read, taken from the generated R.styleable.
 * Callers read the entries by index, in the order declared in res/values/attrs.xml.
 */
public final class AppStyleables {

    private AppStyleables() {
    }

    public static final class Styleable {
        public static final int[] ShareIconGrid = R.styleable.ShareIconGrid;
        public static final int[] SettingItemView = R.styleable.SettingItemView;
    }

    public static final class StyleableAttrs {
        public static final int[] PullToRefresh = R.styleable.PullToRefresh;
        public static final int[] commonTip = R.styleable.commonTip;
        public static final int[] CircleProgressBar = R.styleable.CircleProgressBar;
        public static final int[] Emoticon = R.styleable.Emoticon;
        public static final int[] Time = R.styleable.Time;
        public static final int[] RotateTextView = R.styleable.RotateTextView;
        public static final int[] InterestProgressBar = R.styleable.InterestProgressBar;
        public static final int[] HeadPullLayout = R.styleable.HeadPullLayout;
        public static final int[] player = R.styleable.player;
    }
}
