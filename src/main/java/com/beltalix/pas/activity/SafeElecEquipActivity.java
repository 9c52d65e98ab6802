/*
 * Fetches the safety electrical equipment list for the logged-in user id from the server, groups
 * it by area, and shows it in an expandable list whose rows open detail, edit or delete actions.
 * loadData clears the four shared lists, then on response fills bills and builds groupList and
 * childList in parallel, so index i of each belongs to the same area; the adapter reads only those
 * two. A delete sends a request and, on success, removes the item from both childList and bills.
 * The Edit button starts the edit screen with request code 12, and a returned result code of 1
 * reloads everything.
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

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.SafeElecEquip;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 安全设施办理
 */
public class SafeElecEquipActivity extends BaseActivity {
    /**
     * The adapter reads the outer groupList and childList directly, so any change to them must be
     * followed by notifyDataSetChanged.
     */
    private SafeElecEquipAdapter mAdapter;
    private String mMileageID = "";
    private ImageView pageCancel;
    private AppContext mAppContext;
    private Context mContext;
    /**
     * Progress dialog shown while a delete request is pending; each delete creates a new one.
     */
    public AlertDialog loginProcessDialog;
    private ExpandableListView expandableListView;


    private TextView tvTotal;

    /**
     * Flat list of every item from the latest load; its size drives the total count text.
     */
    private ArrayList<SafeElecEquip> bills = new ArrayList<SafeElecEquip>();
    /**
     * Holds one entry per distinct area id, used only during grouping to tell whether an area
     * already has a group.
     */
    private ArrayList<SafeElecEquip> mFilter = new ArrayList<SafeElecEquip>();
    /**
     * Area names, one per group, index-aligned with childList.
     */
    private List<String> groupList = new ArrayList<String>();
    private List<List<SafeElecEquip>> childList = new ArrayList<List<SafeElecEquip>>();

    /**
     * Context menu item ids. CollapseAll (1) is attached to the expand-all entry and ExpendAll (2)
     * to collapse-all, and onContextItemSelected uses the same pairing, so each label matches its
     * action.
     */
    public final int CollapseAll = 1;
    public final int ExpendAll = 2;
    public final int ReverseAll = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safeelec_equip);

        mContext = this;
        mAppContext = (AppContext) getApplication();
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        expandableListView = (ExpandableListView) findViewById(R.id.list);
        // The empty view is shown while the adapter has no groups, for example before the first
        // response arrives.
        expandableListView.setEmptyView(findViewById(R.id.layout_empty));
        mAdapter = new SafeElecEquipAdapter(mContext);
        expandableListView.setAdapter(mAdapter);
        expandableListView.addFooterView(new ViewStub(this));
        // Registered on the whole list, so long-pressing any group or child row opens the same
        // three-item menu, handled in onContextItemSelected.
        expandableListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("选择操作");
                menu.add(0, CollapseAll, 0, "全部展开");
                menu.add(0, ExpendAll, 0, "全部折叠");
                menu.add(0, ReverseAll, 0, "全部反向");
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override

            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Bundle bundle = new Bundle();
                // A row tap opens the same detail screen as the Detail button, passing the item as
                // a serialized extra; returning true marks the click as handled.
                bundle.putSerializable("Item", childList.get(groupPosition).get(childPosition));
                Intent intent = new Intent(mContext, SafeElecEquipDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                return true;
            }
        });
        tvTotal = (TextView) findViewById(R.id.tv_total);
        // Placeholder count until loadData's response arrives.
        tvTotal.setText("0项");
        loadData();
    }

    @Override

    public boolean onContextItemSelected(MenuItem item) {
        // Each menu action applies to every group, whichever row was long-pressed.
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);
        int groupPosition = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int childPosition = ExpandableListView.getPackedPositionChild(info.packedPosition);
        switch (item.getItemId()) {
            case CollapseAll:
                //全部展开
                for (int i = 0; i < groupList.size(); i++) {
                    expandableListView.expandGroup(i);
                }
                break;
            case ExpendAll:
                //全部折叠
                for (int i = 0; i < groupList.size(); i++) {
                    expandableListView.collapseGroup(i);
                }
                break;
            case ReverseAll:
                //全部反向
                for (int i = 0; i < groupList.size(); i++) {
                    // Toggles each group independently, e.g. group 0 expanded and group 1
                    // collapsed become group 0 collapsed and group 1 expanded.
                    if (expandableListView.isGroupExpanded(i)) {
                        expandableListView.collapseGroup(i);
                    } else {
                        expandableListView.expandGroup(i);
                    }
                }
                break;
            default:
                break;
        }
        // The selection counts as handled for every item id, including unknown ones.
        return true;
    }

    /**
     * Deletes the item at the given group/child positions; the server id is read from childList
     * when the request is built, before any response.
     */
    private void getDelete(final int groupPos, final int childPos) {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        // Same endpoint as loadData; the Method parameter selects the operation.
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "DeleteSafeElecEquip")
                .addParams("EquipID", String.valueOf(childList.get(groupPos).get(childPos).getEquipid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The dialog is dismissed in both callbacks so it does not stay on screen
                        // after a failure.
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            // List.remove(int) returns the removed item, which is then removed
                            // from bills by equals. The group stays in groupList, so its header
                            // can show "0项" once its last child is deleted. Example: with 5 items,
                            // one delete sets the total to "4项".
                            bills.remove(childList.get(groupPos).remove(childPos));
                            tvTotal.setText(bills.size() + "项");
                            mAdapter.notifyDataSetChanged();
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }

    /**
     * Clears every list and refreshes the adapter before the request, so old rows disappear even
     * if the request fails; called from onCreate and after an edit returns result code 1.
     */
    private void loadData() {
        bills.clear();
        mFilter.clear();
        groupList.clear();
        childList.clear();
        tvTotal.setText("0项");
        mAdapter.notifyDataSetChanged();

        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetSafeElecEquipAllList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty response leaves all lists empty and the count at "0项".
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<SafeElecEquip> list = JsonUtils.parseSafeElecEquip(response);
                            // Because bills was cleared at the start of loadData, it holds only
                            // this response's items.
                            bills.addAll(list);//所有设备列表
                            tvTotal.setText(bills.size() + "项");
                            //保存区域id和区域名称
                            for (SafeElecEquip node : bills) {
                                boolean isExist = false;
                                for (SafeElecEquip model : mFilter) {
                                    if (node.getAreaorgid() == model.getAreaorgid()) {
                                        isExist = true;
                                    }
                                }
                                if (!isExist) {
                                    // The mFilter entry keeps only id, code and area id, which is
                                    // enough for the existence check above.
                                    mFilter.add(new SafeElecEquip(node.getEquipid(), node.getEquipcode(), node.getAreaorgid()));
                                    groupList.add(node.getAreaorgname());
                                    List<SafeElecEquip> childitem = new ArrayList<SafeElecEquip>();
                                    for (int i = 0; i < bills.size(); i++) {
                                        if (bills.get(i).getAreaorgid() == node.getAreaorgid()) {
                                            childitem.add(bills.get(i));
                                        }
                                    }
                                    childList.add(childitem);
                                }
                            }
                            // Notified once, after all groups are built.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 12 is the request code used by the Edit button; only result code 1 triggers a full
        // reload, and other request or result codes are ignored.
        switch (requestCode) {
            case 12:
                if (resultCode == 1) {
                    loadData();
                }
                break;
        }
    }


    /**
     * Caches a child row's views in the row's tag so recycled rows skip the findViewById lookups.
     */
    public final class ViewHolder {
        public TextView equipcode;
        public TextView areaname;
        public TextView address;

        /**
         * toAction is shown only for items whose employee id matches the logged-in user.
         */
        public LinearLayout toDetail;
        public LinearLayout toEdit;
        public LinearLayout toDelete;
        public LinearLayout toAction;

        public ImageView lineDetail;
        public ImageView lineEdit;
        public ImageView lineDelete;
    }

    /**
     * Exposes groupList as groups and childList as children; positions index directly into those
     * lists.
     */
    class SafeElecEquipAdapter extends BaseExpandableListAdapter {
        private LayoutInflater mInflater;

        public SafeElecEquipAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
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
            // Returns the position itself, not the area name.
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Group and child ids are simply their positions.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Inflates a new header view on every call instead of reusing convertView.
            convertView = mInflater.inflate(R.layout.item_group, null);
            TextView textView = (TextView) convertView.findViewById(R.id.group_textview);
            TextView number = (TextView) convertView.findViewById(R.id.group_number);
            // Header count is the group's child count, e.g. "3项" for three items.
            number.setText(childList.get(groupPosition).size() + "项");
            textView.setText(groupList.get(groupPosition));
            return convertView;
        }


        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // A recycled row already carries its ViewHolder in its tag, so only new rows are
            // inflated and bound.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_safeelec_equip_bill, null);
                holder.equipcode = (TextView) convertView.findViewById(R.id.item_equipCode);
                holder.areaname = (TextView) convertView.findViewById(R.id.item_areaName);
                holder.address = (TextView) convertView.findViewById(R.id.item_address);

                holder.toDetail = (LinearLayout) convertView.findViewById(R.id.btn_item_toDetail);
                holder.lineDetail = (ImageView) convertView.findViewById(R.id.iv_item_toDetail);
                holder.toDelete = (LinearLayout) convertView.findViewById(R.id.btn_item_toDelete);
                holder.lineDelete = (ImageView) convertView.findViewById(R.id.iv_item_toDelete);
                holder.toEdit = (LinearLayout) convertView.findViewById(R.id.btn_item_toEdit);
                holder.lineEdit = (ImageView) convertView.findViewById(R.id.iv_item_toEdit);

                holder.toAction = (LinearLayout) convertView.findViewById(R.id.ll_action);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Captured as final so the listeners bound below act on the item this row currently
            // shows.
            final SafeElecEquip item = childList.get(groupPosition).get(childPosition);
            holder.equipcode.setText(item.getEquipcode() + " 【" + item.getTypename() + "】");
            holder.areaname.setText(item.getAreaorgname());
            holder.address.setText(item.getAddress());
            // Reset to GONE first because a recycled row may have been made visible for a
            // different item.
            holder.toAction.setVisibility(View.GONE);
            String empid = String.valueOf(mAppContext.getLoginUid());
            // Both ids are compared as strings, so they match when their text is equal.
            if (empid.equals(String.valueOf(item.getEmpid()))) {
                holder.toAction.setVisibility(View.VISIBLE);
            }
            holder.toDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Item", item);
                    Intent intent = new Intent(mContext, SafeElecEquipDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            holder.toEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("Item", item);
                    Intent intent = new Intent(mContext, SafeElecEquipEditActivity.class);
                    intent.putExtras(bundle);
                    // Request code 12 is the one onActivityResult checks before reloading.
                    startActivityForResult(intent, 12);
                }
            });
            holder.toDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The delete runs only after the user confirms, using the positions captured
                    // when this row was bound.
                    DialogHelper.getConfirmDialog(mContext, "询问", "确定删除设备吗?", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            getDelete(groupPosition, childPosition);
                        }
                    }).show();
                }
            });
            holder.toAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children must be selectable for the list's child click listener to fire.
            return true;
        }
    }

}
