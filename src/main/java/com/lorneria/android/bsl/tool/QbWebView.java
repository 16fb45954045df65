package com.lorneria.android.bsl.tool;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

/**
 * The X5 web view of the web, contract and SKU screens, with scripts and page storage on
 * (the SKU page is a script page that calls back through a JavaScript interface).
 */
public class QbWebView extends WebView {

    public QbWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
    }
}
