/*
 * Handles a network response by kind: it forwards the JSON to InquiryA, closes NoteA on success,
 * or notifies VideoChattingActivity without passing the response on.
 */
package com.drareza.quickcam.activity;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.OnResponseListener;
import com.drareza.quickcam.util.Utils;

import org.json.JSONObject;

public final class InquiryResponseListener implements OnResponseListener {

	public final int kind;
	public final AppCompatActivity target;

	public InquiryResponseListener(AppCompatActivity target, int kind) {
		this.kind = kind;
		this.target = target;
	}

	@Override
	public final void onResponse(JSONObject json, int type) {
		switch (kind) {
			case 0:
				InquiryA.onInquiryRegistered((InquiryA) target, json);
				return;
			case 1: {
				Activity activity = (NoteA) target;
				Utils.dismissProgress();
				// Progress is dismissed before parsing, so it closes on success, on error and on a
				// parse failure alike. A missing or non-integer result throws, and the catch
				// ignores it, leaving the activity open with no dialog.
				try {
					// result 1 means success
					if (json.getInt("result") == 1) {
						activity.finish();
					} else {
						ApiManager.showErrorDialog(activity, json);
					}
				} catch (Exception e) {
				}
				return;
			}
			default:
				VideoChattingActivity.handleResponse((VideoChattingActivity) target);
				return;
		}
	}
}
