package com.igaworks.adpopcorn.activity.view;

import android.content.Context;
import android.webkit.WebView;

/** The web view the campaign pages are shown in. */
public class APWebView extends WebView {
    public APWebView(Context context) {
        super(context);
    }
}
