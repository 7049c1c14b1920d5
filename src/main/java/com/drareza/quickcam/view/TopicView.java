/*
 * A clickable layout that shows one talk topic in its tv_topic child and lets the user pick from a
 * server-fetched list or type their own. The list is static and shared; a constructor requests it
 * only while it is still empty, and TopicListCallback receives the response for onTopicListLoaded.
 * The choice is held either as free text in mInputTopic or as an index in mSelectedPosition, and
 * updateTopicText shows whichever applies. Because mTopicText is found in onLayout, nothing is
 * shown until both layout and the list load have happened.
 */
package com.drareza.quickcam.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drareza.quickcam.R;
import com.drareza.quickcam.ad.PopupDialogListAd;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.util.Utils;

import callback.TopicListCallback;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicView extends RelativeLayout implements View.OnClickListener {
	private static String[] mTopicList;
	private TextView mTopicText;
	private int mSelectedPosition = -1;
	/**
	 * Free text; set to null when it matches a list entry, so the index is used instead.
	 */
	private String mInputTopic;
	private InputMethodManager mImm;

	public static final int TOPIC_NONE = 0;

	public TopicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		mImm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (mTopicList == null || mTopicList.length == 0) {
			JsonAsync async = new JsonAsync();
			async.putInt(1, "site_key");
			async.putInt(3, "pid");
			async.put("lang", Utils.getLanguage2());
			async.request(ApiManager.getInstance().buildUrl(async.getParams(), 1024), new TopicListCallback(this));
		}
	}

	/**
	 * Fills the shared list and resolves any topic that setTopic stored before the list arrived: a
	 * match becomes the index, otherwise the text stays as free input. A non-200 code or a parsing
	 * exception leaves everything unchanged.
	 */
	public static void onTopicListLoaded(TopicView $this, JSONObject json, int responseCode) {
		if (responseCode == 200) {
			try {
				if (json.getInt("result") == 1) {
					JSONArray array = json.getJSONArray("profile_msg_list");
					if (array != null) {
						int size = array.length();
						if (size > 0) {
							mTopicList = new String[size];
							for (int i = 0; i < size; i++) {
								mTopicList[i] = array.getString(i);
							}

							if (!TextUtils.isEmpty($this.mInputTopic)) {
								String topic = $this.mInputTopic;
								int position = -1;
								for (int i = mTopicList.length - 1; i > -1; i--) {
									if (topic.equals(mTopicList[i])) {
										$this.mInputTopic = null;
										position = i;
										break;
									}
								}
								$this.mSelectedPosition = position;
							}

							$this.updateTopicText();
						}
					}
				} else {
					ApiManager.getInstance().showErrorDialog($this.getContext(), json);
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Typed text wins; with the field empty, the checked list row is used, e.g. row 2 gives
	 * position 2. With nothing checked, ListView returns -1, so updateTopicText picks a random
	 * topic.
	 */
	public static void onTopicConfirmed(TopicView $this, EditText et, ListView list, PopupDialog dialog) {
		$this.mInputTopic = et.getText().toString();
		$this.mSelectedPosition = TextUtils.isEmpty($this.mInputTopic) ? list.getCheckedItemPosition() : -1;
		$this.mImm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		dialog.dismiss();
		$this.updateTopicText();
	}

	/**
	 * Before the list loads, the topic is only kept as text for onTopicListLoaded to match later;
	 * after it loads, topic must be non-null.
	 */
	public void setTopic(String topic) {
		mInputTopic = topic;
		if (mTopicList != null) {
			int position = -1;
			for (int i = mTopicList.length - 1; i > -1; i--) {
				if (topic.equals(mTopicList[i])) {
					mInputTopic = null;
					position = i;
					break;
				}
			}
			mSelectedPosition = position;
		}

		updateTopicText();
	}

	/**
	 * Does nothing until both the text view and the list exist. A random topic picked here is
	 * stored in mSelectedPosition, so later calls keep showing the same topic.
	 */
	public final void updateTopicText() {
		if (mTopicText != null && mTopicList != null) {
			TextView textView = mTopicText;
			if (!TextUtils.isEmpty(mInputTopic)) {
				textView.setText(mInputTopic);
			} else {
				// Without a selection a random topic is picked and kept
				if (mSelectedPosition == -1 && mTopicList != null) {
					if (mTopicList.length > 0) {
						mSelectedPosition = new Random().nextInt(mTopicList.length);
					}
				}

				textView.setText(mTopicList[mSelectedPosition]);
			}
		}
	}

	/**
	 * Returns the shown text, so a randomly picked default counts as the topic; it needs onLayout
	 * to have found mTopicText first.
	 */
	public String getTopic() {
		return mTopicText.getText().toString();
	}

	@Override
	public void onClick(View v) {
		if (mTopicList != null) {
			View custom = View.inflate(getContext(), R.layout.layout_topic, null);
			EditText et = (EditText) custom.findViewById(R.id.et);
			ListView list = (ListView) custom.findViewById(R.id.list);
			list.setAdapter(new PopupDialogListAd(getContext(), mTopicList));
			list.setItemChecked(mSelectedPosition, true);
			list.setSelection(mSelectedPosition);
			list.setOnItemClickListener(new TopicItemClickListener(et, list));
			et.setText(mInputTopic);
			PopupDialog dialog = new PopupDialog(getContext());
			dialog.hideTitle();
			dialog.addMiddleView(custom);
			custom.findViewById(R.id.btn_positive).setOnClickListener(new TopicSubmitClickListener(this, et, list, dialog));
			dialog.show();
		}
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			mTopicText = (TextView) findViewById(R.id.tv_topic);
			updateTopicText();
		}
	}
}
