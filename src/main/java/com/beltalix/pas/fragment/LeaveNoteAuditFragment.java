/*
 * Lists leave notes for the logged-in user in pages of ten and lets the user call the applicant,
 * delete a note, open it for approval or view its details. The integer tab id from newInstance
 * picks the list: 1 requests the user's own notes, and any other id requests notes awaiting this
 * user's approval. loadData(true) resets to the first page, while loadData(false), called from the
 * list's load-more callback, appends the next page; page and mOrderData are shared across these
 * calls. Row buttons report through mListener, and approvals come back through onActivityResult,
 * which removes the approved row.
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
import com.beltalix.pas.activity.LeaveNoteAuditActivity;
import com.beltalix.pas.activity.LeaveNoteDetailActivity;
import com.beltalix.pas.adapter.LeaveNoteAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.LeaveNote;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LeaveNoteAuditFragment extends ListFragment implements PullFreshListView.ListViewPlusListener{
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    private int type;
    public AppContext mAppContext;
    private Activity mActivity;
    private Context mContext;
    private PullStickyListView listView;
    private LeaveNoteAdapter adapter;
    /**
     * Backing list shared with the adapter. Rows are appended one page at a time and removed after
     * a delete or an approval.
     */
    private ArrayList<LeaveNote> mOrderData = new ArrayList<>();
    public AlertDialog loginProcessDialog;
    /**
     * Index of the row sent for approval, kept until onActivityResult removes it. It must still
     * point at that row when the result arrives.
     */
    private int mPosition = 0;
    /**
     * Next page to request, counted from 1. It advances only after a page returns rows.
     */
    private int page = 1;//当前页码
    /**
     * Rows per page, and also the threshold below which a returned page counts as the last one.
     */
    private int pageNumber = 10;//每页显示条数

    /**
     * 获取片段实例
     */
    public static LeaveNoteAuditFragment newInstance(int tabId) {
        LeaveNoteAuditFragment fragment = new LeaveNoteAuditFragment();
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
            type = (int) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leavenote_audit, container, false);

        // The empty view comes from the host activity's layout, not from this fragment's view.
        listView = (PullStickyListView) view.findViewById(android.R.id.list);
        listView.setEmptyView(mActivity.findViewById(R.id.layout_empty_audit));
        listView.setLoadEnable(true);
        listView.setListViewPlusListener(this);

        // The adapter is attached to the list only inside loadData(true), which runs next.
        adapter = new LeaveNoteAdapter(mActivity,mOrderData,mListener,type);
        loadData(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called by the list when the user reaches its end while loading is enabled.
     */
    @Override
    public void onLoadMore() {
        loadData(false);
    }

    /**
     * Created when the fragment is constructed, so it already exists when onCreateView hands it to
     * the adapter.
     */
    private LeaveNoteAdapter.MyClickListener mListener = new LeaveNoteAdapter.MyClickListener() {
        @Override
        public void myOnClick(final int position, View v) {
            // Dispatches on the clicked button's id. The position is the row's index in
            // mOrderData.
            if(v.getId()==R.id.btn_item_toCall) {
                String number = mOrderData.get(position).getApplyphonenumber().toString();
                if (number.length() > 0) {
                    UIHelper.CallPhone(mContext, number);
                } else {
                    UIHelper.ToastMessage(mAppContext, "无电话号码");
                }
            }else if(v.getId()==R.id.btn_item_toDelete){
                // Deletion waits for the user to confirm in the dialog, then sends the row's leave
                // id to the server.
                DialogHelper.getConfirmDialog(mActivity,"询问","确定删除请假单吗?","确定","取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getDelete(position,mOrderData.get(position).getLeaveid().toString());
                    }
                }).show();
            }else if(v.getId()==R.id.btn_item_toAudit){
                // Remembered so that onActivityResult knows which row to drop once the approval
                // screen returns.
                mPosition = position;
                Bundle bundle=new Bundle();
                bundle.putSerializable("Item",(Serializable)mOrderData.get(position));
                Intent intent =new Intent(mContext,LeaveNoteAuditActivity.class);
                intent.putExtras(bundle);
                // Request code 11 ties the approval screen's result to the matching branch in
                // onActivityResult.
                startActivityForResult(intent, 11);
            }else if(v.getId()==R.id.btn_item_toDetail){
                Bundle bundle=new Bundle();
                bundle.putSerializable("Item",(Serializable)mOrderData.get(position));
                Intent intent =new Intent(mContext,LeaveNoteDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(requestCode){
            case 11:
                // Result code 1 means the approval went through. Any other result code keeps the
                // row.
                if(resultCode == 1){
                    mOrderData.remove(mPosition);
                    adapter.notifyDataSetChanged();
                    UIHelper.ToastMessage(mAppContext,"已审批");
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Deletes the note on the server and, on success, removes the row at the index captured when
     * the button was pressed.
     */
    private void getDelete(final  int position,String leaveid) {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost()+"/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "DeleteLeaveNote")
                .addParams("LeaveID", leaveid)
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
                        JsonResult json=new JsonResult();
                        json=JsonUtils.parseJsonResult(paramString);
                        if(json.isSuccess()){
                            mOrderData.remove(position);
                            adapter.notifyDataSetChanged();
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }else{
                            // On failure the list stays as it is and only the server's message is
                            // shown.
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }

    /**
     * Loads one page. With isInit true it first resets to page 1 and empties the list; otherwise
     * it appends the page after the rows already shown.
     */
    public void loadData(boolean isInit){
        // TypeName is "my" for tab 1 and "audit" for every other tab id.
        String LeaveState = "audit";
        if(type == 1) {
            LeaveState = "my";
        }
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        // Ends any load-more indicator before the new request starts.
        listView.stopLoadMore();
        if (isInit) {
            page = 1;
            mOrderData.clear();
            // The adapter is attached here, so the list has no adapter until the first
            // loadData(true).
            setListAdapter(adapter);
            adapter.notifyDataSetChanged();
        }

        // Inclusive row range for the current page, counted from 1. With pageNumber 10, page 3
        // gives StartIndex 21 and EndIndex 30.
        String StartIndex=String.valueOf((page-1)*pageNumber+1);
        String EndIndex=String.valueOf((page-1)*pageNumber+pageNumber);

        String url = mAppContext.getHttphost()+"/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetLeaveNoteList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("TypeName",LeaveState)
                .addParams("StartIndex",StartIndex)
                .addParams("EndIndex",EndIndex)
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
                        // An empty response body changes nothing, including whether load-more
                        // stays enabled.
                        if (!StringUtils.isEmpty(paramString)) {
                            List<LeaveNote> list = JsonUtils.parseLeaveNote(paramString);
                            // An empty page leaves page unchanged, so a later load-more asks for
                            // the same range again.
                            if (list.size() > 0) {
                                for (LeaveNote model : list) {
                                    mOrderData.add(model);
                                }
                                adapter.notifyDataSetChanged();
                                page++;
                            }
                            // A page shorter than pageNumber is taken as the last one and turns
                            // load-more off, while a full page keeps it on. For example, 7
                            // returned rows turn it off and 10 keep it on.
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
