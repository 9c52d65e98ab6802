/*
 * Shows one salary request, passed in as the serializable "Item" extra, as swipeable tabs. The
 * apply fragment is built from the whole item and the flow fragment from its salary id. An image
 * fragment, built from its annex guid, is added only when the audit result is zero or more. Tab
 * titles and fragments are appended in step, so each title index names the page at the same
 * adapter position. The activity registers with AppManager on create and hands itself back on
 * destroy, and both Cancel and Back close it with result code 1.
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
import com.beltalix.pas.adapter.SalaryDetailMutilTabAdapter;
import com.beltalix.pas.bean.Salary;
import com.beltalix.pas.fragment.SalaryDetailMutilApplyFragment;
import com.beltalix.pas.fragment.SalaryDetailMutilFlowFragment;
import com.beltalix.pas.fragment.SalaryDetailMutilImageFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 工资申请详情界面
 *
 */
public class SalaryDetailMutilActivity extends FragmentActivity {
    private Context mContext;
    /**
     * Set in onCreate. onDestroy clears it only when it still refers to this activity, so a newer
     * instance created before an older one is destroyed keeps its reference.
     */
    public static SalaryDetailMutilActivity instance = null;

    private ImageView pageCancel;


    /**
     * Filled in initViews in the same order as the fragment list; the two must stay aligned index
     * for index or tabs get the wrong titles.
     */
    private ArrayList<String> tabTitle = new ArrayList<String>();
    private TabLayout tab;
    private ViewPager viewpager;
    private SalaryDetailMutilTabAdapter adapter;


    /**
     * Public and assigned in initViews; imageDetailFragment stays null whenever the third tab is
     * not added.
     */
    public SalaryDetailMutilApplyFragment applyDetailFragment = null;
    public SalaryDetailMutilFlowFragment flowDetailFragment = null;
    public SalaryDetailMutilImageFragment imageDetailFragment = null;

    private Salary mItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_detail_mutil);
        instance = this;
        mContext = this;

        // Must come before initViews, which dereferences mItem for every fragment, so the caller
        // has to supply the "Item" extra.
        mItem = (Salary) getIntent().getSerializableExtra("Item");
        initViews();

        AppManager.getAppManager().addActivity(this);
    }

    private void initViews() {
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                SalaryDetailMutilActivity.this.setResult(1, intent);
                SalaryDetailMutilActivity.this.finish();
            }
        });

        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        List<Fragment> fragments = new ArrayList<Fragment>();

        // 申请单
        tabTitle.add("申请单");
        this.applyDetailFragment = SalaryDetailMutilApplyFragment.newInstance(this.mItem);
        fragments.add(applyDetailFragment);

        // 审批流程
        tabTitle.add("审批流程");
        this.flowDetailFragment = SalaryDetailMutilFlowFragment.newInstance(this.mItem.getSalaryid());
        fragments.add(this.flowDetailFragment);

        // 工资表
        if (this.mItem.getAuditresult() >= 0) {
            tabTitle.add("工资表");
            this.imageDetailFragment = SalaryDetailMutilImageFragment.newInstance(this.mItem.getAnnexguid());
            fragments.add(this.imageDetailFragment);
        }

        // The list holds android.app.Fragment objects, so the framework fragment manager is passed
        // here rather than the support one.
        adapter = new SalaryDetailMutilTabAdapter(getFragmentManager(), fragments, tabTitle.toArray(new String[tabTitle.size()]));
        viewpager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter's page titles, so the adapter is
        // attached first.
        tab.setupWithViewPager(viewpager);
        // Fixed mode spreads the two or three tabs across the full width instead of scrolling.
        tab.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Back returns result code 1, the same as the cancel button. Other keys reach the default
     * handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bResult = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(1, intent);
            finish();
            return bResult;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
        // Pairs with the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
