/*
 * Shows one kind of safety document list, picked by the "typename" extra ("safetech" or
 * "saferesp"), and lets the employee submit a receipt once every row has been read. onCreate
 * starts two requests to SafeAction.ashx: GetSafeBookList fills the shared bills list, and
 * GetSafeBookState sets isEduc and the button text. Tapping a row opens its HTML in
 * SafeBookDetailActivity and sends SafeBookRead for that template at the same time. After each
 * response the OK button is rechecked through getOkEnabled, which reads bills and isEduc. A
 * successful receipt sets the matching badge in SafeFragment's static menu list to "0".
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeEducAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.SafeEduc;
import com.beltalix.pas.bean.SafeEducItem;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.fragment.SafeFragment;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

/* 
 * 安全交底/包保责任状
 */
public class SafeBookActivity extends BaseActivity implements PullFreshListView.ListViewPlusListener {

	private PullStickyListView listView;
	private SafeEducAdapter adapter;
	private AppContext mAppContext;
	private Context mContext;
	private ArrayList<SafeEduc> bills;
	private ImageView pageCancel;
	private Button btnOk;
	/**
	 * Holds the success flag from GetSafeBookState; while true, getOkEnabled returns false
	 * whatever the rows say, so the receipt cannot be sent.
	 */
	private boolean isEduc = false;
	/**
	 * Static handle to the live screen; onDestroy clears it only if it still points to this
	 * instance, so a newer instance keeps its reference.
	 */
	public static SafeBookActivity instance = null; 
	public AlertDialog loginProcessDialog; 
	private TextView tvBillTitle;
	private String typename ="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safeeduc_bill);
		mContext = this;
		mAppContext = (AppContext) getApplication();
		instance = this;
		// Every later branch and NodeType parameter depends on this value; any value other than
		// the two known names leaves the title unchanged and sends NodeType "0".
		typename = getIntent().getStringExtra("typename");
		initView();
		loadData();
		getSafeBookState();
	}
	private void initView() {
		pageCancel = ( ImageView ) findViewById(R.id.bill_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		tvBillTitle = ( TextView ) findViewById(R.id.bill_title);
		if(typename.equals("safetech")){
			tvBillTitle.setText("安全技术交底");
		}else if(typename.equals("saferesp")){
			tvBillTitle.setText("包保责任状");
		} 
		
		listView = (PullStickyListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.layout_empty)); 
		bills = new ArrayList<SafeEduc>();
		// Paging is off, so onLoadMore is only reached through the pull listener set next, and it
		// reloads the whole list.
		listView.setLoadEnable(false);
		listView.setListViewPlusListener(this);
		adapter = new SafeEducAdapter(this, bills, typename);
		listView.setAdapter(adapter); 
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row view carries its SafeEducItem as a tag; only items with type 0 open a
				// document, so other rows do nothing on tap.
				SafeEducItem item = (SafeEducItem)view.getTag();   
				if(item.type == 0   ){ 
					Intent  intent = new Intent(mContext,SafeBookDetailActivity.class);
					intent.putExtra("htmlurl", item.getHtmlurl());
					intent.putExtra("typename", typename);
					SafeBookActivity.this.startActivityForResult(intent,11);	
					// The read mark is sent when the detail opens, not when it returns, so a row
					// counts as read even if the user backs out at once.
					getRead(item.getTempletid());
				}
			}
		});  
		
		btnOk = (Button)findViewById(R.id.btn_ok);
		if(typename.equals("safetech")){
			btnOk.setText("阅读并参加交底");
		}else if(typename.equals("saferesp")){
			btnOk.setText("阅读并参加包保");
		} 
		btnOk.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {					
				// Checked again on click so a tap never sends a receipt when the state has changed
				// since the button was enabled.
				if(getOkEnabled()){
					getReceipt(); //提交回执
				}
			}
		});
		// Starts disabled and gray until the list, getSafeBookState or getRead finds every row read.
		btnOk.setEnabled(false);
		btnOk.setBackgroundColor(getResources().getColor(R.color.listitem_gray)); 
	} 
	
 

	private void loadData() {   
		// The old rows are dropped before the request, so the list stays empty until the response
		// arrives or after a failure.
		bills.clear();   
		loginProcessDialog = new SpotsDialog(mContext,"处理中···"); 
		loginProcessDialog.show(); 
		listView.stopLoadMore();
		String url = mAppContext.getHttphost()+"/Android/SafeAction.ashx";
		OkHttpUtils.get()
		.addParams("Method","GetSafeBookList")
		.addParams("EmpID",String.valueOf(mAppContext.getLoginUid()))
		.addParams("NodeType",typename.equals("safetech")?"2":typename.equals("saferesp")?"3":"0") 
		.url(url)
		.build()
		.execute(new StringCallback() {
			public void onError(Request request, Exception e) {
				loginProcessDialog.dismiss(); 
				UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
			}
			public void onResponse(String response) { 
				loginProcessDialog.dismiss();
				// An empty response leaves bills cleared and the button as it was.
				if (!StringUtils.isEmpty(response)) 
				{ 
					List<SafeEduc> list = JsonUtils.parseSafeEduc( response); 
					bills.addAll(list); 
					adapter.notifyDataSetChanged(); 
					// This callback only enables the button; disabling is left to getSafeBookState
					// and getReceipt.
					if(getOkEnabled()){
						btnOk.setEnabled(true);
						btnOk.setBackgroundColor(getResources().getColor(R.color.colorAccent));
					}
				}  
				
			}
		});  
	} 
	public void onLoadMore() {
		// Pulling reloads from scratch instead of appending a page.
		loadData(); 
	}

	@Override
	protected void onDestroy() {
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
	
	/*
	 * 已阅读状态及是否可签名
	 */
	private boolean getOkEnabled(){
		// Returns true only when isEduc is false, the list has at least one row and no row has
		// isread 0. Example: rows with isread 1, 1, 0 give false; an empty list gives false
		// because count stays 0.
		int count=0; 
		boolean isread = true;
		if(isEduc==false){
			for( SafeEduc model:bills){
				count++;
				if(model.getIsread() ==0  ){
					isread = false;
				} 
			}
			if(count>0&& isread)return true;
		}
		return false;
	}
	/*
	 * 获得包保状态
	 */ 
	private void getSafeBookState()
	{
		String url = mAppContext.getHttphost()+"/Android/SafeAction.ashx";
		OkHttpUtils.get()
		.addParams("Method","GetSafeBookState")
		.addParams("EmpID",String.valueOf(mAppContext.getLoginUid()))
		.addParams("NodeType",typename.equals("safetech")?"2":typename.equals("saferesp")?"3":"0") 
		.url(url)
		.build()
		.execute(new StringCallback() {
			public void onError(Request request, Exception e) {
				UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
			}

			public void onResponse(String response) {				
				JsonResult  json = new JsonResult();
				json = JsonUtils.parseJsonResult(response);
				// A success flag here means the receipt state blocks the button, and the server's
				// message replaces the button text in every case.
				isEduc = json.isSuccess();
				btnOk.setText(json.getMessage());
				// Unlike the other callbacks this one sets both states, so it can turn off a
				// button that loadData already enabled.
				if(getOkEnabled()){
					btnOk.setEnabled(true);
					btnOk.setBackgroundColor(getResources().getColor(R.color.colorAccent));
				}else{
					btnOk.setEnabled(false);
					btnOk.setBackgroundColor(getResources().getColor(R.color.listitem_gray));
				}
					
			}
		});
		
	}
	/*
	 * 提交回执
	 */
	private void getReceipt()
	{ 
		loginProcessDialog = new SpotsDialog(mContext,"处理中···");
		loginProcessDialog.show();
		
		String url = mAppContext.getHttphost()+"/Android/SafeAction.ashx";
		OkHttpUtils.get()
		.addParams("Method","SafeBookReceipt")
		.addParams("EmpID",String.valueOf(mAppContext.getLoginUid())) 
		.addParams("NodeType",typename.equals("safetech")?"2":typename.equals("saferesp")?"3":"0") 
		.url(url)
		.build()
		.execute(new StringCallback() {
			public void onError(Request request, Exception e) {
				loginProcessDialog.dismiss(); 
				UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
			}

			public void onResponse(String response) {
				loginProcessDialog.dismiss(); 
				JsonResult  json = new JsonResult();
				json = JsonUtils.parseJsonResult( response);
				// On success the badge for this document kind is set to "0": index 1 of
				// SafeFragment's menu for "safetech", index 2 for "saferesp", each guarded by a
				// size check. Then the button is greyed out. On failure only the server message is
				// shown.
				if(json.isSuccess()){
					if(typename.equals("safetech")){
						if (SafeFragment.safeMenuDataList !=null && SafeFragment.safeMenuDataList.size()>=2) {
							SafeFragment.safeMenuDataList.get(1).setNum("0"); 
							SafeFragment.safeMenuAdapter.notifyDataSetChanged();
						}
					}else if(typename.equals("saferesp")){
						if (SafeFragment.safeMenuDataList !=null && SafeFragment.safeMenuDataList.size()>=3) {
							SafeFragment.safeMenuDataList.get(2).setNum("0"); 
							SafeFragment.safeMenuAdapter.notifyDataSetChanged();
						}
					}					 
					btnOk.setText(json.getMessage());
					btnOk.setEnabled(false);
					btnOk.setBackgroundColor(getResources().getColor(R.color.listitem_gray));
					UIHelper.ToastMessage(mAppContext,json.getMessage());
				}else{ 
					UIHelper.ToastMessage( mAppContext,json.getMessage());
				} 
				
			}
		});
		
	}
	private void getRead(int templetid)
	{
		String url = mAppContext.getHttphost()+"/Android/SafeAction.ashx";
		OkHttpUtils.get()
		.addParams("Method","SafeBookRead")
		.addParams("EmpID",String.valueOf(mAppContext.getLoginUid()))
		.addParams("TempletID",String.valueOf(templetid))
		.url(url)
		.build()
		.execute(new StringCallback() {
			public void onError(Request request, Exception e) {
				UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
			}

			public void onResponse(String response) {				 
				JsonResult  json = new JsonResult();  
				json = JsonUtils.parseJsonResult( response);
				if(json.isSuccess()){	
					// Every row with the same template id is marked read, not just the first one,
					// so the adapter and getOkEnabled see them all as read.
					for(int i=0; i < bills.size();i++){
						if(bills.get(i).getTempletid() == templetid){
							bills.get(i).setIsread(1);
						}
					}
					adapter.notifyDataSetChanged();
					if(getOkEnabled()){
						btnOk.setEnabled(true);
						btnOk.setBackgroundColor(getResources().getColor(R.color.colorAccent));
					}
				}else{
					UIHelper.ToastMessage(mAppContext,json.getMessage());
				}  
			}
		}); 
	}
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		// Only passes the result on; request code 11 from the detail screen gets no extra handling
		// here.
		super.onActivityResult(requestCode, resultCode, intent);
	} 
}
