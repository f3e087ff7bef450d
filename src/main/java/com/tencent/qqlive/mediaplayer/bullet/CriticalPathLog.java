/*
 * Holds process-wide static context for reporting: the current, previous and one-before-previous
 * page names, a page step counter, a call type, and video, cover, list, channel and source ids.
 * Each setPageId call shifts the page history by one slot, so it should be called exactly once per
 * page change. Other fields are set independently. Their getters turn null or empty values into
 * "". Page names can be mapped to numeric origin codes, and the mid value is fetched lazily on
 * first use.
 */
package com.tencent.qqlive.mediaplayer.bullet;

import android.text.TextUtils;

import com.tencent.omg.stat.a_2;
import com.tencent.qqlive.mediaplayer.config.TencentVideo;

public class CriticalPathLog {
	/**
	 * The 2ND codes are what getPageIdFromName returns. Any name it does not match falls back to
	 * 999.
	 */
	public static final int REMARK_OPENFROM_2ND_CHANNELPAGE = 1;
	public static final int REMARK_OPENFROM_2ND_LISTPAGE = 2;
	public static final int REMARK_OPENFROM_2ND_RELATED = 3;
	public static final int REMARK_OPENFROM_2ND_USERCENTER = 4;
	public static final int REMARK_OPENFROM_2ND_MYCENIMA = 5;
	public static final int REMARK_OPENFROM_2ND_OTHER = 999;
	/**
	 * These codes reuse the values 1 to 8 from the group above, so a bare int does not reveal
	 * which group it came from.
	 */
	public static final int REMARK_OPENFROM_SKIPAD = 1;
	public static final int REMARK_OPENFROM_PLAYPAGE = 2;
	public static final int REMARK_OPENFROM_USERCENTER = 3;
	public static final int REMARK_OPENFROM_VIPCHANNEL = 4;
	public static final int REMARK_OPENFROM_LIVE = 5;
	public static final int REMARK_OPENFROM_TOOLS = 6;
	public static final int REMARK_OPENFROM_SETTINGMENU = 7;
	public static final int REMARK_OPENFROM_USERPROFILE = 8;

	private static String mPageId = "";
	private static String mRefPageId = "";
	/**
	 * Only setOpenVipRefPageId changes this field; setPageId leaves it untouched.
	 */
	private static int mOpenVipRefPageId;
	private static String mLastRefPageId = "";
	/**
	 * Counts setPageId calls since class load or since the last resetPageSetp.
	 */
	private static int mPageStep = 0;
	private static String mCallType = "";
	private static String mVid = "";
	private static String mCid = "";
	private static String mLid = "";
	private static String mPid = "";
	private static String mPageVid = "";
	private static String mPageCid = "";
	private static String mPagePid = "";
	private static String mFrom = "";
	private static String mChannelId = "";
	private static String mListId = "";
	private static String mMid = "";

	public static String getPageId()
	{
		return mPageId;
	}
	
	public static String getRefPageId()
	{
		return mRefPageId;
	}
	
	/**
	 * Returns its argument, so a caller can store the value and use it in the same expression.
	 */
	public static int setOpenVipRefPageId(int pageId)
	{
		mOpenVipRefPageId = pageId;
		return pageId;
	}
	
	public static int getOpenVipRefPageId()
	{
		return mOpenVipRefPageId;
	}
	
	public static String getLastRefPageId()
	{
		return mLastRefPageId;
	}
	
	/**
	 * Maps the page two steps back. For example, after setPageId("HomeActivityTab0"), then "A",
	 * then "B", mLastRefPageId is "HomeActivityTab0" and this returns 1.
	 */
	public static int getOpenVipLastRefPageId()
	{
		return getPageIdFromName(mLastRefPageId);
	}
	
	public static int getPageStep()
	{
		return mPageStep;
	}
	
	public static String getCallType()
	{
		return mCallType;
	}
	
	/**
	 * The setters store null as given, so getters like this one return "" in place of null for
	 * callers.
	 */
	public static String getVid() {
		return TextUtils.isEmpty(mVid) ? "" : mVid;
	}
	
	public static String getPageVid() {
		return TextUtils.isEmpty(mPageVid) ? "" : mPageVid;
	}

	public static String getPid()
	{
		return TextUtils.isEmpty(mPid) ? "" : mPid;
	}

	public static String getPagePid()
	{
		return TextUtils.isEmpty(mPagePid) ? "" : mPagePid;
	}
	
	public static String getFrom() {
		return TextUtils.isEmpty(mFrom) ? "" : mFrom;
	}
	
	public static String getCid()
	{
		return TextUtils.isEmpty(mCid)? "" : mCid;
	}
	
	public static String getPageCid()
	{
		return TextUtils.isEmpty(mPageCid)? "" : mPageCid;
	}
	
	public static void setPageId(String pageId)
	{
		// The order matters because each slot must be read before it is overwritten. Running these
		// lines in reverse would lose the older page names.
		mLastRefPageId = mRefPageId;
		mRefPageId = mPageId;
		mPageId = pageId;
		mPageStep++;
	}
	
	public static void resetPageSetp()
	{
		mPageStep = 0;
	}
	
	public static void setCallType(String type)
	{
		mCallType = type;
	}
	
	public static void setVid(String vid) {
			mVid = vid;
	}
	
	public static void setPageVid(String vid) {
			mPageVid = vid;
	}
	
	public static void setCid(String cid)
	{
			mCid = cid;
	}
	
	public static void setPageCid(String cid)
	{
			mPageCid = cid;
	}

	public static void setPid(String pid)
	{
		mPid = pid;
	}

	public static void setPagePid(String pid)
	{
		mPagePid = pid;
	}
	public static void setFrom(String fromid)
	{
		mFrom = fromid;
	}
	
	public static String getChannelId()
	{
		return TextUtils.isEmpty(mChannelId) ? "" : mChannelId;
	}
	
	public static void setChannelId(String cid)
	{
		mChannelId = cid;
	}
	
	public static String getListId()
	{
		return TextUtils.isEmpty(mListId) ? "" : mListId;
	}
	
	public static void setListId(String lid)
	{
		mListId = lid;
	}
	
	public static String getLid() {
		return TextUtils.isEmpty(mLid) ? "" : mLid;
	}
	
	public static void setLid(String Lid) {
		mLid = Lid;
	}
	
	public static int getPageIdFromName(String pageName)
	{
		// The default of 999 covers null, empty and unrecognised names. Matching is exact and
		// case-sensitive.
		int pageId = REMARK_OPENFROM_2ND_OTHER;
		if (!TextUtils.isEmpty(pageName))
		{
			if (pageName.equals("HomeActivityTab0"))
			{
				pageId = REMARK_OPENFROM_2ND_CHANNELPAGE;
			} else if (pageName.equals("VideoListExhibitActivity"))
			{
				pageId = REMARK_OPENFROM_2ND_LISTPAGE;
			} else if (pageName.equals("VideoDetailActivity"))
			{
				pageId = REMARK_OPENFROM_2ND_RELATED;
			} else if (pageName.equals("HomeActivityTab3"))
			{
				pageId = REMARK_OPENFROM_2ND_USERCENTER;
			} else if (pageName.equals("PersonalizeListActivity"))
			{
				pageId = REMARK_OPENFROM_2ND_MYCENIMA;
			}
		}
		
		return pageId;
	}

	public static String getMid(){
		// The value is cached once a_2.e returns something non-empty. If it returns empty, the
		// lookup runs again on the next call.
		if(TextUtils.isEmpty(mMid)){
			mMid = a_2.e(TencentVideo.getApplicationContext());
		}
		return mMid;
	}
	
	/**
	 * Stays 0 until setAppStartTime is called.
	 */
	private static long mAppStartTime = 0;
	public static long getAppStartTime()
	{
		return mAppStartTime;
	}
	
	public static void setAppStartTime(long time)
	{
		mAppStartTime = time;
	}
}
