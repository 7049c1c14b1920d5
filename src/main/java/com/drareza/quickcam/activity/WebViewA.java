/*
 * Shows a single web page whose address and optional title come from the EXTRA_URL and EXTRA_TITLE
 * intent extras. The page is loaded into a CustomWebView that serves as the whole content view.
 */
package com.drareza.quickcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.drareza.quickcam.view.CustomWebView;

public class WebViewA extends BaseA {
    public static final String EXTRA_URL   = "webViewUrl";
    public static final String EXTRA_TITLE = "webViewTitle";
    
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // A missing intent or an empty URL finishes the activity at once. An empty title just
        // keeps the default title.
        if(i != null){
            final String title = i.getStringExtra(EXTRA_TITLE);
            final String url   = i.getStringExtra(EXTRA_URL);
            if(!TextUtils.isEmpty(url)){
                if(!TextUtils.isEmpty(title)){
                    setTitle(title);
                }
                WebView wv = new CustomWebView(this);
                setContentView(wv);
                wv.loadUrl(url);
                return;
            }
        }
        finish();
    }
}
