/*
 * Shows the web page whose address arrives in the "data" string extra, with JavaScript on. The
 * plain WebViewClient keeps link taps inside this view instead of handing them to another browser
 * app.
 */
package com.pi.sn.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pi.sn.R;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 网页：打开data中的地址
 */
public class WebViewActivity extends BaseActivity {

	@ViewInject(id = R.id.webview)
	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("data"));
	}
}
