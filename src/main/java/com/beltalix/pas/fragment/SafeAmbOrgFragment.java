/*
 * Lists the people of a project's organisation in a pull-to-load list and lets a tap dial a row's
 * phone number. The type and project id come from the arguments bundle built by newInstance and
 * are read in onCreate. Each onResume wires the list to this fragment and calls loadData, and
 * load-more also calls loadData. Every successful response replaces the whole shared mOrderData
 * list, redraws the adapter and turns load-more off, so the list holds one full result rather than
 * appended pages.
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
import android.widget.AdapterView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeAmbOrgBillAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.SafeAmbOrg;
import com.beltalix.pas.bean.SafeAmbOrgItem;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class SafeAmbOrgFragment extends ListFragment implements PullFreshListView.ListViewPlusListener {

    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    /**
     * Both ints are stored as Serializable Integers, and onCreate unboxes them, so both keys must
     * be present whenever arguments are set.
     */
    public static SafeAmbOrgFragment newInstance(int type,int projectid) {
        SafeAmbOrgFragment fragment = new SafeAmbOrgFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT, type);
        bundle.putSerializable("ProjectID", projectid);
        fragment.setArguments(bundle);
        return fragment;
    }

    private Activity mActivity;
    private Context mContext;
    public AppContext mAppContext;
    public AlertDialog loginProcessDialog;
    private SafeAmbOrgBillAdapter adapter;
    private PullStickyListView listView;
    private ArrayList<SafeAmbOrg> mOrderData = new ArrayList<SafeAmbOrg>();
    private int mPosition = 0;
    private int page = 1;
    private int pageNumber = 1000;
    public int mProjectID = 0;
    private int type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        mAppContext = (AppContext) mActivity.getApplication();

        if (getArguments() != null) {
            // A missing key yields null, and unboxing null throws NullPointerException.
            type = (Integer) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
            mProjectID = (Integer) getArguments().getSerializable("ProjectID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safeamb_org, container, false);
        // The adapter wraps this same list object, which loadData later refills; clearing it means
        // a recreated view starts empty.
        mOrderData.clear();
        adapter = new SafeAmbOrgBillAdapter(mActivity, mOrderData);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Done in onResume because getListView needs the created view. The empty view is looked up
        // through the activity, not the fragment's own view.
        listView = (PullStickyListView) getListView();
        listView.setEmptyView(mActivity.findViewById(R.id.layout_empty));
        listView.setLoadEnable(true);
        listView.setListViewPlusListener(this);
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    public void loadData() {
        final AlertDialog processDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog = processDialog;
        processDialog.show();
        // Ends any running load-more indicator as soon as the request starts.
        listView.stopLoadMore();
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetSafeAmbOrgPersonList")
                .addParams("ProjectID", String.valueOf(mProjectID))
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        processDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        processDialog.dismiss();
                        if (!StringUtils.isEmpty(response)) {
                            // The data is replaced only on a non-empty response; a failed or empty
                            // load keeps the old rows.
                            mOrderData.clear();
                            List<SafeAmbOrg> list = JsonUtils.parseSafeAmbOrg(response);
                            mOrderData.addAll(list);
                            setListAdapter(adapter);

                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                    // Relies on each row view's tag being a SafeAmbOrgItem. Only
                                    // rows with type 0 react to a tap.
                                    SafeAmbOrgItem item = (SafeAmbOrgItem) view.getTag();
                                    if (item.type == 0) {
                                        // An empty phone number shows a toast instead of starting
                                        // a call.
                                        if (item.getPhonenumber().length() > 0) {
                                            UIHelper.CallPhone(mContext,item.getPhonenumber());
                                        } else {
                                            UIHelper.ToastMessage(mContext, "无电话号码");
                                        }
                                    }
                                }
                            });

                            adapter.notifyDataSetChanged();
                            // Disables load-more after the first successful load, so no further
                            // onLoadMore calls follow until onResume enables it again.
                            listView.setLoadEnable(false);
                        }
                    }
                });
    }

}
