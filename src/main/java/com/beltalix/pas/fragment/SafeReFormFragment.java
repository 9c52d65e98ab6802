/*
 * A list fragment that pages through a server's records for the logged-in employee and one module
 * type, showing them through an adapter whose rows have call and detail buttons. newInstance
 * stores the type in the arguments and onCreate reads it back; onCreateView builds the list and
 * loads the first page, and each load-more from the list calls loadData for the next page.
 * loadData shows a progress dialog, turns loading off, requests a 1-based row range and lets the
 * callback append rows, advance the page and decide whether more can load. The row list is shared
 * by the adapter and the click listener, which index it by position.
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
import com.beltalix.pas.adapter.SafeReFormAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.SafeReForm;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

public class SafeReFormFragment extends ListFragment implements PullFreshListView.ListViewPlusListener {
    /**
     * Argument key for the module type; newInstance writes it and onCreate reads it back with the
     * same key.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";

    /**
     * Replaced on every loadData call; each callback dismisses whichever dialog the field holds
     * when it runs.
     */
    public AlertDialog loginProcessDialog;

    private PullStickyListView listView;
    public AppContext mAppContext;
    private Activity mActivity;
    private Context mContext;

    private int type;
    private SafeReFormAdapter adapter;
    /**
     * Created once and handed to the adapter, then only cleared and appended in place, so the
     * adapter keeps showing this same list.
     */
    private ArrayList<SafeReForm> mOrderData;
    private int mPosition =0;

    /**
     * Next page to request, 1-based; reset to 1 on an initial load and advanced only after a
     * non-empty response.
     */
    private int page = 1;
    /**
     * Rows per page; a response shorter than this is treated as the last page.
     */
    private int pageNumber = 10;

    public SafeReFormFragment(){
        mOrderData=new ArrayList<SafeReForm>();
    }

    /**
     * The type is stored boxed as an Integer, which onCreate casts back.
     */
    public static SafeReFormFragment newInstance(int type) {
        SafeReFormFragment fragment = new SafeReFormFragment();
        Bundle args = new Bundle();
        args.putSerializable(TABLAYOUT_FRAGMENT, type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext =mActivity;
        mAppContext = (AppContext) mActivity.getApplication();

        // Without arguments the type stays 0 and is sent as ModuleType 0.
        if (getArguments() != null) {
            type = (Integer) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }
    }
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_safereform, container, false);
        listView = (PullStickyListView) view.findViewById(android.R.id.list);
        // The empty view is looked up in the activity's layout, not in the view inflated here.
        listView.setEmptyView(mActivity.findViewById(R.id.layout_empty_reform));
        listView.setLoadEnable(true);
        listView.setListViewPlusListener(this);
        adapter =  new SafeReFormAdapter(mActivity, mOrderData, mListener);
        loadData(true);
        return view;
    }


    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void onLoadMore() {
        loadData(false);
    }

    public void loadData(final boolean isInit) {
        loginProcessDialog = new SpotsDialog(mContext,"处理中···");
        loginProcessDialog.show();
        // Blocks further load-more requests while this one runs; the callbacks turn loading
        // back on. stopLoadMore clears the footer's running state, or the footer would never
        // start another page.
        listView.setLoadEnable(false);
        listView.stopLoadMore();
        if(isInit)
        {
            // A reload starts over from the first page with no rows, so old rows are not shown
            // twice.
            page = 1;
            mOrderData.clear();
            setListAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // 1-based inclusive row range of the requested page
        String StartIndex = String.valueOf((page-1)*pageNumber+1);
        // For page 3 with 10 rows per page this gives StartIndex 21 and EndIndex 30.
        String EndIndex = String.valueOf((page-1)*pageNumber+pageNumber);

        String url= mAppContext.getHttphost()+"/Android/SafeAction.ashx";
        OkHttpUtils.get().addParams("Method","GetSafeReFormList").addParams("EmpID",
                String.valueOf(mAppContext.getLoginUid())).addParams("StartIndex",
                StartIndex).addParams("EndIndex",EndIndex).addParams("ModuleType",String.valueOf(type))
                .url(url).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                loginProcessDialog.dismiss();
                // The page counter is unchanged on failure, so the next load asks for the same
                // range again.
                listView.setLoadEnable(true);
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                loginProcessDialog.dismiss();
                // On an empty response the dialog closes but loading stays off, so no further page
                // is requested.
                if(!StringUtils.isEmpty(response))
                {
                    ArrayList<SafeReForm> list = JsonUtils.parseSafeReForm(response);

                    if(list.size() >0)
                    {
                        for (SafeReForm model : list)
                        {
                            mOrderData.add(model);
                        }
                        adapter.notifyDataSetChanged();
                        page++;
                    }
                    // For example, 7 rows against a page size of 10 stops loading; exactly 10
                    // keeps it on, and a following empty page then turns it off.
                    if(list.size() < pageNumber)
                    {
                        listView.setLoadEnable(false);
                    }
                    else
                    {
                        listView.setLoadEnable(true);
                    }
                }
            }
        });
    }

    private SafeReFormAdapter.MyClickListener mListener= new SafeReFormAdapter.MyClickListener() {
        // Position indexes mOrderData, the same list the adapter displays.
        @Override
        public void myOnClick(int position, View v) {

            if (v.getId() == R.id.btn_item_toCall) {
                String number = mOrderData.get(position).getPhonenumber().toString();
                // A phone number of length zero shows a toast instead of placing a call.
                if(number.length()>0) {
                    //申请人拨打电话
                    UIHelper.CallPhone(mContext, number);
                }else
                {
                    UIHelper.ToastMessage(mAppContext,"无电话号码");
                }
            }
            else if (v.getId() == R.id.btn_item_toDetail) {
                // The detail screen receives the row's form, apply and reform ids under the keys
                // formid, applyid and reformid.
                Bundle bundle = new Bundle();
                bundle.putSerializable("formid", mOrderData.get(position).getFormid());
                bundle.putSerializable("applyid",  mOrderData.get(position).getApplyid());
                bundle.putSerializable("reformid",mOrderData.get(position).getReformid());
                Intent intent = new Intent(mContext, SafeFormDetailMutilActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };
}
