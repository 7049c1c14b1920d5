/*
 * Holds one inquiry and its reply as parsed from a server JSON object; each key is read in its own
 * try, so a missing key leaves only that field at 0 or null.
 */
package com.drareza.quickcam.info;

import org.json.JSONException;
import org.json.JSONObject;

public class InquiryInfo {
    public int no;
    public int soKey;   //상담 index
    public int type;
    public String inquiryContent;
    public String inquiryDate;
    public String reply;
    public String replyDate;

    public InquiryInfo(JSONObject json)
    {
        try {
            no = json.getInt("no");
        } catch(JSONException e) {}
        try {
            soKey = json.getInt("so_key");
        } catch(JSONException e) {}
        try {
            // The category comes from so_type; its values are not interpreted here.
            type = json.getInt("so_type");
        } catch(JSONException e) {}
        try {
            inquiryContent = json.getString("so_content");
        } catch(JSONException e) {}
        try {
            inquiryDate = json.getString("reg_dt");
        } catch(JSONException e) {}
        try {
            reply = json.getString("so_reply");
        } catch(JSONException e) {}
        try {
            replyDate = json.getString("reply_dt");
        } catch(JSONException e) {}
    }
}
