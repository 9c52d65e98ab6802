/*
 * Shows the logged-in employee's three-level safety education items and lets them submit a
 * completion receipt once every requirement is met. On start it requests the item list and the
 * employee's education state from the same server endpoint at once, and either response may arrive
 * first. Opening a type 0 item starts its detail page and reports it as read. getOkEnabled decides
 * whether the confirm button is usable, and it is re-run after the list, state and read responses.
 * A successful receipt disables the button and zeroes the count on the first entry of
 * SafeFragment's shared menu list.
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

public class SafeEducActivity extends BaseActivity implements PullFreshListView.ListViewPlusListener {
	private Context mContext;
	/**
	 * This is set in onCreate and cleared in onDestroy when it still points at this instance.
	 */
	public static  SafeEducActivity instance = null;
	private AppContext mAppContext;
	private ImageView pageCancel;
	private TextView tvBillTitle;
	public  AlertDialog loginProcessDialog;
	private SafeEducAdapter adapter;
	private Button btnOk;
	/**
	 * Set from the state response's success flag; while it is true, getOkEnabled returns false
	 * whatever the list holds.
	 */
	private boolean isEduc=false;
	
	private PullStickyListView listView;
	private ArrayList<SafeEduc> bills;
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safeeduc_bill);
		mContext = this;
		mAppContext =  (AppContext) getApplication();
		instance = this;
				
		initView();
		// loadData and getSafeEducState run in parallel. The button is re-checked in the
		// state and read responses, and when the list arrives.
		loadData();
		getSafeEducState();
	}
	 
	private void initView() {
		pageCancel = (ImageView) findViewById(R.id.bill_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		tvBillTitle = (TextView) findViewById(R.id.bill_title);
		tvBillTitle.setText("三级教育");
		
        listView = (PullStickyListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.layout_empty));
        
        
        bills = new ArrayList<SafeEduc>();
        listView.setLoadEnable(false);
        listView.setListViewPlusListener(this);
        adapter = new SafeEducAdapter(this,bills,"safeeduc");
		listView.setAdapter(adapter);
		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row's tag must be a SafeEducItem; only items of type 0 open the detail page.
				SafeEducItem item=(SafeEducItem)view.getTag();
				if(item.type==0){
					Intent intent = new Intent(mContext, SafeEducDetailActivity.class);
					intent.putExtra("htmlurl",item.getHtmlurl()==null?"":item.getHtmlurl());
					intent.putExtra("templetid",item.getTempletid());

					startActivityForResult(intent,11);
					// The read report is sent as soon as the detail page starts, not when it
					// returns; request code 11 gets no handling in onActivityResult.
					getRead(item.getTempletid());
				}
			}
		});
		
		btnOk=(Button)findViewById(R.id.btn_ok);
		btnOk.setText("阅读并参加三级教育");
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Re-checks the rule at click time, so the receipt is sent only if the list is
				// complete, fully read and not yet finished.
				if(getOkEnabled()){
					getReceipt();
					
				}
			}
		});
		// The button starts disabled. Only the list, state and read responses can enable it.
		btnOk.setEnabled(false);
		btnOk.setBackgroundColor(
				getResources().getColor(R.color.listitem_gray));
	}
	
	private void loadData() {
		// Clearing first makes every call, including onLoadMore, replace the list instead of
		// appending to it.
		bills.clear();
			
		loginProcessDialog= new SpotsDialog(mContext,"处理中···");
    	loginProcessDialog.show();
    	
    	listView.stopLoadMore();
		String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
		OkHttpUtils.get().addParams("Method", "GetSafeEducList")
				.addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
				.url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						loginProcessDialog.dismiss();
						// An empty response leaves the list empty and the button unchanged, with
						// no message shown.
						if (!StringUtils.isEmpty(response)) {
							List<SafeEduc> list = JsonUtils.parseSafeEduc(response);
							bills.addAll(list);
							adapter.notifyDataSetChanged();
							// This path can only enable the button; disabling is left to the state
							// and receipt responses.
							if(getOkEnabled()){
								btnOk.setEnabled(true);
								btnOk.setBackgroundColor(
										getResources().getColor(R.color.colorAccent));
							}
						}
					}
				});
	}

	@Override
	public void onLoadMore() {
		loadData();
	}
	
	/**
	 * Returns true only when isEduc is false, the list holds at least one item of each of level 1,
	 * 2 and 3, and no item has isread 0. For example, levels 1, 2 and 3 all read gives true, and
	 * the same list with one unread item gives false. An empty list gives false because no level
	 * is found.
	 */
	private boolean getOkEnabled(){
		boolean flag=false;   //false 确定按钮不可用
		if(!isEduc){
			boolean oneLevel=false;
			boolean twoLevel=false;
			boolean threeLevel=false;
			boolean isread=true;
			for(SafeEduc model:bills){
				if(model.getLevel()==1){
					oneLevel=true;
				}
				if(model.getLevel()==2){
					twoLevel=true;
				}
				if(model.getLevel()==3){
					threeLevel=true;
				}
				if(model.getIsread()==0){
					isread=false;
				}
			}
			
			if(oneLevel&&twoLevel&&threeLevel&&isread){
				flag=true;	
			}
		}
						
		return flag;
	}
	
	private void getSafeEducState(){		
		String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
		
		OkHttpUtils.get().addParams("Method", "GetSafeEducState")
				.addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
				.url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						JsonResult json=new JsonResult();
						json=JsonUtils.parseJsonResult(response);
						isEduc=json.isSuccess();
							
						// The label becomes the server message whether or not the call succeeded,
						// and unlike the other responses this one can also disable the button.
						btnOk.setText(json.getMessage());
						
						if(getOkEnabled()){
							btnOk.setEnabled(true);
							btnOk.setBackgroundColor(
									getResources().getColor(R.color.colorAccent));

						}else{
							btnOk.setEnabled(false);
							btnOk.setBackgroundColor(
									getResources().getColor(R.color.listitem_gray));
						}
					}
				});
	}
	
	
	private void getReceipt(){
		loginProcessDialog= new SpotsDialog(mContext,"处理中···");
    	loginProcessDialog.show();
		String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
		
		OkHttpUtils.get().addParams("Method", "SafeEducReceipt")
				.addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
				.url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						loginProcessDialog.dismiss();
						JsonResult json=new JsonResult();
						json=JsonUtils.parseJsonResult(response);
						if(json.isSuccess()){
														
							 // The size check guards get(0). Only the first entry of the shared
							 // menu list has its num reset, and then the shared adapter is
							 // refreshed.
							 if (SafeFragment.safeMenuDataList != null&&SafeFragment.safeMenuDataList.size()>=1) {
							     	SafeFragment.safeMenuDataList.get(0).setNum("0");
								 	SafeFragment.safeMenuAdapter.notifyDataSetChanged();
							}
							btnOk.setText(json.getMessage());
							
							// After a successful receipt the button stays disabled and shows the
							// server message.
							btnOk.setEnabled(false);
							btnOk.setBackgroundColor(
									getResources().getColor(R.color.listitem_gray));
							UIHelper.ToastMessage(mAppContext, json.getMessage());

						}else{
							UIHelper.ToastMessage(mAppContext, json.getMessage());
						}
						
					}
				});
	}
	
	
	private void getRead(int templetid){
		
		String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
		
		OkHttpUtils.get().addParams("Method", "SafeEducRead")
				.addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
				.addParams("TempletID", String.valueOf(templetid))				
				.url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						JsonResult json=new JsonResult();
						json=JsonUtils.parseJsonResult(response);
						if(json.isSuccess()){
							for(int i=0;i<bills.size();i++){								
								// Marks every entry with this templetid as read, then refreshes
								// and re-checks, so opening the last unread item can enable the
								// button.
								if(bills.get(i).getTempletid()==templetid){
									bills.get(i).setIsread(1);
								}
							}
							adapter.notifyDataSetChanged();
							if(getOkEnabled()){
								btnOk.setEnabled(true);
								btnOk.setBackgroundColor(
										getResources().getColor(R.color.colorAccent));

							}
						
						}else{
							UIHelper.ToastMessage(mAppContext, json.getMessage());
						}
						
					}
				});
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}

	@Override
	protected void onDestroy() {
		// A newer instance may already have replaced the static reference, so an older instance
		// being destroyed must leave it alone.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
