/*
 * Routes every download-facade call to backend facades obtained from FacadeFactory, so callers see
 * a single IDownloadFacade. init fills mDownloadFacadeList with the type 2 facade (mNonP2PFacade),
 * then the type 1 facade (mP2PFacade), then the type 4 facade when a module file path is found.
 * Setters, listeners and storage settings are broadcast to every listed facade. Calls that name a
 * record id go to the first listed facade whose getDownloadRecord finds it, and batch calls split
 * the ids among the facades that own them. startPlayEx_V5 records in playFacadeDownloadMap which
 * facade started each play, and per-player queries look that facade up again, while offline
 * storage queries go to the facade getOfflineFacade picks.
 */
package com.tencent.httpproxy;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.httpproxy.api.IAdvDownloadListener;
import com.tencent.httpproxy.api.IDownloadListener;
import com.tencent.httpproxy.api.IDownloadRecord;
import com.tencent.httpproxy.api.IGetvinfoResult;
import com.tencent.httpproxy.api.ILoadRecordsListener;
import com.tencent.httpproxy.api.IPlayListener;
import com.tencent.httpproxy.api.IPrepareListener;
import com.tencent.httpproxy.api.IQualityReport;
import com.tencent.httpproxy.api.IRecordSwitchHelper;
import com.tencent.httpproxy.api.ISwitchRecordDirectoryListener;
import com.tencent.httpproxy.api.ISwitchVideoDirectoryListener;
import com.tencent.httpproxy.api.ITimecostReport;
import com.tencent.moduleupdate.ModuleUpdateFacade;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;
import com.tencent.qqlive.mediaplayer.vodcgi.DownloadFacadeOnlyGetUrl;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutoFacade implements IDownloadFacade {
	private static final String TAG = "AutoFacade";
	
	private IDownloadFacade mNonP2PFacade = null;
	private IDownloadFacade mP2PFacade = null;
	/**
	 * Used only as a fallback in addDownloadRecord and updateDownloadRecord, and only for
	 * DownloadFacadeOnlyGetUrl records when it is not null.
	 */
	private IDownloadFacade mdwLibFacade = null;
	/**
	 * Holds the type 4 facade even when init leaves it out of mDownloadFacadeList and skips its
	 * init.
	 */
	private IDownloadFacade mdrmProxyFacade = null;
	/**
	 * Created by init and null before it, so every broadcast or lookup method needs init to have
	 * run first. Its order (type 2, then 1, then 4) decides which facade wins when more than one
	 * owns a record id.
	 */
	private java.util.List mDownloadFacadeList;
	/**
	 * Maps the int returned by startPlayEx_V5, boxed as an Integer, to the facade that started
	 * that play. Per-player methods look up their playerId here, so the id a backend returns must
	 * be the one later passed in; stopPlay removes the entry.
	 */
	private Map playFacadeDownloadMap = new HashMap();
	/**
	 * Set before any facade is created and never reset, so a second init returns -1 even after
	 * deinit.
	 */
	private boolean haveInit = false;
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//基本接口
	//////////////////////////////////////////////////////////////////////////////////////////
	public synchronized int init(String productkey, String cachePath, String qimei, ArrayList whitelist) 
	{

		int ret = -1;
		
		if (haveInit)
		{
			LogUtil.printTag(null, 31, 30, TAG, "重复初始化下载组件");
		} 
		else
		{
			haveInit = true;
			mDownloadFacadeList = new ArrayList();
			// Each facade is listed before its own init runs, and the value each facade's init
			// returns is ignored.
			mNonP2PFacade = FacadeFactory.getFacade(2);
			if (mNonP2PFacade != null) 
			{
				LogUtil.printTag(null, 40, 30, TAG, "非P2P下载组件实例存在");
				mDownloadFacadeList.add(mNonP2PFacade);
				mNonP2PFacade.init(productkey, cachePath, qimei, whitelist);
				// Only the type 2 facade gets a log client, on port 10002 with the given size
				// limit; a failure is just logged and init still returns 0.
				if (!mNonP2PFacade.initLogClient(10002, 2097152L))
					LogUtil.printTag(null, 434, 50, TAG, "unable to initialize log server.");
			}
			mP2PFacade = FacadeFactory.getFacade(1);
			if (mP2PFacade != null) {
				LogUtil.printTag(null, 47, 30, TAG, "P2P下载组件实例存在");
				mDownloadFacadeList.add(mP2PFacade);
				mP2PFacade.init(productkey, cachePath, qimei, whitelist);
			}
			// If the module path check below fails, this field stays set but the facade is neither
			// listed nor initialised.
			mdrmProxyFacade = FacadeFactory.getFacade(4);
			// The DRM proxy facade joins the list only when the module updater has a path for
			// these arguments.
			if (mdrmProxyFacade != null && !TextUtils.isEmpty(ModuleUpdateFacade.getModuleFilePath("wasabi", "libWasabiJni.so"))) {
				LogUtil.printTag(null, 47, 30, TAG, "DRM_PROXY下载实例存在");
				mDownloadFacadeList.add(mdrmProxyFacade);
				mdrmProxyFacade.init(productkey, cachePath, qimei, whitelist);
			}
			ret = 0;
		}
		return ret;
	}
	
	/**
	 * Tears down each listed facade but keeps the list and haveInit, so a later init returns -1
	 * and does nothing.
	 */
	public synchronized void deinit(){
		for(final IDownloadFacade df : (List<IDownloadFacade>) mDownloadFacadeList)
			df.deinit();
	}
	
	public String getVersion(){
		return null;
	}
	
	public void setContext(Context context)
	{
		
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//存储
	/////////////////////////////////////////////////////////////////////////////////////////
	public void setVideoStorage(String configPath, String dirPath)
	{
		// Storage settings are broadcast in list order with no try block, so an exception from one
		// facade stops the rest from being updated.
		for(int i=0; i<mDownloadFacadeList.size(); i++)
		{
			((IDownloadFacade)mDownloadFacadeList.get(i)).setVideoStorage(configPath, dirPath);
		}
	}
	
	public void setVideoStorageState(String configPath, int state){
		for (int i = 0; i < mDownloadFacadeList.size(); i++)
			((IDownloadFacade) mDownloadFacadeList.get(i)).setVideoStorageState(configPath, state);
	}
	
	public void removeVideoStorage(String configPath)
	{
		for (int i = 0; i < mDownloadFacadeList.size(); i++)
		{
			((IDownloadFacade) mDownloadFacadeList.get(i)).removeVideoStorage(configPath);
		}
	}
	
	public void switchVideoStorage(String dirPath)
	{
		for (int i = 0; i < mDownloadFacadeList.size(); i++)
		{
			((IDownloadFacade) mDownloadFacadeList.get(i)).switchVideoStorage(dirPath);
		}
	}
	
	/**
	 * Each entry of helper.getRecords() is a Map read under three keys taken from constants of the
	 * wrapper class. For each listed facade a fresh helper is made by invoking the static
	 * no-argument method RecordSwitchHelper on that backend's RecordSwitchHelper class. Facades
	 * matching neither backend class get no helper and are skipped, and a null or empty record
	 * list does nothing.
	 */
	public void switchRecordStorage(IRecordSwitchHelper helper) {
		List list = helper.getRecords();
		if (list != null && list.size() != 0) {
			Class nonP2pClass = null;
			Class p2pClass = null;
			
			try {
				nonP2pClass = Class.forName("com.tencent.nonp2pproxy.DownloadFacade");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
			try {
				p2pClass = Class.forName("com.tencent.p2pproxy.DownloadFacade");
			} catch (ClassNotFoundException e2) {
				e2.printStackTrace();
			}
			
			IRecordSwitchHelper rsh = null;
			for (IDownloadFacade facade : (List<IDownloadFacade>) mDownloadFacadeList) {
				// Reset per facade so a helper built for one backend is never passed to another.
				rsh = null;
				if (nonP2pClass != null && nonP2pClass.isInstance(facade)) {
					Class cls;
					try {
						cls = Class.forName("com.tencent.nonp2pproxy.RecordSwitchHelper");
						Method method = cls.getMethod("RecordSwitchHelper");
						rsh = (IRecordSwitchHelper) method.invoke(null);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					
				} else if (p2pClass != null && p2pClass.isInstance(facade)) {
					Class cls = null;
					try {
						cls = Class.forName("com.tencent.p2pproxy.RecordSwitchHelper");
						Method method = cls.getMethod("RecordSwitchHelper");
						rsh = (IRecordSwitchHelper) method.invoke(null);
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				
				String recordid = null;
				String storageid = null;
				String movedata = null;
				// If the wrapper class or any of its constants cannot be read, the whole method
				// returns, so facades later in the list are not switched either.
				try {
					Class rsw = Class.forName("com.tencent.p2pproxy.RecordSwitchHelperWrapper");
					Field rid = rsw.getField("RECORD_ID");
					Field sid = rsw.getField("STORAGE_ID");
					Field md = rsw.getField("MOVE_DATA");
					
					// the map keys are the values of the wrapper's constants
					recordid = rid.get(null).toString();
					storageid = sid.get(null).toString();
					movedata = md.get(null).toString();
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
				
				// Only records this facade already owns are added, and the helper is handed over
				// even when none matched. Each map needs non-null values under all three keys and
				// a Boolean under the move key, or the toString calls and casts throw.
				if (rsh != null) {
					for (int i = 0; i < list.size(); i++) {
						String id = ((Map) list.get(i)).get(recordid).toString();
						IDownloadRecord r = facade.getDownloadRecord(id);
						if (r != null) {
							String storage = ((Map) list.get(i)).get(storageid).toString();
							boolean move = ((Boolean) ((Map) list.get(i)).get(movedata)).booleanValue();
							rsh.add(id, storage, move);
						}
					}
					facade.switchRecordStorage(rsh);
				}
			}
		} 
	}
	//////////////////////////////////////////////////////////////////////////////////////////
	//用户信息
	/////////////////////////////////////////////////////////////////////////////////////////
	public void clearCache()
	{
		for(int i=0; i<mDownloadFacadeList.size(); i++)
		{
			((IDownloadFacade)mDownloadFacadeList.get(i)).clearCache();
		}
	}
	
	public void setUserData(List params){
		// Null and empty lists stop here, so backends never receive them.
		if (params == null)
			return;
		if (params.size() == 0)
			return;
		for(int i=0; i<mDownloadFacadeList.size(); i++)
			((IDownloadFacade)mDownloadFacadeList.get(i)).setUserData(params);
	}
	
	public void setCookie(String cookie){
		for(int i=0; i<mDownloadFacadeList.size(); i++)
			((IDownloadFacade)mDownloadFacadeList.get(i)).setCookie(cookie);
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//播放
	/////////////////////////////////////////////////////////////////////////////////////////
	public void setPlayCapacity(int playcapacity)
	{
		for(int i=0; i<mDownloadFacadeList.size(); i++)
		{
			((IDownloadFacade)mDownloadFacadeList.get(i)).setPlayCapacity(playcapacity);
		}
	}
	
	/**
	 * A record already stored under the vid.format id decides the backend: the first listed facade
	 * owning it plays the video, and FacadeFactory's current select type is set to 1 or 2 to match
	 * its class, which getDWType later reads. Otherwise FacadeFactory.selectType picks a facade
	 * from the format. Returns 0 when no facade is chosen, and then nothing is mapped.
	 */
	public int startPlayEx_V5(int playerid, String vid, String format, String definition, boolean cacheMode,
			boolean bOpenDrm, String platform, Map vidlist)
	{
		int ret = 0;
		// The record id is vid and format joined by a dot, so "abc" and "hd" give "abc.hd".
		// If either is null the id is null.
		String recordid = makeRecordID(vid, format);
		
		// Classes are looked up by name so either backend may be absent; a missing one stays null
		// and its isInstance test is skipped.
		Class nonp2pClass = null;
		Class p2pClass = null;
		
		try {
			nonp2pClass = Class.forName("com.tencent.nonp2pproxy.DownloadFacade");
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		}
		try {
			p2pClass = Class.forName("com.tencent.p2pproxy.DownloadFacade");
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		}

		for (int i = 0; i < mDownloadFacadeList.size(); i++) {
			IDownloadRecord record = ((IDownloadFacade) mDownloadFacadeList.get(i)).getDownloadRecord(recordid); 
			if (record != null) {
				// A listed facade of neither class plays without changing the current select type.
				if (p2pClass != null && p2pClass.isInstance(mDownloadFacadeList.get(i))) 
				{
					FacadeFactory.setCurrentSelectType(1);
				} 
				else if (nonp2pClass != null && nonp2pClass.isInstance(mDownloadFacadeList.get(i)))
				{
					FacadeFactory.setCurrentSelectType(2);
				}

				ret = ((IDownloadFacade) mDownloadFacadeList.get(i)).startPlayEx_V5(
						playerid, vid, format, definition, cacheMode, bOpenDrm, platform, vidlist);
				
				// The returned value becomes the map key, so a later call with a different
				// playerId will not find this facade.
				playFacadeDownloadMap.put(ret, mDownloadFacadeList.get(i));
				
				return ret;
			}
		}
		
		// No listed facade owns the record, so FacadeFactory chooses from the format alone; the
		// chosen facade need not be one of the listed ones.
		IDownloadFacade iDownloadFacade = FacadeFactory.selectType("", format, "");
		if (iDownloadFacade != null) {
			ret = iDownloadFacade.startPlayEx_V5(
					playerid, vid, format, definition, cacheMode, bOpenDrm, platform, vidlist);
			playFacadeDownloadMap.put(ret,iDownloadFacade);
		}
		
		return ret;
	
	}
	public String startPlayMutliPlay(String strVideoData)
	{   String test ="";
		// Only mP2PFacade handles this; without it the result is the empty string.
		if(null!=mP2PFacade)
		{
			test = mP2PFacade.startPlayMutliPlay( strVideoData);
		}
		else
		{
			LogUtil.printTag(null, 30, 30, TAG, "无p2p组件实例，返回空字符串");
		}
		return test;
	}
	
	public int setNextVid(int playerId, String vid, String format, boolean use_p2p, boolean multiplay)
	{
		try{
		// Fetched from FacadeFactory on each call instead of mP2PFacade, so it reads no field set
		// by init. Any Throwable is logged and swallowed, and 0 is returned on every path.
		IDownloadFacade p2pFacade = 
				FacadeFactory.getFacade(1);
		if(p2pFacade != null){
			LogUtil.printTag(null, 30, 40, TAG, "p2pFacade setNextVid:" + vid + "," + format);
			p2pFacade.setNextVid(playerId, vid, format, use_p2p, multiplay);
		}else{
			LogUtil.printTag(null, 30, 40, TAG, "setNextVid p2pFacade  is null");
		}
		}catch(Throwable tx){
			LogUtil.printTag(null, 30, 40, TAG, "setNextVid has an exception");
			tx.printStackTrace();
		}
		return 0;
	}
	
	public void stopPlay(int playerId)
	{
		// Event 16 is broadcast to the listed facades before stopping; pushEvent swallows any
		// Throwable, so a failing facade cannot abort stopPlay.
		pushEvent(16);
		IDownloadFacade df = null;
		df = (IDownloadFacade) playFacadeDownloadMap.get(playerId);
		if (df != null) {
			df.stopPlay(playerId);
			playFacadeDownloadMap.remove(playerId);
		}else{
			IDownloadFacade pFacade = 
					FacadeFactory.getFacade(1);
			if(pFacade != null){
				pFacade.stopPlay(playerId);
				}
		}
	}
	
	public void setPlayListener(IPlayListener listener)
	{
		for(int i=0; i<mDownloadFacadeList.size(); i++)
		{
			((IDownloadFacade)mDownloadFacadeList.get(i)).setPlayListener(listener);
		}
	}
	
	public void setPrepareListener(IPrepareListener listener)
	{
		for( int i = 0; i< mDownloadFacadeList.size(); i++)
		{
			((IDownloadFacade)mDownloadFacadeList.get(i)).setPrepareListener(listener);
		}
	}
	
	public void prepareClipMP4(int playerId, int urlId)
	{
		// Per-player calls from here on do nothing, or return null, 0 or false, when playerId has
		// no entry in playFacadeDownloadMap.
		IDownloadFacade df = (IDownloadFacade)playFacadeDownloadMap.get(playerId);
		if (df != null) {
			df.prepareClipMP4(playerId, urlId);
		}
	}
	
	public void prepareMP4(int playerId){
		IDownloadFacade df = (IDownloadFacade)playFacadeDownloadMap.get(playerId);
		if (df != null) {
			df.prepareMP4(playerId);
		}
	}
	
	public void prepareHLS(int playerId){
		IDownloadFacade df = (IDownloadFacade)playFacadeDownloadMap.get(playerId);
		if (df != null) {
			df.prepareHLS(playerId);
		}
	}
	
	public String buildPlayURLMP4(int playerId, boolean proxy)
	{
		IDownloadFacade df = (IDownloadFacade)playFacadeDownloadMap.get(playerId);
		if (df != null) {
			return df.buildPlayURLMP4(playerId, proxy);
		} else {
			return null;
		}
	}
	
	public String buildCaptureImageURLMP4(int playId, boolean capture)
	{
		IDownloadFacade df = (IDownloadFacade)playFacadeDownloadMap.get(playId);
		if (df != null) {
			return df.buildCaptureImageURLMP4(playId, capture);
		} else {
			return null;
		}
	}
	
	public String buildPlayURLHLS(int playerId)
	{
		IDownloadFacade df = (IDownloadFacade)playFacadeDownloadMap.get(playerId);
		if (df != null) {
			return df.buildPlayURLHLS(playerId);
		} else {
			return null;
		}
	}
	
	public int getErrorCode(int playerId)
	{
		IDownloadFacade df = (IDownloadFacade)playFacadeDownloadMap.get(playerId);
		if (df != null) {
			return df.getErrorCode(playerId);
		} else {
			return 0;
		}
	}
	
	public IGetvinfoResult getVideoInfo(int playerId)
	{
		IDownloadFacade df = (IDownloadFacade)playFacadeDownloadMap.get(playerId);
		if (df != null) {
			return df.getVideoInfo(playerId);
		} else {
			return null;
		}
	}
	
	public boolean isLocalVideo(int playerId)
	{
		IDownloadFacade df = (IDownloadFacade)playFacadeDownloadMap.get(playerId);
		if (df != null) {
			return df.isLocalVideo(playerId);
		} else {
			return false;
		}
	}
	
	public long getCurrentOffset(int playerId)
	{
		IDownloadFacade df = (IDownloadFacade)playFacadeDownloadMap.get(playerId);
		if (df != null) {
			return df.getCurrentOffset(playerId);
		} else {
			return 0;
		}
	}
	
	public long getTotalOffset(int playerId)
	{
		IDownloadFacade df = (IDownloadFacade)playFacadeDownloadMap.get(playerId);
		if (df != null) {
			return df.getTotalOffset(playerId);
		} else {
			return 0;
		}
	}
	
	public void pushEvent(int event)
	{
		try
		{
		// An exception from one facade ends the loop, so facades later in the list miss this
		// event.
		for (int i = 0; i < mDownloadFacadeList.size(); i++)
			((IDownloadFacade) mDownloadFacadeList.get(i)).pushEvent(event);
		}catch (Throwable e) {
			e.printStackTrace();
		}
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//下载记录操作
	/////////////////////////////////////////////////////////////////////////////////////////
	public void loadOfflineDownloads(boolean auto) 
	{
		for (int i = 0; i < mDownloadFacadeList.size(); i++)
		{
			((IDownloadFacade) mDownloadFacadeList.get(i)).loadOfflineDownloads(auto);
		}
	}
	
 	/**
 	 * Unlike the other single-id methods, a null id is rejected and logged here; otherwise only
 	 * the first facade owning the id starts it.
 	 */
 	public boolean startDownload(String id)
	{
		boolean ret = false;
		if(id != null)
		{
			for (int i = 0; i < mDownloadFacadeList.size(); i++)
			{
				IDownloadRecord r = ((IDownloadFacade)mDownloadFacadeList.get(i)).getDownloadRecord(id);
				if(r != null)
				{
					ret = ((IDownloadFacade) mDownloadFacadeList.get(i)).startDownload(id);
					break;
				}
			}
		}
		else
		{
			LogUtil.printTag(null, 683, 30, TAG, "recordId为空，开始下载失败");
		}
		return ret;
	}
	
 	/**
 	 * Each facade receives just the ids it owns, in input order, and an id owned by two facades
 	 * goes to both. Example: for ids [a, b] with a owned by the type 2 facade and b by the type 1
 	 * facade, the type 2 facade gets startDownloads([a]) and then the type 1 facade gets
 	 * startDownloads([b]). Returns true if any facade received ids, and false for null or empty
 	 * input.
 	 */
 	public boolean startDownloads(List ids)
	{
		boolean ret = false;
		
		if(ids != null && ids.size() != 0)
		{
			List filterList = new ArrayList();
		
			for (int i = 0; i < mDownloadFacadeList.size(); i++)
			{
				for(int j = 0; j<ids.size();j++){
					IDownloadRecord r = ((IDownloadFacade)mDownloadFacadeList.get(i)).getDownloadRecord((String)ids.get(j));
					if(r != null)
						filterList.add(ids.get(j));
				}
				if(!filterList.isEmpty()){
					((IDownloadFacade)mDownloadFacadeList.get(i)).startDownloads(filterList);
					// The same list object is reused, so it is emptied before the next facade's
					// ids are collected.
					filterList.clear();
					ret = true;
				}
			}
		}
		
	
		
		return ret;
	}
	
   /**
    * The id is passed to each getDownloadRecord without a null check; false means no facade owns
    * it or its restartDownload returned false.
    */
   public boolean restartDownload(String id)
	{
		boolean ret = false;
	
		for (int i = 0; i < mDownloadFacadeList.size(); i++)
		{
			IDownloadRecord r = ((IDownloadFacade)mDownloadFacadeList.get(i)).getDownloadRecord(id);
			if(r != null)
			{
				ret = ((IDownloadFacade) mDownloadFacadeList.get(i)).restartDownload(id);
				break;
			}
		}
		
		return ret;
	}
	
   public boolean restartDownloads(List ids)
	{
		 boolean ret = false;
			// Unlike startDownloads, an empty list is accepted and just returns false.
			if(ids != null ){
			List filterList = new ArrayList();
			for (int i = 0; i < mDownloadFacadeList.size(); i++)
			{   
				for(int j = 0; j<ids.size();j++){
					IDownloadRecord r = ((IDownloadFacade)mDownloadFacadeList.get(i)).getDownloadRecord((String)ids.get(j));
					if(r != null)
						filterList.add(ids.get(j));
				}
			   if(!filterList.isEmpty()){
				   ((IDownloadFacade)mDownloadFacadeList.get(i)).restartDownloads(filterList);
				   filterList.clear();
					ret = true;
				}
			}
			}
		
		return ret;
	}
   
   public boolean stopDownload(String id, boolean keepData)
	{
		boolean ret = false;
		for (int i = 0; i < mDownloadFacadeList.size(); i++)
		{
			IDownloadRecord r = ((IDownloadFacade)mDownloadFacadeList.get(i)).getDownloadRecord(id);
			if(r != null)
			{
				ret = ((IDownloadFacade) mDownloadFacadeList.get(i)).stopDownload(id, keepData);
				break;
			}
		}
		
		return ret;
	}
	
	public boolean stopDownloads(List ids, boolean keepData)
	{
		boolean ret = false;
		if(ids != null ){
				List filterList = new ArrayList();
			for (int i = 0; i < mDownloadFacadeList.size(); i++)
			{   
				for(int j = 0; j<ids.size();j++)
				{
					IDownloadRecord r = ((IDownloadFacade)mDownloadFacadeList.get(i)).getDownloadRecord((String)ids.get(j));
					if(r != null )
						filterList.add(ids.get(j));
				}
				
			    if(!filterList.isEmpty()){
			    	((IDownloadFacade)mDownloadFacadeList.get(i)).stopDownloads(filterList, keepData);
			    	filterList.clear();
			    	ret = true;
				}
			}
		}
		
		return ret;
	}
	
	public boolean updateDownloadPosition(String id)
	{
		boolean ret = false;
		for (int i = 0; i < mDownloadFacadeList.size(); i++)
		{
			IDownloadRecord r = ((IDownloadFacade)mDownloadFacadeList.get(i)).getDownloadRecord(id);
			if(r != null)
			{
				ret = ((IDownloadFacade) mDownloadFacadeList.get(i)).updateDownloadPosition(id);
				break;
			}
		}
		
		return ret;
	}
	
	/**
	 * Concatenates each facade's records in list order, skipping facades that return null; with no
	 * records the result is an empty array rather than null.
	 */
	public IDownloadRecord[] getDownloadRecords()
	{
		 List records = new ArrayList();
		 
		 for (int i = 0; i < mDownloadFacadeList.size(); i++)
		 {
			 IDownloadRecord [] rlist = ((IDownloadFacade) mDownloadFacadeList.get(i)).getDownloadRecords();
			if (rlist != null) {
				for (IDownloadRecord  record :rlist )
				{
				  records.add(record);
				}
			}
		 }
		 IDownloadRecord[] a = new IDownloadRecord[records.size()];// 这里虽然也是Object[]的子类型，但是却不能直接强制类型转换
		 a = (IDownloadRecord[])records.toArray(a); 
		 return a;
	}
	
	/**
	 * Returns the first match in list order, or null when no facade has the id.
	 */
	public IDownloadRecord getDownloadRecord(String id)
	{
		IDownloadRecord r = null;
		for (int i = 0; i < mDownloadFacadeList.size(); i++) 
		{
			r = ((IDownloadFacade)mDownloadFacadeList.get(i)).getDownloadRecord(id);
			if(r != null)
				break;
		}

		return r;
	}
	
	/**
	 * Rewrites type and format before dispatch: the type is forced to the configured
	 * download_type, then the lower-cased format is mapped. For type 3, msd becomes sd and mp4
	 * becomes hd; for type 1, sd becomes msd and hd or shd becomes mp4, so a type 1 record with
	 * format "HD" ends up as "mp4". The record then goes to the facade whose backend record class
	 * it is an instance of.
	 */
	public boolean addDownloadRecord( IDownloadRecord record ){
		if(record == null){
			return false;
		}
		
		record.setType(MediaPlayerConfig.PlayerConfig.download_type);
		// Read back after setting, so the switch uses whatever setType stored.
		int type = record.getType();
		if ( ! TextUtils.isEmpty(record.getFormat()) )
		{
			String f = record.getFormat().toLowerCase();
			switch( type )
			{
			case 3:
				if("msd".equals(f)){
					record.setFormat("sd");
				}else if("mp4".equals(f)){
					record.setFormat("hd");
				}
				break;
			case 1:
				if("sd".equals(f)){
					record.setFormat("msd");
				}else if("hd".equals(f)||"shd".equals(f)){
					record.setFormat("mp4");
				}
				break;
		}
		}
		
		Class nonp2pClass = null;
		Class p2pClass = null;
		
		try {
			nonp2pClass = Class.forName("com.tencent.nonp2pproxy.DownloadRecord");
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		}
		try {
			p2pClass = Class.forName("com.tencent.p2pproxy.DownloadRecord");
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		}
		
		// Neither backend can take the record, because its facade is absent, its class is missing
		// or the record is of another class; only a DownloadFacadeOnlyGetUrl record can still go
		// to mdwLibFacade, otherwise false.
		if ((mNonP2PFacade == null || nonp2pClass == null || !nonp2pClass.isInstance(record)) 
				&& (mP2PFacade == null || p2pClass == null || !p2pClass.isInstance(record))) {
			if (mdwLibFacade == null || !(record instanceof DownloadFacadeOnlyGetUrl))
				return false;
			return mdwLibFacade.addDownloadRecord(record);
		}
		
		if(mNonP2PFacade!=null && nonp2pClass!=null && nonp2pClass.isInstance(record))
		{
			// Here the format must be non-null. Type 1 records had shd mapped above, so this only
			// changes shd records of other types.
			String f = record.getFormat().toLowerCase();
			if( f.equals("shd")){
				record.setFormat("mp4");
			}
			return mNonP2PFacade.addDownloadRecord(record);
		}
		else if(mP2PFacade!=null&& p2pClass!=null && p2pClass.isInstance(record))
		{
			return mP2PFacade.addDownloadRecord(record);
		}

		return false;
	}
	
	/**
	 * Dispatches by the record's class like addDownloadRecord, testing the type 2 class first, but
	 * leaves type and format untouched.
	 */
	public boolean updateDownloadRecord( IDownloadRecord record )
	{
		if(record == null)
			return false;
		
		Class nonp2pClass = null;
		Class p2pClass = null;
		
		try {
			nonp2pClass = Class.forName("com.tencent.nonp2pproxy.DownloadRecord");
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		}
		
		try {
			p2pClass = Class.forName("com.tencent.p2pproxy.DownloadRecord");
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
		}
		
		if(mNonP2PFacade!=null && nonp2pClass!=null && nonp2pClass.isInstance(record))
		{
			return mNonP2PFacade.updateDownloadRecord(record);
		}
		else if(mP2PFacade!=null&& p2pClass!=null && p2pClass.isInstance(record))
		{
			return mP2PFacade.updateDownloadRecord(record);
		} 
		else if(mdwLibFacade!=null && record instanceof DownloadFacadeOnlyGetUrl )
		{
			return mdwLibFacade.updateDownloadRecord(record);
		}
		
		return false;
	}
	
	public boolean removeDownloadRecord(String id)
	{
		boolean ret = false;
		for (int i = 0; i < mDownloadFacadeList.size(); i++)
		{
			IDownloadRecord r = ((IDownloadFacade)mDownloadFacadeList.get(i)).getDownloadRecord(id);
			if(r != null)
			{
				ret = ((IDownloadFacade) mDownloadFacadeList.get(i)).removeDownloadRecord(id);
				break;
			}
		}
		
		return ret;
	}
	
	public boolean removeDownloadRecords(List ids)
	{
		 boolean ret = false;
			if(ids != null ){
			List filterList = new ArrayList();
			for (int i = 0; i < mDownloadFacadeList.size(); i++)
			{   
				for(int j = 0; j<ids.size();j++){
					IDownloadRecord r = ((IDownloadFacade)mDownloadFacadeList.get(i)).getDownloadRecord((String)ids.get(j));
					if(r != null)
						filterList.add(ids.get(j));
				}
			   if(!filterList.isEmpty()){
				   ((IDownloadFacade)mDownloadFacadeList.get(i)).removeDownloadRecords(filterList);
				   filterList.clear();
					ret = true;
				}
			}
			}
		return ret;
	}

	public boolean convertVideoCacheMP4v1(String sourcepath, String desPath, String desRecordID)
	{
		// This and addFakeVideoInfo go only to mNonP2PFacade and return false when it is null.
		if (mNonP2PFacade == null)
			return false;
		
		return mNonP2PFacade.convertVideoCacheMP4v1(sourcepath, desPath, desRecordID);
	}
	
	public boolean addFakeVideoInfo(String refPath, String urlTemplete, long duration)
	{
		if (mNonP2PFacade == null)
			return false;
		
		return mNonP2PFacade.addFakeVideoInfo(refPath, urlTemplete, duration);
	}
	
	public void setAdvDownloadListener(IAdvDownloadListener listener)
	{
		for(int i=0; i<mDownloadFacadeList.size(); i++)
		{
			((IDownloadFacade)mDownloadFacadeList.get(i)).setAdvDownloadListener(listener);
		}
	}

	public void setDownloadListener(IDownloadListener listener)
	{
		for(int i=0; i<mDownloadFacadeList.size(); i++)
		{
			((IDownloadFacade)mDownloadFacadeList.get(i)).setDownloadListener(listener);
		}
		
	}

	public void setSwitchVideoDirectoryListener(ISwitchVideoDirectoryListener listener){
		for(int i=0; i<mDownloadFacadeList.size(); i++)
		{
			((IDownloadFacade)mDownloadFacadeList.get(i)).setSwitchVideoDirectoryListener(listener);
		}
	}
	
	public void setSwitchRecordDirectoryListener(ISwitchRecordDirectoryListener listener){
		for(int i=0; i<mDownloadFacadeList.size(); i++)
		{
			((IDownloadFacade)mDownloadFacadeList.get(i)).setSwitchRecordDirectoryListener(listener);
		}
	}
	
	public void setLoadRecordsListener(ILoadRecordsListener listener){
		for(int i=0; i<mDownloadFacadeList.size(); i++)
		{
			((IDownloadFacade)mDownloadFacadeList.get(i)).setLoadRecordsListener(listener);
		}
	}
	
	public ITimecostReport getTimecostReport(int playerId)
	{
		ITimecostReport tcReport = null;
		// Reports come from the facade that started the play, and are null when playerId is
		// unmapped.
		IDownloadFacade dFacade = (IDownloadFacade)playFacadeDownloadMap.get(playerId);
		if (dFacade != null) {
			tcReport = dFacade.getTimecostReport(playerId);
		}
		return tcReport;
	}
	
	public IQualityReport getQualityReport(int playerId)
	{
		IQualityReport qReport = null;
		IDownloadFacade dFacade = (IDownloadFacade)playFacadeDownloadMap.get(playerId);
		if (dFacade != null) {
			qReport = dFacade.getQualityReport(playerId);
		}
		return qReport;
	}
	
	public String getReportID(int playerId)
	{
		String reportID = null;
		IDownloadFacade dFacade = (IDownloadFacade)playFacadeDownloadMap.get(playerId);
		if (dFacade != null) {
			reportID = dFacade.getReportID(playerId);
		}
		return reportID;
	}
	
	
	public String getCurrentVideoStorage(){
		// Storage getters ask the facade chosen by getOfflineFacade, calling it twice, and fall
		// back to "", -1, an empty list or an empty map when none exists.
		if(getOfflineFacade()!=null)
			return getOfflineFacade().getCurrentVideoStorage();
		else
			return "";
	}
	
	public String getVideoStorageDirectory(String configPath){
		if(getOfflineFacade()!=null)
			return getOfflineFacade().getVideoStorageDirectory(configPath);
		else
			return "";
	}
	
	public int getVideoStorageState(String configPath){
		if(getOfflineFacade()!=null)
			return getOfflineFacade().getVideoStorageState(configPath);
		else
			return -1;
	}
	
	public List getVideoStoragesList(){
		
		IDownloadFacade offlineFacade = getOfflineFacade(); 
		if( offlineFacade == null)
		{
			LogUtil.printTag(null, 1326, 30, TAG, "获取离线下载组件实例为空，返回空ArrayList");
			java.util.List ret = new java.util.ArrayList();
			return ret;
		}
		return (List)offlineFacade.getVideoStoragesList();
	}
	
	public HashMap getVideoStorages_new()
	{
		if( getOfflineFacade()!=null)
			return (HashMap) getOfflineFacade().getVideoStorages_new();
		else
			return new HashMap();
	}
	
	public String getVideoPath(){
		IDownloadFacade offlineFacade = getOfflineFacade(); 
		if( offlineFacade == null)
		{
			LogUtil.printTag(null, 1326, 30, TAG, "获取离线下载组件实例为空，返回空字符串");
			return "";
		}
		return offlineFacade.getVideoPath();
	}
	
	public boolean currentProxySupportOfflineDownload(){
		// Returns true whatever the backends report; getOfflineFacade asks mP2PFacade itself.
		return true;
	}
	
	
	
	public String getCurrentPlayCDNURL()
	{
		return "";
	}
	
	//////////////////////////////////////////////////////////////////////////////////////////
	//内部方法
	/////////////////////////////////////////////////////////////////////////////////////////
	private String makeRecordID(String vid, String format){
		String ret = null;
		if(vid != null && format != null)
			ret = vid + "." + format;
		return ret;
	}

	private IDownloadFacade getOfflineFacade()
	{
		IDownloadFacade df = null;
		// Picks mP2PFacade only when FacadeFactory.selectOfflineType() returns that very instance
		// and it supports offline download. Otherwise it prefers the type 2 facade, then the type
		// 1 facade, from FacadeFactory, or null if neither exists; the choice is logged on every
		// call.
		if( mP2PFacade!=null && FacadeFactory.selectOfflineType() == mP2PFacade&& mP2PFacade.currentProxySupportOfflineDownload())
		{
			LogUtil.printTag(null, 57, 30, TAG, "QQLiveDownloader 使用p2p组件");
			df = mP2PFacade ;
		}
		else
		{
			LogUtil.printTag(null, 57, 30, TAG, "QQLiveDownloader 使用非p2p组件");
			if(FacadeFactory.isNonP2PExist())
				df = FacadeFactory.getFacade(2);
			else if(FacadeFactory.isP2PExist())
				df = FacadeFactory.getFacade(1);
		}
		return df;
	}
	
	public IDownloadRecord createDownloadRecord() 
	{
		IDownloadRecord record =null;
		IDownloadFacade offlineFacade = getOfflineFacade(); 
		// Null when getOfflineFacade finds no facade, so new records come from the same choice the
		// storage getters make.
		if( offlineFacade == null)
		{
			LogUtil.printTag(null, 1408, 30, TAG, "获取离线下载组件实例为空，无法创建下载记录");
			return record;
		}
	    record  = offlineFacade.createDownloadRecord();
		return record;
	}

	public void initHandler(Looper looper) {
		// Uses FacadeFactory directly instead of the list, so it does not depend on init and the
		// type 4 facade gets no looper.
		IDownloadFacade p2pFacade = FacadeFactory
				.getFacade(1);
		if (p2pFacade != null) {
			p2pFacade.initHandler(looper);
		}

		IDownloadFacade nonP2pFacade = FacadeFactory
				.getFacade(2);
		if (nonP2pFacade != null) {
			nonP2pFacade.initHandler(looper);
		}
	     
	}

	public boolean initLogClient(int port, long localLogFileSize) {
		// Returns false; init starts the log client on the type 2 facade instead.
		return false;
	}

	@Override
	public void setOpenApi(String appid, String openid, String openkey,
	        String pf) {
		for (int i = 0; i < mDownloadFacadeList.size(); i++) {
			((IDownloadFacade) mDownloadFacadeList.get(i)).setOpenApi(appid, openid, openkey, pf);
		}
		
	}

	@Override
	public int getDWType() {
		// Asks the facade of FacadeFactory's current select type, which startPlayEx_V5 sets when
		// it plays a stored record; -1 when that facade is absent.
		IDownloadFacade offlineFacade = FacadeFactory.getFacade(FacadeFactory.getCurrentSelectType());
		if( offlineFacade == null){
			 LogUtil.printTag(null, 1452, 30, TAG, "getOfflineFacade()返回为null");
			 return -1;
		}
		return offlineFacade.getDWType();
	}

	@Override
	public String[] buildPlayURLHLSBack(int playerId) {
		// Same playerId lookup as buildPlayURLHLS, returning the backend's string array or null.
		IDownloadFacade df = (IDownloadFacade)playFacadeDownloadMap.get(playerId);
		if (df != null) {
			return df.buildPlayURLHLSBack(playerId);
		} else {
			return null;
		}
	}

	@Override
	public String[] buildPlayURLMP4Back(int playerId) {
		IDownloadFacade df = (IDownloadFacade)playFacadeDownloadMap.get(playerId);
		if (df != null) {
			return df.buildPlayURLMP4Back(playerId);
		} else {
			return null;
		}
	}

}
