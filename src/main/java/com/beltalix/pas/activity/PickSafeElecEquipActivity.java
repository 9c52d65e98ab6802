/*
 * Lets the user pick one safety electrical equipment record from a list grouped by area and
 * returns it to the caller. onCreate wires up the expandable list, then loadData fetches every
 * record and splits them into the parallel lists groupList and childList, which the adapter reads
 * directly. Tapping a child returns that record as "item" with result code 1 and finishes.
 * Long-pressing a group header opens a menu that expands, collapses or toggles every group.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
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
import com.beltalix.pas.bean.SafeElecEquip;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PickSafeElecEquipActivity extends BaseActivity {

    private ImageView pageCancel;
    private ExpandableListView expandableListView;
    private TextView tvTotal;

    public AlertDialog loginProcessDialog; // 提示框

    private SafeElecEquipAdapter mAdapter; // 适配器
    private Context mContext;
    private AppContext mAppContext;
    private String mMileageID = ""; // 里程表ID

    /**
     * bills holds the raw records. mFilter holds one reduced record per area id already seen.
     * groupList.get(i) is the area name heading childList.get(i); the two lists must stay the same
     * length.
     */
    private ArrayList<SafeElecEquip> bills = new ArrayList<SafeElecEquip>();
    private ArrayList<SafeElecEquip> mFilter = new ArrayList<SafeElecEquip>();
    private List<String> groupList = new ArrayList<String>();
    private List<List<SafeElecEquip>> childList = new ArrayList<List<SafeElecEquip>>();
    /**
     * Menu id 1 is labelled "全部展开" and its handler expands every group; id 2 collapses every
     * group; id 3 toggles each group.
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
        pageCancel.setOnClickListener(new View.OnClickListener() { // 取消事件
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        expandableListView = (ExpandableListView) findViewById(R.id.list);
        expandableListView.setEmptyView(findViewById(R.id.layout_empty));
        mAdapter = new SafeElecEquipAdapter(mContext);
        expandableListView.setAdapter(mAdapter);

        expandableListView.addFooterView(new ViewStub(this));

        // The same three-item menu is built for a long press on any row; onContextItemSelected
        // decides whether it acts.
        expandableListView
                .setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                    @Override
                    public void onCreateContextMenu(ContextMenu menu, View v,
                                                    ContextMenu.ContextMenuInfo menuInfo) {
                        menu.setHeaderTitle("选择操作");
                        menu.add(0, CollapseAll, 0, "全部展开");
                        menu.add(0, ExpendAll, 0, "全部折叠");
                        menu.add(0, ReverseAll, 0, "全部反向");
                    }
                });

        expandableListView
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(ExpandableListView parent, View v,
                                                int groupPosition, int childPosition, long id) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        // 把需要传输的结果存入Bundle
                        bundle.putSerializable("item", (Serializable) childList.get(groupPosition).get(
                                childPosition));
                        intent.putExtras(bundle);
                        // Result code 1, not RESULT_OK, tells the caller a record was chosen.
                        setResult(1, intent);
                        finish();
                        return true;
                    }
                });

        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvTotal.setText("0项");

        loadData();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        boolean flag = false;
        ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item
                .getMenuInfo();
        // Type 0 is a group header. For a long press on a child, the menu choice does nothing and
        // false is returned.
        int type = ExpandableListView.getPackedPositionType(info.packedPosition);

        int group = ExpandableListView.getPackedPositionGroup(info.packedPosition);
        int child = ExpandableListView.getPackedPositionChild(info.packedPosition);

        if (type == 0) {
            flag = true;

            switch (item.getItemId()) {

                case CollapseAll:
                    for (int i = 0; i < groupList.size(); i++) {
                        expandableListView.expandGroup(i);
                    }
                    break;
                case ExpendAll:
                    for (int i = 0; i < groupList.size(); i++) {
                        expandableListView.collapseGroup(i);
                    }
                    break;
                case ReverseAll:
                    for (int i = 0; i < groupList.size(); i++) {
                        if (expandableListView.isGroupExpanded(i)) {
                            expandableListView.collapseGroup(i);
                        } else {
                            expandableListView.expandGroup(i);
                        }
                    }
                    break;
            }
        }
        return flag;

    }

    /**
     * 加载数据
     */
    private void loadData() {
        // All lists are emptied and the adapter is notified before the request, so old rows vanish
        // at once. After an error or an empty response the list stays empty and the total stays at
        // "0项".
        bills.clear();
        mFilter.clear();
        groupList.clear();
        childList.clear();
        tvTotal.setText("0项");

        mAdapter.notifyDataSetChanged();

        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils.get()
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
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<SafeElecEquip> list = JsonUtils.parseSafeElecEquip(response);
                            bills.addAll(list);
                            tvTotal.setText(bills.size() + "项");

                            // Groups records by area in first-appearance order. For each record
                            // whose area id is not yet in mFilter, it adds a group and collects
                            // every record with the same area name as that group's children. For
                            // example, records (5, "East"), (7, "West"), (5, "East") give East
                            // with the first and third records, then West with the second.
                            for (SafeElecEquip node : bills) {
                                boolean isExist = false;
                                for (SafeElecEquip model : mFilter) {
                                    if (node.getAreaorgid() == model.getAreaorgid()) {
                                        isExist = true;
                                    }
                                }
                                if (!isExist) {
                                    // This reduced copy is used only to mark the area id as seen.
                                    mFilter.add(new SafeElecEquip(node.getEquipid(),
                                            node.getEquipcode(), node.getAreaorgid()));

                                    groupList.add(node.getAreaorgname());

                                    List<SafeElecEquip> childitem = new ArrayList<SafeElecEquip>();
                                    for (int i = 0; i < bills.size(); i++) {
                                        if (bills.get(i).getAreaorgname()
                                                .equals(node.getAreaorgname())) {
                                            childitem.add(bills.get(i));
                                        }
                                    }

                                    childList.add(childitem);
                                }
                            }

                            // The adapter is refreshed only for a non-empty response.
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Reads groupList and childList from the activity, so those lists are changed only in
     * loadData, each time followed by notifyDataSetChanged.
     */
    class SafeElecEquipAdapter extends BaseExpandableListAdapter {

        private LayoutInflater mInflater;// 完成布局和视图之间的实例化操作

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
            // Returns the group's position as an Integer, not its name.
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childList.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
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
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                                 ViewGroup parent) {

            // A new header view is inflated on every call. It shows the area name and the number
            // of records under it.
            View view = mInflater.inflate(R.layout.item_group, null);
            TextView textView = (TextView) view.findViewById(R.id.group_textview);
            TextView number = (TextView) view.findViewById(R.id.group_number);
            number.setText(childList.get(groupPosition).size() + "项");
            textView.setText(groupList.get(groupPosition));
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View view, ViewGroup viewGroup) {

            // Child rows reuse convertView, and their holder is stored in the view's tag.
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();

                view = mInflater.inflate(R.layout.item_safeelec_equip_bill, null);

                holder.equipcode = (TextView) view.findViewById(R.id.item_equipCode);
                holder.areaname = (TextView) view.findViewById(R.id.item_areaName);
                holder.address = (TextView) view.findViewById(R.id.item_address);
                holder.goforward = (ImageView) view.findViewById(R.id.item_goforward);
                holder.toAction = (LinearLayout) view.findViewById(R.id.ll_action);

                view.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            SafeElecEquip item = (SafeElecEquip) childList.get(groupPosition).get(childPosition);
            holder.equipcode.setText(item.getEquipcode() + " 【" + item.getTypename() + "】");
            holder.areaname.setText(item.getAreaorgname());
            holder.address.setText(item.getAddress());

            // The navigation arrow and action area are hidden because this screen only selects a
            // record.
            holder.goforward.setVisibility(View.GONE);
            holder.toAction.setVisibility(View.GONE);

            return view;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    /**
     * Caches the child row's subviews so a recycled view skips its findViewById lookups.
     */
    public final class ViewHolder {
        public TextView equipcode;
        public TextView areaname;
        public TextView address;
        public ImageView goforward;
        public LinearLayout toAction;
    }

}
