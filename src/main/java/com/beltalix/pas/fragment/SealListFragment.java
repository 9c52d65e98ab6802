/*
 * Shows the logged-in employee's seal applications as a paged list. They are fetched from
 * OfficeAction.ashx with TypeName "all". onCreateView creates the adapter over mOrderData and
 * resets paging, and onResume binds the list, sets its listeners and adapter, and starts the first
 * load when there are no rows. onLoadMore fetches the following pages. The loading flag is set in
 * loadData and cleared in both callbacks, so a resume does not start a second request while one is
 * pending.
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
import android.widget.AdapterView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.SealApplyDetailActivity;
import com.beltalix.pas.adapter.SealApplyListAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.SealApply;
import com.beltalix.pas.bean.SealApplyItem;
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
 * 用印申请列表
 */
public class SealListFragment extends ListFragment implements PullFreshListView.ListViewPlusListener {
    /**
     * Bundle key under which newInstance stores the tab type and onCreate reads it back.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";

    private int type;

    public AppContext mAppContext;
    private Activity mActivity;
    private Context mContext;
    private PullStickyListView listView;
    private SealApplyListAdapter adapter;
    private ArrayList<SealApply> mOrderData = new ArrayList<SealApply>();
    public AlertDialog loginProcessDialog;
    private int mPosition = 0;
    private int page = 1;
    private int pageNumber = 10;
    /**
     * True from the start of loadData until either callback runs; onResume checks it before
     * loading.
     */
    private boolean loading = false;

    /**
     * Return a new instance of fragment
     *
     * @param type     the current tab
     */
    public static SealListFragment newInstance(int type) {
        SealListFragment fragment = new SealListFragment();
        Bundle args = new Bundle();
        args.putSerializable(TABLAYOUT_FRAGMENT, type);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * When creating fragment, the type is read from the arguments
     */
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

    /**
     * 当前界面的初始化
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seal_list, container, false);
        // Each new view starts again at page 1 with no rows, so the empty-list check in the next
        // onResume loads the first page again.
        adapter = new SealApplyListAdapter(mActivity, mOrderData);
        page = 1;
        pageNumber = 10;
        mOrderData.clear();
        return view;
    }

    /**
     * Data initialization when fragment is opened
     */
    @Override
    public void onResume() {
        // This runs on every resume but calls loadData() only while the list is empty and no
        // request is pending. Only onCreateView resets page and the rows.
        super.onResume();
        // getListView only works once the fragment's view exists, so the list is bound here and
        // not in onCreateView.
        listView = (PullStickyListView) getListView();
        // The empty view is looked up in the host activity's views, not in the fragment's inflated
        // layout.
        listView.setEmptyView(mActivity.findViewById(R.id.layout_empty_list));
        // Load-more starts on and is turned off only when a response brings fewer than pageNumber
        // rows.
        listView.setLoadEnable(true);
        //监听
        listView.setListViewPlusListener(SealListFragment.this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SealApplyItem item = (SealApplyItem) view.getTag();
                if (item.type == 0) {
                    //跳出单独界面操作
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Item", item);
                    Intent detailsIntent = new Intent(mContext, SealApplyDetailActivity.class);
                    detailsIntent.putExtras(bundle);
                    // The detail screen is started through the host activity with request code 12,
                    // so its result goes to the activity's onActivityResult, not to this fragment.
                    mActivity.startActivityForResult(detailsIntent, 12);
                }
            }
        });
        setListAdapter(adapter);
        // Resuming with rows already loaded, or with a request still running, keeps the list as it
        // is.
        if (mOrderData.isEmpty() && !loading) {
            loadData();
        }
    }

    //======滚动加载更多========
    @Override
    public void onLoadMore() {
        loadData();
    }


    /**
     * 加载更多
     */
    public void loadData() {
        // The list is always requested with TypeName "all"; the tab type is not sent.
        String typename = "all";
        loading = true;
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        listView.stopLoadMore();

        // The indexes are one-based and inclusive, for example page 2 with 10 per page asks for 11
        // to 20.
        int start = (page - 1) * pageNumber + 1;
        int end = (page - 1) * pageNumber + pageNumber;
        String StartIndex = String.valueOf(start), EndIndex = String.valueOf(end);

        String url = mAppContext.getHttphost() + "/Android/OfficeAction.ashx";
        OkHttpUtils
                .get()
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
                        // The flag is cleared on failure too, so a later resume can try again.
                        loading = false;
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loading = false;
                        loginProcessDialog.dismiss();
                        // An empty response changes neither page nor the load-more state.
                        if (!StringUtils.isEmpty(response)) {
                            List<SealApply> list = new ArrayList<SealApply>();
                            list = JsonUtils.parseSealApply(response);
                            if (list.size() > 0) {
                                for (SealApply model : list) {
                                    mOrderData.add(model);
                                }
                                adapter.notifyDataSetChanged();
                                // Because page only advances when rows arrive, a load-more after
                                // an empty page asks for the same range again.
                                page++;
                            }
                            // A short page, such as 4 rows of 10, turns load-more off; a full page
                            // leaves it on.
                            if (list.size() < pageNumber) { //判断数据是否加载完
                                listView.setLoadEnable(false);
                            } else {
                                listView.setLoadEnable(true);
                            }
                        }
                    }
                });
    }
}
