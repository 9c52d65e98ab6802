/*
 * Shows a phone directory of employees for one organization and places a call when a contact row
 * is tapped. Which organization is shown depends on the org type in MainActivity.model. Below 5,
 * the user's own organization loads at once, and tapping its name opens a single-organization
 * picker. Otherwise, the server's organization list fills a spinner, and the spinner's selection
 * drives loading. Every load goes through loadData, which clears the list and tags the request
 * with a sequence number so only the newest reply is applied. Paging is disabled and onLoadMore
 * does nothing.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.ContactBillAdapter;
import com.beltalix.pas.adapter.OrgSpinnerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.ContactItem;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class ContactBillActivity extends BaseActivity implements PullFreshListView.ListViewPlusListener {
	private Context mContext;
	/**
	 * This is the adapter's backing list; it is cleared and refilled in place so the adapter keeps
	 * seeing the same reference.
	 */
	private ArrayList<Contact> bills;
	private AppContext mAppContext;
	private ContactBillAdapter adapter;
	public AlertDialog loginProcessDialog;
	private PullStickyListView listView;
	private List<Org> orgList = new ArrayList<Org>();
	/**
	 * This is incremented on each loadData call; a response is applied only if the value it
	 * captured still equals this field.
	 */
	private int loadSeq;

	private ImageView pageCancel;
	private TextView pageTitle;
	private Spinner mContactOrg;
	private TextView tvOrg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_bill);
		mContext = this;
		mAppContext = (AppContext) getApplication();
		listView = (PullStickyListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.layout_empty));
		bills = new ArrayList<Contact>();
		// 禁用加载更多
		listView.setLoadEnable(false);
		// 设置哪个类实现ListViewPlusListener
		listView.setListViewPlusListener(this);
		adapter = new ContactBillAdapter(this, bills);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Each row's tag is a ContactItem, and only type 0 rows react to a tap. An empty
				// phone number shows a toast instead of starting a call.
				ContactItem item = (ContactItem) view.getTag();
				if (item.type == 0) {
					if (item.getPhonenumber().length() > 0) {
						UIHelper.CallPhone(mContext, item.getPhonenumber());
					} else {
						UIHelper.ToastMessage(mContext, "无电话号码");
					}
				}
			}
		});
		initView();
	}

	private void initView() {
		pageCancel = (ImageView) findViewById(R.id.page_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pageTitle = (TextView) findViewById(R.id.page_title);
		pageTitle.setText("云通讯录");
		mContactOrg = (Spinner) findViewById(R.id.contact_org);
		tvOrg = (TextView) findViewById(R.id.tv_orgname);
		// Org types below 5 get a fixed label with a picker; types 5 and above get the spinner.
		if (MainActivity.model.getOrgtype() < 5) {
			mContactOrg.setVisibility(View.GONE);
			tvOrg.setVisibility(View.VISIBLE);
			tvOrg.setText(MainActivity.model.getOrgname());
			tvOrg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, PickOrganizationSingleActivity.class);
					// Request code 10 is matched in onActivityResult.
					startActivityForResult(intent, 10);
				}
			});
			loadData(String.valueOf(MainActivity.model.getOrgid()));
		} else {
			mContactOrg.setVisibility(View.VISIBLE);
			tvOrg.setVisibility(View.GONE);
			loadOrgList();
		}
	}

	/**
	 * 加载单位数据
	 */
	private void loadOrgList() {
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "GetOrgList").addParams("EmpID", String.valueOf(mAppContext.getLoginUid())).url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
			}

			@Override
			public void onResponse(String response) {
				// The old list is cleared even when the response is empty; in that case the
				// spinner is not rebuilt.
				orgList.clear();
				if (!StringUtils.isEmpty(response)) {
					ArrayList<Org> list = JsonUtils.parseOrg(response);
					orgList.addAll(list);
					seletOrg();
				}
			}
		});
	}

	private void seletOrg() {
		OrgSpinnerAdapter adapter = new OrgSpinnerAdapter(this, R.layout.simple_spinner_item, orgList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mContactOrg.setAdapter(adapter);
		// 设置这个下拉框的标题
		mContactOrg.setPrompt("请选择单位:");
		// Once an adapter with items is set, the spinner reports its initial selection, which
		// triggers the first loadData for position 0.
		mContactOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				loadData(orgList.get(position).getOrgid());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * 获取云通讯录的单位数据
	 */
	private void loadData(String orgid) {
		bills.clear();
		// For example, if org A is requested (seq 1) and then org B (seq 2) before A's reply
		// arrives, A's reply sees loadSeq 2 and is dropped, so A's contacts never mix with B's.
		final int seq = ++loadSeq;
		// Notifying right after the clear empties the list on screen while the new request is
		// pending.
		adapter.notifyDataSetChanged();
		listView.stopLoadMore();
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "GetEmpPhoneByOrgList").addParams("OrgID", orgid).addParams("EmpID", String.valueOf(mAppContext.getLoginUid())).url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				// Errors are not filtered by sequence, so a superseded request that fails still
				// shows a toast.
				UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
			}

			@Override
			public void onResponse(String response) {
				if (seq != loadSeq) {
					return;
				}
				if (!StringUtils.isEmpty(response)) {
					ArrayList<Contact> list = JsonUtils.parseContact(response);
					bills.addAll(list);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	@Override
	public void onLoadMore() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			if (resultCode == 1) {
				// Result code 1 means the picker put an Org in the "item" extra; its tree id is
				// used as the org id for the reload.
				Org item = (Org) data.getSerializableExtra("item");
				tvOrg.setText(item.getTreename());
				loadData(String.valueOf(item.getTreeid()));
			}
		}
	}
}
