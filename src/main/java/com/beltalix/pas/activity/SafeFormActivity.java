/*
 * Shows two list pages in a tab pager, built from a module type and project id read from the
 * launching Intent. onCreate reads both values before initViews, because initViews passes them to
 * the two fragment factories. The fragments are handed to CarBillTabAdapter in the same order as
 * tabTitle, and the TabLayout is then linked to the pager. The cancel image and the back key both
 * end the screen with result code 1 and an empty Intent. The screen is registered with AppManager
 * in onCreate and removed again in onDestroy.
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
import com.beltalix.pas.fragment.SafeFormFinishFragment;
import com.beltalix.pas.fragment.SafeFormReadyFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全检查单列表页面
 *
 */
public class SafeFormActivity extends FragmentActivity {
    /**
     * Holds the most recently created screen. It is set in onCreate and cleared in onDestroy
     * when it still refers to the screen being destroyed.
     */
    public static SafeFormActivity instance = null;
    private Context mContext;

    private TabLayout tab;
    private ViewPager viewpager;
    private CarBillTabAdapter adapter;
    /**
     * Titles are matched to fragments by index: entry 0 labels readyFragment and entry 1 labels
     * finishFragment, as added in initViews.
     */
    public static final String[] tabTitle = {"待整改", "已整改"};

    private ImageView pageCancel;


    public SafeFormReadyFragment readyFragment = null;
    public SafeFormFinishFragment finishFragment = null;

    /**
     * Stays 1 when the Intent carries no "ModuleType" extra.
     */
    private int mModuleType=1;

    /**
     * Becomes 0 when the Intent has no "ProjectID" extra.
     */
    public int mProjectID=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safeform);
        instance = this;
        mProjectID= this.getIntent().getIntExtra("ProjectID",0);
        mContext = this;
        // The module type arrives as a String extra and is parsed here; a non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        if(getIntent().getStringExtra("ModuleType")!=null)
            mModuleType=Integer.parseInt(getIntent().getStringExtra("ModuleType"));
        // Must run after the extras are read, since both fragments are created with mModuleType
        // and mProjectID.
        initViews();

        AppManager.getAppManager().addActivity(SafeFormActivity.this);
    }

    /**
     * 界面初始化
     */
    private void initViews() {
        pageCancel = (ImageView)findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent();
                // Gives the same result as the back key, so the caller cannot tell which of the
                // two closed the screen.
                SafeFormActivity.this.setResult(1,intent);
                SafeFormActivity.this.finish();
            }
        });


        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        List<Fragment> fragments = new ArrayList<>();

        readyFragment = SafeFormReadyFragment.newInstance(mModuleType,mProjectID);
        finishFragment = SafeFormFinishFragment.newInstance(mModuleType,mProjectID);

        fragments.add(readyFragment);
        fragments.add(finishFragment);
        adapter = new CarBillTabAdapter(getSupportFragmentManager(), fragments, tabTitle);
        viewpager.setAdapter(adapter);
        // Tabs are built from the adapter's pages and titles, so this call has to come after
        // setAdapter.
        tab.setupWithViewPager(viewpager);
        // Fixed mode lays both tabs across the full width instead of scrolling.
        tab.setTabMode(TabLayout.MODE_FIXED);

    }


    /**
     * 返回键的事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed by returning true, so the default back handling never runs for
        // this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent=new Intent();
            setResult(1, intent);
            finish();
            return true;
        }
        // Keys other than back are passed on to the framework.
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 销毁界面
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the screen from the AppManager list it joined in onCreate.
        AppManager.getAppManager().finishActivity(SafeFormActivity.this);
        // Clears the static reference only if no newer screen has replaced it.
        if (instance == this) {
            instance = null;
        }

    }


    /**
     * 界面跳转回来后的数据接收
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
