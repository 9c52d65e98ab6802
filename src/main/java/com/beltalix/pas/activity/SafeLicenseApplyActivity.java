/*
 * Hosts two SafeLicenseApplyFragment tabs, 未通过 and 已通过, for the project in the "ProjectID" extra,
 * with a TabLayout bound to a ViewPager. The bill_new button opens SafeLicenseApplyEditActivity
 * with request 10, and a result code 1 makes the not-passed tab reload. That button is hidden when
 * MainActivity.model's org type is below 5. The cancel button and the back key both finish with
 * result code 1. The static instance field points at the latest created activity.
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
import com.beltalix.pas.fragment.SafeLicenseApplyFragment;

import java.util.ArrayList;
import java.util.List;

public class SafeLicenseApplyActivity extends FragmentActivity {
    /**
     * Set to the most recent instance in onCreate and cleared when that instance is destroyed.
     */
    public static SafeLicenseApplyActivity instance = null;

    //Tabs显示文字
    public static final String[] tabTitle = {"未通过","已通过"};

    //FragmentPagerAdapter
    private CarBillTabAdapter adapter;

    private Context mContext;
    private ImageView pageCancel;
    private TextView tvBillNew;

    private TabLayout tab;
    private ViewPager viewpager;


    //Fragment
    public SafeLicenseApplyFragment noPassFragment = null;
    public SafeLicenseApplyFragment passFragment = null;

    /**
     * Overwritten from the "ModuleType" string extra when present. parseInt throws if that string
     * is not numeric.
     */
    private int mModuleType = 1;
    /**
     * Defaults to 0 when the "ProjectID" extra is absent, and is passed to both fragments.
     */
    public int mProjectID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safelicense_apply);

        instance = this;
        mProjectID=getIntent().getIntExtra("ProjectID",0);

        mContext = this;
        if (getIntent().getStringExtra("ModuleType") != null)
            mModuleType = Integer.parseInt(getIntent().getStringExtra("ModuleType"));

        initViews();
        AppManager.getAppManager().addActivity(this);

    }


    /**
     * 实例化各元素
     */
    private void initViews() {
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                setResult(1, intent);
                finish();
            }
        });

        tvBillNew = (TextView) findViewById(R.id.bill_new);
        //判断申请按钮是否显示
        if( MainActivity.model.getOrgtype() <5){
            tvBillNew.setVisibility(View.GONE);
        }

        tab = (TabLayout)findViewById(R.id.tab);
        viewpager = (ViewPager)findViewById(R.id.viewpager);

        List<Fragment> fragments = new ArrayList<>();
        // 0 marks the not-passed tab and 1 the passed tab, both for the same project.
        noPassFragment = SafeLicenseApplyFragment.newInstance(0,mProjectID);
        passFragment = SafeLicenseApplyFragment.newInstance(1,mProjectID);
        fragments.add(noPassFragment);
        fragments.add(passFragment);
        //创建FragmentPagerAdapter,fragments是之前准备好的容器
        adapter = new CarBillTabAdapter(getSupportFragmentManager(),fragments,tabTitle);
        //将PagerAdapter与ViewPager绑定起来
        viewpager.setAdapter(adapter);
        //关联ViewPager跟TabLayout
        tab.setupWithViewPager(viewpager);
        tab.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * button监听
     * @param v
     */
    public void iconClickListener(View v) {
        if (v.getId() == R.id.bill_new) {
            Intent intent = new Intent(mContext, SafeLicenseApplyEditActivity.class);
            startActivityForResult(intent, 10);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(1, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    protected void onDestroy() {
        super.onDestroy();
        // The check keeps an older instance being destroyed from clearing the reference to a newer
        // one created since.
        if (instance == this) {
            instance = null;
        }
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == 1)
        {
            // Only the not-passed tab reloads, and the passed tab keeps what it shows.
            noPassFragment.reLoadOrders();
        }
    }
}
