/*
 * Handles a view click by kind: it finishes ImageViewerA, checks the terms screen before moving on
 * to JoinA, or forwards the clicked view to a reward dialog or an offer wall layout. The terms
 * case reads the checkboxes under R.id.layout, whose children must line up by index with
 * Define.terms, and starts JoinA only once every required term is ticked.
 */
package com.drareza.quickcam.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.drareza.quickcam.R;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.info.TermsInfo;
import com.drareza.quickcam.view.PopupDialog;
import com.igaworks.adpopcorn.renewal.layout.ApRewardOfferWallLayout;
import com.igaworks.adpopcorn.renewal.layout.custom.ApRewardCustomOfferWallLayout;

import java.util.List;

public final class ViewClickAction implements View.OnClickListener {

	public final int kind;
	public final KeyEvent.Callback target;

	public ViewClickAction(KeyEvent.Callback target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0: {
				Activity activity = (ImageViewerA) target;
				activity.finish();
				return;
			}
			case 1: {
				TermsA2 activity = (TermsA2) target;
				List<TermsInfo> terms = Define.terms;
				boolean optionalChecked = false;
				int missing;
				// find the first required term that is not checked; -1 when all are checked
				check: {
					if (terms != null) {
						ViewGroup group = (ViewGroup) activity.findViewById(R.id.layout);
						int childCount = group.getChildCount();
						for (missing = 0; missing < childCount; missing++) {
							TermsInfo info = Define.terms.get(missing);
							// A term is required when its value is 1. Example: with terms
							// [optional, required] and the second box clear, the popup is titled
							// with the second term's title.
							if (info.required == 1
									&& !((CheckBox) group.getChildAt(missing).findViewById(R.id.cb)).isChecked()) {
								String title = info.title;
								PopupDialog dialog = new PopupDialog(activity);
								dialog.setTitleText(0, title);
								dialog.setMessageRes(R.string.require_terms);
								dialog.setPositiveButton(R.string.ok, null);
								dialog.show();
								// Leaving the labelled block here skips the -1 assignment, so
								// JoinA is not started and the terms screen stays up under the
								// popup.
								break check;
							}
						}
					}
					missing = -1;
				}
				if (missing == -1) {
					Intent intent = new Intent(activity, JoinA.class);
					if (activity.getIntent() != null) {
						// Extras from the intent that opened the terms screen are copied onto the
						// JoinA intent.
						intent.putExtras(activity.getIntent());
					}
					if (Define.terms != null) {
						ViewGroup group = (ViewGroup) activity.findViewById(R.id.layout);
						int childCount = group.getChildCount();
						// state of the first box whose tag is false
						for (int i = 0; i < childCount; i++) {
							CheckBox box = (CheckBox) group.getChildAt(i).findViewById(R.id.cb);
							// Boxes carry a Boolean tag. The first box tagged false sets
							// optionalChecked, which stays false when no such box exists or terms
							// is null.
							if (!(Boolean) box.getTag()) {
								optionalChecked = box.isChecked();
								break;
							}
						}
					}
					// JoinA receives that box state under EXTRA.DATA, and this screen finishes
					// right after starting it.
					intent.putExtra("EXTRA.DATA", optionalChecked);
					activity.startActivity(intent);
					activity.finish();
				}
				return;
			}
			case 2:
				com.igaworks.adpopcorn.renewal.dialog.RewardCardDialog.onOutsideClick((com.igaworks.adpopcorn.renewal.dialog.RewardCardDialog) target, v);
				return;
			case 3:
				com.igaworks.adpopcorn.renewal.dialog.AdDialogs.ConfirmDialog.notifyCheckClickFromOuter((com.igaworks.adpopcorn.renewal.dialog.AdDialogs.ConfirmDialog) target, v);
				return;
			case 4:
				ApRewardOfferWallLayout.handleViewClick((ApRewardOfferWallLayout) target, v);
				return;
			default:
				ApRewardCustomOfferWallLayout.onOptionClickFor((ApRewardCustomOfferWallLayout) target, v);
				return;
		}
	}
}
