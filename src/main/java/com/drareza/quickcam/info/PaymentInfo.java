/*
 * Describes one purchasable product parsed from server JSON: product id, top image, point, price,
 * bonus and bonus percent, each read in its own try so a missing key leaves only that field at 0
 * or null.
 */
package com.drareza.quickcam.info;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentInfo
{
    public String productType;
    /**
     * Not filled by this constructor; it stays null until a caller sets it.
     */
    public String token;
    public String productId;  //unique id
    public String image;
    public int point;
    public int amount;  //price
    public int bonus;
    public int percent;   //bonus
    public int ppiId;

    public PaymentInfo(JSONObject json)
    {
        // Set before parsing and never read from the JSON, so every instance built here has type
        // RUBY.
        productType = "RUBY";

        try {
            productId = json.getString("productId");
        } catch(JSONException e) {}
        try {
            image = json.getString("top_img");
        } catch(JSONException e) {}
        try {
            point = json.getInt("point");
        } catch(JSONException e) {}
        try {
            amount = json.getInt("amount");
        } catch(JSONException e) {}
        try {
            bonus = json.getInt("bonus");
        } catch(JSONException e) {}
        try {
            percent = json.getInt("bonus_percent");
        } catch(JSONException e) {}
        try {
            ppiId = json.getInt("ppi_id");
        } catch(JSONException e) {}
    }
}
