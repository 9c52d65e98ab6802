/*
 * Lets the user change their phone number after SMS verification. Tapping the code link validates
 * the number, disables the link, starts a 60-second background countdown and requests an SMS code.
 * The countdown posts messages to mHandler, which updates the link on the thread that created the
 * activity. A failed request interrupts the countdown. The OK button validates the number and
 * checks that a code was entered, then sends ModifyPhone. On success the activity returns the new
 * number with result code 1 and finishes.
 */
package com.beltalix.pas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

public class PhoneEditActivity extends BaseActivity {
    /**
     * Message codes for mHandler: CODE_ONE redraws the remaining seconds, and CODE_TWO restores
     * the link and resets the counter.
     */
    private static final int CODE_ONE = -1;
    private static final int CODE_TWO = -2;
    private Context context;

    private EditText etPhone, etCode;
    private Button btnOk;
    private TextView tvTitle, tvCancel, tvCode;
    private static String code = "";
    /**
     * Decremented by the countdown thread and reset to 60 by mHandler when a countdown ends.
     */
    private int second = 60;
    private AppContext appContext;
    private Thread mCountdownThread;

    /**
     * Bound to the looper of the thread that creates the activity, so handleMessage can touch
     * views while the countdown runs on another thread.
     */
    private Handler mHandler = new Handler(Looper.myLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CODE_ONE:
                    tvCode.setText(second + "秒后重发");
                    break;
                case CODE_TWO:
                    tvCode.setText("重新发送");
                    tvCode.setClickable(true);
                    // Reset here so that the next countdown starts again from 60.
                    second = 60;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_edit);
        context = this;
        appContext = (AppContext) getApplication();
        // If the extra is absent, the phone field starts empty.
        String phone = getIntent().getStringExtra("phonenumber");
        initview(phone);
    }

    private void initview(String phone) {
        tvTitle = (TextView) findViewById(R.id.toobar_title);
        tvTitle.setText("修改手机号");

        etPhone = (EditText) findViewById(R.id.et_phonenumber);
        etPhone.setText(phone);
        etCode = (EditText) findViewById(R.id.et_verification_code);
        tvCode = (TextView) findViewById(R.id.tv_verification_code);
        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserInfoValidator.validateTeleNumber(etPhone.getText().toString())) {
                    // An extra guard: while a countdown runs the link is set not clickable, so no
                    // second request is sent.
                    if (v.isClickable()) {
                        getVerificationCode(etPhone.getText().toString());    // 从此处启动倒计时
                    }
                } else
                    UIHelper.ToastMessage(v.getContext(), "请输入正确手机号");
            }
        });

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
                if (UserInfoValidator.validateTeleNumber(etPhone.getText().toString())) {
                    // Only a non-empty code is checked here; whether the code is correct is left
                    // to the server.
                    if (etCode.getText().toString().length() > 0)
                        toEdit(etPhone.getText().toString(), etCode.getText().toString());
                    else
                        UIHelper.ToastMessage(v.getContext(), "请输入验证码");
                } else
                    UIHelper.ToastMessage(v.getContext(), "请输入正确手机号");
            }
        });
    }

    // 获取验证码
    private void getVerificationCode(String phone) {
        // 先阻止按钮重复点击
        tvCode.setClickable(false);
        // The countdown starts before the request is sent; a failed send stops it.
        resetVerificationCode();    // 从此处启动倒计时
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetSmsCheckCode")
                .addParams("EmpID", String.valueOf(appContext.getLoginUid()))
                .addParams("Mobile", phone)
                .addParams("DeviceID", appContext.getDeviceToken())
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(appContext, "网络连接不可用，请稍后重试。");
                        // Stops the countdown; its CODE_TWO message makes the link tappable again.
                        mCountdownThread.interrupt();
                    }

                    @Override
                    public void onResponse(String response) {
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        // Shows the server's message whether or not the send succeeded; the
                        // countdown keeps running either way.
                        UIHelper.ToastMessage(PhoneEditActivity.this, json.getMessage());
                    }
                });
    }

    // 重设获取验证码按钮的text，且开启线程实现倒计时
    private void resetVerificationCode() {
        // Shows the starting value at once, before the thread's first message arrives.
        tvCode.setText(second + "秒后重发");
        mCountdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Trace: with second at 60 the loop shows 60, sleeps, then sets it to 59. At 1 it
                // shows 1, sleeps and reaches 0, and the top check then exits, so the count lasts
                // about 60 seconds.
                while (true) {
                    if (second <= 0) {
                        break;
                    }
                    mHandler.sendEmptyMessage(CODE_ONE);
                    if (second <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        // An interrupt (a failed request) ends the countdown at once.
                        e.printStackTrace();
                        break;
                    }
                    second--;
                }
                // Sent on both a normal end and an interrupt, so the link always becomes tappable
                // again.
                mHandler.sendEmptyMessage(CODE_TWO);
            }
        });
        mCountdownThread.start();
    }

    private void toEdit(final String phone, String code) {
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "ModifyPhone")
                .addParams("EmpID", String.valueOf(appContext.getLoginUid()))
                .addParams("PhoneNumber", phone)
                .addParams("CheckCode", code)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(appContext, "网络连接不可用，请稍后重试。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // For an empty reply, the message of this default JsonResult is shown.
                        JsonResult json = new JsonResult();
                        if (!StringUtils.isEmpty(response)) {
                            json = JsonUtils.parseJsonResult(response);
                            if (json.isSuccess()) {
                                UIHelper.ToastMessage(context, json.getMessage());
                                Intent intent = new Intent();
                                intent.putExtra("phonenumber", phone);
                                // Result code 1 carries the number under "phonenumber", the same
                                // key onCreate reads.
                                setResult(1, intent);
                                finish();
                            } else {

                                UIHelper.ToastMessage(context, json.getMessage());
                            }
                        } else {
                            UIHelper.ToastMessage(context, json.getMessage());
                        }
                    }
                });
    }
}
