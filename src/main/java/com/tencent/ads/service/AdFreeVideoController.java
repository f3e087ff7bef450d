/*
 * Tracks video ids whose ads should be skipped until an expiry time, along with each video's
 * mid-roll break points, in a private SharedPreferences file. Each entry is stored under its vid
 * as an uppercase hex string of the Java-serialized AdFreeVideoInfo. getInstance loads the
 * unexpired entries into a ConcurrentHashMap, and updateVideoInfo records a vid with an expiry of
 * now plus the configured interval. Both readers always call saveVideoInfo, and updateVideoInfo
 * does when it records. That call rewrites the file and clears the singleton, so the next
 * getInstance rebuilds the controller from disk.
 */
package com.tencent.ads.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 管理免广告视频播放的控制器
 *
 */
public class AdFreeVideoController {
    
    private static final String TAG = "AdFreeVideoController";

    /**
     * close clears this after every save, so getInstance builds a fresh controller on its next
     * call.
     */
    private static AdFreeVideoController mAdFreeVideoController = null;

    private static final String adFreeVideoList = "adFreeInterval";
    private SharedPreferences mPreferences;
    /**
     * Maps each vid to its AdFreeVideoInfo; a concurrent map lets saveVideoInfo remove expired
     * entries while it walks the key set.
     */
    private ConcurrentHashMap mConMap;

    private AdFreeVideoController() {
    }

    /**
     * Synchronized so two threads cannot both see null and build separate controllers at once.
     */
    public static synchronized AdFreeVideoController getInstance() {
        if (mAdFreeVideoController == null) {
            mAdFreeVideoController = new AdFreeVideoController();
            mAdFreeVideoController.initVideoInfo();
        }
        return mAdFreeVideoController;
    }
    
    /**
     * 读入未过期的广告免播视频列表
     *
     */
    private void initVideoInfo() {
        // Utils.CONTEXT must be set first, because the preferences file is opened through it.
        mPreferences = Utils.CONTEXT.getSharedPreferences(adFreeVideoList, Context.MODE_PRIVATE);
        mConMap = new ConcurrentHashMap();
        Map mp = mPreferences.getAll();
        if (mp != null) {
            for (Map.Entry<String, Object> entry : (Set<Map.Entry>) mp.entrySet()) {
                Object obj = entry.getValue();
                // Values that are not strings or fail to decode are skipped, and entries that
                // expire now or earlier are left out of the map.
                if (obj != null && obj instanceof String) {
                    AdFreeVideoInfo adFreeVideoInfo = decodeAdFreeVideoInfo((String) obj);
                    if (adFreeVideoInfo == null) {
                        continue;
                    }
                    Date currentDate = new Date();
                    Date expDate = adFreeVideoInfo.getExpDate();
                    if (expDate != null && expDate.compareTo(currentDate) > 0) {
                        String vid = entry.getKey();
                        SLog.d(TAG, "initVideoInfo: vid: " + vid + " expDate: " +
                                adFreeVideoInfo.getExpDate() + " breakTL: " +
                                adFreeVideoInfo.getMidrollPointsList());
                        mConMap.put(vid, adFreeVideoInfo);
                    }
                }
            }
        }
    }
    
    /**
     * 获取中插广告的时间点
     * 
     * @return 中插广告的时间点列表
     */
    public List getBreakTimeList(String vid) {
        List breakTimeList = null;
        if (vid != null && !vid.isEmpty() && mConMap != null && mConMap.containsKey(vid)) {
            AdFreeVideoInfo adFreeVideoInfo = (AdFreeVideoInfo) mConMap.get(vid);
            if (adFreeVideoInfo != null) {
                breakTimeList = adFreeVideoInfo.getMidrollPointsList();
            }
        }
        // Unknown vids, and entries with a null list, get an empty list rather than null.
        if (breakTimeList == null) {
            breakTimeList = new ArrayList();
        }
        SLog.d("getBreakTimeList from adFreeVideoInfo, breakTimeList: " + breakTimeList);
        saveVideoInfo();
        return breakTimeList;
    }

    /**
     * 判断该视频是否需要播放广告，处于免广告期内时返回false
     *
     */
    public boolean isAdForSameVideo(String vid) {
        boolean flag = true;
        // A zero interval turns the feature off, so ads always play. An expired entry is removed
        // so the save below drops it, and an entry with no expiry date leaves the answer true.
        if (AdConfig.getInstance().getAdFreeInterval() != 0
                && vid != null && !vid.isEmpty() && mConMap != null && mConMap.containsKey(vid)) {
            AdFreeVideoInfo adFreeVideoInfo = (AdFreeVideoInfo) mConMap.get(vid);
            if (adFreeVideoInfo != null) {
                Date expDate = adFreeVideoInfo.getExpDate();
                if (expDate != null) {
                    if (expDate.compareTo(new Date()) <= 0) {
                        mConMap.remove(vid);
                    } else {
                        flag = false;
                    }
                }
            }
        }
        saveVideoInfo();
        return flag;
    }

    /**
     * 记录播放过广告的vids
     */
    public void updateVideoInfo(String vid, List breakTimeList) {
        int interval = AdConfig.getInstance().getAdFreeInterval();
        if (interval != 0 && vid != null && !vid.isEmpty()) {
            if (mConMap == null) {
                mConMap = new ConcurrentHashMap();
            }
            // The interval is in seconds and is converted to milliseconds; for example, interval
            // 600 sets the expiry 600000 ms from now. Calling again for the same vid replaces its
            // entry and restarts the period.
            Date expDate = new Date(System.currentTimeMillis() + interval * 1000);
            SLog.d(TAG, "updateVideoInfo: vid: " + vid + " expDate: " + expDate +
                    " breakTL: " + breakTimeList);
            mConMap.put(vid, new AdFreeVideoInfo(expDate, breakTimeList));
            saveVideoInfo();
        }
    }
    
    /**
     * 将未过期的vid信息写入SharedPreferences
     *
     */
    private void saveVideoInfo() {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Removing from the ConcurrentHashMap during this walk is allowed and does not throw
        // ConcurrentModificationException.
        for (Iterator it = mConMap.keySet().iterator(); it.hasNext();) {
            String vid = (String) it.next();
            AdFreeVideoInfo adFreeVideoInfo = (AdFreeVideoInfo) mConMap.get(vid);
            if (adFreeVideoInfo != null) {
                Date expDate = adFreeVideoInfo.getExpDate();
                if (expDate != null) {
                    // Entries with a null info or a null expiry stay in the map but are not
                    // written.
                    if (expDate.compareTo(new Date()) <= 0) {
                        mConMap.remove(vid);
                    } else {
                        SLog.d(TAG, "saveVideoInfo: vid: " + vid + 
                                " expDate: " + adFreeVideoInfo.getExpDate() + " breakTL: " +
                                adFreeVideoInfo.getMidrollPointsList());
                        editor.putString(vid, encodeVidInfo(adFreeVideoInfo));
                    }
                }
            }
        }
        // SharedPreferences applies clear before the puts of the same editor, whatever the call
        // order, so old keys are wiped and only the entries written above remain.
        editor.clear();
        // commit writes synchronously on the calling thread.
        editor.commit();
        // Drops the singleton so the next getInstance reloads from the file just written.
        close();
    }

    private void close() {
        mAdFreeVideoController = null;
    }

    private String encodeVidInfo(AdFreeVideoInfo adFreeVideoInfo) {
        String hexResult = null;
        if (adFreeVideoInfo != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            try {
                ObjectOutputStream oos = new ObjectOutputStream(baos);
                oos.writeObject(adFreeVideoInfo);
            } catch (Exception e) {
                SLog.d(TAG, e.getStackTrace().toString());
                // A serialization failure returns null for this entry.
                return hexResult;
            }
            // Two hex digits per byte.
            StringBuilder sb = new StringBuilder(baos.toByteArray().length * 2);
            byte[] bytes = baos.toByteArray();
            for (byte b : bytes) {
                int v = b & 0xFF;
                // Zero-pads single-digit values so every byte takes exactly two characters; for
                // example, byte 0x0A becomes "0A" after upper-casing, not "A".
                if (v < 16) {
                    sb.append('0');
                }
                sb.append(Integer.toHexString(v));
            }
            hexResult = sb.toString();
            hexResult = hexResult.toUpperCase();
        }
        return hexResult;
    }

    private AdFreeVideoInfo decodeAdFreeVideoInfo(String input) {
        AdFreeVideoInfo adFreeVideoInfo = null;
        try {
            int len = input.length();
            // Each pair of hex characters becomes one byte; an odd-length input throws at the last
            // pair.
            byte[] data = new byte[len / 2];
            for (int i = 0; i < len; i += 2) {
                data[i / 2] = (byte) ((Character.digit(input.charAt(i), 16) << 4)
                        + Character.digit(input.charAt(i + 1), 16));
            }
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            ObjectInputStream ois = new ObjectInputStream(bais);
            // Any exception, such as non-hex input or a type mismatch, is caught and logged and
            // gives a null result.
            adFreeVideoInfo = (AdFreeVideoInfo) ois.readObject();
        } catch (Exception e) {
            SLog.d("AdFreeVideoController", e.getStackTrace().toString());
        }
        return adFreeVideoInfo;
    }
    
    /**
     * 该类用于统计每个广告免播视频的到期时间和中插点信息
     *
     */
    public class AdFreeVideoInfo implements Serializable {
        private static final long serialVersionUID = -5125245652847538773L;
        private Date expDate;
        private List  midrollPointsList;
        
        public AdFreeVideoInfo(Date expDate, List midrollPointsList) {
            this.expDate = expDate;
            this.midrollPointsList = midrollPointsList;
        }
        
        public Date getExpDate() {
            return expDate;
        }
        
        public List getMidrollPointsList() {
            return midrollPointsList;
        }
        
        private void writeObject(java.io.ObjectOutputStream out) throws IOException {
            out.writeObject(expDate);
            out.writeObject(midrollPointsList);
        }
        
        private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException {
            expDate = (Date) in.readObject();
            // The list is read back as an ArrayList, so only ArrayList values round-trip; any
            // other List type fails this cast.
            midrollPointsList = (ArrayList) in.readObject();
        }
    }
}
