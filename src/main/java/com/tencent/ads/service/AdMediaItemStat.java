/*
 * Collects AdQuality records for one ad media item identified by vid and oid, plus two stored
 * values, videopt and videott. getPageViewCost and getPageLoadCost sum the shown and load
 * durations across the records. toJsonObject writes the records under "landingStats". Records
 * enter only through addItem, which drops null.
 */
package com.tencent.ads.service;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdMediaItemStat {

    /**
     * Raw list of AdQuality records. addItem keeps nulls out, and every loop below still skips
     * them.
     */
    private ArrayList mAQualities = new ArrayList();
    private String vid;
    private long oid;

    private long videopt;
    private long videott;

    // constructor
    public AdMediaItemStat()
    {
    }

    public AdMediaItemStat(String v, long o)
    {
        vid = v;
        oid = o;
    }

    // getter/setter

    public String getVid()
    {
        return vid;
    }

    public long getOid()
    {
        return oid;
    }

    public void setVid(String v)
    {
        vid = v;
    }

    public void setOid(long o)
    {
        oid = o;
    }

    public void addItem(AdQuality a)
    {
        if (a != null)
        {
            mAQualities.add(a);
        }
    }

    public long getVideopt()
    {
        return videopt;
    }

    public void setVideopt(long videopt)
    {
        this.videopt = videopt;
    }

    public long getVideott()
    {
        return videott;
    }

    public void setVideott(long videott)
    {
        this.videott = videott;
    }

    /**
     * Sum of shown durations across all records, 0 when there are none; e.g. 1200 and 800 give
     * 2000.
     */
    public long getPageViewCost()
    {
        long nRet = 0;
        for (Iterator it = mAQualities.iterator(); it.hasNext();)
        {
            AdQuality item = (AdQuality) it.next();
            if (item != null)
                nRet += item.getShownDuration();

        }

        return nRet;
    }

    /**
     * Same summation over load durations.
     */
    public long getPageLoadCost()
    {
        long nRet = 0;
        for (Iterator it = mAQualities.iterator(); it.hasNext();)
        {
            AdQuality item = (AdQuality) it.next();
            if (item != null)
                nRet += item.getMpLoadDuration();

        }

        return nRet;
    }

    /**
     * Returns null rather than an empty object when there are no records. vid and oid are written
     * only together with a non-empty array.
     */
    public JSONObject toJsonObject() throws JSONException
    {
        JSONArray ja = new JSONArray();
        for (Iterator it = mAQualities.iterator(); it.hasNext();)
        {
            AdQuality item = (AdQuality) it.next();
            if (item != null)
                ja.put(item.toJsonObject());
        }

        {
            JSONObject jo = null;
            if (ja.length() > 0)
            {
                jo = new JSONObject();
                jo.put("vid", vid);
                jo.put("oid", oid);
                jo.put("landingStats", ja);
            }
            return jo;
        }
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // The records are printed through the list's own toString.
        sb.append("vid=" + vid + ",oid=" + oid + "#" + mAQualities);

        return sb.toString();
    }
}
