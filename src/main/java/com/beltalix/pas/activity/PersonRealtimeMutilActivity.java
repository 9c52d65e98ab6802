/*
 * Hosts two tabs, live headcount and live distribution, as a PersonRealtimeNumberFragment and a
 * PersonRealtimeMapFragment in a ViewPager bound to a fixed TabLayout. Each title is appended to
 * tabTitle just before its fragment is added, which keeps titles and pages in the same order. The
 * fragment list holds platform android.app.Fragment objects and is paired with getFragmentManager,
 * not the support manager. Cancel and back both set result code 1 and finish. The activity
 * registers with AppManager on create and asks it to finish this activity on destroy.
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
import com.beltalix.pas.fragment.PersonRealtimeMapFragment;
import com.beltalix.pas.fragment.PersonRealtimeNumberFragment;

import java.util.ArrayList;
import java.util.List;

public class PersonRealtimeMutilActivity extends FragmentActivity {
    /**
     * Static handle to the live activity, cleared in onDestroy only while it still refers to this
     * instance.
     */
    public static PersonRealtimeMutilActivity instance = null;
	private Context mContext;
	private TabLayout tab;
	private ViewPager viewpager;
    private ImageView pageCancel;
	private SafeLicenseDetailMutilTabAdapter adapter;
	/**
	 * Filled in initViews, in step with the fragment list, then turned into an array for the
	 * adapter.
	 */
	private ArrayList<String> tabTitle = new ArrayList<String>();
    public PersonRealtimeNumberFragment realtimeFragment = null;
    public PersonRealtimeMapFragment heatmapFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_realtime_mutil);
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
                PersonRealtimeMutilActivity.this.setResult(1, intent);
                PersonRealtimeMutilActivity.this.finish();
            }

        });
        tab = (TabLayout) this.findViewById(R.id.tab);
		viewpager = (ViewPager) this.findViewById(R.id.viewpager);
		List<Fragment> fragments = new ArrayList<Fragment>();
        tabTitle.add("实时人数");
        realtimeFragment = PersonRealtimeNumberFragment.newInstance();
		fragments.add(realtimeFragment);
        tabTitle.add("实时分布");
        heatmapFragment = PersonRealtimeMapFragment.newInstance();
        fragments.add(heatmapFragment);
        adapter = new SafeLicenseDetailMutilTabAdapter(
                getFragmentManager(), fragments,
                tabTitle.toArray(new String[tabTitle.size()]));
        viewpager.setAdapter(adapter);
        tab.setupWithViewPager(viewpager);
        tab.setTabMode(TabLayout.MODE_FIXED);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			PersonRealtimeMutilActivity.this.setResult(1, intent);
			finish();
		}
		// Back returns true after finishing, which consumes the key; any other key goes to the
		// default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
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
