/*
 * Lets the user approve or reject one salary sheet, which arrives as a Salary under the "Item"
 * extra. initView preselects "agree" and wires the two buttons. Tapping OK turns the radio choice
 * into "Y" or "N" and passes it, with the typed note, to getAudit. getAudit sends a GET to
 * OfficeAction.ashx with the logged-in user as auditor. A successful JSON result returns result
 * code 1 and closes the screen; any other outcome shows a message and keeps the screen open so the
 * user can retry.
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
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.Salary;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

public class SalaryApplyAuditActivity extends BaseActivity {

    /**
     * Only its salary id is read, when the audit is submitted.
     */
    private Salary mItem = null; // 待审核的工资单
    private String mAuditEmpID = "0";

    private Context mContext;
    private AppContext mAppContext;
    private Button mBtnCancel;
    private Button mBtnOk;
    private EditText mAuditResult;
    private RadioGroup radioGroup; //审核结果单选按钮组
    private RadioButton agreeRadioButton; //同意按钮
    private RadioButton rejectRadioButton; //拒绝按钮
    /**
     * A new dialog is created on each submit; both request callbacks dismiss the one stored here.
     */
    private AlertDialog loginProcessDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salaryapply_audit);
        // The cast requires the caller to have put a Salary under "Item"; onClick later reads its
        // salary id.
        mItem=(Salary) getIntent().getSerializableExtra("Item");
        mContext=this;
        mAppContext=(AppContext)getApplication();
        initView();
    }

    private void initView()
    {
        mBtnCancel=(Button)findViewById(R.id.btn_cancel);
        mBtnOk=(Button)findViewById(R.id.btn_ok);
        mAuditResult=(EditText) findViewById(R.id.auditresult);
        radioGroup= (RadioGroup) findViewById(R.id.radioGroupID);
        agreeRadioButton=(RadioButton) findViewById(R.id.agreeGroupID);
        rejectRadioButton=(RadioButton) findViewById(R.id.rejectGroupID);

        //默认选均同意
        radioGroup.check(agreeRadioButton.getId());

        mBtnCancel.setOnClickListener(UIHelper.finish(this)); //返回
        mBtnOk.setOnClickListener(btnOkClickListener);  //提交审核
    }

    /**
     * 完成按钮
     */
    private View.OnClickListener btnOkClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String auditresult = mAuditResult.getText().toString();
            int id = radioGroup.getCheckedRadioButtonId();
            // Starting at "N" covers any id that matches neither button, such as -1 when nothing
            // is checked, so that case is sent as a rejection.
            String s="N";
            if(id == agreeRadioButton.getId())
            {
                s="Y";
            }
            else if(id == rejectRadioButton.getId())
            {
                s="N";
            }
            // The note is sent exactly as typed, and an empty note is allowed.
            getAudit(String.valueOf(mItem.getSalaryid()),s,auditresult);
        }
    };

    /**
     * 提交审核结果
     */
    private void getAudit (String salaryid,String YesNo,String AuditInfo)
    {
        // Disabling OK stops a second tap from sending another audit while this one is pending;
        // both callbacks enable it again.
        mBtnOk.setEnabled(false);
        loginProcessDialog=new SpotsDialog(mContext,"处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost()+"/Android/OfficeAction.ashx";     //网络请求地址
        OkHttpUtils.get()
                .addParams("Method", "AuditSalary") //方法名称
                .addParams("SalaryID", salaryid)
                .addParams("AuditEmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("YesNo", YesNo)
                .addParams("AuditInfo", AuditInfo)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Restoring the button and closing the dialog lets the user resend after a
                        // network failure.
                        mBtnOk.setEnabled(true);
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        //由JSON转化为Json对象
                        mBtnOk.setEnabled(true);
                        loginProcessDialog.dismiss();
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        // Only a success result closes the screen; on failure the server message
                        // is shown and the form stays filled in.
                        if (json.isSuccess())
                        {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                            Intent intent = new Intent();
                            // The caller receives only result code 1 with an empty intent, which
                            // tells it the audit went through.
                            SalaryApplyAuditActivity.this.setResult(1, intent);
                            SalaryApplyAuditActivity.this.finish();
                        } else {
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
