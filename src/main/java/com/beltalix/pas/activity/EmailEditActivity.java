/*
 * Edits the logged-in employee's email address, which arrives in the "email" extra and pre-fills
 * the field. OK first checks the text with UserInfoValidator; only valid text is sent in a
 * ModifyEmail request together with the employee id, and invalid text just shows a toast. On
 * success the new address is returned in the "email" extra with result code 1, so the caller can
 * update its display without reloading.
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
import com.beltalix.pas.common.UserInfoValidator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

public class EmailEditActivity extends BaseActivity {

	private Context context;
	private AppContext appContext;
	private TextView tvCancel;
	private Button btnOk;
	private TextView tvTitle;
	private EditText etEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_email_edit);
		context = this;
		appContext = (AppContext) this.getApplication();
		String email = getIntent().getStringExtra("email");
		initview(email);
	}

	/**
	 * 初始化界面
	 */
	private void initview(String email) {
		tvTitle = (TextView) findViewById(R.id.toobar_title);
		tvTitle.setText("修改电子邮箱");
		etEmail = (EditText) findViewById(R.id.personal_edit_email);
		etEmail.setText(email);
		tvCancel = (TextView) findViewById(R.id.toobar_cancel);
		tvCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnOk = (Button) findViewById(R.id.toolbar_btn_ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The field text is read twice, once to validate and once to send; both reads
				// happen within the same click.
				if (UserInfoValidator.validateEmail(etEmail.getText().toString())) {
					toEdit(etEmail.getText().toString());
				} else {
					UIHelper.ToastMessage(v.getContext(), "请输入正确电子邮箱");
				}
			}
		});
	}

	/**
	 * 保存电子邮箱
	 */
	private void toEdit(final String email) {
		String url = appContext.getHttphost() + "/Android/Action.ashx";
		// Unlike the message screens, the email is added as a parameter without going through
		// URLEncoder.
		OkHttpUtils.get().addParams("Method", "ModifyEmail").addParams("EmpID", String.valueOf(appContext.getLoginUid())).addParams("Email", email).url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				UIHelper.ToastMessage(appContext, "网络连接不可用，请稍后重试。");
			}

			@Override
			public void onResponse(String response) {
				JsonResult json = new JsonResult();
				if (!StringUtils.isEmpty(response)) {
					json = JsonUtils.parseJsonResult(response);
					if (json.isSuccess()) {
						UIHelper.ToastMessage(EmailEditActivity.this, json.getMessage());
						Intent intent = new Intent();
						// email is final so that this callback can capture it; it is the same
						// validated value that was sent.
						intent.putExtra("email", email);
						setResult(1, intent);
						finish();
					} else {
						UIHelper.ToastMessage(EmailEditActivity.this, json.getMessage());
					}
				} else {
					// For an empty response, json is still the default-constructed JsonResult, and
					// its message is what gets shown.
					UIHelper.ToastMessage(EmailEditActivity.this, json.getMessage());
				}
			}
		});
	}

}
