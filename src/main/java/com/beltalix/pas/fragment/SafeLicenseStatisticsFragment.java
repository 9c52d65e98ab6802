/*
 * Charts licences issued and invalidated for the logged-in user's organisation, one statistics
 * period at a time. onCreateView shows the organisation name, builds six period tabs and loads the
 * default period 1. Each tab click stores its type in mQueryType and reloads. loadData requests
 * GetSafeLicenseStatistics from SafeAction.ashx with the organisation id and period type, then
 * parses the reply into bills. setChartViewData turns that list into three index-aligned arrays
 * for the two-line chart, and mLoadSeq makes sure only the newest request's reply is drawn.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.MainActivity;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.SafeLicenseStatistics;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.view.DoubleLineChatView;
import com.beltalix.pas.view.navibar.NavigationBar;
import com.beltalix.pas.view.navibar.TabEntity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class SafeLicenseStatisticsFragment extends Fragment {

    private DoubleLineChatView doubleLineChatView;
    /**
     * Argument key under which newInstance stores its int parameter.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    private NavigationBar navigationbar;
    public AppContext mAppContext;
    private Activity mActivity;
    private Context mContext;
    public AlertDialog loginProcessDialog;
    /**
     * Sent as QueryType. It starts at 1 (the first tab) and becomes the id of whichever tab is
     * clicked, 1 to 6.
     */
    private int mQueryType = 1;
    private ArrayList<SafeLicenseStatistics> bills = new ArrayList<SafeLicenseStatistics>();
    /**
     * Bumped by every loadData. A reply is used only if the number it captured still equals this
     * value, meaning no later request has started.
     */
    private int mLoadSeq = 0;
    private TextView tvName;

    public static SafeLicenseStatisticsFragment newInstance(int param1) {
        SafeLicenseStatisticsFragment fragment = new SafeLicenseStatisticsFragment();
        Bundle args = new Bundle();
        args.putSerializable(TABLAYOUT_FRAGMENT, param1);
        fragment.setArguments(args);
        return fragment;
    }


    public SafeLicenseStatisticsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        mAppContext = (AppContext) mActivity.getApplication();

    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_safelicense_statistics, container, false);

         doubleLineChatView  = (DoubleLineChatView)rootview.findViewById(R.id.line_chat);
        tvName = (TextView) rootview.findViewById(R.id.tv_name);

        // Reads the static MainActivity.model, so a logged-in model must exist before this view is
        // created.
        tvName.setText(MainActivity.model.getOrgname());
        navigationbar = (NavigationBar)rootview.findViewById(R.id.navigationbar);
        // Tabs and listener are set up before the first load, which therefore uses mQueryType 1.
        initTabbar();
        initClick(navigationbar);
        loadData();



        return rootview;
    }

    /*
    初始化tabbar
     */
    public void initTabbar() {

        List<TabEntity> tabs =new ArrayList<TabEntity>();
        // Each tab id is the QueryType sent to the server: 1 day, 2 week, 3 month, 4 quarter, 5
        // half year, 6 year.
        tabs.add(new TabEntity(1, " 日 "));
        tabs.add(new TabEntity(2, " 周 "));
        tabs.add(new TabEntity(3, " 月 "));
        tabs.add(new TabEntity(4, " 季 "));
        tabs.add(new TabEntity(5, "半年"));
        tabs.add(new TabEntity(6, " 年 "));
        navigationbar.addTabViews(tabs);
    }
    //tab点击切换统计周期
    private void initClick(NavigationBar dsrTabbar) {

        dsrTabbar.setOnClickTabListener(new NavigationBar.OnClickTabListener() {
            @Override
            public void onClickTab(int type) {
                // The chosen period replaces the current one, and loadData clears the old points
                // before asking again.
                mQueryType = type;
                loadData();
            }

        });


    }
    private void loadData(){
        // Cleared before each request, so a reply replaces the previous period's points instead of
        // adding to them.
        bills.clear();
        // Held in a final local for the callback. Example: clicking week then month quickly gives
        // seq 2 and then 3, so the week reply arrives after mLoadSeq is 3 and is ignored.
        final int seq = ++mLoadSeq;
        // A fresh progress dialog is created and shown for each request, and is dismissed in
        // either callback.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetSafeLicenseStatistics")
                .addParams("OrgID", String.valueOf(MainActivity.model.getOrgid()))
                .addParams("QueryType", String.valueOf(mQueryType))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        // On failure setChartViewData is not called, so the chart keeps what it
                        // last drew.
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }
                    @Override
                    public void onResponse(String response) {
                        // Closed before the checks, so a stale or empty reply still ends the
                        // progress display.
                        loginProcessDialog.dismiss();
                        // A reply for a period left since is dropped, so two periods never mix.
                        if (seq == mLoadSeq && !StringUtils.isEmpty(response)) {

                            List<SafeLicenseStatistics> mlist = JsonUtils.parseSafeLicenseStatistics(response);
                            // Parsed items fill the list cleared at the start of this load and are
                            // drawn straight away.
                            bills.addAll(mlist);
                            setChartViewData(bills);
                        }
                    }
                });
    }
    public void setChartViewData(List<SafeLicenseStatistics> list){

        // For each index i, the three arrays hold the issued count, the invalid count and the
        // x-axis label of item i. An empty list gives zero-length arrays.
        int[] mDataLeft = new int[(list.size())];
        int[] mDataRight = new int[(list.size())];
        String [] mDataTextX = new String[(list.size())];

        for(int i =0; i<list.size();++i){

            SafeLicenseStatistics tmpItem = list.get(i);

            mDataLeft[i] = tmpItem.getIssuenumber();
            mDataRight[i] = tmpItem.getInvalidnumber();
            mDataTextX[i] = tmpItem.getQijian();

        }

        // The new arrays are handed over before start is called on the chart.
        doubleLineChatView.setData(mDataLeft, mDataRight, mDataTextX);

        doubleLineChatView.start();

    }

}
