/*
 * Shows the topic header for one PostInfo. It displays the title with an inline label image in
 * front, a subtitle, a praise count and a reply total, plus a praise button and a field to tap for
 * writing. Clicks go to the OnItemClickListener as TOPIC_PARISE or TOPIC_EDIT, together with the
 * post. The praise state is worked out again on every setData, and it reads the praiseSending
 * flag, so setPraiseSending must be called before setData for the flag to take effect.
 */
package com.tencent.fifteen.murphy.view.videodetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.entity.PostInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.utils.CountFormatter;
import com.tencent.fifteen.publicLib.utils.TextViewUtils;

public class ExpressCommentView extends FrameLayout implements View.OnClickListener, BindableItem {
	private PostInfo postInfo;
	
	private TextView topicTitle;
	private TextView topicSubtitle;
	private TextView replyText;
	private ImageView praiseLabel;
	private Drawable praiseDefault;
	private TextView praiseNum;
	private EditText expressEdit;
	private Context context;
	private OnItemClickListener clickAction;
	private LinearLayout praiseLayout;
	private boolean praiseSending = false;
	
	public ExpressCommentView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public ExpressCommentView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}
	
	private void initViews(){
		LayoutInflater.from(context)
			.inflate(R.layout.topic_express_layout, this);
		this.praiseLayout = (LinearLayout) findViewById(R.id.parise_layout);
		this.praiseLabel = (ImageView) findViewById(R.id.parise_label);
		// The layout's original praise icon is kept so setData can restore it when the view is
		// bound to another post.
		this.praiseDefault = this.praiseLabel.getDrawable();
		this.topicTitle = (TextView) findViewById(R.id.topic_title);
		this.topicSubtitle = (TextView) findViewById(R.id.topic_subtitle);
		this.replyText = (TextView) findViewById(R.id.reply_text);
		this.praiseNum = (TextView) findViewById(R.id.parise_num);
		this.expressEdit = (EditText) findViewById(R.id.express_edit);
		
		// set click action
		this.expressEdit.setOnClickListener(this);
		this.praiseLayout.setOnClickListener(this);
	}

	@Override
	public void setData(Object data) {
		this.postInfo = (PostInfo) data;
		
		if(this.postInfo != null){
			Drawable drawable = context.getResources()
				.getDrawable(R.drawable.topic_label);
			// setBounds takes left, top, right and bottom, so the label is drawn 60 px wide and 50
			// px tall, starting 10 px down.
			drawable.setBounds(0, 10, 60, 60);
			ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
			// The leading space is a placeholder character; the span over index 0 to 1 replaces it
			// with the label image.
			SpannableString spannableString = new SpannableString(" " + postInfo.getContent());
			spannableString.setSpan(span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			this.topicTitle.setText(spannableString);
			this.topicSubtitle.setText(postInfo.getVideoUrl());
			// The praise number shown comes from the post's view count.
			this.praiseNum.setText(CountFormatter.formatCount(postInfo.getViewCount()));
			this.replyText.setText(context.getResources().getString(R.string.total_reply, CountFormatter.formatCount(postInfo.getCommentCount())));
			
			// The icon and the clickable state are reset first, so a view bound earlier to a
			// praised post does not keep the lit icon or the disabled button.
			this.praiseLabel.setImageDrawable(this.praiseDefault);
			praiseLayout.setClickable(true);
			// When TextViewUtils.containsKeyword accepts the post's root id, the lit icon is shown
			// and the praise button stops taking clicks.
			if(TextViewUtils.containsKeyword(postInfo.getRootId())){
				this.praiseLabel.setImageResource(R.drawable.parise_light);
				praiseLayout.setClickable(false);
			}else if(this.praiseSending) {
				Animation anim = AnimationUtils.loadAnimation(context, R.anim.parise_scale_animation);
				this.praiseLabel.startAnimation(anim);
			}else {
				if(praiseLabel.getAnimation() != null) {
					praiseLabel.getAnimation().cancel();
				}
			}
		}
		
		
	}

	@Override
	public void setClickAction(OnItemClickListener itemClick) {
		this.clickAction = itemClick;
	}

	public void setPraiseSending(boolean isSending) {
		this.praiseSending = isSending;
	}
	
	@Override
	public void onClick(View v) {
		// Without a listener, taps on the praise button and on the edit field are ignored.
		if(clickAction != null){
			switch(v.getId()){
				case R.id.parise_layout:
					clickAction.onItemClick(EDetailViewType.TOPIC_PARISE, praiseLayout, postInfo);
					break;
				case R.id.express_edit:
					clickAction.onItemClick(EDetailViewType.TOPIC_EDIT, v, postInfo);
					break;
			}
		}
	}
}
