/*
 * Runs the phone step of a person join flow, where the user gives a phone number and an SMS
 * verification code. initView wires the views. Tapping the code link checks the number, starts a
 * 90-second countdown thread and asks the server to send a code. The countdown thread posts
 * messages to a handler, which updates the link text and makes the link tappable again when the
 * countdown ends. The confirm button, turned on and off by the protocol checkbox, sends the phone
 * and code for checking; on success it opens the ID card step with the phone number and closes
 * this page.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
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

import dmax.dialog.SpotsDialog;

public class PersonJoinPhoneActivity extends BaseActivity {

    /**
     * Handler message codes: CODE_ONE shows the seconds still remaining, and CODE_TWO ends the
     * countdown.
     */
    private final static int CODE_ONE = -1;
    private final static int CODE_TWO = -2;
    private static String code = "";
    /**
     * Shared by the countdown thread, which decrements it, and the handler, which reads it and
     * sets it back to 90 on CODE_TWO.
     */
    private int second = 90;  //设置显示验证吗计时
    public AlertDialog loginProcessDialog;
    private ImageView pageCancel;
    private TextView tvTitle;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvCode;
    private Button btnOk;
    private TextView tvUserProtocol;
    private TextView tvCancel;
    private CheckBox mCheckBox;

    private AppContext mAppContext;
    private Context mContext;
    private Thread mCountdownThread;

    /**
     * Built on the looper of the thread that creates the activity, so countdown updates sent from
     * the worker thread change the views on that thread.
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
                    // Undoes the setClickable(false) from getVerificationCode, so a new code can
                    // be requested.
                    tvCode.setClickable(true);
                    // The next request then counts down from 90 again instead of from 0.
                    second = 90;
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personregister_phone);

        mContext = this;
        mAppContext = (AppContext) getApplication();

        initView();
    }

    private void initView() {

        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        etPhone = (EditText) findViewById(R.id.et_phonenumber);
        etCode = (EditText) findViewById(R.id.et_verification_code);
        tvCode = (TextView) findViewById(R.id.tv_verification_code);

        tvCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An invalid number only shows a toast; no countdown starts and no request is
                // sent.
                if(UserInfoValidator.validateTeleNumber(etPhone.getText().toString())) {
                    getVerificationCode(etPhone.getText().toString());
                } else
                {
                    UIHelper.ToastMessage(v.getContext(), "请输入正确手机号");
                }
            }
        });

        btnOk = (Button) findViewById(R.id.btn_add_next);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(UserInfoValidator.validateTeleNumber(etPhone.getText().toString())) {
                    // Only checks that a code was typed; the server checks whether it is correct
                    // in toNext.
                    if(etCode.getText().toString().length() > 0){
                        toNext(etPhone.getText().toString(),etCode.getText().toString());
                    }else{
                        UIHelper.ToastMessage(v.getContext(), "请输入验证码");
                    }
                } else
                {
                    UIHelper.ToastMessage(v.getContext(), "请输入正确手机号");
                }
            }
        });

        tvUserProtocol = (TextView) findViewById(R.id.tv_userprotocol);
        tvUserProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonJoinPhoneActivity.this.mContext, UserProtocolActivity.class);
                startActivity(intent);
            }
        });

        mCheckBox = (CheckBox) findViewById(R.id.checkbox_userprotocol);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox decides whether confirm can be pressed, and the background colour
                // shows which state it is in.
                if(isChecked){
                    btnOk.setEnabled(true);
                    btnOk.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                }else{
                    btnOk.setEnabled(false);
                    btnOk.setBackgroundColor(getResources().getColor(R.color.listitem_gray));
                }
            }
        });
    }
        /**
         * The link is made unclickable before anything else, so repeated taps cannot start a
         * second countdown thread while one is running. The countdown begins before the server
         * replies and does not depend on the result.
         */
        private void getVerificationCode(String phone) {
        tvCode.setClickable(false);
        //点击获取验证吗之后调用倒计时次方法

        resetVerificationCode();
        // toNext uses the same endpoint; the Method parameter selects the action.
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetSmsCheckCode")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("Mobile", phone)
                .addParams("DeviceID", "")
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "网络连接不可用，请稍后重试。");
                        // After a network failure the countdown is stopped; its CODE_TWO message
                        // makes the link tappable again.
                        mCountdownThread.interrupt();
                    }

                    @Override
                    public void onResponse(String response) {
                        JsonResult json = new JsonResult();
                        // The server message is shown whether the request succeeded or not, and
                        // the countdown keeps running in both cases.
                        json = JsonUtils.parseJsonResult(response);

                        UIHelper.ToastMessage(PersonJoinPhoneActivity.this, json.getMessage());
                    }
                });
    }

    private void resetVerificationCode() {
        // Shows the starting value right away, before the thread sends its first tick.
        tvCode.setText(second+"秒后重发");

        mCountdownThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // With second at 90, each pass sends CODE_ONE, sleeps one second and then
                // decrements. After 90 passes second reaches 0, the loop ends and CODE_TWO is
                // sent.
                while (second > 0) {
                    //启动单独线程做显示倒计时处理
                    mHandler.sendEmptyMessage(CODE_ONE);
                    if (second <= 0) {
                        break;
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Leaving the loop on interrupt still reaches the CODE_TWO send below, so
                        // an interrupted countdown also restores the link.
                        break;
                    }
                    second--;
                }
                //发出完成消息
                mHandler.sendEmptyMessage(CODE_TWO);
            }
        });
        mCountdownThread.start();
    }

    @Override
    protected void onDestroy() {
        // The thread is null when no code was ever requested on this page.
        if (mCountdownThread != null) {
            mCountdownThread.interrupt();
        }
        // Drops countdown messages still queued, so they are not handled after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void toNext(String phone, String code) {
        // The progress dialog is dismissed in both the error and the response callback.
        loginProcessDialog = new SpotsDialog(mContext,"处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetMobileAuth")
                .addParams("Mobile", phone)
                .addParams("CheckCode", code)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "网络连接不可用，请稍后重试。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        JsonResult json = new JsonResult();
                        // An empty response skips parsing and shows the message of the freshly
                        // constructed JsonResult.
                        if (!StringUtils.isEmpty(response)) {
                            json = JsonUtils.parseJsonResult(response);
                            if (json.isSuccess()) {
                                Intent intent = new Intent(mContext, PersonJoinIDCardActivity.class);
                                Bundle bundle = new Bundle();
                                // The verified number is passed to the ID card step under the key
                                // PhoneNumber.
                                bundle.putString("PhoneNumber", phone);
                                intent.putExtras(bundle);
                                startActivityForResult(intent, 20);
                                // This page closes right after the next step starts, so going back
                                // from that step does not return here.
                                finish();
                            } else {
                                UIHelper.ToastMessage(PersonJoinPhoneActivity.this, json.getMessage());
                            }
                        } else {
                            UIHelper.ToastMessage(PersonJoinPhoneActivity.this, json.getMessage());
                        }

                    }
                });
    }

}
