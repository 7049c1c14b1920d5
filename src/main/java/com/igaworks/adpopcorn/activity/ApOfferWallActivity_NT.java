package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.igaworks.adpopcorn.renewal.layout.ApRewardOfferWallLayout;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.support.AdPopcornSdk;

/**
 * Hosts the offerwall for the media walls AdpopcornExtension opens (OneStore, custom media 2 and 3),
 * with the type, tabs and orientation given as extras and the media's style already set in
 * ApStyleManager. The older layout these walls were written for (activity.layout.offerwall
 * OneStoreOfferwallLayout, which also takes the extras offerwallAppKey, offerwallHashKey and
 * offerwallFilterCampaignList) is not built yet, so the offerwall layout is hosted meanwhile.
 */
public class ApOfferWallActivity_NT extends Activity {
	private ApRewardOfferWallLayout offerWallLayout;
	private AdPopcornSdk controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = AdPopcornSdk.getInstance(this);
		controller.setActivity(this);
		offerWallLayout = new ApRewardOfferWallLayout(this);
		offerWallLayout.setApOfferWallOrientation(getIntent().getIntExtra("offerwallOrientation",
				Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE);
		offerWallLayout.setTabOfferwallInfo((APOfferwallTabInfo) getIntent().getSerializableExtra("offerwallTabInfo"));
		offerWallLayout.setOfferwallType(getIntent().getIntExtra("offerwallType", 0));
		offerWallLayout.setOfferwallActivity(this);
		setContentView(offerWallLayout);
		offerWallLayout.setCustomViewMode(false);
		offerWallLayout.initOfferwallLayout(false, false);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		offerWallLayout.onCustomConfigurationChanged(newConfig);
	}

	@Override
	public void onResume() {
		super.onResume();
		offerWallLayout.resume(false);
	}

	@Override
	public void onPause() {
		super.onPause();
		offerWallLayout.pause();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		controller.notifyOfferWallClosed(null);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		controller.setOfferwallShowing(false);
		offerWallLayout.destroy();
	}
}
