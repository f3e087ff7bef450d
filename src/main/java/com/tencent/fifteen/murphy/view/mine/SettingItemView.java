/*
 * A settings row with left and right icons, left and right texts, tips views and an optional
 * loading bar. Initial icons and texts come from XML attributes. Each setter hides its view when
 * given a non-positive resource or an empty text. showLoading swaps the right icon and text for
 * the loading bar. A later setRightIcon or setRightDesc hides the bar again but only re-shows what
 * it is given.
 */
package com.tencent.fifteen.murphy.view.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.AppStyleables;
import com.tencent.fifteen.R;

public class SettingItemView extends RelativeLayout {

	protected ImageView leftIcon;
	protected ImageView rightIcon;
	protected TextView leftDesc;
	protected TextView rightDesc;
	private TextView tipsText;
	protected ImageView tipsImage;
	
	protected int leftIconRes;
	protected int rightIconRes;
	protected String leftDescText;
	protected String rightDescText;
	protected ProgressBar loadingBar;
	
	protected Context context;
	
	public SettingItemView(Context context) {
		this(context, null);
	}
	
    public SettingItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SettingItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // Indexes 0 to 3 are the left icon, right icon, left text and right text. Missing icons
        // default to -1 and missing texts to null, which leaves those views hidden.
        TypedArray a = context.obtainStyledAttributes(attrs, AppStyleables.Styleable.SettingItemView);
        leftIconRes = a.getResourceId(0, -1);
        rightIconRes = a.getResourceId(1, -1);
        leftDescText = a.getString(2);
        rightDescText = a.getString(3);
        a.recycle();
        
        // Must run after the attributes are read, because it applies them.
        initView(context);
    }
    
    protected void initView(Context context) {
    	this.context = context;
    	// Passing true attaches the inflated layout to this view, so findViewById below searches
    	// it.
    	LayoutInflater.from(this.context).inflate(R.layout.setting_item_layout, this, true);
    	leftIcon = (ImageView) findViewById(R.id.left_icon);
    	rightIcon = (ImageView) findViewById(R.id.right_icon);
    	leftDesc = (TextView) findViewById(R.id.left_desc);
    	rightDesc = (TextView) findViewById(R.id.right_desc);
    	setmTipsImage((ImageView) findViewById(R.id.tips_img));
    	tipsText = (TextView) findViewById(R.id.tips_text);
    	// Layouts without progress_loading leave this null, which the null checks in the setters
    	// and showLoading allow for.
    	loadingBar = (ProgressBar)findViewById(R.id.progress_loading);
		
    	setLeftIcon(leftIconRes);
    	setRightIcon(rightIconRes);
    	setLeftDesc(leftDescText);
    	// Called after the icon is applied. Both calls hide the loading bar.
    	setRightDesc(rightDescText);
	}

	/**
	 * 设置图标，当图标为0时，隐藏该图标
	 * 
	 * @param iv
	 * @param res
	 */
	private void setIconOrHide(ImageView iv, int res) {
		if (res > 0) {
			iv.setImageResource(res);
			iv.setVisibility(View.VISIBLE);
		} else {
			iv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置文字，当文字为空时，隐藏该文字
	 * 
	 * @param tv
	 * @param text
	 */
	protected void setTextOrHide(TextView tv, String text) {
		// Null and "" both hide the view. A whitespace-only string is shown.
		if (text != null && !"".equals(text)) {
			tv.setText(text);
			tv.setVisibility(View.VISIBLE);
		} else {
			tv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置左边图标
	 * 
	 * @param res
	 */
	public void setLeftIcon(int res) {
		setIconOrHide(leftIcon, res);
	}

	/**
	 * 设置右边图标
	 * 
	 * @param res
	 */
	public void setRightIcon(int res) {
		setIconOrHide(rightIcon, res);
		// Setting the right icon ends any loading state started by showLoading.
		if(loadingBar != null) {
			loadingBar.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置左边描述
	 * 
	 * @param text
	 */
	public void setLeftDesc(String text) {
		setTextOrHide(leftDesc, text);
	}

	/**
	 * 设置右侧描述
	 * 
	 * @param text
	 */
	public void setRightDesc(String text) {
		if(loadingBar != null) {
			loadingBar.setVisibility(View.GONE);
		}
		
		setTextOrHide(rightDesc, text);
	}
	
	public TextView getRightDesc() {
		return rightDesc;
	}

	public ImageView getRightIcon() {
		return rightIcon;
	}

	public ImageView getLeftIcon() {
		return leftIcon;
	}

	public View getmTipsView() {
		return tipsText;
	}
	
	public View getTipsImageView() {
		return tipsImage;
	}
	
	public void setmTipsImage(ImageView tipsImage) {
		this.tipsImage = tipsImage;
	}

	public void showLoading() {
		// Both right views are hidden regardless of their content. To bring them back, call
		// setRightIcon or setRightDesc again.
		rightIcon.setVisibility(View.GONE);
		rightDesc.setVisibility(View.GONE);
		if(loadingBar != null){
			loadingBar.setVisibility(View.VISIBLE);
		}
	}

}
