/*
 * Shows license statistics as two swipeable tabs: overall statistics and licenses about to expire.
 * initViews pairs each title with its fragment and hands both to the shared tab adapter. That
 * adapter feeds the ViewPager, and the TabLayout mirrors it. The cancel button and the Back key
 * close the screen with result code 1. The screen is registered with AppManager and the static
 * instance field while it is alive, and onDestroy undoes both.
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
import com.beltalix.pas.fragment.SafeLicenseAwayExpireFragment;
import com.beltalix.pas.fragment.SafeLicenseStatisticsFragment;

import java.util.ArrayList;
import java.util.List;

public class SafeLicenseStatisticsActivity extends FragmentActivity {
    private Context mContext;
    /**
     * Static handle to the newest instance. onDestroy clears it only while it still refers to the
     * instance being destroyed.
     */
    public static SafeLicenseStatisticsActivity instance = null;
    private ViewPager viewpager;
    private TabLayout tab;
    private SafeLicenseDetailMutilTabAdapter adapter;
    private ImageView pageCancel;
    private ArrayList<String> tabTitle = new ArrayList<>();
    public SafeLicenseStatisticsFragment statisticsFragment = null;
    public SafeLicenseAwayExpireFragment expireFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safelicense_statistics);
        instance = this;
        mContext = this;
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

        // Titles and fragments are added in pairs, so the order of the adds fixes the tab order:
        // statistics first, expiring second.
        List<Fragment> fragments = new ArrayList<>();
        tabTitle.add("许可证统计");
        // Both fragments are created with the argument 0.
        statisticsFragment = SafeLicenseStatisticsFragment.newInstance(0);
        fragments.add(statisticsFragment);

        tabTitle.add("即将到期");
        expireFragment = SafeLicenseAwayExpireFragment.newInstance(0);
        fragments.add(expireFragment);

        // The detail screen's adapter is reused here with the titles as an array aligned to the
        // fragment list.
        adapter = new SafeLicenseDetailMutilTabAdapter(getFragmentManager(), fragments,tabTitle.toArray(new String[tabTitle.size()]));
        viewpager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the adapter that is already set, so it has to
        // come after setAdapter.
        tab.setupWithViewPager(viewpager);
        tab.setTabMode(TabLayout.MODE_FIXED); //如果MODE_SCROLLABLE项卡不扩张，但是可以滑动
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets result 1 and closes, like the cancel button. Other keys go to the default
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
        // The guard keeps a newer instance's static reference when an older instance is torn down
        // later.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
