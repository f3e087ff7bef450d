/*
 * Persists DeviceWrapper records in one SQLite table unique on (wifi, udn_model), so each device's
 * selection time, media type, HLS failure count and name survive restarts, per network. The
 * constructor opens the database at once. update writes only changed wrappers, inserting those
 * without a row id and updating the rest by rowid. loadAll reads every row back into device-less
 * wrappers sorted by wifi. Both are synchronized on the helper, so they never interleave on the
 * shared handle.
 */
package com.tencent.qqlive.mediaplayer.dlna;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.qqlive.mediaplayer.config.TencentVideo;
import com.tencent.qqlive.mediaplayer.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DlnaDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "dlna_db";
    private static final int DB_VERSION = 1;
    private static final String TABLE_DLNA = "dlna";
    private static final String FIELD_UDN = "udn_model";
    private static final String FIELD_SUPPORT_MEDIA = "media";
    private static final String FIELD_SELECTED_TIME = "selected";
    /**
     * rowid is SQLite's implicit row id: it is not declared in CREATE TABLE, yet it can be
     * selected and used in WHERE.
     */
    private static final String FIELD_ROWID = "rowid";
    private static final String FIELD_WIFI = "wifi";
    private static final String FIELD_HLS_FAILED_TIME = "hls_fail";
    private static final String FIELD_FRIENDLY_NAME = "friendlyName";

    /**
     * This order fixes the column indexes loadAll reads: 0 rowid, 1 udn, 2 media, 3 selected, 4
     * wifi, 5 hls_fail, 6 name.
     */
    private static final String[] FIELDS_ALL = new String[] {FIELD_ROWID, FIELD_UDN, FIELD_SUPPORT_MEDIA,
            FIELD_SELECTED_TIME, FIELD_WIFI, FIELD_HLS_FAILED_TIME, FIELD_FRIENDLY_NAME};

    private SQLiteDatabase db;

    private static final String FILE_NAME = "DlnaDBHelper.java";
    private static final String TAG = "DlnaDBHelper";

    public DlnaDBHelper() {
        super(TencentVideo.getApplicationContext(), DB_NAME, null, DB_VERSION);
        // getReadableDatabase returns a writable database when it can, and update writes through
        // this same handle.
        db = getReadableDatabase();
    }
    public void onCreate(SQLiteDatabase database) {
        try {
            // UNIQUE(wifi, udn_model) ON CONFLICT REPLACE makes an insert for a device already
            // stored on the same network replace the old row, which gets a new rowid; the reserved
            // column is never read or written in this class.
            String sql = "CREATE TABLE " + TABLE_DLNA + "(" +
                    FIELD_UDN + " VARCHAR," +
                    FIELD_SUPPORT_MEDIA + " INTEGER," +
                    FIELD_SELECTED_TIME + " INTEGER," +
                    FIELD_HLS_FAILED_TIME + " INTEGER," +
                    FIELD_WIFI + " VARCHAR," +
                    FIELD_FRIENDLY_NAME + " VARCHAR," +
                    "reserved VARCHAR, " +
                    "UNIQUE(" + FIELD_WIFI + ","+FIELD_UDN + ") ON CONFLICT REPLACE " +
                    ")";

            database.execSQL(sql);
        } catch (SQLiteException e) {
            LogUtil.e(TAG, e);
            database.close();
        }
    }

    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

    }

    public synchronized void update(List devices) {
        // One ContentValues is reused; each pass puts the same six keys, so nothing from an
        // earlier device leaks into the next row.
        ContentValues values = new ContentValues();
        Iterator i = devices.iterator();
        while (i.hasNext()) {
            DeviceWrapper dw = (DeviceWrapper) i.next();
            if (dw.isChanged()) {
                // The flag is cleared before writing, so a failed insert or update is not retried
                // unless the wrapper changes again.
                dw.setUnchanged();
                values.put(FIELD_UDN, dw.udn);
                values.put(FIELD_SUPPORT_MEDIA, dw.getMediaType());
                values.put(FIELD_WIFI, dw.ssid);
                values.put(FIELD_SELECTED_TIME, dw.getSelectedTime());
                values.put(FIELD_HLS_FAILED_TIME, dw.getHlsFailTimes());
                values.put(FIELD_FRIENDLY_NAME, dw.getDeviceFriendlyName());

                // Row id 0 means never stored; the id returned by insert is kept, and setRowId
                // ignores later calls.
                if (dw.getRowId() == 0) {
                    long rowid = db.insert(TABLE_DLNA, null, values);
                    dw.setRowId(rowid);
                    LogUtil.printTag("DlnaDBHelper.java",0,40,"DlnaDBHelper",String.format("Insert(name=%s, udn=%s, time=%d) rowid=%d",
                            dw.getDeviceFriendlyName(), dw.udn, dw.getSelectedTime(), rowid));
                } else {
                    int ret = db.update(TABLE_DLNA, values, FIELD_ROWID + "=" + dw.getRowId(), null);
                    LogUtil.printTag("DlnaDBHelper.java",0,40,"DlnaDBHelper",String.format("Update(name=%s, udn=%s, time=%d, rowid=%d) ret=%d",
                            dw.getDeviceFriendlyName(), dw.udn, dw.getSelectedTime(), dw.getRowId(), ret));
                }
            }
        }
    }

    /**
     * Returns an empty list for an empty table; the cursor is closed in finally even if reading
     * throws.
     */
    public synchronized List loadAll() {
        Cursor cur = null;
        List ret = new ArrayList();
        try {
            //FIELD_WIFI作为分组后，数据按顺序排列
            cur = db.query(TABLE_DLNA, FIELDS_ALL, null, null, null, null, FIELD_WIFI);
            while (cur.moveToNext()) {
                long rowid = cur.getLong(0);
                String udn = cur.getString(1);
                int support = cur.getInt(2);
                long selected = cur.getLong(3);
                String ssid = cur.getString(4);
                int fail = cur.getInt(5);
                String friendlyName = cur.getString(6);
                // Loaded wrappers carry no Device and are unchanged, so update skips them until a
                // setter changes them.
                ret.add(new DeviceWrapper(rowid, udn, ssid, selected, support, fail, friendlyName));
                LogUtil.printTag("DlnaDBHelper.java",0,40,"DlnaDBHelper",String.format("load() ssid=%s udn=%s name=%s time=%d rowid=%d",
                        ssid, udn, friendlyName, selected, rowid));
            }
        } finally {
            if (cur != null) cur.close();
        }
        return ret;
    }
}
