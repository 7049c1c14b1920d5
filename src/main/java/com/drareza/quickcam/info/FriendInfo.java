/*
 * Adds a date to the UserInfo fields, read from reg_dt as a long; a missing or non-numeric value
 * leaves it at 0.
 */
package com.drareza.quickcam.info;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendInfo extends UserInfo
{
    public long date;

    public FriendInfo(JSONObject json)
    {
        super(json);

        try {
            date = json.getLong("reg_dt");
        } catch(JSONException e) {}
    }
}
