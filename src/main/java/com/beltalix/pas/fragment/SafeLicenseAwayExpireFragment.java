/*
 * Shows a list of safety licences fetched from the server in a sticky pull-refresh list with
 * load-more switched off. newInstance stores an int type in the arguments, onCreate reads it back,
 * and onCreateView hands it to the adapter along with mOrderData before calling loadData. loadData
 * clears the list, requests GetSafeLicenseAwayExpireList for the logged-in user and refills
 * mOrderData in place, and the adapter shows the new rows after notifyDataSetChanged. Tapping a
 * row opens the detail activity only for items whose type is 0.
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

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.SafeLicenseDetailMutilActivity;
import com.beltalix.pas.adapter.SafeLicenseAwayExpireAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.SafeLicense;
import com.beltalix.pas.bean.SafeLicenseItem;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class SafeLicenseAwayExpireFragment extends ListFragment implements PullFreshListView.ListViewPlusListener {
    private PullStickyListView listView;
    private Activity mActivity;
    private Context mContext;
    public AppContext mAppContext;
    public AlertDialog loginProcessDialog;
    /**
     * The adapter receives this list by reference; it is only cleared and refilled in place, so
     * the adapter keeps reading the same list object.
     */
    private ArrayList<SafeLicense> mOrderData = new ArrayList<>();
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    private SafeLicenseAwayExpireAdapter adapter;
    private int type;

    public static SafeLicenseAwayExpireFragment newInstance(int type) {
        SafeLicenseAwayExpireFragment mFragment = new SafeLicenseAwayExpireFragment();
        Bundle mBundle = new Bundle();
        // The int is boxed and stored as a Serializable; onCreate casts it back to Integer, so
        // both sides must keep the same key and type.
        mBundle.putSerializable(TABLAYOUT_FRAGMENT, type);
        mFragment.setArguments(mBundle);
        return mFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        mAppContext = (AppContext) mActivity.getApplication();
        // Without arguments, type keeps its default of 0 and the adapter receives 0.
        if (getArguments() != null) {
            type = (Integer) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safelicense_away_expire, container, false);
        listView = (PullStickyListView) view.findViewById(android.R.id.list);
        listView.setEmptyView(mActivity.findViewById(R.id.layout_empt));
        listView.setLoadEnable(false);
        listView.setListViewPlusListener(this);
        adapter = new SafeLicenseAwayExpireAdapter(mActivity, mOrderData, type);
        setListAdapter(adapter);

        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Empty; onCreateView switches load-more off, and every row comes from loadData.
     */
    @Override
    public void onLoadMore() {

    }


    public void loadData() {
        // A new dialog is made per call and dismissed in both callbacks, so each request ends with
        // its dialog closed.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        // Clearing before the request empties the list on screen while loading; if the request
        // fails or the response is empty, the list stays empty.
        mOrderData.clear();
        adapter.notifyDataSetChanged();
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetSafeLicenseAwayExpireList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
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
                            mOrderData.clear(); //清除之前的数据
                            List<SafeLicense> list = new ArrayList<SafeLicense>();
                            list = JsonUtils.parseSafeLicense(response);
                            mOrderData.addAll(list);
                            adapter.notifyDataSetChanged();

                            //点击List行获取数据
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // Reads the row's data from the view tag rather than from
                                    // mOrderData by position, so it relies on the adapter tagging
                                    // each row with a SafeLicenseItem; taps on rows with any other
                                    // type value are ignored.
                                    SafeLicenseItem item = (SafeLicenseItem) view.getTag();
                                    if (item.type == 0) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("Item", (SafeLicenseItem) item);
                                        Intent intent = new Intent(mContext, SafeLicenseDetailMutilActivity.class);
                                        intent.putExtras(bundle);
                                        startActivity(intent);
                                    }
                                }
                            });
                        }
                    }
                });


    }
}
