/*
 * Shows a paged, pull-to-load list of car-work orders for the logged-in employee and lets the user
 * call a driver, open a car's track history, or submit a return-trip order copied from a listed
 * one. loadData fetches one page of orders. It appends each order to mOrderData and an empty pool
 * list to mPoolOrderData at the same index, then passes the page's work ids to getPoolList, which
 * files the returned pool entries under the order with the matching work id. Because pool entries
 * are placed by index, the two lists must grow and be cleared together. Each request shows a
 * SpotsDialog stored in loginProcessDialog and dismisses it in both of its callbacks.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.CarHistoryActivity;
import com.beltalix.pas.activity.CarWorkActivity;
import com.beltalix.pas.adapter.CarWorkFinishAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.CarWork;
import com.beltalix.pas.bean.CarWorkPool;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class CarWorkFinishFragment extends ListFragment implements PullFreshListView.ListViewPlusListener {
    /**
     * Argument key under which newInstance stores the type and onCreate reads it back.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    /**
     * Progress dialog of the latest request; loadData, getPoolList and getSubmit each replace it
     * before sending and dismiss it in their callbacks.
     */
    public AlertDialog loginProcessDialog;
    private Activity mActivity;
    public AppContext mAppContext;
    private Context mContext;

    private CarWorkFinishAdapter adapter;
    private PullStickyListView listView;

    /**
     * Orders shown by the adapter; index i here pairs with index i of mPoolOrderData.
     */
    private ArrayList<CarWork> mOrderData = new ArrayList<>();
    private List<List<CarWorkPool>> mPoolOrderData = new ArrayList<>();
    private int mPosition = 0; //记录点击的位置

    private int type;
    /**
     * page is the 1-based next page to request and pageNumber is the page size.
     */
    private int page = 1;
    private int pageNumber = 10;
    /**
     * Handed to the adapter, which reports the row position and the tapped view; the branch is
     * chosen by that view's id.
     */
    private CarWorkFinishAdapter.MyClickListener mListener = new CarWorkFinishAdapter.MyClickListener() {
        @Override
        public void myOnClick(final int position, View v) {
            if (v.getId() == R.id.btn_item_toCall) {//拨号
                String number = mOrderData.get(position).getDriverphonenumber().toString();
                // An empty phone number gives a toast instead of a call.
                if (number.length() > 0) {
                    UIHelper.CallPhone(mContext, number);
                } else {
                    UIHelper.ToastMessage(mAppContext, "无电话号码");
                }
            } else if (v.getId() == R.id.btn_item_toTrack) {//跟车

                CarWork carwork = mOrderData.get(position);

                Bundle bundle = new Bundle();
                // The whole order goes to CarHistoryActivity as a Serializable extra under the key
                // "CarWork".
                bundle.putSerializable("CarWork", carwork);
                Intent intent = new Intent(mContext, CarHistoryActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            } else if (v.getId() == R.id.btn_item_toReturn) {//处理返程工单
                mPosition = position;
                // Two confirmations come before submitting: this one asks whether to create a
                // return order, and the inner one shows the driver, car, passengers, purpose with
                // "[返程]" appended, and remark. getSubmit receives values read from mOrderData at
                // the moment the second dialog is confirmed.
                DialogHelper.getConfirmDialog(mActivity, "返程工单", "需要生成返程工单?", "是", "否", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String msg;
                        msg = "司机姓名：" + mOrderData.get(position).getDrivername();
                        msg += "\r\n车辆牌照：" + mOrderData.get(position).getCarno();
                        msg += "\r\n随车人员：" + mOrderData.get(position).getUseperson();
                        msg += "\r\n派车用途：" + mOrderData.get(position).getUsereason() + "[返程]";
                        msg += "\r\n备注事项：" + mOrderData.get(position).getRemark();
                        msg += "\r\n核对无误，是否提交？";
                        DialogHelper.getConfirmDialog(mContext, "派车工单核对信息", msg, "确定提交", "取消提交", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                getSubmit(
                                        mOrderData.get(position).getDriverempid(),
                                        mOrderData.get(position).getCarid(),
                                        mOrderData.get(position).getUseperson(),
                                        mOrderData.get(position).getUsereason() + "[返程]",
                                        mOrderData.get(position).getRemark()
                                );
                            }
                        }).show();
                    }
                }).show();
            }
        }
    };

    /**
     * Creates the fragment with its type in the arguments bundle, so the value is restored with
     * the fragment's arguments.
     */
    public static CarWorkFinishFragment newInstance(int type) {
        CarWorkFinishFragment fragment = new CarWorkFinishFragment();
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
        // The cast requires the application object to be an AppContext.
        mAppContext = (AppContext) mActivity.getApplication();
        if (getArguments() != null) {
            // The cast and unboxing expect the Integer that newInstance stored under this key.
            type = (Integer) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_carworkfinish, container, false);

        listView = (PullStickyListView) view.findViewById(android.R.id.list);
        // The empty view is looked up in the activity's layout, not in this fragment's inflated
        // view.
        listView.setEmptyView(mActivity.findViewById(R.id.layout_empty_finish));
        listView.setLoadEnable(true);
        listView.setListViewPlusListener(this);
        // The adapter is given the same list objects, so changing them and calling
        // notifyDataSetChanged refreshes the rows.
        adapter = new CarWorkFinishAdapter(mActivity, mOrderData, mListener, mPoolOrderData);
        // The first page is requested as soon as the view is built.
        loadData(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadMore() {
        // Appends the next page without clearing what is already shown.
        loadData(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void loadData(boolean isInit) {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();

        // Stops the list's load-more state before a new request starts.
        listView.stopLoadMore();

        // The same work state is sent for every page.
        String WorkState = "1";
        // An initial load resets paging to page 1 and empties both parallel lists together, so
        // their indexes stay aligned.
        if (isInit) {
            page = 1;
            mOrderData.clear();
            mPoolOrderData.clear();

            setListAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // Inclusive row range for the page: page 1 gives 1..10 and page 3 gives 21..30 with
        // pageNumber 10.
        String StartIndex = String.valueOf((page - 1) * pageNumber + 1);
        String EndIndex = String.valueOf((page - 1) * pageNumber + pageNumber);

        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetCarWorkList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("WorkState", WorkState)
                .addParams("StartIndex", StartIndex)
                .addParams("EndIndex", EndIndex)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // page is not advanced on failure, so the next load asks for the same rows
                        // again.
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        // An empty response changes nothing, including the load-more state.
                        if (!StringUtils.isEmpty(response)) {
                            List<CarWork> list = JsonUtils.parseCarWork(response);
                            if (list.size() > 0) {
                                String WorkIDList = "";
                                for (CarWork model : list) {
                                    // Builds a comma-separated id list, for example "7,8,9", with
                                    // no leading comma.
                                    WorkIDList += WorkIDList.length() > 0 ? "," + model.getWorkid() : model.getWorkid();
                                    mOrderData.add(model);
                                    // An empty pool list is added for each order so that
                                    // getPoolList can fill it by index.
                                    mPoolOrderData.add(new ArrayList<CarWorkPool>());
                                }
                                // page advances only when the server returned rows.
                                page++;
                                adapter.notifyDataSetChanged();
                                getPoolList(WorkIDList);
                            }
                            // A short page marks the end. For example, 7 rows with a page size of
                            // 10 turn load-more off, and so does an empty result.
                            if (list.size() < pageNumber) {
                                listView.setLoadEnable(false);
                            } else {
                                listView.setLoadEnable(true);
                            }
                        }
                    }
                });
    }

    /**
     * Fetches pool entries for the given comma-separated work ids; an empty id list sends no
     * request.
     */
    public void getPoolList(String WorkIDList) {
        if (WorkIDList.length() == 0) {
            return;
        }
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();

        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetCarWorkPoolList")
                .addParams("WorkIDList", WorkIDList)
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
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<CarWorkPool> datalist = JsonUtils.parseCarWorkPool(response);
                            // Scans all loaded orders, not only the latest page, and adds each
                            // returned node to every order whose work id equals the node's. Nodes
                            // with no matching order are dropped.
                            for (int i = 0; i < mOrderData.size(); i++) {
                                for (CarWorkPool node : datalist) {
                                    if (mOrderData.get(i).getWorkid().equals(node.getWorkid())) {
                                        mPoolOrderData.get(i).add(node);
                                    }
                                }
                            }
                            adapter.notifyDataSetChanged();

                        }
                    }
                });
    }

    /**
     * Submits a new order built from the chosen row. WorkID "0" and WorkType "1" are sent as fixed
     * values, with the current user as EmpID and the host also passed as a parameter.
     */
    private void getSubmit(String dirverempid, String carid, String useperson, String usereason, String remark) {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();

        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "SubmitCarWork")
                .addParams("WorkID", "0")
                .addParams("WorkType", "1")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("DriverEmpID", dirverempid)
                .addParams("CarID", carid)
                .addParams("UsePerson", useperson)
                .addParams("UseReason", usereason)
                .addParams("Remark", remark)
                .addParams("HttpHost", mAppContext.getHttphost())
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "网络连接不可用，请稍后重试。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        JsonResult retuls = new JsonResult();
                        // The result is parsed without an empty-response check, unlike the list
                        // callbacks.
                        retuls = JsonUtils.parseJsonResult(response);
                        if (retuls.isSuccess()) {
                            UIHelper.ToastMessage(mAppContext, retuls.getMessage());
                            // On success the ready-orders list in CarWorkActivity is reloaded
                            // through its static instance, which must be set at this point.
                            CarWorkActivity.instance.readyFragment.reLoadOrders();
                            // Success shows the server message with the app car icon. Failure uses
                            // a different icon and can be dismissed with back.
                            DialogHelper.getMessageDialog(mContext, "提交", retuls.getMessage(), R.mipmap.app_car_ico, "知道了").show();
                        } else {
                            DialogHelper.getMessageDialog(mContext, "提交", retuls.getMessage(), R.drawable.widget_default_car, "知道了").setCancelable(true).show();
                        }
                    }
                });
    }
}
