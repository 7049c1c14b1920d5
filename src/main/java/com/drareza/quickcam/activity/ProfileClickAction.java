/*
 * Handles a view click by kind: it closes a popup and starts camera capture for ProfileA, opens a
 * terms page in WebViewA from TermsA2, or passes a string and the clicked view to an offer wall
 * layout's static handler. The target is typed as KeyEvent.Callback so that activities and layouts
 * both fit, and the extra holds each case's data.
 */
package com.drareza.quickcam.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.fileselector.ImageSelector;
import com.drareza.quickcam.info.TermsInfo;
import com.drareza.quickcam.view.PopupDialog;
import com.igaworks.adpopcorn.renewal.layout.ApRewardOfferWallLayout;
import com.igaworks.adpopcorn.renewal.layout.custom.ApRewardCustomOfferWallLayout;

public final class ProfileClickAction implements View.OnClickListener {

	public final int kind;
	public final KeyEvent.Callback target;
	public final Object extra;

	public ProfileClickAction(KeyEvent.Callback target, Object extra, int kind) {
		this.kind = kind;
		this.target = target;
		this.extra = extra;
	}

	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0: {
				ProfileA activity = (ProfileA) target;
				Dialog dialog = (PopupDialog) extra;
				dialog.dismiss();
				ImageSelector.getInstance().captureImage(activity, activity);
				return;
			}
			case 1: {
				Context context = (TermsA2) target;
				TermsInfo info = (TermsInfo) extra;
				Intent intent = new Intent(context, WebViewA.class);
				intent.putExtra("webViewTitle", info.title);
				// The URL is Define.IMAGE_URL_HOST with the terms content appended, and the title
				// goes under webViewTitle.
				intent.putExtra("webViewUrl", Define.IMAGE_URL_HOST + info.content);
				context.startActivity(intent);
				return;
			}
			case 2:
				ApRewardOfferWallLayout.openUrlFromView((ApRewardOfferWallLayout) target, (String) extra, v);
				return;
			default:
				ApRewardCustomOfferWallLayout.openBottomBarLinkFor((ApRewardCustomOfferWallLayout) target, (String) extra, v);
				return;
		}
	}
}
