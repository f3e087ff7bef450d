/*
 * Footer bar that switches one container among three looks: a long row with a spinner and loading
 * text, a short row with a single message, or hidden. The neverShow flag gates the three show
 * methods, so once it is set only hideBar still has an effect, and setNeverShow hides the bar at
 * once whichever value it gets. The constructor runs initViews, which inflates the layout and
 * looks up the child views that every other method reads.
 */
package com.tencent.fifteen.publicLib.pullAndRefreshViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.fifteen.R;

public class LoadAndRetryBar extends LinearLayout {
    private Context context = null;
    private ProgressBar loadingProgress;
    private TextView loadingText = null;
    private LinearLayout loadingBar;
    private LinearLayout loadingLayout;
    private LinearLayout shortLayout;
    private TextView shortText;
    /**
     * When true, showClickToLoadMore, setUserDefinedMsgFootBar and showLoadingState do nothing.
     */
    private boolean neverShow = false;

    public LoadAndRetryBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void initViews() {
        LayoutInflater.from(context).inflate(R.layout.view_layout_loading_bar, this, true);
        loadingProgress = (ProgressBar) this.findViewById(R.id.loading_progress);
        loadingText = (TextView) this.findViewById(R.id.loading_textview);
        loadingBar = (LinearLayout) this.findViewById(R.id.loading_and_retry_bar);

        loadingLayout = (LinearLayout) this.findViewById(R.id.layout);
        shortLayout = (LinearLayout) this.findViewById(R.id.layout_short);
        shortText = (TextView) this.findViewById(R.id.loading_textview_short);
    }

    public void showClickToLoadMore() {
        if (!neverShow) {
            // Long and short rows are toggled together, so only one of them is visible while the
            // bar is shown.
            loadingBar.setVisibility(VISIBLE);
            loadingLayout.setVisibility(GONE);
            shortLayout.setVisibility(VISIBLE);
            shortText.setText(R.string.click_for_loading_more);
        }
    }

    public void setUserDefinedMsgFootBar(String msg) {
        if (!neverShow) {
            loadingBar.setVisibility(VISIBLE);
            loadingLayout.setVisibility(GONE);
            shortLayout.setVisibility(VISIBLE);
            // A null or empty message, or a null shortText, keeps whatever text the short row
            // already had, though the bar still switches to the short row.
            if (msg != null && msg.length() > 0 && shortText != null) shortText.setText(msg);
        }
    }

    public void showLoadingState() {
        if (!neverShow) {
            loadingBar.setVisibility(VISIBLE);
            loadingLayout.setVisibility(VISIBLE);
            shortLayout.setVisibility(GONE);
            loadingText.setText(R.string.loading_wait);
        }
    }

    public void hideBar() {
        loadingBar.setVisibility(GONE);
    }

    public void setNeverShow(boolean b) {
        neverShow = b;
        // The bar is hidden even when b is false; it stays hidden until a show method runs.
        hideBar();
    }

    public void setRetryButtonOnClickListener(View.OnClickListener listener) {
        // The listener goes on the long row's text, not on the short row.
        loadingText.setOnClickListener(listener);
    }

    public TextView getShortText() {
        return shortText;
    }

    public void setShortText(TextView shortText) {
        this.shortText = shortText;
    }
}
