/*
 * Lists the logged-in user's leave notes in one state. The state is the integer tab id passed to
 * newInstance and sent as the LeaveState parameter. onCreate reads the id, and onCreateView wires
 * up the list, adapter and listener and then calls loadData, which fetches the whole list in one
 * request with load-more turned off. The shared mOrderData list is owned here and handed to the
 * adapter, so each change to it is followed by notifyDataSetChanged. Tapping a row opens the
 * detail screen only for rows whose item type is 0.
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
import com.beltalix.pas.activity.LeaveNoteDetailActivity;
import com.beltalix.pas.adapter.LeaveNoteAlreadAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.LeaveNote;
import com.beltalix.pas.bean.LeaveNoteItem;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class LeaveNoteAlreadyFragment extends ListFragment implements PullFreshListView.ListViewPlusListener{
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    private int type;
    public AppContext mAppContext;
    private Activity mActivity;
    private Context mContext;
    private PullStickyListView listView;
    private LeaveNoteAlreadAdapter adapter;
    /**
     * Backing list shared with the adapter by reference. It is cleared and refilled in place
     * rather than replaced.
     */
    private ArrayList<LeaveNote> mOrderData = new ArrayList<>();
    public AlertDialog loginProcessDialog;
    private int mPosition = 0;
    private int page = 1;//当前页码
    private int pageNumber = 10;//每页显示条数


    public static LeaveNoteAlreadyFragment newInstance(int tabId) {
        LeaveNoteAlreadyFragment fragment = new LeaveNoteAlreadyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT, tabId);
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
            // Unboxes the Serializable Integer stored by newInstance. Without arguments, type
            // stays 0.
            type = (int) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leavenote_already, container, false);


        listView = (PullStickyListView) view.findViewById(android.R.id.list);
        // The empty view is looked up in the host activity's layout, not in the view just
        // inflated, so that layout must contain it.
        listView.setEmptyView(mActivity.findViewById(R.id.layout_empty_already));
        // Paging is off here: onLoadMore has an empty body and loadData always fetches the full
        // list.
        listView.setLoadEnable(false);
        listView.setListViewPlusListener(this);

        // The adapter receives the same type value, so it can lay out rows according to the state.
        adapter = new LeaveNoteAlreadAdapter(mActivity,mOrderData,type);
        setListAdapter(adapter);
        // Runs after the adapter is set because loadData clears the list and notifies the adapter.
        loadData();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Clears the list and notifies the adapter before sending the request, so old rows disappear
     * while the progress dialog is shown.
     */
    public void loadData(){
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        mOrderData.clear();
        adapter.notifyDataSetChanged();
        String url = mAppContext.getHttphost()+"/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetLeaveNotePersonList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("LeaveState",String.valueOf(type))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String paramString) {
                        loginProcessDialog.dismiss();
                        // An empty response body leaves the already cleared list empty.
                        if (!StringUtils.isEmpty(paramString)) {
                            // Cleared again so the result replaces, rather than adds to, any rows
                            // present when the response arrives.
                            mOrderData.clear();
                            List<LeaveNote> list = JsonUtils.parseLeaveNote(paramString);
                            mOrderData.addAll(list);
                            adapter.notifyDataSetChanged();
                            // The click listener is attached again after each non-empty response,
                            // replacing the previous one.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // The row view's tag must be a LeaveNoteItem, since this cast
                                    // fails on any other tag. Only items of type 0 open
                                    // LeaveNoteDetailActivity, which receives the item under the
                                    // key "Item".
                                    LeaveNoteItem item = (LeaveNoteItem) view.getTag();
                                    if (item.type == 0) {
                                        Bundle bundle=new Bundle();
                                        bundle.putSerializable("Item",item);
                                        Intent intent =new Intent(mContext,LeaveNoteDetailActivity.class);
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
