/*
 * Hosts three leave-note tabs (my requests, pending approval, approved) in a ViewPager. The
 * activity and its three fragments are published in static fields so other code can reach them,
 * and onDestroy clears those fields only if this object is still the published instance. Both the
 * cancel icon and the back key return result code 1. The office icon opens the leave-note editor
 * with request code 10, and a result of 1 from the editor reloads the "my requests" tab.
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

import com.beltalix.pas.AppManager;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.CarBillTabAdapter;
import com.beltalix.pas.fragment.LeaveNoteAuditFragment;
import com.beltalix.pas.fragment.LeaveNoteMyFragment;
import com.beltalix.pas.fragment.LeaveNoteProcessFragment;

import java.util.ArrayList;
import java.util.List;

public class LeaveNoteActivity extends FragmentActivity {
	public static LeaveNoteActivity instance = null;
	/**
	 * The titles are paired with the fragments by position, so their order must match the order in
	 * which initViews adds the fragments.
	 */
	public final static String[] tabTitle = new String[] { "我的请假", "待审批", "已审批" };

	public static LeaveNoteMyFragment myLeaveNoteFragment = null;
	public static LeaveNoteProcessFragment processLeaveNoteFragment = null;
	public static LeaveNoteAuditFragment auditLeaveNoteFragment = null;

	private CarBillTabAdapter adapter;
	private TabLayout tab;
	private ViewPager viewpager;
	private ImageView pageCancel;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leavenote);
		instance = this;
		mContext = this;
		initViews();
		AppManager.getAppManager().addActivity(this);
	}

	private void initViews() {
		pageCancel = (ImageView) findViewById(R.id.bill_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(1, intent);
				finish();
			}
		});
		tab = (TabLayout) findViewById(R.id.tab);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		List<Fragment> fragments = new ArrayList<Fragment>();
		myLeaveNoteFragment = LeaveNoteMyFragment.newInstance(1);
		processLeaveNoteFragment = LeaveNoteProcessFragment.newInstance(1);
		auditLeaveNoteFragment = LeaveNoteAuditFragment.newInstance(2);
		fragments.add(myLeaveNoteFragment);
		fragments.add(processLeaveNoteFragment);
		fragments.add(auditLeaveNoteFragment);
		adapter = new CarBillTabAdapter(getSupportFragmentManager(), fragments, tabTitle);
		viewpager.setAdapter(adapter);
		tab.setupWithViewPager(viewpager);
		// MODE_FIXED spreads the three tabs across the full width instead of letting them scroll.
		tab.setTabMode(TabLayout.MODE_FIXED);
	}

	/**
	 * Back behaves like the cancel icon and returns result 1. Every other key is passed on to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The public method taking a View has the shape an XML onClick handler needs; only the
	 * leavenote_office id does anything.
	 */
	public void iconClickListener(View v) {
		switch (v.getId()) {
		case R.id.leavenote_office:
			Intent intent = new Intent(mContext, LeaveNoteEditActivity.class);
			startActivityForResult(intent, 10);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// A newer instance may already have replaced the static fields before this one is
		// destroyed; this check keeps this destroy from clearing the newer instance's references.
		if (instance == this) {
			instance = null;
			myLeaveNoteFragment = null;
			processLeaveNoteFragment = null;
			auditLeaveNoteFragment = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10) {
			if (resultCode == 1) {
				// This relies on myLeaveNoteFragment still being set, which holds while this
				// instance is alive and published.
				myLeaveNoteFragment.loadData(true);
			}
		}
	}
}
