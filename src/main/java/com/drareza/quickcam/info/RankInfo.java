/*
 * Adds a current and previous rank, read from rank and prev_rank, to the UserInfo fields; a
 * missing key leaves that rank at 0.
 */
package com.drareza.quickcam.info;

import org.json.JSONException;
import org.json.JSONObject;

public class RankInfo extends UserInfo
{
    public int rank;
    public int prevRank;

    public RankInfo(JSONObject jsonObject)
    {
        super(jsonObject);

        try {
            rank = jsonObject.getInt("rank");
        } catch(JSONException e) {}
        try {
            prevRank = jsonObject.getInt("prev_rank");
        } catch(JSONException e) {}
    }
}
