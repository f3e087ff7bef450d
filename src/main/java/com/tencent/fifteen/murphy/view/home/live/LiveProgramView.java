/*
 * Shows one cell of a two-column live-program grid: a poster image and a label. setData binds a
 * LiveVideoInfo and sizes the poster from styled spacings at a 16:30 ratio. It may start a
 * ProgramImageLoadTask, sets a click listener, and picks label text and panda-text visibility from
 * the view count. setPosterBitmap installs the loaded bitmap and recycles the previous one. The
 * constructor requires the context to be an ImageFetcherActivity.
 */
package com.tencent.fifteen.murphy.view.home.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.base.ImageFetcherActivity;
import com.tencent.fifteen.murphy.entity.LivePage.LiveVideoInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.publicLib.task.TaskExecutor;
import com.tencent.fifteen.publicLib.imageUtil.ImageFetcher;
import com.tencent.fifteen.publicLib.utils.AndroidUtils;
import com.tencent.fifteen.publicLib.utils.DateUtils;
import com.tencent.fifteen.publicLib.utils.ImageUtils;

/**
 * 
 * LiveProgramView description：“直播节目”瀑布流单元视图
 *
 */
public class LiveProgramView extends FrameLayout implements BindableItem {
	
	/**
	 * setData compares the previous and new values by reference to decide whether to reload the
	 * poster.
	 */
	LiveVideoInfo videoInfo;
	ImageFetcher imageFetcher;
	ImageView posterView;
	Handler handler = new Handler();
	
	private TextView liveTypeLabel;
	private TextView pandaTextView;
	
	private String liveLabelName;
	
	private ImageFetcherActivity hostActivity;
	OnItemClickListener clickAction;
	/**
	 * Held by this view and recycled by setPosterBitmap when a new bitmap replaces it.
	 */
	Bitmap posterBitmap = null;
	
	private void initView(Context context, AttributeSet attrs) {

		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(R.layout.live_program_layout, this, true);
		
		posterView = (ImageView) rootView.findViewById(R.id.program_poster);
		liveTypeLabel = (TextView) rootView.findViewById(R.id.label_livetype);
		pandaTextView = (TextView) rootView.findViewById(R.id.panda_text);
	}

	public LiveProgramView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Throws ClassCastException unless the context is an ImageFetcherActivity.
		hostActivity = (ImageFetcherActivity) context;
		initView(context, attrs);
	}

	public LiveProgramView(Context context) {
		this(context, null);
	}

	@Override
	public void setData(Object data) {
		
		// Null or foreign data is ignored, and the view keeps whatever it showed before.
		if (null == data || !(data instanceof LiveVideoInfo)) { return; }
		
		LiveVideoInfo previousInfo = this.videoInfo;
		this.videoInfo = (LiveVideoInfo) data;

		if (imageFetcher == null) {
			// Fetched from the host activity on first bind and reused afterwards.
			imageFetcher = hostActivity.getImageFetcher();
		}

		//图片尺寸 
		int activitySpaceDp = AndroidUtils.getStyledDimension(new int[]{R.attr.spacedp_9},9);
		int divideSpaceDp = activitySpaceDp;
		int leftSpaceDp = AndroidUtils.getStyledDimension(new int[]{R.attr.spacedp_12},12);
		double columnCount = 2.0;
		
		int imageWidth = DateUtils.calcImageWidth(activitySpaceDp, divideSpaceDp, leftSpaceDp, columnCount);
		
		// Integer arithmetic. For example, width 300 gives height 300*16/30 = 160.
		int imageHeight = imageWidth * 16 / 30 ;
		
		// Assumes the poster's parent in live_program_layout is a RelativeLayout, or the cast
		// throws.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) posterView.getLayoutParams();
		params.width = imageWidth;
		params.height = imageHeight;
		posterView.setLayoutParams(params);
		
		// A load starts when no usable bitmap is held or the video changed. Rebinding a view to
		// the same video that already has a poster keeps it.
		if (null == posterBitmap || posterBitmap.isRecycled() || previousInfo != this.videoInfo) {
			TaskExecutor.getInstance().execute(new ProgramImageLoadTask(this));
		}
		
		boolean isJellyBeanOrLater = ImageUtils.isJellyBeanOrLater();
		
		// The listener is set before the switch so that counts 5 and 6 can remove it below Jelly
		// Bean.
		setOnClickListener(new ProgramClickListener(this));
		
		switch (videoInfo.getViewCount()) {

		case 1:
		case 2:
		case 3:
		case 4:
			liveLabelName = getResources().getString(R.string.live_type, videoInfo.getViewCount());
			pandaTextView.setVisibility(View.GONE);
			break;

		case 5:
			liveLabelName = getResources().getString(R.string.live_360_1, videoInfo.getViewCount());
			// For 5 and 6, visibility is set in both directions. For 1 to 4 the panda text is
			// hidden; for other counts it keeps its previous visibility.
			pandaTextView.setVisibility(isJellyBeanOrLater ? View.GONE : View.VISIBLE);
			if (!isJellyBeanOrLater) {
				this.setOnClickListener(null);
			}
			break;
		case 6:
			liveLabelName = getResources().getString(R.string.live_360_2, videoInfo.getViewCount());
			pandaTextView.setVisibility(isJellyBeanOrLater ? View.GONE : View.VISIBLE);
			if (!isJellyBeanOrLater) {
				this.setOnClickListener(null);
			}
			break;
		default:
			// Any count outside 1 to 6 gets an empty label.
			liveLabelName = "";
			break;
		}
		
		liveTypeLabel.setText(liveLabelName);
	}

	/**
	 * showLiveLabel and showLabelName overwrite each other's text and background. The name comes
	 * from the last setData or setLiveLabelName call.
	 */
	public void showLiveLabel() {

		liveTypeLabel.setText("Live");
		liveTypeLabel.setBackgroundResource(R.drawable.live_1);
	}

	public void showLabelName() {

		liveTypeLabel.setText(liveLabelName);
		liveTypeLabel.setBackgroundColor(getResources().getColor(R.color.transparent_black_66));
	}

	public void setLiveLabelName(String labelName) {
		// Only stores the name. The label text changes at the next showLabelName call.
		this.liveLabelName = labelName;
	}

	@Override
	public void setClickAction(OnItemClickListener clickAction) {

		this.clickAction = clickAction;
	}

	public void setPosterBitmap(Bitmap posterBitmap) {

		// A null or recycled bitmap is ignored, and the current poster stays.
		if (null == posterBitmap || posterBitmap.isRecycled()) { return; }

		if (null != this.posterBitmap) { this.posterBitmap.recycle(); }
		
		this.posterBitmap = posterBitmap;

		// Any exception from setImageBitmap is printed and swallowed.
		try {
			posterView.setImageBitmap(this.posterBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public TextView getTextView() {
		return liveTypeLabel;
	}
}
