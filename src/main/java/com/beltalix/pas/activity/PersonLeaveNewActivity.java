/*
 * Hosts two tabs, in-service staff and departed staff, as a PersonJobFragment and a
 * PersonLeaveFragment in a ViewPager bound to a fixed TabLayout. The activity and both fragments
 * are kept in static fields, and onDestroy clears them only while instance still points to this
 * activity. The cancel icon and the back key both set result code 1 with an empty intent before
 * finishing. The activity registers with AppManager on create and asks it to finish this activity
 * on destroy.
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
import com.beltalix.pas.fragment.PersonJobFragment;
import com.beltalix.pas.fragment.PersonLeaveFragment;

import java.util.ArrayList;
import java.util.List;

public class PersonLeaveNewActivity extends FragmentActivity {
	public static PersonLeaveNewActivity instance = null;
	private Context mContext;
	private TabLayout tab;
	private ViewPager viewpager;
    private ImageView pageCancel;
	private CarBillTabAdapter adapter;
	/**
	 * Titles in tab order: index 0 belongs with jobFragment and index 1 with leaveFragment, as
	 * they are added in initViews.
	 */
	public static final String[] tabTitle = { "在职人员", "离职人员" };
    public static PersonJobFragment jobFragment = null;
	public static PersonLeaveFragment leaveFragment = null;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_leavenew);
        instance = this;
        mContext = this;
        initViews();
        AppManager.getAppManager().addActivity(this);
    }

	private void initViews() {
        pageCancel = (ImageView) this.findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                PersonLeaveNewActivity.this.setResult(1, intent);
                PersonLeaveNewActivity.this.finish();
            }

        });
        tab = (TabLayout) this.findViewById(R.id.tab);
		viewpager = (ViewPager) this.findViewById(R.id.viewpager);
		List<Fragment> fragments = new ArrayList<Fragment>();
        jobFragment = PersonJobFragment.newInstance(1);
        leaveFragment = PersonLeaveFragment.newInstance(1);
		fragments.add(jobFragment);
        fragments.add(leaveFragment);
		// The fragment list and tabTitle are passed together, and their orders match, with the job
		// tab first.
		adapter = new CarBillTabAdapter(getSupportFragmentManager(), fragments,
                        tabTitle);
		viewpager.setAdapter(adapter);
		tab.setupWithViewPager(viewpager);
		tab.setTabMode(TabLayout.MODE_FIXED);
	}

	/**
	 * Back is consumed by returning true, so the default handling does not run and the caller sees
	 * result code 1 on back as well as on cancel.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			PersonLeaveNewActivity.this.setResult(1, intent);
			finish();
            return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
			jobFragment = null;
			leaveFragment = null;
		}
		AppManager.getAppManager().finishActivity(this);
	}

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);

	}

}
