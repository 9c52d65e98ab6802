/*
 * Two-tab attendance screen, with attendance records and sign-in rewards as fragments in a
 * ViewPager linked to a TabLayout. The activity is published through a static field and registered
 * with AppManager while alive, and both are undone on destroy. The close image and the back key
 * both finish with result code 1.
 */
package com.beltalix.pas.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.beltalix.pas.AppManager;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeLicenseDetailMutilTabAdapter;
import com.beltalix.pas.fragment.AttendanceBillFragment;
import com.beltalix.pas.fragment.AttrewardFragment;

import java.util.ArrayList;
import java.util.List;

public class AttendanceMutilActivity extends FragmentActivity{

	private Context mContext;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
	 * newer instance is kept.
	 */
	public static AttendanceMutilActivity instance = null;
	private ViewPager viewpager;
	private TabLayout tab;
	private ImageView pageCancel;
	private SafeLicenseDetailMutilTabAdapter adapter;
	private ArrayList<String> tabTitle = new ArrayList<>();
	public AttendanceBillFragment attendanceBillFragment = null;
	public AttrewardFragment attrewardFragment = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendance_mutil);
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
				AttendanceMutilActivity.this.setResult(1, intent);
				finish();
			}
		});
		tab = (TabLayout) findViewById(R.id.tab);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		List<Fragment> fragments = new ArrayList<>();
		// Titles and fragments are added in the same order so each title labels the fragment at
		// its index.
		tabTitle.add("出勤记录");
		attendanceBillFragment = AttendanceBillFragment.newInstance(0);
		fragments.add(attendanceBillFragment);
		tabTitle.add("签到奖励");
		attrewardFragment = AttrewardFragment.newInstance(0);
		fragments.add(attrewardFragment);
		// Takes the framework FragmentManager because these fragments are android.app.Fragment.
		adapter = new SafeLicenseDetailMutilTabAdapter(getFragmentManager(),
				fragments, tabTitle.toArray(new String[tabTitle.size()]));
		viewpager.setAdapter(adapter);
		tab.setupWithViewPager(viewpager);
		// Fixed mode splits the bar width evenly between the two tabs.
		tab.setTabMode(TabLayout.MODE_FIXED);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns the same result code 1 as the close image.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
			return true;
		}
		// Other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
		AppManager.getAppManager().finishActivity(this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
	}
}
