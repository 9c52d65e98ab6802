/*
 * Creates a new meeting record or edits one passed as the "Item" extra, then submits it to the
 * server. An edited record fills the form and reuses its meeting id and annex guid; a new one
 * keeps a random annex guid and sends MeetingID 0. Org and dept come from the logged-in model when
 * org type is 7, otherwise from PickOrgDeptDialogActivity through onActivityResult. getSubmit()
 * validates the form and asks for confirmation, then the four-argument getSubmit sends the request
 * and on success returns result 1, which makes the list screen reload.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.OrgDept;
import com.beltalix.pas.bean.SafeMeetingWork;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.fragment.AnnexFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.net.URLEncoder;
import java.util.UUID;

// 班前会编辑
public class SafeMeetingWorkEditActivity extends BaseActivity {
    private AppContext mAppContext;
    private Context mContext;
    private AlertDialog loginProcessDialog;
    private ImageView pageCancel;
    private LinearLayout respLayout;
    private Button btnSelectOrgDept;
    private TextView tvDeptName;
    private EditText etConsPart;
    private EditText etPersonNumber;
    private EditText etRemark;
    private Button btnSubmit;
    private TextView tvSubmit;
    private SafeMeetingWork mItem = null;
    /**
     * Key that ties the annex fragment's files to this record; the value is kept across recreation
     * through onSaveInstanceState and onCreate, and initview replaces it with an edited record's
     * own guid.
     */
    private String mAnnexGuid = UUID.randomUUID().toString();
    /**
     * mOrgID 0 or an empty or null mDeptName means no team is chosen, and getSubmit refuses to
     * send in either case.
     */
    private int mOrgID = 0;
    private String mDeptName = "";
    private AnnexFragment annexFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mAnnexGuid = savedInstanceState.getString("annexGuid", mAnnexGuid);
        }
        setContentView(R.layout.activity_safemeetingwork_edit);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        mItem = (SafeMeetingWork) getIntent().getSerializableExtra("Item");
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

        respLayout = (LinearLayout) findViewById(R.id.resp_layout);
        tvDeptName = (TextView) findViewById(R.id.tv_deptname);
        btnSelectOrgDept = (Button) findViewById(R.id.btn_select_orgdept);
        btnSelectOrgDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PickOrgDeptDialogActivity.class);
                startActivityForResult(intent, 10);
            }
        });

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSubmit();
            }
        });

        // Org type 7 takes org and dept from the logged-in model and hides the picker row; any
        // other type starts with a blank dept line and the picker shown.
        if(MainActivity.model.getOrgtype() == 7)
        {
            mOrgID = MainActivity.model.getOrgid();
            mDeptName = MainActivity.model.getDeptname();
            tvDeptName.setText(MainActivity.model.getOrgname() + " " + MainActivity.model.getDeptname());
            respLayout.setVisibility(View.GONE);
        }
        else
        {
            tvDeptName.setText("");
            respLayout.setVisibility(View.VISIBLE);
        }

        etConsPart = (EditText) findViewById(R.id.et_conspart);
        etPersonNumber = (EditText) findViewById(R.id.et_personnumber);
        etRemark = (EditText) findViewById(R.id.et_remark);

        // This block runs after the defaults above, so an edited record overrides them, org type 7
        // included. Its org id is stored as a string and has to parse as an int here.
        if (mItem != null)
        {
            tvDeptName.setText(mItem.getOrgname() + " " + mItem.getDeptname());
            mOrgID = Integer.parseInt(mItem.getOrgid());
            mDeptName = mItem.getDeptname();
            etConsPart.setText(mItem.getConspart());
            etPersonNumber.setText(mItem.getPersonnumber());
            etRemark.setText(mItem.getRemark());
            mAnnexGuid = mItem.getAnnexguid().toString();
        }

        FragmentManager fm = getFragmentManager();
        annexFragment = (AnnexFragment) fm.findFragmentByTag("annex");
        if (annexFragment == null) {
            // A new fragment is made only when none is tagged "annex", so a recreated activity
            // keeps the restored one; getSubmit reads its image count through getSize.
            annexFragment = AnnexFragment.newInstance(mAnnexGuid,3, 4, true);
            fm.beginTransaction().add(R.id.fgAnnex, annexFragment, "annex").commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Without this, a recreated activity would start with a fresh random guid while the
        // restored annex fragment still used the old one.
        outState.putString("annexGuid", mAnnexGuid);
    }

    /**
     * 隐藏虚拟键盘
     */
    private void hideIM(View edt) {
        // Hides the keyboard only when the view is attached to a window, meaning its token is
        // non-null; any exception is ignored.
        try {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder windowToken = edt.getWindowToken();
            if (windowToken != null) {
                im.hideSoftInputFromWindow(windowToken, 0);
            }
        } catch (Exception e) {
        }
    }

    // 提交
    public void getSubmit()
    {
        // Checks run in this order and stop at the first failure with a toast: team, construction
        // part, attendee count, then at least 4 annex images.
        if (mOrgID==0)
        {
            UIHelper.ToastMessage(mAppContext, "请选择班组");
            return;
        }
        if (mDeptName == null || mDeptName.length()==0) {
            UIHelper.ToastMessage(mAppContext, "请选择班组");
            return;
        }
        final String conspart = etConsPart.getText().toString();
        if (conspart.trim().length() == 0) {
            UIHelper.ToastMessage(mAppContext, "请输入施工部位");
            return;
        }
        final String personnumber = etPersonNumber.getText().toString();
        // Only 1 to 9 digits reach parseInt, so an empty or too long field gets the toast; the
        // count must be a positive integer.
        if (!personnumber.matches("\\d{1,9}") || Integer.parseInt(personnumber)<=0) {
            UIHelper.ToastMessage(mAppContext, "请输入参会人数");
            return;
        }
        if (annexFragment.getSize() < 4) {
            UIHelper.ToastMessage(mAppContext, "图片不能少于4张");
            return;
        }
        final String remark = etRemark.getText().toString();
        // The weather sent is whatever MainActivity.JuHeWeatherMaster holds when the form is
        // checked, not a value the user enters.
        final String weather = MainActivity.JuHeWeatherMaster;
        DialogHelper.getConfirmDialog(mContext, "询问", "确定提交班前会记录单吗?", "确定提交", "取消提交",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getSubmit(weather,conspart,personnumber,remark);
                    }
                }).show();
    }

    /**
     * The submit button stays disabled from the start of the request until either callback runs,
     * so another tap cannot send a second submit while one is pending.
     */
    private void getSubmit(String weather,String conspart,String personnumber,String remark) {
        btnSubmit.setEnabled(false);
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        // MeetingID 0 marks a new record; otherwise the edited record's id is sent. The text
        // fields go through URLEncoder before addParams, while PersonNumber and AnnexGuid are sent
        // as they are.
        OkHttpUtils
                .get()
                .addParams("Method", "SubmitSafeMeetingWork")
                .addParams("MeetingID", mItem==null?"0":String.valueOf(mItem.getMeetingid()))
                .addParams("ReportEmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("OrgID", String.valueOf(mOrgID))
                .addParams("DeptName", URLEncoder.encode(mDeptName))
                .addParams("ConsPart", URLEncoder.encode(conspart))
                .addParams("PersonNumber", personnumber)
                .addParams("Weather", URLEncoder.encode(weather))
                .addParams("Remark", URLEncoder.encode(remark))
                .addParams("AnnexGuid", mAnnexGuid)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        btnSubmit.setEnabled(true);
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "网络连接不可用，请稍后重试。");
                    }
                    @Override
                    public void onResponse(String res) {
                        btnSubmit.setEnabled(true);
                        loginProcessDialog.dismiss();
                        JsonResult result = new JsonResult();
                        result = JsonUtils.parseJsonResult(res);
                        if (result.isSuccess()) {
                            UIHelper.ToastMessage(mAppContext, result.getMessage());
                            Intent intent = new Intent();
                            // Result 1 is the value the list screen checks for request codes 10
                            // and 11 before it clears and reloads.
                            setResult(1, intent);
                            finish();
                        } else {
                            // When the server refuses the submit, the screen stays open with the
                            // form as entered and the server message appears in a dialog.
                            DialogHelper.getMessageDialog(mContext, "提交", result.getMessage(), R.drawable.widget_default_face, "知道了").setCancelable(true).show();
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
        // Request code 10 here belongs to the org and dept picker. A null dept name is displayed
        // as 未命名 but stored as null, so getSubmit still asks for a team.
        if (requestCode == 10)
        {
            if (resultCode == 1) {
                OrgDept item = (OrgDept)data.getSerializableExtra("item");
                tvDeptName.setText(item.getOrgname()+" "+(item.getDeptname()==null?"未命名":item.getDeptname()));
                mOrgID = item.getOrgid();
                mDeptName = item.getDeptname();
            }
        }
    }
}
