/*
 * Records whether a cached video was found for a vid and definition, storing the result as "Y" or
 * "N", and serializes the three values into a JSON object.
 */
package com.tencent.ads.data;

import org.json.JSONException;
import org.json.JSONObject;

public class CacheHit {
    private String vid;
    private String definition;
    private String hit;

    public CacheHit(String vid, String definition, boolean isHit) {
        this.vid = vid;
        this.definition = definition;
        if (isHit) {
            this.hit = "Y";
        } else {
            this.hit = "N";
        }
    }

    /**
     * A JSONException is printed and swallowed, so the caller gets the object with whatever keys
     * were added before it.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("vid", vid);
            json.put("definition", definition);
            json.put("hit", hit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
}
