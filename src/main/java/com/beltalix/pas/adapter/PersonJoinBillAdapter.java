/*
 * Groups contacts by department for a pinned-header list and shows each one with its registration
 * time and a two-colour join status. Departments appear in descending name order, each as a header
 * row followed by its contacts in their source order. The shared contact list is regrouped only
 * when notifyDataSetChanged runs, so the caller edits that list and then calls it; until the first
 * call, no rows are reported. Rows carry no click handling.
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
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 按部门分组展示入单的人员
 */
public class PersonJoinBillAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {

    private Activity context;
    /**
     * Display rows: type 1 header rows holding a group name, type 0 rows holding a contact;
     * rebuilt on every inflaterItems call.
     */
    private ArrayList<ContactItem> items;
    /**
     * The caller's contact list, kept by reference and read at each rebuild.
     */
    private ArrayList<Contact> bills;
    /**
     * Department name to contacts; a TreeMap so keys can be walked in sorted String order.
     */
    private TreeMap<String, ArrayList<Contact>> groupBills;
    private SimpleDateFormat sdf;

    public PersonJoinBillAdapter(Activity context, ArrayList<Contact> mlist) {
        this.context = context;
        this.bills = mlist;
        items = new ArrayList<ContactItem>();
        groupBills = new TreeMap<String,  ArrayList<Contact>>();
    }

    /**
     * Clears rows and groups before regrouping, so calling it again never duplicates rows.
     */
    public void inflaterItems() {
        items.clear();
        groupBills.clear();
        for (Contact b : bills) {
            // A contact that throws while being grouped, such as one whose department name is
            // null, is logged and dropped from the list.
            try {
                String key;
                // Contacts with an empty department name share the fallback group label.
                if(b.getDeptname().equals("")){
                    key="未定义分组";
                }else{
                    key=b.getDeptname();
                }
                // Existing groups get the contact appended; a new department starts a fresh list
                // below.
                if (groupBills.containsKey(key)) {
                    groupBills.get(key).add(b);
                    continue;
                }
                ArrayList<Contact> datalist = new ArrayList<>();
                datalist.add(b);
                groupBills.put(key, datalist);
            } catch (Exception e) {

                e.printStackTrace();
            }
        }
        //按分组名倒序排列
        Iterator<Map.Entry<String, ArrayList<Contact>>> it = groupBills.descendingMap().entrySet().iterator();
        // Descending order: departments "A" and "B" yield header B, B's contacts, header A, A's
        // contacts.
        while(it.hasNext()){
            Map.Entry<String, ArrayList<Contact>> entry = it.next();
            String key=entry.getKey();
            items.add(new ContactItem(1,key));
            ArrayList<Contact> listBills=entry.getValue();
            for (Contact b:listBills) {
                items.add(new ContactItem(0,b));

            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

            View view = null;
            ContactItem item = (ContactItem) getItem(position);
            // A header row shows only the group name, in the shared title layout.
            if (item.type == 1) {
                view = LayoutInflater.from(context).inflate(R.layout.item_earn_detail_title, null);
                TextView item_month = (TextView) view.findViewById(R.id.item_month);
                item_month.setText(item.groupName);
            }else{
                // A fresh view is inflated on each call, so with no photo path the image view
                // keeps the layout's own content.
                view = LayoutInflater.from(context).inflate(R.layout.item_personjoin_bill, null);
                final ImageView iv_item_applyPhoto = (ImageView) view.findViewById(R.id.iv_item_applyPhoto);
                TextView tv_item_applyName = (TextView) view.findViewById(R.id.tv_item_applyName);
                TextView tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
                TextView tv_item_cartno = (TextView) view.findViewById(R.id.tv_item_cartno);
                TextView tv_item_joindate = (TextView) view.findViewById(R.id.tv_item_joindate);
                TextView tv_item_state = (TextView) view.findViewById(R.id.tv_item_state);
                // A path longer than one character loses its first character and is appended to
                // the application's host; circular crop, with the default face while loading or on
                // error.
                if(item.getEmpphotourl().length()>1){
                    final AppContext ac = (AppContext) context.getApplicationContext();
                    String img_url = ac.getHttphost()+item.getEmpphotourl().substring(1);
                    Glide.with(context).load(img_url)
                            .placeholder(R.drawable.widget_default_face)
                            .error(R.drawable.widget_default_face)
                            .transform(new GlideCircleTransform(context))
                            .into(iv_item_applyPhoto);
                }
                tv_item_applyName.setText(item.getName().toString());
                // A non-empty title gets full-width parentheses around it; an empty one is shown
                // as is.
                tv_item_title.setText(item.getTitle().length()>0?"（"+item.getTitle()+"）":item.getTitle());
                tv_item_cartno.setText("身份证号：" + item.getCartno());
                tv_item_joindate.setText("登记时间：" + item.getCreateon());
                //入单状态
                tv_item_state.setText(item.getRelation().length()>4?item.getRelation().substring(0,4)+"\r\n"+item.getRelation().substring(4):item.getRelation());
                // The status text set just above is broken after its fourth character when longer
                // than four: a six-character status shows as four characters, a line break, then
                // two. Relation id 0 colours it red, any other id black.
                if(item.getRelationid()==0){
                    tv_item_state.setTextColor(context.getResources().getColor(R.color.red));
                }else{
                    tv_item_state.setTextColor(context.getResources().getColor(R.color.black));
                }
            }

            // The row view carries its ContactItem as tag.
            view.setTag(item);
            return view;
        }

    @Override
    public int getItemViewType(int position) {
        // The type field serves as the view type, so it must be 0 or 1 to match the count of two;
        // type 1 rows pin as headers.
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
    //List 显示数据更新
    @Override
    public void notifyDataSetChanged() {
        // Rows are regrouped from the contact list before the base class triggers the redraw.
        inflaterItems();
        super.notifyDataSetChanged();
    }

}
