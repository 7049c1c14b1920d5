/*
 * Turns a popup-campaign JSON response into a list of Campaign objects, leaving out any campaign
 * whose Key the PreferenceStore reports as hidden for today. The top-level object is parsed before
 * the try block, so malformed top-level JSON reaches the caller as a JSONException. Any later
 * failure is printed and gives a null result. A present IsTest flag is copied into the static
 * AdPopcornSdk.isTestMode before Result is checked, so it changes even when Result is false.
 */
package com.igaworks.adpopcorn.campaign.parser;

import android.content.Context;

import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.model.Campaign;
import com.igaworks.adpopcorn.support.AdPopcornSdk;
import com.igaworks.adpopcorn.support.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CampaignPopupParser {
	/**
	 * Returns null when Result is absent or false, when Campaigns is empty, or on any exception
	 * after the top-level parse. Returns an empty list when every campaign is hidden today.
	 */
	public static List<Campaign> parsePopupAds(Context context , String response) throws JSONException{

		JSONObject jsonObj = new JSONObject(response);

		try {

			List<Campaign> list = null;

			boolean result = false;

			if (jsonObj.has("Result")) {
				result = jsonObj.getBoolean("Result");
			}

			if(jsonObj.has("IsTest")){
				AdPopcornSdk.isTestMode = jsonObj.getBoolean("IsTest");
			}

			if(result){
				JSONArray jsonArray = jsonObj.getJSONArray("Campaigns");
				if (jsonArray.length() > 0) {

					JSONArray popupJsonArray = new JSONArray(jsonObj.getString("Campaigns") );

					list = new ArrayList<Campaign>();
					Campaign popupInfo;
					for (int i = 0; i < popupJsonArray.length(); i++) {

						JSONObject jobj = popupJsonArray.getJSONObject(i);

						// A campaign is dropped only when it has a non-null Key that the store
						// marks as hidden today; a campaign without a Key is always kept.
						if (jobj.has("Key") && !jobj.isNull("Key")
								&& PreferenceStore.getInstance().isPopupHiddenToday(context,
									jobj.getString("Key")) == true) {
							AdLogger.log(context,
									"APPopupAdInfoJsonParser",
									"already impressed this popup ad : "
											+ jobj.getString("Key"),
									3);
						}
						else {

							popupInfo = new Campaign();

							if (jobj.has("Key") && !jobj.isNull("Key")) {
								popupInfo.setKey(jobj.getString("Key"));
							}

							if (jobj.has("Auth") && !jobj.isNull("Auth")) {
								popupInfo.setAuth(jobj.getString("Auth"));
							}

							if (jobj.has("PopupTitle")) {
								popupInfo.setTitle(jobj
										.getString("PopupTitle"));
							}

							if (jobj.has("PopupDesc")) {
								popupInfo.setDescription(jobj
										.getString("PopupDesc"));
							}

							if (jobj.has("PopupRewardCondition")) {
								popupInfo.setRewardCondition(jobj
										.getString("PopupRewardCondition"));
							}

							if (jobj.has("PopupPortraitImgURL")) {
								popupInfo.setPortraitImageUrl(jobj
										.getString("PopupPortraitImgURL"));
							}

							if (jobj.has("PopupLandscapeImgURL")) {
								popupInfo.setLandscapeImageUrl(jobj
										.getString("PopupLandscapeImgURL"));
							}

							if (jobj.has("Reward") && !jobj.isNull("Reward")) {
								popupInfo.setRewardText(jobj.getString("Reward"));
							}
							list.add(popupInfo);
						}
					}

				}
			}

			return list;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
