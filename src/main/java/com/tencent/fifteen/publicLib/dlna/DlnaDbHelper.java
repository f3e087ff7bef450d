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
   * loadDevices reads these by index 0 to 6, so the order must match. rowid is SQLite's implicit
   * row id.
   */
  private static final String[] columns = { "rowid", "udn_model", "media", "selected", "wifi", "hls_fail", "friendlyName" };
  private SQLiteDatabase db;

  public DlnaDbHelper()
  {
    super(FifteenApplication.getAppContext(), "dlna_db", null, 1);
    // Construction opens the database, so it does disk I/O.
    this.db = getReadableDatabase();
  }

  @Override
  public synchronized void onCreate(SQLiteDatabase db)
  {
    try
    {
      // UNIQUE(wifi,udn_model) ON CONFLICT REPLACE keeps at most one row per device per network. A
      // repeat insert replaces the old row.
      db.execSQL("CREATE TABLE dlna(udn_model VARCHAR,media INTEGER,selected INTEGER,hls_fail INTEGER,wifi VARCHAR,friendlyName VARCHAR,reserved VARCHAR, UNIQUE(wifi,udn_model) ON CONFLICT REPLACE )");
    }
    catch (SQLiteException localSQLiteException)
    {
      Logger.e("DlnaDBHelper", localSQLiteException);
      db.close();
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase arg1, int arg2, int arg3)
  {
  }

  public synchronized List<SavedDevice> loadDevices()
  {
    ArrayList localArrayList = new ArrayList();
    Cursor localCursor = null;
    try
    {
      // Rows come back ordered by wifi. Column 3, "selected", is loaded as the device time.
      localCursor = this.db.query("dlna", columns, null, null, null, null, "wifi");
      while (localCursor.moveToNext())
      {
        long l1 = localCursor.getLong(0);
        String model = localCursor.getString(1);
        int media = localCursor.getInt(2);
        long time = localCursor.getLong(3);
        String ssid = localCursor.getString(4);
        int hlsFail = localCursor.getInt(5);
        String friendlyName = localCursor.getString(6);
        localArrayList.add(new SavedDevice(l1, model, ssid, time, media, hlsFail, friendlyName));
        Logger.d("DlnaDBHelper", String.format("load() ssid=%s udn=%s name=%s time=%d rowid=%d", new Object[] { ssid, model, friendlyName, Long.valueOf(time), Long.valueOf(l1) }));
      }
    }
    finally
    {
      // The cursor is closed even when a read throws.
      if (localCursor != null)
        localCursor.close();
    }

    return localArrayList;
  }

  public synchronized void release()
  {
    close();
  }
}
