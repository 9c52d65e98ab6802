/*
 * Turns a flat list of contacts into a sectioned list for a pinned-header list view. Contacts are
 * grouped by department name, and the groups are emitted in descending name order, each as one
 * header row followed by one row per contact. The rebuild runs inside notifyDataSetChanged, so the
 * caller edits the shared contact list and then calls that method; until the first call the
 * adapter reports no rows. Each contact row has a clickable area whose tag is the contact's index
 * in the source list, which MyClickListener passes on to its subclass.
 */
package com.beltalix.pas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 按部门分组展示在职人员
 */
public class PersonJobAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {

    private Activity context;
    /**
     * Flattened rows in display order, with header rows (type 1) and contact rows (type 0)
     * interleaved; rebuilt from bills on every inflaterItems call.
     */
    private ArrayList<ContactItem> items;
    /**
     * The caller's list, held by reference, so the caller's edits show up at the next rebuild; the
     * click tags index into this list.
     */
    private ArrayList<Contact> bills;
    /**
     * Maps a department name to its contacts; being a TreeMap, its keys iterate in String order.
     */
    private TreeMap<String, ArrayList<Contact>> groupBills;
    private SimpleDateFormat sdf;
    private PersonJobAdapter.MyClickListener mListener;
    public PersonJobAdapter(Activity context, ArrayList<Contact> mlist, PersonJobAdapter.MyClickListener mListener) {
        this.context = context;
        this.mListener=mListener;
        this.bills = mlist;
        items = new ArrayList<ContactItem>();
        groupBills = new TreeMap<String,  ArrayList<Contact>>();
        sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    }

    /**
     * Both collections are cleared first, so repeated calls never duplicate rows. Within a group,
     * contacts keep the order they have in bills.
     */
    public void inflaterItems() {
        items.clear();
        groupBills.clear();
        for (Contact b : bills) {
            // If reading a contact throws, for example when a null department name makes equals
            // fail, the stack trace is printed and that contact is left out of every group.
            try {
                String key;
                // An empty department name goes into the shared fallback group label rather than a
                // group with an empty title.
                if(b.getDeptname().equals("")){
                    key="未定义分组";
                }else{
                    key=b.getDeptname();
                }
                // The first contact of a department creates the department's list; later contacts
                // are appended and skip that creation.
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
        // Walks the groups in descending key order: departments "A" and "B" produce header B, B's
        // contacts, header A, A's contacts.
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
            if (item.type != 1) {
                int position_new = position;
                // Finds this contact's index in bills by employee id, because the row position
                // also counts headers and follows the regrouped order. Example: bills [X in A, Y
                // in B] gives rows [B, Y, A, X]; X sits at position 3 but gets index 0. The first
                // match wins, and with no match the row position is kept.
                for (int i = 0; i < bills.size(); i++) {
                    if (bills.get(i).getEmpid().equals(item.getEmpid())) {
                        position_new = i;
                        break;
                    }
                }
                view = LayoutInflater.from(context).inflate(R.layout.item_personjob_bill, null);
                final ImageView iv_item_applyPhoto = (ImageView) view.findViewById(R.id.iv_item_applyPhoto);
                TextView tv_item_applyName = (TextView) view.findViewById(R.id.tv_item_applyName);
                TextView tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
                TextView tv_item_cartno = (TextView) view.findViewById(R.id.tv_item_cartno);
                LinearLayout btn_item_toDelete = (LinearLayout) view.findViewById(R.id.btn_item_toDelete);
                    // Only a path longer than one character is loaded: its first character is
                    // dropped and the rest is appended to the application's host. Any shorter path
                    // shows the default face.
                    if(item.getEmpphotourl().length()>1) {
                        final AppContext ac = (AppContext) context.getApplicationContext();
                        String img_url = ac.getHttphost()+item.getEmpphotourl().substring(1);
                        Glide.with(context).load(img_url)
                                .placeholder(R.drawable.widget_default_face)
                                .error(R.drawable.widget_default_face)
                                .transform(new GlideCircleTransform(context))
                                .into(iv_item_applyPhoto);
                    }else{
                        Glide.with(context).load(R.drawable.widget_default_face).into(iv_item_applyPhoto);

                    }

                tv_item_applyName.setText(item.getName().toString());
                // A non-empty title is wrapped in full-width parentheses; an empty one stays
                // empty.
                tv_item_title.setText(item.getTitle().length()>0?"（"+item.getTitle()+"）":item.getTitle());
                tv_item_cartno.setText("身份证号：" + item.getCartno());
                btn_item_toDelete.setOnClickListener(mListener);
                // MyClickListener casts this tag to Integer, so it must stay an Integer index into
                // bills.
                btn_item_toDelete.setTag(position_new);

            }else{
                view = LayoutInflater.from(context).inflate(R.layout.item_earn_detail_title, null);
                TextView item_month = (TextView) view.findViewById(R.id.item_month);
                item_month.setText(item.groupName);
            }

            // The whole row is tagged with its ContactItem, separate from the button's index tag.
            view.setTag(item);
            return view;
        }

    @Override
    public int getItemViewType(int position) {
        // The item type doubles as the view type, so it has to stay 0 or 1 to fit the two types
        // declared below; type 1 rows are pinned as section headers.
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
        // Rows are rebuilt before the base class tells the list to redraw, so the redraw reads the
        // new rows.
        inflaterItems();
        super.notifyDataSetChanged();
    }
    /**
     * Click handler for the row button; subclasses receive the bills index stored in the clicked
     * view's tag.
     */
    public static abstract class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);
    }
}
