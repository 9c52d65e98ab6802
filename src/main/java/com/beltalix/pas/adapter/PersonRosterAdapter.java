/*
 * Turns a flat list of contacts into a sectioned list with sticky headers, one section per
 * department. inflaterItems sorts the contacts into department buckets and flattens them into one
 * list: a header row (type 1) followed by that department's contact rows (type 0). getCount,
 * getItem, getView and getItemViewType all read that flattened list. notifyDataSetChanged rebuilds
 * the list before notifying. So the adapter shows nothing until it is first called, and it must be
 * called again after every change to the contact list.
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
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.ContactItem;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.widget.PullStickyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 联系人花名册适配器
 */
public class PersonRosterAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {
    private Activity context;
    /**
     * The caller's list, kept by reference, so edits to it appear at the next rebuild.
     */
    private ArrayList<Contact> bills;
    private ArrayList<ContactItem> items;
    /**
     * Maps each department name to its contacts; it is refilled on each rebuild and kept in
     * String's natural key order.
     */
    private TreeMap<String,ArrayList<Contact>> groupBills;

    private SimpleDateFormat sdf;

    public PersonRosterAdapter(Activity context, ArrayList<Contact> bills) {
        this.context=context;
        this.bills=bills;
        items=new ArrayList<ContactItem>();
        groupBills=new TreeMap<String,ArrayList<Contact>>();
    }

    /**
     * 按部门对联系人进行分组
     */
    public void inflaterItems() {
        // Both collections are cleared first so repeated rebuilds never duplicate rows.
        items.clear();
        groupBills.clear();
        for (Contact bill : bills) {
            try {
                //  获取部门名称
                String groupName=bill.getDeptname();
                // A null department name throws here, and the catch below skips that contact, so
                // it appears in no group; an empty name is filed under "未定义分组".
                if(groupName.equals("")) {
                    groupName="未定义分组";
                }else{
                    groupName=bill.getDeptname();
                }
                if(groupBills.containsKey(groupName)) {
                    groupBills.get(groupName).add(bill);
                }else{
                    ArrayList<Contact> tempBills=new ArrayList<>();
                    tempBills.add(bill);
                    groupBills.put(groupName,tempBills);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Keys are walked in descending order, so a department "B" is listed before "A"; each
        // header is followed by its contacts in their original list order.
        Iterator<Map.Entry<String, ArrayList<Contact>>> iterator01 =groupBills.descendingMap().entrySet().iterator();  //根据TreeMap按key的降序遍历
        while(iterator01.hasNext()){
            Map.Entry<String, ArrayList<Contact>> entry=iterator01.next();
            items.add(new ContactItem(1,entry.getKey()));
            for (Contact bill : entry.getValue()) {
                items.add(new ContactItem(0,bill));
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
        // The row position doubles as the id, so ids shift whenever rows are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call instead of reusing convertView, so nothing from a
        // previously shown row carries over, and header and contact layouts never mix.
        ContactItem item = (ContactItem)getItem(position);
        if(item.type == 1){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_earn_detail_title, null);
            TextView itemMonth = (TextView) convertView.findViewById(R.id.item_month);
            itemMonth.setText(item.groupName);
        }else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_person_roster, null);
            ImageView applyPhoto = (ImageView) convertView.findViewById(R.id.iv_item_applyPhoto);
            TextView applyName = (TextView) convertView.findViewById(R.id.tv_item_applyName);
            TextView title = (TextView) convertView.findViewById(R.id.tv_item_title);
            TextView cartno = (TextView) convertView.findViewById(R.id.tv_item_cartno);
            TextView joindate = (TextView) convertView.findViewById(R.id.tv_item_joindate);
            TextView state = (TextView) convertView.findViewById(R.id.tv_item_state);
            // Only paths longer than one character are loaded: the first character is dropped and
            // the rest is appended to the app's HTTP host, so "/a.jpg" becomes host + "a.jpg".
            if(item.getEmpphotourl().length() > 1) {
                AppContext appContext= (AppContext)context.getApplicationContext();
                String url=appContext.getHttphost() + item.getEmpphotourl().substring(1);
                Glide.with(context).load(url).placeholder(R.drawable.widget_default_face).error(R.drawable.widget_default_face).transform(new GlideCircleTransform(context)).into(applyPhoto);
            }
            applyName.setText(item.getName().toString());
            // A non-empty title is wrapped in full-width brackets, so "工程师" becomes "（工程师）"; an
            // empty title stays empty.
            title.setText(item.getTitle().length() > 0 ? "（" +item.getTitle() + "）" :item.getTitle());
            cartno.setText("身份证号："+item.getCartno());
            try {
                // createon must match this pattern and is cut down to its date part; if parsing
                // fails, the join-date view keeps its layout text.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date old = sdf.parse(item.getCreateon());
                joindate.setText("入场日期："+new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(old));
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        // The tag holds the bound ContactItem itself, not a view holder.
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
