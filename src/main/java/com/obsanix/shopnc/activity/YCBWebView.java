/*
 * Shows a web page inside the app, taking the address from the intent's url extra and falling back
 * to a fixed shop address when none is given. A WebChromeClient drives a progress bar from the
 * page's load progress. JavaScript is enabled before the page is loaded.
 */
package com.obsanix.shopnc.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsanix.shopnc.R;
import com.obsanix.shopnc.SystemBarTintManager;

public class YCBWebView extends BaseActivity {
	private TextView title_back_text;
	private WebView wb;
	private String URL;
	private ProgressBar progress ;

	private SystemBarTintManager mTintManager;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 半透明,与沉浸式状态栏兼容---仅在4.4以上系统生效
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS );
		}

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.webview);
		
		
		
		mTintManager = new SystemBarTintManager(this);
		mTintManager.setStatusBarTintEnabled(true);
		mTintManager.setTintColor(Color.parseColor("#33D2B2"));// 状态栏颜色
		progress = (ProgressBar) findViewById(R.id.progress);
		wb = (WebView) findViewById(R.id.webview);
		URL = getIntent().getStringExtra("url");
		// getStringExtra returns null when the extra is absent, which selects the default address.
		if(URL==null){
			URL = "http://www.shop.example";
		}
		initWebview(URL);
	}

	private void initWebview(String url) {
		title_back_text = (TextView) findViewById(R.id.title_back_text);
		title_back_text.setText("示例商城");
		// A plain WebViewClient keeps link navigation inside this WebView rather than handing it
		// to an external browser.
		wb.setWebViewClient(new WebViewClient());
		
		//进度条
		wb.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar is hidden at 100 and shown again whenever a later load reports less, for
				// example after following a link.
				if (newProgress == 100) {
					progress.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == progress.getVisibility()) {
						progress.setVisibility(View.VISIBLE);
					}
					progress.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});

		WebSettings settings = wb.getSettings();
		settings.setJavaScriptEnabled(true);// 开启js支持

		wb.loadUrl(url);
	}
	
	
}
