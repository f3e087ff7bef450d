/*
 * Keeps the day-rank resource list in one shared instance, starting with a background read of a
 * serialized copy from a cache file, after which the handler asks the resource model to load fresh
 * data, which comes back through onResourceLoaded. New data is merged with the old per-item flags.
 * Missing zips or pictures are then downloaded in batches of batchSize, with
 * DownloadFinishCallback chaining each next batch. When nothing is left, UnzipRunnable extracts
 * zips, notifies listeners and writes the data back to the cache. Listeners are held weakly and
 * called on the main thread, and pictures are served from the download cache with ImageLoader as
 * fallback.
 */
package com.tencent.fifteen.murphy.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.fifteen.murphy.entity.dailyRank.ResourceData;
import com.tencent.fifteen.murphy.entity.dailyRank.ResourceListItem;
import com.tencent.fifteen.murphy.model.ResourceModel;
import com.tencent.fifteen.publicLib.utils.CacheFileUtil;
import com.tencent.fifteen.publicLib.utils.CountFormatter;
import com.tencent.fifteen.publicLib.utils.DeviceInfoUtils;
import com.tencent.fifteen.publicLib.utils.FileUtil;
import com.tencent.fifteen.publicLib.utils.ZipUtils;
import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DayRankResourceController
        implements ResourceModel.ResourceCallback
{
    private static final String TAG = DayRankResourceController.class.getSimpleName();
    /**
     * Built by the first getInstance call with that call's Context; later contexts are ignored.
     */
    protected static DayRankResourceController instance;
    ResourceModel resourceStore;
    ResourceData resourceData;
    /**
     * Created without a Looper argument, so it binds to the thread that constructs the controller;
     * background tasks send messages 1 and 2 here.
     */
    Handler handler = new ResourceMessageHandler(this);
    /**
     * Weak references are enqueued here once their listener is collected, which lets addListener
     * purge them.
     */
    protected ReferenceQueue listenerRefQueue = null;
    /**
     * Holds WeakReference wrappers rather than listeners, so registering does not keep a listener
     * alive.
     */
    protected ConcurrentLinkedQueue listenerRefs = null;
    private String resourceDir;
    /**
     * When true, items with a zip URL download the zip instead of their separate pictures; this
     * private flag is never set false in this class.
     */
    private boolean zipEnabled = true;
    /**
     * Index into pendingDownloads where the next batch starts; DownloadFinishCallback moves it
     * forward by batchSize after each batch.
     */
    int loadOffset = 0;
    /**
     * URLs still to fetch; startLoad appends to it and never clears it, so entries from earlier
     * rounds remain.
     */
    List pendingDownloads = new ArrayList();
    /**
     * Sublist view of pendingDownloads that is handed to the downloader.
     */
    List currentBatch = null;
    /**
     * URLs per download request; with 1, files are requested one after another.
     */
    int batchSize = 1;

    /**
     * The queues, the model and the resource directory must exist before the cache thread starts,
     * because that thread reads from resourceDir and its message leads to resourceStore.load() and
     * back into this callback.
     */
    private DayRankResourceController(Context context)
    {
        this.listenerRefQueue = new ReferenceQueue();
        this.listenerRefs = new ConcurrentLinkedQueue();
        this.resourceStore = new ResourceModel(context);
        this.resourceStore.addListener(this);
        initResourceDir();
        new Thread(new CacheLoadRunnable(this)).start();
    }

    /**
     * The first call builds the controller, which also starts the cache-loading thread; later
     * calls return the same instance.
     */
    public static DayRankResourceController getInstance(Context context)
    {
        if (instance == null)
            instance = new DayRankResourceController(context);
        return instance;
    }

    /**
     * Ignores null and listeners already present, compared by identity with each live reference;
     * references queued as collected are removed first so dead entries do not pile up.
     */
    public void addListener(ResourceChangeListener listener)
    {
        if (listener != null)
        {
            synchronized (this) {
                // drop references whose listeners have already been collected
                Reference staleRef;
                while ((staleRef = this.listenerRefQueue.poll()) != null)
                    this.listenerRefs.remove(staleRef);
                Iterator iterator = this.listenerRefs.iterator();
                while (iterator.hasNext())
                {
                    if ((ResourceChangeListener)((WeakReference)iterator.next()).get() == listener)
                        return;
                }
                WeakReference ref = new WeakReference(listener, this.listenerRefQueue);
                this.listenerRefs.add(ref);
            }
        }
    }

    /**
     * Removes only the first reference whose listener is this exact instance; an unregistered
     * listener changes nothing.
     */
    public void removeListener(ResourceChangeListener listener)
    {
        if (listener != null)
        {
            synchronized (this) {
                Iterator iterator = this.listenerRefs.iterator();
                while (iterator.hasNext()) {
                    WeakReference ref = (WeakReference) iterator.next();
                    if ((ResourceChangeListener) ref.get() == listener) {
                        this.listenerRefs.remove(ref);
                        break;
                    }
                }
                return;
            }
        }
    }

    /**
     * Collected listeners are skipped, and each live one gets its own ResourceChangeNotifier
     * posted to the application's main handler, so callbacks run there even when this is called
     * from a worker thread.
     */
    void notifyListeners(int changeType, String starId, String headpic)
    {
        Iterator iterator = this.listenerRefs.iterator();
        while (iterator.hasNext())
        {
            WeakReference ref = (WeakReference)iterator.next();
            ResourceChangeListener listener = (ResourceChangeListener)ref.get();
            if (listener != null)
                FifteenApplication.getInstance().getMainHandler().post(new ResourceChangeNotifier(this, listener, changeType, starId, headpic));
        }
    }

    /**
     * True only when external storage is mounted and its root directory is writable.
     */
    public boolean isSdCardAvailable()
    {
        if ("mounted".equals(Environment.getExternalStorageState()))
            return Environment.getExternalStorageDirectory().canWrite();
        return false;
    }

    private File getCacheFile(String key)
    {
        // The file name is the key's hashCode in hex plus the .data extension, so two keys with
        // equal hash codes share one file.
        String path = this.resourceDir + "/" + Integer.toHexString(key.hashCode()) + "." + "data";
        DeviceInfoUtils.isDebuggable();
        return new File(path);
    }

    /**
     * Uses external storage when it is writable, else an internal app path; mkdirs creates missing
     * parents and reports failure only through its return value, which is ignored.
     */
    private void initResourceDir()
    {
        if (isSdCardAvailable())
            this.resourceDir = (Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.tencent.fifteen/files/resource");
        else
            this.resourceDir = "/data/data/com.tencent.fifteen/files/resource";
        new File(this.resourceDir).mkdirs();
    }

    /**
     * Returns the deserialized object, or null when the file is missing, unreadable or cannot be
     * deserialized; errors are only logged.
     */
    public synchronized Object readCache(String key)
    {
        Object result;
        File file = null;
        FileInputStream fis = null;
        result = null;
        try
        {
            file = getCacheFile(key);
            if ((file.exists()) && (file.canRead()))
            {
                fis = new FileInputStream(file);
                ObjectInputStream ois = new ObjectInputStream(fis);
                result = ois.readObject();
            }
        }
        catch (Exception e)
        {
            Logger.error(TAG, " testRead e=" + e.toString());
        }
        finally
        {
            if (fis != null)
                try
                {
                    fis.close();
                }
                catch (IOException e)
                {
                    Logger.printException(TAG, e);
                }
            // the cache file is removed once it has been read
            if (file != null)
                file.delete();
        }
        return result;
    }

    /**
     * Creates the file if needed and overwrites it with the Java-serialized value; a value that is
     * not Serializable makes the write fail, which is only logged.
     */
    public synchronized void writeCache(String key, Object value)
    {
        File cacheFile = getCacheFile(key);
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        try
        {
            cacheFile.createNewFile();
            if(cacheFile.canWrite())
            {
                fos = new FileOutputStream(cacheFile);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(value);
            }
        }
        catch(Exception e)
        {
            Logger.error(TAG,"failed to save cache info:" + key);
        }
        finally
        {
            if(fos != null)
            {
                try
                {
                    fos.close();
                }
                catch(IOException e)
                {
                    Logger.printException(TAG, e);
                }
            }

            if(oos != null)
            {
                try
                {
                    oos.close();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Called by UnzipRunnable on its worker thread, so the per-item flags set by unzipping are
     * stored for the next start.
     */
    public void saveResourceData()
    {
        onCacheLoaded();
        writeCache("resource_data", this.resourceData);
    }

    public void loadResourceData()
    {
        // readCache deletes the file even after a successful read, so the cache survives only if a
        // later unzip pass calls saveResourceData; when nothing is read, resourceData keeps its
        // current value.
        ResourceData data = (ResourceData)readCache("resource_data");
            if ((data != null) && (data instanceof ResourceData))
        {
            this.resourceData = data;
            Logger.debug(TAG, " readok    obj=" + data.toString());
            onCacheLoaded();
        }
    }

    /**
     * status is not consulted: non-null data is merged, which also starts loading, while null data
     * retries downloads for the data already held, and startLoad does nothing when that is null
     * too.
     */
    @Override
    public void onResourceLoaded(int status, ResourceData data)
    {
        if(data != null)
            mergeData(data);
        else
            startLoad(resourceData);
    }

    /**
     * True when every picture URL of the item maps to a cached file; a null item or one with no
     * picture list counts as ready.
     */
    private boolean isItemReady(ResourceListItem item)
    {
        boolean ret = true;
        if(item != null && item.getPiclist() != null)
        {
            Context context  = FifteenApplication.getInstance().getApplicationContext();
            List piclist = item.getPiclist();
            for(int i=0;i < piclist.size();i++)
            {
                if(!CacheFileUtil.isCached(context,CacheFileUtil.getCachedFilePath(context, (String)piclist.get(i))))
                    return false;
            }
        }
        return ret;
    }

    /**
     * Returns true whenever the data is non-null, even if some unzips fail, because results are
     * kept per item. On success both flags become 1; on failure the loaded flag becomes 0 and the
     * downloaded zip is deleted, so the next startLoad queues it again. Items already marked
     * unzipped are skipped.
     */
    boolean unzipResources(ResourceData resourceData)
    {
        boolean result = false;
        if(resourceData != null)
        {
            ArrayList<ResourceListItem> list = resourceData.getResourceList();
            if(list != null)
            {
                for(int i=0;i<list.size();i++)
                {
                    ResourceListItem listItem = list.get(i);
                    if(listItem.getIsUnziped() == 0)
                    {
                        if(!CountFormatter.isEmptyOrNull(listItem.getZip()))
                        {
                            String downloadPath = CacheFileUtil.getCachedFilePath(FifteenApplication.getInstance().getApplicationContext(),listItem.getZip());
                            if(!CountFormatter.isEmptyOrNull(downloadPath))
                            {
                                // Zips are extracted into the cache directory root, and
                                // isItemReady then checks that each listed picture is cached.
                                String destDir = CacheFileUtil.getCacheDirOrFallback(FifteenApplication.getInstance().getApplicationContext()).getAbsolutePath() + '/';
                                Logger.debug("DayRankResourceController" , " ZipDecoder.Unzip(downloadPath, destDir) reaaaall");
                                if(ZipUtils.unzip(downloadPath,destDir)&&isItemReady(listItem))
                                {
                                    listItem.setIsUnziped(1);
                                    listItem.setIsLoaderd(1);
                                }
                                else
                                {
                                    listItem.setIsLoaderd(0);
                                    Logger.debug("DayRankResourceController", " item.setIsLoaderd(0);");
                                    File file = new File(downloadPath);
                                    if(file != null)
                                        file.delete();
                                }
                            }
                        }
                    }
                }
            }
            result = true;
        }
        return result;
    }

    private void onCacheLoaded()
    {
    }

    /**
     * Unzipping runs off the caller's thread; startLoad calls this when nothing is pending, and
     * DownloadFinishCallback calls it after the last batch.
     */
    final void startUnzipThread()
    {
        new Thread(new UnzipRunnable(this)).start();
    }

    /**
     * Carries per-item state from the old list into the new one, then replaces resourceData and
     * starts loading. A higher version clears the loaded flag so startLoad downloads everything
     * for that item again. Otherwise, if the zip URL equals that of the old item at the same
     * index, the unzipped and loaded flags are copied. Example: old star A at version 2 and new
     * star A at version 3 gives loaded 0. Any exception for an item, such as a star id missing
     * from the old list or an index past its end, is caught, and that item keeps the flags it
     * arrived with.
     */
    private void mergeData(ResourceData resourceData)
    {
        Logger.debug("DayRankResourceController", " mergeData in");
        if(this.resourceData == null)
            this.resourceData = resourceData;
        else
        {
            HashMap<String,Integer> mapData = new HashMap<String, Integer>();
            ArrayList<ResourceListItem> oldData = this.resourceData.getResourceList();
            if(oldData != null)
            {
                for(int i=0;i < oldData.size();i++)
                {
                    ResourceListItem resourceListItem = oldData.get(i);
                    mapData.put(resourceListItem.getStarid(),resourceListItem.getVersion());
                }
            }

            ArrayList<ResourceListItem> newData = resourceData.getResourceList();
            if(newData != null)
            {
                for(int j = 0;j < newData.size();j++)
                {
                    try
                    {
                        ResourceListItem resourceListItem = newData.get(j);
                        if(resourceListItem != null)
                        {
                            if(resourceListItem.getVersion() > mapData.get(resourceListItem.getStarid()))
                                resourceListItem.setIsLoaderd(0);
                            else if(TextUtils.equals(resourceListItem.getZip(),((ResourceListItem) this.resourceData.getResourceList().get(j)).getZip()))
                            {
                                resourceListItem.setIsUnziped(((ResourceListItem) this.resourceData.getResourceList().get(j)).getIsUnziped());
                                resourceListItem.setIsLoaderd(((ResourceListItem) this.resourceData.getResourceList().get(j)).getIsLoaderd());
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            this.resourceData = resourceData;
        }

        startLoad(this.resourceData);
    }

    /**
     * Keeps the first occurrence of each string in the original order, so [a, b, a] gives [a, b];
     * every element must be a String or the cast throws.
     */
    public static List removeDuplicates(List list)
    {
        HashSet hs = new HashSet();
        List noDuplicates = new ArrayList();
        Iterator iter = list.iterator();
        while(iter.hasNext())
        {
            String str = (String)iter.next();
            if(hs.add(str))
                noDuplicates.add(str);
        }
        return noDuplicates;
    }

    /**
     * Builds the download list and marks every item loaded before any download finishes;
     * unzipResources later clears the flag for items whose zip fails. Items already loaded queue
     * only files missing from the cache, while items not loaded queue their zip or all their
     * pictures without checking. The first batch is then sent, or unzipping starts right away when
     * nothing is pending.
     */
    private void startLoad(ResourceData resourceData)
    {
        Logger.debug(TAG, " checkAndStartLoad in");
        Logger.debug("DayRankResourceController" , " checkAndStartLoad in");
        if(resourceData != null)
        {
            ArrayList<ResourceListItem> arrayList = resourceData.getResourceList();
            if(arrayList != null)
            {
                for(int i=0;i<arrayList.size();i++)
                {
                    ResourceListItem resourceListItem = arrayList.get(i);
                    if(resourceListItem.getIsLoaderd() == 1)
                    {
                        if(!CountFormatter.isEmptyOrNull(resourceListItem.getZip()) && zipEnabled)
                        {
                            if(!CacheFileUtil.isCached(FifteenApplication.getInstance().getApplicationContext(),resourceListItem.getZip()))
                                pendingDownloads.add(resourceListItem.getZip());
                        }
                        else
                        {
                            List pics = resourceListItem.getPiclist();
                            if(pics != null)
                            {
                                for(int j=0;j<pics.size();j++)
                                {
                                    if(!CacheFileUtil.isCached(FifteenApplication.getInstance().getApplicationContext(),(String)pics.get(j)))
                                        pendingDownloads.add((String)pics.get(j));
                                }
                            }
                        }
                    }
                    else
                    {
                        if(!CountFormatter.isEmptyOrNull(resourceListItem.getZip()) && zipEnabled)
                            pendingDownloads.add(resourceListItem.getZip());
                        else if(resourceListItem.getPiclist() != null)
                            pendingDownloads.addAll(resourceListItem.getPiclist());
                    }
                    resourceListItem.setIsLoaderd(1);
                }
            }
            // Reassigning gives a new list, which the subList views below are taken from.
            pendingDownloads = removeDuplicates(pendingDownloads);

            // The batch cursor restarts for this round, and DownloadFinishCallback reads these
            // same fields to choose each next batch.
            loadOffset = 0;
            DownloadFinishCallback finishCallback = new DownloadFinishCallback(this);

            try
            {
                currentBatch = pendingDownloads;
                if(currentBatch != null && pendingDownloads.size() > 0)
                {
                    // With batchSize 1 and 3 URLs, the first request is sublist [0,1) and
                    // loadOffset becomes 1. The callback then requests [1,2) and [2,3). After the
                    // third completion the offset of 3 equals the size, so unzipping starts.
                    if(pendingDownloads.size() > batchSize)
                    {
                        currentBatch = pendingDownloads.subList(loadOffset, loadOffset + batchSize);
                        loadOffset+=batchSize;
                    }
                    else
                        loadOffset += pendingDownloads.size();
                    Logger.debug("DayRankResourceController" , " DownLoadUtils.downLoadFiles needDownLoad.size()=" + pendingDownloads.size());
                    CacheFileUtil.downloadFiles(FifteenApplication.getInstance().getApplicationContext(), currentBatch, finishCallback);
                }
                else
                {
                    Logger.debug("DayRankResourceController", " *** unZipDataThread");
                    startUnzipThread();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null until resource data has been read from the cache or loaded.
     */
    public String getWinStarid()
    {
        if(this.resourceData != null)
            return this.resourceData.getWinStarid();
        return null;
    }

    public String getWinHeadpic()
    {
        if(this.resourceData != null)
            return this.resourceData.getWinHeadpic();
        return null;
    }

    /**
     * Ignored when there is no data yet or the star id is null or empty. Otherwise it changes the
     * winner fields in memory only and notifies listeners with change type 0; the change reaches
     * disk only through a later saveResourceData.
     */
    public void updateWinner(String starid,String headpic)
    {
        if(this.resourceData == null)
            return;
        if(CountFormatter.isEmptyOrNull(starid))
            return;
        this.resourceData.setWinStarid(starid);
        this.resourceData.setWinHeadpic(headpic);
        notifyListeners(0, starid,headpic);
    }

    /**
     * Linear search that returns the first non-null item with an equal star id, or null;
     * TextUtils.equals lets a null starId match an item whose id is also null.
     */
    public ResourceListItem findItemByStarid(String starId)
    {
        ResourceListItem res = null;
        if (this.resourceData != null) {
            ArrayList<ResourceListItem> list = this.resourceData.getResourceList();
            if (list != null) {
                for (ResourceListItem i : list) {
                    if ((i != null) && (TextUtils.equals(i.getStarid(), starId))) {
                        res = i;
                        break;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Decodes the cached copy of url from disk on ResourceImageTask's background thread, and
     * returns null when no cached path is found.
     */
    public Bitmap loadBitmap(String url)
    {
        Bitmap bitmap = null;
        String  path = CacheFileUtil.getCachedFilePath(FifteenApplication.getInstance().getApplicationContext(), url);
        if(!CountFormatter.isEmptyOrNull(path))
            bitmap = FileUtil.decodeBitmapFile(path);
        return bitmap;
    }

    /**
     * The ImageView is wrapped weakly so the pending task does not keep it alive.
     */
    public void loadPicture(ImageView imageView, String url, DisplayImageOptions options)
    {
        ResourceImageTask streamTask = new ResourceImageTask(this);
        streamTask.execute(new WeakReference<ImageView>(imageView), url, options);
    }

    /**
     * Called on the main thread; every call made from this code passes change type 0 with the
     * winner's star id and headpic.
     */
    public static abstract interface ResourceChangeListener
    {
        public abstract void onResourceChanged(int changeType, String starId, String headpic);
    }
}
