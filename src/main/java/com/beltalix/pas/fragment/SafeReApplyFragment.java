/*
 * Shows a pull-to-refresh list of SafeReApply records fetched from the server's SafeAction.ashx
 * endpoint, filtered by the module type given to newInstance and by the logged-in user's id.
 * reLoadOrders fills mOrderData, and the inner MyAdapter builds every row straight from that list.
 * Each row's buttons depend on the record's state and the current user. Delete sends a server
 * request. Reject and accept open activities for a result, and onActivityResult then edits the
 * row. The click handlers record the row index in mPosition, and the later callbacks change the
 * row at that index, so mPosition must be set before any request or activity starts.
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
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.SafeFormDetailMutilActivity;
import com.beltalix.pas.activity.SafeReApplyRejectActivity;
import com.beltalix.pas.activity.SafeReFormActivity;
import com.beltalix.pas.activity.SafeReFormEditActivity;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.SafeReApply;
import com.beltalix.pas.common.CustomListView;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Create instances through newInstance so the module type is kept in the arguments bundle; the
 * no-argument constructor is the one the framework uses when it recreates the fragment, and the
 * type then comes back from those arguments.
 */
public class SafeReApplyFragment extends ListFragment {
    /**
     * Bundle key under which newInstance stores the module type and onCreate reads it back.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";

    private Activity mActivity;
    private Context mContext;
    public AppContext mAppContext;
    /**
     * A new progress dialog is assigned by each request method and dismissed in both its success
     * and error callbacks.
     */
    public AlertDialog loginProcessDialog;

    /**
     * Backing rows for the adapter. reLoadOrders replaces them all, while deletion and
     * onActivityResult change single entries in place.
     */
    private List<SafeReApply> mOrderData;
    private CustomListView customListView;
    private MyAdapter adapter;

    /**
     * Sent to the server as ModuleType; stays 0 when the fragment has no arguments.
     */
    private int type;
    /**
     * Index of the row whose delete, reject or accept button was last pressed, read later by
     * getDelete's callback and by onActivityResult to find the row to change.
     */
    private int mPosition = 0;

    private int page = 1;
    private int pageNumber = 1000;

    /*
  用于与fragment绑定数据
   */
    public static SafeReApplyFragment newInstance(int type) {
        // The type is boxed to an Integer and stored as Serializable, which is why onCreate casts
        // it back to Integer before unboxing.
        SafeReApplyFragment fragment = new SafeReApplyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    public SafeReApplyFragment() {
        // Created here so the adapter reports a count of 0 before the first load finishes.
        mOrderData = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
        mContext = mActivity;
        // The application object must be AppContext; it supplies the server host and the login
        // user id for every request.
        mAppContext = (AppContext) mActivity.getApplication();

        if (getArguments() != null) {
            this.type = (Integer) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safereapply, container, false);
        // ListFragment needs the list view to carry android.R.id.list; the empty layout is shown
        // while mOrderData has no rows.
        customListView=(CustomListView)view.findViewById(android.R.id.list);
        customListView.setEmptyView(view.findViewById(R.id.layout_empty));
        // Pulling down reloads the whole list; both reLoadOrders callbacks call onRefreshComplete,
        // so the header is closed on failure too.
        customListView.setonRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reLoadOrders();
            }
        });

        // The adapter must exist before reLoadOrders runs, because its callbacks call
        // notifyDataSetChanged on it.
        adapter = new MyAdapter(getActivity());
        setListAdapter(adapter);

        // Each new view starts a fresh load with no remembered row.
        mPosition = 0;
        reLoadOrders();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 11 comes from the reject screen and 12 from SafeReFormEditActivity. Only
        // resultCode 1 changes the list; any other result leaves the row as it was.
        switch (requestCode)
        {
            case 11:
                if (resultCode == 1) {
                    // A rejected row is kept but moved to state -1, so on redraw its reject and
                    // accept buttons disappear and delete shows only if the current user is the
                    // applicant.
                    mOrderData.get(mPosition).setApplystate(-1);
                    mOrderData.get(mPosition).setApplystatename("已驳回");
                    adapter.notifyDataSetChanged();
                    UIHelper.ToastMessage(mAppContext, "已驳回");
                }
                break;
            case 12:
                if (resultCode == 1) {
                    // An accepted row leaves this list, and the fragment held in
                    // SafeReFormActivity.finishFragment is told to reload so the record can show
                    // up there.
                    mOrderData.remove(mPosition);
                    adapter.notifyDataSetChanged();
                    UIHelper.ToastMessage(mAppContext, "已受理");
                    SafeReFormActivity.finishFragment.loadData(true);
                }
                break;
        }
        // Passed on to the base class after the list has been updated.
        super.onActivityResult(requestCode,resultCode,data);
    }

    /*
  删除复查申请单
   */
    private void getDelete(String id) {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();

        // Sends a GET to the same endpoint as the list load, with Method DeleteSafeReApply and the
        // record's ApplyID.
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "DeleteSafeReApply")
                .addParams("ApplyID", id)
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
                        JsonResult json = new JsonResult();

                        // The server's message is shown whether or not it succeeded; only on
                        // success is the row at mPosition removed, which is the row whose delete
                        // button set it.
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            mOrderData.remove(mPosition);
                            adapter.notifyDataSetChanged();
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }

    /*
    加载复查申请单
     */
    public void reLoadOrders() {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();

        // One request asks for the fixed index range 1 to 1000, so the list is loaded in a single
        // call with no further pages.
        String StartIndex = "1";
        String EndIndex = "1000";

        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        // Parameters are the method name, the login user id as EmpID, the index range, and the
        // fragment's type as ModuleType.
        OkHttpUtils.get().addParams("Method", "GetSafeReApplyList").addParams("EmpID", String.valueOf(mAppContext.getLoginUid())).addParams("StartIndex", StartIndex).addParams("EndIndex", EndIndex).addParams("ModuleType", String.valueOf(type)).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loginProcessDialog.dismiss();
                customListView.onRefreshComplete();
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                loginProcessDialog.dismiss();
                // On an empty response the current rows stay as they are; the pull-to-refresh
                // header is completed either way, as in onError.
                if (!StringUtils.isEmpty(response)) {
                    // The parsed records replace the old rows completely, so no duplicates build
                    // up between refreshes.
                    ArrayList<SafeReApply> datalist = JsonUtils.parseSafeReApply(response);
                    mOrderData.clear();
                    mOrderData.addAll(datalist);
                    adapter.notifyDataSetChanged();
                }
                customListView.onRefreshComplete();
            }
        });
    }

    /**
     * 功能：对ListView绑定适配器
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Read live from mOrderData, so any change to the list shows after
            // notifyDataSetChanged.
            return mOrderData.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            // The row position doubles as its id.
            return arg0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row view and holder are built on every call, whatever convertView was passed
            // in.
            ViewHolder holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_safereapply, null);
            holder.reportPhoto = (ImageView) convertView.findViewById(R.id.iv_item_reportPhoto);
            holder.reportName = (TextView) convertView.findViewById(R.id.tv_item_reportName);
            holder.state = (TextView) convertView.findViewById(R.id.tv_item_state);
            holder.formcode = (TextView) convertView.findViewById(R.id.tv_item_formCode);
            holder.inspectLayout=(RelativeLayout)convertView.findViewById(R.id.inspect_layout);
            holder.inspectName=(TextView) convertView.findViewById(R.id.tv_item_inspectName);
            holder.reportTime = (TextView) convertView.findViewById(R.id.tv_item_reportTime);
            holder.areaName = (TextView) convertView.findViewById(R.id.tv_item_areaName);
            holder.respName = (TextView) convertView.findViewById(R.id.tv_item_respName);
            holder.formdescribe = (TextView) convertView.findViewById(R.id.tv_item_formdescribe);
            holder.address = (TextView) convertView.findViewById(R.id.tv_item_address);
            holder.remark = (TextView) convertView.findViewById(R.id.tv_item_remark);
            holder.reapplycode = (TextView) convertView.findViewById(R.id.tv_item_reApplyCode);
            holder.describe = (TextView) convertView.findViewById(R.id.tv_item_describe);
            holder.applyTime = (TextView) convertView.findViewById(R.id.tv_item_applyTime);

            holder.toCall = (LinearLayout) convertView.findViewById(R.id.btn_item_toCall);
            holder.lineCall = (ImageView) convertView.findViewById(R.id.iv_item_toCall);
            holder.toDetail = (LinearLayout) convertView.findViewById(R.id.btn_item_toDetail);
            holder.lineDetail = (ImageView) convertView.findViewById(R.id.iv_item_toDetail);
            holder.toDelete = (LinearLayout) convertView.findViewById(R.id.btn_item_toDelete);
            holder.lineDelete = (ImageView) convertView.findViewById(R.id.iv_item_toDelete);
            holder.toReject = (LinearLayout) convertView.findViewById(R.id.btn_item_toReject);
            holder.lineReject = (ImageView) convertView.findViewById(R.id.iv_item_toReject);
            holder.toReset = (LinearLayout) convertView.findViewById(R.id.btn_item_toReset);
            holder.lineReset = (ImageView) convertView.findViewById(R.id.iv_item_toReset);

            convertView.setTag(holder);

            // Only photo paths longer than one character are loaded. The first character is
            // dropped before the host is prepended, so a path "Xphoto.jpg" becomes host +
            // "photo.jpg". Glide shows the default face while loading and on error, and crops the
            // image to a circle.
            if(mOrderData.get(position).getApplyphotourl().length()>1){
                String url=mAppContext.getHttphost()+mOrderData.get(position).getApplyphotourl().substring(1);
                Glide.with(mContext)
                        .load(url)
                        .placeholder(R.drawable.widget_default_face)
                        .error(R.drawable.widget_default_face)
                        .transform(new GlideCircleTransform(mContext))
                        .into(holder.reportPhoto);
            }

            holder.reportName.setText(mOrderData.get(position).getApplyname().toString());
            holder.state.setText(mOrderData.get(position).getApplystatename().toString());
            holder.formcode.setText(mOrderData.get(position).getFormcode().toString());

            // The inspection line is made visible only for a positive inspect id; otherwise it
            // keeps the visibility set in the layout.
            if(mOrderData.get(position).getInspectid()>0){
                holder.inspectLayout.setVisibility(View.VISIBLE);
                holder.inspectName.setText(mOrderData.get(position).getInspectname());
            }
            // Both dates are turned into friendly text by StringUtils.friendly_date from their
            // string form.
            String reportTime = StringUtils.friendly_date(mOrderData.get(position).getReportdate().toString());
            holder.reportTime.setText(reportTime);
            holder.areaName.setText(mOrderData.get(position).getAreaorgname().toString());
            holder.respName.setText(mOrderData.get(position).getRespname().toString());
            holder.formdescribe.setText(mOrderData.get(position).getFormdescribe().toString());
            holder.address.setText(mOrderData.get(position).getAddress().toString());
            holder.remark.setText(mOrderData.get(position).getFormremark().toString());
            holder.reapplycode.setText(mOrderData.get(position).getApplycode().toString());
            String applyTime = StringUtils.friendly_date(mOrderData.get(position).getApplydate().toString());
            holder.applyTime.setText(applyTime);
            holder.describe.setText(mOrderData.get(position).getDescribe().toString());

            // All optional buttons and their divider images are hidden first and then shown by
            // state. For example, with state -1, applyempid "42" and login uid 42, delete appears;
            // with login uid 7 it does not. With state 0 and isapproved 1, reject and accept
            // appear. Call and detail stay visible in every state.
            holder.toDelete.setVisibility(View.GONE);
            holder.lineDelete.setVisibility(View.GONE);
            holder.toReject.setVisibility(View.GONE);
            holder.lineReject.setVisibility(View.GONE);
            holder.toReset.setVisibility(View.GONE);
            holder.lineReset.setVisibility(View.GONE);
            // Delete only for the applicant's own state -1 items; reject/accept for approvable state 0 items
            String empid=String.valueOf(mAppContext.getLoginUid());
            // The login uid is compared as text with the applicant id's string form, so both must
            // have the same formatting to match.
            if (mOrderData.get(position).getApplystate() == -1){
                if(empid.equals(mOrderData.get(position).getApplyempid().toString())){
                    holder.toDelete.setVisibility(View.VISIBLE);
                    holder.lineDelete.setVisibility(View.VISIBLE);
                }
            }
            else if (mOrderData.get(position).getApplystate() == 0) {
                if(mOrderData.get(position).getIsapproved()>0){
                    holder.toReject.setVisibility(View.VISIBLE);
                    holder.lineReject.setVisibility(View.VISIBLE);
                    holder.toReset.setVisibility(View.VISIBLE);
                    holder.lineReset.setVisibility(View.VISIBLE);
                }
            }

            if (mOrderData.get(position).getApplystate() == 0) {

            }

            // An empty phone number shows a toast instead of starting the call.
            holder.toCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number=mOrderData.get(position).getPhonenumber().toString();
                    if(number.length()>0){
                        UIHelper.CallPhone(mContext,number);
                    }else{
                        UIHelper.ToastMessage(mAppContext,"无电话号码");
                    }
                }
            });

            // Opens the detail screen with the form, apply and reform ids as extras; it is started
            // without a result, so the list is not changed on return.
            holder.toDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("formid", mOrderData.get(position).getFormid());
                    bundle.putSerializable("applyid", mOrderData.get(position).getApplyid());
                    bundle.putSerializable("reformid", mOrderData.get(position).getReformid());

                    Intent intent = new Intent(mContext, SafeFormDetailMutilActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            holder.toDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mPosition has to be set before the confirm dialog, because getDelete's
                    // callback removes whichever row mPosition names; the dialog itself takes the
                    // id from the captured position.
                    mPosition = position;
                    DialogHelper.getConfirmDialog(mActivity, "删除", "确定删除复查申请单吗?", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getDelete(String.valueOf(mOrderData.get(position).getApplyid()));
                        }
                    }).show();
                }
            });

            holder.toReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The reject screen gets only the apply id as a string; its outcome arrives in
                    // onActivityResult under code 11.
                    mPosition = position;
                    Bundle bundle = new Bundle();
                    bundle.putString("ApplyID",String.valueOf(mOrderData.get(position).getApplyid()));
                    Intent intent = new Intent(mContext, SafeReApplyRejectActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 11);
                }
            });

            holder.toReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole record is passed to the edit screen as a Serializable "item"; its
                    // outcome arrives under code 12.
                    mPosition = position;
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item",mOrderData.get(position));
                    Intent intent = new Intent(mContext, SafeReFormEditActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 12);
                }
            });

            return convertView;
        }
    }

    /**
     * Holds one reference per view in item_safereapply. Each line* image sits beside its action
     * button and is always shown or hidden together with it.
     */
    public final class ViewHolder {
        public ImageView reportPhoto;
        public TextView reportName;
        public TextView state;
        public TextView formcode;
        public RelativeLayout inspectLayout;
        public TextView inspectName;
        public TextView reportTime;
        public TextView areaName;
        public TextView respName;
        public TextView formdescribe;
        public TextView address;
        public TextView remark;
        public TextView reapplycode;
        public TextView describe;
        public TextView applyTime;

        public LinearLayout toCall;
        public ImageView lineCall;
        public LinearLayout toDetail;
        public ImageView lineDetail;
        public LinearLayout toDelete;
        public ImageView lineDelete;
        public LinearLayout toReject;
        public ImageView lineReject;
        public LinearLayout toReset;
        public ImageView lineReset;
    }
}
