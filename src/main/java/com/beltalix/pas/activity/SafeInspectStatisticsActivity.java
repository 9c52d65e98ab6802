/*
 * Shows safety statistics for one selected inspect and one organisation filter, split across two
 * fragments paged in a ViewPager. At start, the inspect list fills a spinner, and each selection
 * calls loadData. loadData queries GetSafeStatisticsNew with mOrgID, mDeptName and mInspectID,
 * then hands the same bills list to both fragments. Tapping the name label opens an organisation
 * picker, and its result changes the filter and reloads. mLoadSeq numbers every request so that
 * only the newest reply is applied.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.AppManager;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeFormStatisticsTabAdapter;
import com.beltalix.pas.adapter.SafeInspectSpinnerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.bean.SafeFormStatistics;
import com.beltalix.pas.bean.SafeInspect;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.fragment.SafeFormStatisticsOneFragment;
import com.beltalix.pas.fragment.SafeFormStatisticsTwoFragment;
import com.beltalix.pas.view.ViewPagerIndicatorGeneral;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class SafeInspectStatisticsActivity extends FragmentActivity {

    public AlertDialog loginProcessDialog;
    private AppContext mAppContext;

    private Context mContext;
    private ImageView pageCancel;

    private TextView tvName;
    private LinearLayout inspectLayout;
    private Spinner mInspectName;

    private ViewPager viewpager;
    private SafeFormStatisticsTabAdapter adapter;
    private List<Fragment> fragments;
    private LinearLayout ll;

    /**
     * loadData clears this at the start of every request and refills it from the newest reply. The
     * same list is then passed to both fragments.
     */
    private ArrayList<SafeFormStatistics> bills = new ArrayList<SafeFormStatistics>();
    private List<SafeInspect> inspectList=new ArrayList<SafeInspect>();

    /**
     * These starting filter values are sent until an organisation is picked, and they go with the
     * label "全部".
     */
    private String mOrgID="0";
    private String mDeptName="";
    /**
     * loadData overwrites this from the spinner's selected item before every request.
     */
    private String mInspectID="0";
    /**
     * Incremented once per loadData request. A reply is applied only if its captured number still
     * equals this field.
     */
    private int mLoadSeq=0;

    //Fragment
    public SafeFormStatisticsOneFragment oneFragment = new SafeFormStatisticsOneFragment();
    public SafeFormStatisticsTwoFragment twoFragment = new SafeFormStatisticsTwoFragment();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safeinspect_statistics);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        initView();
    }

    private void initView() {
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });
        tvName = (TextView) findViewById(R.id.tv_name);
        tvName.setText("全部");
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PickOrganizationSingleActivity.class);
                // Request code 10 is the one onActivityResult checks for the picker's answer.
                startActivityForResult(intent, 10);
            }
        });
        inspectLayout = (LinearLayout) findViewById(R.id.inspect_layout);
        mInspectName = (Spinner) findViewById(R.id.inspect_name);

        loadInspectList();



        viewpager = (ViewPager) findViewById(R.id.viewpager);
        fragments = new ArrayList<Fragment>();
        fragments.add(oneFragment);
        fragments.add(twoFragment);
        adapter = new SafeFormStatisticsTabAdapter(getSupportFragmentManager(), fragments);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);
        ll = (LinearLayout) findViewById(R.id.ll);
        // The indicator is told there are 2 pages, matching the two fragments added above.
        viewpager.setOnPageChangeListener(new ViewPagerIndicatorGeneral(this, viewpager, ll,2));
    }


    /**
     * Fetches rows 1 to 10000 of the employee's inspect list. If the body or the list is empty, no
     * adapter is set, so loadData is never triggered from the spinner.
     */
    private void loadInspectList(){
        String StartIndex = "1";
        String EndIndex = "10000";

        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";

        OkHttpUtils
                .get()
                .addParams("Method", "GetSafeInspectList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("StartIndex", StartIndex)
                .addParams("EndIndex", EndIndex)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext,"获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<SafeInspect> list= JsonUtils.parseSafeInspect(response);
                            if(list.size()>0){
                                inspectList.addAll(list);
                                seletSafeInspect();
                            }
                        }
                    }
                });
    }

    private  void  seletSafeInspect(){
        SafeInspectSpinnerAdapter adapter=new SafeInspectSpinnerAdapter(this,R.layout.simple_spinner_item,inspectList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        mInspectName.setAdapter(adapter);
        mInspectName.setPrompt("请选择专项检查:");
        mInspectName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
}


    private void loadData()
    {
        // Skips the request when the list is not loaded yet, nothing is selected, or the
        // selection's text is empty. This guard also covers an organisation picked before the
        // inspect list arrives.
        if(inspectList.size()==0|| mInspectName.getSelectedItem() ==null|| StringUtils.isEmpty(mInspectName.getSelectedItem().toString())){
            return;
        }

        mInspectID=String.valueOf(((SafeInspect) mInspectName.getSelectedItem()).getInspectid());

        // Clearing here happens even for a request whose reply will later be dropped as stale.
        bills.clear();
        // For example, a spinner pick takes seq 1 and a quick organisation pick takes seq 2. When
        // reply 1 arrives, mLoadSeq is 2, so it is discarded.
        final int seq=++mLoadSeq;

        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";

        OkHttpUtils
                .get()
                .addParams("Method", "GetSafeStatisticsNew")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("OrgID", mOrgID)
                .addParams("DeptName", URLEncoder.encode(mDeptName))
                .addParams("InspectID", String.valueOf(mInspectID))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext,"获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (seq!=mLoadSeq) {
                            return;
                        }
                        // An empty body leaves bills cleared, and the fragments are not given new
                        // data.
                        if (!StringUtils.isEmpty(response)) {
                            List<SafeFormStatistics> list =JsonUtils.parseSafeFormStatistics(response);
                            bills.addAll(list);
                            oneFragment.loadData(bills);
                            twoFragment.loadData(bills);
                        }
                    }
                });

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 1 from the picker means an organisation was chosen. Any other code leaves
        // the filter unchanged.
        if (requestCode == 10 && resultCode == 1)
        {
            final Org item=(Org)data.getSerializableExtra("item");
            tvName.setText(item.getOrgname());
            mOrgID=String.valueOf(item.getOrgid());
            mDeptName="";
            // getOrgtype must be a numeric string, or parseInt throws. Types above 7 are queried
            // through their parent node, with the picked name minus its 4-character "[班组]"/"[部门]"
            // prefix in mDeptName.
            if(Integer.parseInt(item.getOrgtype())>7){
                mOrgID=String.valueOf(item.getParentnode());
                // For example, an orgtype 8 item named "[班组]Team A" gives the parent node as
                // mOrgID and "Team A" as mDeptName. A name of 4 characters or fewer gives "".
                mDeptName=item.getOrgname().length()>4?item.getOrgname().substring(4):"";
            }
            // Reloads with the current spinner selection and the new filter. A reply from the
            // earlier filter that is still in flight becomes stale.
            loadData();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns result code 1 to the caller. Other keys reach the default handling.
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
        // Runs after the framework's own teardown to drop this activity from AppManager.
        AppManager.getAppManager().finishActivity(this);
    }
}
