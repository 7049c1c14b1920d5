/*
 * Holds one notice parsed from server JSON, with its body wrapped into a complete HTML page ready
 * for rendering.
 */
package com.drareza.quickcam.info;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeInfo {
    public int no;
    public int snKey;
    public String title;
    public String date;
    public String content;

    public NoticeInfo(JSONObject json)
    {
        try {
            no = json.getInt("no");
        } catch(JSONException e) {}
        try {
            snKey = json.getInt("sn_key");
        } catch(JSONException e) {}
        try {
            title = json.getString("sn_title");
        } catch(JSONException e) {}
        try {
            date = json.getString("reg_dt");
        } catch(JSONException e) {}
        try {
            // The stylesheet links are relative, so they resolve against whatever base URL the
            // page is loaded with. If sn_content is missing, getString throws before the
            // assignment and content stays null instead of becoming an empty page.
            content = "<html><head>" +
                            "<link href=\"bootstrap.min.css\" type=\"text/css\" rel=\"stylesheet\"/>" +
                            "<link href=\"summernote-lite.css\" type=\"text/css\" rel=\"stylesheet\"/>" +
                            "</head><body style=\"background-color:#F7F7F7;\"><font color='#444444' size='2'>"
                            + json.getString("sn_content") +
                     "</font></body></html>";
        } catch(JSONException e) {}
    }

}
