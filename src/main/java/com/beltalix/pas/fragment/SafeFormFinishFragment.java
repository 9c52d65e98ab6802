/*
 * Shows a paged list of safety forms for one project and the logged-in user, with
 * pull-to-load-more and per-row call and detail buttons. newInstance stores a module type and
 * project ID, which onCreate reads back and loadData sends as request parameters. onCreateView
 * wires the list view and adapter and loads the first page, and each onLoadMore call fetches the
 * next one. loadData appends results to mOrderData, which the adapter and the click listener
 * share. It advances the page counter only when rows arrive, and it turns load-more off once a
 * short page comes back.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import com.beltalix.pas.activity.SafeFormDetailMutilActivity;
import com.beltalix.pas.adapter.SafeFormAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.SafeForm;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 现场安全隐患-处理完成 页面
 */
public class SafeFormFinishFragment extends ListFragment implements PullFreshListView.ListViewPlusListener {

    private Activity mActivity;
    public AlertDialog loginProcessDialog;
    public AppContext mAppContext;
    private SafeFormAdapter adapter;
    private PullStickyListView listView;
    private ArrayList<SafeForm> mOrderData = new ArrayList<SafeForm>();
    /**
     * Argument key under which the module type is stored; newInstance and onCreate both use it.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    private int type;
    private Context mContext;
    private int mPosition = 0;
    /**
     * One-based number of the next page to fetch; reset to 1 on an initial load.
     */
    private int page = 1;
    /**
     * Page size, used both for the requested index range and to detect the last page.
     */
    private int pageNumber = 10;

    public int mProjectID = 0;

    public static SafeFormFinishFragment newInstance(int type, int projectid) {
        SafeFormFinishFragment fragment = new SafeFormFinishFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT, type);
        bundle.putSerializable("ProjectID", projectid);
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
            // Both values must be stored as Integers, as newInstance does, since the casts unbox
            // them.
            type = (int) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
            mProjectID = (int) getArguments().getSerializable("ProjectID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_safeformfinish, container, false);
        listView = view.findViewById(android.R.id.list);
        // The empty view is looked up in the hosting activity's layout, not in this fragment's
        // inflated view.
        listView.setEmptyView(mActivity.findViewById(R.id.layout_empty_finish));
        listView.setLoadEnable(true);
        listView.setListViewPlusListener(this);
        // The adapter gets the shared mOrderData list and the click listener that reads rows from
        // that same list.
        adapter = new SafeFormAdapter(mActivity, mOrderData, mListener);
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
     * 获取隐患工单列表
     *
     * @param isInit 是否为初始化数据
     */
    public void loadData(boolean isInit) {
        // A new dialog is created on every call, and each of the two callbacks dismisses it.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        listView.stopLoadMore();
        // This list always requests form state 1, whatever the type or project.
        String FormState = "1";
        if (isInit) {
            page = 1;
            // The list is cleared in place, so the adapter keeps the same list object it was built
            // with.
            mOrderData.clear();
            setListAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // StartIndex and EndIndex form a one-based inclusive range. Page 1 asks for 1 to 10, and
        // page 3 asks for 21 to 30.
        String StartIndex = String.valueOf((page - 1) * pageNumber + 1);
        String EndIndex = String.valueOf((page - 1) * pageNumber + pageNumber);

        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetSafeFormList")
                .addParams("ProjectID", String.valueOf(mProjectID))
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("FormState", FormState)
                .addParams("StartIndex", StartIndex)
                .addParams("EndIndex", EndIndex)
                .addParams("ModuleType", String.valueOf(type))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        // On failure, page and the load-more flag stay as they were, so the next
                        // onLoadMore retries the same page.
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before the response is checked, so an empty
                        // reply also clears it.
                        loginProcessDialog.dismiss();
                        if (!StringUtils.isEmpty(response)) {
                            List<SafeForm> list = JsonUtils.parseSafeForm(response);
                            if (list.size() > 0) {
                                for (SafeForm model : list) {
                                    mOrderData.add(model);
                                }
                                adapter.notifyDataSetChanged();
                                // The page advances only when rows arrived, so an empty reply does
                                // not skip a range.
                                page++;
                            }
                            // A reply with fewer than 10 rows disables load-more. A reply of
                            // exactly 10 keeps it on, and if no more rows exist, the next fetch
                            // returns 0 rows and disables it then.
                            if (list.size() < pageNumber)
                                listView.setLoadEnable(false);
                            else listView.setLoadEnable(true);
                        }
                    }
                });
    }

    /**
     * 点击事件
     */
    private SafeFormAdapter.MyClickListener mListener = new SafeFormAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            if (v.getId() == R.id.btn_item_toCall) {
                // The position indexes mOrderData directly, so it must match the row order the
                // adapter shows. An empty number gives a toast instead of a call.
                String number = mOrderData.get(position).getPhonenumber().toString();
                if (number.length() > 0) UIHelper.CallPhone(mContext, number);
                else UIHelper.ToastMessage(mAppContext, "无电话号码");
            } else if (v.getId() == R.id.btn_item_toDetail) {
                Bundle bundle = new Bundle();
                // The detail screen receives the form, apply and reform IDs of the clicked row
                // under these keys.
                bundle.putSerializable("formid", mOrderData.get(position).getFormid());
                bundle.putSerializable("applyid", mOrderData.get(position).getApplyid());
                bundle.putSerializable("reformid", mOrderData.get(position).getReformid());
                Intent intent = new Intent(mContext, SafeFormDetailMutilActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };
}
