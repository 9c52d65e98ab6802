/*
 * Lets the logged-in user change their login password. The OK handler first requires the two
 * fields to match, then requires UserInfoValidator.validatePassword to accept the value, and only
 * then calls toEdit. toEdit POSTs Method ModifyPassword with the user's id from AppContext and the
 * new password. Every server reply is shown as a toast of its message, and the screen closes only
 * when the result reports success. No progress dialog is shown here, so OK can be pressed again
 * while a request is still pending.
 */
package com.beltalix.pas.activity;

import android.content.Context;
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

public class PasswordEditActivity extends BaseActivity {

    private TextView tvTitle, tvCancel;
    private Button btnOk;
    private EditText etPassword, etConfrimPwd;
    private Context context;
    private AppContext appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_edit);
        context = this;
        appContext = (AppContext) getApplication();
        String weixin = this.getIntent().getStringExtra("weixin");
        initview(weixin);
    }

    private void initview(String weixin) {

        tvTitle = (TextView) findViewById(R.id.toobar_title);
        // The title comes from code, not from the layout.
        tvTitle.setText("修改登录密码");

        etPassword = (EditText) findViewById(R.id.personal_edit_password);
        etConfrimPwd = (EditText) findViewById(R.id.personal_edit_confirm_pwd);

        tvCancel = (TextView) findViewById(R.id.toobar_cancel);
        // Cancel closes the screen without calling setResult.
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PasswordEditActivity.this.finish();
            }
        });

        btnOk = (Button) findViewById(R.id.toolbar_btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The equality check runs first, so two different entries show the mismatch toast
                // even if neither would pass validation. For example, "abc" against "abd" gives
                // the mismatch message, not the rule message.
                if (etPassword.getText().toString()
                        .equals(etConfrimPwd.getText().toString())) {
                    // Only the first field is validated, which is enough because the two strings
                    // were just found equal.
                    if (UserInfoValidator.validatePassword(etPassword.getText()
                            .toString())) {
                        toEdit(etPassword.getText().toString());
                    } else {

                        // The rule in this message text is wording only; validatePassword decides
                        // what is accepted.
                        UIHelper.ToastMessage(v.getContext(),

                                "输入密码不符合规则,密码由\r\n[6-20]位数字或者字母组成。");
                    }
                } else {

                    UIHelper.ToastMessage(v.getContext(), "两次输入密码不同");
                }
            }
        });

    }

    private void toEdit(String password) {
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        // Unlike the GET calls used by the other screens, this request is a POST.
        OkHttpUtils
                .post()
                .addParams("Method", "ModifyPassword")
                .addParams("EmpID", String.valueOf(appContext.getLoginUid()))
                .addParams("Password", password)
                .url(url).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                        // A network failure only shows a toast, and the fields keep their contents
                        // for a retry.
                        UIHelper.ToastMessage(appContext, "网络连接不可用，请稍后重试。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // When the response is empty, this freshly built JsonResult is the one
                        // whose message appears on the empty-response toast.
                        JsonResult json = new JsonResult();
                        if (!StringUtils.isEmpty(response)) {
                            json = JsonUtils.parseJsonResult(response);
                            // Success and failure both toast the server's message; only success
                            // closes the screen.
                            if (json.isSuccess()) {
                                UIHelper.ToastMessage(PasswordEditActivity.this, json.getMessage());
                                finish();
                            } else {
                                UIHelper.ToastMessage(PasswordEditActivity.this, json.getMessage());
                            }
                        } else {
                            UIHelper.ToastMessage(PasswordEditActivity.this, json.getMessage());
                        }
                    }
                });
    }
}
