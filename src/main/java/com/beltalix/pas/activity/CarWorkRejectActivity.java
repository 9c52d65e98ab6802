/*
 * Lets the user reject a vehicle work record. The CarWork object arrives serialized in the
 * "CarWork" extra, the user types a reason, and OK sends the record's work id and the URL-encoded
 * reason with method RejectCarWork. A spinner dialog is shown while the request runs and is
 * dismissed in both the error and the response callbacks. On success the activity returns result
 * code 1 and finishes; otherwise it shows the server's message and stays open.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.CarWork;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.net.URLEncoder;

public class CarWorkRejectActivity extends BaseActivity {

	private AppContext mAppContext;

	private Context mContext;
	private Button mBtnCancel;
	private Button mBtnOk;
	/**
	 * This is set from the extra in onCreate and dereferenced by the OK handler, so the caller
	 * must supply it.
	 */
	private CarWork mCarWork = null;
	/**
	 * This holds the most recently shown progress dialog; getAudit dismisses through its own final
	 * local instead.
	 */
	private AlertDialog loginProcessDialog;
	private EditText mAuditResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carwork_reject);
		mCarWork = (CarWork) this.getIntent().getSerializableExtra("CarWork");
		mContext = this;
		mAppContext = (AppContext) this.getApplication();
		initView();
	}

	private void initView() {

		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mAuditResult = (EditText) findViewById(R.id.car_auditresult);
		mBtnCancel.setOnClickListener(UIHelper.finish(this));
		mBtnOk.setOnClickListener(btnOkClickListener);
	}

	/**
	 * The listener is built when the field is initialized, so it already exists when initView
	 * attaches it to the OK button.
	 */
	private View.OnClickListener btnOkClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			String auditresult = mAuditResult.getText().toString();
			getAudit(mCarWork.getWorkid(), auditresult);
		}
	};

	/**
	 * 驳回操作
	 */
	private void getAudit(String workid, String auditresult) {
		// A new dialog is created on each click, so repeated clicks while a request is pending
		// each show their own dialog.
		final AlertDialog processDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog = processDialog;
		processDialog.show();
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "RejectCarWork").addParams("WorkID", workid).addParams("AuditResult", URLEncoder.encode(auditresult)).url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				processDialog.dismiss();
				UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
			}

			@Override
			public void onResponse(String response) {
				processDialog.dismiss();
				JsonResult json = new JsonResult();
				// Unlike the other submit screens, the response is parsed here without first
				// checking whether it is empty.
				json = JsonUtils.parseJsonResult(response);
				if (json.isSuccess()) {
					UIHelper.ToastMessage(mAppContext, json.getMessage());
					Intent intent = new Intent();
					setResult(1, intent);
					finish();
				} else {
					UIHelper.ToastMessage(mAppContext, json.getMessage());
				}
			}
		});
	}

}
