/*
 * Lists the seal applications that wait in the approval flow for the signed-in employee, fetched
 * in full in one request (GetOfficeSealApplyProcessList). reLoadOrders replaces mOrderData with
 * the server list. It runs when the view is created, on pull-to-refresh, and after the audit
 * screen returns result 1 for request code 11. The inner MyAdapter reads mOrderData directly and
 * builds each row. On a row pending with this user it shows the call and audit actions, and it
 * wires the call, audit and detail buttons to the same handlers.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.SealApplyAuditActivity;
import com.beltalix.pas.activity.SealApplyDetailActivity;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.SealApply;
import com.beltalix.pas.common.CustomListView;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class SealProcessFragment extends ListFragment {

    /**
     * Bundle key shared by newInstance and onCreate for the tab type.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";

    private Activity mActivity;
    private Context mContext;
    public AppContext mAppContext;
    /**
     * Holds the dialog of the latest reload; each request's callbacks dismiss their own dialog
     * instead, through the local captured in reLoadOrders.
     */
    public AlertDialog loginProcessDialog;
    private int type;

    /**
     * Single source for MyAdapter; reLoadOrders swaps its whole contents.
     */
    private ArrayList<SealApply> mOrderData = new ArrayList<SealApply>();
    private int mPosition = 0;
    private CustomListView customListView;
    private MyAdapter adapter;

    public static SealProcessFragment newInstance(int type) {
        SealProcessFragment fragment = new SealProcessFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT, type);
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
            // Unboxes the Integer stored by newInstance; without arguments type stays 0.
            type = (int) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_seal_process, container, false);

        customListView  = (CustomListView ) view.findViewById(android.R.id.list);
        // The empty view comes from this fragment's own layout and shows while mOrderData has no
        // rows.
        customListView.setEmptyView(view.findViewById(R.id.layout_process_empty));
        // Pull-to-refresh triggers a full reload; onRefreshComplete in both callbacks closes the
        // refresh header.
        customListView.setonRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reLoadOrders();
            }
        });
        adapter=new MyAdapter(view.getContext());
        // The adapter is attached before the first load, so the list shows empty and then fills
        // when the response arrives.
        setListAdapter(adapter);
        mPosition = 0;
        reLoadOrders();
        return view;
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 11 is the one the audit button uses; only result 1 triggers a reload.
            case 11:
                if (resultCode == 1) {
                    reLoadOrders();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Replaces the whole list with the server's current list. On a network error or an empty body
     * the old list stays. onRefreshComplete is called whenever the request finishes.
     */
    public void reLoadOrders() {
        // Captured in a final local so that each callback dismisses the dialog its own request
        // opened, even if a later reload has replaced loginProcessDialog.
        final AlertDialog processDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog = processDialog;
        loginProcessDialog.show();
        String url = mAppContext.getHttphost()+"/Android/OfficeAction.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetOfficeSealApplyProcessList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        processDialog.dismiss();
                        customListView.onRefreshComplete();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String json) {
                        processDialog.dismiss();
                        customListView.onRefreshComplete();
                        // An empty body leaves the current rows; otherwise the parsed list
                        // replaces them entirely.
                        if (!StringUtils.isEmpty(json)) {
                            List<SealApply> datalist = JsonUtils.parseSealApply(json);
                            // Clear and addAll keep the same list object that MyAdapter reads.
                            mOrderData.clear();
                            mOrderData.addAll(datalist);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Inner class so it can read mOrderData, mAppContext and startActivityForResult of the
     * enclosing fragment.
     */
    public class MyAdapter extends BaseAdapter {


        private LayoutInflater mInflater;


        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // The row count follows mOrderData, so notifyDataSetChanged after a reload is enough
            // to redraw.
            return mOrderData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            // The position serves as the id; rows have no separate stable id.
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new holder and a new row view are made on every call, so the convertView passed in
            // is not reused.
            final ViewHolder holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_sealapply, null);
            holder.applyPhoto = (ImageView) convertView.findViewById(R.id.iv_item_applyPhoto);
            holder.applyName = (TextView) convertView.findViewById(R.id.tv_item_applyName);
            holder.applyTime = (TextView) convertView.findViewById(R.id.tv_item_applyTime);
            holder.sealName = (TextView) convertView.findViewById(R.id.tv_item_sealname);
            holder.useDate  = (TextView) convertView.findViewById(R.id.tv_item_usedate);
            holder.fileName  = (TextView) convertView.findViewById(R.id.tv_item_filename);
            holder.number = (TextView) convertView.findViewById(R.id.tv_item_number);
            holder.remark = (TextView) convertView.findViewById(R.id.tv_item_remark);
            holder.auditResult = (TextView) convertView.findViewById(R.id.tv_item_auditResult);

            holder.toCall = (LinearLayout) convertView.findViewById(R.id.btn_item_toCall);
            holder.lineCall = (ImageView) convertView.findViewById(R.id.iv_item_toCall);

            holder.toDetail = (LinearLayout) convertView.findViewById(R.id.btn_item_toDetail);
            holder.lineDetail = (ImageView) convertView.findViewById(R.id.iv_item_toDetail);
            holder.toDelete = (LinearLayout) convertView.findViewById(R.id.btn_item_toDelete);
            holder.lineDelete = (ImageView) convertView.findViewById(R.id.iv_item_toDelete);
            holder.toAudit = (LinearLayout) convertView.findViewById(R.id.btn_item_toAudit);
            holder.lineAudit = (ImageView) convertView.findViewById(R.id.iv_item_toAudit);

            convertView.setTag(holder);
            // The photo path is loaded only when it is longer than one character; its first
            // character is dropped before it is appended to the host. A shorter path leaves the
            // image from the layout.
            if(mOrderData.get(position).getApplyphotourl().length()>1){
                String url= mAppContext.getHttphost()+mOrderData.get(position).getApplyphotourl().substring(1);
                Glide.with(mContext).load(url)
                        .placeholder(R.drawable.widget_default_face)
                        .error(R.drawable.widget_default_face)
                        .transform(new GlideCircleTransform(mContext))
                        .into(holder.applyPhoto);
            }
            holder.applyName.setText(mOrderData.get(position).getApplyname().toString());
            holder.auditResult.setText(mOrderData.get(position).getAuditresultname().toString());
            // The audit result must be numeric text; for 0 the label reads as waiting for the
            // named auditor, and other values keep auditresultname.
            if(Integer.parseInt(mOrderData.get(position).getAuditresult())==0){
                holder.auditResult.setText("等待"+mOrderData.get(position).getAuditname()+"审批");
            }
            String applydate = StringUtils.friendly_date(mOrderData.get(position).getApplydate().toString());
            holder.applyTime.setText(applydate);
            holder.sealName.setText(mOrderData.get(position).getSealname().toString());
            holder.useDate.setText(mOrderData.get(position).getUsedate().toString());
            holder.fileName.setText(mOrderData.get(position).getFilename().toString());
            holder.number.setText(mOrderData.get(position).getNumber().toString());
            holder.remark.setText(mOrderData.get(position).getRemark().toString());

            // Delete and audit start hidden on every row; detail and call keep their layout
            // visibility unless the check below changes them.
            holder.toDelete.setVisibility(View.GONE);
            holder.lineDelete.setVisibility(View.GONE);
            holder.toAudit.setVisibility(View.GONE);
            holder.lineAudit.setVisibility(View.GONE);

            String empid = String.valueOf(mAppContext.getLoginUid());
            // Call and audit are shown only when the row is unaudited ("0") and the assigned
            // auditor id equals the signed-in user id, compared as strings.
            if (mOrderData.get(position).getAuditresult().toString().equals("0")&&mOrderData.get(position).getAuditempid().toString().equals(empid)) {

                holder.toCall.setVisibility(View.VISIBLE);
                holder.lineCall.setVisibility(View.VISIBLE);
                holder.toAudit.setVisibility(View.VISIBLE);
                holder.lineAudit.setVisibility(View.VISIBLE);
            }

            // Each listener captures the final position of this row, so a click acts on the item
            // the row was built for.
            holder.toCall.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    final String extra = mOrderData.get(position).getApplyphonenumber().toString();
                    // An empty phone string shows a toast instead of dialling.
                    if (extra.length() > 0) {
                        UIHelper.CallPhone(mContext, extra);
                    } else {
                        UIHelper.ToastMessage(mAppContext, "无电话号码");
                    }

                }
            });

            holder.toAudit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Item", mOrderData.get(position));
                    Intent intent = new Intent(mContext, SealApplyAuditActivity.class);
                    intent.putExtras(bundle);
                    // Started from the fragment, so the result returns to onActivityResult with
                    // request code 11.
                    startActivityForResult(intent, 11);
                }
            });
            holder.toDetail.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Item", mOrderData.get(position));
                    Intent intent = new Intent(mContext, SealApplyDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return convertView;
        }

    }
    /**
     * 放置在ViewHolder中控件
     */
    public final class ViewHolder {
        /**
         * Views of one row, filled by getView and stored on the row as its tag.
         */
        public ImageView applyPhoto;
        public TextView applyName;
        public TextView applyTime;
        public TextView sealName;
        public TextView useDate;
        public TextView fileName;
        public TextView number;
        public TextView remark;
        public TextView auditResult;

        public LinearLayout toCall;
        public ImageView lineCall;

        public LinearLayout toDetail;
        public ImageView lineDetail;
        public LinearLayout toDelete;
        public ImageView lineDelete;
        public LinearLayout toAudit;
        public ImageView lineAudit;

    }

}
