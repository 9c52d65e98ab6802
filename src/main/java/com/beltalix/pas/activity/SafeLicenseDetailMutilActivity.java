/*
 * Shows one safety license, passed in the launching Intent under "Item", as swipeable tabs with
 * one fragment per tab. initViews builds the tab titles and the fragments in step and hands both
 * to a single adapter. That adapter drives the ViewPager, and the TabLayout takes its labels from
 * it. The cancel button and the Back key both close the screen with result code 1. While the
 * screen is open it is registered with AppManager and reachable through the static instance field,
 * and onDestroy undoes both.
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
import com.beltalix.pas.bean.SafeLicense;
import com.beltalix.pas.fragment.SafeLicenseDetailMutilApplyFragment;
import com.beltalix.pas.fragment.SafeLicenseDetailMutilApproveFragment;
import com.beltalix.pas.fragment.SafeLicenseDetailMutilFlowFragment;
import com.beltalix.pas.fragment.SafeLicenseDetailMutilImageFragment;
import com.beltalix.pas.fragment.SafeLicenseDetailMutilSuspendFragment;

import java.util.ArrayList;
import java.util.List;

public class SafeLicenseDetailMutilActivity extends FragmentActivity {
    private Context mContext;
    /**
     * Static handle to the most recently created instance. onDestroy clears it only while it still
     * points to the instance being destroyed.
     */
    public static SafeLicenseDetailMutilActivity instance = null;
    private ViewPager viewpager;
    private TabLayout tab;
    private SafeLicenseDetailMutilTabAdapter adapter;
    private ImageView pageCancel;
    private ArrayList<String> tabTitle = new ArrayList<>();
    /**
     * These fragment fields are public. suspendDetailFragment and imageDetailFragment stay null
     * when their tab is not built for the current license.
     */
    public SafeLicenseDetailMutilApplyFragment applyDetailFragment = null;
    public SafeLicenseDetailMutilApproveFragment approveDetailFragment = null;
    public SafeLicenseDetailMutilSuspendFragment suspendDetailFragment = null;
    public SafeLicenseDetailMutilFlowFragment flowDetailFragment = null;
    public SafeLicenseDetailMutilImageFragment imageDetailFragment= null;
    private SafeLicense mItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safeform_detail_mutil);
        instance = this;
        mContext = this;
        // initViews reads mItem without a check, so the launching Intent has to carry a
        // SafeLicense under "Item".
        mItem = (SafeLicense) getIntent().getSerializableExtra("Item");
        initViews();
        AppManager.getAppManager().addActivity(this);
    }

    //初始化视图控件
    private void initViews() {

        //取消
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                setResult(1,intent); //执行回退
                finish();
            }
        });

        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        // Titles and fragments are appended in pairs, so index i of tabTitle labels index i of
        // fragments, and the order of appends is the left-to-right tab order.
        List<Fragment> fragments = new ArrayList<>();
        tabTitle.add("申请单");
        applyDetailFragment = SafeLicenseDetailMutilApplyFragment.newInstance(mItem);
        fragments.add(applyDetailFragment);

        tabTitle.add("审批单");
        approveDetailFragment = SafeLicenseDetailMutilApproveFragment.newInstance(mItem);
        fragments.add(approveDetailFragment);

        // Either the suspend tab or the license tab is added, never both, so the screen shows
        // three or four tabs. With audit result -2 the tabs are: apply, approve, suspend, flow.
        // With 3: apply, approve, flow, license. With 0: apply, approve, flow.
        if(mItem.getAuditresult() == -2){
            tabTitle.add("中止单");
            suspendDetailFragment = SafeLicenseDetailMutilSuspendFragment.newInstance(mItem);
            fragments.add(suspendDetailFragment);
        }

        tabTitle.add("审批流程");
        // The flow tab receives only the license id, and the license tab only the photo URL,
        // rather than the whole SafeLicense.
        flowDetailFragment = SafeLicenseDetailMutilFlowFragment.newInstance(mItem.getLicenseid());
        fragments.add(flowDetailFragment);

        if(mItem.getAuditresult() > 0){
            tabTitle.add("许可证");
            imageDetailFragment = SafeLicenseDetailMutilImageFragment.newInstance(mItem.getLicensephotourl());
            fragments.add(imageDetailFragment);
        }

        // The titles go to the adapter as an array in the same order as the fragments.
        adapter = new SafeLicenseDetailMutilTabAdapter(getFragmentManager(), fragments,tabTitle.toArray(new String[tabTitle.size()]));
        viewpager.setAdapter(adapter);
        // Tabs are created from the adapter's pages, so this must follow setAdapter.
        tab.setupWithViewPager(viewpager);
        tab.setTabMode(TabLayout.MODE_FIXED); //如果MODE_SCROLLABLE项卡不扩张，但是可以滑动
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns result code 1, the same as the cancel button. Other keys go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(1,intent); //执行回退
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
        // If an older instance is destroyed after a newer one was created, the newer instance
        // keeps its static reference.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
