/*
 * Collects a free-text message for the work item named in the "WorkID" intent extra and sends it
 * to the server's Action.ashx endpoint as a GET request with method SubmitCarWorkPool and the
 * logged-in employee id. If the reply reports success, the screen shows the server's message,
 * returns result code 1 and closes so the caller can react. If the reply reports failure, the
 * screen shows the message and stays open.
 */
package com.beltalix.pas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;

public class CarWorkPoolEditActivity extends BaseActivity {
	private Button btnOk;
	private Button btnCancel;
	private EditText et_message;
	private String WorkID;
	AppContext appContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carworkpool_edit);

		// This is null if the caller did not supply the extra.
		WorkID = getIntent().getStringExtra("WorkID");
		et_message = (EditText) findViewById(R.id.et_message);
		appContext = (AppContext) this.getApplication();

		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnOk = (Button) findViewById(R.id.btn_ok);
		btnCancel.setOnClickListener(UIHelper.finish(this));
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = et_message.getText().toString();
				getSubmit(message);
			}
		});
	}

	/**
	 * 提交留言
	 */
	private void getSubmit(final String message) {
		String url = appContext.getHttphost() + "/Android/Action.ashx";
		// PoolID is always sent as "0". The message is URL-encoded before it is added as a
		// parameter, so a space, for example, becomes "+".
		OkHttpUtils.get().addParams("Method", "SubmitCarWorkPool").addParams("PoolID", "0").addParams("EmpID", String.valueOf(appContext.getLoginUid()))
				.addParams("WorkID", WorkID).addParams("Message", URLEncoder.encode(message)).url(url).build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						UIHelper.ToastMessage(appContext, "网络连接不可用，请稍后重试。");
					}

					@Override
					public void onResponse(String response) {
						JsonResult json = new JsonResult();
						// An empty response is ignored: no toast appears and the screen stays
						// open.
						if (!StringUtils.isEmpty(response)) {
							json = JsonUtils.parseJsonResult(response);
							if (json.isSuccess()) {
								UIHelper.ToastMessage(appContext, json.getMessage());
								Intent intent = new Intent();
								// Result code 1 tells the launching activity that the submit
								// succeeded; the intent carries no extras.
								setResult(1, intent);
								finish();
							} else {
								UIHelper.ToastMessage(appContext, json.getMessage());
							}
						}
					}
				});
	}

}
