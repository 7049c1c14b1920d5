package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.igaworks.adpopcorn.activity.layout.offerwall.OneStoreOfferwallLayout;
import com.igaworks.adpopcorn.activity.layout.offerwall2.OtherOfferWallLayout;
import com.igaworks.adpopcorn.activity.layout.topbar.TpmnOfferWallLayout;
import com.igaworks.adpopcorn.style.APOfferwallTabInfo;
import com.igaworks.adpopcorn.style.StyleManager;
import com.igaworks.adpopcorn.support.AdPopcornSdk;

/**
 * Hosts the older offerwall layout of the media that is open, as AdpopcornExtension marks it in
 * OFFERWALL_CUSTOM_MEDIA_MODE: TpmnOfferWallLayout for 2 (BerryPopcorn), OtherOfferWallLayout for
 * 3 (LotteMembers) and OneStoreOfferwallLayout otherwise, with the type, tabs, orientation, keys
 * and campaign filter given as extras and the media's style already set in ApStyleManager.
 */
public class ApOfferWallActivity_NT extends Activity {
	private OneStoreOfferwallLayout offerWallLayout;
	private TpmnOfferWallLayout berryPopcornLayout;
	private OtherOfferWallLayout lotteMembersLayout;
	private AdPopcornSdk controller;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = AdPopcornSdk.getInstance(this);
		controller.setActivity(this);
		Intent intent = getIntent();
		boolean landscape = intent.getIntExtra("offerwallOrientation", Configuration.ORIENTATION_PORTRAIT)
				== Configuration.ORIENTATION_LANDSCAPE;
		APOfferwallTabInfo tabInfo = (APOfferwallTabInfo) intent.getSerializableExtra("offerwallTabInfo");
		int type = intent.getIntExtra("offerwallType", 0);
		int mediaMode = StyleManager.getInstance().getInt("OFFERWALL_CUSTOM_MEDIA_MODE");
		if (mediaMode == 2) {
			berryPopcornLayout = new TpmnOfferWallLayout(this);
			berryPopcornLayout.setApOfferWallOrientation(landscape);
			berryPopcornLayout.setTabOfferwallInfo(tabInfo);
			berryPopcornLayout.setOfferwallType(type);
			berryPopcornLayout.setOfferwallActivity(this);
			berryPopcornLayout.initialize();
			setContentView(berryPopcornLayout);
		} else if (mediaMode == 3) {
			lotteMembersLayout = new OtherOfferWallLayout(this);
			lotteMembersLayout.setApOfferWallOrientation(landscape);
			lotteMembersLayout.setTabOfferwallInfo(tabInfo);
			lotteMembersLayout.setOfferwallType(type);
			lotteMembersLayout.setFilterCampaignKeyList(intent.getStringArrayListExtra("offerwallFilterCampaignList"));
			lotteMembersLayout.setOfferwallActivity(this);
			lotteMembersLayout.setCustomViewMode(false);
			lotteMembersLayout.setupOfferwall(false, false);
			setContentView(lotteMembersLayout);
		} else {
			offerWallLayout = new OneStoreOfferwallLayout(this);
			offerWallLayout.setApOfferWallOrientation(landscape);
			offerWallLayout.setTabOfferwallInfo(tabInfo);
			offerWallLayout.setOfferwallType(type);
			offerWallLayout.setFilterCampaignKeyList(intent.getStringArrayListExtra("offerwallFilterCampaignList"));
			offerWallLayout.setOfferwallActivity(this);
			offerWallLayout.setCustomViewMode(false);
			setContentView(offerWallLayout);
			offerWallLayout.initialize(false, false);
			offerWallLayout.initWithKeys(intent.getStringExtra("offerwallAppKey"), intent.getStringExtra("offerwallHashKey"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (berryPopcornLayout != null) {
			berryPopcornLayout.startOfferwall();
		} else if (lotteMembersLayout != null) {
			lotteMembersLayout.showOfferwall(false);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (berryPopcornLayout != null) {
			berryPopcornLayout.handleConfigurationChange(newConfig);
		} else if (lotteMembersLayout != null) {
			lotteMembersLayout.reloadLayout(newConfig);
		} else {
			offerWallLayout.applyConfiguration(newConfig);
		}
	}

	@Override
	public void onBackPressed() {
		if (berryPopcornLayout != null) {
			berryPopcornLayout.closeOfferwall();
		} else if (lotteMembersLayout != null) {
			lotteMembersLayout.closeOfferwall();
		} else {
			offerWallLayout.close();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		controller.setOfferwallShowing(false);
		if (berryPopcornLayout != null) {
			berryPopcornLayout.release();
		} else if (lotteMembersLayout != null) {
			lotteMembersLayout.release();
		} else {
			offerWallLayout.destroy();
		}
	}
}
