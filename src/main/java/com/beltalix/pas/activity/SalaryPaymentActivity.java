/*
 * Lists salary requests in two tabs, each a SalaryApplyFragment created with a numeric type: 4 for
 * the first tab and 5 for the second. The tabs are titled from the fixed tabTitle array in the
 * same order. An optional "ModuleType" string extra is parsed into mModuleType before the views
 * are built. The activity registers with AppManager on create and hands itself back on destroy.
 * Both the cancel icon and Back close it with result code 1.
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
 * 工资支付界面
 *
 */
public class SalaryPaymentActivity extends FragmentActivity {
   

    private Context mContext;
    public static SalaryPaymentActivity instance = null;
    
    private ImageView pageCancel;
    

    /**
     * Order must match the fragment list built in initViews: index 0 titles the type-4 fragment
     * and index 1 the type-5 fragment.
     */
    public final static String[] tabTitle = new String[]{"待支付", "已支付"};
    private TabLayout tab;
    private ViewPager viewpager;
    private CarBillTabAdapter adapter;
    public SalaryApplyFragment waitFragment = null;
    public SalaryApplyFragment alreadyFragment = null;

    /**
     * Stays 1 when the intent carries no "ModuleType" extra.
     */
    private int mModuleType=1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares the approval layout; initViews expects it to contain the bill_cancel, tab and
        // viewpager views.
        setContentView(R.layout.activity_salary_approve);
        instance = this;
        mContext = this;

        if (getIntent().getStringExtra("ModuleType") != null) {
          // Integer.parseInt throws NumberFormatException for text that is not a decimal integer;
          // for example "2" gives 2.
          mModuleType=Integer.parseInt(getIntent().getStringExtra("ModuleType"));
        }
       initViews();

        AppManager.getAppManager().addActivity(this);
    }

    private void initViews() {
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                SalaryPaymentActivity.this.setResult(1, intent);
                SalaryPaymentActivity.this.finish();
            }
        });

        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);

        List<Fragment> fragments = new ArrayList<Fragment>();
        // The type numbers 4 and 5 are the only thing that makes the two otherwise identical
        // fragments list different data.
        this.waitFragment = SalaryApplyFragment.newInstance(4);
        this.alreadyFragment = SalaryApplyFragment.newInstance(5);
        fragments.add(this.waitFragment);
        fragments.add(this.alreadyFragment);
        // These are support fragments, so the support fragment manager is passed along with the
        // static title array.
        adapter = new CarBillTabAdapter(getSupportFragmentManager(), fragments, tabTitle);
        viewpager.setAdapter(adapter);
        tab.setupWithViewPager(viewpager);
        tab.setTabMode(TabLayout.MODE_FIXED);
    }

    /**
     * Back returns result code 1, like the cancel button. Other keys reach the default handling.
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
        // Pairs with the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
       
    }
}
