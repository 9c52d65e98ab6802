/*
 * Form for suspending one safety license, passed in the Intent under "Item". It shows the
 * license's code, date range, day count, organisation and company, and collects a reason.
 * Submitting checks that the reason is not blank and asks for confirmation. It then sends a GET to
 * the server with the license id, the encoded reason, the employee id and a per-screen GUID. On
 * success the screen toasts the server message and closes with result 1. On failure it shows the
 * server message in a dialog and stays open. The cancel button closes without setting a result.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.SafeLicense;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.common.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.net.URLEncoder;
import java.util.UUID;

public class SafeLicenseSuspendEditActivity extends BaseActivity {
    private Context mContext;
    private AppContext mAppContext;
    private AlertDialog loginProcessDialog;
    private Button btnSubmit;
    private ImageView pageCancel;//取消按钮
    public TextView orgName;
    public TextView company;
    public TextView limit; //有效期
    public TextView number; //剩余天数
    public TextView licensecode; //许可证号
    public EditText describe; //中止事由
    private SafeLicense mItem = null;
    /**
     * Generated once per activity instance, so repeated submits from the same screen send the same
     * AnnexGuid.
     */
    private String mAnnexGuid = UUID.randomUUID().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safelicense_suspend_edit);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        // initview dereferences mItem and calls toString on its fields without checks, so "Item"
        // must be present.
        mItem = (SafeLicense) getIntent().getSerializableExtra("Item");
        initview();
    }

    private void initview() {
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        describe = (EditText) findViewById(R.id.et_describe);
        licensecode = (TextView) findViewById(R.id.tv_item_licenseCode);
        orgName= (TextView) findViewById(R.id.tv_item_orgName);
        company = (TextView) findViewById(R.id.tv_item_company);
        limit = (TextView) findViewById(R.id.tv_item_limit);
        number = (TextView) findViewById(R.id.tv_item_number);
        licensecode.setText(mItem.getLicensecode().toString());
        limit.setText(mItem.getStartdate().toString() + " 至 " + mItem.getEnddate().toString());
        // If daysBetween throws, days stays 0, and the screen then shows 1 rather than an error.
        int days = 0;
        try {
            // The count runs from the start date to the end date, not from today.
            days = Utils.daysBetween(mItem.getStartdate().toString(), mItem.getEnddate().toString());
        } catch (Exception e) { }

        // The count is inclusive of both dates. For example, a 29-day difference displays 30, an
        // end date equal to the start date displays 1, and an end date before the start shows the
        // expired text.
        if(days >= 0){
            number.setText(String.valueOf(days+1));
        }else{
            number.setText("已过期");
        }
        orgName.setText(mItem.getOrgname().toString());
        company.setText(mItem.getCompany().toString());

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goSubmit();
            }
        });
    }

    /**
     * 提交
     */
    public void goSubmit() {
        // The reason is read when submit is pressed and captured as final. The confirmed request
        // sends that text even if the field is edited while the dialog is open.
        final String info = describe.getText().toString(); //中止事由
        // A whitespace-only reason is rejected, but an accepted reason is sent untrimmed.
        if (info.trim().length() == 0) {
            UIHelper.ToastMessage(mAppContext, "请输入中止事由");
        } else {
            // The request is made only from the positive button. The cancel choice just closes the
            // dialog.
            DialogHelper.getConfirmDialog(mContext, "询问", "确定提交中止单吗?",
                    "确定提交", "取消提交",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getSubmit(info);
                        }
                    }).show();
        }
    }

    //中止许可证
    private void getSubmit(String describe) {
        // The progress dialog is dismissed in both onError and onResponse, so each outcome clears
        // it.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();

        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils.get()
                .addParams("Method", "SuspendSafeLicense")
                .addParams("LicenseID", String.valueOf(mItem.getLicenseid()))
                .addParams("Describe", URLEncoder.encode(describe))
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("AnnexGuid", mAnnexGuid)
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
                        // The server's answer is parsed into a JsonResult, and its success flag
                        // chooses between closing the screen and showing the message.
                        json = JsonUtils.parseJsonResult(response);

                        if (json.isSuccess()) {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                            //返回前
                            Intent intent = new Intent();
                            // Result code 1 is the same code the other license screens return when
                            // they close.
                            setResult(1, intent); //执行回退
                            finish();
                        } else {
                            DialogHelper.getMessageDialog(mContext, "提交", json.getMessage(),
                                    R.drawable.widget_default_face, "知道了").setCancelable(true).show();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
