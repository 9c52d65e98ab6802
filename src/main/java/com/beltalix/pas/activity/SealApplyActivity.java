/*
 * Shows three seal-request lists as swipeable tabs and passes results from child screens back into
 * them. onCreate builds the views, joining a ViewPager through CarBillTabAdapter to a TabLayout,
 * and registers the screen with AppManager. The cancel icon and the back key both end the screen
 * with result code 1. Tapping seal_office opens SealApplyEditActivity with request 10, and
 * onActivityResult reloads the matching fragment when a child returns 1.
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
import com.beltalix.pas.fragment.SealListFragment;
import com.beltalix.pas.fragment.SealMyFragment;
import com.beltalix.pas.fragment.SealProcessFragment;

import java.util.ArrayList;
import java.util.List;

public class SealApplyActivity extends FragmentActivity {

    private Context mContext;
    /*标题*/
    public static final String[] tabTitle = {"我的用章", "待审批","用章记录"};
    private CarBillTabAdapter adapter;
    private TabLayout tab;
    private ViewPager viewpager;
    private ImageView pageCancel;
    /**
     * Static handle to the live screen, set in onCreate and cleared in onDestroy.
     */
    public static SealApplyActivity instance = null;

    public SealMyFragment  mySealFragment = null;
    public SealProcessFragment  processSealFragment = null;
    public SealListFragment  sealListFragment = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_seal);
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
                // Same result code as the back key, so the caller sees one outcome however the
                // screen is left.
                setResult(1, intent);
                finish();
            }
        });

        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        List<Fragment> fragments = new ArrayList<Fragment>();
        mySealFragment = SealMyFragment.newInstance(1);;

        processSealFragment = SealProcessFragment.newInstance(1);;

        sealListFragment = SealListFragment.newInstance(1);;

        // Add order must match tabTitle order, because the adapter pairs pages and titles by
        // index.
        fragments.add(mySealFragment);//添加所有Fragment
        fragments.add(processSealFragment);
        fragments.add(sealListFragment);
        adapter = new CarBillTabAdapter(getSupportFragmentManager(), fragments, tabTitle);
        viewpager.setAdapter(adapter);//给设置了一个adapter
        // Tabs are created from the adapter's pages, so this must run after setAdapter.
        tab.setupWithViewPager(viewpager);//将TabLayout和ViewPager关联起来。
        tab.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(1, intent);
            finish();
            return true;
        }
        // Keys other than back go to the default handling.
        return super.onKeyDown(keyCode, keyEvent);
    }



    /**
     * Only the seal_office view reacts; clicks from any other id do nothing.
     */
    public void iconClickListener(View v){
        if (v.getId() == R.id.seal_office) {
            Intent intent = new Intent(mContext, SealApplyEditActivity.class);
            startActivityForResult(intent, 10);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the handle only if it still points here, so a newer instance created first is not
        // wiped.
        if (instance == this) {
            instance = null;
        }
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 comes from iconClickListener; a result of 1 makes the "my seal" tab refetch
        // its data.
        if (requestCode == 10 && resultCode == 1) {
            mySealFragment.loadData(true);
        }

        // Request 11 is not started in this class; when such a child returns 1, the
        // pending-approval tab reloads.
        if (requestCode == 11 && resultCode == 1) {
            processSealFragment.reLoadOrders();

        }



    }
}
