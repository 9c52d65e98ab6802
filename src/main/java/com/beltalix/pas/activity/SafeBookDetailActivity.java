/*
 * Shows the body of one safety document in a WebView, with a title picked from the "typename"
 * extra ("safetech", "saferesp" or "inspectreport"). The page address is built from the
 * application's host and the "htmlurl" extra.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeEduc;

import java.util.ArrayList;

/* 
 * 安全交底/包保--正本
 */
public class SafeBookDetailActivity extends BaseActivity   {
	private WebView mWebView;
	private Context mContext; 
	private ImageView pageCancel;
	private ArrayList<SafeEduc> bills;
	private AppContext mAppContext;
	public AlertDialog loginProcessDialog; 
	private String htmlurl;
    private AppContext appContext;
    private TextView tvBillTitle;
	private String typename ="";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mAppContext = (AppContext) getApplication();
		setContentView(R.layout.activity_safeeduc_detail);
		htmlurl = getIntent().getStringExtra("htmlurl");
		typename =   getIntent().getStringExtra("typename");
        appContext = (AppContext) getApplication();
		initView();  
	}

	private void initView(){
		pageCancel = ( ImageView ) findViewById(R.id.bill_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				finish();
			}
		});
		
		tvBillTitle = ( TextView ) findViewById(R.id.bill_title);
		if(typename.equals("safetech")){
			tvBillTitle.setText("安全技术交底正本");
		}else if(typename.equals("saferesp")){
			tvBillTitle.setText("包保责任状正本");
		}else if(typename.equals("inspectreport")){
			tvBillTitle.setText("专项检查报告");
		} 
		
		mWebView = ( WebView ) findViewById(R.id.webview1); 
		// JavaScript is turned off, so the page is shown as static HTML.
		mWebView.getSettings().setJavaScriptEnabled(false);
        // The first character of htmlurl is dropped before it is appended to the host, so
        // "/doc.html" becomes "doc.html" right after the host string; an empty htmlurl would make
        // substring(1) throw.
        String url = appContext.getHttphost() + htmlurl.substring(1);
        mWebView.loadUrl(url);  
		
	} 

 

}
