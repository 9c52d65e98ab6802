/*
 * Sends a rejection reason for the application whose id arrives as the "ApplyID" string extra,
 * using a GET request to SafeAction.ashx with Method RejectSafeReApply. If the server accepts, it
 * shows the server message, returns result code 1 and closes. If the server refuses, it only shows
 * the message and stays open. A network error shows a fixed toast. The OK button is never
 * disabled, so each tap sends its own request.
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

public class SafeReApplyRejectActivity extends BaseActivity {
	private String ApplyID;
	private EditText et_message;
	AppContext appContext;
	private Button btnCancel;
	private Button btnOk;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safereapply_reject);

		// The id is read once and sent unchanged as the ApplyID parameter.
		ApplyID = getIntent().getStringExtra("ApplyID");
		et_message = (EditText) findViewById(R.id.et_message);

		appContext = (AppContext) getApplication();

		btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnOk = (Button) findViewById(R.id.btn_ok);

		btnCancel.setOnClickListener(UIHelper.finish(this));

		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// There is no client-side check here, so an empty field is sent as an empty
				// RejectReason.
				String message = et_message.getText().toString();
				getSubmit(message);
			}
		});

	}

	private void getSubmit(String message) {
		String url = appContext.getHttphost() + "/Android/SafeAction.ashx";
		// 异步--get
		OkHttpUtils.get().addParams("Method", "RejectSafeReApply").addParams("ApplyID", ApplyID)
				.addParams("RejectReason", URLEncoder.encode(message)).url(url).build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						UIHelper.ToastMessage(appContext, "网络连接不可用，请稍后重试。");
					}

					@Override
					public void onResponse(String response) {
						JsonResult json = new JsonResult();
						// A response that StringUtils.isEmpty reports as empty produces no toast
						// and no result, and the screen simply stays open.
						if (!StringUtils.isEmpty(response)) {
							json = JsonUtils.parseJsonResult(response);
							if (json.isSuccess()) {
								UIHelper.ToastMessage(appContext, json.getMessage());
								Intent intent = new Intent();
								// Result code 1 carries no extras, because the caller only learns
								// that the rejection went through.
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
