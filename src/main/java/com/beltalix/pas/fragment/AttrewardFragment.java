/*
 * Shows the logged-in employee's attendance-reward bills as a paged list under a header with three
 * totals. onCreateView binds the three TextViews, starts sumData for the totals and then
 * loadData(true) for the first page; the two requests run independently and write to separate
 * views. loadData pages through the Action.ashx handler ten rows at a time, appending into
 * mOrderData, which the adapter renders, and onLoadMore fetches the next page. sumData reads the
 * reward total from the reply's Value and the cash total from its Message, and derives the
 * remaining amount from those two.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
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
import com.beltalix.pas.adapter.AttRewardBillAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Bill;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class AttrewardFragment extends ListFragment implements PullFreshListView.ListViewPlusListener {
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    public AlertDialog loginProcessDialog;
    public AppContext mAppContext;
    private Activity mActivity;
    private Context mContext;
    private ArrayList<Bill> mOrderData = new ArrayList<Bill>();
    private PullStickyListView listView;
    private AttRewardBillAdapter adapter;
    private int type;
    private int mPosition = 0;
    private int page = 1;
    private int pageNumber = 10;

    /**
     * Header fields filled by sumData: reward total, cash total and the remainder between them.
     */
    private TextView mRewardMoney, mCashMoney, mLeaveMoney;

    /**
     * Stores type under TABLAYOUT_FRAGMENT so onCreate can read it back from the arguments.
     */
    public static AttrewardFragment newInstance(int type) {
        AttrewardFragment fragment = new AttrewardFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        mAppContext = (AppContext) mActivity.getApplication();
        if (getArguments() != null) {
            type = (Integer) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attreward, container, false);

        mRewardMoney = (TextView) view.findViewById(R.id.rewardmoney);
        mCashMoney = (TextView) view.findViewById(R.id.cashmoney);
        mLeaveMoney = (TextView) view.findViewById(R.id.leavemoney);
        // sumData only needs the three TextViews, so it can start before the list is set up.
        sumData();
        listView = (PullStickyListView) view.findViewById(android.R.id.list);
        listView.setEmptyView(view.findViewById(R.id.layout_empty));
        // Load-more starts off and is turned on only after a full page arrives.
        listView.setLoadEnable(false);
        listView.setListViewPlusListener(this);
        adapter = new AttRewardBillAdapter(mActivity, mOrderData);
        setListAdapter(adapter);
        loadData(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    /**
     * Fetches all three totals with one request; on a network error only a toast is shown and the
     * three fields are left unchanged.
     */
    private void sumData() {
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get().addParams("Method", "GetAttRewardBillTotal")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(final Request request, final Exception e) {

                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(final String response) {
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        // Groups thousands and keeps at most one decimal, so 12345.67 shows as
                        // 12,345.7 and 2000 as 2,000.
                        DecimalFormat df = new DecimalFormat("###,###.#");
                        // Value and Message must be numeric strings. Otherwise the error toast is
                        // shown and no text is set.
                        String rewardmoney, cashmoney;
                        try {
                            rewardmoney = df.format(Double.parseDouble(json.getValue()));
                            cashmoney = df.format(Double.parseDouble(json.getMessage()));
                        } catch (NumberFormatException e) {
                            UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                            return;
                        }
                        mRewardMoney.setText(rewardmoney);
                        mCashMoney.setText(cashmoney);
                        // Stays 0 if reparsing the formatted strings fails, and the remainder then
                        // shows as 0.0.
                        float leavemoney = 0;
                        try {
                            // 去掉千位分隔符后再计算
                            BigDecimal totalrewardmoney = new BigDecimal(df.parse(rewardmoney).toString());
                            BigDecimal totalcashmoney = new BigDecimal(df.parse(cashmoney).toString());
                            // The remainder is taken from the rounded display strings, not the raw
                            // values: 12,345.7 minus 2,000 gives 10345.7, shown by String.valueOf
                            // without grouping.
                            leavemoney = totalrewardmoney.subtract(totalcashmoney).floatValue();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        mLeaveMoney.setText(String.valueOf(leavemoney));
                    }
                });

    }

    /**
     * isInit true restarts from page 1 with an empty list; false asks for the next page. The
     * dialog shown here is dismissed by whichever callback runs.
     */
    public void loadData(boolean isInit) {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        listView.stopLoadMore();
        if (isInit) {
            page = 1;
            mOrderData.clear();
            // Refreshes at once so the cleared rows disappear while the request is in flight.
            adapter.notifyDataSetChanged();
        }
        // 1-based inclusive range: page 1 asks for rows 1 to 10, page 2 for rows 11 to 20.
        String StartIndex = String.valueOf(((page - 1) * pageNumber) + 1);
        String EndIndex = String.valueOf(((page - 1) * pageNumber) + pageNumber);
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get().addParams("Method", "GetAttRewardBill")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("StartIndex", StartIndex)
                .addParams("EndIndex", EndIndex)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(final Request request, final Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(final String response) {
                        loginProcessDialog.dismiss();
                        // An empty body leaves the list, page and load-more state untouched.
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<Bill> list = JsonUtils.parseBill(response);

                            if (list.size() > 0) {
                                for (Bill model : list) {
                                    mOrderData.add(model);
                                }
                                adapter.notifyDataSetChanged();
                                // page advances only when rows came back, so it points at the next
                                // page to fetch.
                                page++;
                            }
                            // Fewer than ten rows means the last page and disables load-more; a
                            // full page keeps it enabled.
                            if (list.size() < pageNumber) {
                                listView.setLoadEnable(false);
                            } else {
                                listView.setLoadEnable(true);
                            }
                        }
                    }
                });

    }
}
