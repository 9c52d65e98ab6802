/*
 * Shows the logged-in employee's attendance bills as a paged list. onCreateView wires the list to
 * an adapter over mOrderData and calls loadData(true); when the list asks for more rows,
 * onLoadMore calls loadData(false). Each loadData call requests one page of ten rows from the
 * Action.ashx handler by 1-based start and end index, appends the parsed rows to mOrderData and
 * refreshes the adapter, so mOrderData is the one list that both the adapter and the callbacks
 * work on. A busy dialog covers each request until either callback dismisses it.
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

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.AttendanceBillAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.AttendanceBill;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

public class AttendanceBillFragment extends ListFragment implements PullFreshListView.ListViewPlusListener {
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    public AlertDialog loginProcessDialog;
    public AppContext mAppContext;
    private Activity mActivity;
    private Context mContext;
    private ArrayList<AttendanceBill> mOrderData = new ArrayList<AttendanceBill>();
    private PullStickyListView listView;
    private AttendanceBillAdapter adapter;
    private int type;
    private int mPosition = 0;
    private int page = 1;
    private int pageNumber = 10;

    /**
     * Packs type into the arguments under TABLAYOUT_FRAGMENT so onCreate can read it back,
     * including after the fragment is recreated.
     */
    public static AttendanceBillFragment newInstance(int type) {
        AttendanceBillFragment fragment = new AttendanceBillFragment();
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
        View view = inflater.inflate(R.layout.fragment_attendance_bill, container, false);
        listView = (PullStickyListView) view.findViewById(android.R.id.list);
        listView.setEmptyView(view.findViewById(R.id.layout_empty));
        // Load-more stays off until a response returns a full page.
        listView.setLoadEnable(false);
        listView.setListViewPlusListener(this);
        adapter = new AttendanceBillAdapter(mActivity, mOrderData);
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
     * isInit true restarts at page 1 with an empty list; false asks for the page after the last
     * one that returned rows.
     */
    public void loadData(boolean isInit) {
        // A new dialog is created on every call; each callback dismisses whatever dialog the field
        // holds when it runs.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        listView.stopLoadMore();
        if (isInit) {
            page = 1;
            mOrderData.clear();
            // Notifying right after clearing stops the adapter from showing rows that are gone
            // from mOrderData while the request is pending.
            adapter.notifyDataSetChanged();
        }
        // Indexes are 1-based and inclusive: page 1 asks for rows 1 to 10, page 3 for rows 21 to
        // 30.
        String StartIndex = String.valueOf(((page - 1) * pageNumber) + 1);
        String EndIndex = String.valueOf(((page - 1) * pageNumber) + pageNumber);
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get().addParams("Method", "GetAttendanceBill")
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
                        // An empty body changes nothing, so the list and the load-more state stay
                        // as they were.
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<AttendanceBill> list = JsonUtils.parseAttendanceBill(response);

                            if (list.size() > 0) {
                                for (AttendanceBill model : list) {
                                    mOrderData.add(model);
                                }
                                adapter.notifyDataSetChanged();
                                // page advances only when rows arrived; an empty reply leaves it
                                // pointing at the same page.
                                page++;
                            }
                            // Fewer than ten rows is taken as the last page and turns load-more
                            // off; exactly ten keeps it on, so the next load-more may return
                            // nothing.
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
