/*
 * Lists the records returned for one organisation chosen in a spinner. When the view is created it
 * requests the logged-in employee's team list and fills the spinner. Each spinner selection or
 * load-more callback then calls loadData, which clears the shared row list and requests that
 * organisation's rows. The adapter reads mOrderData directly, so rows are changed in place and
 * followed by notifyDataSetChanged. A sequence counter lets only the reply to the latest request
 * fill the list. Tapping an item's detail button opens PersonLeaveBookActivity with that row's
 * URL, or shows a toast when the URL is empty.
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
import android.widget.Spinner;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.PersonLeaveBookActivity;
import com.beltalix.pas.adapter.OrgSpinnerAdapter;
import com.beltalix.pas.adapter.PersonLeaveAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class PersonLeaveFragment extends ListFragment implements PullFreshListView.ListViewPlusListener{

    /**
     * Bundle key under which newInstance stores the int type and onCreate reads it back.
     */
    public static String TABLAYOUT_FRAGMENT="tab_fragment";

    private PersonLeaveAdapter adapter;

    /**
     * Backing list shared with the adapter; loadData only clears and refills it, never replaces
     * it, because the adapter was built around this instance.
     */
    private ArrayList<Contact> mOrderData = new ArrayList<Contact>(); // 列表数据


    public AppContext mAppContext;
    public AlertDialog loginProcessDialog;
    private Activity mActivity;
    private Context mContext;

    private Spinner mOrg;
    private PullStickyListView listView;
    private int type;
    private List<Org> orgList = new ArrayList<Org>();
    private int mPosition=0;
    private int page = 1;
    private int pageNumber = 10;
    /**
     * Incremented by each loadData call that gets past its guard; a reply whose captured value
     * differs from the current one is dropped.
     */
    private int mLoadSeq = 0;
    /**
     * The int type is boxed to Integer and stored as a Serializable; onCreate unboxes it with an
     * int cast, and without arguments type stays 0.
     */
    public static PersonLeaveFragment newInstance(int type) {
        PersonLeaveFragment fragment = new PersonLeaveFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT,type);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        // The application object must be an AppContext, or this cast throws ClassCastException.
        mAppContext = (AppContext) mActivity.getApplication();
        if(getArguments()!=null){
            type= (int) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_leave, container, false);
        listView = (PullStickyListView) view.findViewById(android.R.id.list);
        // The empty view is looked up in the activity's view hierarchy, not in the layout inflated
        // above.
        listView.setEmptyView(mActivity.findViewById(R.id.layout_empty_leave));
        listView.setLoadEnable(false);
        listView.setListViewPlusListener(this);
        // The adapter is built over mOrderData but is attached only when loadData calls
        // setListAdapter; mListener is already non-null because field initialisers run at
        // construction.
        adapter = new PersonLeaveAdapter(mActivity,mOrderData,mListener);
        mOrg = (Spinner) view.findViewById(R.id.spinner_org);
        // Both filling the spinner and the first data load follow from this request's reply.
        loadOrgList();
        return view;
    }

    private void loadOrgList(){
        // Cleared before the request is sent; the reply only appends to it.
        orgList.clear();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetTeamList")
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
                        // An empty reply leaves the spinner without an adapter, so no selection
                        // and no loadData follow.
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<Org> list = JsonUtils.parseOrg(response);
                            orgList.addAll(list);
                            seletOrg();
                        }
                    }
                });
    }
    /**
     * Builds a new spinner adapter over orgList and installs the selection listener; a Spinner
     * reports its initial selection once laid out, which triggers the first loadData without user
     * action.
     */
    private void seletOrg(){
        // 1. 将数据填充到 Spinner
        OrgSpinnerAdapter adapter = new OrgSpinnerAdapter(mAppContext,
                R.layout.simple_spinner_item, orgList);

        // 下拉列表风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 设置Adapter到Spinner上
        mOrg.setAdapter(adapter);
        mOrg.setPrompt("请选择单位:");

        mOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            // Every selection reloads the list from scratch through loadData.
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                loadData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }
    /**
     * Receives item-button clicks from the adapter together with the row position; only
     * btn_item_toDetail is handled.
     */
    private PersonLeaveAdapter.MyClickListener mListener = new PersonLeaveAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            switch (v.getId()) {
                case R.id.btn_item_toDetail: {
                    // The position is saved in mPosition and also used to index mOrderData, so it
                    // must match the adapter's current rows.
                    mPosition=position;
                    // A non-empty URL opens PersonLeaveBookActivity with it under the extra "url";
                    // an empty one shows a toast saying the confirmation letter was not submitted.
                    if(mOrderData.get(position).getResignurl().length()>0){
                        Intent intent= new Intent(mContext, PersonLeaveBookActivity.class);
                        intent.putExtra("url",mOrderData.get(position).getResignurl());
                        startActivity(intent);
                    }else{
                        UIHelper.ToastMessage(mAppContext,"未提交离职确认书。");
                    }

                    break;
                }
                default:
                    break;
            }
        }
    };
    @Override
    public void onLoadMore() {
        // Load-more reuses loadData, which clears the list and requests the whole list again
        // rather than appending a page.
        loadData();
    }
    public void loadData() {
        String orgID = "";
        // No request is sent when nothing is selected or the selected item's toString is empty,
        // and the list keeps its current rows.
        if (mOrg.getSelectedItem() == null || StringUtils.isEmpty(mOrg.getSelectedItem().toString()))
            return;
        if (mOrg.getSelectedItem() != null) {
            Org org = (Org) mOrg.getSelectedItem();
            orgID = org.getOrgid();
        }
        // Example: choosing A and then B gives seqs 1 and 2; if A's reply arrives last, 1 != 2 and
        // it is discarded.
        final int seq = ++mLoadSeq;
        // Rows are cleared and the adapter is (re)attached before the request, so the previous
        // organisation's rows disappear at once.
        mOrderData.clear();
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();
        listView.stopLoadMore();

        String url = mAppContext.getHttphost() + "/Android/Action.ashx";

        OkHttpUtils
                .get()
                .addParams("Method", "GetPersonLeaveList")
                .addParams("OrgID", orgID)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Errors are not checked against seq, so a failed older request still
                        // shows this toast.
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (seq != mLoadSeq) {
                            return;
                        }
                        if (!StringUtils.isEmpty(response)) {
                            List<Contact> list = JsonUtils.parseContact(response);
                            mOrderData.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
