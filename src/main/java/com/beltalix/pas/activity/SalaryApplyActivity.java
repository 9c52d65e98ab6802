/*
 * Hosts a fixed two-tab pager of SalaryApplyFragment instances, built with 0 and 1 in tab order.
 * Team leaders also get an icon that opens SalaryApplyEditActivity. The public static instance
 * points at the live activity and is cleared on destroy only if it still refers to this one.
 * Leaving by the cancel icon or Back sets result code 1, and a result of 1 from the edit screen
 * reloads the first tab.
 */
package com.beltalix.pas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalix.pas.AppManager;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.CarBillTabAdapter;
import com.beltalix.pas.fragment.SalaryApplyFragment;

import java.util.ArrayList;
import java.util.List;

public class SalaryApplyActivity extends FragmentActivity {

	private ImageView pageCancel;
	private TextView tvBillNew;
	public static SalaryApplyActivity instance = null;

	private Context mContext;

	private CarBillTabAdapter adapter;

	public static final String[] tabTitle = {
            "未通过",
            "已通过"
    };

	private TabLayout tab;
	private ViewPager viewpager;
	public SalaryApplyFragment noPassFragment=null;
	public SalaryApplyFragment passFragment=null;


	/**
	 * Defaults to 1 and is replaced by the "ModuleType" string extra. A non-numeric extra makes
	 * parseInt throw in onCreate.
	 */
	private int mModuleType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salary_apply);

		instance=this;
		mContext = this;
		if (getIntent().getStringExtra("ModuleType")!=null)
			mModuleType=Integer.parseInt(getIntent().getStringExtra("ModuleType"));
		initViews();

		AppManager.getAppManager().addActivity(this);
	}

	private void initViews() {
		pageCancel = (ImageView) findViewById(R.id.bill_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				SalaryApplyActivity.this.setResult(1,intent);
				SalaryApplyActivity.this.finish();
			}
		});
		tvBillNew = (TextView) findViewById(R.id.bill_new);
		tvBillNew.setVisibility(View.GONE);
		// The icon is hidden first, so only an isteamleader value of 1 shows it.
		if (MainActivity.model.getIsteamleader()==1)
			tvBillNew.setVisibility(View.VISIBLE);


		tab = (TabLayout)findViewById(R.id.tab);
		viewpager = (ViewPager)findViewById(R.id.viewpager);

		List<Fragment> fragments = new ArrayList<>();
		// noPassFragment is kept because onActivityResult reloads only this first tab.
		noPassFragment=SalaryApplyFragment.newInstance(0);
		passFragment=SalaryApplyFragment.newInstance(1);
		fragments.add(noPassFragment);
		fragments.add(passFragment);

		adapter = new CarBillTabAdapter(getSupportFragmentManager(), fragments, tabTitle);
		viewpager.setAdapter(adapter);
		tab.setupWithViewPager(viewpager);
		tab.setTabMode(TabLayout.MODE_FIXED);
	}



	public void iconClickListener(View v) {
		if (v.getId() == R.id.bill_new) {

			Intent intent = new Intent(mContext, SalaryApplyEditActivity.class);
			// Request code 10 must match the check in onActivityResult for the list to reload.
			startActivityForResult(intent, 10);	//回传刷新列表
		}
	}

	//返回键取消提交
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets result code 1, just as the cancel icon does. Other keys go to the default
		// handling.
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(1,intent);
			finish();
			return ret;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also removes this activity from the AppManager registry that onCreate added it to.
		AppManager.getAppManager().finishActivity(this);
		if (instance == this)
			instance = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the edit screen finished with result 1. Other results leave both tabs
		// unchanged.
		if(requestCode == 10 && resultCode == 1)
		{
			noPassFragment.reLoadOrders();
		}
	}
}
