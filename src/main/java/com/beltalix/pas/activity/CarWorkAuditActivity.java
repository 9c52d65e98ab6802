/*
 * Lets the user approve or reject a vehicle work order, passed in under the "CarWork" intent
 * extra, and add a free-text audit note. onCreate reads the order and wires the views. The OK
 * button turns the radio choice into Y or N, and getAudit sends it with the note to the server's
 * Action.ashx handler as an AuditCarWork GET request. A progress dialog covers the request. On
 * success the activity returns result code 1 and closes; otherwise the server's message is shown
 * and the user can try again.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.CarWork;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

/**
 * 车辆工单审核的Activity
 */

public class CarWorkAuditActivity extends BaseActivity {

    private Button mBtnCancel;
    private Button mBtnOk;
    private EditText mAuditResult;
    /**
     * Order under audit, read from the launching intent; only its work id is sent to the server.
     */
    private CarWork mCarWork=null;
    private RadioGroup radioGroup;
    private RadioButton agreeRadioButton;
    private RadioButton rejectRadioButton;
    private AppContext mAppContext;
    private Context mContext;
    /**
     * Progress dialog shared between getAudit and its callbacks; each callback dismisses it before
     * handling the outcome.
     */
    private AlertDialog loginProcessDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carwork_audit);

        mCarWork = (CarWork) getIntent().getSerializableExtra("CarWork");

        mContext=this;
        mAppContext=(AppContext)getApplication();
        initView();
    }


    private void initView() {
        mBtnCancel = (Button)findViewById(R.id.btn_cancel);
        mBtnOk = (Button)findViewById(R.id.btn_ok);
        mAuditResult = (EditText) findViewById(R.id.car_auditresult);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroupID);
        agreeRadioButton = (RadioButton) findViewById(R.id.agreeGroupID);
        rejectRadioButton = (RadioButton) findViewById(R.id.rejectGroupID);
        // Approval is preselected, so pressing OK on an untouched form submits Y.
        radioGroup.check(agreeRadioButton.getId());

        mBtnCancel.setOnClickListener(UIHelper.finish(this));
        mBtnOk.setOnClickListener(btnOkClickListener);
    }

    private View.OnClickListener btnOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String auditresult=mAuditResult.getText().toString();
            int id = radioGroup.getCheckedRadioButtonId();
            String yesno="";
            // Any state other than the agree button being checked maps to N, including no button
            // checked (id -1).
            if(id== agreeRadioButton.getId())
                yesno="Y";
            else
                yesno="N";

            getAudit(mCarWork.getWorkid(),yesno,auditresult);
        }
    };

    private void getAudit(String workid,String YesNo,String auditresult)
    {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();

        // The endpoint is the host value from the application object plus the fixed handler path.
        String url=mAppContext.getHttphost()+"/Android/Action.ashx";

        OkHttpUtils.get()
                .addParams("Method", "AuditCarWork")
                .addParams("WorkID", workid)
                .addParams("YesNo", YesNo)
                .addParams("AuditResult", auditresult)
                .addParams("HttpHost",mAppContext.getHttphost())
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        JsonResult json = new JsonResult();
                        // The response text is parsed into a JsonResult whose success flag picks
                        // the branch; the object constructed just above is replaced here.
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                            Intent intent = new Intent();
                            // Result code 1 tells the caller that the order was audited; the
                            // intent carries no extra data.
                            setResult(1, intent);
                            CarWorkAuditActivity.this.finish();
                        } else {
                            // When the server refuses, the activity stays open with its inputs
                            // intact, so the user can change them and press OK again.
                            DialogHelper.getMessageDialog(mContext, "工单审核", json.getMessage(), R.drawable.widget_default_car,"知道了").setCancelable(true).show();
                        }
                    }
                });
    }
}
