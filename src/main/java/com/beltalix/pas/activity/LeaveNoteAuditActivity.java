/*
 * Lets the user approve or reject the leave note passed in the "Item" extra, with an optional
 * remark, and sends the decision to the server by HTTP GET. The OK listener reads the radio group
 * and the remark, then hands them to getAudit. getAudit disables OK, shows a progress dialog and
 * sends Method AuditLeaveNote to Action.ashx; each callback re-enables OK and dismisses the
 * dialog. On success the activity returns result code 1 and closes. The next approver id defaults
 * to "0" and changes only when onActivityResult receives request code 10 with result 1.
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
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.LeaveNote;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

public class LeaveNoteAuditActivity extends BaseActivity {
    private AppContext mAppContext;
    private Context mContext;
    private LeaveNote mItem = null;

    private Button mBtnCancel;
    private Button mBtnOk;         //确定按钮
    private EditText mAuditResult;
    private CheckBox mCheckBox;
    private RadioGroup radioGroup;
    private RadioButton agreeRadioButton;
    private RadioButton rejectRadioButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavenote_audit);
        // The leave note arrives serialized under the "Item" key; its leave id is what the audit
        // request identifies.
        mItem = (LeaveNote) getIntent().getSerializableExtra("Item");
        mContext = this;
        mAppContext = (AppContext) getApplication();
        initView();
    }

    private void initView() {
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mAuditResult = (EditText) findViewById(R.id.auditresult);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroupID);
        agreeRadioButton = (RadioButton) findViewById(R.id.agreeGroupID);
        rejectRadioButton = (RadioButton) findViewById(R.id.rejectGroupID);
        // Agree is preselected, so submitting without touching the group sends "Y".
        radioGroup.check(agreeRadioButton.getId());

        mBtnCancel.setOnClickListener(UIHelper.finish(this));
        mBtnOk.setOnClickListener(btnOkClickListener);
    }

    private View.OnClickListener btnOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String auditresult = mAuditResult.getText().toString();
            String YesNo = "Y";
            // Any checked id other than the agree button, including -1 when nothing is checked,
            // maps to "N".
            int id = radioGroup.getCheckedRadioButtonId();
            if (id == agreeRadioButton.getId()) {
                YesNo = "Y";
            } else {
                YesNo = "N";
            }
            // Read from the field at click time, so a contact picked before submitting is the one
            // sent.
            String nextAuditEmpID = mAuditEmpID;//下一级审批人，未选为"0"（无）
            getAudit(mItem.getLeaveid(), nextAuditEmpID, YesNo, auditresult);
        }
    };

    /**
     * Kept as a field so either network callback can dismiss the dialog that getAudit showed.
     */
    private AlertDialog loginProcessDialog;

    private void getAudit(String leaveid, String nextAuditEmpID, String YesNo, String auditresult) {
        // Disabling OK blocks a second submission while the request is in flight; both callbacks
        // turn it back on.
        mBtnOk.setEnabled(false);
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();

        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get().
                addParams("Method", "AuditLeaveNote")
                .addParams("LeaveID", leaveid)
                .addParams("AuditEmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("NextAuditEmpID", nextAuditEmpID)
                .addParams("YesNo", YesNo)
                .addParams("AuditInfo", auditresult)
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
                // The freshly built JsonResult is replaced at once by the parsed one; success and
                // message both come from the server's reply.
                JsonResult json = new JsonResult();
                json = JsonUtils.parseJsonResult(response);
                if (json.isSuccess()) {
                    UIHelper.ToastMessage(mAppContext, json.getMessage());
                    Intent intent = new Intent();
                    // Result code 1 with an empty intent tells the caller the audit went through;
                    // on failure the activity stays open and only shows the server's message.
                    setResult(1, intent);
                    finish();
                } else {
                    UIHelper.ToastMessage(mAppContext, json.getMessage());
                }
            }
        });
    }

    private TextView tvAuditName;
    /**
     * "0" is the value sent when no next approver has been chosen.
     */
    private String mAuditEmpID = "0";

    private ArrayList<Contact> contactDataSource = new ArrayList<Contact>();
    private LinearLayout linearLayoutNextAudit;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10 with result 1 carries the picked Contact; its name is shown and its
        // employee id becomes the next approver sent on submit.
        if (requestCode == 10) {
            if (resultCode == 1) {
                Contact item = (Contact) data.getSerializableExtra("item");
                tvAuditName.setText(item.getName());
                mAuditEmpID = item.getEmpid();
            }
        }
    }
}
