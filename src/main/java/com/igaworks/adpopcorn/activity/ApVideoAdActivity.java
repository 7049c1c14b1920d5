package com.igaworks.adpopcorn.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.igaworks.adpopcorn.cores.common.AdLogger;
import com.igaworks.adpopcorn.cores.common.DialogStrings;
import com.igaworks.adpopcorn.cores.common.NetworkUtil;
import com.igaworks.adpopcorn.cores.model.NetResponse;
import com.igaworks.adpopcorn.network.ApNetworkController;
import com.igaworks.adpopcorn.support.AdPopcornSdk;

import org.json.JSONObject;

/**
 * Plays a reward video campaign. Started by AdPopcornSdk.showVideoAd (fromVideoAPI true) and by the
 * offerwall layouts for video campaigns, with the campaign's fields as extras.
 */
public class ApVideoAdActivity extends Activity implements ApNetworkController.NetResponseListener {
	private static final String TAG = "ApVideoAdActivity";

	private String joinAuth;
	private String redirectURL;
	private String videoImpressionURL;
	private String moreClickReportURL;
	private boolean autoRedirect;
	private boolean fromVideoAPI;
	private int skipAllowSeconds;
	private boolean completed;

	private VideoView videoView;
	private TextView closeButton;
	private ApNetworkController networkClient;
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		joinAuth = getIntent().getStringExtra("joinAuth");
		redirectURL = getIntent().getStringExtra("redirectURL");
		videoImpressionURL = getIntent().getStringExtra("videoImpressionURL");
		moreClickReportURL = getIntent().getStringExtra("moreClickReportURL");
		autoRedirect = getIntent().getBooleanExtra("AutoRedirect", false);
		fromVideoAPI = getIntent().getBooleanExtra("fromVideoAPI", false);
		skipAllowSeconds = getIntent().getIntExtra("skipAllowSeconds", 0);
		networkClient = new ApNetworkController(this);
		DialogStrings strings = DialogStrings.getInstance();
		strings.load();

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		videoView = new VideoView(this);
		root.addView(videoView, new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER));

		LinearLayout bar = new LinearLayout(this);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		TextView title = new TextView(this);
		title.setTextColor(Color.WHITE);
		title.setText(getIntent().getStringExtra("campaignName"));
		bar.addView(title, new LinearLayout.LayoutParams(0, -2, 1));
		if (redirectURL != null && redirectURL.length() > 0) {
			TextView moreButton = new TextView(this);
			moreButton.setTextColor(Color.WHITE);
			moreButton.setPadding(20, 20, 20, 20);
			moreButton.setText(strings.secondaryText);
			moreButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					openRedirect();
				}
			});
			bar.addView(moreButton);
		}
		closeButton = new TextView(this);
		closeButton.setTextColor(Color.WHITE);
		closeButton.setPadding(20, 20, 20, 20);
		closeButton.setText(strings.closeText);
		closeButton.setVisibility(skipAllowSeconds > 0 ? View.GONE : View.VISIBLE);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		bar.addView(closeButton);
		root.addView(bar, new FrameLayout.LayoutParams(-1, -2, Gravity.TOP));
		setContentView(root);

		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mediaPlayer) {
				onVideoCompleted();
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
				Toast.makeText(ApVideoAdActivity.this, DialogStrings.getInstance().videoErrorMessage, Toast.LENGTH_LONG).show();
				closeButton.setVisibility(View.VISIBLE);
				return true;
			}
		});
		String videoURL = getIntent().getStringExtra("videoURL");
		if (videoURL != null && videoURL.length() > 0) {
			videoView.setVideoURI(Uri.parse(videoURL));
			videoView.start();
		}
		if (videoImpressionURL != null && videoImpressionURL.length() > 0) {
			networkClient.requestCheck(14, videoImpressionURL, "", this);
		}
		if (skipAllowSeconds > 0) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					closeButton.setVisibility(View.VISIBLE);
				}
			}, skipAllowSeconds * 1000L);
		}
	}

	/** The video played to its end: the reward is asked for with the join auth (action 12). */
	private void onVideoCompleted() {
		if (completed) {
			return;
		}
		completed = true;
		closeButton.setVisibility(View.VISIBLE);
		try {
			JSONObject paramObj = new JSONObject();
			paramObj.put("auth", joinAuth);
			paramObj.put("network", NetworkUtil.getNetworkType(this));
			String url = AdPopcornSdk.isTestMode
					? "https://api-staging.offerwall.example/ap/v1/sdk/video/completerewardvideo"
					: "https://api.offerwall.example/ap/v1/sdk/video/completerewardvideo";
			networkClient.requestWithJson(12, url, paramObj, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (autoRedirect) {
			openRedirect();
		}
	}

	private void openRedirect() {
		if (moreClickReportURL != null && moreClickReportURL.length() > 0) {
			networkClient.requestCheck(14, moreClickReportURL, "", this);
		}
		if (redirectURL != null && redirectURL.length() > 0) {
			try {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(redirectURL)));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onNetResponseListener(int actionId, NetResponse netResponse) {
		if (netResponse != null) {
			AdLogger.log(this, TAG, actionId + " : " + netResponse.getBody(), 3);
		}
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacksAndMessages(null);
		videoView.stopPlayback();
		if (fromVideoAPI) {
			AdPopcornSdk.getInstance(this).notifyVideoAdClosed();
		}
		super.onDestroy();
	}
}
