package com.beltalix.pas.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.common.UIHelper;

/*
 * 三级教育--正文（SafeEducActivity传入htmlurl、templetid；已读由列表页上报）
 */
public class SafeEducDetailActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safeeduc_detail);
		AppContext appContext = (AppContext) getApplication();
		findViewById(R.id.bill_cancel).setOnClickListener(UIHelper.finish(this));
		((TextView) findViewById(R.id.bill_title)).setText("三级教育");

		WebView webView = (WebView) findViewById(R.id.webview1);
		webView.getSettings().setJavaScriptEnabled(false);
		// The list passes "" for an item without htmlurl; like SafeBookDetailActivity the first
		// character ("~") is dropped before the path is joined to the host.
		String htmlurl = getIntent().getStringExtra("htmlurl");
		if (htmlurl != null && htmlurl.length() > 1) {
			webView.loadUrl(appContext.getHttphost() + htmlurl.substring(1));
		}
	}
}
