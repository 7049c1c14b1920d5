package com.igaworks.adpopcorn.campaign.parser;

import com.igaworks.adpopcorn.cores.model.VideoAdDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reads the video ads of the video list (Campaigns) and of the reward video detail (Campaign). */
public class VideoAdParser {
	public static List<VideoAdDetail> parseVideoAds(String response) {
		List<VideoAdDetail> list = new ArrayList<VideoAdDetail>();
		try {
			JSONArray campaigns = new JSONObject(response).optJSONArray("Campaigns");
			for (int i = 0; campaigns != null && i < campaigns.length(); i++) {
				list.add(parseVideoAd(campaigns.getJSONObject(i)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static VideoAdDetail parse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			JSONObject campaign = json.optJSONObject("Campaign");
			return parseVideoAd(campaign != null ? campaign : json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static VideoAdDetail parseVideoAd(JSONObject json) {
		VideoAdDetail videoAdDetail = new VideoAdDetail();
		videoAdDetail.setCampaignKey(json.optString("Key"));
		videoAdDetail.setAuth(json.optString("Auth"));
		videoAdDetail.setAverageRating(json.optDouble("AverageRating", 0));
		videoAdDetail.setLandscapeImageUrl(json.optString("LandscapeImgURL"));
		videoAdDetail.setClickAction(json.optString("ClickAction"));
		videoAdDetail.setCampaignDescription(json.optString("Description"));
		videoAdDetail.setIconImageUrl(json.optString("IconImgURL"));
		videoAdDetail.setCampaignName(json.optString("Title"));
		videoAdDetail.setNumberOfDownloads(json.optString("NumberOfDownloads"));
		videoAdDetail.setRedirectUrl(json.optString("RedirectURL"));
		videoAdDetail.setVideoUrl(json.optString("VideoURL"));
		videoAdDetail.setAdType(json.optInt("ADType"));
		videoAdDetail.setAutoRedirect(json.optBoolean("AutoRedirect"));
		videoAdDetail.setRewardName(json.optString("RewardName"));
		videoAdDetail.setSkipAllowSeconds(json.optInt("SkipAllowSeconds"));
		videoAdDetail.setVideoImpressionUrl(json.optString("VideoImpressionURL"));
		videoAdDetail.setMoreClickReportUrl(json.optString("MoreClickReportURL"));
		videoAdDetail.setPartiTypeCode(json.optInt("PartiTypeCode"));
		videoAdDetail.setCampaignCondition(json.optString("CampaignCondition"));
		return videoAdDetail;
	}
}
