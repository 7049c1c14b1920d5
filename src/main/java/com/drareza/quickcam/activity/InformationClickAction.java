/*
 * Handles a view click by kind: it opens a terms page in WebViewA from InformationA, closes a
 * popup and starts image picking for JoinA, or passes an array of views and the clicked view to
 * UsageHistoryA. The extra holds whatever type each case casts it to.
 */
package com.drareza.quickcam.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.fileselector.ImageSelector;
import com.drareza.quickcam.info.TermsInfo;
import com.drareza.quickcam.view.PopupDialog;

public final class InformationClickAction implements View.OnClickListener {
	public final int kind;
	public final BaseA target;
	public final Object extra;

	public InformationClickAction(BaseA target, Object extra, int kind) {
		this.kind = kind;
		this.target = target;
		this.extra = extra;
	}

	@Override
	public final void onClick(View view) {
		switch (kind) {
			case 0: {
				Context context = (InformationA) target;
				TermsInfo info = (TermsInfo) extra;
				Intent intent = new Intent(context, WebViewA.class);
				intent.putExtra("webViewTitle", info.title);
				// The address is Define.IMAGE_URL_HOST followed directly by the terms content, so
				// content must be a path relative to that host.
				intent.putExtra("webViewUrl", Define.IMAGE_URL_HOST + info.content);
				context.startActivity(intent);
				return;
			}
			case 1: {
				JoinA activity = (JoinA) target;
				Dialog dialog = (PopupDialog) extra;
				dialog.dismiss();
				ImageSelector.getInstance().pickImage(activity, activity);
				return;
			}
			default:
				UsageHistoryA.onExchangeOptionClicked((UsageHistoryA) target, (View[]) extra, view);
				return;
		}
	}
}
