/*
 * Collects a description for a re-inspection application against the SafeForm passed as the "item"
 * extra, confirms it, and sends it with the attachment guid as a GET request to SafeAction.ashx.
 * The guid is restored from saved state before initview runs, so the attachment fragment and the
 * submitted request agree on it. On success the caller gets result code 1 with the new application
 * id and the screen closes. On a network error or a refusal from the server, the button is
 * re-enabled so the user can try again.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.SafeForm;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.fragment.AnnexFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.net.URLEncoder;
import java.util.UUID;

public class SafeReApplyEditActivity extends BaseActivity {
	private Context mContext;
	private ImageView pageCancel;
	private TextView tvFormCode;
	private RelativeLayout inspectLayout;
	private TextView tvInspectName;
	private EditText etDescribe;
	private Button btnSubmit;

	private AppContext mAppContext;
	private AlertDialog loginProcessDialog;
	private String mWeather;
	/**
	 * Supplies the form code, the inspector row, and the form and apply ids sent on submit.
	 * initview reads it without a null check for the form code.
	 */
	private SafeForm mItem = null;
	/**
	 * The same guid goes to the attachment fragment and is sent as AnnexGuid, which is what ties
	 * the uploaded files to this application. Each new form gets a new one; a recreated screen
	 * keeps it.
	 */
	private String mAnnexGuid = UUID.randomUUID().toString();//附件唯一ID
	private AnnexFragment annexFragment = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before initview, which hands the guid to a newly created fragment.
		// Otherwise a rotated screen would submit a fresh guid that matches none of the files
		// already uploaded.
		if (savedInstanceState != null) {
			mAnnexGuid = savedInstanceState.getString("annexGuid", mAnnexGuid);
		}
		setContentView(R.layout.activity_safereapply_edit);
		mContext = this;
		mAppContext = ((AppContext) getApplication());
		mItem = (SafeForm) getIntent().getSerializableExtra("item");
		initview();
		// The weather is copied once from the static field after the views are built, so later
		// changes to that field are not picked up by this screen.
		mWeather = MainActivity.JuHeWeatherMaster;
	}

	private void initview() {
		pageCancel = (ImageView) findViewById(R.id.bill_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tvFormCode = (TextView) findViewById(R.id.tv_formCode);
		tvFormCode.setText(mItem.getFormcode());

		inspectLayout = (RelativeLayout) findViewById(R.id.inspect_layout);
		tvInspectName = (TextView) findViewById(R.id.tv_inspectName);
		if (mItem != null && mItem.getInspectid() > 0) {
			tvInspectName.setText(mItem.getInspectname());
			inspectLayout.setVisibility(View.VISIBLE);
		}
		etDescribe = (EditText) findViewById(R.id.et_describe);

		// 加载附件
		FragmentManager manager = getFragmentManager();
		// A fragment restored by the framework is reused as is, and it already holds the guid it
		// was created with.
		annexFragment = (AnnexFragment) manager.findFragmentByTag("annex");
		if (annexFragment == null) {
			annexFragment = AnnexFragment.newInstance(mAnnexGuid, 3, 9, true);
			manager.beginTransaction().add(R.id.fgAnnex, annexFragment, "annex").commit();
		}

		// submit 提交按钮事件
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSubmit();
			}
		});
	}

	public void getSubmit() {
		// The description is read when the button is tapped, before the dialog opens, and that
		// captured text is what gets sent.
		final String describe = etDescribe.getText().toString();

		DialogHelper.getConfirmDialog(mContext, "询问", "确定提交复查申请单吗?", "确定提交", "取消提交",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both ids are sent as decimal strings, and the remark is always empty
						// from this screen.
						getSubmit(String.valueOf(mItem.getFormid()), String.valueOf(mItem.getApplyid()), mWeather, describe, "");
					}
				}).show();
	}

	private void getSubmit(String formid, String applyid, String weather, String describe, String remark) {
		// Disabling the button blocks a second submission while the request runs. Only the error
		// and refusal paths re-enable it, because success finishes the screen.
		btnSubmit.setEnabled(false);
		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();
		// Weather, Describe and Remark pass through URLEncoder.encode before being added, while
		// the ids, the employee id and the guid are added unchanged.
		String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";

		// 异步--get
		OkHttpUtils.get().addParams("Method", "SubmitSafeReApply").addParams("FormID", formid).addParams("ApplyID", applyid)
				.addParams("ApplyEmpID", String.valueOf(mAppContext.getLoginUid())).addParams("Weather", URLEncoder.encode(weather))
				.addParams("Describe", URLEncoder.encode(describe)).addParams("Remark", URLEncoder.encode(remark))
				.addParams("AnnexGuid", mAnnexGuid).url(url).build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						btnSubmit.setEnabled(true);
						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(mAppContext, "网络连接不可用，请稍后重试。");
					}

					@Override
					public void onResponse(String response) {
						// The progress dialog is dismissed before parsing, so it closes whether
						// the server accepts or refuses.
						loginProcessDialog.dismiss();
						JsonResult json = new JsonResult();
						json = JsonUtils.parseJsonResult(response);
						if (json.isSuccess()) {
							UIHelper.ToastMessage(mAppContext, json.getMessage());

							Intent intent = new Intent();
							intent.putExtra("applyid", json.getValue());
							// Result code 1 tells the caller that an application was created, and
							// the extra "applyid" carries the server's returned value.
							setResult(1, intent);
							finish();
						} else {
							btnSubmit.setEnabled(true);
							// A refusal is shown in a cancelable dialog with the server's message,
							// and the screen stays open for another attempt.
							DialogHelper.getMessageDialog(mContext, "提交", json.getMessage(), R.drawable.widget_default_face, "知道了")
									.setCancelable(true).show();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key matches the one read in onCreate, so the guid survives recreation.
		outState.putString("annexGuid", mAnnexGuid);
	}
}
