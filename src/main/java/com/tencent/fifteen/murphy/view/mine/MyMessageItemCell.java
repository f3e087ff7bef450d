/*
 * Renders one row of a "my messages" list. It shows the original post line, a styled reply or like
 * line, the circle name and a relative time. setData builds the original line, then calls
 * bindContent for the styled line. Clicks go to a MyMessageItemClickListener, which reads the
 * package-private item and context fields. This means setData must run before a click can do
 * anything.
 */
package com.tencent.fifteen.murphy.view.mine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.emotion.EmoticonTextView;
import com.tencent.fifteen.murphy.entity.message.MyMessageItem;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.utils.DateUtils;
import com.tencent.fifteen.publicLib.utils.TextViewUtils;

public class MyMessageItemCell extends RelativeLayout implements BindableItem {

	private View container;
	private EmoticonTextView repContent, originalPostContent;
	private TextView circleName, timeView;
	private ImageView separatorLine;
	/**
	 * Shared with the click listener, which checks it for null before use.
	 */
	MyMessageItem item;
	/**
	 * Created at field initialization, before the constructor body runs, with a reference to this
	 * cell.
	 */
	OnClickListener clickListener = new MyMessageItemClickListener(this);
	Context context;

	public MyMessageItemCell(Context context) {
		super(context);
		this.context = context;
		initView();
	}
	
	
	private void initView(){
		// With a non-null root, inflate returns that root, so container is this cell and a click
		// anywhere on it hits clickListener.
		container = LayoutInflater.from(context).inflate(R.layout.fancircle_msg_list_item_layout, this);
		repContent = (EmoticonTextView)container.findViewById(R.id.rep_content);
		originalPostContent = (EmoticonTextView)container.findViewById(R.id.original_post_content);
		circleName= (TextView)container.findViewById(R.id.circle_name);
		timeView = (TextView)container.findViewById(R.id.time);
		separatorLine = (ImageView)container.findViewById(R.id.sperator_line);
		
		container.setOnClickListener(clickListener);
	}

	
	@Override
	public void setData(Object data) 
	{
		item =  (MyMessageItem)data;
		if(item != null)
		{
			String orignalContent = null;
			// getTipsType() is tested first, so getPublicType() only matters when getTipsType() is not 4.
			if(item.getTipsType() == 4)
			{
				orignalContent = String.format("%s%s", context.getResources().getString(R.string.fancircle_praise_lz_post), item.getTitle());
			}
			else if(item.getPublicType() == 2)
			{
				orignalContent = String.format("%s%s", context.getResources().getString(R.string.fancircle_my_msg_rep_theme_static), item.getParentTitle());
			}
			else 
			{
				orignalContent =  String.format("%s%s", context.getResources().getString(R.string.fancircle_my_msg_rep_comment_static),item.getParentContent());
			}
			originalPostContent.setText(orignalContent);
			// Runs after the original line is set and reads the same item.
			bindContent();
			
			// The reply line is capped at two lines.
			repContent.setMaxLines(2);
			circleName.setText(item.getGroupName());
			// When getTime() is 0 the time text is cleared.
			if (item.getTime() != 0) 
			{
				timeView.setText(DateUtils.formatRelativeTime(item.getTime()));
			}
			else
			{
				timeView.setText("");
			}
		}
		
	}

	private void bindContent()
	{
		// Any exception here is printed and swallowed, so setData still goes on to fill the circle
		// name and time.
		try{
			repContent.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			SpannableStringBuilder style = new SpannableStringBuilder();
			// The builder is new, so begin is 0, and the name span's end of userName.length()
			// equals begin plus that length.
			int begin = style.length();
			if(item.getUpUserCount() == 0 && item.getTipsType() == 4)
			{
				// 如果点赞数为0，并且信息类型为点赞，则隐藏
				repContent.setVisibility(View.GONE);
			}
			else 
			{
				// An earlier bind may have hidden repContent, so show it again.
				repContent.setVisibility(View.VISIBLE);
				String userName = null;
				if(item.getTipsType() == 4)
				{
					// With isDeleted() true or getUpUserCount() at most 1, only the name shows. Otherwise a count is
					// appended, e.g. "Tom" with getUpUserCount() = 3 gives "Tom等3人".
					if(item.isDeleted() || item.getUpUserCount() <= 1 )
					{
						userName = TextViewUtils.abbreviate(item.getUpUser());
					}
					else
					{
						userName = TextViewUtils.abbreviate(item.getUpUser()) + "等" + item.getUpUserCount() + "人" ;
					}
				}
				else 
				{
					userName = TextViewUtils.abbreviate(item.getUserName());
				}
				style.append(userName);
				style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.fancircle_theme_title_color)), begin, userName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
	
				int endIndex = begin + userName.length();
				// The separator is the colon resource with a space on each side.
				String fricode = " " + context.getResources().getString(R.string.fancircle_colon) + " ";
				if(item.getTipsType() == 3)// 评论的情况下，才会显示评论内容
				{
					style.append(fricode);
					style.append(item.getContent());
					// The grey span covers the separator plus getContent(). A 5-char name, 3-char separator
					// and 10-char getContent() give 5..18.
					style.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.grey)), endIndex, endIndex + fricode.length() + item.getContent().length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
				}
				else if(item.getTipsType() == 4)
				{
					style.append(fricode);
					// The "[smile]" text is covered by an image span. A 5-char name and 3-char
					// separator place it at 8..15. Other tips types show only the name.
					style.append("[smile]");
					fricode = userName + fricode;
					Drawable d = context.getResources().getDrawable(R.drawable.fancircle_up_left_icon);
					// ImageSpan draws the drawable within its bounds, so the drawable is set to
					// its intrinsic size.
					d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
					ImageSpan span = new ImageSpan(d, DynamicDrawableSpan.ALIGN_BASELINE);
					style . setSpan(span, fricode .length(), fricode .length() + "[smile]".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				}
				repContent.setText(style);
			}
		}catch(Exception e){e.printStackTrace();}
	}


	@Override
	public void setClickAction(OnItemClickListener listener) {
		
	}

}
