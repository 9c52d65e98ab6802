/*
 * Creates a salary application for a labour team and pay month, or edits one passed as the "Item"
 * extra, listing its pay lines grouped by department before submitting them. In create mode teams
 * load first, a chosen team loads its pay months and a chosen month loads its lines; edit mode
 * loads the item's lines at once. Each line load, add, edit or delete changes the flat list bills,
 * from which groupList and childList are rebuilt for the inner adapter. Lines are added and edited
 * in a child editor started for a result, and submit posts bills as one delimited string.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.OrgSpinnerAdapter;
import com.beltalix.pas.adapter.QijianSpinnerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.bean.Qijian;
import com.beltalix.pas.bean.Salary;
import com.beltalix.pas.bean.SalaryDetail;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.MyExpandableListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 新增或修改工资申请单
 */
public class SalaryApplyEditActivity extends BaseActivity {

	/**
	 * Set in onCreate to the most recently created instance and cleared when that instance is destroyed.
	 */
	public static SalaryApplyEditActivity instance = null;

	private ImageView pageCancel;
	private ImageView btnPlus;
	private Button btnSubmit1;
	private Button btnSubmit2;

	private TextView tvOrgName;
	private TextView tvQijian;
	private TextView tvNumber;
	private TextView tvMoney;
	private EditText etRemark;

	/**
	 * Used by every blocking request; each request assigns a new dialog here, so a callback
	 * dismisses whichever dialog was assigned most recently.
	 */
	private AlertDialog loginProcessDialog;
	private Context mContext;
	private AppContext mAppContext;
	/**
	 * Menu item ids matched in onContextItemSelected; by that switch, id 1 expands all groups, id
	 * 2 collapses all groups and id 3 flips each group.
	 */
	public final int CollapseAll = 1;
	public final int ExpendAll = 2;
	public final int ReverseAll = 3;

	private MyExpandableListView expandableListView;
	private SalaryDetailAdapter mAdapter;
	/**
	 * Flat list of the pay lines on screen and the only source for submit, totals and the grouping
	 * below.
	 */
	public ArrayList<SalaryDetail> bills = new ArrayList<SalaryDetail>();
	/**
	 * Holds one copy per distinct department name and is used only to decide whether a department
	 * already has a group.
	 */
	private ArrayList<SalaryDetail> mFilter = new ArrayList<SalaryDetail>();
	/**
	 * Distinct department names in first-seen order; the adapter uses its size as the group count.
	 */
	private List<String> groupList = new ArrayList<String>();
	/**
	 * At each index, the lines of the department at the same index in groupList, so both lists
	 * must always have the same length.
	 */
	private List<List<SalaryDetail>> childList = new ArrayList<List<SalaryDetail>>();
	/**
	 * Application being edited, or null in create mode; this null check picks the mode throughout
	 * the activity.
	 */
	private Salary mItem = null;
	/**
	 * A fresh random id for a new application, replaced by the item's own value in edit mode and
	 * sent as AnnexGuid on submit.
	 */
	private String mAnnexGuid = UUID.randomUUID().toString();

	/**
	 * Filled from the team list reply; spinner position i maps to orgList.get(i).
	 */
	private List<Org> orgList = new ArrayList<Org>();
	/**
	 * Filled from the pay month reply; spinner position i maps to qijianList.get(i).
	 */
	private List<Qijian> qijianList = new ArrayList<Qijian>();
	private Spinner mOrg;
	private Spinner mQijian;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_apply_edit);

		instance = this;
		mContext = this;
		mAppContext = (AppContext) getApplication();

		// Null when the caller passes no "Item" extra, which puts the screen in create mode.
		mItem = (Salary) getIntent().getSerializableExtra("Item");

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

		mOrg = (Spinner) findViewById(R.id.spiner_org);
		mQijian = (Spinner) findViewById(R.id.spiner_qijian);
		tvOrgName = (TextView) findViewById(R.id.tv_orgName);
		tvQijian = (TextView) findViewById(R.id.tv_qijian);

		tvNumber = (TextView) findViewById(R.id.tv_number);
		tvMoney = (TextView) findViewById(R.id.tv_money);
		etRemark = (EditText) findViewById(R.id.et_remark);

		// In edit mode the stored remark is preloaded, so a submit sends it back unless the user
		// changes it.
		etRemark.setText(mItem != null ? mItem.getRemark().toString() : "");

		btnPlus = (ImageView) findViewById(R.id.btn_plus);
		btnPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The detail editor needs team and pay month: in create mode they come from the
				// two spinners and both must be chosen first; in edit mode they come from the
				// item.
				String orgID = "";
				String QijianYear = "";
				String QijianMonth = "";
				if (mItem == null) {
					if (mOrg.getSelectedItem() == null || StringUtils.isEmpty(mOrg.getSelectedItem().toString())) {
						UIHelper.ToastMessage(mAppContext, "请选择劳务队");
						return;
					} else {
						orgID = mOrg.getSelectedItem() != null ? ((Org) mOrg.getSelectedItem()).getOrgid() : "";
					}

					if (mQijian.getSelectedItem() == null || StringUtils.isEmpty(mQijian.getSelectedItem().toString())) {
						UIHelper.ToastMessage(mAppContext, "请选择工资月份");
						return;
					} else {
						QijianYear = String.valueOf(((Qijian) mQijian.getSelectedItem()).getQijianyear());
						QijianMonth = String.valueOf(((Qijian) mQijian.getSelectedItem()).getQijianmonth());
					}
				} else {
					orgID = String.valueOf(mItem.getOrgid());
					QijianYear = String.valueOf(mItem.getQijianyear());
					QijianMonth = String.valueOf(mItem.getQijianmonth());
				}

				Intent intent = new Intent(mContext, SalaryApplyDetailEditActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("OrgID", orgID);
				bundle.putString("QijianYear", QijianYear);
				bundle.putString("QijianMonth", QijianMonth);
				intent.putExtras(bundle);
				// Request code 11 marks a new line, which onActivityResult appends to bills.
				startActivityForResult(intent, 11);
			}
		});

		btnSubmit1 = (Button) findViewById(R.id.btn_submit1);
		btnSubmit1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State -1 posts at once without a confirmation dialog.
				getSubmit(-1);
			}
		});

		btnSubmit2 = (Button) findViewById(R.id.btn_submit2);
		btnSubmit2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State 0 asks for confirmation before posting.
				getSubmit(0);
			}
		});

		expandableListView = (MyExpandableListView) findViewById(R.id.list);
		expandableListView.setEmptyView(findViewById(R.id.layout_empty));
		mAdapter = new SalaryDetailAdapter(mContext);
		expandableListView.setAdapter(mAdapter);// 给ExpandableListView加适配器
		// Runs again after every data change, so the list's fixed height follows the current row
		// count.
		setListViewHeightBasedOnChildren(expandableListView);

		expandableListView.addFooterView(new ViewStub(this));
		// 为列表设置点击事件
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				Bundle bundle = new Bundle();
				// Passes the tapped line itself; request code 12 makes onActivityResult copy the
				// edited amounts back into the matching line in bills.
				bundle.putSerializable("Item", childList.get(groupPosition).get(childPosition));
				Intent intent = new Intent(mContext, SalaryApplyDetailEditActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 12);
				return true;
			}

		});
		// 监听菜单的设置
		expandableListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				menu.setHeaderTitle("选择操作");
				menu.add(0, 1, 0, "全部展开");
				menu.add(0, 2, 0, "全部折叠");
				menu.add(0, 3, 0, "全部反向");
			}
		});
		// Create mode shows the spinners and fetches teams; edit mode hides them, shows the fixed
		// team and month as text and loads the item's lines at once.
		if (mItem == null) {
			tvOrgName.setVisibility(View.GONE);
			tvQijian.setVisibility(View.GONE);
			loadOrgList();// 修改时不能变更劳务队
		} else {
			mOrg.setVisibility(View.GONE);
			mQijian.setVisibility(View.GONE);
			tvOrgName.setText(String.valueOf(mItem.getOrgname()));
			tvQijian.setText(String.valueOf(mItem.getQijian()));
			getSalaryDetailList(String.valueOf(mItem.getOrgid()), String.valueOf(mItem.getQijianyear()), String.valueOf(mItem.getQijianmonth()));
			// The submit then sends the item's own annex id instead of the random one made at
			// construction.
			mAnnexGuid = mItem.getAnnexguid().toString();
		}
	}

	/**
	 * Acts on every group, whichever row was long-pressed.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// 获取用户在上下文菜单中点击的选项索引，然后修改显示样式
		ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();

		int type = ExpandableListView.getPackedPositionType(info.packedPosition);
		int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
		int child = ExpandableListView.getPackedPositionChild(info.packedPosition);
		switch (item.getItemId()) {
			case CollapseAll: // 如果是全部展开
				// groupList's size equals the adapter's group count, so every group index is
				// visited.
				for (int i = 0; i < groupList.size(); i++) {
					expandableListView.expandGroup(i); // 展开指定位置的组
				}
				break;
			case ExpendAll: // 如果是全部折叠
				for (int i = 0; i < groupList.size(); i++) {
					expandableListView.collapseGroup(i); // 折叠指定位置的组
				}
				break;
			case ReverseAll: // 如果是全部反向
				for (int i = 0; i < groupList.size(); i++) {
					boolean isExpand = expandableListView.isGroupExpanded(i); // 指定位置的组是否展开
					if (isExpand)
						expandableListView.collapseGroup(i); // 折叠指定位置的组
					else
						expandableListView.expandGroup(i); // 展开指定位置的组
				}
				break;
		}
		return true;
	}

	/**
	 * 加载劳务队
	 */
	private void loadOrgList() {

		// Cleared before the request so a reload does not append a second copy of the teams.
		orgList.clear();

		String url = mAppContext.getHttphost() + "/Android/Action.ashx";

		OkHttpUtils.get().addParams("Method", "GetTeamList").addParams("EmpID", String.valueOf(mAppContext.getLoginUid())).url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						// An empty body leaves the spinner without an adapter, so no team can be
						// chosen and the add and submit checks stop at the team prompt.
						if (!StringUtils.isEmpty(response)) {
							ArrayList<Org> list = JsonUtils.parseOrg(response);
							orgList.addAll(list);

							seletOrg();
						}
					}
				});
	}

	private void seletOrg() {

		// A new adapter over orgList is built each time the team list loads.
		OrgSpinnerAdapter adapter = new OrgSpinnerAdapter(this, R.layout.simple_spinner_item, orgList);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		mOrg.setAdapter(adapter);
		mOrg.setPrompt("请选择劳务队:");
		// 添加事件Spinner事件监听
		mOrg.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				String orgID = orgList.get(i).getOrgid();
				GetSalaryQiJianList(orgID);
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
			}
		});
	}

	/**
	 * Fetches the pay months of one team; orgID is final so the callback can compare it with the
	 * team selected when the reply arrives.
	 */
	private void GetSalaryQiJianList(final String orgID) {
		String url = mAppContext.getHttphost() + "/Android/OfficeAction.ashx";
		OkHttpUtils.get().addParams("Method", "GetSalaryQiJianList").addParams("OrgID", orgID).url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
			}

			@Override
			public void onResponse(String response) {
				// A late reply for a team no longer chosen would load that team's lines.
				if (mOrg.getSelectedItem() == null || !orgID.equals(((Org) mOrg.getSelectedItem()).getOrgid())) {
					return;
				}
				if (!StringUtils.isEmpty(response)) {
					List<Qijian> list = JsonUtils.parseQijian(response);
					// Old months are dropped only when a non-empty reply arrives, so a failed or
					// empty reply keeps the previous month list.
					qijianList.clear();
					qijianList.addAll(list);
					selectQijian(orgID);
				}
			}
		});
	}

	/**
	 * The listener keeps the orgID it was built with, so each month pick loads the lines for that
	 * team and the picked year and month.
	 */
	private void selectQijian(final String orgID) {
		QijianSpinnerAdapter adapter = new QijianSpinnerAdapter(this, R.layout.simple_spinner_item, qijianList);
		// 设置下拉列表的风格
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 将adapter 添加到spinner中
		mQijian.setAdapter(adapter);
		mQijian.setPrompt("请选择工资月份:");
		// 添加事件Spinner事件监听
		mQijian.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				getSalaryDetailList(orgID, String.valueOf(qijianList.get(i).getQijianyear()), String.valueOf(qijianList.get(i).getQijianmonth()));
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {

			}
		});
	}

	/**
	 * Gathers team, month and remark, requires a team, a month and at least one line, packs the
	 * lines and posts them; confirm is posted unchanged as State, and 0 asks the user first.
	 */
	public void getSubmit(final int confirm) {
		String orgID = "";
		String QijianYear = "";
		String QijianMonth = "";
		String QijianDesc = "";
		String Remark = "";

		if (mItem != null) {
			orgID = String.valueOf(mItem.getOrgid());
			QijianYear = String.valueOf(mItem.getQijianyear());
			QijianMonth = String.valueOf(mItem.getQijianmonth());
			QijianDesc = "";
			Remark = etRemark.getText().toString();
		} else {
			// In create mode the team is checked before the month, so with neither chosen only the
			// team prompt is shown.
			orgID = mOrg.getSelectedItem() != null ? ((Org) mOrg.getSelectedItem()).getOrgid() : "";

			if (mOrg.getSelectedItem() == null || StringUtils.isEmpty(mOrg.getSelectedItem().toString())) {
				UIHelper.ToastMessage(mAppContext, "请选择劳务队");
				return;
			} else {
				QijianDesc = mQijian.getSelectedItem() != null ? ((Qijian) mQijian.getSelectedItem()).getQijian() : "";
			}

			if (mQijian.getSelectedItem() == null || StringUtils.isEmpty(mQijian.getSelectedItem().toString())) {
				UIHelper.ToastMessage(mAppContext, "请选择工资月份");
				return;
			} else {
				QijianYear = String.valueOf(((Qijian) mQijian.getSelectedItem()).getQijianyear());
				QijianMonth = String.valueOf(((Qijian) mQijian.getSelectedItem()).getQijianmonth());
			}
			Remark = etRemark.getText().toString();
		}

		// No lines means nothing to submit, even when team and month are set.
		if (bills.size() == 0) {
			UIHelper.ToastMessage(mAppContext, "没有民工信息");
			return;
		}

		// Each line becomes its fifteen fields, in the order of the comment below, joined by ж;
		// lines are joined by ü with no leading separator, so two lines give the first line's
		// fields, ü, then the second line's fields.
		String ItemList = "";
		for (SalaryDetail bill : bills) {
			// ID, EmpID, EmpName,Sex,DeptName,Title,EmpCartNo,CardNo,CardHolder,AttDays,ShouldMoney,DeductMoney,Describe,SalaryMoney,Remark
			String detail =  bill.getId() + "ж"
					+ bill.getEmpid() + "ж"
					+ bill.getName() + "ж"
					+ bill.getSex() + "ж"
					+ bill.getDeptname() + "ж"
					+ bill.getTitle() + "ж"
					+ bill.getEmpcartno() + "ж"
					+ bill.getCardno() + "ж"
					+ bill.getCardholder() + "ж"
					+ bill.getAttdays() + "ж"
					+ bill.getShouldmoney() + "ж"
					+ bill.getDeductmoney() + "ж"
					+ bill.getDescribe() + "ж"
					+ bill.getSalarymoney() + "ж"
					+ bill.getRemark();
			ItemList += (ItemList.length() > 0 ? "ü" : "") + detail;
		}

		// Final copies let the confirmation callback use these values after this method has
		// returned.
		final String temporgid = orgID;
		final String tempqijianyear = QijianYear;
		final String tempqijianmonth = QijianMonth;
		final String tempremark = Remark;
		final String templeteidlist = ItemList;

		if (confirm == 0) {
			DialogHelper.getConfirmDialog(mContext, "询问", "确定提交申请单吗?", "确定提交", "取消提交", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					getSubmit(confirm, temporgid, tempqijianyear, tempqijianmonth, tempremark, templeteidlist);
				}
			}).show();
		} else {
			getSubmit(confirm, temporgid, tempqijianyear, tempqijianmonth, tempremark, templeteidlist);
		}
	}

	/**
	 * Posts the whole application; SalaryID is 0 for a new one and the item's id when editing, and
	 * the remark and packed lines are URL-encoded before being added.
	 */
	private void getSubmit(int state, String orgID, String qijianyear, String qijianmonth, String remark, String itemList) {
		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();

		String url = mAppContext.getHttphost() + "/Android/officeAction.ashx";

		OkHttpUtils.post().addParams("Method", "SubmitSalary")
				.addParams("SalaryID", mItem == null ? "0" : String.valueOf(mItem.getSalaryid()))
				.addParams("ReportEmpID", String.valueOf(mAppContext.getLoginUid()))
				.addParams("OrgID", orgID)
				.addParams("QijianYear", qijianyear)
				.addParams("QijianMonth", qijianmonth)
				.addParams("Remark", URLEncoder.encode(remark))
				.addParams("AnnexGuid", mAnnexGuid)
				.addParams("ItemList", URLEncoder.encode(itemList))
				.addParams("State", String.valueOf(state))
				.url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(mAppContext, "网络连接不可用，请稍后重试。");
					}

					@Override
					public void onResponse(String response) {
						// On success, result code 1 goes back to the caller and the screen closes;
						// otherwise the server's message is shown and the screen stays open for
						// another try.
						loginProcessDialog.dismiss();
						JsonResult json = new JsonResult();
						json = JsonUtils.parseJsonResult(response);
						if (json.isSuccess()) {
							UIHelper.ToastMessage(mAppContext, json.getMessage());
							Intent intent = new Intent();
							setResult(1, intent);
							finish();
						} else {
							DialogHelper.getMessageDialog(mContext, "提交", json.getMessage(), R.drawable.widget_default_face, "知道了").setCancelable(true).show();
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer instance may already have replaced the static reference, so it is cleared only
		// when it still points here.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 means the editor returned a line in the "item" extra; any other code
		// leaves the list unchanged.
		if (requestCode == 11 && resultCode == 1) {
			SalaryDetail item = (SalaryDetail) data.getSerializableExtra("item");
			bills.add(item);

			refreshDateItem();
		}

		if (requestCode == 12 && resultCode == 1) {
			SalaryDetail item = (SalaryDetail) data.getSerializableExtra("item");

			// Edited lines are matched by employee id; only the three amounts and the description
			// are copied, into the first match, and the loop then stops.
			for (int i = 0; i < bills.size(); i++) {
				{
					if (bills.get(i).getEmpid() == item.getEmpid()) {
						bills.get(i).setSalarymoney(item.getSalarymoney());
						bills.get(i).setDeductmoney(item.getDeductmoney());
						bills.get(i).setShouldmoney(item.getShouldmoney());
						bills.get(i).setDescribe(item.getDescribe());
						break;
					}
				}
			}

			refreshDateItem();
		}
	}

	/**
	 * Rebuilds the grouping from bills alone, then refreshes the adapter, the list height and the
	 * totals; it must run after every change to bills.
	 */
	private void refreshDateItem() {
		mFilter.clear();
		groupList.clear();
		childList.clear();

		// Example: lines in departments A, B, A give groupList [A, B] and childList [[first,
		// third], [second]], with groups in first-seen order.
		for (SalaryDetail node : bills) {
			boolean isExist = false;
			for (SalaryDetail model : mFilter) {
				if (node.getDeptname().equals(model.getDeptname())) {
					isExist = true;
					break;
				}
			}
			if (isExist == false) {
				mFilter.add(new SalaryDetail(node));
				groupList.add(node.getDeptname());
			}
		}

		// Children are the same objects held in bills, so a change to a line is seen by both views
		// of the data.
		for (SalaryDetail node : mFilter) {
			List<SalaryDetail> childitem = new ArrayList<SalaryDetail>();
			for (int i = 0; i < bills.size(); i++) {
				if (bills.get(i).getDeptname().equals(node.getDeptname())) {
					childitem.add(bills.get(i));
				}
			}
			childList.add(childitem);
		}

		mAdapter.notifyDataSetChanged();

		setListViewHeightBasedOnChildren(expandableListView);

		updateTotalInfo();
	}

	/**
	 * Counts every line and sums salarymoney as a float; lines of 3000.5 and 2000 show 2人 and
	 * 5000.5元.
	 */
	private void updateTotalInfo() {
		float moneys = 0;
		int count = 0;
		for (SalaryDetail item : bills) {
			moneys += item.getSalarymoney();
			count++;
		}
		tvNumber.setText(count + "人");
		tvMoney.setText(moneys + "元");
	}

	/**
	 * Replaces bills with the lines the server holds for a team and pay month; a new application
	 * sends SalaryID 0.
	 */
	private void getSalaryDetailList(String OrgID, String QijianYear, String QijianMonth) {
		// Emptying the lists and notifying at once removes the previous lines from view while the
		// request runs.
		bills.clear();
		mFilter.clear();
		groupList.clear();
		childList.clear();
		mAdapter.notifyDataSetChanged();

		// A dialog from an earlier load may still be showing when another month is picked, so it
		// is dismissed before the reference is replaced.
		if (loginProcessDialog != null && loginProcessDialog.isShowing()) {
			loginProcessDialog.dismiss();
		}
		loginProcessDialog = new SpotsDialog(mContext, "正在加载···");
		loginProcessDialog.show();

		String url = mAppContext.getHttphost() + "/Android/OfficeAction.ashx";

		OkHttpUtils.get().addParams("Method", "GetSalaryDetailList")
				.addParams("SalaryID", mItem == null ? "0" : String.valueOf(mItem.getSalaryid()))
				.addParams("OrgID", OrgID)
				.addParams("QijianYear", String.valueOf(QijianYear))
				.addParams("QijianMonth", String.valueOf(QijianMonth)).url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						loginProcessDialog.dismiss();
						// Cleared again because bills may have changed between request and reply,
						// for example by a line added meanwhile.
						bills.clear();
						mFilter.clear();
						groupList.clear();
						childList.clear();
						if (!StringUtils.isEmpty(response)) {
							ArrayList<SalaryDetail> list = JsonUtils.parseSalaryDetail(response);
							bills.addAll(list);

							// Same grouping as refreshDateItem, applied to the fresh lines.
							for (SalaryDetail node : bills) {
								boolean isExist = false;
								for (SalaryDetail model : mFilter) {
									if (node.getDeptname().equals(model.getDeptname())) {
										isExist = true;
										break;
									}
								}
								if (isExist == false) {
									mFilter.add(new SalaryDetail(node));
									groupList.add(node.getDeptname());
								}
							}

							for (SalaryDetail node : mFilter) {
								List<SalaryDetail> childitem = new ArrayList<SalaryDetail>();
								for (int i = 0; i < bills.size(); i++) {
									if (bills.get(i).getDeptname().equals(node.getDeptname())) {
										childitem.add(bills.get(i));
									}
								}
								childList.add(childitem);
							}
						}
						// Runs even for an empty body, so the list then shows as empty and the
						// totals reset to zero.
						mAdapter.notifyDataSetChanged();

						setListViewHeightBasedOnChildren(expandableListView);

						updateTotalInfo();
					}
				});
	}

	// 动态设置ListView的高度
	public void setListViewHeightBasedOnChildren(ExpandableListView listView) {
		// On an ExpandableListView this returns the flat adapter, whose rows are the groups plus
		// the children of expanded groups, so only those rows are measured.
		ListAdapter listAdapter = (ListAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			// measure(0, 0) asks each new, unattached row for its unconstrained size.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Row heights plus one divider between each pair of rows; three rows of 60 pixels with a
		// 2-pixel divider give 180 + 2 × 2 = 184.
		params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * Removes the line at a group and child position; a line with an id above 0 is deleted on the
	 * server first, while an id of 0 or less only leaves the local list.
	 */
	private void getDelete(final int groupPosition, final int childPosition) {
		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();

		int id = childList.get(groupPosition).get(childPosition).getId();
		if (id > 0) {
			String url = mAppContext.getHttphost() + "/Android/OfficeAction.ashx";
			OkHttpUtils.get().addParams("Method", "DeleteSalaryDetail")
					.addParams("ID", String.valueOf(id)).url(url).build()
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
							json = JsonUtils.parseJsonResult(response);
							if (json.isSuccess()) {
								// The local list changes only after the server reports success.
								for (int i = 0; i < bills.size(); i++) {
									if (bills.get(i).getEmpid() == childList.get(groupPosition).get(childPosition).getEmpid()) {
										bills.remove(i);
									}
								}

								refreshDateItem();

								mAdapter.notifyDataSetChanged();

								UIHelper.ToastMessage(mAppContext, json.getMessage());
							} else {
								UIHelper.ToastMessage(mAppContext, json.getMessage());
							}
						}
					});
		} else {
			loginProcessDialog.dismiss();

			// Stepping i back rechecks the index that the next line shifts into, so adjacent lines
			// with the same employee id are all removed.
			for (int i = 0; i < bills.size(); i++) {
				if (bills.get(i).getEmpid() == childList.get(groupPosition).get(childPosition).getEmpid()) {
					bills.remove(i);
					i--;
				}
			}

			refreshDateItem();

			mAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Reads groupList and childList straight from the activity and uses positions as ids.
	 */
	class SalaryDetailAdapter extends BaseExpandableListAdapter {
		private LayoutInflater mInflater;

		public SalaryDetailAdapter(Context context) {
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childList.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			// A group is represented by its position; its name is in groupList at that index.
			return groupPosition;
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return childList.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View v, ViewGroup parent) {
			// A new group row is inflated on every call, so the recycled view passed in is not
			// used.
			View view = mInflater.inflate(R.layout.item_group, null);
			TextView textView = (TextView) view.findViewById(R.id.group_textview);
			TextView number = (TextView) view.findViewById(R.id.group_number);
			// The header shows the department name with its line count, such as 3人.
			number.setText(childList.get(groupPosition).size() + "人");
			textView.setText(groupList.get(groupPosition));
			return view;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
			ViewHolder holder = null;

			// Child rows are recycled through the ViewHolder kept in the view's tag, so the
			// lookups run once per row view.
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.item_salary_detail_bill, null);
				holder.ivApplyPhoto = (ImageView) view.findViewById(R.id.iv_item_applyPhoto);
				holder.tvApplyName = (TextView) view.findViewById(R.id.tv_item_applyName);
				holder.tvSex = (TextView) view.findViewById(R.id.tv_item_sex);
				holder.tvAttdays = (TextView) view.findViewById(R.id.tv_item_attdays);
				holder.tvCartno = (TextView) view.findViewById(R.id.tv_item_cartno);
				holder.tvCardno = (TextView) view.findViewById(R.id.tv_item_cardno);
				holder.tvMoney = (TextView) view.findViewById(R.id.tv_item_money);
				holder.ivDelete = (ImageView) view.findViewById(R.id.item_delete);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			final SalaryDetail item = childList.get(groupPosition).get(childPosition);

			// A photo path longer than one character is loaded from the host with its first
			// character dropped and cropped to a circle; otherwise the default face is shown.
			if (item.getPhotourl().length() > 1) {
				String headpic = mAppContext.getHttphost() + item.getPhotourl().substring(1);
				Glide.with(mContext).load(headpic).placeholder(R.drawable.widget_default_face).error(R.drawable.widget_default_face).transform(new GlideCircleTransform(mContext)).into(holder.ivApplyPhoto);
			} else {
				Glide.with(mContext).load(R.drawable.widget_default_face).into(holder.ivApplyPhoto);
			}

			holder.tvApplyName.setText(item.getName().toString());
			holder.tvSex.setText("（" + item.getSex().toString() + "）");
			holder.tvAttdays.setText("本月出勤" + String.valueOf(item.getAttdays()) + "天");
			// An empty ID card or bank card number shows as 未登记 instead of a blank.
			holder.tvCartno.setText("身份证号：" + (item.getEmpcartno().length() > 0 ? item.getEmpcartno() : "未登记"));
			holder.tvCardno.setText("银行卡号：" + (item.getCardno().length() > 0 ? item.getCardno() : "未登记"));
			holder.tvMoney.setText(String.valueOf(item.getSalarymoney()) + "元");

			// The listener is replaced on each bind, so it carries this row's current group and
			// child positions into getDelete.
			holder.ivDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					DialogHelper.getConfirmDialog(mContext, "询问", "确定删除人员吗?", "确定", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							getDelete(groupPosition, childPosition);
						}
					}).show();
				}
			});

			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	/**
	 * Caches a child row's views; getChildView stores it in the row view's tag.
	 */
	public final class ViewHolder {
		public ImageView ivApplyPhoto;
		public TextView tvApplyName;
		public TextView tvSex;
		public TextView tvAttdays;
		public TextView tvCartno;
		public TextView tvCardno;
		public TextView tvMoney;

		public ImageView ivDelete;
	}
}
