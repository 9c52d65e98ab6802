/*
 * Shows one tab of licenses for a project and lets the logged-in user act on them from each row.
 * onCreate reads the state number and project id from the arguments. onCreateView wires the list
 * and adapter and starts loadOrgList. When the org list arrives, seletOrg binds the spinner, and
 * its selection triggers reLoadOrders, which replaces mOrderData and redraws MyAdapter. Each row
 * shows call, detail, delete, edit, audit, delay or suspend buttons according to the state, the
 * user's role and the days left. Screens opened for a result come back through onActivityResult,
 * which reloads the list.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.SafeLicenseApplyActivity;
import com.beltalix.pas.activity.SafeLicenseApplyEditActivity;
import com.beltalix.pas.activity.SafeLicenseApproveActivity;
import com.beltalix.pas.activity.SafeLicenseApproveEditActivity;
import com.beltalix.pas.activity.SafeLicenseDetailMutilActivity;
import com.beltalix.pas.activity.SafeLicenseSuspendEditActivity;
import com.beltalix.pas.adapter.OrgSpinnerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.bean.SafeLicense;
import com.beltalix.pas.common.CustomListView;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.common.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SafeLicenseApplyFragment extends ListFragment {
    /**
     * State number for this tab. It is sent as LicenseState, picks which action buttons each row
     * offers, and above zero also shows the period and days-left rows.
     */
    private int type;
    /**
     * Bundle key shared by newInstance and onCreate for the state argument.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    private CustomListView customListView;
    private Context mContext;
    private Activity mActivity;
    public AppContext mAppContext;
    public AlertDialog loginProcessDialog;
    /**
     * Rows on screen, read directly by MyAdapter. reLoadOrders refills this same instance and
     * getDelete removes one entry, so each change must be followed by notifyDataSetChanged.
     */
    private List<SafeLicense> mOrderData = new ArrayList<>();
    /**
     * Spinner entries: a leading entry with org id "0", followed by the server's orgs.
     */
    private List<Org> orgList = new ArrayList<>();
    private Spinner mOrg;
    private MyAdapter mAdapter;
    /**
     * Index of the row whose button was last tapped; getDelete removes the entry at this index
     * when the server reports success.
     */
    private int mPosition = 0;
    private int page = 1;
    private int pageNumber = 1000;
    /**
     * Project sent with both the org request and the license request; stays 0 when no arguments
     * were given.
     */
    public int mProjectID = 0;

    /**
     * Both values go into the arguments bundle as boxed Integers, which the framework keeps across
     * fragment recreation; onCreate unboxes them with casts.
     */
    public static SafeLicenseApplyFragment newInstance(int type, int projectid) {
        SafeLicenseApplyFragment fragment = new SafeLicenseApplyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT, type);
        bundle.putSerializable("ProjectID", projectid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        // Assumes the application object is AppContext; the host address and the logged-in uid
        // used by every request come from it.
        mAppContext = (AppContext) mActivity.getApplication();

        // Without arguments, type and mProjectID keep their default of 0.
        if (getArguments() != null) {
            // Both keys must be present, as newInstance puts them; the cast unboxes the stored
            // Integer.
            type = (int) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
            mProjectID = (int) getArguments().getSerializable("ProjectID");
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safelicense_apply, container, false);
        // The list must carry android.R.id.list so ListFragment recognises it as its list view.
        customListView = (CustomListView) view.findViewById(android.R.id.list);
        // The empty layout shows whenever the adapter has zero rows, including before the first
        // load completes.
        customListView.setEmptyView(view.findViewById(R.id.layout_empty));
        customListView.setonRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reLoadOrders();
            }
        });

        // The adapter holds no copy of the data; it reads mOrderData on each call.
        mAdapter = new MyAdapter(view.getContext());
        setListAdapter(mAdapter);
        mOrg = (Spinner) view.findViewById(R.id.spinner_org);
        // No license request is made here. Rows first load only after the org list arrives and the
        // spinner reports a selection.
        loadOrgList();
        mPosition = 0;
        return view;
    }

    /**
     * Requests GetTeamList for this project and user. On a non-empty reply it fills orgList and
     * binds the spinner. The list is cleared first, so building the view again does not duplicate
     * entries.
     */
    private void loadOrgList() {
        // 从服务器取数据
        orgList.clear();
        String u = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetTeamList")
                .addParams("ProjectID", String.valueOf(mProjectID))
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(u)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure the spinner stays without items, so reLoadOrders returns
                        // early until a later view creation loads the orgs again.
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            // The cast relies on the parser returning an ArrayList.
                            ArrayList<Org> datalist = (ArrayList<Org>) JsonUtils.parseOrg(response);

                            // The leading entry's id "0" is what reLoadOrders sends as OrgID when
                            // it is selected.
                            Org model = new Org();
                            model.setOrgid("0");
                            model.setOrgname("全部");
                            orgList.add(model);
                            orgList.addAll(datalist);
                            // Binding an adapter makes the spinner select position 0 and fire
                            // onItemSelected, and that call performs the first reLoadOrders.
                            seletOrg();
                        }
                    }
                });
    }

    /**
     * The spinner adapter is built over orgList itself, so the leading entry stays at position 0.
     */
    private void seletOrg() {
        OrgSpinnerAdapter adapter = new OrgSpinnerAdapter(mAppContext, R.layout.simple_spinner_item, orgList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mOrg.setAdapter(adapter);
        mOrg.setPrompt("请选择单位:");
        // Every selection, including the automatic first one, reloads the rows for the chosen org.
        mOrg.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                reLoadOrders();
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
     * The request codes match the row buttons: 12 for edit, 13 for audit, 14 for suspend. A result
     * code of 1 from those screens triggers a reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 12:
                if (resultCode == 1) {
                    reLoadOrders(); // 刷新
                }
                break;
            case 13:
                if (resultCode == 1) {
                    reLoadOrders(); // 刷新
                    // An audit also reloads the alreadyFragment held by
                    // SafeLicenseApproveActivity.instance, so that list picks up the change too.
                    SafeLicenseApproveActivity.instance.alreadyFragment.reLoadOrders(); // 刷新

                }
                break;
            case 14:
                if (resultCode == 1) {
                    reLoadOrders(); // 刷新
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends DeleteSafeLicense for the given id behind a progress dialog and toasts the server's
     * message either way. On success it removes the row by mPosition rather than by license id, so
     * mPosition must still point at the confirmed row.
     */
    private void getDelete(String licenseid) {
        // Each request stores a new dialog in loginProcessDialog, and the callbacks dismiss
        // whichever dialog the field holds when the response arrives.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String u = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils.get()
                .addParams("Method", "DeleteSafeLicense")
                .addParams("LicenseID", licenseid)
                .url(u)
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
                        JsonResult dataJson = new JsonResult();
                        dataJson = JsonUtils.parseJsonResult(response);
                        if (dataJson.isSuccess()) {
                            // 移除当前控件
                            mOrderData.remove(mPosition);
                            mAdapter.notifyDataSetChanged();
                            UIHelper.ToastMessage(mAppContext, dataJson.getMessage());
                        } else {
                            UIHelper.ToastMessage(mAppContext, dataJson.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends DelaySafeLicense for the given id with the logged-in user as ApplyEmpID, behind a
     * progress dialog. This list's own rows are not changed or reloaded here.
     */
    private void getDelay(String licenseid) {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String u = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils.get()
                .addParams("Method", "DelaySafeLicense")
                .addParams("LicenseID", licenseid)
                .addParams("ApplyEmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(u)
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
                        JsonResult dataJson = new JsonResult();
                        dataJson = JsonUtils.parseJsonResult(response);
                        if (dataJson.isSuccess()) {
                            // A successful delay refreshes noPassFragment on
                            // SafeLicenseApplyActivity.instance, not this list, unless that
                            // activity is gone by the time the response arrives.
                            if (SafeLicenseApplyActivity.instance != null) {
                                SafeLicenseApplyActivity.instance.noPassFragment.reLoadOrders();
                            }
                            UIHelper.ToastMessage(mAppContext, dataJson.getMessage());
                        } else {
                            UIHelper.ToastMessage(mAppContext, dataJson.getMessage());
                        }
                    }
                });
    }

    /**
     * Called by pull-to-refresh, by spinner selection and from onActivityResult. It fetches the
     * rows for this project, user, state and selected org, and replaces mOrderData with them.
     */
    public void reLoadOrders() {
        // The org list arrives asynchronously. Until seletOrg has bound it, the spinner has no
        // selected item, so a pull-to-refresh before then returns here without a request (the
        // refresh header is still closed).
        if (mOrg.getSelectedItem() == null || StringUtils.isEmpty(mOrg.getSelectedItem().toString())) {
            customListView.onRefreshComplete();
            return;
        }
        String OrgID = "";
        // The guard above ensures a selected item exists. The leading spinner entry yields "0".
        OrgID = mOrg.getSelectedItem() != null ? ((Org) mOrg.getSelectedItem()).getOrgid() : "";

        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        // A fixed window from "1" to "1000" is requested in one call, so at most the rows the
        // server returns for that range are shown.
        String StartIndex = "1";
        String EndIndex = "1000";
        String u = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetSafeLicenseList")
                .addParams("ProjectID", String.valueOf(mProjectID))
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("LicenseState", String.valueOf(type))
                .addParams("StartIndex", StartIndex)
                .addParams("EndIndex", EndIndex)
                .addParams("OrgID", OrgID)
                .url(u)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        customListView.onRefreshComplete();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        // An empty body keeps the previous rows and skips onRefreshComplete; the
                        // dialog is still dismissed.
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<SafeLicense> datalist = (ArrayList<SafeLicense>) JsonUtils.parseSafeLicense(response);
                            // Clearing and refilling keeps the same list instance the adapter
                            // reads from.
                            mOrderData.clear();
                            mOrderData.addAll(datalist);
                            mAdapter.notifyDataSetChanged();
                            customListView.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * Counts rows from mOrderData. getView inflates a fresh row on each call and wires click
     * handlers that capture the row's position.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mOrderData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            // The item id is simply the row position.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder and row are created anew for each call, so every view starts from its
            // layout defaults.
            final ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_safelicense_apply, null);
            holder.reportPhoto = (ImageView) convertView.findViewById(R.id.iv_item_reportPhoto);
            holder.reportName = (TextView) convertView.findViewById(R.id.tv_item_reportName);
            holder.state = (TextView) convertView.findViewById(R.id.tv_item_state);
            holder.licensecode = (TextView) convertView.findViewById(R.id.tv_item_licenseCode);
            holder.reportTime = (TextView) convertView.findViewById(R.id.tv_item_reportTime);
            holder.orgName = (TextView) convertView.findViewById(R.id.tv_item_orgName);
            holder.company = (TextView) convertView.findViewById(R.id.tv_item_company);
            holder.leader = (TextView) convertView.findViewById(R.id.tv_item_leader);
            holder.jobrange = (TextView) convertView.findViewById(R.id.tv_item_jobrange);
            holder.jobcontent = (TextView) convertView.findViewById(R.id.tv_item_jobcontent);
            holder.rllimit = (RelativeLayout) convertView.findViewById(R.id.rl_item_limit);
            holder.limit = (TextView) convertView.findViewById(R.id.tv_item_limit);
            holder.rlnumber = (RelativeLayout) convertView.findViewById(R.id.rl_item_number);
            holder.number = (TextView) convertView.findViewById(R.id.tv_item_number);

            holder.toCall = (LinearLayout) convertView.findViewById(R.id.btn_item_toCall);
            holder.lineCall = (ImageView) convertView.findViewById(R.id.iv_item_toCall);
            holder.toDetail = (LinearLayout) convertView.findViewById(R.id.btn_item_toDetail);
            holder.lineDetail = (ImageView) convertView.findViewById(R.id.iv_item_toDetail);
            holder.toDelete = (LinearLayout) convertView.findViewById(R.id.btn_item_toDelete);
            holder.lineDelete = (ImageView) convertView.findViewById(R.id.iv_item_toDelete);
            holder.toEdit = (LinearLayout) convertView.findViewById(R.id.btn_item_toEdit);
            holder.lineEdit = (ImageView) convertView.findViewById(R.id.iv_item_toEdit);
            holder.auditText = (TextView) convertView.findViewById(R.id.tv_item_toAudit_text);
            holder.toAudit = (LinearLayout) convertView.findViewById(R.id.btn_item_toAudit);
            holder.lineAudit = (ImageView) convertView.findViewById(R.id.iv_item_toAudit);

            holder.toDelay = (LinearLayout) convertView.findViewById(R.id.btn_item_toDelay);
            holder.lineDelay = (ImageView) convertView.findViewById(R.id.iv_item_toDelay);

            holder.toSuspend = (LinearLayout) convertView.findViewById(R.id.btn_item_toSuspend);
            holder.lineSuspend = (ImageView) convertView.findViewById(R.id.iv_item_toSuspend);

            convertView.setTag(holder);

            // 填入数据
            if (mOrderData.get(position).getPhotourl().length() > 1) {
                String path = mAppContext.getHttphost() + mOrderData.get(position).getPhotourl().substring(1);
                Glide.with(mContext)
                        .load(path)
                        .placeholder(R.drawable.widget_default_face)    //默认图
                        .error(R.drawable.widget_default_face)
                        .transform(new GlideCircleTransform(mContext))
                        .into(holder.reportPhoto);
            }
            holder.reportName.setText(mOrderData.get(position).getName().toString());
            // An auditresult of 0 builds a waiting message from auditname and the stage
            // auditordernum "1", "2" or "3"; other stages leave the layout text. Any other result
            // shows the server's auditresultname.
            if (mOrderData.get(position).getAuditresult() == 0) {
                if (mOrderData.get(position).getAuditordernum().equals("1")) {
                    holder.state.setText("等待" + mOrderData.get(position).getAuditname() + "初审");
                } else if (mOrderData.get(position).getAuditordernum().equals("2")) {
                    holder.state.setText("等待" + mOrderData.get(position).getAuditname() + "审核");
                } else if (mOrderData.get(position).getAuditordernum().equals("3")) {
                    holder.state.setText("等待" + mOrderData.get(position).getAuditname() + "签发");
                }
            } else {
                holder.state.setText(mOrderData.get(position).getAuditresultname().toString());
            }

            holder.licensecode.setText(mOrderData.get(position).getLicensecode().toString());
            // 剩余天数（含当天）
            int leavedays = 0;
            try {
                String todayDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date()); //yyyy-MM-dd
                leavedays = Utils.daysBetween(todayDate, mOrderData.get(position).getEnddate().toString()) + 1;
            } catch (Exception e) {

            }

            // States above zero show the validity period and a days-left cell; state 0 hides both
            // rows.
            if (type > 0) {
                holder.rllimit.setVisibility(View.VISIBLE);
                holder.limit.setText(mOrderData.get(position).getStartdate().toString() + " 至 " + mOrderData.get(position).getEnddate().toString());
                holder.rlnumber.setVisibility(View.VISIBLE);
                // A suspended license shows its suspended text instead of any days count.
                if (mOrderData.get(position).isIssuspend()) {
                    holder.number.setText("已中止");
                } else {
                    if(leavedays>0){
                        holder.number.setText(String.valueOf(leavedays) + "天");
                    }else{
                        holder.number.setText("已过期");
                    }

                }
            } else {
                holder.rllimit.setVisibility(View.GONE);
                holder.rlnumber.setVisibility(View.GONE);
            }
            String reportTime = StringUtils.friendly_date(mOrderData.get(position).getApplydate().toString());
            holder.reportTime.setText(reportTime);
            holder.orgName.setText(mOrderData.get(position).getOrgname().toString());
            holder.company.setText(mOrderData.get(position).getCompany().toString());
            holder.leader.setText(mOrderData.get(position).getLeader().toString());
            holder.jobrange.setText(mOrderData.get(position).getJobrange().toString());
            holder.jobcontent.setText(mOrderData.get(position).getJobcontent().toString());

            // Every action button and its divider image starts hidden; the switch below reveals
            // only those that fit this row and user.
            holder.toDelete.setVisibility(View.GONE);
            holder.lineDelete.setVisibility(View.GONE);
            holder.toEdit.setVisibility(View.GONE);
            holder.lineEdit.setVisibility(View.GONE);
            holder.toAudit.setVisibility(View.GONE);
            holder.lineAudit.setVisibility(View.GONE);
            holder.toDelay.setVisibility(View.GONE);
            holder.lineDelay.setVisibility(View.GONE);
            holder.toSuspend.setVisibility(View.GONE);
            holder.lineSuspend.setVisibility(View.GONE);

            // The user id is compared as a string with applyempid and auditempid, and is looked up
            // in the auditors value through Utils.getContains.
            String empid = String.valueOf(mAppContext.getLoginUid());
            switch (type) {
                // State 0: the applicant sees delete and edit only when auditresult is below zero.
                case 0:
                    if (empid.equals(String.valueOf(mOrderData.get(position)
                            .getApplyempid()))) { // 申请人
                        if (mOrderData.get(position).getAuditresult() < 0) {
                            holder.toDelete.setVisibility(View.VISIBLE);
                            holder.lineDelete.setVisibility(View.VISIBLE);
                            holder.toEdit.setVisibility(View.VISIBLE);
                            holder.lineEdit.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // State 1: the applicant sees delay when 5 or fewer days remain, zero and negative
                // included, and the license is not suspended. An auditor sees suspend while days
                // left are above zero. The two checks are independent, so an applicant who is also
                // an auditor with 3 days left sees both buttons.
                case 1:
                    if (empid.equals(String.valueOf(mOrderData.get(position)
                            .getApplyempid()))&&leavedays<=5) { // 申请人
                        if(!mOrderData.get(position).isIssuspend())
                        {
                            holder.toDelay.setVisibility(View.VISIBLE);
                            holder.lineDelay.setVisibility(View.VISIBLE);
                        }

                    }
                    if (Utils.getContains(mOrderData.get(position).getAuditors(),empid)&&leavedays>0) { // 审核人
                        if(!mOrderData.get(position).isIssuspend()){
                            holder.toSuspend.setVisibility(View.VISIBLE);
                            holder.lineSuspend.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 2:
                    // State 2: only the user named in auditempid gets the audit button. Its label
                    // follows stage 1, 2 or 3, with a fourth label for any other stage.
                    if (mOrderData.get(position)
                            .getAuditempid().toString()
                            .equals(empid)) {// 审核人
                        holder.toAudit.setVisibility(View.VISIBLE);
                        holder.lineAudit.setVisibility(View.VISIBLE);
                        holder.auditText.setText(mOrderData.get(position).getAuditordernum().equals("1") ? "初审"
                                : mOrderData.get(position).getAuditordernum()
                                .equals("2") ? "审核"
                                : mOrderData.get(position).getAuditordernum()
                                .equals("3") ? "签发" : "审批");
                    }
                    break;
                // State 3 applies the same suspend rule as state 1 but never offers delay.
                case 3:
                    if (Utils.getContains(mOrderData.get(position).getAuditors(),empid)&&leavedays>0) { // 审核人
                        if(!mOrderData.get(position).isIssuspend()){
                            holder.toSuspend.setVisibility(View.VISIBLE);
                            holder.lineSuspend.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }

            // Handlers read mOrderData at tap time using the position captured when the row was
            // built. An empty phone number shows a toast instead of dialling.
            holder.toCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number = mOrderData.get(position).getPhonenumber().toString();
                    if (number.length() > 0) {
                        UIHelper.CallPhone(mContext, number);
                    } else {
                        UIHelper.ToastMessage(mAppContext, "无电话号码");
                    }
                }
            });
            holder.toDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The whole SafeLicense travels as the Serializable extra "Item". The detail
                    // screen is not started for a result, so returning from it does not reload.
                    bundle.putSerializable("Item", mOrderData.get(position));
                    Intent it = new Intent(mContext,
                            SafeLicenseDetailMutilActivity.class);
                    it.putExtras(bundle);
                    startActivity(it);
                }
            });
            holder.toDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mPosition is recorded before the dialog, because getDelete later removes the
                    // row at that index.
                    mPosition = position;

                    DialogHelper
                            .getConfirmDialog(
                                    mActivity,
                                    "删除",
                                    "确定删除申请单吗?",
                                    "确定",
                                    "取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // The license id is read again from mOrderData when
                                            // the dialog's confirm button is pressed.
                                            getDelete(String.valueOf(mOrderData
                                                    .get(position)
                                                    .getLicenseid()));
                                        }
                                    }).show();
                }
            });

            holder.toEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPosition = position;
                    SafeLicense currentItem = mOrderData.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Item", currentItem);
                    Intent it = new Intent(mContext,
                            SafeLicenseApplyEditActivity.class);
                    it.putExtras(bundle);
                    // Request code 12 lets onActivityResult reload after the edit screen returns
                    // 1.
                    startActivityForResult(it, 12);
                }
            });

            holder.toAudit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPosition = position;
                    SafeLicense currentItem = mOrderData.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Item", currentItem);
                    Intent it = new Intent(mContext,
                            SafeLicenseApproveEditActivity.class);
                    it.putExtras(bundle);
                    // Request code 13 lets onActivityResult reload this list and the approval
                    // screen's list.
                    startActivityForResult(it, 13);
                }
            });

            holder.toDelay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPosition = position;
                    mPosition = position;
                    DialogHelper
                            .getConfirmDialog(
                                    mActivity,
                                    "安全许可证-延期",
                                    "确定需要延期吗",
                                    "是",
                                    "否",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Confirming calls getDelay, which refreshes the
                                            // applicant screen's noPassFragment rather than this
                                            // list.
                                            getDelay(String.valueOf(mOrderData
                                                    .get(position)
                                                    .getLicenseid()));
                                        }
                                    }).show();
                }
            });

            holder.toSuspend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPosition = position;
                    SafeLicense currentItem = mOrderData.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Item", currentItem);
                    Intent it = new Intent(mContext,
                            SafeLicenseSuspendEditActivity.class);
                    it.putExtras(bundle);
                    // Request code 14 lets onActivityResult reload after the suspend screen
                    // returns 1.
                    startActivityForResult(it, 14);
                }
            });
            return convertView;
        }

    }

    /**
     * Plain holder of one row's views, filled field by field in getView and attached to the row as
     * its tag.
     */
    public final class ViewHolder {
        public ImageView reportPhoto, lineCall, lineDetail, lineDelete, lineEdit, lineAudit, lineDelay, lineSuspend;
        public TextView reportName, state, licensecode, reportTime, orgName, company, leader, jobrange, jobcontent,
                limit,number,auditText;
        public LinearLayout toCall, toDetail, toDelete, toEdit, toAudit,toDelay,toSuspend;
        public RelativeLayout rllimit,rlnumber;
    }

}
