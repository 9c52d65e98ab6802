/*
 * Shows salary applications of one state, fetched from the server's GetSalaryList action, and lets
 * the user act on each row. The state code comes in through newInstance's arguments. It decides
 * whether a unit spinner is shown and which row buttons appear. For codes above 1 the unit list is
 * fetched first, and selecting a unit triggers reLoadOrders; otherwise the user's own unit is used
 * and the list loads at once. Edit and audit screens report back through onActivityResult, while a
 * successful delete or payment removes the row at mPosition locally.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.MainActivity;
import com.beltalix.pas.activity.SalaryApplyAuditActivity;
import com.beltalix.pas.activity.SalaryApplyEditActivity;
import com.beltalix.pas.activity.SalaryApproveActivity;
import com.beltalix.pas.activity.SalaryDetailMutilActivity;
import com.beltalix.pas.activity.SalaryPaymentActivity;
import com.beltalix.pas.adapter.OrgSpinnerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.bean.Salary;
import com.beltalix.pas.common.CustomListView;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.common.Utils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 工资申请
 */
public class SalaryApplyFragment extends ListFragment {

    /**
     * Bundle key under which newInstance stores the state code that onCreate reads back into type.
     */
    public static String TABLAYOUT_FRAGMENT = "tab_fragment";

    private CustomListView customListView;
    private Activity mActivity;
    private Context mContext;
    public AppContext mAppContext;
    private MyAdapter mAdapter;
    /**
     * Rows shown by MyAdapter; replaced as a whole on each successful reload and shrunk by one
     * after a successful delete or payment.
     */
    private List<Salary> mOrderData = new ArrayList<>();

    private Spinner mOrg;//切换单位菜单
    private List<Org> orgList = new ArrayList<>();//申请单位列表
    /**
     * Sent as OrgID; it stays "-1" until onCreateView or the spinner sets it, and reLoadOrders
     * sends nothing while it is negative.
     */
    private String mOrgID = "-1";//0为全部
    /**
     * Every request creates a new dialog here, and its callbacks dismiss whichever dialog the
     * field holds when the reply arrives.
     */
    public AlertDialog loginProcessDialog;
    /**
     * Also sent as SalaryState, and it picks which row buttons and whether the payment row appear.
     */
    private int type;//接收申请列表的类型
    /**
     * Index of the row whose delete or payment is pending; the success callbacks remove the row at
     * this index, so it must still point at that row when the reply arrives.
     */
    private int mPosition=0;
    private LinearLayout orglayout;
    private int page = 1;
    private int pageNumber = 1000;


    /**
     * Stores the state code in the arguments; a fragment made with the bare constructor has no
     * arguments and keeps type at 0.
     */
    public static SalaryApplyFragment newInstance(int type) {
        SalaryApplyFragment fragment = new SalaryApplyFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is kept as both Activity and Context, and mAppContext supplies the server
        // host and the logged-in user id for every request.
        mActivity = getActivity();
        mContext = mActivity;
        mAppContext = (AppContext) mActivity.getApplication();
        if (getArguments() != null) {
            // The code was stored as a Serializable, an autoboxed Integer, and is unboxed by the
            // int cast.
            type = (int) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salary_apply, container, false);
        customListView = (CustomListView) view.findViewById(android.R.id.list);
        // The list shows this view whenever the adapter count is zero, e.g. before the first load
        // or after the last row is removed.
        customListView.setEmptyView(view.findViewById(R.id.layout_empty));
        customListView.setonRefreshListener(new CustomListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                reLoadOrders();
            }
        });
        mAdapter = new MyAdapter(view.getContext());
        setListAdapter(mAdapter);
        mPosition=0;

        mOrg = (Spinner) view.findViewById(R.id.spinner_org);//加载组织菜单控件
        orglayout = (LinearLayout) view.findViewById(R.id.org_layout);//加载组织菜单布局
        // For example type 2 shows the spinner and waits for the unit list, while type 0 or 1
        // hides it and loads immediately.
        if (type > 1) {//类型大于1时显示申请单位 可切换
            orglayout.setVisibility(View.VISIBLE);
            loadOrgList();//加载申请单位列表
        } else {//其他类型隐藏申请单位 使用本单位
            orglayout.setVisibility(View.GONE);
            // mOrgID must be set before reLoadOrders; left at "-1", the guard there would skip the
            // request.
            mOrgID = String.valueOf(MainActivity.model.getOrgid());
            reLoadOrders();//加载列表
        }
        return view;
    }

    /**
     * 获取当前用户负责的对应申请单位
     */
    private void loadOrgList() {
        // Nothing loads until this reply arrives; on failure only a toast is shown, so the spinner
        // stays empty and mOrgID stays "-1".
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get().addParams("Method", "GetSubOrgList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("OrgType", "7")
                .url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                orgList.clear();// 先清空单位列表
                if (!StringUtils.isEmpty(response)) {
                    ArrayList<Org> list = JsonUtils.parseOrg(response);
                    // In the first branch, if no returned unit matches the user's own id, orgList
                    // ends up empty and the spinner has nothing to select.
                    if (MainActivity.model.getOrgtype() > 6) {//如果单位类型大于6 只保留本单位
                        for (Org node : list) {
                            if (node.getOrgid().equals(String.valueOf(MainActivity.model.getOrgid()))) {
                                orgList.add(node);
                            }
                        }

                    } else {//否则把 全部 和 负责的单位 都加到orglist中
                        Org model = new Org();
                        model.setOrgid("0");
                        model.setOrgname("全部");
                        orgList.add(model);
                        orgList.addAll(list);
                    }
                    // Runs only for a non-empty body; an empty reply leaves orgList cleared and
                    // the spinner's previous adapter in place.
                    seletOrg();
                }
            }
        });
    }

    /**
     * 选择申请单位方法
     */
    private void seletOrg() {
        // Once the adapter is set, the spinner's initial selection of the first entry is reported
        // to the listener below, which is how the first list load happens in this branch.
        OrgSpinnerAdapter adapter = new OrgSpinnerAdapter(mAppContext, R.layout.simple_spinner_item, orgList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mOrg.setAdapter(adapter);
        mOrg.setPrompt("请选择单位:");
        mOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen entry's id goes into mOrgID before reloading; choosing the synthetic
                // "0" entry asks for all units.
                mOrgID = orgList.get(position).getOrgid();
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The codes match the startActivityForResult calls in MyAdapter: 12 from the edit button,
        // 13 from the audit button, with result code 1 meaning that screen changed data.
        switch (requestCode) {
            case 12:
                if (resultCode == 1) {//当前 修改界面执行提交操作
                    reLoadOrders();//重新加载当前列表
                }
                break;
            case 13:
                if (resultCode == 1) {//审批界面执行审批后 重新加载
                    reLoadOrders();//重新加载当前列表
                    // Relies on SalaryApproveActivity.instance and its alreadyFragment being set
                    // whenever an audit returns with result 1.
                    SalaryApproveActivity.instance.alreadyFragment.reLoadOrders();//加载另一个已审核界面 执行重新加载已审核的列表
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 工资发放
     */
    private void getPayment(String salaryid, String model, String remark) {
        // Shows a progress dialog and sends the payment with mode and remark URL-encoded. On
        // success it drops the row at mPosition and refreshes the paid list held by
        // SalaryPaymentActivity.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/OfficeAction.ashx";
        OkHttpUtils.get().addParams("Method", "PaymentSalary")
                .addParams("SalaryID", salaryid)
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("PaymentModel", URLEncoder.encode(model))
                .addParams("PaymentRemark", URLEncoder.encode(remark))
                .url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loginProcessDialog.dismiss();
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                loginProcessDialog.dismiss();
                // The parsed result replaces the fresh JsonResult; success and failure both toast
                // the server's message.
                JsonResult json = new JsonResult();
                json = JsonUtils.parseJsonResult(response);
                if (json.isSuccess()) {
                    // remove(int) removes by index; mPosition was set by the row's click handler
                    // before the confirm dialog opened.
                    mOrderData.remove(mPosition);//移除此申请项
                    mAdapter.notifyDataSetChanged();//刷新
                    // Relies on SalaryPaymentActivity.instance and its alreadyFragment being set
                    // whenever a payment succeeds.
                    SalaryPaymentActivity.instance.alreadyFragment.reLoadOrders();//加载已支付fragment 重新加载数据
                    UIHelper.ToastMessage(mAppContext, json.getMessage());
                } else {
                    UIHelper.ToastMessage(mAppContext, json.getMessage());
                }
            }
        });
    }


    /**
     * 删除申请单
     */
    private void getDelete(String salaryid) {
        // Same pattern as getPayment but sends only SalaryID, and on success removes the row at
        // mPosition locally instead of reloading.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/OfficeAction.ashx";
        OkHttpUtils.get().addParams("Method", "DeleteSalary").addParams("SalaryID", salaryid).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loginProcessDialog.dismiss();
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                loginProcessDialog.dismiss();
                JsonResult json = new JsonResult();
                json = JsonUtils.parseJsonResult(response);
                if (json.isSuccess()) {
                    mOrderData.remove(mPosition);//移除此申请项
                    mAdapter.notifyDataSetChanged();//刷新
                    UIHelper.ToastMessage(mAppContext, json.getMessage());
                } else {
                    UIHelper.ToastMessage(mAppContext, json.getMessage());
                }
            }
        });
    }

    /**
     * 重新加载Salary列表
     */
    public void reLoadOrders() {
        // "-1" is the starting value and means no unit has been chosen, so nothing loads until
        // onCreateView sets the user's own unit or the spinner reports a selection. "0" is the
        // "全部" entry and does load. A non-numeric id would make parseInt throw here. A pull
        // before any unit is chosen still closes the refresh header.
        if (Integer.parseInt(mOrgID) < 0) {
            customListView.onRefreshComplete();
            return;
        }
        // The dialog is shown for pull-to-refresh too, on top of the refresh header.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        // Indices 1 to 1000 are always requested, so one call returns the whole list up to that
        // bound with no paging.
        String StartIndex = "1";
        String EndIndex = "1000";
        String url = mAppContext.getHttphost() + "/Android/OfficeAction.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetSalaryList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("SalaryState", String.valueOf(type))
                .addParams("StartIndex", StartIndex)
                .addParams("EndIndex", EndIndex)
                .addParams("OrgID", mOrgID)
                .url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request call, Exception e) {
                loginProcessDialog.dismiss();
                customListView.onRefreshComplete();
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                loginProcessDialog.dismiss();
                // An empty body leaves the current rows in place; a non-empty one replaces them
                // all, and an empty parsed list then shows the empty view.
                if (!StringUtils.isEmpty(response)) {
                    ArrayList<Salary> datalist = JsonUtils.parseSalary(response);
                    mOrderData.clear();// 先清空数据列表
                    mOrderData.addAll(datalist);//把获取到的申请单集合保存到mOrderData中
                    mAdapter.notifyDataSetChanged();//刷新
                }
                // Together with the error path and the guard above, every outcome closes the
                // refresh header.
                customListView.onRefreshComplete();
            }
        });
    }
    /**
     * 适配器
     **/
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        /**
         * The adapter reads mOrderData directly, so notifyDataSetChanged must follow every change
         * to that list.
         */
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
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row view and holder are built on each call, ignoring convertView, so each
            // row's click listeners capture their own final position.
            ViewHolder holder = new ViewHolder();
            View view = mInflater.inflate(R.layout.item_salary_apply, null);
            holder.reportPhoto = (ImageView) view.findViewById(R.id.iv_item_reportPhoto);
            holder.reportName = (TextView) view.findViewById(R.id.tv_item_reportName);
            holder.state = (TextView) view.findViewById(R.id.tv_item_state);
            holder.qijian = (TextView) view.findViewById(R.id.tv_item_qijian);
            holder.reportTime = (TextView) view.findViewById(R.id.tv_item_reportTime);
            holder.orgName = (TextView) view.findViewById(R.id.tv_item_orgName);
            holder.number = (TextView) view.findViewById(R.id.tv_item_number);
            holder.money = (TextView) view.findViewById(R.id.tv_item_money);
            holder.rlpayment = (RelativeLayout) view.findViewById(R.id.rl_item_payment);
            holder.paymentstate = (TextView) view.findViewById(R.id.tv_item_paymentstate);
            holder.toCall = (LinearLayout) view.findViewById(R.id.btn_item_toCall);
            holder.lineCall = (ImageView) view.findViewById(R.id.iv_item_toCall);
            holder.toDetail = (LinearLayout) view.findViewById(R.id.btn_item_toDetail);
            holder.lineDetail = (ImageView) view.findViewById(R.id.iv_item_toDetail);
            holder.toDelete = (LinearLayout) view.findViewById(R.id.btn_item_toDelete);
            holder.lineDelete = (ImageView) view.findViewById(R.id.iv_item_toDelete);
            holder.toEdit = (LinearLayout) view.findViewById(R.id.btn_item_toEdit);
            holder.lineEdit = (ImageView) view.findViewById(R.id.iv_item_toEdit);
            holder.toAudit = (LinearLayout) view.findViewById(R.id.btn_item_toAudit);
            holder.lineAudit = (ImageView) view.findViewById(R.id.iv_item_toAudit);
            holder.toPayment = (LinearLayout) view.findViewById(R.id.btn_item_toPayment);
            holder.linePayment = (ImageView) view.findViewById(R.id.iv_item_toPayment);
            view.setTag(holder);

            // A photo is loaded only when the path is longer than one character, and its first
            // character is dropped before it is appended to the host; for a path of length 6 the
            // last 5 characters follow the host. Shorter paths keep the layout's default image.
            if (mOrderData.get(position).getReportphotourl().length() > 1) {
                String url = mAppContext.getHttphost() + mOrderData.get(position).getReportphotourl().substring(1);
                Glide.with(mContext)
                        .load(url)
                        .placeholder(R.drawable.widget_default_face)
                        .error(R.drawable.widget_default_face)
                        .transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
                        .into(holder.reportPhoto);
            }
            holder.reportName.setText(mOrderData.get(position).getReportname().toString());
            // An audit result of 0 shows a waiting text with the auditor's name; any other value
            // shows the server-supplied result name.
            if (mOrderData.get(position).getAuditresult() == 0) {
                holder.state.setText("等待" + mOrderData.get(position).getAuditname() + "审批");
            } else {
                holder.state.setText(mOrderData.get(position).getAuditresultname().toString());
            }
            holder.qijian.setText(mOrderData.get(position).getQijian().toString());
            String reportTime = StringUtils.friendly_date(mOrderData.get(position).getReportdate().toString());
            holder.reportTime.setText(reportTime);
            holder.orgName.setText(mOrderData.get(position).getOrgname().toString());
            holder.number.setText(String.valueOf(mOrderData.get(position).getEmpnum()) + "人");
            holder.money.setText(mOrderData.get(position).getSalarymoney() + "元");
            if (type == 1 || type == 3 || type == 4 || type == 5) {//显示支付信息
                holder.rlpayment.setVisibility(View.VISIBLE);
                holder.paymentstate.setText(mOrderData.get(position).getPaymentresultname().toString());
            } else {//其他类型隐藏
                holder.rlpayment.setVisibility(View.GONE);
            }

            // All four action buttons and their divider images are hidden first, so each case
            // below only reveals what it allows; call and detail stay as inflated.
            holder.toDelete.setVisibility(View.GONE);
            holder.lineDelete.setVisibility(View.GONE);
            holder.toEdit.setVisibility(View.GONE);
            holder.lineEdit.setVisibility(View.GONE);
            holder.toAudit.setVisibility(View.GONE);
            holder.lineAudit.setVisibility(View.GONE);
            holder.toPayment.setVisibility(View.GONE);
            holder.linePayment.setVisibility(View.GONE);
            String empid = String.valueOf(mAppContext.getLoginUid());
            // Types other than 0, 2 and 4 reveal no action buttons.
            switch (type) {
                case 0:
                    // Delete and edit appear only when the logged-in user reported the application
                    // and its audit result is below zero.
                    if (empid.equals(String.valueOf(mOrderData.get(position).getReportempid())) && mOrderData.get(position).getAuditresult() < 0) {
                        holder.toDelete.setVisibility(View.VISIBLE);
                        holder.lineDelete.setVisibility(View.VISIBLE);
                        holder.toEdit.setVisibility(View.VISIBLE);
                        holder.lineEdit.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    // Audit appears when the application's auditor id, as text, equals the
                    // logged-in user id.
                    if (mOrderData.get(position).getAuditempid().toString().equals(empid)) {
                        holder.toAudit.setVisibility(View.VISIBLE);
                        holder.lineAudit.setVisibility(View.VISIBLE);
                    }
                    break;
                case 4:
                    // Payment appears when the paymenter field is non-null and Utils.getContains
                    // finds the user id in it.
                    if (mOrderData.get(position).getPaymenter() != null && Utils.getContains(mOrderData.get(position).getPaymenter(), empid)) {
                        holder.toPayment.setVisibility(View.VISIBLE);
                        holder.linePayment.setVisibility(View.VISIBLE);
                    }
                    break;
            }
            holder.toCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String number = mOrderData.get(position).getPhonenumber().toString();
                    // An empty number gives a toast instead of starting a call.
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
                    // The whole Salary goes to the detail screen under "Item", and no result is
                    // expected back.
                    bundle.putSerializable("Item", (Serializable) mOrderData.get(position));
                    Intent intent = new Intent(mContext, SalaryDetailMutilActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            holder.toDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mPosition is set on click, before the dialog; the confirm handler reads the
                    // salary id through the captured position, while the later reply removes the
                    // row at mPosition.
                    mPosition = position;
                    DialogHelper.getConfirmDialog(mActivity, "删除", "确定删除申请单吗?", "确定", "取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getDelete(String.valueOf(mOrderData.get(position).getSalaryid()));
                        }
                    }).show();
                }
            });
            holder.toEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The edit result path reloads the whole list rather than removing the row at
                    // mPosition.
                    mPosition = position;
                    Salary item = mOrderData.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Item", item);
                    Intent intent = new Intent(mContext, SalaryApplyEditActivity.class);
                    intent.putExtras(bundle);
                    // Request code 12 is handled in onActivityResult.
                    startActivityForResult(intent, 12);
                }
            });
            holder.toAudit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Audit does not set mPosition; its result reloads this list and the approved
                    // list instead.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Item", (Serializable) mOrderData.get(position));
                    Intent intent = new Intent(mContext, SalaryApplyAuditActivity.class);
                    intent.putExtras(bundle);
                    // Request code 13 is handled in onActivityResult.
                    startActivityForResult(intent, 13);
                }
            });
            holder.toPayment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPosition = position;
                    DialogHelper.getConfirmDialog(mActivity, "支付", "确定已支付民工工资?", "确定", "取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Mode and remark are fixed strings here; getPayment URL-encodes both
                            // before sending.
                            getPayment(String.valueOf(mOrderData.get(position).getSalaryid()), "银行转账", "无");
                        }
                    }).show();
                }
            });
            return view;
        }
    }

    /**
     * Holds the view references of one row and is attached to it as a tag, though getView builds a
     * new holder for every call.
     */
    public final class ViewHolder {
        public ImageView reportPhoto;
        public TextView reportName;
        public TextView state;
        public TextView qijian;
        public TextView reportTime;
        public TextView orgName;
        public TextView number;
        public TextView money;
        public RelativeLayout rlpayment;
        public TextView paymentstate;
        public LinearLayout toCall;
        public ImageView lineCall;
        public LinearLayout toDetail;
        public ImageView lineDetail;
        public LinearLayout toDelete;
        public ImageView lineDelete;
        public LinearLayout toEdit;
        public ImageView lineEdit;
        public LinearLayout toAudit;
        public ImageView lineAudit;
        public LinearLayout toPayment;
        public ImageView linePayment;
    }
}
