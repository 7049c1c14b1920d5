/*
 * A bottom-anchored dialog for writing or editing a talk post, with a title taken from a
 * server-fetched topic list or typed freely, plus up to three images. bindTalkInfo loads the topic
 * list into a static array shared by every instance, and only then does setupViews build the form
 * and prefill it from the bound TalkInfo. The submit button sends the chosen text to
 * filterTalkText while a progress indicator shows. onSaveResult sets mIsUpdate and dismisses the
 * dialog, and isUpdated reports that flag. The static methods taking $this read and change the
 * dialog's private state from outside the instance.
 */
package com.drareza.quickcam.view;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


import com.drareza.quickcam.BaseApplication;
import com.drareza.quickcam.R;
import com.drareza.quickcam.activity.MultiClickListener;
import com.drareza.quickcam.activity.PermissionA;
import com.drareza.quickcam.activity.TalkResponseListener;
import com.drareza.quickcam.ad.PopupDialogListAd;
import com.drareza.quickcam.config.Define;
import com.drareza.quickcam.fileselector.ImageData;
import com.drareza.quickcam.info.TalkInfo;
import com.drareza.quickcam.network.ApiManager;
import com.drareza.quickcam.network.was.JsonAsync;
import com.drareza.quickcam.util.MultipartManager;
import com.drareza.quickcam.util.Utils;


import org.json.JSONArray;
import org.json.JSONObject;

public class TalkPopupDialog extends Dialog implements View.OnClickListener {
	public static final int RC_CHOOSE_IMAGE = 1097;

	/**
	 * Static, so once any dialog has loaded the list, later dialogs skip the request in
	 * bindTalkInfo.
	 */
	private static String[] mTopicList;
	private String mSelectMessage;
	private CharSequence mInputMessage;
	private TalkInfo mMyTalkInfo;
	private ImageView mSelectedImageView;
	/**
	 * Slots 0, 1 and 2 belong to image views layout1, layout2 and layout3; a slot stays null until
	 * an image is picked for it.
	 */
	private String[] mImagePaths = new String[3];
	/**
	 * -1 means no topic is selected; otherwise it is an index into mTopicList.
	 */
	private int mTopicSelectedPosition = -1;
	private boolean mIsUpdate;
	/**
	 * Index 0 is the inactive button color and index 1 is the active one.
	 */
	private int[] mBtnColors;
	private View mBtn;
	private EditText mEdit;

	public TalkPopupDialog(Context context) {
		super(context, R.style.PopupDialog);

		setContentView(R.layout.p_user);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = LayoutParams.MATCH_PARENT;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.windowAnimations = R.style.PopupAnimation;
		lp.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(lp);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		mBtnColors = new int[] {
			getContext().getResources().getColor(R.color.dark_gray),
			getContext().getResources().getColor(R.color.dark_pink)};
	}

	/**
	 * info may be null for a new post, since setupViews and the submit paths check it; the form is
	 * built only once a non-empty topic list exists.
	 */
	public final void bindTalkInfo(TalkInfo info) {
		mMyTalkInfo = info;
		if (mTopicList == null || mTopicList.length == 0) {
			ApiManager manager = ApiManager.getInstance();
			// With a 200 response and result 1, a non-empty list is stored and the form built;
			// result 1 with an empty list leaves the dialog without a form; any other result shows
			// the server's error dialog; a non-200 code or a parsing exception dismisses.
			JsonAsync.JsonAsyncListener listener = (json, responseCode) -> {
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

									setupViews();
									return;
								}
							}
							return;
						} else {
							ApiManager.getInstance().showErrorDialog(getContext(), json);
							return;
						}
					} catch (Exception ignore) {
					}
				}

				dismiss();
			};
			JsonAsync async = new JsonAsync();
			async.putInt(1, "site_key");
			async.putInt(3, "pid");
			async.put("lang", Utils.getLanguage2());
			async.request(manager.buildUrl(async.getParams(), 1024), listener);
		} else {
			setupViews();
		}
	}

	/**
	 * The form is appended with addContentView, so each call adds another copy; it relies on
	 * mTopicList being non-null when a title is prefilled.
	 */
	public final void setupViews() {
		View v = View.inflate(getContext(), R.layout.layout_regist_talk, null);
		mBtn = v.findViewById(R.id.btn);
		mEdit = (EditText) v.findViewById(R.id.et);
		EditText et = mEdit;
		// Typed text is kept in mInputMessage; the button color follows its length only while no
		// topic is selected, because a selected topic already makes the button active.
		TextWatcher tw = new TextWatcher() {
			@Override
			public final void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public final void onTextChanged(CharSequence s, int start, int before, int count) {
				mInputMessage = s;
				if (TextUtils.isEmpty(mSelectMessage)) {
					mBtn.setBackgroundColor(
							s.length() > 0 ? mBtnColors[1] : mBtnColors[0]);
				}
			}

			@Override
			public final void afterTextChanged(Editable s) { }
		};

		ImageView image1 = (ImageView) v.findViewById(R.id.layout1);
		ImageView image2 = (ImageView) v.findViewById(R.id.layout2);
		ImageView image3 = (ImageView) v.findViewById(R.id.layout3);
		// Same view as mEdit, since both are looked up by R.id.et.
		EditText talkTitle = (EditText) v.findViewById(R.id.et);

		if (mMyTalkInfo != null) {
			if (!TextUtils.isEmpty(mMyTalkInfo.image1Url)) {
				Utils.loadImage(Define.IMAGE_URL_HOST+mMyTalkInfo.image1Url, image1);
			}

			if (!TextUtils.isEmpty(mMyTalkInfo.image2Url)) {
				Utils.loadImage(Define.IMAGE_URL_HOST+mMyTalkInfo.image2Url, image2);
			}

			if (!TextUtils.isEmpty(mMyTalkInfo.image3Url)) {
				Utils.loadImage(Define.IMAGE_URL_HOST+mMyTalkInfo.image3Url, image3);
			}

			if (!TextUtils.isEmpty(mMyTalkInfo.title)) {
				// When the title matches a topic, its index and text become the selection;
				// otherwise the title is treated as typed input below.
				for (int i = mTopicList.length - 1; i > -1; i--) {
					if (mMyTalkInfo.title.equals(mTopicList[i])) {
						mTopicSelectedPosition = i;
						mSelectMessage = mMyTalkInfo.title;
						((TextView) v.findViewById(R.id.tv_topic)).setText(mSelectMessage);
						break;
					}
				}

				// A title that is not one of the topics is shown as free input
				if (mTopicSelectedPosition == -1) {
					mInputMessage = mMyTalkInfo.title;
					talkTitle.setText(mInputMessage);
				}

				// An existing title is already a valid choice, so the button starts active.
				mBtn.setBackgroundColor(mBtnColors[1]);
			}
		}

		// The watcher is added after prefilling, so setting the free-text title above does not
		// pass through it.
		et.addTextChangedListener(tw);
		mBtn.setOnClickListener(this);
		image1.setOnClickListener(this);
		image2.setOnClickListener(this);
		image3.setOnClickListener(this);
		v.findViewById(R.id.layout).setOnClickListener(this);
		v.findViewById(R.id.tv_cancel).setOnClickListener(this);

		addContentView(v, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public final boolean isUpdated() {
		return mIsUpdate;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn: {
			String message;
			if (TextUtils.isEmpty(mInputMessage)) {
				message = mSelectMessage;
			} else {
				message = mInputMessage.toString();
			}

			Utils.showProgress(getContext());
			ApiManager.getInstance().filterTalkText(message, new TalkTitleResponseListener(this, message));
			return;
		}
		case R.id.tv_cancel: {
			dismiss();
			return;
		}
		case R.id.layout: {
			PopupDialog dialog = new PopupDialog(getContext());
			dialog.hideTitle();
			PopupDialogListAd adapter = new PopupDialogListAd(getContext(), mTopicList);
			// The list opens with the current topic checked.
			dialog.setList(adapter, mTopicSelectedPosition, new MultiClickListener(this, 4));
			dialog.setPositiveButton(R.string.select, new TalkPopupButtonListener(this, v));
			dialog.show();
			break;
		}
		case R.id.layout1:
		case R.id.layout2:
		case R.id.layout3: {
			// Remembered so that onImageResult knows which slot and view the returned image
			// belongs to.
			mSelectedImageView = (ImageView) v;
			Activity activity = ((BaseApplication) getContext().getApplicationContext()).getTopActivity();
			// Both camera and storage permission are needed; otherwise they are requested with
			// code 1 and no picker is shown, so the user must tap again after granting.
			if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
					ContextCompat.checkSelfPermission(getContext(), PermissionA.getStoragePermission()) == PackageManager.PERMISSION_GRANTED) {
				TalkImageSelectListener imageSelectListener = new TalkImageSelectListener(this, v);
				PopupDialog imageSelectDialog = new PopupDialog(activity);
				View custom = View.inflate(activity, R.layout.v_image_select, null);
				custom.findViewById(R.id.layout1).setOnClickListener(new PopupImagePickClickListener(imageSelectDialog, activity, imageSelectListener));
				custom.findViewById(R.id.layout2).setOnClickListener(new PopupImageSelectClickListener(imageSelectDialog, activity, imageSelectListener));
				custom.findViewById(R.id.layout3).setOnClickListener(new TalkGenderSelectClickListener(this, imageSelectDialog, activity));
				imageSelectDialog.hideTitle();
				imageSelectDialog.addMiddleView(custom);
				imageSelectDialog.show();
			} else {
				ActivityCompat.requestPermissions(activity, new String[] {Manifest.permission.CAMERA, PermissionA.getStoragePermission()}, 1);
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Takes the image path from the "data" extra and stores it in the slot of the view tapped
	 * last; a null intent or an empty path changes nothing.
	 */
	public final void onImageResult(Intent data) {
		if (data != null) {
			String path = data.getStringExtra("data");
			if (!TextUtils.isEmpty(path)) {
				// Reads mMyTalkInfo.gender; TcTalk always binds a TalkInfo before showing the dialog.
				Utils.loadImageWithGenderPlaceholder(mMyTalkInfo.gender, mSelectedImageView, path);
				
				switch (mSelectedImageView.getId()) {
				case R.id.layout1:
					mImagePaths[0] = path;
					break;
				case R.id.layout2:
					mImagePaths[1] = path;
					break;
				case R.id.layout3:
					mImagePaths[2] = path;
					break;
				default:
					break;
				}
			}
		}
	}

	public final void uploadImages(final String title) {
		new MultipartManager().uploadFiles(mImagePaths, keys -> {
			if (keys != null) {
				Utils.dismissProgress();
				ApiManager.getInstance().writeOrUpdateTalkBoard(mMyTalkInfo == null ? -1 : mMyTalkInfo.tbKey, title, keys, new TalkResponseListener(1, TalkPopupDialog.this, title));
			}
		});
	}

	/**
	 * The slot is chosen from view's id, while the image is drawn into mSelectedImageView.
	 */
	public static void onImageSelected(TalkPopupDialog $this, View view, ImageData data) {
		if (data != null) {
			Utils.loadImage(data.path, $this.mSelectedImageView);

			switch (view.getId()) {
			case R.id.layout1:
				$this.mImagePaths[0] = data.path;
				break;
			case R.id.layout2:
				$this.mImagePaths[1] = data.path;
				break;
			case R.id.layout3:
				$this.mImagePaths[2] = data.path;
				break;
			default:
				break;
			}
		}
	}

	/**
	 * On result 1, the saved post is parsed into a new or existing TalkInfo, its title is set to
	 * the submitted text, and the dialog closes with isUpdated true; a parsing exception is only
	 * printed and the dialog stays open.
	 */
	public static void onSaveResult(TalkPopupDialog $this, String title, JSONObject json) {
		Utils.dismissProgress();
		try {
			if (json.getInt("result") == 1) {
				$this.mIsUpdate = true;

				if ($this.mMyTalkInfo == null) {
					$this.mMyTalkInfo = new TalkInfo(json);
				} else {
					$this.mMyTalkInfo.parseTalkJson(json);
				}

				$this.mMyTalkInfo.title = title;
				$this.dismiss();
			} else {
				ApiManager.getInstance().showErrorDialog($this.getContext(), json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setTopicSelectedPosition(TalkPopupDialog $this, int value) {
		$this.mTopicSelectedPosition = value;
	}

	public static void setInputMessage(TalkPopupDialog $this, CharSequence value) {
		$this.mInputMessage = value;
	}

	public static String getSelectMessage(TalkPopupDialog $this) {
		return $this.mSelectMessage;
	}

	public static int[] getBtnColors(TalkPopupDialog $this) {
		return $this.mBtnColors;
	}
	
	public static View getBtn(TalkPopupDialog $this) {
		return $this.mBtn;
	}

	/**
	 * Selecting a topic clears the typed text, so that onClick sends the topic instead.
	 */
	public static void onTopicSelected(TalkPopupDialog $this, View v, DialogInterface dialog) {
		// With no position checked, nothing is applied.
		if ($this.mTopicSelectedPosition < 0) {
			dialog.dismiss();
			return;
		}
		// mSelectMessage is set before the text is cleared, so the watcher sees a selected topic
		// and leaves the button color alone while it records the empty input.
		$this.mSelectMessage = mTopicList[$this.mTopicSelectedPosition];
		$this.mEdit.setText("");
		$this.mBtn.setBackgroundColor($this.mBtnColors[1]);
		((TextView) v.findViewById(R.id.tv_topic)).setText($this.mSelectMessage);
		dialog.dismiss();
	}

	/**
	 * Writes the post with the given image paths directly, without uploading, using the same
	 * new-or-existing tbKey rule as uploadImages.
	 */
	public static void submitTalk(TalkPopupDialog $this, String title, String[] imagePaths) {
		ApiManager.getInstance().writeOrUpdateTalkBoard($this.mMyTalkInfo == null ? -1 : $this.mMyTalkInfo.tbKey, title, imagePaths, new TalkResponseListener(1, $this, title));
	}
}
