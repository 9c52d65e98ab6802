/*
 * Shows the signed-in user's own seal applications as a paged list, fetched from the server's
 * OfficeAction.ashx endpoint. onCreateView builds the list and makes the first loadData(true)
 * call. Each later scroll to the bottom calls onLoadMore, which runs loadData(false) for the next
 * page. Row buttons reach the fragment through mListener, which dials the applicant, deletes the
 * application, opens the audit screen or opens the detail screen. A completed audit (request code
 * 11, result 1) or a successful delete reloads the list from page 1. mOrderData is the one list
 * that every request callback fills and that the adapter reads.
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
import com.beltalix.pas.activity.SealApplyAuditActivity;
import com.beltalix.pas.activity.SealApplyDetailActivity;
import com.beltalix.pas.adapter.SealApplyAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.SealApply;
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

public class SealMyFragment extends ListFragment implements PullFreshListView.ListViewPlusListener {

    /**
     * Bundle key under which newInstance stores the tab type and onCreate reads it back; both
     * fragments in this package use the same string.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";

    private Activity mActivity;
    private Context mContext;
    public AppContext mAppContext;
    /**
     * Shared by loadData and getDelete: each call replaces this field with a new dialog, and each
     * callback dismisses whatever dialog the field holds when it runs.
     */
    public AlertDialog loginProcessDialog;
    private int type;

    /**
     * The adapter reads this list and every load appends to it; a reload from page 1 clears it
     * first.
     */
    private ArrayList<SealApply> mOrderData = new ArrayList<SealApply>();
    private PullStickyListView listView;
    private SealApplyAdapter adapter;
    /**
     * Next page to request, starting at 1; it goes up only after a response that returned at least
     * one row.
     */
    private int page = 1;
    private int pageNumber = 10;

    /**
     * Boxes the type into the arguments Bundle, so the value is restored when the system recreates
     * the fragment.
     */
    public static SealMyFragment newInstance(int type) {
        SealMyFragment fragment = new SealMyFragment();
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
            // The cast unboxes the stored Integer; with no arguments, type keeps its default of 0.
            type = (int) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seal_my, container, false);

        // listView must be assigned before loadData(true) runs below, because loadData calls
        // stopLoadMore on it.
        listView =(PullStickyListView)view.findViewById(android.R.id.list);
        listView.setEmptyView(mActivity.findViewById(R.id.layout_empty_my));
        listView.setLoadEnable(true);
        listView.setListViewPlusListener(this);
        // The adapter is attached in loadData(true) through setListAdapter, not here.
        adapter = new SealApplyAdapter(mActivity, mOrderData, mListener);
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Matches the request code that the audit button passes to startActivityForResult.
            case 11:
                // Result code 1 means the audit completed. The list reloads from page 1 so later
                // pages stay aligned with the server rows.
                if (resultCode == 1) {
                    loadData(true);
                    UIHelper.ToastMessage(mAppContext, "已审批");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The adapter calls this with the row position and the clicked view; the view id chooses the
     * action.
     */
    private SealApplyAdapter.MyClickListener mListener = new SealApplyAdapter.MyClickListener() {
        @Override
        public void myOnClick(final int position, View v) {
            if (v.getId() == R.id.btn_item_toCall) {
                final String extra = mOrderData.get(position).getApplyphonenumber().toString();
                // An empty phone string shows a toast instead of dialling.
                if (extra.length() > 0) {
                    UIHelper.CallPhone(mContext, extra);
                } else {
                    UIHelper.ToastMessage(mAppContext, "无电话号码");
                }

            } else if (v.getId() == R.id.btn_item_toDelete) { //删除按钮
                // The delete runs only from the confirm button, using the application id of the
                // row at the clicked position.
                DialogHelper.getConfirmDialog(mActivity, "询问", "确定删除请假单吗?", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getDelete(mOrderData.get(position).getApplyid().toString());
                            }
                        }).show();
            } else if (v.getId() == R.id.btn_item_toAudit) { //审批按钮
                Bundle bundle = new Bundle();
                bundle.putSerializable("Item", mOrderData.get(position));
                Intent intent = new Intent(mContext, SealApplyAuditActivity.class);
                intent.putExtras(bundle);
                // Request code 11 makes onActivityResult reload the list after the audit screen
                // reports result 1.
                startActivityForResult(intent, 11);
            } else if (v.getId() == R.id.btn_item_toDetail) { //查看按钮
                Bundle bundle = new Bundle();
                bundle.putSerializable("Item", mOrderData.get(position));
                Intent intent = new Intent(mContext, SealApplyDetailActivity.class);
                intent.putExtras(bundle);
                // The detail screen is started without a result, so returning from it does not
                // reload.
                startActivity(intent);
            }
        }
    };

    /**
     * Deletes one application on the server. The list reloads from page 1 only when the server
     * reports success. On a network error or a failed result, the list stays unchanged
     * and the server message or an error toast is shown.
     */
    private void getDelete(String applyid) {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();

        String url = mAppContext.getHttphost()+"/Android/OfficeAction.ashx";

        // Sends Method=DeleteOfficeSealApply with the id as a GET query; the callback handles the
        // outcome.
        OkHttpUtils.get()
                .addParams("Method", "DeleteOfficeSealApply")
                .addParams("ApplyID", applyid)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String json) {
                        loginProcessDialog.dismiss();
                        // This empty object is replaced at once by the parsed result.
                        JsonResult stringResult = new JsonResult();
                        // json是返回的json字符串.
                        stringResult = JsonUtils.parseJsonResult(json);
                        if (stringResult.isSuccess()) {
                            loadData(true);
                            UIHelper.ToastMessage(mAppContext, stringResult.getMessage());
                        } else {
                            UIHelper.ToastMessage(mAppContext, stringResult.getMessage());
                        }

                    }
                });

    }

    /**
     * Loads one page into mOrderData. With isInit true it first resets to page 1 and empties the
     * list, so the old rows vanish before the new rows arrive.
     */
    public void loadData(boolean isInit){
        String typename="my";
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        // Ends any running load-more indicator before the new request starts.
        listView.stopLoadMore();
        if(isInit){
            page =1;
            mOrderData.clear();
            setListAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // The server range is inclusive and 1-based: with pageNumber 10, page 1 asks for rows 1–10
        // and page 3 for rows 21–30.
        String StartIndex = String.valueOf((page-1)*pageNumber+1);
        String EndIndex = String.valueOf((page-1)*pageNumber+pageNumber);
        String url = mAppContext.getHttphost()+"/Android/OfficeAction.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetOfficeSealApplyList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("TypeName", typename)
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
                    public void onResponse(String json) {
                        loginProcessDialog.dismiss();
                        if (!StringUtils.isEmpty(json)) {
                            // Parsed rows are appended, and page advances only when rows came
                            // back, so an empty response asks for the same range next time.
                            List<SealApply> list = JsonUtils.parseSealApply(json);

                            if (list.size() > 0) {
                                for ( SealApply model: list) {
                                    mOrderData.add(model);
                                }
                                adapter.notifyDataSetChanged();

                                page++;
                            }
                            // A short page, such as 7 rows of 10, is taken as the last one and
                            // turns load-more off; a full page turns it back on.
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
