/*
 * Keeps, for each kind of player event, a list of registered callback objects and passes each
 * event on to all of them. Every event kind has its own list, which its add method creates on
 * first use, so a list is null until the first non-null registration. Each dispatch method checks
 * for null and then calls every listener in the order it was added, and each delete method removes
 * one. Lists hold raw objects, and dispatch casts each element back to the interface that its add
 * method accepts. The release method empties every list that exists but keeps it allocated, so
 * later registrations reuse the same list.
 */
package com.tencent.qqlive.mediaplayer.logic;

import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_NetVideoInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 监听器事件管理类
 */
public class ListenerManager {

    /**
     * Each of these sixteen lists stays null until its add method first receives a non-null
     * listener. Every reader checks for null first, so an event kind with no registrations is
     * skipped at dispatch without creating anything.
     */
    private List mOnPreAdListenerList;
    private List mOnMidAdListenerList;
    private List mOnPostrollAdListenerList;
    private List mOnVideoPreparingListenerList;
    private List mOnVideoPreparedListenerList;
    private List mOnNetVideoInfoListenerList;
    private List mOnCompletionListenerList;
    private List mOnPermissionTimeoutListenerList;
    private List mOnSeekCompleteListenerList;
    private List mOnGetVideoPlayUrlListenerList;
    private List mOnCaptureImageListenerList;
    private List mOnErrorListenerList;
    private List mOnInfoListenerList;
    /**
     * One list serves the six ad-click dispatch methods, from onAdReturnClick to
     * onLandingViewClosed, so a registered listener gets all six callbacks.
     */
    private List mOnAdClickedListenerList;
    /**
     * Shared by onLogoPosition and onOriginalLogoPosition, so each listener here receives both
     * kinds of position update.
     */
    private List mOnLogoPositonlistenerList;
    private List mOnVideoSizeChangedListenerList;
	
    /**
     * Every add method in this class follows the same three steps: ignore null, create the list if
     * needed, and append only if an equal listener is not already present. For example, adding A,
     * then B, then A again leaves the list as [A, B], and events reach A before B.
     */
    public void addOnPreAdListener(TVK_IMediaPlayer.OnPreAdListener listener)
    {
	    // Rejecting null here means no list ever holds null, so dispatch never calls a method on a
	    // null element.
	    if (listener == null) {
		    return;
	    }
	
	    // Lazy creation is why every other method must test this field for null before using it.
	    if (mOnPreAdListenerList == null) {
            mOnPreAdListenerList = new ArrayList();
        }
	
	    // contains uses equals, so a listener whose equals is overridden counts as a duplicate of
	    // any equal listener. A repeat registration does not move it later in the order.
	    if (!mOnPreAdListenerList.contains(listener)) {
            mOnPreAdListenerList.add(listener);
        }
    }
	
    /**
     * Calls each registered pre-ad listener in insertion order. If none was ever added, the call
     * does nothing.
     */
    public void onPreAdPreparing(TVK_IMediaPlayer iMediaPlayer)
    {
        if (mOnPreAdListenerList != null)
        {
            // An exception thrown by one listener leaves the loop, so later listeners are skipped
            // and the exception reaches the caller. A listener that adds or removes a pre-ad
            // listener during this loop makes the ArrayList iterator throw
            // ConcurrentModificationException on its next step.
            Iterator iterator = mOnPreAdListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnPreAdListener) iterator.next()).onPreAdPreparing(iMediaPlayer);
            }
        }
    }
    /**
     * The duration is passed to every listener unchanged; no conversion or check happens here.
     */
    public void onPreAdPrepared(TVK_IMediaPlayer iMediaPlayer, long duration)
    {
        if (mOnPreAdListenerList != null) {
            Iterator iterator = mOnPreAdListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnPreAdListener) iterator.next()).onPreAdPrepared(iMediaPlayer, duration);
            }
        }
    }
	
    /**
     * Removes at most one element. Because the add method blocks duplicates, that also removes the
     * listener entirely.
     */
    public void deleteOnPreAdListener(TVK_IMediaPlayer.OnPreAdListener listener)
    {
        // The contains check also covers a null argument: adds reject null, so contains(null) is
        // false and nothing changes.
        if ((mOnPreAdListenerList != null) && (mOnPreAdListenerList.contains(listener))) {
            mOnPreAdListenerList.remove(listener);
        }
    }

	
    /**
     * Mid-ad listeners use the same list rules as the pre-ad ones: no nulls, no duplicates,
     * insertion order kept.
     */
    public void addOnMidAdListener(TVK_IMediaPlayer.OnMidAdListener listener)
    {
	    if (listener == null) {
		    return;
	    }
	
	    if (mOnMidAdListenerList == null) {
            mOnMidAdListenerList = new ArrayList();
        }
	
	    if (!mOnMidAdListenerList.contains(listener)) {
            mOnMidAdListenerList.add(listener);
        }
    }
	
    /**
     * Both gap values are passed to every listener as given. This class does not check or combine
     * them.
     */
    public void onMidAdStartCountdown(TVK_IMediaPlayer mediaPlayer, long mTimeGap, long mTotalGap)
    {
        if (mOnMidAdListenerList != null) {
            Iterator iterator = mOnMidAdListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnMidAdListener) iterator.next()).onMidAdStartCountdown(mediaPlayer, mTimeGap, mTotalGap);
            }
        }
    }
    
    /**
     * The screen time value is passed on unchanged to each mid-ad listener.
     */
    public void onMidAdEndCountdown(TVK_IMediaPlayer mediaPlayer, long screenTime)
    {
        if (mOnMidAdListenerList != null) {
            Iterator iterator = mOnMidAdListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnMidAdListener) iterator.next()).onMidAdEndCountdown(mediaPlayer, screenTime);
            }
        }
    }
    
    /**
     * Reaches the same mid-ad list as the two countdown methods, so one listener object receives
     * all three mid-ad events.
     */
    public void onMidAdPlayCompleted(TVK_IMediaPlayer mediaPlayer)
    {
        if (mOnMidAdListenerList != null) {
            Iterator iterator = mOnMidAdListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnMidAdListener) iterator.next()).onMidAdPlayCompleted(mediaPlayer);
            }
        }
    }
	
    /**
     * With no list yet, or a listener that was never added, this returns without any effect.
     */
    public void deleteOnMidAdListener(TVK_IMediaPlayer.OnMidAdListener listener)
    {
	    if ((mOnMidAdListenerList != null) && (mOnMidAdListenerList.contains(listener)))
		    mOnMidAdListenerList.remove(listener);
    }

	
    /**
     * Registers a post-roll listener under the same null, lazy-creation and duplicate rules as the
     * other add methods.
     */
    public void addOnPostrollAdListener(TVK_IMediaPlayer.OnPostrollAdListener listener)
    {
	    if (listener == null) {
		    return;
	    }
	
	    if (mOnPostrollAdListenerList == null) {
            mOnPostrollAdListenerList = new ArrayList();
        }
	
	    if (!mOnPostrollAdListenerList.contains(listener)) {
            mOnPostrollAdListenerList.add(listener);
        }
    }
    
    /**
     * Does nothing until at least one post-roll listener has been added.
     */
    public void onPostrollAdPreparing(TVK_IMediaPlayer iMediaPlayer)
    {
        if (mOnPostrollAdListenerList != null) {
            Iterator iterator = mOnPostrollAdListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnPostrollAdListener) iterator.next()).onPostrollAdPreparing(iMediaPlayer);
            }
        }
    }
    /**
     * The duration is passed to each post-roll listener unchanged, as in the pre-ad prepared
     * event.
     */
    public void onPostrollAdPrepared(TVK_IMediaPlayer iMediaPlayer, long duration)
    {
        if (mOnPostrollAdListenerList != null) {
            Iterator iterator = mOnPostrollAdListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnPostrollAdListener) iterator.next()).onPostrollAdPrepared(iMediaPlayer, duration);
            }
        }
    }
	
    /**
     * Removing the last listener leaves an empty list rather than null, so a later add reuses it.
     */
    public void deleteOnPostrollAdListener(TVK_IMediaPlayer.OnPostrollAdListener listener)
    {
	    if ((mOnPostrollAdListenerList != null) && (mOnPostrollAdListenerList.contains(listener)))
		    mOnPostrollAdListenerList.remove(listener);
    }


	/**
	 * The six dispatch methods below all read this one list, so a listener is registered for every
	 * ad click event at once.
	 */
	public void addOnAdClickedListener(TVK_IMediaPlayer.OnAdClickedListener listener) {
		if (listener == null) {
			return;
		}
		
		if (mOnAdClickedListenerList == null) {
			mOnAdClickedListenerList = new ArrayList();
		}
		
		if (!mOnAdClickedListenerList.contains(listener)) {
			mOnAdClickedListenerList.add(listener);
		}
	}
	
    /**
     * Passes only the player. Listeners must read any other state they need from it.
     */
    public void onAdReturnClick(TVK_IMediaPlayer mediaPlayer) {
        
        if (mOnAdClickedListenerList != null) {
            Iterator iterator = mOnAdClickedListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnAdClickedListener) iterator.next()).onAdReturnClick(mediaPlayer);
            }
        }
    }
    /**
     * The isStop flag is passed unchanged to every listener; this class does not act on it.
     */
    public void onAdSkipClick(TVK_IMediaPlayer mediaPlayer,
            boolean isStop) {
        
        if (mOnAdClickedListenerList != null) {
            Iterator iterator = mOnAdClickedListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnAdClickedListener) iterator.next()).onAdSkipClick(mediaPlayer, isStop);
            }
        }
    }
    
    /**
     * Calls each ad-click listener in the order it was registered.
     */
    public void onAdFullScreenClick(TVK_IMediaPlayer mediaPlayer)
    {
        
        if (mOnAdClickedListenerList != null) {
            Iterator iterator = mOnAdClickedListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnAdClickedListener) iterator.next()).onAdFullScreenClick(mediaPlayer);
            }
        }
    }
    
    /**
     * Same loop as the full-screen click, calling the exit callback instead.
     */
    public void onAdExitFullScreenClick(TVK_IMediaPlayer mediaPlayer) {
        
        if (mOnAdClickedListenerList != null) {
            Iterator iterator = mOnAdClickedListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnAdClickedListener) iterator.next()).onAdExitFullScreenClick(mediaPlayer);
            }
        }
    }
	
    /**
     * Like the other ad-click events, this returns quietly when no ad-click listener has been
     * added.
     */
    public void onAdWarnerTipClick(TVK_IMediaPlayer mediaPlayer)
    {
        if (mOnAdClickedListenerList != null) {
            Iterator iterator = mOnAdClickedListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnAdClickedListener) iterator.next()).onAdWarnerTipClick(mediaPlayer);
            }
        }
    }
	
	
    /**
     * Sent through the ad-click list as well, so only listeners added with addOnAdClickedListener
     * receive it.
     */
    public void onLandingViewClosed(TVK_IMediaPlayer mediaPlayer)
    {
        if (mOnAdClickedListenerList != null) {
            Iterator iterator = mOnAdClickedListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnAdClickedListener) iterator.next()).onLandingViewClosed(mediaPlayer);
            }
        }
    }
	
    /**
     * Removing a listener here stops all six ad-click callbacks for it at once.
     */
    public void deleteOnAdClickedListener(TVK_IMediaPlayer.OnAdClickedListener listener) {
        if ((mOnAdClickedListenerList != null) && (mOnAdClickedListenerList.contains(listener)))
            mOnAdClickedListenerList.remove(listener);
    }
	
	
    /**
     * Uses the same add rules; a second add of an equal listener has no effect.
     */
    public void addOnVideoPreparingListener(TVK_IMediaPlayer.OnVideoPreparingListener listener) {
        if (listener == null) {
            return;
        }
        
        if (mOnVideoPreparingListenerList == null) {
            mOnVideoPreparingListenerList = new ArrayList();
        }
        
        if (!mOnVideoPreparingListenerList.contains(listener)) {
            mOnVideoPreparingListenerList.add(listener);
        }
    }
	
    /**
     * Passes only the player to each preparing listener.
     */
    public void onVideoPreparing(TVK_IMediaPlayer mediaPlayer)
    {
        if (mOnVideoPreparingListenerList != null) {
            Iterator iterator = mOnVideoPreparingListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnVideoPreparingListener) iterator.next()).onVideoPreparing(mediaPlayer);
            }
        }
    }
	
    /**
     * Does nothing for a listener that was never added.
     */
    public void deleteOnVideoPreparingListener(TVK_IMediaPlayer.OnVideoPreparingListener listener) {
        if ((mOnVideoPreparingListenerList != null) && (mOnVideoPreparingListenerList.contains(listener)))
            mOnVideoPreparingListenerList.remove(listener);
    }
	
    /**
     * Registrations here are what isHaveOnVideoPreparedListener reports on.
     */
    public void addOnVideoPreparedListener(TVK_IMediaPlayer.OnVideoPreparedListener listener) {
        if (listener == null) {
            return;
        }
        
        if (mOnVideoPreparedListenerList == null) {
            mOnVideoPreparedListenerList = new ArrayList();
        }
        
        if (!mOnVideoPreparedListenerList.contains(listener)) {
            mOnVideoPreparedListenerList.add(listener);
        }
    }
	
    
    /**
     * Returns true only when the list exists and holds at least one listener. Before any add,
     * after the last delete, or after release, it returns false, since release and delete empty
     * the list but never null it.
     */
    public boolean isHaveOnVideoPreparedListener()
    {
        return ((mOnVideoPreparedListenerList != null) && (!mOnVideoPreparedListenerList.isEmpty()));
    }
	
    /**
     * Calls listeners in insertion order; a listener that throws stops the rest.
     */
    public void onVideoPrepared(TVK_IMediaPlayer mediaPlayer) {
        if (mOnVideoPreparedListenerList != null) {
            Iterator iterator = mOnVideoPreparedListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnVideoPreparedListener) iterator.next()).onVideoPrepared(mediaPlayer);
            }
        }
    }
	
	
    /**
     * Deleting the only listener makes isHaveOnVideoPreparedListener return false again.
     */
    public void deleteOnVideoPreparedListener(TVK_IMediaPlayer.OnVideoPreparedListener listener) {
        if ((mOnVideoPreparedListenerList != null) && (mOnVideoPreparedListenerList.contains(listener)))
            mOnVideoPreparedListenerList.remove(listener);
    }
	
    
    /**
     * Adds a listener for net video info events, with nulls and duplicates ignored.
     */
    public void addOnNetVideoInfoListener(TVK_IMediaPlayer.OnNetVideoInfoListener listener) {
        if (listener == null) {
            return;
        }
        
        if (mOnNetVideoInfoListenerList == null) {
            mOnNetVideoInfoListenerList = new ArrayList();
        }
        
        if (!mOnNetVideoInfoListenerList.contains(listener)) {
            mOnNetVideoInfoListenerList.add(listener);
        }
    }
	
    /**
     * Every listener receives the same TVK_NetVideoInfo reference, so changes one listener makes
     * to it are visible to the later ones.
     */
    public void onNetVideoInfo(TVK_IMediaPlayer mediaPlayer, TVK_NetVideoInfo netVideoinfo) {
        
        if (mOnNetVideoInfoListenerList != null) {
            Iterator iterator = mOnNetVideoInfoListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnNetVideoInfoListener) iterator.next()).onNetVideoInfo(mediaPlayer, netVideoinfo);
            }
        }
    }
	
	
    /**
     * Removes the listener if present; otherwise nothing happens.
     */
    public void deleteOnNetVideoInfoListener(TVK_IMediaPlayer.OnNetVideoInfoListener listener) {
        if ((mOnNetVideoInfoListenerList != null) && (mOnNetVideoInfoListenerList.contains(listener)))
            mOnNetVideoInfoListenerList.remove(listener);
    }
	
    /**
     * Registers a completion listener under the shared add rules.
     */
    public void addOnCompletionListener(TVK_IMediaPlayer.OnCompletionListener listener) {
        if (listener == null) {
            return;
        }
        
        if (mOnCompletionListenerList == null) {
            mOnCompletionListenerList = new ArrayList();
        }
        
        if (!mOnCompletionListenerList.contains(listener)) {
            mOnCompletionListenerList.add(listener);
        }
    }
	
    /**
     * Calls each completion listener with the player, in the order they were added.
     */
    public void onCompletion(TVK_IMediaPlayer player) {
        if (mOnCompletionListenerList != null) {
            Iterator iterator = mOnCompletionListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnCompletionListener) iterator.next()).onCompletion(player);
            }
        }
    }
	
	
    /**
     * Deleting while onCompletion is iterating this list makes its iterator throw
     * ConcurrentModificationException on the next step.
     */
    public void deleteOnCompletionListener(TVK_IMediaPlayer.OnCompletionListener listener) {
        if ((mOnCompletionListenerList != null) && (mOnCompletionListenerList.contains(listener)))
            mOnCompletionListenerList.remove(listener);
    }
	
	
    /**
     * Adds a permission timeout listener; null and repeated listeners are ignored.
     */
    public void addOnPermissionTimeoutListener(TVK_IMediaPlayer.OnPermissionTimeoutListener listener) {
        if (listener == null) {
            return;
        }
        
        if (mOnPermissionTimeoutListenerList == null) {
            mOnPermissionTimeoutListenerList = new ArrayList();
        }
        
        if (!mOnPermissionTimeoutListenerList.contains(listener)) {
            mOnPermissionTimeoutListenerList.add(listener);
        }
    }
	
    /**
     * Returns quietly when no permission timeout listener has ever been added.
     */
    public void onPermissionTimeout(TVK_IMediaPlayer mediaPlayer)
    {
        
        if (mOnPermissionTimeoutListenerList != null) {
            Iterator iterator = mOnPermissionTimeoutListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnPermissionTimeoutListener) iterator.next())
                        .onPermissionTimeout(mediaPlayer);
            }
        }
    }
	
	
    /**
     * Removes the given listener if it is registered.
     */
    public void deleteOnPermissionTimeoutListener(TVK_IMediaPlayer.OnPermissionTimeoutListener listener) {
        if ((mOnPermissionTimeoutListenerList != null) && (mOnPermissionTimeoutListenerList.contains(listener)))
            mOnPermissionTimeoutListenerList.remove(listener);
    }
	

    /**
     * Adds a seek complete listener, creating the list on first use.
     */
    public void addOnSeekCompleteListener(TVK_IMediaPlayer.OnSeekCompleteListener listener) {
        if (listener == null) {
            return;
        }
        
        if (mOnSeekCompleteListenerList == null) {
            mOnSeekCompleteListenerList = new ArrayList();
        }
        
        if (!mOnSeekCompleteListenerList.contains(listener)) {
            mOnSeekCompleteListenerList.add(listener);
        }
    }
	
    /**
     * Calls every seek complete listener with the player.
     */
    public void onSeekComplete(TVK_IMediaPlayer mediaPlayer) {
        if (mOnSeekCompleteListenerList != null) {
            Iterator iterator = mOnSeekCompleteListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnSeekCompleteListener) iterator.next()).onSeekComplete(mediaPlayer);
            }
        }
    }
	
    /**
     * Leaves the list in place, possibly empty, after removing the listener.
     */
    public void deleteOnSeekCompleteListener(TVK_IMediaPlayer.OnSeekCompleteListener listener) {
        if ((mOnSeekCompleteListenerList != null) && (mOnSeekCompleteListenerList.contains(listener)))
            mOnSeekCompleteListenerList.remove(listener);
    }

	
    /**
     * Registrations here are what isHaveOnGetVideoPlayUrlListener reports on.
     */
    public void addOnGetVideoPlayUrlListener(TVK_IMediaPlayer.OnGetVideoPlayUrlListener listener) {
        if (listener == null) {
            return;
        }
        
        if (mOnGetVideoPlayUrlListenerList == null) {
            mOnGetVideoPlayUrlListenerList = new ArrayList();
        }
        
        if (!mOnGetVideoPlayUrlListenerList.contains(listener)) {
            mOnGetVideoPlayUrlListenerList.add(listener);
        }
    }
	
    /**
     * True only when at least one listener is currently registered; an empty list that still
     * exists gives false.
     */
    public boolean isHaveOnGetVideoPlayUrlListener() {
        return ((mOnGetVideoPlayUrlListenerList != null) && (!mOnGetVideoPlayUrlListenerList.isEmpty()));
    }
	
    /**
     * The string is passed unchanged to every listener.
     */
    public void onGetVideoPlayUrl(TVK_IMediaPlayer mediaPlayer, String videoInfo) {
        if (mOnGetVideoPlayUrlListenerList != null) {
            Iterator iterator = mOnGetVideoPlayUrlListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnGetVideoPlayUrlListener) iterator.next())
                        .onGetVideoPlayUrl(mediaPlayer, videoInfo);
            }
        }
    }
	
    /**
     * Uses the same list as onGetVideoPlayUrl, so each listener receives both the success and the
     * failure callback.
     */
    public void onGetVideoPlayUrlFailed(TVK_IMediaPlayer mediaPlayer) {
        if (mOnGetVideoPlayUrlListenerList != null) {
            Iterator iterator = mOnGetVideoPlayUrlListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnGetVideoPlayUrlListener) iterator.next())
                        .onGetVideoPlayUrlFailed(mediaPlayer);
            }
        }
    }
	
    /**
     * After this removal, isHaveOnGetVideoPlayUrlListener is false if the list is now empty.
     */
    public void deleteOnGetVideoPlayUrlListener(TVK_IMediaPlayer.OnGetVideoPlayUrlListener listener) {
        if ((mOnGetVideoPlayUrlListenerList != null) && (mOnGetVideoPlayUrlListenerList.contains(listener))) {
            mOnGetVideoPlayUrlListenerList.remove(listener);
        }
    }

    /**
     * Registrations here are what isHaveOnCaptureImageListener reports on.
     */
    public void addOnCaptureImageListener(TVK_IMediaPlayer.OnCaptureImageListener listener) {
        if (listener == null) {
            return;
        }
        
        if (mOnCaptureImageListenerList == null) {
            mOnCaptureImageListenerList = new ArrayList();
        }
        
        if (!mOnCaptureImageListenerList.contains(listener)) {
            mOnCaptureImageListenerList.add(listener);
        }
    }
	
    /**
     * False before any add, after the last delete, and after release.
     */
    public boolean isHaveOnCaptureImageListener()
    {
        return ((mOnCaptureImageListenerList != null) && (!mOnCaptureImageListenerList.isEmpty()));
    }
	
    /**
     * Each listener receives the same Bitmap reference, not a copy made here.
     */
    public void onCaptureImageSucceed(TVK_IMediaPlayer mediaPlayer, int width, int height, int timestamp, Bitmap bitmap) {
        if (mOnCaptureImageListenerList != null) {
            Iterator iterator = mOnCaptureImageListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnCaptureImageListener) iterator.next())
                        .onCaptureImageSucceed(mediaPlayer, width, height, timestamp, bitmap);
            }
        }
    }
    
    /**
     * Both values are passed unchanged to each capture listener.
     */
    public void onCaptureImageFailed(TVK_IMediaPlayer mediaPlayer, int currentTime, int cause)
    {
        if (mOnCaptureImageListenerList != null) {
            Iterator iterator = mOnCaptureImageListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnCaptureImageListener) iterator.next())
                        .onCaptureImageFailed(mediaPlayer, currentTime, cause);
            }
        }
    }
	
    /**
     * Removes the listener if present; a missing listener is ignored.
     */
    public void deleteOnCaptureImageListener(TVK_IMediaPlayer.OnCaptureImageListener listener) {
        if ((mOnCaptureImageListenerList != null) && (mOnCaptureImageListenerList.contains(listener)))
            mOnCaptureImageListenerList.remove(listener);
    }
	
    /**
     * Adds an error listener, ignoring null and duplicates.
     */
    public void addOnErrorListener(TVK_IMediaPlayer.OnErrorListener listener) {
        if (listener == null) {
            return;
        }
        
        if (mOnErrorListenerList == null) {
            mOnErrorListenerList = new ArrayList();
        }
        
        if (!mOnErrorListenerList.contains(listener)) {
            mOnErrorListenerList.add(listener);
        }
    }
	
    /**
     * Whatever each listener returns is discarded, and the loop always visits every listener
     * unless one throws.
     */
    public boolean onError(TVK_IMediaPlayer mediaPlayer, int what, int extra, int errType, String url, Object obj) {
        if (mOnErrorListenerList != null) {
            Iterator iterator = mOnErrorListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnErrorListener) iterator.next()).onError(mediaPlayer, what, extra, errType, url, obj);
            }
        }
        // The result is true whether or not any listener is registered or any of them handled the
        // error.
        return true;
    }
	
	
    /**
     * Removes the error listener if present.
     */
    public void deleteOnErrorListener(TVK_IMediaPlayer.OnErrorListener listener) {
        if ((mOnErrorListenerList != null) && (mOnErrorListenerList.contains(listener))) {
            mOnErrorListenerList.remove(listener);
        }
    }
	
    /**
     * Adds an info listener under the same rules as the other add methods.
     */
    public void addOnInfoListener(TVK_IMediaPlayer.OnInfoListener listener) {
        if (listener == null) {
            return;
        }
        if (mOnInfoListenerList == null) {
            mOnInfoListenerList = new ArrayList();
        }
        if (!mOnInfoListenerList.contains(listener)) {
            mOnInfoListenerList.add(listener);
        }
    }
	
    /**
     * As with onError, the listeners' return values are ignored.
     */
    public boolean onInfo(TVK_IMediaPlayer mediaPlayer, int what, Object extra) {
        if (mOnInfoListenerList != null) {
            Iterator iterator = mOnInfoListenerList.iterator();
            while (iterator.hasNext())
                ((TVK_IMediaPlayer.OnInfoListener) iterator.next()).onInfo(mediaPlayer, what, extra);
        }
        // Always true, even when no info listener exists.
        return true;
    }
	
	
    /**
     * Removes the info listener if present.
     */
    public void deleteOnInfoListener(TVK_IMediaPlayer.OnInfoListener listener) {
        if ((mOnInfoListenerList != null) && (mOnInfoListenerList.contains(listener))) {
            mOnInfoListenerList.remove(listener);
        }
    }
	

    /**
     * One registration covers both logo position callbacks.
     */
    public void addOnLogoPositonlistener(TVK_IMediaPlayer.OnLogoPositonlistener listener) {
        if (listener == null) {
            return;
        }
        
        if (mOnLogoPositonlistenerList == null) {
            mOnLogoPositonlistenerList = new ArrayList();
        }
        
        if (!mOnLogoPositonlistenerList.contains(listener)) {
            mOnLogoPositonlistenerList.add(listener);
        }
    }
	
    /**
     * The four edges and the show flag are passed to each listener unchanged; this class does not
     * check that left is at most right or top at most bottom.
     */
    public void onLogoPosition(TVK_IMediaPlayer mediaPlayer, int left, int top, int right, int bottom, boolean isShow) {
        if (mOnLogoPositonlistenerList != null) {
            Iterator iterator = mOnLogoPositonlistenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnLogoPositonlistener) iterator.next()).onLogoPosition(mediaPlayer, left, top, right,
                        bottom, isShow);
            }
        }
    }
	
    /**
     * Same list and argument order as onLogoPosition, calling onOriginalLogoPosition instead.
     */
    public void onOriginalLogoPosition(TVK_IMediaPlayer mediaPlayer, int left, int top, int right, int bottom, boolean isShow) {
        if (mOnLogoPositonlistenerList != null) {
            Iterator iterator = mOnLogoPositonlistenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnLogoPositonlistener) iterator.next()).onOriginalLogoPosition(mediaPlayer, left,
                        top, right, bottom, isShow);
            }
        }
    }
	
    /**
     * Removing a listener stops both logo callbacks for it.
     */
    public void deleteOnLogoPositonlistener(TVK_IMediaPlayer.OnLogoPositonlistener listener) {
        if ((mOnLogoPositonlistenerList != null) && (mOnLogoPositonlistenerList.contains(listener))) {
            mOnLogoPositonlistenerList.remove(listener);
        }
    }
	
	
    /**
     * Adds a video size listener, ignoring null and duplicates.
     */
    public void addOnVideoSizeChangedListener(TVK_IMediaPlayer.OnVideoSizeChangedListener listener) {
        if (listener == null) {
            return;
        }
        
        if (mOnVideoSizeChangedListenerList == null) {
            mOnVideoSizeChangedListenerList = new ArrayList();
        }
        
        if (!mOnVideoSizeChangedListenerList.contains(listener)) {
            mOnVideoSizeChangedListenerList.add(listener);
        }
    }
	
    /**
     * The with and height values are passed to each listener as given, with no check for zero or
     * negative sizes.
     */
    public void onVideoSizeChanged(TVK_IMediaPlayer mediaPlayer, int with, int height) {
        if (mOnVideoSizeChangedListenerList != null) {
            Iterator iterator = mOnVideoSizeChangedListenerList.iterator();
            while (iterator.hasNext()) {
                ((TVK_IMediaPlayer.OnVideoSizeChangedListener) iterator.next()).onVideoSizeChanged(mediaPlayer, with, height);
            }
        }
    }
	
    /**
     * Removes the size listener if present.
     */
    public void deleteOnVideoSizeChangedListener(TVK_IMediaPlayer.OnVideoSizeChangedListener listener) {
        if ((mOnVideoSizeChangedListenerList != null) && (mOnVideoSizeChangedListenerList.contains(listener))) {
            mOnVideoSizeChangedListenerList.remove(listener);
        }
    }

	/**
	 * Empties every list created so far and leaves never-used lists null. Afterwards every
	 * dispatch reaches nobody and every isHave method returns false until listeners are added
	 * again.
	 */
	public void release(){
		// clear keeps the list object, so a later add skips creating a new one.
		if(mOnPreAdListenerList != null){
			mOnPreAdListenerList.clear();
		}
		if(mOnMidAdListenerList != null){
			mOnMidAdListenerList.clear();
		}
		if(mOnPostrollAdListenerList != null){
			mOnPostrollAdListenerList.clear();
		}
		if(mOnVideoPreparingListenerList != null){
			mOnVideoPreparingListenerList.clear();
		}
		if(mOnVideoPreparedListenerList != null){
			mOnVideoPreparedListenerList.clear();
		}
		if(mOnNetVideoInfoListenerList != null){
			mOnNetVideoInfoListenerList.clear();
		}
		if(mOnCompletionListenerList != null){
			mOnCompletionListenerList.clear();
		}
		if(mOnPermissionTimeoutListenerList != null){
			mOnPermissionTimeoutListenerList.clear();
		}
		if(mOnSeekCompleteListenerList != null){
			mOnSeekCompleteListenerList.clear();
		}
		if(mOnGetVideoPlayUrlListenerList != null){
			mOnGetVideoPlayUrlListenerList.clear();
		}
		if(mOnCaptureImageListenerList != null){
			mOnCaptureImageListenerList.clear();
		}
		if(mOnErrorListenerList != null){
			mOnErrorListenerList.clear();
		}
		if(mOnInfoListenerList != null){
			mOnInfoListenerList.clear();
		}
		if(mOnAdClickedListenerList != null){
			mOnAdClickedListenerList.clear();
		}
		if(mOnLogoPositonlistenerList != null){
			mOnLogoPositonlistenerList.clear();
		}
		// This last list is cleared like the others; no list is set back to null.
		if(mOnVideoSizeChangedListenerList != null){
			mOnVideoSizeChangedListenerList.clear();
		}
	}
}
