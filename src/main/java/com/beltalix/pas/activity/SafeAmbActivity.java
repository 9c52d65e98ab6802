/*
 * Hosts a three-tab screen of emergency organisation, procedure and resource fragments for one
 * project id taken from the "ProjectID" extra. initViews builds the fragments, hands them with
 * tabTitle to a CarBillTabAdapter and links the TabLayout to the ViewPager. The current instance
 * is published in a static field and registered with AppManager. The close icon and the back key
 * both set result code 1 and finish.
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
import com.beltalix.pas.fragment.SafeAmbOrgFragment;
import com.beltalix.pas.fragment.SafeAmbProgramFragment;
import com.beltalix.pas.fragment.SafeAmbResourceFragment;

import java.util.ArrayList;
import java.util.List;

public class SafeAmbActivity extends FragmentActivity {
    /**
     * Static handle to the live instance; onDestroy clears it only if it still points to this
     * instance.
     */
    public static SafeAmbActivity instance = null;
    private Context mContext;
    private ImageView pageCancel;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safeamb);
        instance = this;
        // Defaults to 0 when the extra is missing; field initialisers have already run by this
        // point, so this overwrites the field's default.
        mProjectID = this.getIntent().getIntExtra("ProjectID", 0);
        mContext = this;
        initViews();
        AppManager.getAppManager().addActivity(this);
    }



    /**
     * 初始化视图
     */
    private void initViews() {
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();

                setResult(1, intent);
                finish();
            }
        });
        tab = (TabLayout) findViewById(R.id.tab);

        viewpager = (ViewPager) findViewById(R.id.viewpager);
        List<Fragment> fragments = new ArrayList<>();

        // Each fragment gets the project id plus its own fixed numeric argument.
        fragment1 = SafeAmbOrgFragment.newInstance(1,mProjectID);
        fragment2 = SafeAmbProgramFragment.newInstance(5,mProjectID);
        fragment3 = SafeAmbResourceFragment.newInstance(4,mProjectID);
        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);
        // Tabs follow list order, so fragments and tabTitle entries must stay in the same order:
        // organisation, procedure, resources.
        adapter = new CarBillTabAdapter(getSupportFragmentManager(), fragments, tabTitle);


        viewpager.setAdapter(adapter);

        tab.setupWithViewPager(viewpager);
        // Fixed mode shows all three tabs at once without scrolling.
        tab.setTabMode(TabLayout.MODE_FIXED);
    }

    private CarBillTabAdapter adapter;
    private TabLayout tab;
    private ViewPager viewpager;
    public final static String[] tabTitle = {"应急组织机构", "应急程序","应急资源"};
    public SafeAmbOrgFragment fragment1 = null;
    public SafeAmbProgramFragment fragment2 = null;
    public SafeAmbResourceFragment fragment3 = null;

    public int mProjectID=0;


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back is handled here; every other key goes on to default handling.
        boolean flag = keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            Intent intent = new Intent();
            // Back sets the same result code 1 with an empty intent as the close icon, so the
            // caller sees the same outcome either way.
            setResult(1, intent);

            finish();

        }
        return flag;

    }

    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static reference, and this check keeps
        // that reference from being cleared.
        if (instance == this) {
            instance = null;
        }
        // Pairs with the addActivity call in onCreate.
        AppManager.getAppManager().finishActivity(this);
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
}
