/*
 * Shows safety-form statistics on a two-page ViewPager holding two fragments, and fetches them
 * again from the server whenever the period tab or the picked organization changes. onCreate
 * builds the views, the tab bar and its listener, then makes the first request. loadData empties
 * the shared bills list, numbers the request, and sends the organization, department, inspection
 * ID and period type. A response is used only if it belongs to the latest request; it is parsed
 * into bills and handed to both fragments. Picking an organization (request 10, result 1) rewrites
 * mOrgID and mDeptName before loading again.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.AppManager;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeFormStatisticsTabAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.bean.SafeFormStatistics;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.fragment.SafeFormStatisticsOneFragment;
import com.beltalix.pas.fragment.SafeFormStatisticsTwoFragment;
import com.beltalix.pas.view.ViewPagerIndicatorGeneral;
import com.beltalix.pas.view.navibar.NavigationBar;
import com.beltalix.pas.view.navibar.TabEntity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SafeFormStatisticsActivity extends FragmentActivity {

	/**
	 * Both fragments receive this same list; loadData empties it first and then refills it from
	 * the response.
	 */
	private ArrayList<SafeFormStatistics> bills = new ArrayList<SafeFormStatistics>();

	private ImageView pageCancel;

	private TextView tvName;

	private NavigationBar navigationbar;

	private ViewPager viewpager;

	private SafeFormStatisticsTabAdapter adapter;
	private List<Fragment> fragments;

	private LinearLayout ll;

	private Context mContext;
	private AppContext mAppContext;

	private String mOrgID = "0"; // 单位ID
	/**
	 * Sent as QueryType; it starts at 1 and then holds whatever index the tab listener last
	 * passed.
	 */
	private int mQueryType = 1;
	private String mDeptName = ""; // 部门名称
	private String mInspectID = "0"; // 专项检查ID
	/**
	 * Each loadData call raises this counter, and a response whose captured value no longer
	 * matches it is dropped. For example, tapping two tabs quickly sends requests 1 and 2; if
	 * response 1 arrives last, 1 != 2, so it is ignored.
	 */
	private int mLoadSeq = 0;

	public SafeFormStatisticsOneFragment oneFragment = new SafeFormStatisticsOneFragment();
	public SafeFormStatisticsTwoFragment twoFragment = new SafeFormStatisticsTwoFragment();

	public AlertDialog loginProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safeform_statistics);
		mContext = this;
		mAppContext = (AppContext) getApplication();

		initView();
		initTabbar();
		initClick(navigationbar);
		loadData();

	}

	private void initView() {

		pageCancel = (ImageView) findViewById(R.id.bill_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		tvName = (TextView) findViewById(R.id.tv_name);
		// This label is shown until an organization is picked in onActivityResult.
		tvName.setText("全部");
		tvName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, PickOrganizationSingleActivity.class);
				// Request code 10 is the one onActivityResult checks before applying the picked
				// organization.
				startActivityForResult(intent, 10);
			}
		});

		navigationbar = (NavigationBar) findViewById(R.id.navigationbar);
		viewpager = (ViewPager) findViewById(R.id.viewpager);

		fragments = new ArrayList<Fragment>();
		fragments.add(oneFragment);
		fragments.add(twoFragment);

		adapter = new SafeFormStatisticsTabAdapter(getSupportFragmentManager(), fragments);

		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(0);

		ll = (LinearLayout) findViewById(R.id.ll);
		// The indicator in ll is told there are 2 pages, matching the two fragments added above.
		viewpager.setOnPageChangeListener(
				new ViewPagerIndicatorGeneral(SafeFormStatisticsActivity.this, viewpager, ll, 2));

	}

	public void initTabbar() {

		List<TabEntity> tabs = new ArrayList<TabEntity>();

		// There are six period tabs, with ids 1 to 6.
		tabs.add(new TabEntity(1, " 日 "));
		tabs.add(new TabEntity(2, " 周 "));
		tabs.add(new TabEntity(3, " 月 "));
		tabs.add(new TabEntity(4, " 季 "));
		tabs.add(new TabEntity(5, "半年"));
		tabs.add(new TabEntity(6, " 年 "));

		navigationbar.addTabViews(tabs);

	}

	// 初始化NavigationBar事件监听
	private void initClick(NavigationBar dsrTabbar) {
		dsrTabbar.setOnClickTabListener(new NavigationBar.OnClickTabListener() {
			@Override
			public void onClickTab(int index) {
				// The period is stored before loadData so that the new request sends it.
				mQueryType = index;
				loadData();
			}
		});
	}

	private void loadData() {

		bills.clear();
		// The request's own number is captured so the callback can compare it with the latest one.
		final int seq = ++mLoadSeq;

		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();

		String url = mAppContext.getHttphost()+"/Android/SafeAction.ashx";

		OkHttpUtils.get().addParams("Method", "GetSafeStatisticsNew")
				.addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
				.addParams("OrgID", mOrgID).addParams("DeptName", URLEncoder.encode(mDeptName))
				.addParams("InspectID", String.valueOf(mInspectID))
				.addParams("QueryType", String.valueOf(mQueryType))
				.url(url).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						// A stale response returns before dismissing the dialog or touching bills.
						if (seq != mLoadSeq) {
							return;
						}
						loginProcessDialog.dismiss();

						// On an empty response bills stays empty and neither fragment is updated.
						if (!StringUtils.isEmpty(response)) {

							List<SafeFormStatistics> list = JsonUtils.parseSafeFormStatistics(response);
							bills.addAll(list);

							oneFragment.loadData(bills);
							twoFragment.loadData(bills);
						}
					}

				});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 1 applies a pick; any other result leaves the filters unchanged.
		if (requestCode == 10 && resultCode == 1) {

			Org item = (Org) data.getSerializableExtra("item");

			tvName.setText(item.getTreename());

			mOrgID = String.valueOf(item.getTreeid());
			mDeptName = "";
			// When orgtype is above 7, the parent id is sent as the organization. The picked name
			// from its fifth character on is sent as the department: for example, "ABCDEFG" gives
			// "EFG", and a name of 4 or fewer characters gives "".
			if (Integer.parseInt(item.getOrgtype()) > 7) {
				mOrgID = String.valueOf(item.getTreepid());
				mDeptName = item.getTreename().length() > 4 ? item.getTreename().substring(4) : "";
			}

			loadData();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent();
			setResult(1, intent);
			finish();

		}
		// Back is consumed and reports result 1 to the caller; other keys reach the default
		// handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

}
