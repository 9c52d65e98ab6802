/*
 * Lets an approver accept or reject one SealApply received in the "Item" extra and add a note. The
 * agree option starts checked. OK maps the checked radio to "Y" or "N" and sends a GET to
 * OfficeAction.ashx with method AuditOfficeSealApply. On a successful reply the screen returns
 * result 1 and closes. A network error or a failed reply re-enables the button, shows a toast and
 * leaves the screen open.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.SealApply;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

public class SealApplyAuditActivity extends BaseActivity {
	private Button mBtnCancel;//取消按钮
	private Button mBtnOk;//提交按钮

	private EditText mAuditResult;
	private Context mContext;

	private AppContext mAppContext;
	private SealApply mItem = null;
	private AlertDialog loginProcessDialog;

	private RadioGroup radioGroup;

	private RadioButton  agreeRadioButton;
	private  RadioButton  rejectRadioButton;

    private CheckBox  mCheckBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sealapply_audit);

		// The caller must put a SealApply under "Item"; the OK handler reads its apply id.
		mItem = (SealApply)getIntent().getSerializableExtra("Item");
		mContext = this;
		mAppContext = (AppContext) getApplication();
		initView();
	}

	
	private void initView(){
		mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		mBtnOk = (Button) findViewById(R.id.btn_ok);
		mAuditResult = (EditText) findViewById(R.id.auditresult);


		radioGroup =(RadioGroup)findViewById(R.id.radioGroupID);
		agreeRadioButton=(RadioButton)findViewById(R.id.agreeGroupID);
		rejectRadioButton=(RadioButton) findViewById(R.id.rejectGroupID);

		// Pre-checking agree means a decision is selected as soon as the screen opens.
		radioGroup.check(agreeRadioButton.getId());
		//添加按钮事件
		mBtnCancel.setOnClickListener(UIHelper.finish(this));
		//保存编辑，上传
		mBtnOk.setOnClickListener(btnOkClickListener);

	}
	
	//点击保存按钮
	private View.OnClickListener btnOkClickListener = new View.OnClickListener() {
		public void onClick(View v) {

			String auditresult = mAuditResult.getText().toString();
            int id = radioGroup.getCheckedRadioButtonId();
			// Anything other than the agree button, including no selection (-1), is sent as a
			// rejection.
			String s ="N";
            if(id == agreeRadioButton.getId())
			{
                s = "Y";

			}
            //执行提交更新
			getAudit(mItem.getApplyid(), s,auditresult);
		}
	};

	private void getAudit(String   applyid , String    YesNo ,String AuditInfo )
	{
		// Disabled while the request is pending to stop double submits; both callbacks turn it
		// back on.
		mBtnOk.setEnabled(false);
		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();

		String RootUrl = mAppContext.getHttphost();
		String   url = RootUrl + "/Android/OfficeAction.ashx";

		//提交更新数据
		OkHttpUtils.get().addParams("Method", "AuditOfficeSealApply")
				.addParams("ApplyID", applyid)
				.addParams("AuditEmpID", String.valueOf( mAppContext.getLoginUid()))
				.addParams("YesNo",YesNo)
				.addParams("AuditInfo",AuditInfo )
				.url(url)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				mBtnOk.setEnabled(true);
				loginProcessDialog.dismiss();
				UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
			}

			@Override
			public void onResponse(String response) {
				mBtnOk.setEnabled(true);
				loginProcessDialog.dismiss();

				JsonResult json = new JsonResult();
				json = JsonUtils.parseJsonResult(response);
				// Result 1 tells the caller the audit was saved, so it can refresh.
				if (json.isSuccess()) {
					UIHelper.ToastMessage(mAppContext,json.getMessage());
					Intent intent = new Intent();
					setResult(1, intent);
					finish();
				} else {
					// The server's message is shown and the screen stays open, so the user can
					// retry.
					UIHelper.ToastMessage(mAppContext, json.getMessage());
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

}
