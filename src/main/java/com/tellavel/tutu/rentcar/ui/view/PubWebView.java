/*
 * Activity that loads the page given by the launching intent's "param_url" extra into a WebView
 * with JavaScript on, and lets the back key walk the page history before leaving the screen.
 */
package com.tellavel.tutu.rentcar.ui.view;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tellavel.tutu.rentcar.R;
import com.tellavel.tutu.rentcar.ui.activity.BaseActivity;

/**
 * Screen that shows the web page named by the "param_url" extra; links open in the same view.
 */
public class PubWebView extends BaseActivity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pub_web_view);
        enableBack();
        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("param_url");
        // Without the extra the view stays blank rather than loading anything.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history; the activity handles back itself only when
        // there is no earlier page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
