/*
 * A list cell that shows one star's rank badge, avatar, name, age, tag and cheer count, and lets
 * the user spend an energy bottle on that star by tapping the right icon. setData must run before
 * any tap, because onClick and sendLongClickAdd read starInfo and clickAction. A successful tap
 * checks the bottle count in MilkBottleManager, flies a small image from the right icon to the
 * avatar, and reports the add to the click action with a count of 1. The touch, long-click, click
 * and animation listener objects are each built with this cell, so its package-visible fields such
 * as counter and pendingAdd are reachable from them.
 */
package com.tencent.fifteen.murphy.view.cheerModule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.fifteen.R;
import com.tencent.fifteen.murphy.activity.PopularityCheerActivity;
import com.tencent.fifteen.murphy.entity.community.StarInfo;
import com.tencent.fifteen.murphy.view.BindableItem;
import com.tencent.fifteen.murphy.view.OnItemClickListener;
import com.tencent.fifteen.murphy.helper.MilkBottleManager;
import com.tencent.fifteen.publicLib.utils.CountFormatter;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.view.CircularImageView;
import com.tencent.fifteen.stat.MtaReporter;

public class CheerStarInfoCell extends RelativeLayout implements View.OnClickListener, BindableItem {

    Context context;

    private ViewGroup contentLayout;

    private TextView nameView;
    private TextView ageView;
    private TextView tagView;

    //head icon
    CircularImageView headIcon;

    //plus one icon
    ImageView plusOneIcon;
    ImageView flyImage;

    private TextView rightDescText;

    private ImageView no1Icon;

    ImageView rightIcon;
    private ImageView secondRightIcon;

    private boolean active = false;
    /**
     * Public flag that onClick clears before it starts an add.
     */
    public boolean pendingAdd = false;

    /**
     * Loading and empty-URL states show the default head icon and a failed load shows
     * bg_user_default; RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.setting_head_icon)
                    .showImageForEmptyUri(R.drawable.setting_head_icon)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .showImageOnFail(R.drawable.bg_user_default)
                    .cacheInMemory(true).cacheOnDisk(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

    /**
     * Count carried by sendLongClickAdd; onClick sets it to 1 and setmCounter overwrites it.
     */
    int counter;

    StarInfo starInfo;

    /**
     * One handler per cell, built with a reference back to this cell.
     */
    Handler handler = new CheerStarInfoCellHandler(this);

    OnItemClickListener clickAction;

    public StarInfo getStarInfo(){
        return starInfo;
    }

    public CheerStarInfoCell(Context context) {
        super(context);

        this.context = context;

        counter = 0;

        initViews();
    }

    public CheerStarInfoCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews(){
        // Inflating with this cell as root attaches the layout's children to the cell and returns
        // the cell itself, so contentLayout is this view.
        contentLayout = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.popularity_cheer_starinfo_layout, this);

        nameView = (TextView)contentLayout.findViewById(R.id.user_name);
        ageView = (TextView)contentLayout.findViewById(R.id.user_age);
        tagView = (TextView)contentLayout.findViewById(R.id.user_tag);

        headIcon = (CircularImageView)contentLayout.findViewById(R.id.user_head_icon);
        // clickListener is a field initialised further down, but field initialisers run before the
        // constructor body, so it is already set here; calling initViews from an earlier field
        // initialiser would pass null.
        headIcon.setOnClickListener(clickListener);

        plusOneIcon = (ImageView)contentLayout.findViewById(R.id.plus_one);

        rightDescText = (TextView)contentLayout.findViewById(R.id.right_desc);

        no1Icon = (ImageView)contentLayout.findViewById(R.id.no1_icon);

        rightIcon = (ImageView)contentLayout.findViewById(R.id.right_icon);
        rightIcon.setOnClickListener(this);
        // The right icon gets a click, a touch and a long-click listener together; setType removes
        // all three.
        rightIcon.setOnTouchListener(touchListener);
        rightIcon.setOnLongClickListener(new CheerStarInfoCellLongClickListener(this));

        secondRightIcon = (ImageView)contentLayout.findViewById(R.id.right_icon2);
        // The second icon stays hidden unless setType switches the cell to its display-only form.
        secondRightIcon.setVisibility(View.GONE);

        Rect frame = new Rect();
        rightIcon.getLocalVisibleRect(frame);

        flyImage = new ImageView(context);
        flyImage.setImageResource(R.drawable.milk_m_icon);
        // Fully transparent until animateAddToHead fades it in.
        flyImage.setAlpha(0.0f);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels, not dp, so the resting spot of the fly image shifts with screen
        // density.
        lp.setMargins(400, 50, 20, 200);
        flyImage.setLayoutParams(lp);

        // With any other context the fly image is never attached to a window, so its animation
        // draws nothing.
        if(context instanceof PopularityCheerActivity)
            ((PopularityCheerActivity)context).getRootView().addView(flyImage);

    }

    /**
     * Works out the on-screen centres of the right icon, the avatar and the fly image, then moves
     * the fly image from the right icon's centre to the avatar's centre while fading it in over
     * 600 ms.
     */
    public void animateAddToHead( View startView, String userId){
        flyImage.setAlpha(0.0f);

        // fade in and move from the right icon to the head icon
        AnimationSet animSet = new AnimationSet(true);
        AlphaAnimation alphaAnim = new AlphaAnimation( 0.0f, 1.0f );
        alphaAnim.setFillAfter( true );

        int startPos[] = new int[2];
        int middlePos[] = new int[2];
        int endPos[] = new int[2];

        rightIcon.getLocationOnScreen(startPos);
        headIcon.getLocationOnScreen(middlePos);
        // The star id is kept as the avatar's tag and also handed to the animation listener.
        headIcon.setTag(userId);
        flyImage.getLocationOnScreen(endPos);

        // getLocationOnScreen gives the top-left corner; adding half the size turns each point
        // into a centre.
        startPos[0] = startPos[0]+rightIcon.getWidth()/2;
        startPos[1] = startPos[1]+rightIcon.getHeight()/2;
        middlePos[0] = middlePos[0]+headIcon.getWidth()/2;
        middlePos[1] = middlePos[1]+headIcon.getHeight()/2;
        endPos[0] = endPos[0]+flyImage.getWidth()/2;
        endPos[1] = endPos[1]+flyImage.getHeight()/2;


        // TranslateAnimation offsets are relative to the view's own position, so each point is
        // taken minus the fly image's centre; for example a right-icon centre at x 900 and a fly
        // centre at x 420 start the image at +480.
        TranslateAnimation butterAnim = new TranslateAnimation(
                startPos[0]-endPos[0],
                middlePos[0]-endPos[0],
                startPos[1]-endPos[1],
                middlePos[1]-endPos[1]);

         // ( startX , stopX , startY , stopY );
        animSet.setDuration(600);
        animSet.setInterpolator(new LinearInterpolator());
        animSet.addAnimation( alphaAnim );
        animSet.addAnimation(butterAnim);
        // The listener gets the same star id that was stored as the avatar's tag.
        animSet.setAnimationListener(new CheerStarInfoCellAnimationListener(this, userId));

        flyImage.startAnimation(animSet);
    }

    @Override
    public void setData(Object data){
        starInfo = (StarInfo)data;

        // Only a rank string exactly equal to "1" shows the crown icon; a null rank throws
        // NullPointerException.
        if(starInfo.getRank().equals("1")){
            no1Icon.setVisibility(View.VISIBLE);
        }else{
            no1Icon.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(starInfo.getHeadUrl(), headIcon, displayOptions);

        nameView.setText(starInfo.getName());
        ageView.setText(starInfo.getAge());
        tagView.setText(starInfo.getTag());

        // The count is shown through CountFormatter, not as the raw int.
        setCounterText(starInfo.getCheerCount());
    }

    @Override
    public void setClickAction(OnItemClickListener action){
        clickAction = action;
    }

    @Override
    public void onClick(View v) {
        MtaReporter.reportEvent("bo_milklist_milk_add");
        // With zero bottles only a toast saying no energy bottles are left is shown and a buy-hint
        // event is logged; nothing is animated or reported.
        if(MilkBottleManager.getInstance().getInfo().getBottleCount() == 0){
            DeviceInfoUtils.showToast(context, "没有足够的能量瓶了");
            MtaReporter.reportEvent("bo_milklist_buy_hint");
        }else{
            pendingAdd = false;
            // A tap always counts as a single add, so counter restarts at 1.
            counter = 1;

            animateAddToHead(rightIcon, starInfo.getStarId());
            // clickAction must have been set through setClickAction, otherwise this throws
            // NullPointerException.
            clickAction.onItemClick(EPopularityCheerCellType.STAR_INFO, CheerStarInfoCell.this, 1);
        }
    }

    public void sendLongClickAdd(){
        // Reports the current counter as the amount, under the long-click cell type rather than
        // STAR_INFO.
        clickAction.onItemClick(EPopularityCheerCellType.LONG_CLICK_ADD_DATA_TO_BACK, CheerStarInfoCell.this, counter);
    }

    public void setCounterText(int num){
        String numStr = CountFormatter.formatCount(num);
        rightDescText.setText(numStr);
    }
    
    public int getCounterNum(){
        return counter;
    }

    public void setmCounter(int count){
        counter = count;
    }


    View.OnClickListener clickListener = new CheerStarInfoCellClickListener(this);

    View.OnTouchListener touchListener = new CheerStarInfoCellTouchListener(this);

    /**
     * Turns the cell display-only whatever type is passed: INVISIBLE keeps the right icon's space,
     * its listeners are removed, and a -50 px right margin pulls the count text toward the edge.
     * Nothing in this class restores the listeners, so a cell stays this way after later setData
     * calls.
     */
    public void setType(int type) {
        rightIcon.setVisibility(View.INVISIBLE);
        rightIcon.setOnClickListener(null);
        rightIcon.setOnTouchListener(null);
        rightIcon.setOnLongClickListener(null);
        secondRightIcon.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams lp = (LayoutParams) this.rightDescText.getLayoutParams();
        lp.rightMargin = -50;
        this.rightDescText.setLayoutParams(lp);
    }

}
