/*
 * Shows a leave application form where the user picks a leave type and a start and end date,
 * enters a reason and an optional job agent, and sends the form to the server. onCreate fixes the
 * annex and flow GUIDs before initview, because initview hands the annex GUID to the attachment
 * fragment and the submit request sends both. onSaveInstanceState keeps the GUIDs across
 * recreation. The leave type list is fetched asynchronously into LeaveTypeDataSource and read when
 * the type field is tapped. The date pickers write into the date fields and labels, and calcDays
 * derives the day count from the label text. getSubmit() validates and asks for confirmation, then
 * the private overload sends the request and finishes with result 1 on success.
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
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.Dic;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.common.Utils;
import com.beltalix.pas.fragment.AnnexFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class LeaveNoteEditActivity extends BaseActivity {
	private Context mContext;
	private AppContext mAppContext;
	private ImageView pageCancel;	// 关闭
	private TextView tvLeaveTypeName;	// 请假类型
	private TextView tvStartDate;	// 开始日期
	private TextView tvEndDate;		// 结束日期
	private TextView tvDayCount;	// 天数
	private EditText etReason;		// 请假事由
	private EditText etJobAgent;	// 工作代理人
	private Button btnSubmit;		// 提交按钮
	private AlertDialog loginProcessDialog;
	/**
	 * Empty until a type is picked from the dialog; getSubmit() refuses to submit while it is
	 * still empty.
	 */
	private String mLeaveType = "";	// 请假类型ID
	
	// 请假类型数据
	private List<Dic> LeaveTypeDataSource = new ArrayList<Dic>();
	
	/**
	 * Seed values passed to the DatePickerDialog constructors in onCreateDialog; initview sets
	 * them to tomorrow, taking the month from Date.getMonth(), which is 0-based.
	 */
	private int mStratYear;
	private int mStartMonth;
	private int mStratDate;
	private int mEndYear;
	private int mEndMonth;
	private int mEndDate;
	
	private ArrayList<Contact> contactDataSource = new ArrayList<Contact>();
	private String mAnnexGuid; 		// 附件GUID
	private String mFlowGuid; 		// 审批GUID
	
	/**
	 * IDs passed to showDialog and switched on in onCreateDialog.
	 */
	private static final int START_DATE_DIALOG_ID = 0;
    private static final int END_DATE_DIALOG_ID = 1;
		
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavenote_edit);
        
        // Fresh GUIDs are made first and replaced by the saved ones when the activity is
        // recreated, so the GUIDs sent on submit stay the same for the whole form.
        mAnnexGuid = UUID.randomUUID().toString();
        mFlowGuid = UUID.randomUUID().toString();
        if (savedInstanceState != null) {
            mAnnexGuid = savedInstanceState.getString("annexGuid", mAnnexGuid);
            mFlowGuid = savedInstanceState.getString("flowGuid", mFlowGuid);
        }
        
        this.mContext = this;
        this.mAppContext = (AppContext) getApplication();
        
        // Must run after the GUIDs are set, because it passes mAnnexGuid to AnnexFragment.
        initview();
        
        // Starts the asynchronous fetch of leave types; until it returns, tapping the type field
        // only shows a toast.
        getLeaveTypeList();
    }
    
    private void initview() {
    	// 关闭
		pageCancel = (ImageView) findViewById(R.id.leavenote_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// 请假类型
		tvLeaveTypeName = (TextView) findViewById(R.id.tv_leaveType);
		tvLeaveTypeName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dialog items come from each Dic's toString(), so the picked index i maps back to
				// the same list entry and the label and mLeaveType come from one Dic.
				if (LeaveTypeDataSource.size() > 0) {
					String[] LeaveItems = new String[LeaveTypeDataSource.size()];
					for (int i = 0; i < LeaveTypeDataSource.size(); i++) {
						LeaveItems[i] = LeaveTypeDataSource.get(i).toString();
					}
					DialogHelper.getSelectDialog(mContext, "选择请假类型", LeaveItems, "取消",
				            new DialogInterface.OnClickListener()
				    {
				        @Override
				        public void onClick(DialogInterface dialogInterface,int i)
				        {
				        	tvLeaveTypeName.setText(LeaveTypeDataSource.get(i).toString());
				        	mLeaveType = LeaveTypeDataSource.get(i).getDicid().toString();
				        }   
				    }).show();
				} else {
					UIHelper.ToastMessage(mAppContext, "未获取到请假类型信息。");
				}
			}
		});
		
		// 开始日期
		tvStartDate = (TextView) findViewById(R.id.tv_startDate);
		tvStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(START_DATE_DIALOG_ID);
			}
		});
		
		// 结束日期
		tvEndDate = (TextView) findViewById(R.id.tv_endDate);
		tvEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(END_DATE_DIALOG_ID);
			}
		});
		
		
		// 天数
		tvDayCount = (TextView) findViewById(R.id.tv_dayCount);
		
		// 请假事由
		etReason = (EditText) findViewById(R.id.et_reason);
		// 工作代理人
		etJobAgent = (EditText) findViewById(R.id.et_jobagent);
		
		// Date --> Calendar --> 加1天
        Date today = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(today);
        // Adding one calendar day handles month and year rollover, so the last day of a month
        // yields the first day of the next.
        c.add(Calendar.DATE, 1);
        Date tomorrow = c.getTime();
        
		// 默认开始时间为明天
		mStratYear = tomorrow.getYear() + 1900;
		mStartMonth = tomorrow.getMonth();
		mStratDate = tomorrow.getDate();
		tvStartDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow));				
		
		// 默认结束时间为明天
		mEndYear = tomorrow.getYear() + 1900;
		mEndMonth = tomorrow.getMonth();
		mEndDate = tomorrow.getDate();
		tvEndDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow));
		
		// 默认天数1天
		tvDayCount.setText("1天");
		
		// 提交申请
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSubmit();
			}
		});
		
		//添加附件上报fragment
		AnnexFragment annexFragment = AnnexFragment.newInstance(mAnnexGuid,3,9,true);
		FragmentManager manager =getFragmentManager();    							
		// After recreation the FragmentManager restores the tagged fragment itself, so adding
		// another here would duplicate it.
		if (manager.findFragmentByTag("annex") == null) {
			manager.beginTransaction().add(R.id.fgAnnex, annexFragment, "annex").commit();
		}
		
    }
    
	/**
	 * Counts both ends of the range from the two label texts. Equal texts give "1天". Otherwise a
	 * Utils.daysBetween result of 2 gives "3天", a result of 0 or less gives "0天", and an exception
	 * blanks the label.
	 */
	private void calcDays() {
		// 与开始日期相同
		if (tvEndDate.getText().equals(tvStartDate.getText())) {
			tvDayCount.setText("1天");
		} else {
			try {
				int days = Utils.daysBetween(tvStartDate.getText().toString(), tvEndDate.getText().toString());
				if (days > 0) {
					tvDayCount.setText(String.valueOf(days + 1) + "天");
				} else {
					tvDayCount.setText("0天");
				}
			} catch (Exception e) {
				tvDayCount.setText("");
			}
		}
	}
	
	/**
	 * Stores the picked start date and writes it to tvStartDate as yyyy-MM-dd with zero padding,
	 * so monthOfYear 2 and day 5 become "-03-05"; it then recomputes the day count.
	 */
	private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                int monthOfYear, int dayOfMonth) {
        	mStratYear = year;
        	String mm = "";
        	String dd = "";
        	// monthOfYear is 0-based, so values below 9 are months 1 to 9 and need a leading zero.
        	if (monthOfYear < 9) {
        		mStartMonth = monthOfYear + 1;
        		mm = "0" + mStartMonth;
			} else {
				mStartMonth = monthOfYear + 1;
				mm = String.valueOf(mStartMonth);
			}
        	if (dayOfMonth < 10) {
        		mStratDate = dayOfMonth;
        		dd = "0" + mStratDate;
			} else {
				mStratDate = dayOfMonth;
				dd = String.valueOf(mStratDate);
			}
        	mStratDate = dayOfMonth;
        	tvStartDate.setText(String.valueOf(mStratYear) + "-" + mm + "-" + dd);
        	calcDays();
        	
        	// 限制最大最小开始日期
            Date today = new Date();
            Calendar c = Calendar.getInstance();
            c.setTime(today);
            c.add(Calendar.DATE, 180);
            long time = c.getTime().getTime(); 
            view.setMaxDate(time);

            c.setTime(today);
            c.add(Calendar.DATE, -7);
            time = c.getTime().getTime(); 
            view.setMinDate(time);
        }
    };
    
    /**
     * Mirrors the start listener for the end date fields and label, but leaves the picker's range
     * unchanged.
     */
    private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year,
                int monthOfYear, int dayOfMonth) {
        	mEndYear = year;
        	String mm = "";
        	String dd = "";
        	if (monthOfYear < 9) {
        		mEndMonth = monthOfYear + 1;
        		mm = "0" + mEndMonth;
			} else {
				mEndMonth = monthOfYear + 1;
				mm = String.valueOf(mEndMonth);
			}
        	if (dayOfMonth < 10) {
        		mEndDate = dayOfMonth;
        		dd = "0" + mEndDate;
			} else {
				mEndDate = dayOfMonth;
				dd = String.valueOf(mEndDate);
			}
        	mEndDate = dayOfMonth;
        	tvEndDate.setText(String.valueOf(mEndYear) + "-" + mm + "-" + dd);
        	calcDays();
        }
    };
    
    /**
     * Builds a picker seeded from the stored fields for the requested ID. Activity caches dialogs
     * created through showDialog, so this runs once per ID and later taps reuse that dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
    	DatePickerDialog pickerDialog = null;
    	
    	switch (id) {
    	case START_DATE_DIALOG_ID:
    		pickerDialog = new DatePickerDialog(this, mStartDateSetListener, mStratYear, mStartMonth, mStratDate);
            break;
    	case END_DATE_DIALOG_ID:
    		pickerDialog = new DatePickerDialog(this, mEndDateSetListener, mEndYear, mEndMonth, mEndDate);
    	    break;
    	}
    	
    	// The initial range allows dates from 7 months before today up to 30 days after it.
    	Date today = new Date();
        Calendar c = Calendar.getInstance();
        c.setTime(today);
        c.add(Calendar.DATE, 30);
        
        pickerDialog.setTitle("选择日期");
        pickerDialog.getDatePicker().setMaxDate(c.getTime().getTime());
        
        //最早可选日期为当前时间往前推7个月
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.add(Calendar.MONTH, -7);
        Date dBefore = calendar.getTime();
      	pickerDialog.getDatePicker().setMinDate(dBefore.getTime());
        
    	return pickerDialog;  
	}

    
	/**
	 * 获取请假类型列表数据
	 */
    private void getLeaveTypeList() {
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		
		// A non-empty response replaces the whole list with the parsed dictionary entries. An
		// empty body keeps the previous list, and a network error only shows a toast.
		OkHttpUtils
        .get()
        .addParams("Method", "GetDictionaryList")
        .addParams("SignCode", "LeaveType")
        .url(url)
        .build()
        .execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
			}
			
			@Override
			public void onResponse(String response) {
				if (!StringUtils.isEmpty(response)) {
					LeaveTypeDataSource = JsonUtils.parseDic(response);
				}
			}
		});
	}
    
    /**
     * 隐藏输入法键盘
     */
    private void hideIM(View edt) {
		// A null window token means the view is not attached, so there is nothing to hide; any
		// exception is ignored.
		try {
			InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			IBinder windowToken = edt.getWindowToken();
			if (windowToken != null) {
				im.hideSoftInputFromWindow(windowToken, 0);
			}
		} catch (Exception e) {
		}
	}
	
	/**
     * 提交申请
     */
    public void getSubmit() {
    	// 请假类型
		if (String.valueOf(mLeaveType).equals("")) {
			UIHelper.ToastMessage(mAppContext, "请选择请假类型");
			return;
		}
		
		// 验证开始日期
		final String startdate = tvStartDate.getText().toString();
		if (StringUtils.isEmpty(startdate)) {
			UIHelper.ToastMessage(mAppContext, "请选择开始日期");
			return;
		}
		
		// 验证结束日期
		final String enddate = tvEndDate.getText().toString();
		if (StringUtils.isEmpty(enddate)) {
			UIHelper.ToastMessage(mAppContext, "请选择结束日期");
			return;
		}
		
		// If either date fails to parse, the exception is swallowed and the order check is
		// skipped.
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// 开始日期不能在结束日期之后
		try {
			Date dt1 = df.parse(startdate);
			Date dt2 = df.parse(enddate);
			// Equal dates pass, so a one-day leave is allowed.
			if (dt1.getTime() > dt2.getTime()) {
				UIHelper.ToastMessage(mAppContext, "开始日期不能大于结束日期");
				return;
			}
		} catch (Exception e) {
		}
		
		// 验证请假事由
		final String reason = etReason.getText().toString();
		if (reason.trim().length() == 0) {
			UIHelper.ToastMessage(mAppContext, "请输入请假事由");
			return;
		}
		
		final String jobAgent = etJobAgent.getText().toString();
		
		
		// 确定提交
        DialogHelper.getConfirmDialog(mContext, "询问", "确定提交请假单吗?", "确定提交", "取消提交",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int which) {
                    	// Passes the values captured during validation, so edits made while the
                    	// confirmation dialog is open are not sent.
                    	getSubmit(mLeaveType, startdate, enddate, reason, jobAgent);
                    }
                }).show();
    }
    
	/**
     * 提交申请
     * @param leavetype	请假类型
     * @param startdate	开始日期
     * @param enddate	结束日期
     * @param reason	请假事由
     * @param jobAgent	工作代理人
     */
    private void getSubmit(String leavetype, String startdate, String enddate, String reason, String jobAgent) {
    	// Disabling the button and showing the spinner block repeat submits; both callbacks
    	// re-enable the button and dismiss the spinner.
    	btnSubmit.setEnabled(false);
    	loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();
		
    	String url = mAppContext.getHttphost() + "/Android/Action.ashx";
    	
    	OkHttpUtils
        .get()
        .addParams("Method", "SubmitLeaveNote")
        .addParams("ApplyEmpID", String.valueOf(mAppContext.getLoginUid()))
        .addParams("LeaveType", leavetype)
        .addParams("StartDate", startdate)
        .addParams("EndDate", enddate)
        .addParams("Reason", URLEncoder.encode(reason))
        .addParams("JobAgent", URLEncoder.encode(jobAgent))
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
				// On success the server message is shown as a toast and result code 1 goes back to
				// the caller before the activity finishes. On failure the form stays open and the
				// message appears in a dialog.
				if (json.isSuccess()) {
					UIHelper.ToastMessage(mAppContext, json.getMessage());
					Intent intent = new Intent();
					setResult(1, intent);
					finish();
				} else {  //提交失败
					DialogHelper.getMessageDialog(mContext, "提交", json.getMessage(), R.drawable.widget_default_car, "知道了").setCancelable(true).show();
					return;
				}				
			}
		});
    }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back in onCreate, so a recreated form keeps the same annex and flow GUIDs.
		outState.putString("annexGuid", mAnnexGuid);
		outState.putString("flowGuid", mFlowGuid);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
