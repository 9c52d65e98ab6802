/*
 * Shows a pull-to-refresh list of safety forms for one project and module type, fetched from the
 * server, with per-row buttons to call, view details, delete, or reapply for review. newInstance
 * packs the type and project ID into arguments, onCreate reads them back, and onCreateView builds
 * the adapter and starts the first load through reLoadOrders. reLoadOrders and getDelete both call
 * the same SafeAction.ashx endpoint, change mOrderData (the list the adapter reads), and then
 * notify the adapter. mPosition is shared state: a row's delete or reset click stores its index
 * there, so the delete callback and onActivityResult (request code 12) know which entry to change.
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
import com.beltalix.pas.activity.SafeReApplyEditActivity;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.SafeForm;
import com.beltalix.pas.common.CustomListView;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.common.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class SafeFormReadyFragment extends ListFragment {
    /**
     * Argument key for the module type, which is later sent to the server as ModuleType.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";

    private Activity mActivity;
    private Context mContext;
    public AppContext mAppContext;
    public AlertDialog loginProcessDialog;

    private CustomListView customListView;
    private MyAdapter adapter;

    /**
     * Backing list for MyAdapter; a non-empty load response replaces it wholesale, while delete
     * and review results edit single entries in place.
     */
    private List<SafeForm> mOrderData = new ArrayList<SafeForm>();
    /**
     * The delete success callback and onActivityResult both index mOrderData with this value, so
     * it must still point at the clicked row when they run.
     */
    private int mPosition = 0;//删除或重置的索引

    private int page = 1;
    private int pageNumber = 1000;

    /**
     * Sent as ProjectID in the list request; it stays 0 when the fragment has no arguments.
     */
    public int mProjectID = 0;
    /**
     * Sent as ModuleType in the list request; it defaults to 0 without arguments.
     */
    private int type;

    /**
     * Both values are stored as autoboxed Integers through putSerializable, which is what the
     * (Integer) casts in onCreate expect.
     */
    public static SafeFormReadyFragment newInstance(int Type,int ProjectID) {
        SafeFormReadyFragment fragment = new SafeFormReadyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT, Type);
        bundle.putSerializable("ProjectID", ProjectID);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity doubles as the Context for dialogs, Glide and intents, and its Application
        // is cast to AppContext to get the host URL and the login user ID.
        mActivity = getActivity();
        mContext = mActivity;
        mAppContext = (AppContext) mActivity.getApplication();
        // The casts assume Integer values as written by newInstance; any other serialized type
        // would throw ClassCastException here.
        if (getArguments() != null) {
            type = (Integer) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
            mProjectID=(Integer) getArguments().getSerializable("ProjectID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_safeformready, container, false);
        //ListView
        customListView = (CustomListView) mView.findViewById(android.R.id.list);
        //设置EmptyView
        customListView.setEmptyView(mView.findViewById(R.id.layout_empty));
        //刷新监听
        customListView.setonRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the whole list, and both request callbacks call onRefreshComplete
                // to end the refresh.
                reLoadOrders();
            }
        });
        adapter = new MyAdapter(mView.getContext());
        setListAdapter(adapter);
        // A freshly built view has no pending delete or reset row, so the index restarts at the
        // first entry.
        mPosition = 0;
        //初始化数据
        reLoadOrders();
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 12 is handled; it comes from the reset button's
        // startActivityForResult.
        switch (requestCode) {
            case 12:
                // A resultCode of 1 means the reapply succeeded; data must then carry an applyid
                // extra that parses as an int, otherwise Integer.parseInt throws.
                if (resultCode == 1) {
                    //申请复查成功
                    String applyid = data.getStringExtra("applyid");
                    // The row is patched instead of reloaded: applyid > 0 with applystate 0 makes
                    // getView show the stored state name and hide both delete (needs applyid 0)
                    // and reset (needs applyid 0 or state -1).
                    mOrderData.get(mPosition).setApplyid(Integer.parseInt(applyid));
                    mOrderData.get(mPosition).setApplystate(0);
                    mOrderData.get(mPosition).setApplystatename("已申请复查");
                    adapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends DeleteSafeForm for one FormID and, on success, removes the row at mPosition locally
     * without refetching the list.
     */
    private void getDelete(String id) {
        // Each request creates a new progress dialog stored in loginProcessDialog, and both
        // callbacks dismiss it.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();

        String urlString = mAppContext.getHttphost()+"/Android/SafeAction.ashx";

        OkHttpUtils.get()
                .addParams("Method", "DeleteSafeForm")
                .addParams("FormID", id)
                .url(urlString)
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
                        // The empty JsonResult is replaced right away by the parsed one; its
                        // message is toasted whether the delete succeeded or not.
                        json=JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()){
                            //删除成功
                            mOrderData.remove(mPosition);
                            adapter.notifyDataSetChanged();
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }else{
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }

    //获取数据刷新ListView
    public void reLoadOrders() {
        // Fetches the forms for this project, the logged-in user and the module type, then swaps
        // them into mOrderData and refreshes the list.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();

        // The query is fixed to FormState 0 and rows 1 through 1000 in one request, so the list is
        // not paged.
        String FormState="0",StartIndex="1",EndIndex="1000";
        String urlString = mAppContext.getHttphost()+"/Android/SafeAction.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetSafeFormList")
                .addParams("ProjectID", String.valueOf(mProjectID))
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))//当前登录人的EmpID
                .addParams("FormState", FormState)
                .addParams("StartIndex", StartIndex)
                .addParams("EndIndex", EndIndex)
                .addParams("ModuleType",String.valueOf(type))
                .url(urlString)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Failure also ends the pull-to-refresh state, and mOrderData keeps its
                        // previous rows.
                        loginProcessDialog.dismiss();
                        customListView.onRefreshComplete();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        // An empty response leaves mOrderData unchanged and does not call
                        // onRefreshComplete.
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<SafeForm> datalist = new ArrayList<SafeForm>();
                            datalist = JsonUtils.parseSafeForm(response);
                            // The list is cleared before adding, so repeated refreshes replace
                            // rows instead of appending duplicates.
                            mOrderData.clear();
                            mOrderData.addAll(datalist);
                            adapter.notifyDataSetChanged();
                            customListView.onRefreshComplete();
                        }
                    }
                });
    }


    /**
     * Holds the widgets of one row; getView fills a new holder on each call and attaches it as the
     * row's tag.
     */
    public final class ViewHolder {
        public ImageView reportPhoto;
        public TextView reportName;
        public TextView state;
        public TextView formcode;

        public RelativeLayout rejectReasonLayout;
        public TextView rejectReason;

        public RelativeLayout inspectLayout;
        public TextView inspectName;

        public TextView reportTime;
        public TextView weather;
        public TextView areaName;
        public TextView respName;
        public TextView describe;
        public TextView address;
        public TextView remark;

        public LinearLayout toCall;
        public LinearLayout toDetail;
        public LinearLayout toDelete;
        public LinearLayout toReset;

        public ImageView lineCall;
        public ImageView lineDetail;
        public ImageView lineDelete;
        public ImageView lineReset;
    }

    /**
     * Renders mOrderData directly: getCount is its size, and getView reads each entry by position.
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return mOrderData.size();
        }

        /**
         * Rows read mOrderData by position, so getItem is not used for lookups and returns null
         * here.
         */
        public Object getItem(int arg0) {
            return null;
        }

        /**
         * The list position doubles as the row ID.
         */
        public long getItemId(int arg0) {
            return arg0;
        }

        /**
         * Each call inflates a new item layout and ignores convertView, so visibility changes made
         * for one row cannot carry over to another. The reject-reason and inspector layouts are
         * only switched to VISIBLE here and are never hidden.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();

            convertView = mInflater.inflate(R.layout.item_safeformready, null);
            holder.reportPhoto = (ImageView) convertView.findViewById(R.id.iv_item_reportPhoto);
            holder.reportName = (TextView) convertView.findViewById(R.id.tv_item_reportName);
            holder.state = (TextView) convertView.findViewById(R.id.tv_item_state);
            holder.formcode = (TextView) convertView.findViewById(R.id.tv_item_formCode);

            holder.rejectReasonLayout=(RelativeLayout)convertView.findViewById(R.id.rejectreason_layout);
            holder.rejectReason=(TextView)convertView.findViewById(R.id.tv_item_rejectReason);

            holder.inspectLayout=(RelativeLayout)convertView.findViewById(R.id.inspect_layout);
            holder.inspectName=(TextView)convertView.findViewById(R.id.tv_item_inspectName);

            holder.reportTime = (TextView) convertView.findViewById(R.id.tv_item_reportTime);
            holder.weather = (TextView) convertView.findViewById(R.id.tv_item_weather);
            holder.areaName = (TextView) convertView.findViewById(R.id.tv_item_areaName);
            holder.respName = (TextView) convertView.findViewById(R.id.tv_item_respName);
            holder.describe = (TextView) convertView.findViewById(R.id.tv_item_describe);
            holder.address = (TextView) convertView.findViewById(R.id.tv_item_address);
            holder.remark = (TextView) convertView.findViewById(R.id.tv_item_remark);

            holder.toCall = (LinearLayout) convertView.findViewById(R.id.btn_item_toCall);
            holder.lineCall = (ImageView) convertView.findViewById(R.id.iv_item_toCall);
            holder.toDetail = (LinearLayout) convertView.findViewById(R.id.btn_item_toDetail);
            holder.lineDetail = (ImageView) convertView.findViewById(R.id.iv_item_toDetail);
            holder.toDelete = (LinearLayout) convertView.findViewById(R.id.btn_item_toDelete);
            holder.lineDelete = (ImageView) convertView.findViewById(R.id.iv_item_toDelete);
            holder.toReset = (LinearLayout) convertView.findViewById(R.id.btn_item_toReset);
            holder.lineReset = (ImageView) convertView.findViewById(R.id.iv_item_toReset);

            convertView.setTag(holder);

            //上报人头像
            if (mOrderData.get(position).getReportphotourl().length() > 1) {
                String uri = mAppContext.getHttphost() + mOrderData.get(position).getReportphotourl().substring(1);
                Glide.with(mContext)
                        .load(uri)
                        .placeholder(R.drawable.widget_default_face)
                        .error(R.drawable.widget_default_face)
                        .transform(new GlideCircleTransform(mContext))
                        .into(holder.reportPhoto);
            }
            holder.reportName.setText(mOrderData.get(position).getReportname().toString());

            // With an application (applyid > 0), the application state name is shown, and a reform
            // (reformid > 0) overrides it with the reform state name.
            if (mOrderData.get(position).getApplyid() > 0) {
                holder.state.setText(mOrderData.get(position).getApplystatename().toString());
                //=-1时显示被拒绝的理由
                if (mOrderData.get(position).getApplystate() ==-1) {
                    holder.rejectReasonLayout.setVisibility(View.VISIBLE);
                    // An empty reject reason is shown as "无".
                    holder.rejectReason.setText(mOrderData.get(position).getApplyrejectreason().length()>0?
                                                mOrderData.get(position).getApplyrejectreason():"无");
                }
                if (mOrderData.get(position).getReformid() > 0) {
                    holder.state.setText(mOrderData.get(position).getReformstatename().toString());
                }
            }else{
                holder.state.setText("未申请复查");
            }

            holder.formcode.setText(mOrderData.get(position).getFormcode().toString());
            //Inspect
            if (mOrderData.get(position).getInspectid() > 0) {
                holder.inspectLayout.setVisibility(View.VISIBLE);
                holder.inspectName.setText(mOrderData.get(position).getInspectname());
            }

            //显示相对短的时间显示，如“1分钟前”，“一小时前”等。
            String reportTime = StringUtils.friendly_date(mOrderData.get(position).getReportdate().toString());
            holder.reportTime.setText(reportTime);
            holder.weather.setText(mOrderData.get(position).getWeather().toString());
            holder.areaName.setText(mOrderData.get(position).getAreaorgname().toString());
            holder.respName.setText(mOrderData.get(position).getRespname().toString());
            holder.describe.setText(mOrderData.get(position).getDescribe().toString());
            holder.address.setText(mOrderData.get(position).getAddress().toString());
            holder.remark.setText(mOrderData.get(position).getRemark().toString());

            //按权限显示删除与重置按钮
            holder.toDelete.setVisibility(View.GONE);
            holder.lineDelete.setVisibility(View.GONE);
            holder.toReset.setVisibility(View.GONE);
            holder.lineReset.setVisibility(View.GONE);

            // The login user ID as a string, compared with the reporter ID and passed with the
            // target employee list.
            String empid=String.valueOf(mAppContext.getLoginUid());
            //删除权限,整改通知单，没有父整改通知单，上报人
            if (mOrderData.get(position).getApplyid()==0 && mOrderData.get(position).getReformid()==0
                    && mOrderData.get(position).getParentnode()==0 && empid.equals(mOrderData.get(position).getReportempid().toString())){
                holder.toDelete.setVisibility(View.VISIBLE);
                holder.lineDelete.setVisibility(View.VISIBLE);
            }
            //重置复查权限
            if((mOrderData.get(position).getApplyid()==0
                    || (mOrderData.get(position).getApplyid()>0 && mOrderData.get(position).getApplystate()==-1)
               ) && Utils.getContains(mOrderData.get(position).getTargetempid(), empid)){
                //如果是未申请复查的或申请被拒绝的并且包含在被整改人列表中
                holder.toReset.setVisibility(View.VISIBLE);
                holder.lineReset.setVisibility(View.VISIBLE);
            }

            //一键拨号电话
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

            //查看详细信息
            holder.toDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen gets the form, application and reform IDs; an ID of 0
                    // passes through unchanged.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("formid", mOrderData.get(position).getFormid());
                    bundle.putSerializable("applyid", mOrderData.get(position).getApplyid());
                    bundle.putSerializable("reformid", mOrderData.get(position).getReformid());
                    Intent intent = new Intent(mContext, SafeFormDetailMutilActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            //删除
            holder.toDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is recorded before confirming, so getDelete's success callback
                    // removes this row; the FormID sent comes from the same position.
                    mPosition=position;
                    DialogHelper.getConfirmDialog(mActivity, "删除", "确定删除整改通知单吗?", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getDelete(String.valueOf(mOrderData.get(position).getFormid()));
                        }
                    }).show();
                }
            });

            //重置
            holder.toReset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPosition=position;//记录索引
                    SafeForm item=mOrderData.get(position);
                    //正常传入表单数据
                    Bundle bundle = new Bundle();
                    // The whole SafeForm goes along as a Serializable extra, and the outcome
                    // returns through onActivityResult with request code 12, which patches the row
                    // at mPosition.
                    bundle.putSerializable("item",item);
                    Intent intent = new Intent(mContext,SafeReApplyEditActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent,12);
                }
            });

            return convertView;
        }

    }
}
