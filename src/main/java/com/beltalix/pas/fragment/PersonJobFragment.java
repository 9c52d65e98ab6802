/*
 * Shows the employees of a chosen unit and lets the user run a three-step resignation on one of
 * them. The view first fetches the team list into a spinner, and every selection reloads the
 * employee list for that unit. A sequence number makes sure only the newest response fills the
 * list. A row's delete button starts the resignation chain: a start check, a confirm dialog, an
 * ask request carrying the answer and, for a yes, a submit. The submit removes the row and asks
 * the leave fragment in PersonLeaveNewActivity to reload. The clicked row's position is kept in a
 * field between the click and the final removal.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.beltalix.pas.activity.MainActivity;
import com.beltalix.pas.activity.PersonLeaveNewActivity;
import com.beltalix.pas.adapter.OrgSpinnerAdapter;
import com.beltalix.pas.adapter.PersonJobAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.common.DialogHelper;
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
 * 在职人员界面，ListFragment
 *
 */

public class PersonJobFragment extends ListFragment implements PullFreshListView.ListViewPlusListener {

    /**
     * Key for the argument bundle entry holding the type passed to newInstance.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";

    private PullStickyListView listView;
    private PersonJobAdapter adapter;
    /**
     * Backs the adapter; loadData clears it before each request and the matching response appends
     * to it.
     */
    private ArrayList<Contact> mOrderData = new ArrayList<>();   //数据集合
    private Spinner mOrg;
    private List<Org> orgList = new ArrayList<>();
    private int type;   //标记
    /**
     * Row chosen for resignation: set by the delete click and removed from mOrderData after a
     * successful submit.
     */
    private int mPosition = 0;
    public AlertDialog loginProcessDialog;
    private int page = 1;
    private int pageNumber = 10;
    /**
     * Increased by each loadData call; a response is applied only if its captured value still
     * equals this field.
     */
    private int mLoadSeq = 0;   //当前人员请求序号

    private Context mContext;
    public AppContext mAppContext; // 全局Context
    private Activity mActivity;

    public static PersonJobFragment newInstance(int type) {
        PersonJobFragment fragment = new PersonJobFragment();
        Bundle bundle = new Bundle();
        // Stored as a Serializable Integer and cast back in onCreate.
        bundle.putSerializable(TABLAYOUT_FRAGMENT, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Context fields are set in onCreate, before onCreateView starts any request that uses
        // them.
        mActivity = this.getActivity();
        mContext = mActivity;
        mAppContext = (AppContext) mActivity.getApplication();

        // type stays 0 when the fragment is created without arguments.
        if (getArguments() != null) {
            type = (Integer) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_job, container, false);
        listView = (PullStickyListView) view.findViewById(android.R.id.list);
        // The empty view is looked up in the hosting activity's layout, not in this fragment's
        // inflated view.
        listView.setEmptyView(mActivity.findViewById(R.id.layout_empty_job));
        // Load-more is disabled, and onLoadMore would reload the whole list anyway.
        listView.setLoadEnable(false);
        listView.setListViewPlusListener(this);
        // The adapter is created here but attached as the list adapter only in loadData.
        adapter = new PersonJobAdapter(mActivity, mOrderData, mListener);
        mOrg = (Spinner) view.findViewById(R.id.spinner_org);
        // The employee list stays empty until the team list has loaded and the spinner has a
        // selection.
        loadOrgList();
        return view;
    }

    //获取项目的下属单位
    private void loadOrgList() {
        // Cleared before the request so a reload does not duplicate teams. The spinner is rebuilt
        // in seletOrg only when a non-empty response arrives.
        orgList.clear();

        String httpUrl = mAppContext.getHttphost() + "/Android/Action.ashx";

        OkHttpUtils
                .get()
                .addParams("Method", "GetTeamList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(httpUrl)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                    ArrayList<Org> msgs = new ArrayList<>();
                    msgs = JsonUtils.parseOrg(response);
                    orgList.addAll(msgs);
                    seletOrg();
                }

            }
        });

    }

    private void seletOrg() {
        // A fresh spinner adapter backed by orgList is set on each call.
        OrgSpinnerAdapter adapter = new OrgSpinnerAdapter(mAppContext, R.layout.simple_spinner_item, orgList);
        //设置下列表形式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mOrg.setAdapter(adapter);
        mOrg.setPrompt("请选择单位:");
        // Every selection reloads the employee list of the selected unit.
        mOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //获取当前选中的单位id 获取当前单位id下所有人员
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

    @Override
    public void onLoadMore() {
        // loadData clears the list and fetches the whole unit again; it does not append a page.
        loadData();
    }

    /**
     * <h1>离职办理</h1><br>
     */
    private void getResignStart(final String msg, final Contact con) {
        // Each resign step shows its own progress dialog in the shared field. The previous step's
        // dialog is dismissed in its callback before the next step creates another.
        loginProcessDialog = new SpotsDialog(mContext, "处理中...");
        loginProcessDialog.show();
        String httpUrl = mAppContext.getHttphost() + "/Android/Action.ashx";

        OkHttpUtils
                .get()
                .addParams("Method", "GetResignStart")
                .addParams("ProjectID", String.valueOf(MainActivity.model.getProjectid()))
                .addParams("EmpID", String.valueOf(con.getEmpid()))
                .url(httpUrl)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loginProcessDialog.dismiss();
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                loginProcessDialog.dismiss();
                JsonResult jsonResult = new JsonResult();
                jsonResult = JsonUtils.parseJsonResult(response);
                // The user is asked only when the server accepts the start check. The dialog
                // cannot be cancelled, so one of the two answers is always sent to getResignAsk.
                if (jsonResult.isSuccess()) {
                    DialogHelper.getConfirmDialog(mActivity, "是否离职", msg, "是", "否", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getResignAsk("Y", con);
                        }
                    }, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            getResignAsk("N", con);
                        }
                    }).setCancelable(false).show();
                } else {
                    UIHelper.ToastMessage(mAppContext, jsonResult.getMessage());
                }
            }
        });

    }

    /**
     * <h1>离职询问</h1><br>
     */
    private void getResignAsk(final String yesno, final Contact con) {
        loginProcessDialog = new SpotsDialog(mContext, "处理中...");
        loginProcessDialog.show();
        String httpUrl = mAppContext.getHttphost() + "/Android/Action.ashx";

        OkHttpUtils
                .get()
                .addParams("Method", "GetResignAsk")
                .addParams("ProjectID", String.valueOf(MainActivity.model.getProjectid()))
                .addParams("EmpID", String.valueOf(con.getEmpid()))
                .addParams("YesNo", yesno)
                .url(httpUrl)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loginProcessDialog.dismiss();
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                loginProcessDialog.dismiss();
                JsonResult jsonResult = new JsonResult();
                jsonResult = JsonUtils.parseJsonResult(response);
                if (jsonResult.isSuccess()) {
                    // A no answer is still reported to the server but ends the chain here; only a
                    // yes goes on to submit, compared without regard to case.
                    if (yesno.toUpperCase().equals("Y")) {
                        getResignSubmit("Y", con);
                    }
                } else {
                    UIHelper.ToastMessage(mAppContext, jsonResult.getMessage());
                }
            }
        });

    }

    /**
     * <h1>确认提交离职</h1><br>
     */
    private void getResignSubmit(final String yesno, final Contact con) {
        loginProcessDialog = new SpotsDialog(mContext, "处理中...");
        loginProcessDialog.show();
        String httpUrl = mAppContext.getHttphost() + "/Android/Action.ashx";

        OkHttpUtils
                .get()
                .addParams("Method", "GetResignSubmit")
                .addParams("ProjectID", String.valueOf(MainActivity.model.getProjectid()))
                .addParams("EmpID", String.valueOf(con.getEmpid()))
                .addParams("YesNo", yesno)
                .url(httpUrl)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loginProcessDialog.dismiss();
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                loginProcessDialog.dismiss();
                JsonResult jsonResult = new JsonResult();
                jsonResult = JsonUtils.parseJsonResult(response);
                if (jsonResult.isSuccess()) {
                    if (yesno.toUpperCase().equals("Y")) {
                        // Removes the row at mPosition, the index recorded when the delete button
                        // was clicked.
                        mOrderData.remove(mPosition);
                        adapter.notifyDataSetChanged();
                        UIHelper.ToastMessage(mAppContext, "离职办理完成");
                        //刷新上个模块的数据
                        if (PersonLeaveNewActivity.leaveFragment != null) {
                            PersonLeaveNewActivity.leaveFragment.loadData();
                        }
                    }
                } else {
                    UIHelper.ToastMessage(mAppContext, jsonResult.getMessage());
                }
            }
        });
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // Nothing is loaded until the spinner has a selected item whose text is non-empty.
        if (mOrg.getSelectedItem() == null || StringUtils.isEmpty(mOrg.getSelectedItem().toString())) {
            return;
        }

        String orgID = "";
        if (mOrg.getSelectedItem() != null)
            orgID = ((Org) mOrg.getSelectedItem()).getOrgid();

        // The list is cleared and shown empty before the request, so the previous unit's rows
        // disappear at once.
        mOrderData.clear();
        // Example: selecting unit A sends seq 1, then unit B sends seq 2. If A's response arrives
        // last, it carries 1, not 2, and is dropped. Errors are toasted whatever their seq.
        final int seq = ++mLoadSeq;

        // Setting the list adapter here attaches it on the first load; later calls set the same
        // adapter again.
        setListAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Ends any load-more indicator before the new request starts.
        listView.stopLoadMore();

        String httpUrl = mAppContext.getHttphost() + "/Android/Action.ashx";

        OkHttpUtils
                .get()
                .addParams("Method", "GetJoinRegListByOrgID")
                .addParams("OrgID", orgID)
                .url(httpUrl)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                if (seq != mLoadSeq) {
                    return;
                }
                if (!StringUtils.isEmpty(response)) {
                    List<Contact> msgs = new ArrayList<>();
                    msgs = JsonUtils.parseContact(response);
                    mOrderData.addAll(msgs);
                    adapter.notifyDataSetChanged();
                }

            }
        });

    }

    private PersonJobAdapter.MyClickListener mListener = new PersonJobAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            // Only the delete button in a row starts the resignation; other clicks reported by the
            // adapter are ignored.
            if (v.getId() == R.id.btn_item_toDelete) {
                // 记住所选行，离职完成后从列表中移除
                mPosition = position;
                // The contact at the clicked position supplies the EmpID sent by all three resign
                // requests.
                getResignStart("确定办理离职吗？", mOrderData.get(position));
            }
        }
    };
}
