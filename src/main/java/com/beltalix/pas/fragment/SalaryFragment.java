/*
 * Shows the logged-in employee's salary bills as a paged list, with a summary line above it.
 * onCreateView wires the list and adapter, then starts two independent requests: sumData fills the
 * summary text and loadData(true) fetches the first page. onLoadMore fetches later pages into the
 * same mOrderData list the adapter shows. Tapping a bill in state "0" opens SalaryReadActivity for
 * a result and stores its id in mSalaryID. onActivityResult then marks the matching rows as
 * receipted, while tapping a bill in any other state shows its remark in a dialog.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.SalaryReadActivity;
import com.beltalix.pas.adapter.SalaryBillAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Bill;
import com.beltalix.pas.bean.BillItem;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 发工 工资单
 */
public class SalaryFragment extends ListFragment implements PullFreshListView.ListViewPlusListener {
    /**
     * Bundle key under which newInstance stores the tab type and onCreate reads it back.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";

    private int type;
    public AppContext mAppContext;
    private Activity mActivity;
    private Context mContext;
    private TextView mSalaryTotal;

    private PullStickyListView listView;
    private SalaryBillAdapter adapter;
    /**
     * Handed to SalaryBillAdapter in onCreateView; rows are added to or cleared from this list and
     * then notifyDataSetChanged is called so the list redraws.
     */
    private ArrayList<Bill> mOrderData = new ArrayList<Bill>();

    public AlertDialog loginProcessDialog;
    private int mPosition = 0;

    /**
     * One-based number of the next page to request; it only moves forward when a response brings
     * rows.
     */
    private int page = 1;
    private int pageNumber = 10;
    /**
     * Salary id of the last tapped bill in state "0"; onActivityResult uses it to find the rows to
     * update.
     */
    private String mSalaryID = "";

    public static SalaryFragment newInstance(int type) {

        SalaryFragment fragment = new SalaryFragment();
        Bundle args = new Bundle();
        args.putSerializable(TABLAYOUT_FRAGMENT, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this.getActivity();
        mContext = mActivity;
        mAppContext = (AppContext) mActivity.getApplication();
        if (getArguments() != null) {
            type = (int) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salary, container, false);
        mSalaryTotal = (TextView) view.findViewById(R.id.salarytotal);
        listView = (PullStickyListView) view.findViewById(android.R.id.list);
        listView.setEmptyView(view.findViewById(R.id.layout_empty));
        // Load-more stays off until the first page's response shows whether a full page came back.
        listView.setLoadEnable(false);

        listView.setListViewPlusListener(SalaryFragment.this);
        adapter = new SalaryBillAdapter(mActivity, mOrderData);
        setListAdapter(adapter);
        // The summary and the first page are requested together, and neither waits for the other.
        sumData();
        loadData(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    //======滚动加载更多========
    @Override
    public void onLoadMore() {
        loadData(false);
    }


    /**
     * 汇总数据
     */
    private void sumData() {
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        // A GET to Action.ashx with Method GetSalaryBillTotal and the login uid as EmpID; the JSON
        // result carries the amount in its message and the month count in its value.
        OkHttpUtils
                .get()
                .addParams("Method", "GetSalaryBillTotal")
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
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        // The message is read as a double and shown with grouping and at most one
                        // decimal. For example, 12345.67 becomes "12,345.7元".
                        String salarymoney;
                        // A message that is not a number shows the same toast as a network error
                        // and leaves the previous summary text unchanged.
                        try {
                            salarymoney = new DecimalFormat("###,###.#").format(Double.parseDouble(json.getMessage())) + "元";
                        } catch (NumberFormatException e) {
                            UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                            return;
                        }
                        // For example, value 12 and message 12345.67 give
                        // "共计发放12个月,累计代发金额12,345.7元".
                        String salarymonth = json.getValue() + "个月";
                        mSalaryTotal.setText("共计发放" + salarymonth + ",累计代发金额" + salarymoney);
                    }
                });
    }

    /**
     * 加载
     */
    public void loadData(boolean isInit) {
        // A new progress dialog is made on each call, and it is dismissed in both callbacks.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        // Ends the list footer's loading state before the new request starts.
        listView.stopLoadMore();
        // A fresh load goes back to page 1 and empties the rows at once, so old bills are not
        // shown while the first page is on its way.
        if (isInit) {
            page = 1;
            mOrderData.clear();
            adapter.notifyDataSetChanged();
        }
        // The indexes are one-based and inclusive, for example page 1 asks for 1 to 10 and page 3
        // for 21 to 30.
        int start = (page - 1) * pageNumber + 1;
        int end = (page - 1) * pageNumber + pageNumber;

        String StartIndex = String.valueOf(start);
        String EndIndex = String.valueOf(end);
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetSalaryBill")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("StartIndex", StartIndex)
                .addParams("EndIndex", EndIndex)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        // An empty response changes neither page nor the load-more state, since
                        // the dialog has already been dismissed above.
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<Bill> list = new ArrayList<Bill>();
                            list = JsonUtils.parseBill(response);
                            if (list.size() > 0) {
                                for (Bill model : list) {
                                    mOrderData.add(model);
                                }
                                adapter.notifyDataSetChanged();
                                // Because page only advances when rows arrive, an empty page is
                                // asked for again on the next load.
                                page++;
                            }
                            // The click listener is set again after each response with a body;
                            // only rows whose BillItem tag has type 0 react.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    BillItem item = (BillItem) view.getTag();
                                    if (item.type == 0) {
                                        mSalaryID = item.getSalaryid();
                                        //跳出单独界面操作
                                        if (item.getBillstate().equals("0")) {
                                            //跳转
                                            Intent intent = new Intent(mContext, SalaryReadActivity.class);
                                            intent.putExtra("item", item);
                                            // This is the fragment's own startActivityForResult,
                                            // so the result comes back to this fragment's
                                            // onActivityResult.
                                            startActivityForResult(intent, DIALOG_REQUEST_CODE);
                                        } else {
                                            DialogHelper.getMessageDialog(mContext,
                                                    "工资到账已回执"
                                                    , item.getRemark().length() > 0 ? item.getRemark() : "无回执内容"
                                                    , R.mipmap.app_salary_ico
                                                    , "知道了").show();
                                        }
                                    }
                                }
                            });
                            // A short page ends paging, for example 7 rows of 10 turn load-more
                            // off, while a full 10 keeps it on.
                            if (list.size() < pageNumber) { //判断数据是否加载完
                                listView.setLoadEnable(false);
                            } else {
                                listView.setLoadEnable(true);
                            }
                        }
                    }
                });
    }


    // 状态返回代码
    final int DIALOG_REQUEST_CODE = 2; //请求
    /**
     * onActivityResult acts only when both the request code and the result code equal 2.
     */
    final int DIALOG_RESULT_CODE = 2;  //返回

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == DIALOG_REQUEST_CODE && resultCode == DIALOG_RESULT_CODE) {
            // Every row whose salary id equals mSalaryID gets state "1" and the returned Remark,
            // so a later tap shows the receipt dialog instead of the read screen.
            String remark = data.getStringExtra("Remark");
            for (Bill b : mOrderData) {
                if (b.getSalaryid().equals(mSalaryID)) {
                    b.setBillstate("1");
                    b.setRemark(remark);
                }
            }
            adapter.notifyDataSetChanged();
            // After the rows change, getEmpMessages is called on the static
            // HomeProjectFragment.instance.
            HomeProjectFragment.instance.getEmpMessages();
        }
        // The superclass is called after the handling above and also for results that do not
        // match.
        super.onActivityResult(requestCode, resultCode, data); //调用父类的方法
    }
}
