/*
 * Shows the logged-in employee's leave statistics as a list that is fetched from the server one
 * page at a time. onCreateView resets the page counter and the row list, binds the list to an
 * adapter and starts the first load. After that, each load-more event from the pull list view
 * calls loadData for the next range. A successful non-empty response appends its rows and moves to
 * the next page, and a page shorter than the page size turns load-more off.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.LeaveNoteStatisticsAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.LeaveNoteStatistics;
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
 * 请假统计Fragment
 */
public class LeaveNoteStatisticsFragment extends ListFragment implements PullFreshListView.ListViewPlusListener {
    /**
     * Bundle key under which newInstance stores the type and onCreate reads it back.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    private PullStickyListView listView;
    private LeaveNoteStatisticsAdapter adapter;
    private Activity mActivity;
    private Context mContext;
    private int type;
    public AppContext mAppContext;
    public AlertDialog loginProcessDialog;
    /**
     * Rows shared with the adapter: loadData appends to them and each new view clears them.
     */
    private ArrayList<LeaveNoteStatistics> mOrderData = new ArrayList();
    private int mPosition = 0;
    /**
     * 1-based number of the next page to request; it moves forward only after a page that returned
     * rows.
     */
    private int page = 1;
    private int pageNumber = 10;

    /**
     * The type is boxed to an Integer and stored as a Serializable, which onCreate unboxes again.
     */
    public static LeaveNoteStatisticsFragment newInstance(int type) {
        LeaveNoteStatisticsFragment fragment = new LeaveNoteStatisticsFragment();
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
            // With no arguments the type keeps its default of 0.
            type = (int) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leavenote_statistics, container, false);
        // Resetting here makes a recreated view start again from page 1 instead of appending the
        // same rows to the old ones.
        page = 1;
        mOrderData.clear();
        listView = (PullStickyListView) view.findViewById(android.R.id.list);
        // The empty view is looked up in the activity's layout, not in the view inflated above.
        listView.setEmptyView(mActivity.findViewById(R.id.layout_empty_statistics));
        listView.setLoadEnable(true);
        listView.setListViewPlusListener(this);
        adapter = new LeaveNoteStatisticsAdapter(mActivity, mOrderData);
        setListAdapter(adapter);
        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    public void loadData() {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        // The range is computed from page and pageNumber: page 1 asks for 1 to 10, and page 3 asks
        // for 21 to 30.
        String StartIndex = String.valueOf((page - 1) * pageNumber + 1);
        String EndIndex = String.valueOf((page - 1) * pageNumber + pageNumber);
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetLeaveNotePersonStatics")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("StartIndex", StartIndex)
                .addParams("EndIndex", EndIndex)
                .url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // The page stays the same, so the next load-more asks for the same range again.
                loginProcessDialog.dismiss();
                listView.stopLoadMore();
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                loginProcessDialog.dismiss();
                // Ends this load-more run, so the footer can start the next page.
                listView.stopLoadMore();
                // An empty response leaves the page and the load-more state as they were.
                if (!StringUtils.isEmpty(response)) {
                    List<LeaveNoteStatistics> list = JsonUtils.parseLeaveNoteStatistics(response);
                    if (list.size() > 0) {
                        for (LeaveNoteStatistics model : list) {
                            mOrderData.add(model);
                        }
                        adapter.notifyDataSetChanged();
                        // If the list is empty the page does not change, so a later load asks for
                        // the same range again.
                        page++;
                    }
                    // A short page is taken as the last one: 7 rows, or 0, turn load-more off, and
                    // a full 10 keep it on.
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
