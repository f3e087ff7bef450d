/*
 * Shows one user-center list row with a badge icon, a description, a subtitle and a tips text, all
 * filled from a UserCenterListItem by setData. A click on the whole row reports an event for some
 * titles and opens the item's getExtra() page through JumpManager.
 */
package com.tencent.fifteen.murphy.view.mine;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.jump.JumpManager;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.UserCenterListItem;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.Login.LoginManager;
import com.tencent.fifteen.publicLib.imageUtil.ImageWorker;
import com.tencent.fifteen.publicLib.utils.TextViewUtils;
import com.tencent.fifteen.publicLib.view.CircularImageView;
import com.tencent.fifteen.stat.MtaReporter;

public class MineListItemView extends RelativeLayout implements View.OnClickListener, BindableItem{
	protected CircularImageView leftIcon;
	protected ImageView rightIcon;
	protected TextView leftDesc;
	protected TextView subTitle, tips;
	private UserCenterListItem itemData;
	private Context context;
	
	/**
	 * Only this constructor stores context, and it does so after the delegating call. setData and
	 * onClick use that field.
	 */
	public MineListItemView(Context context) {
		this(context, null);
		this.context = context;
	}
	
	public MineListItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initView(context);
	}

    public MineListItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * The layout is inflated into this view, so its children attach here. The whole row is made
     * clickable, and clicks go to onClick.
     */
    protected void initView(Context context) {
    	View v = LayoutInflater.from(context).inflate(R.layout.mine_list_item, this);
    	leftIcon = (CircularImageView) v.findViewById(R.id.left_icon);
    	rightIcon = (ImageView) v.findViewById(R.id.right_icon);
    	leftDesc = (TextView) v.findViewById(R.id.left_desc);
    	subTitle = (TextView) v.findViewById(R.id.sub_title);
    	tips = (TextView) v.findViewById(R.id.tips);
    	
    	setOnClickListener(this);
    	
    }

	/**
	 * 设置图标，当图标为0时，隐藏该图标
	 * 
	 * @param iv
	 * @param res
	 */
	private void setIconOrHide(ImageView iv, int res) {
		// A zero or negative id hides the icon. A positive id sets the image and shows the icon.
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
		// Hiding a view keeps whatever text it held before.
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
	 * 右侧描述，此处不显示
	 * 
	 * @param text
	 */
	public void setRightDesc(String text) {
	}
	
	public ImageView getRightIcon() {
		return rightIcon;
	}

	public ImageView getLeftIcon() {
		return leftIcon;
	}

	/**
	 * The argument must be a UserCenterListItem, and context must be an ImageFetcherActivity. The
	 * badge image is loaded into leftIcon using a config built from setting_head_icon.
	 */
	@Override
	public void setData(Object object) {
		itemData = (UserCenterListItem) object;
		ImageWorker.LoadOptions options = TextViewUtils.newImageConfig(R.drawable.setting_head_icon, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		((ImageFetcherActivity)context).getImageFetcher().loadImage(itemData.getBadge(), leftIcon, null, options);
		// The left description shows getActionUrl(), not getTitle().
		leftDesc.setText(itemData.getActionUrl());
		
		// Exactly that literal action value picks cheer_vote_left_color for the subtitle. Any
		// other value picks user_shop_tips_color.
		if(itemData != null && "平顶大市场".equals(itemData.getActionUrl())) {
			subTitle.setTextColor(context.getResources().getColor(R.color.cheer_vote_left_color));
		} else {
			subTitle.setTextColor(context.getResources().getColor(R.color.user_shop_tips_color));
		}
		subTitle.setText(itemData.getSubtitle());
		// An empty or null subtitle hides the view, so rows reused for other items must show it
		// again here.
		if(TextUtils.isEmpty(itemData.getSubtitle())) {
			subTitle.setVisibility(View.GONE);
		}else{
			subTitle.setVisibility(View.VISIBLE);
		}
		// Tips is always made visible. Only its text varies, and an empty text can leave it blank.
		tips.setVisibility(View.VISIBLE);
		// When the title is "2" and the user is not logged in as a non-guest, the tips text is
		// cleared.
		if("2".equals(itemData.getTitle())) {
			if(LoginManager.getInstance().isLoggedInNonGuest()) {
				tips.setText(itemData.getIconUrl());
			} else {
				tips.setText("");
			}
		}else{
			tips.setText(itemData.getIconUrl());
		}
	}

	/**
	 * The listener is ignored. Clicks are handled by onClick instead.
	 */
	@Override
	public void setClickAction(OnItemClickListener listener) {
		
	}


	@Override
	public void onClick(View v) {
		
		// setData must have run first, and getTitle() must be non-null. Title "2" reports
		// "bo_my_vip" and title "3" reports "bo_my_shop". Every title then opens getExtra().
		if(itemData.getTitle().equals("2")) { 
			MtaReporter.reportEvent("bo_my_vip");
			JumpManager.getInstance().openPage(context, itemData.getExtra());
		} else if (itemData.getTitle().equals("3")){
			MtaReporter.reportEvent("bo_my_shop");
			JumpManager.getInstance().openPage(context, itemData.getExtra());
		} else {
			JumpManager.getInstance().openPage(context, itemData.getExtra());
		}
		
	}
	
	

}
