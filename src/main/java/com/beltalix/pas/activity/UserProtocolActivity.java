/*
 * Shows the user agreement page, served from the configured host at /UserProtocol.htm, in a
 * WebView with JavaScript turned off. Tapping the cancel image closes the screen. onCreate must
 * fetch AppContext before calling initView, because the page URL is built from its host.
 */
package com.beltalix.pas.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;

/**
 * @Function: 用户协议
 */
public class UserProtocolActivity extends BaseActivity {

	private WebView mWebView;
	private ImageView pageCancel;
	private AppContext appContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userprotocol);
		appContext = (AppContext) getApplication();
		initView();
	}
	
	private void initView(){
		pageCancel = (ImageView)findViewById(R.id.bill_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		mWebView = (WebView)findViewById(R.id.webview1);
		mWebView.getSettings ().setJavaScriptEnabled(false);
		String url = appContext.getHttphost() + "/UserProtocol.htm"; 
		mWebView.loadUrl(url);
	}
	
}
