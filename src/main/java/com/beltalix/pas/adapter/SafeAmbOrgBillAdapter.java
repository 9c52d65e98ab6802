/*
 * Groups safety staff by organisation into a list with sticky headers. inflaterItems files the
 * shared staff list into a TreeMap keyed "orgcode-orgname". It then flattens the map in ascending
 * key order into header rows (type 1), each followed by its staff rows (type 0). Every other
 * adapter method reads that flattened list. notifyDataSetChanged rebuilds before notifying, so it
 * must be called once before anything shows and again after the staff list changes.
 */
package com.beltalix.pas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeAmbOrg;
import com.beltalix.pas.bean.SafeAmbOrgItem;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.widget.PullStickyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 安全人员组织机构图
 */
public class SafeAmbOrgBillAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {
    private Activity context;
    /**
     * The caller's list, kept by reference, so changes appear at the next rebuild.
     */
    private ArrayList<SafeAmbOrg> bills;
    private ArrayList<SafeAmbOrgItem> items;
    /**
     * Maps each group key to its staff; it is refilled on each rebuild and kept sorted by key.
     */
    private TreeMap<String,ArrayList<SafeAmbOrg>> groupBills;

    private SimpleDateFormat sdf;

    public SafeAmbOrgBillAdapter(Activity context, ArrayList<SafeAmbOrg> bills) {
        this.context=context;
        this.bills=bills;
        items=new ArrayList<SafeAmbOrgItem>();
        groupBills=new TreeMap<String,ArrayList<SafeAmbOrg>>();
    }

    /**
     * 按单位编码和名称对人员进行分组
     */
    public void inflaterItems() {
        // Both collections are cleared first so repeated rebuilds never duplicate rows.
        items.clear();
        groupBills.clear();
        for (int index=0;index < bills.size();index++) {
            try {
                SafeAmbOrg bill=bills.get(index);
                //  获取单位名称
                String groupName=bill.getOrgname();
                // A null organisation name throws here and the catch skips that person; an empty
                // name is replaced by "未定义分组".
                if(groupName.equals("")) {
                    groupName="未定义分组";
                }else{
                    groupName=bill.getOrgname();
                }
                // Prefixing the code keeps organisations that share a name but differ in code
                // apart, and puts the code first in the sort; code "A01" with an empty name gives
                // "A01-未定义分组".
                groupName=bill.getOrgcode()+"-" + groupName;
                if(groupBills.containsKey(groupName)) {
                    groupBills.get(groupName).add(bill);
                }else{
                    ArrayList<SafeAmbOrg> tempBills=new ArrayList<>();
                    tempBills.add(bill);
                    groupBills.put(groupName,tempBills);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Ascending key order, so "A01-…" is listed before "A02-…"; each header is followed by its
        // staff in their original list order.
        Iterator<Map.Entry<String, ArrayList<SafeAmbOrg>>> iterator01 =groupBills.entrySet().iterator();  //根据TreeMap按key的升序遍历
        while(iterator01.hasNext()){
            Map.Entry<String, ArrayList<SafeAmbOrg>> entry=iterator01.next();
            items.add(new SafeAmbOrgItem(1,entry.getKey()));
            for (SafeAmbOrg bill : entry.getValue()) {
                items.add(new SafeAmbOrgItem(0,bill));
            }
        }
    }

    @Override
    public int getCount(){
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when rows change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Each call inflates a fresh row instead of reusing convertView, so header and staff
        // layouts never mix.
        SafeAmbOrgItem item = (SafeAmbOrgItem)getItem(position);
        if(item.type == 1){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_earn_detail_title, null);
            TextView itemMonth = (TextView) convertView.findViewById(R.id.item_month);
            itemMonth.setText(item.groupName);
        }else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_contact_bill, null);
            TextView tvName = (TextView) convertView.findViewById(R.id.item_contact_name);
            TextView tvTitle = (TextView) convertView.findViewById(R.id.item_contact_title);
            TextView tvTelphone = (TextView) convertView.findViewById(R.id.item_contact_telphone);
            ImageView ivFlag = (ImageView) convertView.findViewById(R.id.item_contact_flag);

            tvName.setText(item.getName());
            // A non-empty duty is wrapped in full-width brackets, while an empty one stays empty.
            tvTitle.setText(item.getDuty().length() > 0 ? "（" + item.getDuty() + "）" : item.getDuty());
            tvTelphone.setText(item.getPhonenumber());

            AppContext appContext= (AppContext)context.getApplicationContext();
            // A path over one character loses its first character and is appended to the HTTP
            // host; shorter paths leave the layout's own image.
            if(item.getPhotourl().length() > 1) {
                String url=appContext.getHttphost() + item.getPhotourl().substring(1);
                Glide.with(context).load(url).placeholder(R.drawable.widget_default_face).error(R.drawable.widget_default_face).transform(new GlideCircleTransform(context)).into(ivFlag);
            }
        }

        // The tag holds the bound SafeAmbOrgItem itself, not a view holder.
        convertView.setTag(item);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 or 1, which must stay below the 2 reported by getViewTypeCount.
        return items.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    @Override
    public void notifyDataSetChanged() {
        inflaterItems();
        super.notifyDataSetChanged();
    }
}
