/*
 * Builds a tab pager whose tabs depend on which ids the launching Intent carries. A positive form
 * id adds a form tab first and a track tab last; positive apply and reform ids add their tabs in
 * between. Each title is added together with its fragment, so titles and pages stay aligned by
 * index. The pages are platform android.app.Fragment instances handed to the adapter with
 * getFragmentManager. Cancel and back both end the screen with result code 1, and the screen is
 * registered with AppManager for its lifetime.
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
import com.beltalix.pas.adapter.SafeFormDetailMutilTabAdapter;
import com.beltalix.pas.fragment.SafeFormDetailMutilFormFragment;
import com.beltalix.pas.fragment.SafeFormDetailMutilReApplyFragment;
import com.beltalix.pas.fragment.SafeFormDetailMutilReFormFragment;
import com.beltalix.pas.fragment.SafeFormDetailMutilTrackFragment;

import java.util.ArrayList;
import java.util.List;

//安全检查

public class SafeFormDetailMutilActivity extends FragmentActivity {
    public static SafeFormDetailMutilActivity instance = null;
    private Context mContext;

    private TabLayout tab;
    private ViewPager viewpager;
    private SafeFormDetailMutilTabAdapter adapter;
    private ArrayList<String> tabTitle = new ArrayList<String>();
    private ImageView pageCancel;


    public SafeFormDetailMutilFormFragment formDetailFragment = null;
    public SafeFormDetailMutilReApplyFragment applyDetailFragment = null;
    public SafeFormDetailMutilReFormFragment reFormDetailFragment = null;
    public SafeFormDetailMutilTrackFragment  trackFragment=null;

    private int mFormID=0;
    /**
     * The initial 1 is always overwritten in onCreate, where a missing extra becomes 0.
     */
    private int mApplyID=1;
    private int mReFormID=1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safeform_detail_mutil);
        instance = this;
        mContext = this;
        mFormID = this.getIntent().getIntExtra("formid",0);
        mApplyID = this.getIntent().getIntExtra("applyid",0);
        // An id left at 0 leaves its tab out.
        mReFormID = this.getIntent().getIntExtra("reformid",0);

        initViews();
        AppManager.getAppManager().addActivity(SafeFormDetailMutilActivity.this);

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
                SafeFormDetailMutilActivity.this.setResult(1,intent);
                SafeFormDetailMutilActivity.this.finish();
            }
        });

        tab = (TabLayout) findViewById(R.id.tab);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // Platform fragments, matching the getFragmentManager call passed to the adapter below.
        List<Fragment> fragments = new ArrayList<>();


        // With formid 7, applyid 0 and reformid 3, the tabs are form, review and track, giving
        // three pages.
        if(mFormID>0)
        {
            tabTitle.add("整改单");
            formDetailFragment = SafeFormDetailMutilFormFragment.newInstance(mFormID);
            fragments.add(formDetailFragment);
        }

        if(mApplyID>0)
        {
            tabTitle.add("申请单");
            applyDetailFragment = SafeFormDetailMutilReApplyFragment.newInstance(mApplyID);
            fragments.add(applyDetailFragment);
        }
        if(mReFormID>0)
        {
            tabTitle.add("复查单");
            reFormDetailFragment = SafeFormDetailMutilReFormFragment.newInstance(mReFormID);
            fragments.add(reFormDetailFragment);
        }

        // The track tab depends on the form id as well and is always placed last.
        if(mFormID>0)
        {
            tabTitle.add("轨迹");
            trackFragment= SafeFormDetailMutilTrackFragment.newInstance(mFormID);
            fragments.add(trackFragment);
        }


        // The title list becomes an array of the same length as fragments. If every id is 0, the
        // pager gets no pages.
        adapter = new SafeFormDetailMutilTabAdapter(getFragmentManager(), fragments, tabTitle.toArray(new String[tabTitle.size()]) );
        viewpager.setAdapter(adapter);
        tab.setupWithViewPager(viewpager);
        tab.setTabMode(TabLayout.MODE_FIXED);



    }

    /**
     * 返回键的事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key ends the screen with the same result as the cancel image.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent=new Intent();
            setResult(1, intent);
            finish();
        }
        // Only back is consumed here; other keys reach the default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


    /**
     * 销毁界面
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static reference only when it still points to this screen.
        if (instance == this) {
            instance = null;
        }
        AppManager.getAppManager().finishActivity(SafeFormDetailMutilActivity.this);

    }


    /**
     * 界面跳转回来后的数据接收
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request-specific results are handled here.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
