/*
 * Hosts two tabs in a ViewPager, one for applications awaiting re-inspection and one for finished
 * ones, each fragment built for the same module type. The module type comes from the "ModuleType"
 * string extra and defaults to 1. Static fields expose the latest instance and both fragments to
 * other code. The activity is registered with AppManager on creation and removed from it on
 * destroy. Both the back key and the close icon return result code 1 before finishing.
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
import com.beltalix.pas.fragment.SafeReApplyFragment;
import com.beltalix.pas.fragment.SafeReFormFragment;

import java.util.ArrayList;
import java.util.List;

public class SafeReFormActivity extends FragmentActivity {
	/**
	 * Points at the latest created instance; onDestroy clears it and the two fragments.
	 */
	public static SafeReFormActivity instance = null;

	/**
	 * The titles are listed in the same order that initViews adds the fragments, so index 0 is the
	 * awaiting tab and index 1 is the finished tab.
	 */
	public static final String[] tabTitle = {"待复查", "已复查"};
	private TabLayout tab;
	private ViewPager viewpager;
	private CarBillTabAdapter adapter;
	private ImageView pageCancel;
	/**
	 * Both static fragment fields are reassigned each time initViews runs, so they always point at
	 * the newest instance's fragments.
	 */
	public static SafeReApplyFragment readyFragment = null;
	public static SafeReFormFragment finishFragment = null;
	private Context mContext;
	private int mModuleType = 1;//对应菜单id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safereform);
		instance = this;
		mContext = this;
		// The extra is a string parsed to an int, and a non-numeric value makes Integer.parseInt
		// throw NumberFormatException.
		if (getIntent().getStringExtra("ModuleType") != null) {
			mModuleType = Integer.parseInt(getIntent().getStringExtra("ModuleType"));
		}
		initViews();
		// This registration is paired with the finishActivity call in onDestroy.
		AppManager.getAppManager().addActivity(this);
	}

	private void initViews() {
		pageCancel = (ImageView) findViewById(R.id.bill_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close icon behaves the same as the back key, returning result code 1 with an
				// empty intent.
				Intent intent = new Intent();
				setResult(1, intent);
				finish();
			}
		});
		tab = (TabLayout) findViewById(R.id.tab);
		viewpager = (ViewPager) findViewById(R.id.viewpager);

		List<Fragment> fragments = new ArrayList<>();
		readyFragment = SafeReApplyFragment.newInstance(mModuleType);//待复查
		finishFragment = SafeReFormFragment.newInstance(mModuleType);//已复查
		fragments.add(readyFragment);
		fragments.add(finishFragment);

		adapter = new CarBillTabAdapter(getSupportFragmentManager(), fragments, tabTitle);
		viewpager.setAdapter(adapter);
		
		tab.setupWithViewPager(viewpager);
		tab.setTabMode(TabLayout.MODE_FIXED);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			setResult(1, intent);
			finish();
			return true;
		}
		// Only the back key is consumed; other keys reach the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The guard keeps an older instance that is destroyed after a newer one was created from
		// clearing the newer instance's static references.
		if (instance == this) {
			instance = null;
			readyFragment = null;
			finishFragment = null;
		}
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
