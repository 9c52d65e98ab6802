/*
 * Shows one safety license received through the "Item" intent extra and lets the current auditor
 * record a decision for one audit stage. onCreate reads that license, and initview fills the
 * header fields, wires the buttons and date pickers, then loads the license's condition rows from
 * the server into the shared bills list. Tapping a row flips it between passed and failed, and
 * updateButtonState derives the overall result from all rows and restyles the submit button to
 * match. goSubmit validates the dates and rows, packs the rows into one delimited string and asks
 * for confirmation; getSubmit then posts everything and closes the screen with result code 1 on
 * success.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeLicenseDetailAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.SafeLicense;
import com.beltalix.pas.bean.SafeLicenseDetail;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * 安全许可证审批模块
 * 
 */
public class SafeLicenseApproveEditActivity extends BaseActivity {

	public TextView pageTitle;
	private ImageView pageCancel;

	private TextView tvStartDate;
	/**
	 * Year, month and day that seed the start-date picker; initview sets them from the license's
	 * start date, with the month counted from zero as Date.getMonth returns it.
	 */
	private int mStartMonth;
	private int mStratYear;
	private int mStratDate;

	private TextView tvEndDate;
	/**
	 * Same role for the end-date picker, filled from the license's end date.
	 */
	private int mEndMonth;
	private int mEndYear;
	private int mEndDate;

	public EditText auditInfo;// 审批意见
	public TextView auditInfoTitle;// 审批意见标题显示

	private Button btnSubmit;// 提交
	private int mAduitResult = 0; // 审批结果：0等待 -1未通过 1通过
	private String orderName = ""; // 审批环节名称
	/**
	 * Must arrive as the "Item" extra, because initview and both request builders call methods on
	 * it with no null check first.
	 */
	private SafeLicense mItem = null;

	private Context mContext;
	private AppContext mAppContext;
	/**
	 * The adapter is built over this same list object, so requests refill it in place with clear
	 * and addAll rather than replacing it.
	 */
	private ArrayList<SafeLicenseDetail> bills = new ArrayList<SafeLicenseDetail>();
	private SafeLicenseDetailAdapter mAdapter;
	private MyListView listView;
	/**
	 * Spinner shared by the detail load and the submit request; each request creates a new one,
	 * and its callbacks dismiss whichever was created last.
	 */
	private AlertDialog loginProcessDialog;

	public TextView reportName;
	public TextView state;
	public TextView licensecode;
	public TextView reportTime;
	public TextView orgName;
	public TextView company;
	public TextView leader;
	public ImageView reportPhoto;
	public TextView jobrange;
	public TextView jobcontent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safelicense_approve_edit);

		mContext = this;
		// The application object supplies the server host and the logged-in employee id used by
		// both requests.
		mAppContext = (AppContext) getApplication();
		mItem = (SafeLicense) getIntent().getSerializableExtra("Item");
		initview();
	}

	private void initview() {
		pageTitle = (TextView) findViewById(R.id.bill_title);
		// Maps the stage number string to a label: "1", "2" and "3" each get their own label, and
		// any other value falls back to the generic approval label. The title, the opinion caption
		// and the button text all reuse this label.
		orderName = mItem.getAuditordernum().equals("1") ? "初审"
				: mItem.getAuditordernum().equals("2")
						? "审核"
						: mItem.getAuditordernum().equals("3") ? "签发" : "审批";
		pageTitle.setText("安全许可证-" + orderName);

		pageCancel = (ImageView) findViewById(R.id.bill_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		auditInfo = (EditText) findViewById(R.id.et_auditInfo);
		auditInfoTitle = (TextView) findViewById(R.id.tv_auditInfo_title);
		auditInfoTitle.setText(orderName + "意见");

		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goSubmit();
			}
		});

		reportPhoto = (ImageView) findViewById(R.id.iv_item_reportPhoto);
		reportName = (TextView) findViewById(R.id.tv_item_reportName);
		state = (TextView) findViewById(R.id.tv_item_state);
		licensecode = (TextView) findViewById(R.id.tv_item_licenseCode);
		reportTime = (TextView) findViewById(R.id.tv_item_reportTime);
		orgName = (TextView) findViewById(R.id.tv_item_orgName);
		company = (TextView) findViewById(R.id.tv_item_company);
		leader = (TextView) findViewById(R.id.tv_item_leader);
		jobrange = (TextView) findViewById(R.id.tv_item_jobrange);
		jobcontent = (TextView) findViewById(R.id.tv_item_jobcontent);

		// A photo is loaded only when its path is longer than one character; the path's first
		// character is dropped, the rest is appended to the server host, and Glide shows the
		// default face while loading or on error.
		if (mItem.getPhotourl().length() > 1) {
			String url = mAppContext.getHttphost()
					+ mItem.getPhotourl().substring(1);
			// 头像
			Glide.with(mContext)
					.load(url)
					.placeholder(R.drawable.widget_default_face)
					.error(R.drawable.widget_default_face)
					.transform(new GlideCircleTransform(mContext))
					.into(reportPhoto);
		}
		reportName.setText(mItem.getName().toString());
		// An audit result of 0 means the license is still waiting, so the text names the auditor
		// and the stage; a waiting stage outside "1" to "3" leaves the field as the layout set it.
		// Any other result shows the server's result name.
		if (mItem.getAuditresult() == 0) {// 等待审批
			if (mItem.getAuditordernum().equals("1"))
				state.setText("等待" + mItem.getAuditname() + "初审");
			else if (mItem.getAuditordernum().equals("2"))
				state.setText("等待" + mItem.getAuditname() + "审核");
			else if (mItem.getAuditordernum().equals("3"))
				state.setText("等待" + mItem.getAuditname() + "签发");
		} else
			state.setText(mItem.getAuditresultname().toString());

		licensecode.setText(mItem.getLicensecode().toString());
		String time = StringUtils
				.friendly_date(mItem.getApplydate().toString());
		reportTime.setText(time);
		orgName.setText(mItem.getOrgname().toString());
		company.setText(mItem.getCompany().toString());
		leader.setText(mItem.getLeader().toString());
		jobrange.setText(mItem.getJobrange().toString());
		jobcontent.setText(mItem.getJobcontent().toString());

		listView = (MyListView) findViewById(R.id.list);
		mAdapter = new SafeLicenseDetailAdapter(mContext, bills,
				R.layout.item_safelicense_detail_bill, mListener, true);
		listView.setAdapter(mAdapter);
		// Sizes the list now, while it is still empty, and again after every reload and row tap,
		// so its height follows the number of rows.
		this.setListViewHeightBasedOnChildren(listView);

		// An empty ViewStub is attached as a footer; a ViewStub takes no space of its own.
		ViewStub footView = new ViewStub(mContext);
		listView.addFooterView(footView);

		// 点击行
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Toggles the tapped row: a state above 0 becomes -1, while 0 or -1 becomes 1, so
				// a row still at 0 turns to passed on its first tap. The state name follows the
				// new value.
				bills.get(position)
						.setState(bills.get(position).getState() > 0 ? -1 : 1);
				bills.get(position).setStatename(
						bills.get(position).getState() > 0 ? "合格" : "不合格");
				mAdapter.notifyDataSetChanged();

				// Recomputes the overall result after each tap so the submit button matches the
				// rows.
				updateButtonState();

				setListViewHeightBasedOnChildren(listView);
			}
		});

		// Starts the asynchronous load; the row list stays empty until the response arrives.
		GetSafeLicenseDetailList();

		// 有效期-开始日期
		tvStartDate = (TextView) findViewById(R.id.tv_startDate);
		tvStartDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
		tvEndDate = (TextView) findViewById(R.id.tv_endDate);
		tvEndDate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(1);
			}
		});
		// Parses the stored start date as yyyy-MM-dd. Date.getYear counts from 1900 and getMonth
		// from zero, so a date in the fifth month yields month 4, which is the form
		// DatePickerDialog takes. Any exception is only logged, which leaves the text empty and
		// the fields at 0.
		try {
			Date today = new SimpleDateFormat("yyyy-MM-dd")
					.parse(mItem.getStartdate().toString());
			mStratYear = (today.getYear() + 1900);
			mStartMonth = today.getMonth();
			mStratDate = today.getDate();
			tvStartDate.setText(new SimpleDateFormat("yyyy-MM-dd")
					.format(today));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		// Same parsing for the end date; a failure leaves the end-date text empty, which goSubmit
		// then rejects.
		try {
			Date today = new SimpleDateFormat("yyyy-MM-dd")
					.parse(mItem.getEnddate().toString());
			mEndYear = (today.getYear() + 1900);
			mEndMonth = today.getMonth();
			mEndDate = today.getDate();
			tvEndDate.setText(new SimpleDateFormat("yyyy-MM-dd").format(today));
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/** 时间控件 Begin **********************************************/

	/* Callback invoked when the user is setting the date. */
	private DatePickerDialog.OnDateSetListener mStartDateSetListener = new DatePickerDialog.OnDateSetListener() {
		// Writes the picked date back as yyyy-MM-dd with zero padding. monthOfYear is zero-based,
		// so values below 9 are months 1 to 9: monthOfYear 8 gives "09" and 9 gives "10". A
		// dayOfMonth of 5 gives "05".
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mStratYear = year;
			String mm = "";
			if (monthOfYear < 9) {
				mStartMonth = monthOfYear + 1;
				mm = "0" + mStartMonth;
			} else {
				mStartMonth = monthOfYear + 1;
				mm = String.valueOf(mStartMonth);
			}
			String dd = "";
			if (dayOfMonth < 10) {
				mStratDate = dayOfMonth;
				dd = "0" + mStratDate;
			} else {
				mStratDate = dayOfMonth;
				dd = String.valueOf(mStratDate);
			}
			mStratDate = dayOfMonth;
			tvStartDate.setText(String.valueOf(mStratYear) + "-" + mm + "-"
					+ dd);

			// 最早可选七天前
			Date today = new Date();
			Calendar c = Calendar.getInstance();
			c.setTime(today);
			c.add(Calendar.DAY_OF_MONTH, -7);

			long date = c.getTime().getTime();
			view.setMinDate(date);
		}
	};

	/* Callback invoked when the user is setting the date. */
	private DatePickerDialog.OnDateSetListener mEndDateSetListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mEndYear = year;
			String mm = "";
			if (monthOfYear < 9) {
				mEndMonth = monthOfYear + 1;
				mm = "0" + mEndMonth;
			} else {
				mEndMonth = monthOfYear + 1;
				mm = String.valueOf(mEndMonth);
			}
			String dd = "";
			if (dayOfMonth < 10) {
				mEndDate = dayOfMonth;
				dd = "0" + mEndDate;
			} else {
				mEndDate = dayOfMonth;
				dd = String.valueOf(mEndDate);
			}
			mEndDate = dayOfMonth;
			tvEndDate.setText(String.valueOf(mEndYear) + "-" + mm + "-" + dd);

			// Likewise resets the picker's upper bound to one year from now.
			Date today = new Date();
			Calendar c = Calendar.getInstance();
			c.setTime(today);
			c.add(Calendar.YEAR, 1);// 得到最大的时间
			long date = c.getTime().getTime();
			view.setMaxDate(date);
		}
	};

	// 监听
	private SafeLicenseDetailAdapter.MyClickListener mListener = new SafeLicenseDetailAdapter.MyClickListener() {
		@Override
		public void myOnClick(View v) {
			// Only the row's photo button opens the editor; the view's tag is read as the row
			// index into bills.
			if (v.getId() == R.id.item_photo) {
				int position = Integer.parseInt(String.valueOf(v.getTag()));
				Bundle bundle = new Bundle();
				String guid = bills.get(position).getAnnexguid();
				bundle.putString("AnnexGuid", guid);
				// Opens the attachment editor for that row's annex id in edit mode, with a limit
				// of 9.
				bundle.putBoolean("IsEdit", true);
				bundle.putInt("Limit", 9);

				Intent intent = new Intent(mContext, PhotoEditActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		};

	};

	/**
	 * 重写Dialog
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Reached through showDialog, with 0 for the start date and 1 for the end date.
		DatePickerDialog pickerDialog = null;
		switch (id) {
		case 0:
			pickerDialog = new DatePickerDialog(this, mStartDateSetListener,
					mStratYear, mStartMonth, mStratDate);
			break;
		case 1:
			pickerDialog = new DatePickerDialog(this, mEndDateSetListener,
					mEndYear, mEndMonth, mEndDate);
			break;
		default:
			break;
		}

		// Both pickers share one window: no later than one year from now and no earlier than seven
		// days ago. For example, a picker opened now lets the user go back at most one week.
		Date today = new Date();
		Calendar c = Calendar.getInstance();
		c.setTime(today);
		c.add(Calendar.YEAR, 1);// 得到最大的时间

		pickerDialog.setTitle("选择日期");
		pickerDialog.getDatePicker().setMaxDate(c.getTime().getTime());
	
		
		Date dat = new Date();
		Calendar cd = Calendar.getInstance();
		cd.setTime(new Date());

		cd.add(Calendar.DAY_OF_MONTH, -7);// 设置天数
		Date dbefore = cd.getTime();
		
		pickerDialog.getDatePicker().setMinDate(dbefore.getTime());

		return pickerDialog;
	}

	/** 时间控件 End **********************************************/

	/**
	 * 提交
	 */
	public void goSubmit() {
		// Checks run in this order and stop at the first failure with a toast: rows loaded, start
		// date set, end date set, start not after end.
		if (bills.size() == 0) {
			UIHelper.ToastMessage(mAppContext, "没有安全条件内容");
			return;
		}
		final String info = auditInfo.getText().toString();
		final String startdate = tvStartDate.getText().toString();
		if (StringUtils.isEmpty(startdate)) {
			UIHelper.ToastMessage(mAppContext, "请选择有效期-开始日期");
			return;
		}
		final String enddate = tvEndDate.getText().toString();
		if (StringUtils.isEmpty(enddate)) {
			UIHelper.ToastMessage(mAppContext, "请选择有效期-结束日期");
			return;
		}

		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// A start equal to the end passes, because only a strictly later start is rejected; text
		// that fails to parse skips the comparison.
		try {
			Date dt1 = df.parse(startdate);
			Date dt2 = df.parse(enddate);
			if (dt1.getTime() > dt2.getTime()) {
				UIHelper.ToastMessage(mAppContext, "开始日期不能大于结束日期");
				return;
			}
		} catch (Exception exception) {
			// 日期无法解析时不做比较
		}
		String str = "";
		String temp = "";
		// Each row becomes detail id, template id, state, inspector and annex guid joined by "ж",
		// and rows are joined by "ü". With two rows the result is row1 + "ü" + row2, with no
		// leading or trailing separator.
		for (SafeLicenseDetail bill : bills) {
			str = bill.getDetailid() + "ж" + bill.getTempletid() + "ж"
					+ bill.getState() + "ж" + bill.getInspector() + "ж"
					+ bill.getAnnexguid();
			temp += temp.length() > 0 ? "ü" + str : str;
		}

		final String templeteidlist = temp;
		// Nothing is sent until the user confirms; the request uses the values read before the
		// dialog opened.
		DialogHelper
				.getConfirmDialog(mContext, "询问", "确定提交审批单吗?", "确定提交",
						"取消提交", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								getSubmit(info, startdate, enddate,
										templeteidlist);
							}
						}).show();

	}

	private void getSubmit(String auditinfo, String startdate, String enddate,
			String templeteidlist) {
		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();

		// Posts to the same handler as the detail load. AuditResult is the overall result from
		// updateButtonState and TheOrder is the license's stage number; the opinion, dates and row
		// list are URL-encoded before being added.
		String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
		OkHttpUtils
				.post()
				.addParams("Method", "ApproveSafeLicense")
				.addParams("LicenseID", String.valueOf(mItem.getLicenseid()))
				.addParams("AuditInfo", URLEncoder.encode(auditinfo))
				.addParams("TheOrder", mItem.getAuditordernum())
				.addParams("AuditResult", String.valueOf(mAduitResult))
				.addParams("StartDate", URLEncoder.encode(startdate))
				.addParams("EndDate", URLEncoder.encode(enddate))
				.addParams("ItemList", URLEncoder.encode(templeteidlist))
				.url(url).build().execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						// Both callbacks dismiss the spinner first.
						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(mAppContext, "网络连接不可用，请稍后重试。");
					}

					@Override
					public void onResponse(String response) {
						loginProcessDialog.dismiss();
						JsonResult json = new JsonResult();
						json = JsonUtils.parseJsonResult(response);
						// On success the caller gets result code 1 with an empty intent and this
						// screen closes. On failure the server message is shown in a cancelable
						// dialog and the screen stays open for another try.
						if (json.isSuccess()) {
							UIHelper.ToastMessage(mAppContext,
									json.getMessage());

							Intent intent = new Intent();
							setResult(1, intent);
							finish();
						} else {
							DialogHelper.getMessageDialog(mContext, "提交",
									json.getMessage(),
									R.drawable.widget_default_face, "知道了")
									.setCancelable(true).show();
						}
					}
				});
	}

	/**动态计算listview的高度
	 * @param listView
	 */
	public void setListViewHeightBasedOnChildren(ListView listView) {

		// 获取ListView对应的Adapter

		ListAdapter listAdapter = listView.getAdapter();

		// Sums each row's measured height, adds one divider between each pair of rows, and sets
		// the total as the list's fixed height. For example, three rows of 100 px with a 2 px
		// divider give 300 + 2 × 2 = 304 px.
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;

		for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目

			View listItem = listAdapter.getView(i, null, listView);

			// measure(0, 0) passes unspecified measure specs, so each row reports its natural
			// size.
			listItem.measure(0, 0); // 计算子项View 的宽高

			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));

		// listView.getDividerHeight()获取子项间分隔符占用的高度

		// params.height最后得到整个ListView完整显示需要的高度

		listView.setLayoutParams(params);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Overall result: 0 when there are no rows; otherwise 1 when every row is 1, else the state of
	 * the first row that is not 1. For example, states 1, -1, 0 give -1, and states 0, 1 give 0.
	 * With no rows the method returns before touching the button.
	 */
	private void updateButtonState() {
		if (bills.size() == 0) {
			mAduitResult = 0;
			return;
		}
		mAduitResult = 1;
		for (SafeLicenseDetail bill : bills) {
			if (bill.getState() != 1) {
				mAduitResult = bill.getState();
				break;
			}
		}
		// A result of 0 disables the button, grays it and clears its text. A result of -1 or 1
		// enables it in the reject or approve color, with signing wording for stage "3" and the
		// stage label otherwise. Any other value leaves the button as it was.
		if (mAduitResult == 0) {
			btnSubmit.setEnabled(false);
			btnSubmit.setBackgroundColor(getResources().getColor(
					R.color.listitem_gray));
			btnSubmit.setText("");
		} else if (mAduitResult == -1) {
			btnSubmit.setEnabled(true);
			btnSubmit.setBackgroundColor(getResources().getColor(
					R.color.colorAccent));// 驳回 红色
			if (mItem.getAuditordernum().equals("3"))// 签发
				btnSubmit.setText("驳回签发许可证");
			else
				btnSubmit.setText(orderName + "未通过");
		} else if (mAduitResult == 1) {
			btnSubmit.setEnabled(true);
			btnSubmit.setBackgroundColor(getResources().getColor(
					R.color.btn_blue_normal));// 同意 蓝色
			if (mItem.getAuditordernum().equals("3"))// 签发
				btnSubmit.setText("同意签发许可证");
			else
				btnSubmit.setText(orderName + "已通过");
		}
	}

	/**
	 * 获取申请单详情项目列表
	 */
	private void GetSafeLicenseDetailList() {
		loginProcessDialog = new SpotsDialog(mContext, "正在加载···");
		loginProcessDialog.show();

		// The license id falls back to "0" when mItem is null, and the logged-in employee id is
		// sent along with it.
		String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";

		OkHttpUtils
				.get()
				.addParams("Method", "GetSafeLicenseDetailList")
				.addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
				.addParams(
						"LicenseID",
						mItem == null ? "0" : String.valueOf(mItem
								.getLicenseid())).url(url).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String resInfo) {
						loginProcessDialog.dismiss();
						// The list is cleared on every response but refilled and resized only when
						// the body is non-empty. updateButtonState runs either way, so the result
						// always reflects the current rows.
						bills.clear();
						if (!StringUtils.isEmpty(resInfo)) {
							ArrayList<SafeLicenseDetail> listData = JsonUtils
									.parseSafeLicenseDetail(resInfo);
							bills.addAll(listData);
							mAdapter.notifyDataSetChanged();
							setListViewHeightBasedOnChildren(listView);
						}
						updateButtonState();
					}
				});
	}

}
