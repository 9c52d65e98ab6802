/*
 * Shows one project's electrical safety inspection reports in an expandable list, grouped by the
 * employee who filed each report. onCreate reads the project id from the launching intent and asks
 * the server whether the logged-in employee may create reports, which reveals the new button. It
 * then wires the list and calls loadData. loadData fetches the reports and rebuilds groupList and
 * childList in parallel, so index i of one always describes index i of the other, and the inner
 * adapter reads both for every row. Row buttons open the detail or edit screen or request a
 * delete, and a result code of 1 from the create or edit screen triggers a full reload.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.SafeElecReport;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class SafeElecReportActivity extends BaseActivity {

    /**
     * Supplies the server host and the logged-in employee id used by every request and by the
     * per-row action check.
     */
    private AppContext mAppContext;
    private Context mContext;
    private ImageView pageCancel;
    private TextView tvBillNew;
    private ExpandableListView expandableListView;
    /**
     * Replaced by a new dialog on each load or delete; each request's callbacks dismiss whatever
     * dialog this field holds when they run.
     */
    public AlertDialog loginProcessDialog;    //加入进度条
    /**
     * Raw reports from the latest list request; loadData clears it first, because parsed results
     * are appended.
     */
    private ArrayList<SafeElecReport> bills = new ArrayList<>();
    /**
     * One copy per distinct reporter id, used only to decide whether a reporter already has a
     * group.
     */
    private ArrayList<SafeElecReport> mFilter = new ArrayList<>();//集合没有重复元素
    /**
     * Group titles; entry i heads the reports in childList entry i, so both lists must grow and
     * clear together.
     */
    private List<String> groupList = new ArrayList<>();
    private List<List<SafeElecReport>> childList = new ArrayList<>();
    private SafeElecReportAdapter mAdapter;

    /**
     * Item ids given to menu.add in onCreate and matched in onContextItemSelected.
     */
    public final int CollapseAll = 0x1;
    public final int ExpendAll = 0x2;
    public final int ReverseAll = 0x3;

    /**
     * Sent as the ProjectID parameter of the list request; it stays 0 when the launching intent
     * carries no such extra.
     */
    public int mProjectID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_safeelec_report);

        mContext = this;
        //获取传入的项目ID
        mProjectID = getIntent().getIntExtra("ProjectID", 0);
        mAppContext = (AppContext) getApplication();

        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //新建
        tvBillNew = (TextView) findViewById(R.id.bill_new);
        // Stays hidden unless GetPermission's response reports success, so a network error or
        // refusal leaves creation unavailable.
        tvBillNew.setVisibility(View.GONE);

        //检测是否输出新建按钮
        GetPermission();

        //加载基本元素
        expandableListView = (ExpandableListView) findViewById(R.id.list);
        // The empty layout shows whenever there are no groups, including while a load is in
        // flight, since loadData clears the lists first.
        expandableListView.setEmptyView(findViewById(R.id.layout_empty));
        mAdapter = new SafeElecReportAdapter(this.mContext);
        expandableListView.setAdapter(mAdapter);
		expandableListView.addFooterView(new ViewStub(this));//底端增加空行
        // Long-pressing the list offers three whole-list actions, dispatched by item id in
        // onContextItemSelected.
        expandableListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("选择操作");
                menu.add(0, CollapseAll, 0, "全部展开");
                menu.add(0, ExpendAll, 0, "全部折叠");
                menu.add(0, ReverseAll, 0, "全部反向");
            }
        });
        //设置相应事件
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Passes the tapped report, serialized under the key "Item"; the positions index
                // childList, the same source the adapter draws rows from.
                Bundle bundle = new Bundle();
                bundle.putSerializable("Item", childList.get(groupPosition).get(childPosition));
                Intent intent = new Intent(mContext, SafeElecReportDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // Returning true marks the tap as handled.
                return true;
            }
        });
        loadData();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        ExpandableListView.ExpandableListContextMenuInfo menuInfo = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        int group_id, child_id, type = ExpandableListView.getPackedPositionType(menuInfo.packedPosition);
        group_id = ExpandableListView.getPackedPositionGroup(menuInfo.packedPosition);
        child_id = ExpandableListView.getPackedPositionChild(menuInfo.packedPosition);
        // Each action loops over groupList.size(), so it touches only groups from the last load.
        // CollapseAll expands every group, ExpendAll collapses every group, and ReverseAll flips
        // each one. For example, with group 0 expanded and group 1 collapsed, ReverseAll leaves 0
        // collapsed and 1 expanded.
        switch (item.getItemId()) {
            case CollapseAll:
                for (int groupPosition = 0; groupPosition < groupList.size(); groupPosition++) {
                    expandableListView.expandGroup(groupPosition);
                }
                break;
            case ExpendAll:
                for (int groupPosition = 0; groupPosition < groupList.size(); groupPosition++) {
                    expandableListView.collapseGroup(groupPosition);
                }
                break;
            case ReverseAll:
                for (int groupPosition = 0; groupPosition < groupList.size(); groupPosition++) {
                    if (expandableListView.isGroupExpanded(groupPosition)) {
                        expandableListView.collapseGroup(groupPosition);
                    } else {
                        expandableListView.expandGroup(groupPosition);
                    }
                }
                break;
        }
        // Reports the item as handled for every id, including ids not matched above.
        return true;
    }

    //获取创建新建按钮权限
    private void GetPermission() {
        // 异步得到结果
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        // Sends Method=GetSafeElecPermission with the employee id; only the success flag of the
        // parsed result is used.
        OkHttpUtils
                .get()
                .addParams("Method", "GetSafeElecPermission")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request only shows a toast, so the new button stays hidden.
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            //有权限输出新建按钮
                            tvBillNew.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    //点击事件
    public void iconClickListener(View v) {
        // Only the new-report view is handled. The create screen is started with request code 10,
        // which onActivityResult turns into a reload on result code 1.
        switch (v.getId()) {
            case R.id.bill_new:
                //新建
                Intent intent = new Intent(mContext, SafeElecReportEditActivity.class);
                startActivityForResult(intent, 10);
                break;
        }
    }

    //加载数据
    private void loadData() {
        // Clearing all four lists and notifying before the request keeps a reload from duplicating
        // groups, and stops the adapter from reading old positions while waiting.
        bills.clear();
        mFilter.clear();
        groupList.clear();
        childList.clear();
        mAdapter.notifyDataSetChanged();
        //加载进度
        loginProcessDialog = new SpotsDialog(mContext,"处理中···");
        loginProcessDialog.show();
        //异步获取列表
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetSafeElecReportListByGroup")
                .addParams("ProjectID", String.valueOf(mProjectID))
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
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
                        // An empty body leaves the already-cleared lists empty, so the empty view
                        // stays up.
                        if (StringUtils.isEmpty(response)) return;
                        //JSON解析
                        ArrayList<SafeElecReport> list = JsonUtils.parseSafeElecReport(response);
                        //转model
                        bills.addAll(list);
                        // Groups reports by reporter id in order of first appearance. For each
                        // report, a scan of mFilter checks whether its reporter already has a
                        // group. If not, a title is added and a second pass over bills collects
                        // all of that reporter's reports in server order. Example: reporters A, B,
                        // A give groupList [A, B] and childList [[r0, r2], [r1]]. The work grows
                        // with the square of the report count.
                        for (SafeElecReport node : bills) {
                            //判断是否存在
                            boolean isExist = false;
                            for (SafeElecReport model : mFilter) {
                                // getReportempid must not be null, since equals is called on it.
                                if (node.getReportempid().equals(model.getReportempid())) {
                                    isExist = true;
                                }
                            }
                            if (!isExist) {
                                // Only the reporter id of this copy is ever read, by the scan
                                // above.
                                mFilter.add(new SafeElecReport(node));
                                //父级
                                groupList.add("巡查电工："+node.getReportname());
                                //子集
                                //按分类构造子级
                                List<SafeElecReport> childitem = new ArrayList<SafeElecReport>();
                                for (int i = 0; i < bills.size(); i++) {
                                    if (bills.get(i).getReportempid().equals(node.getReportempid())) {
                                        childitem.add(bills.get(i));
                                    }
                                }
                                childList.add(childitem);
                            }
                        }
                        // One notification after all groups are built, so the list redraws once
                        // per load.
                        mAdapter.notifyDataSetChanged();

                    }
                });
    }

    //增加删除功能
    private void getDelete(int groupPosition,int childPosition) {
        //加载进度
        loginProcessDialog = new SpotsDialog(mContext,"处理中···");
        // The same dialog pattern as loadData; the field now points at this dialog.
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "DeleteSafeElecReport")
                .addParams("ReportID", String.valueOf(childList.get(groupPosition).get(childPosition).getReportid()))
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
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            // Only the child entry is removed locally; bills, mFilter and
                            // groupList keep their contents until the next loadData. The group
                            // header's count updates on notify because it is computed from
                            // childList.
                            childList.get(groupPosition).remove(childPosition);
                            mAdapter.notifyDataSetChanged();
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        } else {
                            // Both branches show the server's message, so the user sees its reason
                            // for a refusal as well.
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }

                });
    }

    //该方法监听到返回结果的时候会被调用,
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 10 comes from the new button and 11 from a row's edit button. Both reload only on
        // result code 1, so any other result, including backing out, leaves the list as it is.
        switch (requestCode) {
            case 10:
                //新建
                if (resultCode == 1) {
                    //刷新数据
                    loadData();
                }
                break;
            case 11:
                //编辑
                if (resultCode == 1) {
                    //刷新数据
                    loadData();
                }
                break;
            default:
                break;

        }
    }

    //定义列表绑定适配器
    class SafeElecReportAdapter extends BaseExpandableListAdapter {
        private LayoutInflater mInflater;

        public SafeElecReportAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the position boxed as an Integer, not the group title.
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group ids are simply positions, so they shift when the lists are rebuilt.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are positions within their group, so two groups can yield the same child
            // id.
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        //获取分组行
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, ignoring convertView. The count is the
            // group's child total, e.g. three reports show "3条记录".
            convertView = mInflater.inflate(R.layout.item_group, null);
            //分组文本信息
            TextView textView = (TextView) convertView.findViewById(R.id.group_textview);
            //分组计数
            TextView number = (TextView) convertView.findViewById(R.id.group_number);
            number.setText(childList.get(groupPosition).size() + "条记录");
            textView.setText(groupList.get(groupPosition));
            return convertView;
        }

        //获取子行
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            // Child rows are recycled through convertView, with the holder kept as its tag. Every
            // field is rebound below because a reused view still carries the previous row's text,
            // colors and listeners.
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_safeelec_report_bill, null);
                //1:巡查人头像(圆形)
                holder.ivReportPhoto = (ImageView) convertView.findViewById(R.id.iv_item_reportPhoto);
                //2:巡查人姓名
                holder.tvReportName = (TextView) convertView.findViewById(R.id.tv_item_reportName);
                //3:设备信息
                holder.tvEquipInfo = (TextView) convertView.findViewById(R.id.tv_item_equipInfo);
                //4:结果
                holder.tvReportResult = (TextView) convertView.findViewById(R.id.tv_item_reportResult);
                //5:巡查日期
                holder.tvReportTime = (TextView) convertView.findViewById(R.id.tv_item_reportTime);
                //6：操作
                //6.1 详细
                holder.toDetail = (LinearLayout) convertView.findViewById(R.id.btn_item_toDetail);
                holder.lineDetail = (ImageView) convertView.findViewById(R.id.iv_item_toDetail);
                //6.2 删除
                holder.toDelete = (LinearLayout) convertView.findViewById(R.id.btn_item_toDelete);
                holder.lineDelete = (ImageView) convertView.findViewById(R.id.iv_item_toDelete);
                //6.3 编辑
                holder.toEdit = (LinearLayout) convertView.findViewById(R.id.btn_item_toEdit);
                holder.lineEdit = (ImageView) convertView.findViewById(R.id.iv_item_toEdit);
                holder.toAction = (LinearLayout) convertView.findViewById(R.id.ll_action);
                //绑定
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            //填充值
            final SafeElecReport item = childList.get(groupPosition).get(childPosition);

            //1: 巡查人头像地址
            if (item.getReportphotourl().length() > 1) {
                String photoUrl = mAppContext.getHttphost() + item.getReportphotourl().substring(1);
                Glide.with(mContext)
                        .load(photoUrl)
                        .placeholder(R.drawable.widget_default_face)//填充
                        .error(R.drawable.widget_default_face)//错误
                        .transform(new GlideCircleTransform(mContext))//圆角处理
                        .into(holder.ivReportPhoto);

            } else {
                Glide.with(mContext)
                        .load(R.drawable.widget_default_face)
                        .into(holder.ivReportPhoto);
            }
            //2:巡查人
            holder.tvReportName.setText(item.getReportname().toString());
            //3:设备信息
            holder.tvEquipInfo.setText(item.getAreaorgname() + " - " + item.getTypename() + "【" + item.getEquipcode() + "】");
            //3：状态评价
            if (item.getReportstate() == 1) {
                holder.tvReportResult.setText(item.getReportresult());
                holder.tvReportResult.setTextColor(mContext.getResources().getColor(R.color.black));
            } else {
                holder.tvReportResult.setText(item.getReportresult());
                holder.tvReportResult.setTextColor(mContext.getResources().getColor(R.color.red));
            }
            //4:巡查日期
            String applydate = StringUtils.friendly_date(item.getReportdate());
            holder.tvReportTime.setText(applydate);

            //6：默认隐藏
            holder.toAction.setVisibility(View.GONE);
            //6：操作
            //登陆用户
            String empid = String.valueOf(mAppContext.getLoginUid());
            //不能跨天，判断是否是当天的
            if (item.getReportempid().toString().equals(empid) && Integer.parseInt(item.getIstoday())>0 ){
                holder.toAction.setVisibility(View.VISIBLE);
            }
            //6.1 详细
            holder.toDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Item", item);
                    Intent intent = new Intent(mContext, SafeElecReportDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            //6.3 编辑
            holder.toEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Item", item);
                    Intent intent = new Intent(mContext, SafeElecReportEditActivity.class);
                    intent.putExtras(bundle);
                    // Request code 11 makes onActivityResult reload the list when the edit screen
                    // returns result code 1.
                    startActivityForResult(intent, 11);
                }
            });

            //6.2 删除
            holder.toDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.getConfirmDialog(mContext, "询问", "确定删除巡查记录吗?", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Uses the positions from this bind; they are looked up again in
                            // childList only when the request is built.
                            getDelete(groupPosition, childPosition);
                        }
                    }).show();
                }
            });

            // Setting a listener makes the bar clickable, so taps on its empty area go to this
            // no-op handler instead of the row.
            holder.toAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    /**
     * Caches one child row's views as the row's tag, so getChildView runs findViewById only when
     * it inflates a new row.
     */
    public final class ViewHolder {
        //1:巡查人头像
        public ImageView ivReportPhoto;
        //2:巡查人
        public TextView tvReportName;
        //3:设备信息
        public TextView tvEquipInfo;
        //4:巡查结果
        public TextView tvReportResult;
        //5:巡查日期
        public TextView tvReportTime;
        //6：详细
        public LinearLayout toDetail;
        public ImageView lineDetail;
        //7：删除
        public LinearLayout toDelete;
        public ImageView lineDelete;
        //8：编辑
        public LinearLayout toEdit;
        public ImageView lineEdit;
        //操作栏
        public LinearLayout toAction;
    }

}
