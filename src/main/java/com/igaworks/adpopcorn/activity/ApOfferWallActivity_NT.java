package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import com.igaworks.adpopcorn.activity.layout.offerwall.OneStoreOfferwallLayout;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.support.AdPopcornSdk;

/**
 * Hosts the older offerwall layout (OneStoreOfferwallLayout) for the media walls AdpopcornExtension
 * opens (OneStore, custom media 2 and 3), with the type, tabs, orientation, keys and campaign
 * filter given as extras and the media's style already set in ApStyleManager.
 */
public class ApOfferWallActivity_NT extends Activity {
	private OneStoreOfferwallLayout offerWallLayout;
	private AdPopcornSdk controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = AdPopcornSdk.getInstance(this);
		controller.setActivity(this);
		offerWallLayout = new OneStoreOfferwallLayout(this);
		offerWallLayout.setApOfferWallOrientation(getIntent().getIntExtra("offerwallOrientation",
				Configuration.ORIENTATION_PORTRAIT) == Configuration.ORIENTATION_LANDSCAPE);
		offerWallLayout.setTabOfferwallInfo((APOfferwallTabInfo) getIntent().getSerializableExtra("offerwallTabInfo"));
		offerWallLayout.setOfferwallType(getIntent().getIntExtra("offerwallType", 0));
		offerWallLayout.setFilterCampaignKeyList(getIntent().getStringArrayListExtra("offerwallFilterCampaignList"));
		offerWallLayout.setOfferwallActivity(this);
		offerWallLayout.setCustomViewMode(false);
		setContentView(offerWallLayout);
		offerWallLayout.initialize(false, false);
		offerWallLayout.initWithKeys(getIntent().getStringExtra("offerwallAppKey"), getIntent().getStringExtra("offerwallHashKey"));
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		offerWallLayout.applyConfiguration(newConfig);
	}

	@Override
	public void onBackPressed() {
		offerWallLayout.close();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		controller.setOfferwallShowing(false);
		offerWallLayout.destroy();
	}
}
