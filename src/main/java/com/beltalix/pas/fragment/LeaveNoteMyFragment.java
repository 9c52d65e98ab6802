/*
 * Shows a paged list of leave notes fetched from the server, either the user's own notes or the
 * notes awaiting their audit, depending on the type passed to newInstance. onCreateView builds the
 * adapter over the shared mOrderData list and starts the first load. Pulling for more calls
 * loadData(false), which appends the next page. The item buttons dial, delete, open an audit or
 * open a detail screen. A successful delete or audit reloads from page 1. Each request shows its
 * own progress dialog through loginProcessDialog and dismisses it in its callback.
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

public class LeaveNoteMyFragment extends ListFragment implements PullFreshListView.ListViewPlusListener {
    /**
     * Bundle key for the list type; newInstance writes it and onCreate reads it back.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    private Activity mActivity;
    private Context mContext;
    private LeaveNoteAdapter adapter;
    /**
     * The adapter is built over this same list instance, so changing it and then calling
     * notifyDataSetChanged refreshes the rows.
     */
    private ArrayList<LeaveNote> mOrderData = new ArrayList<LeaveNote>();
    private PullStickyListView listView;
    public AppContext mAppContext;
    /**
     * A value of 1 requests the "my" list; any other value, including the default 0 when no
     * arguments exist, requests "audit".
     */
    private int type;
    /**
     * The 1-based number of the next page to fetch; it advances only after a response that
     * contains rows.
     */
    private int page = 1;
    private int pageNumber = 10;
    public AlertDialog loginProcessDialog;

    //使用newInstance来创建Fragment，保证每次创建的都是一个全新的Fragment。
    public static LeaveNoteMyFragment newInstance(int type) {
        LeaveNoteMyFragment fragment = new LeaveNoteMyFragment();
        Bundle bundle = new Bundle();
        // The int is boxed to an Integer here, and onCreate casts it back.
        bundle.putSerializable(TABLAYOUT_FRAGMENT, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mActivity = getActivity();
        mContext = mActivity;
        this.mAppContext = (AppContext) mActivity.getApplication(); //获得应用程序实例
        if (getArguments() != null) {
            type = (Integer) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_leavenote_my, container, false);
        listView = (PullStickyListView) view.findViewById(android.R.id.list);
        // The empty view is looked up in the host activity's layout, not in the view just
        // inflated, so the activity must already contain it.
        listView.setEmptyView(mActivity.findViewById(R.id.layout_empty_my));
        listView.setLoadEnable(true);
        listView.setListViewPlusListener(this);
        // mListener is a field initializer, so it is already set when the fragment is constructed,
        // before this line runs.
        adapter = new LeaveNoteAdapter(mActivity, mOrderData, mListener, type);
        // Every view creation reloads from page 1, which clears any rows kept from before.
        loadData(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onLoadMore() {
        // Passing false keeps the current rows and fetches the page stored in page.
        loadData(false);
    }

    //Item中按钮事件
    private LeaveNoteAdapter.MyClickListener mListener = new LeaveNoteAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            if (v.getId() == R.id.btn_item_toCall) {
                // An empty number shows a toast instead of dialing.
                String number = mOrderData.get(position).getApplyphonenumber().toString();
                if (number.length() > 0) {
                    //拨打电话
                    UIHelper.CallPhone(mContext, number);
                } else {
                    UIHelper.ToastMessage(mAppContext, "无电话号码");
                }
            } else if (v.getId() == R.id.btn_item_toDelete) {
                DialogHelper.getConfirmDialog(mActivity, "询问", "确定删除请假单吗?", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // position is captured from the click that opened the dialog; the
                                // note is deleted by its leave id only after confirmation.
                                getDelete(mOrderData.get(position).getLeaveid().toString());
                            }
                        }).show();
            } else if (v.getId() == R.id.btn_item_toAudit) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("Item", (Serializable) mOrderData.get(position));
                Intent intent = new Intent(mContext, LeaveNoteAuditActivity.class);
                intent.putExtras(bundle);
                // Request code 11 is matched in onActivityResult, where result code 1 means the
                // audit was done.
                startActivityForResult(intent, 11);
            } else if (v.getId() == R.id.btn_item_toDetail) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("Item", (Serializable) mOrderData.get(position));
                Intent intent = new Intent(mContext, LeaveNoteDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 11:
                if (resultCode == 1) {
                    // Paging restarts at page 1, so the list shows the server's rows after the
                    // audit and later pages stay aligned with them.
                    loadData(true);
                    UIHelper.ToastMessage(mAppContext, "已审批");
                }
                break;
            default:
                break;
        }
        // super is called for every request code, including ones not handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    //删除请假单
    private void getDelete(final String leaveid) {
        //弹出框
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";//Action 服务器地址
        // Both the success and failure branches toast the server's message; only success reloads
        // the list.
        OkHttpUtils.get().addParams("Method", "DeleteLeaveNote")
                .addParams("LeaveID", leaveid)
                .url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                //隐藏框
                loginProcessDialog.dismiss();
                //提示信息
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                //隐藏框
                loginProcessDialog.dismiss();
                JsonResult json = new JsonResult();
                json = JsonUtils.parseJsonResult(response);
                if (json.isSuccess()) {
                    // Paging restarts at page 1 so later pages stay aligned with the server rows.
                    loadData(true);
                    UIHelper.ToastMessage(mAppContext, json.getMessage());
                } else {
                    UIHelper.ToastMessage(mAppContext, json.getMessage());
                }
            }
        });
    }

    //读取数据
    public void loadData(boolean isInit) {
        String typeName = "";
        // Maps the numeric type to the TypeName parameter the server expects.
        if (type == 1) typeName = "my";
        else typeName = "audit";
        //弹出框
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        // Resets the load-more footer before the request starts, so the footer does not stay stuck
        // loading.
        listView.stopLoadMore();
        if (isInit) {
            page = 1;
            mOrderData.clear();
            // On a reset the same adapter is attached again after the list is cleared, so the view
            // shows no rows until the response arrives.
            setListAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
        // The requested range is inclusive and 1-based: with pageNumber 10, page 1 asks for 1 to
        // 10 and page 3 for 21 to 30.
        String StartIndex = String.valueOf((page - 1) * pageNumber + 1);
        String EndIndex = String.valueOf((page - 1) * pageNumber + pageNumber);
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";//Action 服务器地址
        // The employee id comes from the logged-in user held by AppContext.
        OkHttpUtils.get().addParams("Method", "GetLeaveNoteList").addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("TypeName", typeName)
                .addParams("StartIndex", StartIndex)
                .addParams("EndIndex", EndIndex)
                .url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                //隐藏框
                loginProcessDialog.dismiss();
                //提示信息
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                //隐藏框
                loginProcessDialog.dismiss();
                // An empty response changes nothing: no rows are added, page stays the same and
                // the load-more state is left as it is.
                if (!StringUtils.isEmpty(response)) {
                    List<LeaveNote> list = JsonUtils.parseLeaveNote(response);
                    if (list.size() > 0) {
                        for (LeaveNote model : list) {
                            mOrderData.add(model);
                        }
                        adapter.notifyDataSetChanged();
                        // Advancing only here means an error or an empty page leaves page
                        // unchanged, so the next load asks for the same range again.
                        page++;
                    }
                    // A short page marks the end and turns off load-more. A page of exactly 10
                    // keeps load-more on, so the next fetch may come back empty, and only then is
                    // loading turned off.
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
