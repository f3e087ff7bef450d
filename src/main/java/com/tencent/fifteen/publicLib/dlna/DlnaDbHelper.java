/*
 * SQLite helper for the "dlna_db" database, whose single dlna table keeps one row per Wi-Fi and
 * device pair. The constructor opens the database at once. loadDevices reads every row into
 * SavedDevice objects sorted by the wifi column, and DlnaRegistry indexes them. release closes the
 * helper.
 */
package com.tencent.fifteen.publicLib.dlna;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.fifteen.system.FifteenApplication;
import com.tencent.fifteen.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DlnaDbHelper extends SQLiteOpenHelper
{
  /**
   * The order here fixes the cursor indexes used in loadDevices; rowid is SQLite's implicit row
   * key.
   */
  private static final String[] columns = { "rowid", "udn_model", "media", "selected", "wifi", "hls_fail", "friendlyName" };
  private SQLiteDatabase db;

  public DlnaDbHelper()
  {
    super(FifteenApplication.getAppContext(), "dlna_db", null, 1);
    // Opening at once runs onCreate the first time, so the table exists before any query.
    this.db = getReadableDatabase();
  }

  @Override
  public synchronized void onCreate(SQLiteDatabase db)
  {
    try
    {
      // The UNIQUE constraint with ON CONFLICT REPLACE makes a second insert for the same wifi and
      // udn_model pair replace the old row.
      db.execSQL("CREATE TABLE dlna(udn_model VARCHAR,media INTEGER,selected INTEGER,hls_fail INTEGER,wifi VARCHAR,friendlyName VARCHAR,reserved VARCHAR, UNIQUE(wifi,udn_model) ON CONFLICT REPLACE )");
    }
    catch (SQLiteException e)
    {
      Logger.e("DlnaDBHelper", e);
      db.close();
    }
  }

  /**
   * With the schema version fixed at 1, this is never called.
   */
  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
  }

  public synchronized List<SavedDevice> loadDevices()
  {
    ArrayList devices = new ArrayList();
    Cursor cursor = null;
    try
    {
      // Sorted by the wifi column, so devices for the same network come out together.
      cursor = this.db.query("dlna", columns, null, null, null, null, "wifi");
      while (cursor.moveToNext())
      {
        long rowId = cursor.getLong(0);
        String model = cursor.getString(1);
        int media = cursor.getInt(2);
        // The "selected" column is read into the time field of SavedDevice.
        long time = cursor.getLong(3);
        String ssid = cursor.getString(4);
        int hlsFail = cursor.getInt(5);
        String friendlyName = cursor.getString(6);
        devices.add(new SavedDevice(rowId, model, ssid, time, media, hlsFail, friendlyName));
        Logger.d("DlnaDBHelper", String.format("load() ssid=%s udn=%s name=%s time=%d rowid=%d", new Object[] { ssid, model, friendlyName, Long.valueOf(time), Long.valueOf(rowId) }));
      }
    }
    finally
    {
      // The cursor is closed even when the query or a read throws; the exception still reaches the
      // caller.
      if (cursor != null)
        cursor.close();
    }

    return devices;
  }

  /**
   * Closes the helper's database, so the db field must not be used afterwards.
   */
  public synchronized void release()
  {
    close();
  }
}
