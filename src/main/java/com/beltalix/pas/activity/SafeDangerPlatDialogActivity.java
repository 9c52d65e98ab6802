/*
 * Shows the safety-hazard platform as a dialog-styled grid of four tiles: discovery, rectification
 * notices, re-inspection and statistics. The tile list is static, filled once and reused by later
 * instances; a new adapter over it is made on each creation and kept in a static field. A tile tap
 * opens its screen and finishes this one; the statistics tile first asks the server for
 * permission. GetSafeMessages sets the badge counts on tiles 1 and 2, and results from request
 * codes 11 to 13 with result code 1 fetch them again. A touch that the grid does not use closes
 * the screen with result 1.
 */
package com.beltalix.pas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.IndexDataAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.MenuEntity;
import com.beltalix.pas.bean.Msg;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.LineGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/* 安全隐患平台 */
 public class SafeDangerPlatDialogActivity extends BaseActivity{  
    private LineGridView mGridView;
    private AppContext mAppContext;
    private Context mContext; 
    /**
     * Static so other screens can refresh the badges; onDestroy nulls it only if this grid still
     * uses it, so a newer instance keeps its adapter.
     */
    public   static IndexDataAdapter MenuAdapter;
    /**
     * Static and filled only when empty, so the order is fixed: 0 discovery, 1 safeform, 2
     * safereform, 3 safestatis. getSafeMessages and the badges rely on indexes 1 and 2.
     */
    public   static List<MenuEntity> MenuDataList = new ArrayList<MenuEntity>();
    private int empid; 
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.activity_safe_dangerplat_dialog);
		mAppContext = (AppContext) getApplication();
		mContext = this;
		initView(); 
		initMenu(); 
		getSafeMessages();
	}
	


	private void initView(){ 
   	 	mGridView = (LineGridView) findViewById(R.id.gv_lanuch_dangerplat);
        mGridView.setFocusable(false);
    	mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            { 
        	   	// Taps are ignored until MainActivity.model is set and has a positive empid.
        	   	if(MainActivity.model!=null &&MainActivity.model.getEmpid() >0){
        	   		Bundle bun = new Bundle();
        	   		String strtitle = MenuDataList.get(position).getTitle();
        	   		String strId = MenuDataList.get(position).getId();
        	   		Boolean disable = MenuDataList.get(position).isDisable();   
        	   		// Screens are routed by the tile id, not by position, and each branch uses its
        	   		// own request code (11, 12, 13) before finishing.
        	   		if(strId.equals("discovery")){
        	   			/* 安全发现*/
        				Intent  intent = new Intent(mContext,SafeFormEditActivity.class);
        				SafeDangerPlatDialogActivity.this.startActivityForResult(intent,11); 
        				finish();
        			}else
        			if(strId.equals("safeform")){
        	   			/* 安全隐患整改通知单,获取列表 */
        				Intent  intent = new Intent(mContext,SafeFormActivity.class);
        				SafeDangerPlatDialogActivity.this.startActivityForResult(intent,12); 
        				finish();
        			}else
        			if(strId.equals("safereform")){
        	   			/* 复查 */
        				Intent  intent = new Intent(mContext,SafeReFormActivity.class);
        				SafeDangerPlatDialogActivity.this.startActivityForResult(intent,13); 
        				finish();
        			}else
        			if(strId.equals("safestatis")){
        	   			/* 统计权限 */
        				GetPermission("GetSafeStatisticsPermission" ,SafeFormStatisticsActivity.class,position);
        			}
        	   	} 
            }
        });
    } 
    /*
     * 初始化功能
     */
    private void initMenu(){
     	// The list is built only once per process because it is static; badge counts carried over
     	// from an earlier instance stay until getSafeMessages updates them.
     	if(MenuDataList.size() == 0){
    		MenuEntity MenuEntity = new MenuEntity();
    		MenuEntity.setIco("app_discovery_ico");
    		MenuEntity.setId("discovery");
    		MenuEntity.setTitle("发现");
    		MenuEntity.setNum("0");
    		MenuDataList.add(MenuEntity);
    		MenuEntity = new MenuEntity();
    		MenuEntity.setIco("app_modifypaper_ico");
    		MenuEntity.setId("safeform");
    		MenuEntity.setTitle("整改通知");
    		MenuEntity.setNum("0");
    		MenuDataList.add(MenuEntity);
    		MenuEntity = new MenuEntity();
    		MenuEntity.setIco("app_review_ico");
    		MenuEntity.setId("safereform");
    		MenuEntity.setTitle("复查");
    		MenuEntity.setNum("0");
    		MenuDataList.add(MenuEntity);
    		MenuEntity = new MenuEntity();
    		MenuEntity.setIco("app_chart_ico");
    		MenuEntity.setId("safestatis");
    		MenuEntity.setTitle("统计");
    		MenuEntity.setNum("0");
    		MenuDataList.add(MenuEntity);
    	} 
    	// A fresh adapter is made over the same shared list each time, replacing whatever another
    	// instance stored.
    	MenuAdapter = new IndexDataAdapter(this,MenuDataList);
        mGridView.setAdapter(MenuAdapter);
    } 
    /*
     * 是否允许进入
     */
    private void GetPermission( final String methodname,final Class c , final int position)
    { 

    	// The tile is disabled while the request runs and enabled again in both callbacks.
    	// Setting the adapter again redraws the grid.
    	MenuDataList.get(position).setDisable( true );
    	mGridView.setAdapter(MenuAdapter);
		// The server answers the given method name for this employee; success opens class c with
		// request code 20 and finishes this screen, and failure shows the server message.
		String url = mAppContext.getHttphost()+"/Android/SafeAction.ashx";
		OkHttpUtils.get()
		.addParams("Method",methodname)
		.addParams("EmpID",String.valueOf(mAppContext.getLoginUid())) 
		.url(url)
		.build()
		.execute(new StringCallback() {
			public void onError(Request request, Exception e) {
				UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。"); 
		    	// The tile is enabled again on error too, otherwise it would stay disabled.
		    	MenuDataList.get(position).setDisable( false );
		    	mGridView.setAdapter(MenuAdapter);
			}

			public void onResponse(String response) {
				MenuDataList.get(position).setDisable( false );
		    	mGridView.setAdapter(MenuAdapter);
				JsonResult  json = new JsonResult(); 
				json = JsonUtils.parseJsonResult( response);
				if(json.isSuccess()){
					Intent  intent = new Intent(SafeDangerPlatDialogActivity.this, c);
					SafeDangerPlatDialogActivity.this.startActivityForResult(intent,20); 
					finish();
				}else{
					UIHelper.ToastMessage(mAppContext,json.getMessage());
				}
			}
		}); 
    }
	public void getSafeMessages()
	{
		 
		String url = mAppContext.getHttphost()+"/Android/SafeAction.ashx";
		OkHttpUtils.get()
		.addParams("Method","GetSafeMessages")
		.addParams("EmpID",String.valueOf(mAppContext.getLoginUid())) 
		.url(url)
		.build()
		.execute(new StringCallback() {
			// Errors are ignored; the badges keep their last values.
			public void onError(Request request, Exception e) {  
			}
			public void onResponse(String response) { 
				Msg msg ;
				if (!StringUtils.isEmpty(response)) 
				{ 
					List<Msg> List = new ArrayList<Msg>(); 
					List =   JsonUtils.parseMsg( response); 
					// Only the first Msg is used: formcount goes to the notice tile (index 1) and
					// applycount to the re-inspection tile (index 2). An empty list leaves both
					// badges alone.
					if(List.size()>0){
						msg = (Msg)List.get(0);
				    	
				    	MenuDataList.get(1).setNum(String.valueOf(msg.getFormcount()));
				    	MenuDataList.get(2).setNum(String.valueOf(msg.getApplycount()));
				    	// The static adapter may already be null if the screen was destroyed
				    	// before the response arrived.
				    	if (MenuAdapter != null) {
				    		MenuAdapter.notifyDataSetChanged();
				    	}
					}
				} 
			}
		});
	}
    
   
    @Override
    public boolean onTouchEvent(MotionEvent event) { 
            Intent intent = new Intent();
            setResult(1, intent); 
            finish(); 
        return true;
    }  
	@Override
	protected void onDestroy() {
		// Clears the static adapter only when it belongs to this grid.
		if (MenuAdapter == mGridView.getAdapter()) {
			MenuAdapter = null;
		}
		super.onDestroy();
	}
	@Override
	protected void onActivityResult(  int requestCode,int resultCode,  Intent data)  { 
		super.onActivityResult(requestCode,resultCode,data);  
		// Only codes 11 to 13 with result code 1 reload the badge counts; code 20 from the
		// statistics screen is not handled.
		switch(requestCode){   
			case 11:
			case 12:
			case 13:
		    	if(resultCode==1){
		    		getSafeMessages();
		    	}
				break;
		}
	}
}
