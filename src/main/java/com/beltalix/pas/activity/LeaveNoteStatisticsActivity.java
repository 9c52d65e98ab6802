/*
 * Shows a leave overview screen with three tabs: currently on leave, upcoming leave and
 * statistics. Each tab is a fragment paged by a ViewPager and labelled by a TabLayout. onCreate
 * publishes the activity in the static field and registers it with AppManager, and onDestroy
 * undoes both. Pressing Back returns result code 1 to the caller before finishing.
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
import com.beltalix.pas.fragment.LeaveNoteAlreadyFragment;
import com.beltalix.pas.fragment.LeaveNoteReadyFragment;
import com.beltalix.pas.fragment.LeaveNoteStatisticsFragment;

import java.util.ArrayList;
import java.util.List;

public class LeaveNoteStatisticsActivity extends FragmentActivity {
	/**
	 * Points to the most recently created instance while it is alive.
	 */
	public static LeaveNoteStatisticsActivity instance = null; 
	private Context mContext;	
	private ImageView pageCancel;	// 关闭
	private TextView pageTitle;		// 标题
	
	/**
	 * Public, so other code can reach the tab fragments through the static instance.
	 */
	public LeaveNoteAlreadyFragment fragment1 = null;		// 正在休假
	public LeaveNoteReadyFragment fragment2 = null;			// 即将休假
	public LeaveNoteStatisticsFragment fragment3 = null;	// 休假统计
	
	private TabLayout tab;
	private ViewPager viewpager;
	/**
	 * Must stay in the same order as the fragments list in initViews, because the adapter pairs
	 * titles and pages by position.
	 */
	public static final String[] tabTitle = { "正在休假", "即将休假", "休假统计" };

	private CarBillTabAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_leavenote_statistics);
		
		instance = this;
		this.mContext = this;
		
		initViews();
		
		AppManager.getAppManager().addActivity(this);
	}

	private void initViews() {
		pageCancel = (ImageView) findViewById(R.id.page_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LeaveNoteStatisticsActivity.this.finish();
			}
		});
		
		pageTitle = (TextView) findViewById(R.id.page_title);
		pageTitle.setText("休假统计");
		
		tab = (TabLayout) findViewById(R.id.tab);
		viewpager = (ViewPager)findViewById(R.id.viewpager);
		
		fragment1 = LeaveNoteAlreadyFragment.newInstance(1);
		fragment2 = LeaveNoteReadyFragment.newInstance(2);
		fragment3 = LeaveNoteStatisticsFragment.newInstance(1);

		List<Fragment> fragments = new ArrayList<>();
		fragments.add(fragment1);
		fragments.add(fragment2);
		fragments.add(fragment3);
		
		// Pages and titles go in as parallel lists, so position 0 is fragment1 with the first
		// title.
		adapter = new CarBillTabAdapter(getSupportFragmentManager(), fragments, tabTitle);
		viewpager.setAdapter(adapter);
		
		
		//将tab的item和VP的item绑定，并将指示器和VP绑定起来
		tab.setupWithViewPager(viewpager);
		
		//固定模式，显示所有tab
		tab.setTabMode(TabLayout.MODE_FIXED);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This handler consumes Back and passes other keys on.
		boolean flag = true;
		
		// Back returns result code 1 with an empty intent and finishes, while the close button
		// finishes without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
			return flag;
		}

		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
		// The check stops an older instance that is destroyed late from clearing the reference to
		// a newer one.
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
