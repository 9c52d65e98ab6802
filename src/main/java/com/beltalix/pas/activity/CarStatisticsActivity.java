/*
 * Shows a month-by-month vehicle statistics list for the logged-in employee, fetching one month
 * per request. onCreate binds the pull list to CarStatisticsAdapter over the shared bills list and
 * starts the first loadData. Later loads come from the list's onLoadMore callback. mDate is the
 * cursor shared between requests: it names the month to fetch and moves back one month after each
 * non-empty answer, and load-more is switched off once it is more than twelve months back.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.CarStatisticsAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.CarStatistics;
import com.beltalix.pas.bean.CarStatisticsItem;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

//车辆统计界面
public class CarStatisticsActivity extends BaseActivity implements PullFreshListView.ListViewPlusListener {

    /**
     * Recreated on every loadData call and dismissed by whichever callback, error or response,
     * finishes that request.
     */
    public AlertDialog loginProcessDialog;
    private AppContext appContext;
    private Context context;


    private TextView mCashMoney;
    private TextView mRewardMoney;
    private TextView mLeaveMoney;


    private ImageView pageCancel;
    private TextView pageTitle;

    private PullStickyListView listView;

    private ArrayList<CarStatistics> bills;
    private CarStatisticsAdapter adapter;

    /**
     * Month to request next. It starts at the creation time and only a non-empty response moves it
     * back, so a failed or empty load leaves it on the same month for the next try.
     */
    private Date mDate = new Date();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carstatistics);

        context = this;
        appContext = (AppContext) getApplication();

        //获取界面控件 和 定义点击关闭按钮事件
        pageCancel = (ImageView) findViewById(R.id.page_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitle.setText("车辆统计");

        //listView控件
        listView = (PullStickyListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.layout_empty));
        bills = new ArrayList<>();
        // Load-more starts enabled so the list can ask for older months; onResponse switches it
        // off once the twelve-month window is passed.
        listView.setLoadEnable(true);
        listView.setListViewPlusListener(this);
        adapter = new CarStatisticsAdapter(this, bills);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Reads the item from the tapped view's tag rather than from the adapter position;
                // only rows whose item has type 0 open the detail screen, and other types ignore
                // the tap.
                CarStatisticsItem locationInfo = (CarStatisticsItem) view.getTag();
                if (locationInfo.type == 0) {
                    UIHelper.showCarStatisticsInfo(CarStatisticsActivity.this, view.getContext(), locationInfo);
                }
            }
        });


        // The first request fetches the current month, because mDate still holds the creation
        // time.
        loadData();

    }


    // 加载列表
    private void loadData() {
        loginProcessDialog = new SpotsDialog(context, "加载中···");
        loginProcessDialog.show();
        listView.stopLoadMore();//结束加载更多
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetCarStatistics")
                .addParams("EmpID", String.valueOf(appContext.getLoginUid()))
                .addParams("Date", new SimpleDateFormat("yyyy-MM-dd").format(mDate))
                .url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loginProcessDialog.dismiss();
                UIHelper.ToastMessage(appContext, "获取失败，请检查网络连接。");

            }

            @Override
            public void onResponse(String response) {
                loginProcessDialog.dismiss();
                if (!StringUtils.isEmpty(response)) {
                    ArrayList<CarStatistics> temps = JsonUtils.parseCarStatistics(response);
                    if (temps.size() > 0) {
                        for (CarStatistics value : temps) {
                            // Records are stamped before mDate is moved back below, so each one
                            // carries the month it was requested for, not the next month.
                            value.setQijian(new SimpleDateFormat("yyyy-MM-dd").format(mDate));
                            bills.add(value);
                        }
                        adapter.notifyDataSetChanged();

                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(mDate);
                        calendar.add(Calendar.MONTH, -1);
                        mDate = calendar.getTime();

                        Calendar now = Calendar.getInstance();
                        now.setTime(new Date());
                        // Counts whole months between today and the new cursor as year*12+month,
                        // so year boundaries count correctly. After n non-empty loads the cursor
                        // is n months back, so loadMonths is n. The thirteenth load covers the
                        // current month plus twelve earlier ones and gives 13, which is over 12
                        // and disables further loading.
                        int loadMonths = (now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH)) -
                                (calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH));
                        if (loadMonths > 12) {
                            listView.setLoadEnable(false);
                        } else {
                            listView.setLoadEnable(true);
                        }
                    }
                }
            }
        });
    }

    //实现PullFreshListView.ListViewPlusListener;
    @Override
    public void onLoadMore() { //加载
        // Called by PullStickyListView through the listener registered in onCreate; each call
        // fetches whatever month mDate currently holds.
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
