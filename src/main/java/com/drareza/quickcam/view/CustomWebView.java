package com.drareza.quickcam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The in-app page viewer: scripts and DOM storage on, links opened in the same view.
 */
public class CustomWebView extends WebView
{
	@SuppressLint("SetJavaScriptEnabled")
	public CustomWebView(Context context)
	{
		super(context);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		setWebViewClient(new WebViewClient());
	}
}
