/*
 * Form for a safety-licence application, either new or an edit of one passed as "Item". onCreate
 * restores the attachment GUID, reads the item, and then initview wires the fields, the two date
 * pickers and the submit button and copies the item's values. After that, loadOrgList fills the
 * team spinner from the server. getSubmit checks every field in a fixed order, asks for
 * confirmation and sends SubmitSafeLicense, with LicenseID 0 for a new application. The GUID
 * survives recreation through onSaveInstanceState.
 */
package com.beltalix.pas.activity;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.bean.SafeLicense;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.SafeCallback;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * 安全许可证申请: a new application (no extra, from SafeLicenseApplyActivity, code 10) or an edit
 * of my rejected one (SafeLicense as "Item", from SafeLicenseApplyFragment, code 12). Success
 * returns result 1 so the 未通过 list reloads.
 */
public class SafeLicenseApplyEditActivity extends BaseActivity {
    private Context mContext;
    private AppContext mAppContext;
    private Spinner mOrg;
    private EditText etCompany, etLeader, etJobRange, etJobContent, etRemark;
    private TextView tvStartDate, tvEndDate;
    private Button btnSubmit;
    /**
     * Null for a new application; the LicenseID, ProjectID and preselected team all depend on it.
     */
    private SafeLicense mItem = null;
    /**
     * A new application gets a new GUID; an edit keeps the application's own, so its photos stay.
     */
    private String mAnnexGuid = UUID.randomUUID().toString();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restoring the GUID keeps the photos uploaded before recreation attached to this
            // form; the random default stays if the key is absent.
            mAnnexGuid = savedInstanceState.getString("annexGuid", mAnnexGuid);
        }
        setContentView(R.layout.activity_safe_license_apply_edit);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        mItem = (SafeLicense) getIntent().getSerializableExtra("Item");
        initview();
        loadOrgList();
    }

    private void initview() {
        findViewById(R.id.bill_cancel).setOnClickListener(UIHelper.finish(this));
        mOrg = (Spinner) findViewById(R.id.spinner_org);
        etCompany = (EditText) findViewById(R.id.et_company);
        etLeader = (EditText) findViewById(R.id.et_leader);
        etJobRange = (EditText) findViewById(R.id.et_jobrange);
        etJobContent = (EditText) findViewById(R.id.et_jobcontent);
        etRemark = (EditText) findViewById(R.id.et_remark);
        tvStartDate = (TextView) findViewById(R.id.tv_startDate);
        tvEndDate = (TextView) findViewById(R.id.tv_endDate);
        // One listener serves both dates; the clicked view is the TextView the picked date is
        // written into.
        View.OnClickListener pickDate = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker((TextView) v);
            }
        };
        tvStartDate.setOnClickListener(pickDate);
        tvEndDate.setOnClickListener(pickDate);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSubmit();
            }
        });

        if (mItem != null) {
            etCompany.setText(mItem.getCompany());
            etLeader.setText(mItem.getLeader());
            etJobRange.setText(mItem.getJobrange());
            etJobContent.setText(mItem.getJobcontent());
            etRemark.setText(mItem.getRemark());
            // Item dates are shown as given, and both the picker and the order check in getSubmit
            // expect them as yyyy-MM-dd.
            tvStartDate.setText(mItem.getStartdate());
            tvEndDate.setText(mItem.getEnddate());
            if (!StringUtils.isEmpty(mItem.getAnnexguid())) {
                mAnnexGuid = mItem.getAnnexguid();
            }
        }
        // Runs after the GUID is settled, so the editable attachment fragment uses the
        // application's own GUID on an edit.
        SafeCallback.addAnnex(getFragmentManager(), mAnnexGuid, true);
    }

    /**
     * Opens on the date already shown (yyyy-MM-dd), else today, and writes the pick back the same way.
     */
    private void showDatePicker(final TextView tv) {
        // The same format both parses the shown text and formats the picked date, so the field
        // always holds yyyy-MM-dd.
        final SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar c = Calendar.getInstance();
        try {
            // Empty or unparsable text throws, and the calendar then stays at the current date.
            c.setTime(df.parse(tv.getText().toString()));
        } catch (Exception e) {
            // 无日期时从今天开始
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar picked = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so they are passed through
                // unchanged.
                picked.set(year, month, dayOfMonth);
                tv.setText(df.format(picked.getTime()));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Teams of the project (an edit uses the application's project, a new one 0 = my own), the
     * edited application's team preselected.
     */
    private void loadOrgList() {
        // Teams come from Action.ashx, not SafeAction.ashx; SafeCallback.Orgs gets the spinner, a
        // prompt and the team id to preselect, which is null for a new application.
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetTeamList")
                .addParams("ProjectID", mItem == null ? "0" : String.valueOf(mItem.getProjectid()))
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new SafeCallback.Orgs(mContext, mOrg, "请选择施工班组:", mItem == null ? null : String.valueOf(mItem.getOrgid())));
    }

    public void getSubmit() {
        // Checks run in order; the first failure shows a toast and nothing is sent.
        final Org org = (Org) mOrg.getSelectedItem();
        final String company = etCompany.getText().toString();
        final String leader = etLeader.getText().toString();
        final String jobrange = etJobRange.getText().toString();
        final String jobcontent = etJobContent.getText().toString();
        final String startdate = tvStartDate.getText().toString();
        final String enddate = tvEndDate.getText().toString();
        final String remark = etRemark.getText().toString();
        // Text fields must contain more than whitespace, while the dates need only be non-empty
        // because they come from the picker or the item; equal start and end dates pass, because
        // only > 0 is rejected.
        String error = org == null ? "请选择施工班组"
                : company.trim().length() == 0 ? "请输入作业单位"
                : leader.trim().length() == 0 ? "请输入班组长"
                : jobrange.trim().length() == 0 ? "请输入作业范围"
                : jobcontent.trim().length() == 0 ? "请输入作业内容"
                : startdate.length() == 0 ? "请选择有效期-开始日期"
                : enddate.length() == 0 ? "请选择有效期-结束日期"
                // yyyy-MM-dd strings compare like the dates they stand for
                : startdate.compareTo(enddate) > 0 ? "开始日期不能大于结束日期" : null;
        if (error != null) {
            UIHelper.ToastMessage(mAppContext, error);
            return;
        }
        DialogHelper.getConfirmDialog(mContext, "询问", "确定提交许可证申请单吗?", "确定提交", "取消提交",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
                        // Sent only after confirmation; the free-text fields are URL-encoded,
                        // while the team id, dates and GUID go as they are.
                        OkHttpUtils.get()
                                .addParams("Method", "SubmitSafeLicense")
                                .addParams("LicenseID", mItem == null ? "0" : String.valueOf(mItem.getLicenseid()))
                                .addParams("ApplyEmpID", String.valueOf(mAppContext.getLoginUid()))
                                .addParams("OrgID", org.getOrgid())
                                .addParams("Company", URLEncoder.encode(company))
                                .addParams("Leader", URLEncoder.encode(leader))
                                .addParams("JobRange", URLEncoder.encode(jobrange))
                                .addParams("JobContent", URLEncoder.encode(jobcontent))
                                .addParams("StartDate", startdate)
                                .addParams("EndDate", enddate)
                                .addParams("Remark", URLEncoder.encode(remark))
                                .addParams("AnnexGuid", mAnnexGuid)
                                .url(url)
                                .build()
                                .execute(new SafeCallback.Submit(SafeLicenseApplyEditActivity.this, btnSubmit));
                    }
                }).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate before initview runs.
        outState.putString("annexGuid", mAnnexGuid);
    }
}
