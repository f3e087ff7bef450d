/*
 * Title bar shared by screens: it inflates its layout into itself once, then lets the owning
 * screen wire click handlers, set the title and show or hide the back and complete buttons. Call
 * the public methods only after construction, since each one writes straight to a child view that
 * init looked up. The position and width getters read layout results, so they are meaningful only
 * once the bar has been measured and placed.
 */
package com.tencent.fifteen.publicLib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;

/**
 * Inflates R.layout.titlebar_layout into itself. The containers, title text, icon and the buttons
 * that have a click listener setter are looked up at construction.
 */
public class TitleBar extends LinearLayout {
    /**
     * Tappable area for returning to the referring screen; only its click handler is set here.
     */
    private LinearLayout refererBackLayout;
    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private TextView titleText;
    private Button backButton;
    private Button completeButton;
    private ImageButton shareButton;
    private ImageButton settingButton;
    /**
     * Kept from construction for inflation and for resolving string resources in the title and
     * complete-button methods.
     */
    private Context context;
    private RelativeLayout addFocusLayout;
    private Button unfocusButton;

    private boolean hasBackHidden=false;

    private LinearLayout commentTitleLayout;

    private Button leftButton;
    private Button rightButton;

    private TitleBarCallback leftCallback=null;
    private TitleBarCallback rightCallback=null;

    private boolean flagWebVisible=false;
    private boolean flagCompact=false;

    private LinearLayout topLayout;
    private TextView webTitleText;
    private Button webBackButton;
    private Button webCloseButton;

    /**
     * Icon beside the title; its width and window position feed getIconWidth and getIconPointX.
     */
    private ImageView iconView;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this bar, which must
     * happen before the findViewById calls, or the lookups would find nothing.
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.titlebar_layout, this, true);

        leftContainer = (LinearLayout) findViewById(R.id.left);
        rightContainer = (LinearLayout) findViewById(R.id.right);
        refererBackLayout = (LinearLayout) findViewById(R.id.referer_back);
        topLayout = (LinearLayout) findViewById(R.id.top_layout);
        commentTitleLayout = (LinearLayout) findViewById(R.id.comment_title_layout);

        titleText = (TextView) findViewById(R.id.title_bar_text);
        iconView = (ImageView) findViewById(R.id.title_bar_icon);

        backButton = (Button) findViewById(R.id.title_bar_btn_back);
        leftButton = (Button) findViewById(R.id.left_btn);
        rightButton = (Button) findViewById(R.id.right_btn);
        shareButton = (ImageButton) findViewById(R.id.share_btn);
        settingButton = (ImageButton) findViewById(R.id.setting_btn);
        webBackButton = (Button) findViewById(R.id.web_back_btn);
        webCloseButton = (Button) findViewById(R.id.web_close_btn);
        completeButton = (Button) findViewById(R.id.complete_btn);
        // The complete button starts disabled; showCompleteWithTitle is the only method here that
        // enables it.
        completeButton.setEnabled(false);
    }

    /**
     * Like the other listener setters, this forwards to View.setOnClickListener, which also makes
     * the view clickable; passing null removes the handler, though the view still becomes
     * clickable.
     */
    public void setRefererBackClickListener(OnClickListener onClickListener) {
        refererBackLayout.setOnClickListener(onClickListener);
    }

    public class TitleBarCallback {
    }

    public void setShareClickListener(OnClickListener onClickListener) {
        shareButton.setOnClickListener(onClickListener);
    }


    public void setCompleteClickListener(OnClickListener onClickListener) {
        completeButton.setOnClickListener(onClickListener);
    }

    public void setSettingClickListener(OnClickListener onClickListener) {
        settingButton.setOnClickListener(onClickListener);
    }

    public void setBackClickListener(OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    /**
     * Covers the whole top area, so taps there that no child consumes reach this listener.
     */
    public void setTopClickListener(OnClickListener onClickListener) {
        topLayout.setOnClickListener(onClickListener);
    }

    public void setCommentTitleClickListener(OnClickListener onClickListener) {
        commentTitleLayout.setOnClickListener(onClickListener);
    }

    public void setWebBrowserBackClickListener(OnClickListener onClickListener) {
        webBackButton.setOnClickListener(onClickListener);
    }

    public void setWebBrowserCloseClickListener(OnClickListener onClickListener) {
        webCloseButton.setOnClickListener(onClickListener);
    }

    public void setTitleText(String text) {
        titleText.setText(text);
    }

    /**
     * Resolves the resource first; an id that is not a string resource throws
     * Resources.NotFoundException.
     */
    public void setTitleText(int strId) {
        String str = context.getResources().getString(strId);
        titleText.setText(str);
    }

    /**
     * Shows the back button and sets the title in one call; it never hides the button, which only
     * setIfHideBackBtn(true) does.
     */
    public void showBackWithTitle(int strId) {
        backButton.setVisibility(View.VISIBLE);
        setTitleText(context.getResources().getString(strId));
    }

    private void setWebBrowserTitle(String title) {
        webTitleText.setText(title);
    }

    /**
     * Returns 0 until the bar has been laid out.
     */
    public int getIconWidth() {
        return iconView.getWidth();
    }

    /**
     * Horizontal centre of the icon in window coordinates, left edge plus half the width: left
     * edge 100 and width 41 give 100 + 20 =120, the half truncated.
     */
    public int getIconPointX() {
        int[] location = new int[2];
        iconView.getLocationInWindow(location);
        return location[0] + iconView.getWidth() / 2;
    }

    /**
     * Same centre calculation as getIconPointX, applied to the title text.
     */
    public int getRankTitlePointX() {
        int[] location = new int[2];
        titleText.getLocationInWindow(location);
        return location[0] + titleText.getWidth() / 2;
    }

    public int getRankTitleWidth() {
        return titleText.getWidth();
    }

    public int getCommentTitleBarUnderlineHeight() {
        return 0;
    }

    /**
     * Shows and enables the complete button but labels it with the cancel string; the text from
     * textId goes into the title, not onto the button.
     */
    public void showCompleteWithTitle(int textId) {
        completeButton.setVisibility(View.VISIBLE);
        completeButton.setEnabled(true);
        String title = context.getResources().getString(textId);
        completeButton.setText(context.getResources().getString(R.string.cancel));
        setTitleText(title);
    }

    /**
     * Returns the same button as getRightBtn.
     */
    public Button getRightButton() {
        return rightButton;
    }
    public void setLeftBtnClickListener(OnClickListener listener){
        leftButton.setOnClickListener(listener);
    }

    public void setRightBtnClickListener(OnClickListener listener){
        rightButton.setOnClickListener(listener);
    }

    /**
     * true hides the back button but keeps its space in the row, since INVISIBLE still takes part
     * in layout; false shows it.
     */
    public void setIfHideBackBtn(boolean flag){
        if(!flag){
            backButton.setVisibility(View.VISIBLE);
        }else{
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Returns the view itself, so callers can change it without going through this class.
     */
    public ImageButton getShareBtn(){
        return shareButton;
    }
    public ImageButton getSettingBtn(){
        return settingButton;
    }

    /**
     * Changes only the back button's label, not its visibility.
     */
    public void setBackName(String name){
        backButton.setText(name);
    }
    public Button getLeftBtn(){
        return leftButton;
    }
    public Button getRightBtn(){
        return rightButton;
    }
    public RelativeLayout getmAddFocus(){
        return addFocusLayout;
    }
    public Button getmUnfocus(){
        return unfocusButton;
    }
}
