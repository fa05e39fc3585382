/*
 * Shows a web page: the content view is a WebView that newWebView builds from the web_url extra,
 * and the title comes from the title extra. newWebView also enables JavaScript on every WebView it
 * builds.
 */
package com.brivivia.sdk.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brivivia.framework.base.BaseActivity;

/**
 * 内置网页：标题栏显示"title"，WebView打开"web_url"
 */
public class GameWebActivity extends BaseActivity {
    public WebView webView;

    @Override
    protected View getContentView() {
        webView = newWebView(this, getIntent().getStringExtra("web_url"));
        return webView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("title"));
    }

    /**
     * 页内的链接在这个WebView里打开；url为空时不加载
     */
    public static WebView newWebView(Context context, String url) {
        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
        return webView;
    }
}
