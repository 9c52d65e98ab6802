/*
 * Shows a dispatch-order screen with three tab pages, each a fragment in a ViewPager linked to a
 * TabLayout. onCreate builds the pages, publishes the activity in the static instance and
 * registers it with AppManager. Two icons open the edit screen for a new order, and an accepted
 * result from it reloads the first page. Both the cancel button and the back key return result 1
 * to the caller.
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

import com.beltalix.pas.AppManager;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.CarBillTabAdapter;
import com.beltalix.pas.fragment.CarWorkFinishFragment;
import com.beltalix.pas.fragment.CarWorkProcessFragment;
import com.beltalix.pas.fragment.CarWorkReadyFragment;

import java.util.Arrays;
import java.util.List;

/**
 * 派车工单: tabs for orders not yet started, on the road and finished. The tabs reach each other
 * through the static instance and its fragment fields.
 */
public class CarWorkActivity extends FragmentActivity {
    /**
     * Set in onCreate, and cleared in onDestroy only while it still points at this activity, so a
     * newer instance created before the old one is destroyed keeps its reference.
     */
    public static CarWorkActivity instance = null;
    public static final String[] tabTitle = {"待出车", "出车中", "已完成"};

    /**
     * Null until initViews runs inside onCreate; other classes reading these fields through
     * instance see them only after that.
     */
    public CarWorkReadyFragment readyFragment = null;
    public CarWorkProcessFragment processFragment = null;
    public CarWorkFinishFragment finishFragment = null;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_work);
        instance = this;
        mContext = this;
        initViews();
        AppManager.getAppManager().addActivity(this);
    }

    private void initViews() {
        findViewById(R.id.bill_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Result code 1 lets CarFragment refresh its badges.
                setResult(1, new Intent());
                finish();
            }
        });
        readyFragment = CarWorkReadyFragment.newInstance(1);
        processFragment = CarWorkProcessFragment.newInstance(1);
        finishFragment = CarWorkFinishFragment.newInstance(1);
        // The order must match tabTitle, because the adapter titles page i with tabTitle[i]:
        // readyFragment gets 待出车 and finishFragment gets 已完成.
        List<Fragment> fragments = Arrays.<Fragment>asList(readyFragment, processFragment, finishFragment);
        ViewPager viewpager = (ViewPager) findViewById(R.id.viewpager);
        viewpager.setAdapter(new CarBillTabAdapter(getSupportFragmentManager(), fragments, tabTitle));
        TabLayout tab = (TabLayout) findViewById(R.id.tab);
        // The tab texts come from the adapter's getPageTitle.
        tab.setupWithViewPager(viewpager);
        tab.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Opens CarWorkEditActivity for a new order. WorkType "1" is 派车申请 (the applicant picks
     * driver and car); "2" is 办公室派车 (the office dispatches later).
     */
    public void iconClickListener(View v) {
        // Any other view id leaves workType null, so no screen is started.
        String workType = null;
        if (v.getId() == R.id.carwork_apply) {
            workType = "1";
        } else if (v.getId() == R.id.carwork_office) {
            workType = "2";
        }
        if (workType != null) {
            Intent intent = new Intent(mContext, CarWorkEditActivity.class);
            intent.putExtra("WorkType", workType);
            // Request code 10 is the only one onActivityResult handles.
            startActivityForResult(intent, 10);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(1, new Intent());
            finish();
            // Returning true consumes the key, so the default back handling does not run after
            // this activity has already finished itself.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A submitted new order shows up in the not-yet-started list.
        if (requestCode == 10 && resultCode == 1) {
            readyFragment.reLoadOrders();
        }
    }
}
