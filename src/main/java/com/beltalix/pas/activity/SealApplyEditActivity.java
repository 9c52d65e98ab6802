/*
 * Collects a seal-use application (seal, use date, file name, copy count, remark and attachments)
 * and submits it to the server. onCreate first restores the two GUIDs, then builds the views
 * through initview, then requests the seal list; that response fills SealDataSource for the picker
 * and may preselect the only seal. getSubmit checks the form and asks for confirmation before the
 * private overload sends every value as query parameters of one GET request. On success the
 * activity returns result code 1 and finishes; on error or a failed result the submit button is
 * enabled again so the user can retry.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.Seal;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.fragment.AnnexFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class SealApplyEditActivity extends BaseActivity {
    private ImageView pageCancel;       // 关闭窗口
    private TextView tvSealName;        // 印章名称
    private TextView tvUseDate;         // 用印日期
    private EditText etFileName;        // 文件名称
    private Button btnDecrease;         // 减量按钮
    private TextView tvNumber;          // 打印份数
    private Button btnPlus;             // 增量按钮
    private EditText etRemark;          // 备注
    private Button btnSubmit;
    private AppContext mAppContext;
    private AlertDialog loginProcessDialog;
    private Context mContext;

    /**
     * Year, month and day handed to the DatePickerDialog when it opens; initview seeds them from
     * tomorrow's date and mUseDateSetListener overwrites them after each pick.
     */
    private int mUseYear;
    private int mUseMonth;
    private int mUseDate;

    /**
     * An empty value means no seal has been chosen, and getSubmit refuses to go on until the
     * picker or a single-seal response sets it.
     */
    private String mSealID = "";        // 印章ID
    /**
     * The list request's response replaces this list as a whole; until it arrives the seal row
     * shows a toast instead of a dialog.
     */
    private List<Seal> SealDataSource = new ArrayList<Seal>();

    /**
     * Both IDs are generated once per form and kept when the activity is recreated. The same mAnnexGuid is given to
     * AnnexFragment and sent as AnnexGuid, which is what ties uploaded attachments to this
     * application.
     */
    private String mAnnexGuid = UUID.randomUUID().toString();		// 附件ID
    private String mFlowGuid = UUID.randomUUID().toString();		// 流程ID

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved IDs replace the ones just generated, so attachments already
        // uploaded under the old mAnnexGuid stay linked; if a key is absent the generated value is
        // kept.
        if (savedInstanceState != null) {
            mAnnexGuid = savedInstanceState.getString("annexGuid", mAnnexGuid);
            mFlowGuid = savedInstanceState.getString("flowGuid", mFlowGuid);
        }
        setContentView(R.layout.activity_sealapply_edit);
        mContext = this;
        mAppContext = (AppContext) getApplication();

        // The views must exist before the seal request starts, because its callback writes to
        // tvSealName.
        initview();
        getOfficeSealList();
    }

    private void initview() {
        pageCancel = (ImageView) findViewById(R.id.sealapply_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvSealName = (TextView) findViewById(R.id.tv_sealName);
        tvSealName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is filled only after the network response, so a tap before that, or
                // after the server returned no seals, only shows a toast.
                if (SealDataSource.size() > 0) {
                    // Each label comes from the Seal's toString, and the dialog's which index
                    // points back to the same position in SealDataSource.
                    String[] LeaveItems = new String[SealDataSource.size()];
                    for (int i = 0; i < SealDataSource.size(); i++) {
                        LeaveItems[i] = SealDataSource.get(i).toString();
                    }
                    DialogHelper.getSelectDialog(mContext, "选择印章名称", LeaveItems, "取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            tvSealName.setText(SealDataSource.get(which).toString());
                            mSealID = SealDataSource.get(which).getSealid().toString();
                        }
                    }).show();
                }
                else {
                    UIHelper.ToastMessage(mAppContext, "未获取到印章信息。");
                }
            }
        });

        tvUseDate = (TextView) findViewById(R.id.tv_useDate);
        tvUseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dialog id 0 is built by onCreateDialog; the activity keeps the dialog it
                // managed, so later taps reuse that same picker.
                showDialog(0);
            }
        });

        tvNumber = (TextView) findViewById(R.id.tv_number);
        tvNumber.setText("1");
        // Together with the plus button this keeps the count between 1 and 100, comparing the
        // displayed text rather than a stored number.
        btnDecrease = (Button) findViewById(R.id.btn_decrease);
        btnDecrease.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断如果为“1”就不执行了
                if (tvNumber.getText().toString().equals("1")) {

                } else {
                    // 获取原始数值
                    String number = tvNumber.getText().toString();
                    // Parses the shown text and writes it back one lower, e.g. "5" becomes "4";
                    // the text stays numeric because only initview and these two handlers write
                    // it.
                    tvNumber.setText(String.valueOf(Integer.valueOf(number) - 1));
                }
            }
        });

        btnPlus = (Button) findViewById(R.id.btn_plus);
        btnPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 判断如果为“100”就不执行了
                if (tvNumber.getText().toString().equals("100")) {
                } else {
                    // 获取原始数值
                    String number = tvNumber.getText().toString();
                    tvNumber.setText(String.valueOf(Integer.valueOf(number) + 1));
                }
            }
        });

        etFileName = (EditText) findViewById(R.id.et_fileName);
        etRemark = (EditText) findViewById(R.id.et_remark);

        // 用印日期 初始化
        Date today = new Date();
        // The default use date is tomorrow; Calendar.add carries over, so the last day of a month
        // rolls to the first of the next.
        Calendar c = Calendar.getInstance();
        c.setTime(today);
        c.add(Calendar.DATE, 1);
        Date tomorrow = c.getTime();
        // Date.getYear counts from 1900, so 1900 is added back, and getMonth is zero-based, which
        // matches the month argument DatePickerDialog takes.
        mUseYear = tomorrow.getYear()+1900;
        mUseMonth = tomorrow.getMonth();
        mUseDate = tomorrow.getDate();
        // The label uses yyyy-MM-dd, the same shape the date listener builds, and this text is
        // what getSubmit sends as UseDate.
        tvUseDate.setText( new SimpleDateFormat("yyyy-MM-dd").format(tomorrow));

        btnSubmit = (Button) findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSubmit();
            }
        });

        // 附件
        AnnexFragment annexFragment = AnnexFragment.newInstance(mAnnexGuid, 3, 9, true);
        FragmentManager fManager = getFragmentManager();
        if (fManager.findFragmentByTag("annex") == null) {
            fManager.beginTransaction().add(R.id.fgAnnex, annexFragment, "annex").commit();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("annexGuid", mAnnexGuid);
        outState.putString("flowGuid", mFlowGuid);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog pickerDialog = null;
        switch (id) {
            case 0:
                pickerDialog = new DatePickerDialog(this, mUseDateSetListener, mUseYear, mUseMonth, mUseDate);
                break;
        }

        Date today = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(today);
        c.add(Calendar.DATE, 30);
        pickerDialog.setTitle("选择日期");
        // setMaxDate and setMinDate take epoch milliseconds, so each Calendar result is converted
        // through getTime().getTime().
        pickerDialog.getDatePicker().setMaxDate(c.getTime().getTime());

        Date newDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.MONTH, -7);
        Date dBefore = calendar.getTime();
        pickerDialog.getDatePicker().setMinDate(dBefore.getTime());

        return pickerDialog;
    }

    /**
     * Runs when the user confirms a date: it stores the parts, writes a zero-padded yyyy-MM-dd
     * label, and then resets the picker's range to seven days back through 30 days ahead.
     */
    private DatePickerDialog.OnDateSetListener mUseDateSetListener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
            mUseYear = year;
            String mm;
            String dd;
            // monthOfYear is zero-based, so 8 becomes 9 and is padded to "09", while 9 becomes
            // "10" with no padding.
            if (monthOfYear < 9) {
                mUseMonth = monthOfYear+1;
                mm = "0"+mUseMonth;
            } else {
                mUseMonth = monthOfYear+1;
                mm = String.valueOf(mUseMonth);
            }
            // Days below 10 get a leading zero, e.g. 5 becomes "05", so the label keeps the fixed
            // width of initview's formatted default.
            if (dayOfMonth < 10) {
                mUseDate = dayOfMonth;
                dd = "0"+mUseDate;
            } else {
                mUseDate = dayOfMonth;
                dd = String.valueOf(mUseDate);
            }
            mUseDate = dayOfMonth;

            tvUseDate.setText(String.valueOf(mUseYear) + "-" + mm + "-" + dd);

            Date today = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(today);
            c.add(Calendar.DATE, 30);
            long M_date1 = c.getTime().getTime();
            view.setMaxDate(M_date1);

            // 7天前
            c.setTime(today);
            c.add(Calendar.DATE, -7);
            long mdate = c.getTime().getTime();
            view.setMinDate(mdate);
        }
    };

    /**
     * 获取印章列表
     */
    private void getOfficeSealList() {
        // Sends the method name and the logged-in user's ID as query parameters;
        // JsonUtils.parseSeal turns the response into the Seal list.
        String url = mAppContext.getHttphost() + "/Android/OfficeAction.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetOfficeSealList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty response leaves the earlier list in place, so the picker keeps
                        // showing its toast.
                        if (!StringUtils.isEmpty(response)) {
                            SealDataSource = JsonUtils.parseSeal(response);
                            // 如果只有一个印章，默认显示
                            if (SealDataSource.size() == 1) {
                                tvSealName.setText(SealDataSource.get(0).toString());
                                // Setting mSealID here lets a user with one seal submit without
                                // opening the picker; with several seals nothing is preselected.
                                mSealID = SealDataSource.get(0).getSealid();
                            }
                        }
                    }
                });
    }

    /**
     * 隐藏手机键盘时用
     */
    private void hideIM(View edt) {
        // A view not yet attached has no window token, so the keyboard is hidden only when one
        // exists; any exception is swallowed.
        try {
            InputMethodManager im = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            IBinder windowToken = edt.getWindowToken();
            if (windowToken != null) {
                im.hideSoftInputFromWindow(windowToken,0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 验证值
     */
    public void getSubmit() {
        // The checks run in form order and stop at the first missing value, each with its own
        // toast.
        if (String.valueOf(mSealID).equals("")) {
            UIHelper.ToastMessage(mAppContext, "请选择印章名称");
            return;
        }
        final String usedate = tvUseDate.getText().toString();
        if (StringUtils.isEmpty(usedate)) {
            UIHelper.ToastMessage(mAppContext, "请选择用印日期");
            return;
        }
        final String filename = etFileName.getText().toString();
        // A file name of only spaces is rejected, but the untrimmed text is what gets sent.
        if (filename.trim().length() == 0) {
            UIHelper.ToastMessage(mAppContext, "请输入文件名称");
            return;
        }
        // The copy count needs no check because the two buttons keep it between 1 and 100.
        final String number = tvNumber.getText().toString();
        final String remark = etRemark.getText().toString();

        // Only the confirm button submits; cancelling leaves the form unchanged. The values were
        // read before the dialog opened, and those are the ones sent.
        DialogHelper.getConfirmDialog(mContext, "询问", "确定提交用章申请单吗?", "确定提交", "取消提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getSubmit(mSealID, usedate, filename, number, remark);
            }
        }).show();
    }

    /**
     * 提交用章单
     */
    private void getSubmit(String sealid, String usedate, String filename, String number, String remark)
    {
        // Disabling the button and showing the progress dialog before the request stops repeat
        // submissions; both callbacks undo these two steps.
        btnSubmit.setEnabled(false);
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/OfficeAction.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "SubmitOfficeSealApply")
                .addParams("ApplyEmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("SealID", sealid)
                .addParams("UseDate", usedate)
                .addParams("FileName", URLEncoder.encode(filename))
                .addParams("Number", number)
                .addParams("Remark", URLEncoder.encode(remark))
                .addParams("AnnexGuid", mAnnexGuid)
                .addParams("FlowGuid", mFlowGuid)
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
                    public void onResponse(String response) {
                        btnSubmit.setEnabled(true);
                        loginProcessDialog.dismiss();
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        // On success the server message is shown, result code 1 goes back to the
                        // caller with an empty intent, and the form closes; otherwise the message
                        // appears in a dialog and the form stays open for another try.
                        if (json.isSuccess()) {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                            Intent intent = new Intent();
                            setResult(1, intent);
                            finish();
                        }
                        else {
                            DialogHelper.getMessageDialog(mContext, "提交", json.getMessage(), R.drawable.widget_default_car, "知道了").setCancelable(true).show();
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
