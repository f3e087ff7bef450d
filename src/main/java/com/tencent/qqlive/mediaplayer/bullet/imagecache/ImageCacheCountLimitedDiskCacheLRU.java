/*
 * Keeps a most-recently-used-first list of files in one cache directory, with a map from file path
 * to last-use time, and trims the directory by file count. reloadLRUData resets state, reads the
 * saved order from .dirinfo, then scans the directory for untracked files. If any are found, it
 * re-sorts every entry by time. If the count has reached the limit, it deletes the older half,
 * marks the data as loaded and saves it again. get only records usage after that load. Saving
 * writes .dirinfo_bak first and renames it over .dirinfo only when writing succeeded.
 */
package com.tencent.qqlive.mediaplayer.bullet.imagecache;

import com.tencent.qqlive.mediaplayer.bullet.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class ImageCacheCountLimitedDiskCacheLRU {
    public static final int THUMBNAIL_DISKCACHE_LRU_FIELD_URI = 0;
    public static final int THUMBNAIL_DISKCACHE_LRU_FIELD_TIMESTAMP = 1;

    public static final String TAG = "ThumbnailCountLimitedDiskCacheLRU";
    /**
     * Path to last-use time in milliseconds. Its monitor also guards the list, the loaded flag and
     * every multi-step update below.
     */
    private Map              mLastUsageDataMap =  Collections.synchronizedMap(new HashMap());;
    /**
     * Paths ordered from most to least recently used; trimming removes entries from the tail.
     */
    private ArrayList        mLastUsageDataArrayList = new ArrayList();;
    protected File           mCacheDir;
    /**
     * Sum of getSize over tracked files; since getSize returns 1, this is a file count.
     */
    private final AtomicLong mCacheSize;
    /**
     * File count at which doScanDirAndMergeLastUsageData deletes the older half of the list.
     */
    private final int        mSizeLimit;
    /**
     * False until a reload finishes; while false, get records nothing and lastUsageDataPersistance
     * writes nothing.
     */
    private boolean        mLastUsageDataLoaded = false;

    public ImageCacheCountLimitedDiskCacheLRU(File cacheDir, int sizeLimit) {
        
        mCacheDir = cacheDir;
        mSizeLimit = sizeLimit;
        mCacheSize = new AtomicLong();
        // Loads, scans and possibly trims the directory at once, so the object is ready for get()
        // when the constructor returns.
        reloadLRUData();
    }
    /**
     * Order matters: the saved order is loaded first, so the scan adds only files that file does
     * not list.
     */
    public void reloadLRUData(){
        reset();
        doLoadLastUsageData();
        doScanDirAndMergeLastUsageData();
    }
    /**
     * Adds each directory file not yet in the map with its lastModified time, and reports whether
     * any were added. The bookkeeping files ending in .nomedia or .dirinfo are skipped and not
     * counted.
     */
    private boolean scanDirFillLastUsageData(){
         File[] thumbnailFiles = mCacheDir.listFiles();
         boolean isChanged = false;
         long cacheSize = 0;
         // An unreadable directory leaves mCacheSize untouched and reports no change.
         if(thumbnailFiles == null){
             return false;
         }
         for(File thumbFile : thumbnailFiles){
             if(!thumbFile.getPath().endsWith(".nomedia")&&!thumbFile.getPath().endsWith(".dirinfo")){
                 cacheSize += getSize(thumbFile.getPath());
                     if(mLastUsageDataMap.get(thumbFile.getPath())==null){
                         mLastUsageDataMap.put(thumbFile.getPath(), thumbFile.lastModified());
                         isChanged = true;
                     }
             }
             
         }
         // Replaces the size counted during loading with the count of every non-bookkeeping file
         // in the directory.
         mCacheSize.set(cacheSize);
        return isChanged;
    }
    
    /**
     * Reads .dirinfo as an int entry count followed, per entry, by two fields, each made of an int
     * field id, an int length and a payload (length bytes of path, or an 8-byte long time). Any
     * error stops reading; entries read before it stay in the map and list, but mCacheSize is not
     * updated.
     */
    private boolean doLoadLastUsageData(){
        long cacheSize = 0;
        boolean ret = true;
        DataInputStream dis = null;
        String datafileFullPath = mCacheDir+"/.dirinfo";
        synchronized (mLastUsageDataMap) {
            try{
             dis = new DataInputStream(
                    new BufferedInputStream(new FileInputStream(datafileFullPath)));
            int mapSize = dis.readInt();
            String keyStr = null;
            Long   keyValue = (long) 0;
            ret = true;
            // The outer loop stops when ret turns false, so one bad field ends the whole read.
            for(;mapSize!=0&&ret==true;mapSize--){
                for (int sub_index = 2; sub_index != 0&&ret==true; sub_index--) {
                    int keyField = dis.readInt();
                    int length = dis.readInt();
                    // A length of zero or less is taken as corrupt data; the inner break and the
                    // outer ret check together stop the read.
                    if(length <= 0){
                        ret = false;
                        break;
                    }
                    switch(keyField){
                        case THUMBNAIL_DISKCACHE_LRU_FIELD_URI:{
                            byte[] keyByte = new byte[length];
                            // A short read counts as failure rather than accepting a partial path.
                            if(length == dis.read(keyByte)){
                                keyStr = new String(keyByte);
                            }else{
                                ret = false;
                            }
                            break;
                        }
                        case THUMBNAIL_DISKCACHE_LRU_FIELD_TIMESTAMP:{
                            // The stored length, written as 64, only has to be positive here;
                            // exactly eight bytes are read for the long.
                            keyValue = dis.readLong();
                            break;
                        }
                        default:{
                            ret = false;
                            break;
                        }
                    }
                }
                // Only paths for which utils.getFileLastModified returns a nonzero value are kept,
                // so entries without a readable file are dropped. The list keeps file order, which
                // is most recent first when the file was written by lastUsageDataPersistance.
                if(ret==true&&0!=utils.getFileLastModified(keyStr) ){
                    mLastUsageDataMap.put(keyStr, keyValue);
                    mLastUsageDataArrayList.add(keyStr);
                    cacheSize += getSize(keyStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = false;

        } finally {
            if (dis != null) {
                try {
                    dis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // A failed or partial read keeps the previous counter value, which reset set to zero.
            if(ret == true){
                mCacheSize.set(cacheSize);
            }
        }
        return ret;
        }
    }
    
    /**
     * Moves the path to the front of the list with the current time, adding it if it was unknown.
     * Calls made before loading finishes are ignored, so early touches are lost.
     */
    public void get(String uri){
        
        if(false==mLastUsageDataLoaded){
            return ;
        }
        long longtime = System.currentTimeMillis();
        synchronized (mLastUsageDataMap) {
            if(mLastUsageDataMap.get(uri)!=null){
                mLastUsageDataMap.remove(uri);
                // Removing by value scans the list, so each touch costs time linear in the number
                // of tracked files.
                mLastUsageDataArrayList.remove(uri);
            }
            mLastUsageDataArrayList.add(0,uri);
            mLastUsageDataMap.put(uri, longtime);
        }
    }

    /**
     * Resets the tracking state and deletes every file in the directory, including .dirinfo. After
     * this, get is ignored until reloadLRUData runs again.
     */
    public void clear() {
        reset();
        synchronized (mLastUsageDataMap) {
            File[] files = mCacheDir.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                    f.delete();
                }
            }
        }
       
    /**
     * Clears the map and list, zeroes the counter and marks the data as not loaded, all under the
     * map's monitor.
     */
    private void reset(){
        synchronized (mLastUsageDataMap) {
        mLastUsageDataMap.clear();
        mLastUsageDataArrayList.clear();
        mCacheSize.set(0);
        mLastUsageDataLoaded = false;
        }
    }
    /**
     * @param value
     * @return size of value using in local
     */
    protected int getSize(String value) {
        // Each file counts as one unit, so the limit and mCacheSize are file counts, not byte
        // counts.
        return 1;
    }
    
    private void doScanDirAndMergeLastUsageData(){
        ArrayList arrayFile = new ArrayList();
        synchronized (mLastUsageDataMap) {
            // Re-sorting happens only when the scan added files; otherwise the list keeps the
            // order loaded from .dirinfo.
            if (true == scanDirFillLastUsageData()) {
                String keyStr = null;
                Long time = (long) 0;
                for (Iterator iter = mLastUsageDataMap.keySet().iterator(); iter
                        .hasNext();) {
                    keyStr = (String) iter.next();
                    time = (Long) mLastUsageDataMap.get(keyStr);
                    arrayFile.add(new fileInfo(keyStr, time));
                }

                mLastUsageDataArrayList.clear();
                // fileInfo compares in reverse time order, so times 300, 100 and 200 sort to 300,
                // 200, 100, newest first.
                Collections.sort(arrayFile);
                for (Iterator iter = arrayFile.iterator(); iter.hasNext();) {
                    fileInfo fInfo = (fileInfo) iter.next();
                    mLastUsageDataArrayList.add(fInfo.mFileUri);
                }
                arrayFile.clear();
            }

            // Trimming starts when the count reaches the limit, not only when it exceeds it.
            if (mSizeLimit <= mLastUsageDataArrayList.size()) {
                int Data2remove = mLastUsageDataArrayList.size() / 2;
                // Deletes from the tail, oldest first, and the index > 0 guard always keeps the
                // front entry. For example, limit 100 with 120 files removes indices 119 down to
                // 60, leaving 60.
                for (int index = mLastUsageDataArrayList.size() - 1; index > 0
                        && Data2remove > 0; Data2remove--, index--) {
                    utils.deleteFile((String) mLastUsageDataArrayList
                            .get(index));
                    mLastUsageDataMap.remove(mLastUsageDataArrayList.get(index));
                    mCacheSize.set(mCacheSize.get()
                            - getSize((String) mLastUsageDataArrayList
                                    .get(index)));
                    mLastUsageDataArrayList.remove(index);
                }

            }
            // Set even when loading .dirinfo failed, so tracking still works from the scanned
            // directory.
            mLastUsageDataLoaded = true;
        }
        // Runs outside the monitor; the method takes the monitor itself, and saves the sorted and
        // trimmed state right away.
        lastUsageDataPersistance();
    }
    
    /**
     * Writes the list order to .dirinfo_bak in the format doLoadLastUsageData reads, then replaces
     * .dirinfo with it. A failed write or close leaves the old .dirinfo in place.
     */
    public void lastUsageDataPersistance(){
        String dirinfoFilePath =  mCacheDir+"/.dirinfo";
        String dirinfoBakFilePath =  mCacheDir+"/.dirinfo_bak";
        boolean write_err = false;
        
        if(mLastUsageDataLoaded != true){
            return ;
        }
        synchronized (mLastUsageDataMap) {
            // An empty map writes nothing, so an older .dirinfo stays on disk.
            if(mLastUsageDataMap.size()==0){
                return ;
            }
            DataOutputStream dos = null;
            try{
                
                dos = new DataOutputStream(
                        new BufferedOutputStream(new FileOutputStream(dirinfoBakFilePath)));
                // The header count is the map size; the loop then writes only list entries that
                // still have a map time.
                dos.writeInt(mLastUsageDataMap.size());
                for(int i=0;i<mLastUsageDataArrayList.size();i++){
                    if(mLastUsageDataMap.get(mLastUsageDataArrayList.get(i))!=null){
                        String keyStr = (String) mLastUsageDataArrayList.get(i);
                        dos.writeInt(THUMBNAIL_DISKCACHE_LRU_FIELD_URI);
                        dos.writeInt(keyStr.length());
                        dos.write(keyStr.getBytes());
                        Long keyValue = (Long) mLastUsageDataMap.get(keyStr);
                        dos.writeInt(THUMBNAIL_DISKCACHE_LRU_FIELD_TIMESTAMP);
                        dos.writeInt(64);
                        dos.writeLong(keyValue);
                    }
                }
                
            } catch (Exception e) {
                write_err = true;
                e.printStackTrace();
            } finally {
                if (dos != null) {
                    try {
                        dos.close();
                    } catch (IOException e) {
                        write_err = true;
                        e.printStackTrace();
                    }
                }
                // The old file is deleted before the rename, so if the rename fails no .dirinfo
                // remains until the next successful save.
                if(write_err==false){
                    utils.deleteFile(dirinfoFilePath);
                    new File(dirinfoBakFilePath).renameTo(new File(dirinfoFilePath));
                }
                
            }
        }
    }
    /**
     * Pairs a path with its time so the merge step can sort paths by recency; the Object overload
     * casts and forwards to the typed compareTo.
     */
    private class fileInfo implements Comparable{
        public String mFileUri;
        public Long  mLastModified;
        
        public int compareTo(Object o) {
    		return compareTo((fileInfo)o);
    	}
        
        public fileInfo(String uri,Long time){
            mFileUri = uri;
            mLastModified = time;
        }
        
        public int compareTo(fileInfo another){
            
             // Negates the natural Long order so that Collections.sort yields the largest time,
             // the most recent, first.
             return -(mLastModified.compareTo(another.mLastModified)); 
        } 
    }

}
