/*
 * Builds a small fixed-size popup with reply and report icons, placed to the left of a tapped view
 * and centred on it vertically. showAt stores the listener and the post that the next click will
 * act on, so onClick always works on the post from the latest showAt. Each click calls the
 * listener, sends a stat event, and then closes the popup. The stat event's name depends on
 * whether the listener is a GuessVoteController.
 */
package com.tencent.fifteen.murphy.view.videodetail;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.controller.GuessVoteController;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.publicLib.utils.AndroidUtils;
import com.tencent.fifteen.stat.MtaReporter;

public class CommentPopupMenu implements View.OnClickListener {

    private PopupWindow popupWindow;
    private int widthPx;
    private int heightPx;
    private int marginPx;
    private ImageView replyView;
    private ImageView reportView;

    private CommentActionListener listener;
    private PostInfo targetPost;

    public CommentPopupMenu(Context context) {
        // These three pixel sizes come from theme attributes; showAt uses the width, height and
        // margin to place the popup.
        widthPx = AndroidUtils.getStyledDimension(new int[]{R.attr.spacedp_190}, 160);;
        heightPx = AndroidUtils.getStyledDimension(new int[]{R.attr.spacedp_45}, 45);;
        marginPx = AndroidUtils.getStyledDimension(new int[]{R.attr.spacedp_10}, 10);;

        popupWindow = new PopupWindow(context);

        View view = LayoutInflater.from(context).inflate(R.layout.fancircle_comment_item_click_tips, null);
        popupWindow.setContentView(view);
        popupWindow.setWidth(widthPx);
        popupWindow.setHeight(heightPx);
        // Being focusable and touchable outside, with a background drawable set below, lets a tap
        // outside the popup close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.fancircle_comment_pop_bg));

        reportView = (ImageView) view.findViewById(R.id.report);
        reportView.setOnClickListener(this);
        replyView = (ImageView) view.findViewById(R.id.reply);
        replyView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reply:
                if (null != listener) {
                    // Reply always passes true as the second argument of onReply.
                    listener.onReply(targetPost,true);
                    if(listener instanceof GuessVoteController){
                        // The stat properties are read from targetPost, so showAt needs a non-null
                        // post whenever it is given a listener.
                        MtaReporter.reportEventWithProps("bo_common_dots_reply",targetPost.buildStatProperties());
                    }else{
                        MtaReporter.reportEventWithProps("bo_common_content_dots_reply",targetPost.buildStatProperties());
                    }
                }
                // The popup closes whether or not a listener was set.
                dismiss();
                break;
            case R.id.report:
                if (null != listener) {
                    listener.onReport(targetPost);
                    if(listener instanceof GuessVoteController){
                        MtaReporter.reportEventWithProps("bo_common_dots_report",targetPost.buildStatProperties());
                    }else{
                        MtaReporter.reportEventWithProps("bo_common_content_dots_report",targetPost.buildStatProperties());
                    }
                }
                dismiss();
                break;
        }
    }

    public void showAt(View target, CommentActionListener l, PostInfo p) {
        listener = l;
        targetPost = p;

        int location[] = new int[2] ;
        target.getLocationOnScreen(location);

        // The popup's right edge ends marginPx left of the target. For example, with the target at
        // x 500, width 160 and margin 10, x is 330.
        int x = location[0] - popupWindow.getWidth() - marginPx;
        // This centres the popup on the target's vertical middle. For example, with target top
        // 800, target height 60 and popup height 45, y is 800 + 30 - 22.5 = 807.5, which is
        // truncated to 807.
        int y = (int) (location[1] + 0.5f * target.getHeight() - 0.5f * popupWindow.getHeight());

        popupWindow.showAtLocation(target, Gravity.NO_GRAVITY, x, y);
        // The animation style is set after showing, and update() applies it to the window that is
        // already shown.
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.update();
    }

    public void dismiss() {
        // The isShowing check makes a call on a hidden popup do nothing.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

	/**
	 * Callbacks run when the user picks reply or report for the post given to showAt.
	 */
	public interface CommentActionListener {
        void onReply(PostInfo post,boolean isBo);
        void onReport(PostInfo post);
    }
}
