/*
 * Lets the user add a team name under the organisation whose id arrives in the "OrgID" intent
 * extra, and sends the name back to the screen that opened it. onCreate reads that id, and
 * initView wires Cancel to close the screen and OK to the click listener. The listener rejects an
 * empty name, then calls getSubmit. getSubmit shows a progress dialog and sends a GET to
 * Action.ashx with Method SubmitOrgDept. Its callbacks dismiss the dialog and either return the
 * name with result code 1 or show the server's message.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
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
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.net.URLEncoder;

public class OrgDeptAddActivity extends BaseActivity {

    private Button mBtnCancel, mBtnOk;
    private EditText mDeptname;
    private Context mContext;
    private AppContext mAppContext;
    /**
     * Comes from the "OrgID" extra. If the caller supplied none, it is null and goes into the
     * request as is.
     */
    private String mOrgid;
    /**
     * A new dialog is created on each submit, and both callbacks dismiss whichever one this field
     * holds when they run.
     */
    private AlertDialog loginProcessDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orgdept_add);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        mOrgid = getIntent().getStringExtra("OrgID");
        initView();
    }

    private void initView() {
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnOk = (Button) findViewById(R.id.btn_ok);
        mDeptname = (EditText) findViewById(R.id.et_deptname);
        // Cancel finishes without calling setResult, so the caller receives Android's default
        // canceled result and no "DeptName" extra.
        mBtnCancel.setOnClickListener(UIHelper.finish(this));
        mBtnOk.setOnClickListener(btnOkClickListener);
    }

    private View.OnClickListener btnOkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String deptname = mDeptname.getText().toString();

            // Only a zero-length name is rejected. A name of just spaces, such as "  " (length 2),
            // is submitted.
            if (deptname.length() == 0) {
                UIHelper.ToastMessage(v.getContext(), "请输入班组");
            } else {
                getSubmit(mOrgid, deptname);
            }
        }
    };

    private void getSubmit(final String orgid, final String deptname) {
        // The dialog is shown before the request starts, and each callback dismisses it first, so
        // it stays up for the whole round trip.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();

        String uri = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "SubmitOrgDept")
                .addParams("OrgID", orgid)
                .addParams("DeptName", URLEncoder.encode(deptname))
                .url(uri)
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
                        // The JsonResult created on the previous line is replaced by the parsed
                        // result.
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("DeptName", deptname);
                            intent.putExtras(bundle);
                            // The result code is the literal 1, not RESULT_OK, so a caller must
                            // compare against 1 to read "DeptName".
                            setResult(1, intent);
                            finish();
                        } else {
                            // On failure the screen stays open with the typed name, so the user
                            // can edit it and press OK again.
                            DialogHelper.getMessageDialog(mContext, "添加班组", json.getMessage(), R.drawable.widget_default_car, "知道了").setCancelable(true).show();
                        }
                    }
                });
    }
}
