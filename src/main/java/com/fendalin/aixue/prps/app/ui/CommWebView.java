/*
 * Shows a web page whose URL and optional title come from the "loader_url" and "title" extras. A
 * loading overlay is visible while each page loads. Every link is loaded in the same view, and
 * only when the network is connected.
 */
package com.fendalin.aixue.prps.app.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.melrevo.android.common.L;
import co.melrevo.android.common.T;
import co.melrevo.android.ui.base.BaseActivity;

import com.fendalin.aixue.prps.app.R;
import com.fendalin.aixue.prps.app.http.ApiClient;
import com.fendalin.aixue.prps.app.utils.StrUtils;
import com.fendalin.aixue.prps.app.view.ProgressWebView;

@SuppressLint("SetJavaScriptEnabled")
public class CommWebView extends BaseActivity {
	private TextView tv_center_title;
	private ImageView iv_title_back, iv_title_set;
	private ProgressWebView mWebView;
	private LinearLayout load_view;
	private TextView tv_loader;
	private String loader_url;
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_webview_layout);
		// Assumes the launching intent has extras. MainActivity's banner images supply both keys.
		loader_url = getIntent().getExtras().getString("loader_url");
		title = getIntent().getExtras().getString("title");

		initUI();
		initEvent();
	}

	@Override
	public void initUI() {
		iv_title_back = (ImageView) findViewById(R.id.iv_top_left_back);
		iv_title_back.setVisibility(View.VISIBLE);
		iv_title_back.setImageResource(R.drawable.title_top_left_back);
		iv_title_set = (ImageView) findViewById(R.id.iv_top_right_set);
		iv_title_set.setVisibility(View.GONE);
		tv_center_title = (TextView) findViewById(R.id.tv_top_center_text);
		// A default title, replaced below when the "title" extra is not blank.
		tv_center_title.setText(getString(R.string.title_handle_help));

		mWebView = (ProgressWebView) findViewById(R.id.webview);
		load_view = (LinearLayout) findViewById(R.id.loading_view);
		load_view.setVisibility(View.VISIBLE);
		if(StrUtils.notBlank(title))
			tv_center_title.setText(title);
		
		tv_loader = (TextView) findViewById(R.id.textView_loading);
		tv_loader.setText("正在努力加载中...");

		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 设置出现缩放工具
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// When offline at start, nothing loads and the web view and overlay are hidden. The client
		// is still attached below.
		if(ApiClient.isNetworkConnected(CommWebView.this)){
			mWebView.loadUrl(loader_url);
		}else{
			mWebView.setVisibility(View.GONE);
			load_view.setVisibility(View.GONE);
			T.showShort(CommWebView.this, "网络未连接，请检查网络");
		}
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (ApiClient.isNetworkConnected(CommWebView.this)) {
					mWebView.loadUrl(url);
				} else {
					mWebView.setVisibility(View.GONE);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Shown again on each navigation and hidden when the page finishes.
				load_view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				L.e("TAG", "current_url:" + url);
				load_view.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void initEvent() {
		// The back icon only finishes this screen.
		iv_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CommWebView.this.finish();
			}
		});
	}
}
