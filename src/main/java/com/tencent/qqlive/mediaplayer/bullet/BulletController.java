/*
 * Drives the on-screen bullet comment layer for a player. It builds the comment view, loads pages
 * of comments through DMCommentModel, turns them into Comment objects with highlight colors and
 * hands them to a DanmakuSource that the view reads. The public start(player, islive, view,
 * targetid) records the player and target and starts a 400 ms Timer whose ticks are posted to
 * mHandler. It then calls the private start(), which in the INIT state first runs loadVideo() to
 * reset the source and create fresh comment models. Every tenth tick asks the model for data near
 * the play position, and the model answers through onLoadCommentListFinish. Posting and liking go
 * through DMPostCommentModel, and setCookie fills the shared QQAcountInfo login record.
 */
package com.tencent.qqlive.mediaplayer.bullet;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.bullet.api.IBulletManager;
import com.tencent.qqlive.mediaplayer.bullet.controller.Comment;
import com.tencent.qqlive.mediaplayer.bullet.controller.DanmakuExternalData;
import com.tencent.qqlive.mediaplayer.bullet.controller.PageComments;
import com.tencent.qqlive.mediaplayer.bullet.data.Config;
import com.tencent.qqlive.mediaplayer.bullet.data.DanmakuInfo;
import com.tencent.qqlive.mediaplayer.bullet.data.DanmakuSource;
import com.tencent.qqlive.mediaplayer.bullet.data.Heap;
import com.tencent.qqlive.mediaplayer.bullet.entity.BaseDanmaku;
import com.tencent.qqlive.mediaplayer.bullet.logic.DanmakuFactory;
import com.tencent.qqlive.mediaplayer.bullet.logic.DanmakuTimer;
import com.tencent.qqlive.mediaplayer.bullet.logic.DrawHandler;
import com.tencent.qqlive.mediaplayer.bullet.logic.OnDanmakuClickListener;
import com.tencent.qqlive.mediaplayer.bullet.protocol.jce.DMComment;
import com.tencent.qqlive.mediaplayer.bullet.ui.DanmakuSurfaceView;
import com.tencent.qqlive.mediaplayer.bullet.ui.DanmakuTextureView;
import com.tencent.qqlive.mediaplayer.bullet.ui.DanmakusRetainer;
import com.tencent.qqlive.mediaplayer.bullet.ui.IDanmakuView;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.logic.PlayerStrategy;
import com.tencent.qqlive.mediaplayer.uicontroller.utils.Utils;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/********************************
 * 弹幕控制类，连接弹幕UI和弹幕评论内容。
 * 如果要使用Bullet评论的QQ用户体系，要调用setCookie让Bullet评论库知晓当前播放端用户的身份。
 ********************************/
public class BulletController implements DMCommentModel.IDMCommentModelListener,IBulletManager,OnDanmakuClickListener {
    /**
     * Icon that rises and fades above a praised comment; it is created once in loadVideo and added
     * to mView only when that container is already set.
     */
    View mPraiseAnimTv;
    private static final String TAG = "MediaPlayermgr";
    private static final String FILENAME = "BulletController";
    /**
     * Number of timer ticks between comment refreshes: with TIMER_INTERVAL at 400 ms, a refresh is
     * requested every 10 × 400 = 4000 ms.
     */
    private static final int MULTIPLE_INTERVAL = 10;
    /**
     * Period in milliseconds of mDanmuTimer; each tick is posted to mHandler, so
     * updateBulletPlayMills runs on that handler's thread rather than the timer thread.
     */
    private static final int TIMER_INTERVAL = 400;
    
    private final int praisedTimeInterval = 3;  //*3秒相同或附件值的最赞评论
    private final float topComentRatio = 0.08f;    //8%的最赞评论
    /**
     * Minimum praise count for highlighting, used by both passes of onLoadCommentListFinish; in
     * the three-second pass, live sessions skip this limit.
     */
    private final int popularInterval = 5;         //最赞评论 赞数5以上至少变色
    private DMCommentModel dmCommentModel;
    private DMPostCommentModel dmPostCommentModel;
    private boolean isHaveDanmu = true;//视频是否有弹幕
    private String mTargetId = "";
    private boolean mIsTryWatch = false;
    /**
     * Static, so the last cookie string given to setCookie is shared by every controller and is
     * what QQAcountInfo.getWXCookies returns.
     */
    private static String mCookies;
    private final String BulletOpenFlag = "BulletOpenFlag";
    private Animation mFadeUpAnimation;
    
    TVK_IMediaPlayer mPlayer;
    Timer mDanmuTimer;
    boolean mIsLive = false;
    private DanmakuSource mBulletSource;
    private final Context activity;
    IDanmakuView mBulletView;
    private ViewGroup mView;
    /**
     * Set true only in the prepared() callback and cleared by stop(boolean) and loadVideo; while
     * false, start() prepares the view again instead of starting it directly.
     */
    boolean isStarted;//弹幕是否已初始化启动
    private boolean mIsPraised = false;

    private DanmakuTextureView mBulletTextureView;

    public static enum  danmuState{
        STATE_RUNNING,
        STATE_PAUSE,
        STATE_INIT
    }

    /**
     * 当前弹幕状态
     */
    private danmuState mDanmuState = danmuState.STATE_INIT;


    /**
     * Chooses a texture-backed or surface-backed comment view once; the rest of the class uses it
     * only through IDanmakuView, and loadVideo sets it to null when the video has no comments.
     */
    public BulletController(Context context, boolean isTextureRender) {
        this.activity = context;
        isStarted = false;
        hasBullet = false;
        // The sizes of Config and the displayer are read from utils when first loaded, so it is
        // filled before the view is made.
        utils.init(context);
        if (isTextureRender) {
            mBulletView = new DanmakuTextureView(this.activity);
        } else {
            mBulletView = new DanmakuSurfaceView(this.activity);
        }
    }

    private AnimationSet maAnimationSet;

    /**
     * Resets per-video state before comments are shown: sets the top margin (a different default
     * in try-watch mode) and hides the view. When the video has comments, it also clears the
     * source and replaces both comment models for the current mTargetId and mIsLive. It is called
     * only from start() in the INIT state, so the target must already be set through settargetid
     * or the public start.
     */
    private void loadVideo(){
        LogUtil.printTag(FILENAME,0 ,50,TAG, "loadVideo():hasBullet:"+ hasBullet + ",isBulletOpen:,isStarted:"+ isStarted + "mBulletView:,isPortrait: " +this.toString());
        isLoadReported = false;
        if (mIsTryWatch) {
            Config.getBaseConfig().setMarginTop(Config.getBaseConfig().DEFAULT_MARGIN_TOP_HAS);
            DanmakusRetainer.R2LDanmakusRetainer.requestNewMargin();
            mBulletView.requestlayout();
        } else {
            Config.getBaseConfig().setMarginTop(Config.getBaseConfig().DEFAULT_MARGIN_TOP);
            DanmakusRetainer.R2LDanmakusRetainer.requestNewMargin();
            mBulletView.requestlayout();
        }

        //默认隐藏弹幕
        mBulletView.setVisible(View.GONE);
        if(!isHaveDanmu){
            hasBullet = false;
            // With the view gone and hasBullet false, start, stop, pause and praise all return
            // without acting for this video.
            mBulletView = null;
        }else {
            isStarted = false;
            hasBullet = true;

            if (mBulletSource == null) {
                mBulletSource = new DanmakuSource();
            }
            else {
                mBulletSource.clear();
            }
            mBulletView.setOnDanmakuClickListener(this);

            mBulletView.setParser(mBulletSource);
            if(maAnimationSet == null){
                // Built once per controller: a 1200 ms upward move of 50 dp (50 × density pixels)
                // played together with a fade from full to zero alpha, used by
                // showFadeUpAnimation.
                TranslateAnimation translate = new TranslateAnimation(Animation.ABSOLUTE, 0,Animation.ABSOLUTE,0,Animation.ABSOLUTE, 0, Animation.ABSOLUTE, -50 * utils.getDeviceDisplayMetrics(TencentVideo.getApplicationContext()).density);
                translate.setDuration(1200);
                translate.setFillBefore(true);
                Animation a = new AlphaAnimation(1.0f, 0.0f);
                a.setDuration(1200);
                maAnimationSet = new AnimationSet(true);
                maAnimationSet.addAnimation(translate);
                maAnimationSet.addAnimation(a);
            }
            if(mPraiseAnimTv == null){
                mPraiseAnimTv = new ImageView(TencentVideo.getApplicationContext());
                ((ImageView)mPraiseAnimTv).setImageDrawable(Utils.DRAWABLEFROMASSETS("bullet_praise.png", Utils.DIRECTORY.COMMON,TencentVideo.getApplicationContext(),2.0f * utils.getDeviceDisplayMetrics(TencentVideo.getApplicationContext()).density / 3.0f));
                // If mView is still null here, the icon is created but never attached to any
                // container.
                if(mView != null){
                    mView.addView(mPraiseAnimTv, new FrameLayout.LayoutParams(-2, -2));
                    mPraiseAnimTv.setVisibility(View.GONE);
                }
            }

            if (dmCommentModel != null) {
                // The old model's listener is removed first, so late results from it no longer
                // reach onLoadCommentListFinish on this controller.
                dmCommentModel.setListener(null);
                dmCommentModel = null;
            }

            dmCommentModel = new DMCommentModel(mTargetId, mIsLive);
            dmCommentModel.setListener(this);
            dmCommentModel.refreshUserConfig();
            
            // Created only here, so onCommentSubmit, praise and praiseComment depend on loadVideo
            // having run for a video with comments.
            dmPostCommentModel = new DMPostCommentModel(mTargetId);
        }
    }

    /**
     * Builds the query fragment for a target: type 1 when live, 2 otherwise. For example, cid
     * "abc" in a live session gives "targetid=abc&type=1".
     */
    private String buildTargetid(String cid) {
        if (mIsLive) {
            return "targetid=" + cid + "&type=" + 1;
        } else {
            return "targetid=" + cid + "&type=" + 2;
        }

    }

    @Override
    public void seek(long currentPostion) {
        LogUtil.printTag(FILENAME,0 ,50,TAG, "seek():hasBullet:"+ hasBullet + ",isBulletOpen:,isStarted:"+ isStarted + "mBulletView:,isPortrait:,time:"+currentPostion);
        if (hasBullet && isStarted) {
            if (null != mBulletView) {
                mBulletView.seekTo(currentPostion);
                toggle(true);
            }
        }
    }

    // 启动函数，所有动作在这里开始
    private void start() {
        // With no target, nothing in start runs, not even the user-config update.
        if (TextUtils.isEmpty(mTargetId)) {
            return;
        }
        if (mDanmuState == danmuState.STATE_INIT) {
            loadVideo();
        }

        LogUtil.printTag(FILENAME,0 ,50,TAG, "start():hasBullet:"+ hasBullet + ",isBulletOpen:,isStarted:"+ isStarted + "mBulletView:,isPortrait:");
        if (dmCommentModel != null) {
            // Stores the user's switch as on, matching toggle(false), which stores it off.
            dmCommentModel.setUserConfig(1);
        }
        if (hasBullet && (mBulletView != null) ) {
            if(mBulletView.getVisible() != View.VISIBLE){
                mBulletView.setVisible(View.VISIBLE);
            }
            // The first start after loading prepares the view asynchronously; drawing begins in
            // prepared(), so isStarted stays false until that callback runs.
            if (!isStarted) {
                mBulletView.setCallback(new DrawHandler.Callback() {

                    @Override
                    public void updateTimer(DanmakuTimer timer) {

                    }

                    @Override
                    public void prepared() {
                        isStarted = true;
                        mBulletView.resume();
                        if (mIsLive) {
                            // Live comments are timed against server wall-clock time in
                            // milliseconds, recorded ones against the player position.
                            mBulletView.start(getLiveTime());
                        } else {
                            mBulletView.start(mPlayer.getCurrentPostion());
                        }
                    }
                });
                mBulletView.prepare();
            } else {
                if (mIsLive) {
                    mBulletView.start(getLiveTime());
                } else {
                    mBulletView.start(mPlayer.getCurrentPostion());
                }
            }
        }
    }


    // 关闭弹幕，但是并没有销毁
	private void stop(boolean isClear) {
        LogUtil.printTag(FILENAME,0 ,50,TAG, "stop():hasBullet:"+ hasBullet + ",isBulletOpen:,isStarted:"+ isStarted + "mBulletView:,isClear:"+isClear + ",isPortrait:");
        if (hasBullet) {
            if (mBulletView != null) {
                if (isClear) {
                    mBulletView.clear(true);
                    mBulletView.stop();
                    isStarted = false;
                } else {
                    mBulletView.pause();
                }
                if(mBulletView.getVisible() != View.GONE){
                    mBulletView.setVisible(View.GONE);
                }
                isStarted = false;
            }
            if (mBulletSource != null && isClear) {
                mBulletSource.clear();
            }
        }
    }

    // 暂停弹幕， 其实是暂停弹幕动画
    @Override
    public void pause() {
        // Leaves visibility and isStarted unchanged, so resume() continues from the same comments.
        LogUtil.printTag(FILENAME,0 ,50,TAG, "pause():hasBullet:"+ hasBullet + ",isBulletOpen:,isStarted:"+ isStarted + "mBulletView:,isPortrait:");
        if (hasBullet && mBulletView != null) {
            mBulletView.pause();
        }

    }

    private void releaseModel() {
        if (dmCommentModel != null) {
            dmCommentModel.setListener(null);
            dmCommentModel = null;
        }
    }

    @Override
    public void release() {
        LogUtil.printTag(FILENAME,0 ,50,TAG, "release():hasBullet:"+ hasBullet + ",isBulletOpen:,isStarted:"+ isStarted + "mBulletView:,isPortrait:");
	    if (mBulletView != null && dmCommentModel != null) {
	        mBulletView.release();
	        dmCommentModel.setListener(null);
	        dmCommentModel = null;
	    }
	}

    @SuppressLint("NewApi")
    private void praise(DanmakuInfo dm) {
        LogUtil.printTag(FILENAME,0 ,50,TAG, "praise():hasBullet:"+ hasBullet + ",isBulletOpen:,isStarted:"+ isStarted + "mBulletView:");
	    
	    if (!hasBullet) {
	        return;
	    }
	    int paixx = (int) (0 + dm.x);
	    int paixy = (int) (0 + dm.top) - utils.dpToPx(TencentVideo.getApplicationContext(),20);
	    showFadeUpAnimation(paixx, paixy);
	    // 已登录QQ或微信时才上报点赞
	    if (TencentVideo.getQQ() != null && !TencentVideo.getQQ().isEmpty() || TencentVideo.getWxOpenID() != null && !TencentVideo.getWxOpenID().isEmpty()) {
	        dmPostCommentModel.postLike(dm.commentID);
	    }
	    if (dm.externalData instanceof DanmakuExternalData) {
	        @SuppressWarnings("unused")
	        int isOp = ((DanmakuExternalData) dm.externalData).isOp;
	    }
    }

    /**
     * Places the icon through padding inside a wrap-content layout, so x and y are offsets from
     * the container's top-left corner. The set is reset first, so a repeated praise restarts the
     * animation from the beginning.
     */
    private void showFadeUpAnimation(int x,int y){
	    if((maAnimationSet != null) && (mPraiseAnimTv != null)){
            int[] location = new int[2];
            mPraiseAnimTv.getLocationOnScreen(location);
	        maAnimationSet.reset();
            FrameLayout.LayoutParams prarms = new FrameLayout.LayoutParams(-2,-2);
            mPraiseAnimTv.setPadding(x, y, 0, 0);
            mPraiseAnimTv.setLayoutParams(prarms);
            mPraiseAnimTv.setVisibility(View.VISIBLE);
            mPraiseAnimTv.startAnimation(maAnimationSet);
            // Hidden after 1200 ms, the length of the animation, so the icon does not stay on
            // screen once the animation ends.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if((mPraiseAnimTv != null) &&(mPraiseAnimTv.getVisibility() != View.GONE)){
                        mPraiseAnimTv.setVisibility(View.GONE);
                    }
                }
            }, 1200);
            
	    }
    }


    @SuppressLint("NewApi")
    private void changeBulletEnable(boolean enable) {
    }

    /**
     * Portrait pauses and hides the comments; landscape goes through toggle(true), which restarts
     * them and stores the switch as on.
     */
    private void onOrantationChanged(boolean isPortrait) {
        LogUtil.printTag(FILENAME,0 ,50,TAG, "onOrantationChanged():hasBullet:"+ hasBullet + ",isBulletOpen:,isStarted:"+ isStarted + "mBulletView:,isPortrait:"+isPortrait + " " +this.toString());

	    if (hasBullet && mBulletView != null) {
	        if (isPortrait) {
	            pause();
	            mBulletView.setVisible(View.GONE);
	        } else {
	            toggle(!isPortrait ? true : false);
	        }
	    }
    }

    @Override
    public void toggle(boolean enableBullet) {
    	LogUtil.printTag(FILENAME,0 ,50,TAG, "toggle():hasBullet:"+ hasBullet + ",isBulletOpen:,isStarted:"+ isStarted + "mBulletView:,isPortrait:,isStart:"+enableBullet);
	    // Turning off only pauses and hides through stop(false), so comments already in the source
	    // are kept for the next toggle(true).
	    if (!enableBullet) {
	        stop(false);
	        // The user's switch is stored off here, as start() stores it on.
	        if (dmCommentModel != null) {
	            dmCommentModel.setUserConfig(0);
	        }
	    } else {
	        start();
	    }
	}

    /**
     * Server time in milliseconds, with the device clock used instead when the server time is 0.
     */
    final long getLiveTime() {
        long serverTime = TimeUtils.getServerTime();
        if (serverTime == 0) {
            serverTime = System.currentTimeMillis();
        }
        return serverTime;
    }

    private boolean hasBullet;
    private boolean isLoadReported;


    @Override
    public void onClick(DanmakuInfo dm) {
        // Marks this touch as a praise before praise() runs, so onTouchEvent can report it.
        mIsPraised = true;
        praise(dm);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The flag is cleared first and is set again only if the view's touch handling calls
        // onClick during this call, so the return value reflects this event alone.
        mIsPraised = false;
        if (mBulletView != null) {
            mBulletView.onTouchEv(event);
        }
        return mIsPraised;
    }

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the controller; timer ticks are posted here.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;

			default:
				break;
			}
		}

	};

	
	 /*********************
     * QQ登陆信息
     * ***************************/
    public static class QQAcountInfo {
        /**
         * Single process-wide login record filled by setCookie; getInstance creates it once under
         * a class lock, and later calls return the same object.
         */
        private static QQAcountInfo _instance;

        private String uin;
        private String luin;
        private String skey;
        private String lskey;
        private String openid;
        private String userid;
        private String usersession;
        private String access_tocken;

        public static QQAcountInfo getInstance() {
            if (_instance == null) {
                synchronized (QQAcountInfo.class) {
                    if (_instance == null) {
                        _instance = new QQAcountInfo();
                    }
                }
            }

            return _instance;
        }

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUsersession() {
            return usersession;
        }

        public void setUsersession(String usersession) {
            this.usersession = usersession;
        }

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getAccess_tocken() {
            return access_tocken;
        }

        public void setAccess_tocken(String access_tocken) {
            this.access_tocken = access_tocken;
        }

        public String getWXCookies(){
        	// Returns the raw cookie string last given to setCookie, not a field of this record.
        	return mCookies;
        }

        public String getUin() {
            return uin;
        }

        public void setUin(String uin) {
            this.uin = uin;
        }

        public String getLuin() {
            return luin;
        }

        public void setLuin(String luin) {
            this.luin = luin;
        }

        public String getSkey() {
            return skey;
        }

        public void setSkey(String skey) {
            this.skey = skey;
        }

        public String getLskey() {
            return lskey;
        }

        public void setLskey(String lskey) {
            this.lskey = lskey;
        }
    };

    /**
     * 直接输入cookie信息，解析出uin,skey,lskey,openid,access_token,vuid,sessionKey等登录信息
     */
    public void setCookie(String cookies){
    	// Splits on ';' and, for each part, stores the text after the first '=' (up to any second
    	// '=') under the first key name the part contains. Matching is by substring, so luin is
    	// tested before uin and lskey before skey; otherwise "luin=..." would also be taken as
    	// uin.
    	mCookies = cookies;
    	String cooki[] = cookies.split(";");
        qqlogin = QQAcountInfo.getInstance();
    	for(int p = 0; p < cooki.length;p++){
    		if(cooki[p].indexOf("luin") >= 0){
    			String luin = cooki[p].split("=", -1)[1];
    			// A leading "o0" is removed, so for example "o0123" is stored as "123".
    			if(luin.startsWith("o0")){
    				luin = luin.substring(2);
    			}
    			qqlogin.setLuin(luin);
    		}else if(cooki[p].indexOf("lskey") >= 0){
    			qqlogin.setLskey(cooki[p].split("=", -1)[1]);
    		}else if(cooki[p].indexOf("skey") >= 0){
    			qqlogin.setSkey(cooki[p].split("=", -1)[1]);
    		}else if(cooki[p].indexOf("uin") >= 0){
    			String uin = cooki[p].split("=", -1)[1];
    			if(uin.startsWith("o0")){
    				uin = uin.substring(2);
    			}
    			qqlogin.setUin(uin);
    		}else if(cooki[p].indexOf("openid") >= 0){
    			String openid = cooki[p].split("=", -1)[1];
    			qqlogin.setOpenid(openid);
    		}else if(cooki[p].indexOf("access_token") >= 0){
    			String access_token = cooki[p].split("=", -1)[1];
    			qqlogin.setAccess_tocken(access_token);
    		}else if(cooki[p].indexOf("vuid") >= 0) {
    			String vuid = cooki[p].split("=", -1)[1];
    			qqlogin.setUserid(vuid);
    		}else if(cooki[p].indexOf("sessionKey") >= 0) {
    			String sessionKey = cooki[p].split("=", -1)[1];
    			qqlogin.setUsersession(sessionKey);
    		}
    	}
    }
    
    
	/**
	 * Shows the user's own comment at once as a local white, non-praisable item with priority 3
	 * and repeat time 9000. It then posts the comment with its time in seconds, for example a
	 * player position of 65400 ms is sent as 65.
	 */
	public void onCommentSubmit(String content) {
        LogUtil.printTag(FILENAME,0 ,50,TAG, "onCommentSubmit():hasBullet:"+ hasBullet + ",isBulletOpen:,isStarted:"+ isStarted + "mBulletView:,isPortrait:,content:"+content);
		if (!hasBullet) {
        	return;
        }
        if (mBulletView != null) {
            BaseDanmaku danmu = DanmakuFactory.createDanmaku(1);
            danmu.text = content;
            danmu.majorPriority = 3;
            danmu.repeatTime = 9000;
            danmu.canPraise = false;
            danmu.textSize = Config.getBaseConfig().getTextSize();
            danmu.textColor = Color.WHITE;
            danmu.borderColor = Color.WHITE;
            mBulletView.addDanmakuNow(danmu);
        }
        if (mIsLive) {
            dmPostCommentModel.postComment(content, getLiveTime() / 1000);
        } else {
            dmPostCommentModel.postComment(content, mPlayer.getCurrentPostion() / 1000);
        }
	}

	public void onCommentCancel() {
        LogUtil.printTag(FILENAME,0 ,50,TAG, "onCommentCancel():hasBullet:"+ hasBullet + ",isBulletOpen:,isStarted:"+ isStarted + "mBulletView:,isPortrait:");
	}

	@Override
	public void onLoadCommentListFinish() {
        LogUtil.printTag(FILENAME,0 ,50,TAG, "onLoadCommentListFinish():hasBullet:"+ hasBullet + ",isBulletOpen:,isStarted:"+ isStarted + "mBulletView:,isPortrait:");
		
        if (dmCommentModel == null) {
			return;
		}
        if (dmCommentModel.getContinueFlag() == 0) {
            if (dmCommentModel.getCommentList() == null || dmCommentModel.getCommentList().isEmpty()) {
                return;
            }
            if (mBulletSource == null) {
                return;
            }
            LogUtil.printTag(FILENAME,0 ,50,TAG, "onLoadCommentListFinish:"+dmCommentModel.getCommentList().size());
            long interval = 0;
            // Live time points are shifted so the first comment falls on the current server
            // second. For example, a first point of 1000 and a server time of 990000 ms give an
            // interval of 10, so a comment at 1005 is placed at 995.
            if (mIsLive) {
                interval = ((DMComment) dmCommentModel.getCommentList().get(0)).dwTimePoint - TimeUtils.getServerTime() / 1000;
            }
            PageComments bpc = new PageComments();
            for (DMComment dmComment : (ArrayList<DMComment>) dmCommentModel.getCommentList()) {
                Comment comment = new Comment();

                // Op value 4 gives type 10 and every other value type 1; only non-zero op values
                // keep a head image URL.
                if(dmComment.dwIsOp == 4){
                    comment.setType(10);
                }else{
                    comment.setType(1);
                }

                if (dmComment.dwIsOp != 0) {
                    if(!TextUtils.isEmpty(dmComment.strHeadUrl)){
                        comment.setHeadUrl(dmComment.strHeadUrl);
                    }else{
                        comment.setHeadUrl("");
                    }
                } else {
                    comment.setHeadUrl("");
                }
                // Op 1 or 2 with a nickname is shown as "nickname:content", for example
                // "Ann:hello".
                if ((dmComment.dwIsOp == 1 || dmComment.dwIsOp == 2) && (!TextUtils.isEmpty(dmComment.strNickName))) {
                    comment.setContent(dmComment.strNickName + ":" + dmComment.sContent);
                } else {
                    comment.setContent(dmComment.sContent);
                }
                comment.setFriend(dmComment.dwIsFriend == 1);
                comment.setPraiseCount(dmComment.dwUpCount);
                comment.setOp(dmComment.dwIsOp);
                comment.setSelf(dmComment.dwIsSelf == 1);
                if (!mIsLive) {
                    comment.setTimePoint(dmComment.dwTimePoint);
                } else {
                    comment.setTimePoint(dmComment.dwTimePoint - interval);
                }
                comment.setColor(Color.WHITE);
                comment.setCommentId(dmComment.ddwCommentId);
                bpc.addComment(comment);
            }
            //给赞数最高的评论改变颜色
            final int praisedCountLimit = popularInterval;//最赞评论 赞数5以上至少变色
            List<Comment> commentList = bpc.getCommentList();
            // Pages of three or fewer comments keep the white set in the loop above, and neither
            // highlight pass runs.
            if (commentList == null || commentList.isEmpty() || commentList.size() <= 3) {
            } else {
                int heapSize = 1;
                // heapSize is 8% of the page with a minimum of 1: 50 comments give 4, while 10
                // give 0.8, truncated to 0, so 1 is kept.
                int topComentSize = (int)(commentList.size() * topComentRatio);
                if(topComentSize >= heapSize)
                    heapSize = topComentSize;
                if(heapSize > 0){
                    final Heap heap = new Heap(heapSize);
                    for (Comment comment : commentList) {
                        // The loop treats first() as the threshold entry, evicting it whenever a
                        // later comment has more praise, so the heap ends holding the most-praised
                        // comments.
                        if (heap.size() < heapSize) { //heap容量不足，则入堆
                            heap.add(comment);
                            continue;
                        }
                        Comment peak = (Comment) heap.first(); // 返回根节点
                        if (peak.getPraiseCount() < comment
                                .getPraiseCount()) { // 新评论赞数更多，则出堆重新建堆
                            heap.deleteTop();
                            heap.add(comment);
                        }
                    }
                    for (Comment comment : commentList) {
                        // A comment is highlighted when its count reaches the count of first() and
                        // is at least 5. For example, with first() at 12, a comment with 12 is
                        // colored and one with 11 is set back to white.
                        if(comment.getPraiseCount() >= ((Comment) heap.first()).getPraiseCount() && comment.getPraiseCount() >= praisedCountLimit){
                            comment.setColor(Config.getBaseConfig().getPraisedColor());
                        }else{
                            comment.setColor(Color.WHITE);
                        }
                    }
                }
                //每3秒时间点内赞数最高的评论设置标记颜色
                final int multiple = praisedTimeInterval;
                Comment comment_temp;
                comment_temp = null;
                int size = commentList.size();
                // comment_temp holds the most-praised comment since the last flush. It is flushed
                // at a time point divisible by 3 when the next comment has a different point or
                // there is none; points 3,3,4,6 flush after the second 3 and at 6, taking the best
                // of 4 and 6. The flushed comment is colored at 5+ praises, or always when live,
                // which can recolor comments the first pass left white.
                for(int pos=0;pos<size;pos++){
                    Comment comment = commentList.get(pos);
                    final long remainder = comment.getTimePoint();
                    if(comment_temp==null){
                        comment_temp = comment;
                    }else if(comment_temp.getPraiseCount() < comment.getPraiseCount()){
                        comment_temp = comment;
                    }
                    if(remainder % multiple == 0){
                        if(pos+1 >=size || commentList.get(pos+1).getTimePoint() != comment.getTimePoint()){
                            if(comment_temp.getPraiseCount() >= praisedCountLimit || mIsLive){
                                comment_temp.setColor(Config.getBaseConfig().getPraisedColor());
                            }
                            comment_temp = null;
                        }
                    }
                }
            }
            mBulletSource.setPageComments(bpc);
        } else {
			if (dmCommentModel.getContinueFlag() == 1) {
				changeBulletEnable(false);
				release();
			} else if (dmCommentModel.getContinueFlag() == 2) {
				changeBulletEnable(false);
			}
        }
	}

	@Override
	public void addComment(String cookies, String content) {
		setCookie(cookies);
		onCommentSubmit(content);
	}

	@Override
	public void praiseComment(long commentId) {
		if (dmPostCommentModel != null) {
			dmPostCommentModel.postLike(commentId);
		}
	}

    private QQAcountInfo qqlogin ;

    @Override
	public boolean beforeClick() {
		return true;
	}

	@Override
	public View getBulletView() {
		return (View) mBulletView;
	}

	@Override
	public boolean isOpend() {
		return isStarted;
	}

	@Override
	public void settargetid(String targetid) {
		mTargetId = targetid;
	}

	@Override
	public void stop() {
		if(mDanmuState != danmuState.STATE_INIT){
			stop(true);
			mDanmuState = danmuState.STATE_INIT;
			if(mDanmuTimer != null){
				destroyTimer();
			}
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void start(TVK_IMediaPlayer player, boolean islive, ViewGroup view,
			String targetid) {
		mIsLive = islive;
		mPlayer = player;
		mView = view;
        mTargetId = targetid;

		
		if(mTargetId == null || mTargetId.isEmpty()){
			return;
		}
		if(mDanmuState == danmuState.STATE_RUNNING){
			return;
		}
		if(mDanmuTimer != null){
			destroyTimer();
		}
		startTimer();
		
		if(mDanmuState != danmuState.STATE_INIT){
			stop();
		}
		start();
		mDanmuState = danmuState.STATE_RUNNING;
	}

	@Override
	public void setOnDanmakuClickListener(TVK_IMediaPlayer.DanmuCallback callback) {
		
	}

	@Override
	public void resume() {
		if(mBulletView != null){
			mBulletView.resume();
		}
	}
	
	/**
	 * Live sessions request data from the model's last stamp. Recorded ones request at the
	 * position in seconds, 3 s ahead when isUpdate is set; for example 65400 ms gives 68.
	 */
	public void checkBulletComment(long currentPos, boolean isPlaying, boolean isUpdate) {
		Log.i("debug", "checkBulletComment");
		if (dmCommentModel != null) {
			if (hasBullet) {
				if (mIsLive) {
					dmCommentModel.refreshData(dmCommentModel
							.getLastStamp());
				} else {
					if (isUpdate) {
						// 提前3秒刷新弹幕数据
						dmCommentModel.refreshData(currentPos/1000 +3);
					} else {
						dmCommentModel.refreshData(currentPos / 1000);
					}
				}
			}
		}
	}
	
	//启动定时器
	private void startTimer(){
		// Does nothing if a timer already exists, and the first tick fires at once. The task
		// checks mDanmuTimer again before posting, so a tick that runs after destroyTimer has
		// cleared it posts nothing.
		if(mDanmuTimer == null){
			mDanmuTimer = new Timer("MediaPlayerManager.startTimer");
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					if (mDanmuTimer == null) {
						return;
					}
					mHandler.post(mTimerTaskRunnable);
				}
			};
			mDanmuTimer.schedule(timerTask, 0, TIMER_INTERVAL);
		}
	}
	
	private void destroyTimer(){
		if(mDanmuTimer != null){
			mDanmuTimer.cancel();
			mDanmuTimer = null;
			// Runnables still queued on mHandler are removed as well, so no refresh runs after the
			// timer stops.
			mHandler.removeCallbacks(mTimerTaskRunnable);
		}
	}
	
	private long mInteruptTick = 0;
	/**
	 * Bound to the main looper so the praise icon is hidden on the UI thread.
	 */
	private final Handler uiHandler = new Handler(Looper.getMainLooper());   
	/**
	 * Runs on every tick while PlayerStrategy.BULLET_ENABLE is set. The counter starts at 0, so a
	 * refresh is requested on the first tick and then on every tenth (ticks 0, 10, 20 and so on).
	 */
	public void updateBulletPlayMills(){
		if(PlayerStrategy.BULLET_ENABLE){
	        long curPlayPos = mPlayer.getCurrentPostion();
            if(mInteruptTick % MULTIPLE_INTERVAL == 0){//每10次定时回调拉取一次弹幕数据
	    		checkBulletComment(curPlayPos,false,true);
    		}
    		mInteruptTick++;
    	}
	}
	
	Runnable mTimerTaskRunnable = new Runnable() {
        @Override
        public void run() {
            updateBulletPlayMills();
        }
    };

	@Override
	public void onGetUserCfgFinish(int result) {
	}
}
