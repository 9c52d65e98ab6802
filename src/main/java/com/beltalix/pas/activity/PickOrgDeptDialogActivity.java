/*
 * Shows a dialog-styled picker where the user chooses a unit in a spinner and then one of that
 * unit's departments in a list, and returns the department to the caller. onCreate builds the
 * views and requests the unit list. When the units arrive, seletOrg fills the spinner, and each
 * spinner selection calls loadData to replace the department list. loadSeq lets only the newest
 * department response reach the list. Tapping a row finishes with the chosen OrgDept.
 */
package com.beltalix.pas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.OrgSpinnerAdapter;
import com.beltalix.pas.adapter.PickOrgDeptAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.bean.OrgDept;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择单位部门对话框
 */
public class PickOrgDeptDialogActivity extends BaseActivity {
	private AppContext mAppContext;
	private Context mContext;
	private ListView listView;

	private int empid;
	private PickOrgDeptAdapter adapter;
	private Spinner mContactOrg;
	/**
	 * Holds units in spinner order, so the spinner position passed to onItemSelected indexes
	 * straight into this list.
	 */
	private List<Org> orgList = new ArrayList<Org>(); // 组织机构列表


	/**
	 * Backing list of the adapter built in initView; it is cleared and refilled in place so that
	 * adapter keeps seeing the current departments.
	 */
	private ArrayList<OrgDept> bills = new ArrayList<OrgDept>();
	private int loadSeq; // 最近一次部门请求序号

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickorgdept_dialog);

        mAppContext = (AppContext) getApplication();
		mContext = this;
		initView();
        loadOrgList();
	}

	private void initView() {
		mContactOrg=(Spinner) findViewById(R.id.contact_org);
		listView = (ListView) findViewById(R.id.list);
		//空数据
		listView.setEmptyView(findViewById(R.id.layout_empty));
		adapter = new PickOrgDeptAdapter(PickOrgDeptDialogActivity.this, bills,
				R.layout.item_pickorgdept_bill);
		listView.setAdapter(adapter);
		listView.addFooterView(new ViewStub(PickOrgDeptDialogActivity.this));// 解决没数据显示emptyview的问题

		//列表选择监听
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
										long id) {
					// The OrgDept comes from a view tag, either on the row itself when the row is
					// a TextView or on its item_name child otherwise.
					OrgDept item;
					if(view instanceof TextView){
						item=(OrgDept)view.getTag();
					}else{
						TextView tv = (TextView) view.findViewById(R.id.item_name);
						item = (OrgDept) tv.getTag();
					}

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("item", item);
					intent.putExtras(bundle);
					// Result code 1 is used rather than RESULT_OK, so the caller must test for 1
					// and read the OrgDept under "item".
					setResult(1, intent);

					// 关闭Activity
					finish();

				}
			});

	}

	// 获取组织列表
	private void loadOrgList() {
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		// Requests the sub-units of the logged-in employee with OrgType fixed at "7"; an empty
		// body changes nothing, and the spinner then gets no adapter.
		OkHttpUtils.get().addParams("Method", "GetSubOrgList")
				.addParams("EmpID",
						String.valueOf(mAppContext.getLoginUid()))
				.addParams("OrgType", "7").url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						if (!StringUtils.isEmpty(response)) {
							orgList.clear();
							ArrayList<Org> list = JsonUtils.parseOrg(response);
							orgList.addAll(list);
							seletOrg();
						}
					}
				});

	}

	/**
	 * Installs a fresh spinner adapter over orgList; a Spinner normally reports its first
	 * selection once an adapter is set, so the first unit's departments load without a tap.
	 */
	private void seletOrg() {
		OrgSpinnerAdapter adapter = new OrgSpinnerAdapter(
				PickOrgDeptDialogActivity.this,
				R.layout.simple_spinner_item,orgList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mContactOrg.setAdapter(adapter);
		mContactOrg.setPrompt("请选择单位:");
		mContactOrg
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
											   int position, long id) {

						loadData(orgList.get(position).getOrgid());

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

	}

	//获取部门列表
	private void loadData(String orgid) {
		// Empties the list before the request so rows of the previously chosen unit are not shown
		// while the new ones load or after a failure.
		bills.clear();
		adapter.notifyDataSetChanged();
		// Tags this request with the next sequence number; the callback compares against loadSeq
		// later.
		final int seq = ++loadSeq;
		// 执行从服务器获取数据
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "GetOrgDeptList")
				.addParams("OrgID", orgid).url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						// If the user picks unit A (seq 1) and then unit B (seq 2), a late reply
						// for A sees 1 != 2 and is dropped, so A's departments never mix into B's
						// list.
						if (seq != loadSeq) {
							return;
						}
						if (!StringUtils.isEmpty(response)) {
							ArrayList<OrgDept> list = JsonUtils.parseOrgDept(response);
							bills.addAll(list);
							adapter.notifyDataSetChanged();
						}
					}
				});
	}

	// 点击对话框外部关闭
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Finishes without calling setResult, so the caller receives the default cancelled result;
		// returning true consumes the event.
		finish();
		return true;
	}


}
