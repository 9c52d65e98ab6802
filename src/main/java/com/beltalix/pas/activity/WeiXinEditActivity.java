/*
 * Lets the logged-in employee change their WeChat number. The current value arrives in the
 * "weixin" intent extra and prefills the field. Tapping OK sends the edited text to the server's
 * ModifyWeiXin action together with the stored login uid. On success the activity returns result
 * code 1 with the new value in the same extra and closes. Cancel or any failure leaves the caller
 * without that result.
 */
package com.beltalix.pas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * @Function: 修改微信号
 */
public class WeiXinEditActivity extends BaseActivity{
	private TextView tvTitle;
	private EditText etWeiXin;
	private Button btnOk;
	private TextView tvCancel;
	private Context context;
	private AppContext appContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weixin_edit);
		context = this;
		appContext = (AppContext) getApplication();
		String weixin = getIntent().getStringExtra("weixin");
		initview(weixin);
	}
	
	private void initview(String weixin){
		tvTitle = (TextView)findViewById(R.id.toobar_title);
		tvTitle.setText("修改微信号");
		etWeiXin = (EditText)findViewById(R.id.personal_edit_weixin);
		etWeiXin.setText(weixin);
		tvCancel = (TextView)findViewById(R.id.toobar_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnOk = (Button)findViewById(R.id.toolbar_btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The text is sent exactly as typed, with no trimming or emptiness check.
				toEdit(etWeiXin.getText().toString());
			}
		});
	}
	
	/**
	 * 
	 * @todo:   处理数据
	 * @param weixin
	 */
	private void toEdit(final String weixin){
		String url = appContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils
		.get()
		.addParams("Method", "ModifyWeiXin")
		.addParams("EmpID", String.valueOf(appContext.getLoginUid()))
		.addParams("WeiXinNumber", weixin)
		.url(url)
		.build()
		.execute(new StringCallback() {
			
			@Override
			public void onError(Request request, Exception e) {
				// A network error only shows a toast, and the screen stays open so the user can
				// try again.
				UIHelper.ToastMessage(appContext, "网络连接不可用，请稍后重试。");
			}

			@Override
			public void onResponse(String response) {
				JsonResult json = new JsonResult();
				if (!StringUtils.isEmpty(response)) {
					// 获得json数据
					json = JsonUtils.parseJsonResult(response);			
					if (json.isSuccess()) {
						UIHelper.ToastMessage(WeiXinEditActivity.this, json.getMessage());	
						//传值到Activity中						
						Intent in = new Intent();
						in.putExtra("weixin", weixin);
						//返回结果码，响应个人信息修改
						setResult(1, in);
						finish(); //关闭当前窗口
					} else {
						UIHelper.ToastMessage(WeiXinEditActivity.this, json.getMessage());
					}
				}else{
					// For an empty response json is still a new JsonResult, so this toast shows
					// whatever message that default object holds.
					UIHelper.ToastMessage(WeiXinEditActivity.this, json.getMessage());
				}		
			}
		});
	}
}
