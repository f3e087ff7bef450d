/*
 * A popup menu on the post detail page with three entries: only-lz filter, sort order and report.
 * A click flips a local flag, updates the entry's label and calls the PostDetailController, and
 * the popup is then dismissed. Both flags start true, and a sort change sets the only-lz flag back
 * to true.
 */
package com.tencent.fifteen.murphy.view.Community;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.controller.PostDetailController;
import com.tencent.fifteen.murphy.loader.community.PostDetailListLoader;
import com.tencent.fifteen.publicLib.utils.AndroidUtils;
import com.tencent.fifteen.publicLib.utils.DisplayUtils;
import com.tencent.fifteen.stat.MtaReporter;

/**
 * 帖子详情页中的选项菜单类
 */
public class ThemeMenuPopup implements View.OnClickListener{

    private Context context;
    private PostDetailController listener;
    private View contentView;
    private PopupWindow popupWindow;
    private TextView onlyLzView;
    private TextView reportView;
    private TextView orderView;
    //点击按钮 动态更改本地变量
    private boolean onlyLzMode = true;
    //升降序
    private boolean ascendingOrder = true;
    /**
     * The width comes from the spacedp_120 attribute with 90 as the fallback. The height reads the
     * same attribute through AndroidUtils with 120 as the fallback.
     */
    private int popupWidth = DisplayUtils.getAttrDimension(new int[]{R.attr.spacedp_120}, 90);
    private int popupHeight = AndroidUtils.getStyledDimension(new int[]{R.attr.spacedp_120}, 120);

    public ThemeMenuPopup(Context context, PostDetailController listener){
        this.context = context;
        this.listener = listener;

        initViews();
        bindClickListeners();
    }

    private void initViews(){
        // Inflated with no parent, because the PopupWindow owns the view.
        contentView = LayoutInflater.from(context).inflate(R.layout.fancircle_theme_popup_layout, null);
        popupWindow = new PopupWindow(context);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(popupWidth);
        popupWindow.setHeight(popupHeight);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable, here fully transparent, is what lets the focusable PopupWindow
        // close on touches outside it.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));

        onlyLzView = (TextView) contentView.findViewById(R.id.only_lz);
        reportView = (TextView) contentView.findViewById(R.id.theme_report);
        orderView = (TextView) contentView.findViewById(R.id.order);
    }

    /**
     * The anchor's on-screen position puts the popup's top edge just below the anchor. The x value
     * keeps the popup away from the right screen edge by half the anchor width.
     */
    public void showAtView(View anchor){
        int[] location = new int[2] ;

        anchor.getLocationOnScreen(location);

        // For example, a 1080 px screen, a 360 px popup and a 96 px anchor give x = 1080 − 360 −
        // 48 = 672.
        int positionX = DisplayUtils.getScreenWidth(context) - popupWindow.getWidth() - anchor.getWidth()/ 2;
        int positionY = location[1] + anchor.getHeight();
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, positionX, positionY);
        // Set after showing, so update() is needed for the animation style to apply to this
        // showing.
        popupWindow.setAnimationStyle(R.style.PopupAnimation);
        popupWindow.update();
    }

    public void dismiss(){
        if(null != popupWindow){
            popupWindow.dismiss();
        }
    }

    private void bindClickListeners(){
        onlyLzView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        orderView.setOnClickListener(this);
    }

    /**
     * Each call flips onlyLzMode. From true it shows the fancircle_total_theme label and calls
     * refresh; from false it shows fancircle_theme_only_lz and calls loadLatest. listener must be
     * non-null, which onClick checks before calling.
     */
    public void toggleOnlyLz() {
        if (onlyLzMode) {
            onlyLzView.setText(context.getResources().getString(R.string.fancircle_total_theme));
            onlyLzMode = false;
            listener.refresh();
        }else {
            onlyLzView.setText(context.getResources().getString(R.string.fancircle_theme_only_lz));
            onlyLzMode = true;
            listener.loadLatest();
        }
    }

    /**
     * Each call flips ascendingOrder and reloads with MODE_HOT, passing 1 when leaving true and 2
     * when returning to true. Afterwards the only-lz entry is reset to its starting label and flag
     * without calling the controller.
     */
    public void toggleOrder(){
        if (ascendingOrder) {
            orderView.setText(context.getResources().getString(R.string.write_fancircle_order));
            ascendingOrder = false;
            listener.reloadPosts(1, PostDetailListLoader.MODE_HOT);
        }else {
            orderView.setText(context.getResources().getString(R.string.write_fancircle_reverse_order));
            ascendingOrder = true;
            listener.reloadPosts(2, PostDetailListLoader.MODE_HOT);
        }
        if (!onlyLzMode) {
            onlyLzView.setText(context.getResources().getString(R.string.fancircle_theme_only_lz));
            onlyLzMode = true;
        }
    }

    /**
     * A null listener skips the action and the event report, but dismiss runs after every click,
     * including clicks on ids not listed.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.only_lz:
                if(null != listener ){
                    toggleOnlyLz();
                    MtaReporter.reportEvent("bo_topic_cornerdots_lz");
                }
                break;

            case R.id.order:
                if(null != listener ){
                    toggleOrder();
                    MtaReporter.reportEvent("bo_topic_cornerdots_usort");
                }
                break;
            case R.id.theme_report:
                if(null != listener){
                    // The report entry calls refreshPostStats on the controller and reports its
                    // own event.
                    listener.refreshPostStats();
                    MtaReporter.reportEvent("bo_topic_cornerdots_report");
                }
                break;
        }
        dismiss();
    }
}
