/*
 * Stores report events offline in SQLite: each key/value pair is one row under an integer record
 * id, and a second table holds a single counter used to hand out the next id. Callers get the
 * shared helper from getInstance, which also opens the static writable database. addRecord checks
 * the stored-record limit, reads and advances the counter, then writes all pairs in one
 * transaction. getAllRecord reads the rows back grouped by id, and removeRecord deletes one id's
 * rows. Every public operation is synchronized on the instance and goes through the shared mDb.
 */
package com.tencent.qqlive.mediaplayer.report;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 事件上报日志离线存储 数据库
 * 
 */
public class ReportLogDB extends SQLiteOpenHelper
{
    final private String TAG    = "ReportDB";
    final private boolean debug = false;
    
    /**
     * Both are process-wide. mDb is opened once in getInstance and used by every operation. If it
     * is null, methods either check for that or let the resulting exception reach their catch
     * blocks.
     */
    private static ReportLogDB Instance = null;
    private static SQLiteDatabase mDb  = null;
    
    public static final String DATABASE_NAME = "report_db";
    private static final int DATABASE_VERSION = 1;
    public static final String TAB_REPORT_LOG_NAME = "table_report_log";
    public static final String TAB_REPORT_ID_NAME = "table_report_id";
    public static final String FILED_RECORDID = "recordid";
    public static final String FILED_REPORT_KEY = "key";
    public static final String FILED_REPORT_VALUE = "value";
    
    /**
     * These positions follow the column order in the create statement for the log table.
     * getAllRecord reads with a null projection, so reordering those columns would shift these
     * indexes.
     */
    public static final int COLUMNINDEX_RECORDID = 0;
    public static final int COLUMNINDEX_REPORT_KEY = 1;
    public static final int COLUMNINDEX_REPORT_VALUE = 2;
    
    /**
     * Failure sentinel returned by getRecordNum and getCurrentID. It is kept distinct from -1,
     * which getCurrentID uses to signal an empty counter table.
     */
    private static final int OPERATION_DB_ERROR = -1000;
    
    /**
     * Returns null only when no instance exists yet and context is null; once the instance exists,
     * the context argument is ignored. Synchronization on the class ensures a single helper and a
     * single database handle are created.
     */
    public synchronized static ReportLogDB getInstance(Context context) 
    {
        if(null == Instance)
        {
            if(null == context)
            {
                return null;
            }
            Instance = new ReportLogDB(context);
        }

        if (null == mDb)
        {
            /** Gets the database.  */
            mDb = Instance.getWritableDatabase();
        }
       
        return Instance;
    }
    
    private ReportLogDB(Context context)
    {  
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
       
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        final String sql1="create table " + TAB_REPORT_LOG_NAME + "("+ FILED_RECORDID+" int key,"
                                                                   + FILED_REPORT_KEY+" varchar(255),"
                                                                   + FILED_REPORT_VALUE+" varchar(255))" ;
        final String sql2 = "create table " + TAB_REPORT_ID_NAME + "("+ FILED_RECORDID+" int key)";
        
        // sql tracks which statement is running, so the failure log names the one that threw.
        String sql = sql1;
        
        try
        {
            db.execSQL(sql1);
            sql = sql2;
            db.execSQL(sql2);
            
            LogUtil.printTag("", 83, 40, TAG, "创建数据库表成功，sql = " + sql2);
        }
        catch(SQLiteException ex)
        {
            db.close();
            LogUtil.printTag("", 83, 10, TAG, "创建数据库表失败！sql=" + sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Upgrade and downgrade both drop the two tables and recreate them, so any stored records
        // are lost on a version change.
        if (newVersion != oldVersion)
        {
            // 现在阶段，升级数据库直接删除已有的数据库内容
            db.execSQL("DROP TABLE IF EXISTS " + TAB_REPORT_LOG_NAME + ";");
            db.execSQL("DROP TABLE IF EXISTS " + TAB_REPORT_ID_NAME + ";");
            onCreate(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        if (newVersion != oldVersion)
        {
            db.execSQL("DROP TABLE IF EXISTS " + TAB_REPORT_LOG_NAME + ";");
            db.execSQL("DROP TABLE IF EXISTS " + TAB_REPORT_ID_NAME + ";");
            onCreate(db);
        }
    }
    
    /**
     * 添加一条上报记录，存储到数据库
     */
    synchronized public boolean addRecord(HashMap reportLog)
    {
        if(null == reportLog || reportLog.size() == 0)
        {
            LogUtil.printTag("", 83, 10, TAG, "addRecord reportLog == null!");
            return false;
        }
        
        // The limit applies to distinct record ids, not rows. An add is refused only when the
        // count is already greater than report_db_max_store_num, so at a count equal to the limit
        // one more record is still accepted.
        final int recordNum = getRecordNum();
        if(OPERATION_DB_ERROR == recordNum)
        {
            LogUtil.printTag("", 83, 10, TAG, "[addRecord] operation error");
            return false;
        }
        
        LogUtil.printTag("", 83, 40, TAG, "[addRecord] recordNum = " + recordNum);
        if(recordNum > MediaPlayerConfig.PlayerConfig.report_db_max_store_num)
        {
            LogUtil.printTag("", 83, 10, TAG, "[addRecord] recordNum = " + recordNum + " > " + MediaPlayerConfig.PlayerConfig.report_db_max_store_num);
            return false;
        }
        
        // Trace: on an empty counter table, getCurrentID inserts a row holding 0 and returns -1,
        // so curID becomes 0. increaseRecordID(-1) then matches no row, and this record is stored
        // under id 0. On the next call getCurrentID reads 0, curID becomes 1, and the counter row
        // is updated from 0 to 1.
        int curID = getCurrentID();
        if(OPERATION_DB_ERROR == curID)
        {
            return false;
        }
        curID++;
        
        /*
         * 每增加一条记录，增加recordID 
         */
        boolean ret = increaseRecordID(curID - 1);
        if(!ret)
        {
            return false;
        }
        
        try 
        {
            if (null != mDb) {
                mDb.beginTransaction();

                String key,value;
                // Each entry becomes its own row sharing curID. Entries with a null key or value
                // are skipped, so a map holding only such entries still returns true with nothing
                // stored. A non-String key or value throws, is caught below, and the method
                // returns false.
                for (Map.Entry<String, String> entry : ((Set<Map.Entry<String,String>>)reportLog.entrySet())) 
                {
                    key = entry.getKey();
                    value = (String)entry.getValue();
                    if(null == key || null == value)
                    {
                        continue;
                    }
                    
                    ContentValues newRow = new ContentValues();
                    newRow.put(FILED_RECORDID, curID);  		 
                    newRow.put(FILED_REPORT_KEY, key); 
                    newRow.put(FILED_REPORT_VALUE, value); 
                    if (null != newRow)
                    {
                        mDb.insert(TAB_REPORT_LOG_NAME, null, newRow);
                        LogUtil.printTag("", 83, 40, TAG, "插入记录成功,id="+curID+",key = " + key + ",value="+value);
                    }
                }

                // Without this mark, endTransaction in the finally block rolls back every insert
                // made for this record.
                mDb.setTransactionSuccessful();
            }
        } catch (Throwable e) 
        {
            LogUtil.printTag("", 83, 10, TAG, "addRecord insert失败！！！！！！！！！！！！");
            return false;
        } finally 
        {
            if (null != mDb) {
                try 
                {
                    // Runs on both the success and failure paths. A failure here is only logged,
                    // so the method can still return true.
                    mDb.endTransaction();
                } catch (Throwable ta) 
                {
                    LogUtil.printTag("", 83, 10, TAG, "mDb.endTransaction() throws error" + ta.toString());
                }
            }
        }
        return true;
    }
    
    /**
     * 删除一条上报记录
     * @param recordID 
     */
    public synchronized boolean  removeRecord(int recordID)
    {
        boolean ret = false;
        try 
        {
            if (null != mDb)
            {
                String[] args = new String[1];
                args[0] = String.valueOf(recordID);
                // Deletes every key/value row stored under this id, which removes the whole
                // report. Returns true even when no row matched or mDb is null.
                mDb.delete(TAB_REPORT_LOG_NAME, FILED_RECORDID + "=?", args);
                LogUtil.printTag("", 83, 40, TAG, "删除记录成功,id="+recordID);
            }
            ret = true;
        } catch (SQLiteException ex) 
        {
            LogUtil.printTag("", 83, 10, TAG, "removeRecord 获取数据库表失败！");
            ret = false;
        }
      
        return ret;
    }
    
    /**
     * 获取数据库中所有的上报记录
     * @return 所有的上报记录
     */
    public synchronized HashMap getAllRecord()
    {
        HashMap mapAll = null;
        Cursor c = null;
        try
        {
            /*
             * 初始化数据
             * 
             */
            mapAll = new HashMap();
            // A null mDb or a failed query is caught below and the empty map is returned, so
            // callers cannot tell a failure apart from having no records.
            c = mDb.query(TAB_REPORT_LOG_NAME,
                    null, null, null, null, null, null, null);

            c.moveToFirst();
           
            String key,value;
            int recordID = -1;
            
            while (!c.isAfterLast()) {
                                  
                recordID = c.getInt(COLUMNINDEX_RECORDID);
                key = c.getString(COLUMNINDEX_REPORT_KEY);
                value = c.getString(COLUMNINDEX_REPORT_VALUE);
                // Rows are grouped by id: rows (3,"a","1") and (3,"b","2") give {3={a=1, b=2}}. If
                // a key repeats under one id, the last value read is kept.
                HashMap reportLog = (HashMap)mapAll.get(recordID);
                
                if(null == reportLog)
                {
                    reportLog = new HashMap();
                }
                reportLog.put(key, value);
                LogUtil.printTag("", 83, 40, "ReportDB", "getAllRecord,id="+recordID+",key="+key+",value="+value);
                
                mapAll.put(recordID,     
                        reportLog);

                
                c.moveToNext();
            }
            return mapAll;
        }
        catch(Throwable ta)
        {
            LogUtil.printTag("", 83, 10, "ReportDB", "getAllRecord数据库操作失败！！！！！！！！！！！！");
            LogUtil.printTag("", 83, 10, "ReportDB", ta.toString());
            return mapAll;
        }finally
        {
            if(null != c)
            {
                c.close();
            }
        }
    }
    
    
    /**
     * 获取当前的数据库ID
     */
    private synchronized int getCurrentID()
    {
        int ret = -1;
        boolean bOp = true;
        
        /*
         * 1、数据库无任何记录，则该表也无任何记录，那么应该先插入一条recordID为0的记录
         * 
         */
        Cursor c = null;
        try
        {
            c = mDb.query(TAB_REPORT_ID_NAME,
                    null, null, null, null, null, null, null);
            c.moveToFirst();
           
            int recordID = -1;    
            // The counter table normally holds one row; if several rows exist, the value of the
            // last row read is returned.
            while (!c.isAfterLast()) 
            {
                recordID = c.getInt(0);
                ret = recordID;
                LogUtil.printTag("", 83, 40, TAG, "getCurrentID=" + recordID);
                c.moveToNext();
            }
        }
        catch(Throwable ta)
        {
            LogUtil.printTag("", 83, 10, TAG, "getCurrentID数据库操作失败！！！！！！！！！！！！");
            LogUtil.printTag("", 83, 10, TAG, ta.toString());
            bOp = false;
        }finally
        {
            if(null != c)
            {
                c.close();
            }
        }
        
        // If the read failed, the sentinel is returned. If the table was empty, it is seeded with
        // 0 but -1 is still returned, and addRecord increments that to 0, which is why the first
        // record id is 0. A failed seed insert is only logged.
        if(!bOp)
        {
            ret = OPERATION_DB_ERROR;
        }
        else if(-1 == ret)
        {
            try 
            {
                ContentValues newRow = new ContentValues();
                newRow.put(FILED_RECORDID, 0);  
                
                if (null != newRow)
                {
                    mDb.insert(TAB_REPORT_ID_NAME, null, newRow);
                }
            
            } catch (SQLiteException ex) 
            {
                LogUtil.printTag("", 83, 10, TAG, "getCurrentID插入首条数据失败");
                LogUtil.printTag("", 83, 10, TAG, ex.toString());
            }
        }
        
        return ret;
    }
    
    /**
     * 将记录ID的值增加1  注意，由于只需存储一条记录，故此处为update而不是insert
     */
    private synchronized boolean  increaseRecordID(int curID)
    {
        boolean ret = true;
        try 
        {
            if (null != mDb)
            {
                ContentValues attr = new ContentValues();
                // Rewrites the row whose value equals curID to curID+1. If no row matches, nothing
                // changes and true is still returned.
                attr.put(FILED_RECORDID, curID + 1);
                                
                if (null != attr)
                {
                    mDb.update(TAB_REPORT_ID_NAME, attr, FILED_RECORDID + "=?", new String[] { String.valueOf(curID) });
                }          
            }
        } catch (Throwable ta)
        {
            LogUtil.printTag("", 83, 10, TAG, "increaseRecordID failed. " + ta.toString());
            ret = false;
        }
      
        return ret;
    }
    
    /**
     * 获得数据库中存储的上报记录条数
     */
    private synchronized int getRecordNum()
    {
        int ret = OPERATION_DB_ERROR;
        
        Cursor c = null;
        try 
        {
            // Counts distinct record ids, so one report of five pairs counts as one. Any failure,
            // including a null mDb, yields OPERATION_DB_ERROR.
            c = mDb.rawQuery("select count(distinct("+FILED_RECORDID+")) from "+TAB_REPORT_LOG_NAME, null);
            c.moveToFirst();
            
            int count = c.getInt(0);
            return count;
        } 
        catch (Throwable ta)
        {
            LogUtil.printTag("", 83, 10, TAG, "getRecordNum failed. " + ta.toString());
        }
        finally
        {
            if(null != c)
            {
                c.close();
            }
        }
        
        return ret;
    }
}
