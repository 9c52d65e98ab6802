/*
 * Shows staff statistics for one organization over the last 7, 15 or 30 days, chosen with an org
 * spinner and a tab bar. onCreate builds the views, tabs, tab listener and pager, then fetches the
 * org list from one of two server methods, depending on the org type. When the list arrives,
 * seletOrg installs the spinner adapter, and each spinner selection calls loadData. Tab clicks set
 * mLastDays and reload for the selected org. loadData numbers each request with mLoadSeq, so only
 * the reply to the latest request reaches DsrAdapter.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.DsrAdapter;
import com.beltalix.pas.adapter.OrgSpinnerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.bean.PersonStatistics;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.view.navibar.NavigationBar;
import com.beltalix.pas.view.navibar.TabEntity;
import com.beltalix.pas.view.viewpagerindicator.ViewPagerIndicator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class PersonStatisticsActivity extends BaseActivity {

    /**
     * Set in onCreate to the most recently created instance. Cleared in onDestroy.
     */
    public static PersonStatisticsActivity instance = null;

    private AppContext mAppContext;
    private Context mContext;
    private ImageView pageCancel;
    /**
     * Reused across loads: it is cleared and refilled, then passed to the adapter.
     */
    private ArrayList<PersonStatistics> bills = new ArrayList<>();
    private ViewPagerIndicator vpi;

    private List<Org> orgList = new ArrayList<>();
    private LinearLayout dsrTrendView;
    private NavigationBar dsrNavigationbar;
    private Spinner mOrg;//单位
    /**
     * Starts at 7, matching the first tab.
     */
    private int mLastDays = 7;
    private DsrAdapter dsrAdapter = null;
    public AlertDialog loginProcessDialog;
    /**
     * Each loadData call increments this, and its reply is applied only if the captured number
     * still matches. For example, if request 1 is still pending when request 2 starts, reply 1
     * carries seq 1 against mLoadSeq 2 and is dropped.
     */
    private int mLoadSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personstatistics);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        instance = this;
        initView();
        initTabbar();
        initClick(dsrNavigationbar);
        initViewPagerIndicator();

        //加载机构
        if (MainActivity.model.getOrgtype() < 5) {
            loadOrgList2();
        } else {
            loadOrgList1();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points here, so a newer instance that has already replaced it
        // is not nulled.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private void initView() {
        // 取消
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mOrg = (Spinner) findViewById(R.id.bill_org);

        dsrTrendView = (LinearLayout) findViewById(R.id.dsr_trend_view);
        dsrNavigationbar = (NavigationBar) findViewById(R.id.dsr_navigationbar);
    }

    private void initViewPagerIndicator() {
        vpi = new ViewPagerIndicator(this);
        vpi.setVisibility(View.VISIBLE);
        // Runs before the org list request is sent, so dsrAdapter is non-null by the time any
        // loadData reply uses it.
        dsrTrendView.addView(vpi);
        dsrAdapter = new DsrAdapter(this);
        vpi.setAdapter(dsrAdapter);
    }

    public void initTabbar() {
        List<TabEntity> tabs = new ArrayList<>();
        // Tab ids 0, 1 and 2 are mapped to 7, 15 and 30 days in initClick.
        tabs.add(new TabEntity(0, "最近7天"));
        tabs.add(new TabEntity(1, "最近15天"));
        tabs.add(new TabEntity(2, "最近30天"));
        dsrNavigationbar.addTabViews(tabs);
    }

    private void initClick(NavigationBar dsrTabbar) {
        dsrTabbar.setOnClickTabListener(new NavigationBar.OnClickTabListener() {
            @Override
            public void onClickTab(int type) {
                switch (type) {
                    case 0:
                        mLastDays = 7;
                        break;
                    case 1:
                        mLastDays = 15;
                        break;
                    case 2:
                        mLastDays = 30;
                        break;
                    // Any unknown tab id falls back to 7 days.
                    default:
                        mLastDays = 7;
                        break;
                }
                // Before the org list arrives the spinner has no selection, so a tab click only
                // shows a prompt.
                if (mOrg.getSelectedItem() == null || StringUtils.isEmpty(mOrg.getSelectedItem().toString())) {
                    UIHelper.ToastMessage(mContext, "请选择单位");
                } else {
                    // Uses the newly set mLastDays together with the currently selected org.
                    loadData(((Org) mOrg.getSelectedItem()).getOrgid().toString(), String.valueOf(mLastDays));
                }
            }
        });
    }

    /**
     * 加载单位下拉列表
     */
    private void loadOrgList1() {
        // This variant clears the list before the request; loadOrgList2 clears it only when the
        // reply arrives.
        orgList.clear();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetEmpStatisticsOrgList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty reply leaves the spinner without an adapter, so tab clicks keep
                        // asking for an org.
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<Org> list = JsonUtils.parseOrg(response);
                            orgList.addAll(list);
                            seletOrg();
                        }

                    }
                });
    }

    /**
     * 加载单位下拉列表，首项为“全部”
     */
    private void loadOrgList2() {
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetOrgList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        orgList.clear();
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<Org> list = JsonUtils.parseOrg(response);
                            Org model = new Org();
                            // When chosen, this entry sends "0" as OrgID.
                            model.setOrgid("0");
                            model.setOrgname("   全部");
                            orgList.add(model);
                            orgList.addAll(list);
                            seletOrg();
                        }

                    }
                });
    }

    /**
     * 单位下拉处理
     */
    private void seletOrg() {
        // A Spinner reports its initial selection after an adapter is set, so the first org's data
        // loads without a tap.
        OrgSpinnerAdapter adapter = new OrgSpinnerAdapter(this,
                R.layout.simple_spinner_item, orgList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mOrg.setAdapter(adapter);
        mOrg.setPrompt("请选择单位:");
        mOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Uses the current mLastDays, so the tab choice carries over when the org changes.
                loadData(orgList.get(position).getOrgid(), String.valueOf(mLastDays));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 加载人员统计数据
     */
    private void loadData(String orgid, String lastdays) {
        // bills is emptied when the request is sent and again when the reply arrives.
        bills.clear();
        // Captured by the callback for the staleness check below.
        final int seq = ++mLoadSeq;
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetEmpStatisticsListByOrgID")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("OrgID", orgid)
                .addParams("LastDays", lastdays)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure only a toast is shown; the adapter is not updated.
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty reply skips setBills entirely.
                        // A reply to an earlier org or day range is ignored.
                        if (seq == mLoadSeq && !StringUtils.isEmpty(response)) {
                            List<PersonStatistics> list = JsonUtils.parsePersonStatistics(response);
                            bills.clear();
                            bills.addAll(list);
                            dsrAdapter.setBills(bills);
                        }
                    }
                });
    }
}
