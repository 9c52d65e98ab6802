package com.beltalix.pas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.beltalix.pas.AppManager;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.CarBillTabAdapter;
import com.beltalix.pas.fragment.SafeLicenseApplyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全许可证审批: licences waiting for my approval (LicenseState 2) and those I approved (3), for
 * the project in the "ProjectID" extra (default 0). An audit from the first tab also reloads
 * alreadyFragment through instance.
 */
public class SafeLicenseApproveActivity extends FragmentActivity {
    /**
     * Set to the most recent instance in onCreate.
     */
    public static SafeLicenseApproveActivity instance = null;

    public static final String[] tabTitle = {"待审批", "已审批"};

    public SafeLicenseApplyFragment alreadyFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_license_approve);
        instance = this;
        int projectID = getIntent().getIntExtra("ProjectID", 0);

        findViewById(R.id.bill_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        List<Fragment> fragments = new ArrayList<>();
        alreadyFragment = SafeLicenseApplyFragment.newInstance(3, projectID);
        fragments.add(SafeLicenseApplyFragment.newInstance(2, projectID));
        fragments.add(alreadyFragment);
        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setAdapter(new CarBillTabAdapter(getSupportFragmentManager(), fragments, tabTitle));
        TabLayout tab = (TabLayout) findViewById(R.id.tab);
        tab.setupWithViewPager(viewpager);
        tab.setTabMode(TabLayout.MODE_FIXED);
        AppManager.getAppManager().addActivity(this);
    }

    /**
     * Like the apply screen, closing returns 1 so the caller refreshes its counts.
     */
    @Override
    public void onBackPressed() {
        setResult(1, new Intent());
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        AppManager.getAppManager().finishActivity(this);
    }
}
