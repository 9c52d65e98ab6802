/*
 * Hosts the salary approval lists as two SalaryApplyFragment tabs, "pending" (argument 2) and
 * "approved" (argument 3), in a ViewPager linked to a TabLayout. onCreate saves itself in the
 * static instance, reads an optional ModuleType, builds the tabs and registers with AppManager.
 * onDestroy removes it from AppManager again. The close icon and the back key both return result
 * code 1 with an empty intent.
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
import com.beltalix.pas.fragment.SalaryApplyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 工资审批主页
 */
public class SalaryApproveActivity extends FragmentActivity {
    /**
     * The order must match the fragments list built in initViews: index 0 is the pending tab.
     */
    public static final String[] tabTitle = { "待审批", "已审批" };

    private CarBillTabAdapter adapter; //ViewPager适配器
    private TabLayout tab; //页签
    private ViewPager viewpager;
    private ImageView pageCancel; //关闭页面按钮
    public SalaryApplyFragment waitFragment=null;
    public SalaryApplyFragment alreadyFragment=null;

    private int mModuleType=1;
    /**
     * Assigned to the newest screen in onCreate.
     */
    public  static SalaryApproveActivity instance = null;
    private Context mContext;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_approve);
        instance = this;
        mContext=this;
        if (getIntent().getStringExtra("ModuleType")!=null)
            mModuleType= Integer.parseInt(getIntent().getStringExtra("ModuleType"));
        initViews();
        AppManager.getAppManager().addActivity(this);
    }

    private void initViews()
    {
        pageCancel=(ImageView)findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();  //Itent就是我们要发送的内容
                SalaryApproveActivity.this.setResult(1, intent);                  //设置返回数据
                SalaryApproveActivity.this.finish();                                      //关闭Activity
            }
        });

        //Tab页签
        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        List<Fragment> fragments = new ArrayList<>();
        // The only difference between the two fragments is the argument, 2 for pending and 3 for
        // approved.
        waitFragment=SalaryApplyFragment.newInstance(2); //待审批
        alreadyFragment=SalaryApplyFragment.newInstance(3); //已审批
        fragments.add(waitFragment);
        fragments.add(alreadyFragment);
        adapter = new CarBillTabAdapter(getSupportFragmentManager(), fragments, tabTitle);
        viewpager.setAdapter(adapter);
        // The tab labels come from the adapter, which was given tabTitle.
        tab.setupWithViewPager(viewpager);
        // Fixed mode shares the width between the two tabs instead of scrolling.
        tab.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * 按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Back closes the screen with result code 1. Other keys reach the default handling.
         if(keyCode == KeyEvent.KEYCODE_BACK){
             Intent intent = new Intent();  //Itent就是我们要发送的内容
            SalaryApproveActivity.this.setResult(1, intent);                  //设置返回数据
            SalaryApproveActivity.this.finish();                                      //关闭Activity
            // Returning true consumes the back key, so the default back handling does not also
            // run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes the screen from AppManager's tracking, balancing the addActivity call in
        // onCreate.
        AppManager.getAppManager().finishActivity(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
