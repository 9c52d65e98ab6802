/*
 * Turns a flat list of Host records into a sectioned list for PullStickyListView. inflaterItems
 * groups the hosts by company in a TreeMap, then flattens the groups in descending key order into
 * HostItem rows: a header (type 1) followed by that group's hosts (type 0). notifyDataSetChanged
 * rebuilds these rows from the shared bills list before notifying, so a caller edits the list it
 * passed in and then calls it. Header rows are the pinned type.
 */
package com.beltalix.pas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.Host;
import com.beltalix.pas.bean.HostItem;
import com.beltalix.pas.widget.PullStickyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public class HostBillAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {
    private Activity context;
    private ArrayList<HostItem> items;
    /**
     * Keys stay sorted, so the descending walk gives a fixed reverse string order of sections. The
     * map is cleared and refilled on every regroup.
     */
    private TreeMap<String, ArrayList<Host>> groupBills;
    /**
     * The caller's list, held by reference and read again on each inflaterItems.
     */
    private ArrayList<Host> bills;

    private SimpleDateFormat sdf;

    public HostBillAdapter(Activity context, ArrayList<Host> bills) {
        this.context = context;
        this.bills = bills;
        this.items = new ArrayList<HostItem>();
        this.groupBills = new TreeMap<String, ArrayList<Host>>();
    }

    public void inflaterItems() {

        items.clear();
        groupBills.clear();
        for (Host bill : bills) {
            try {


                String key;

                // A host with an empty company goes under a fixed placeholder group. A null
                // company throws inside the try, so that host is logged and left out of every
                // section.
                if (bill.getCompany().equals("")) {
                    key = "未定义分组";
                } else {
                    key = bill.getCompany();
                }
                // Hosts keep their bills order within a group, because each one is appended to its
                // group's list.
                if (groupBills.containsKey(key)) {

                    ArrayList<Host> tmpList = groupBills.get(key);

                    tmpList.add(bill);


                } else {
                    ArrayList<Host> tmpList = new ArrayList<Host>();
                    tmpList.add(bill);

                    groupBills.put(key, tmpList);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // descendingMap reverses the natural String order, so keys A, B, C become sections C, B,
        // A.
        Iterator iterator = groupBills.descendingMap().entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<Host>> entry = (Map.Entry<String, ArrayList<Host>>) iterator.next();
            // A header row holds only the group name, and every host row after it belongs to that
            // group.
            items.add(new HostItem(1, entry.getKey()));
            for (Host bill : entry.getValue()) {
                items.add(new HostItem(0, bill));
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
        HostItem item = (HostItem) getItem(position);
        View view;
        // Header rows show the group name; host rows show the host name.
        if (item.type == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_earn_detail_title, null);
            TextView tvMonth = (TextView) view.findViewById(R.id.item_month);

            tvMonth.setText(item.groupName);


        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_host_bill, null);
            TextView tvName = (TextView) view.findViewById(R.id.item_hostname);
            tvName.setText(item.getHostname());
            AppContext appContext = (AppContext) context.getApplicationContext();

        }
        // The row's HostItem goes on the view's tag.
        view.setTag(item);

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 or 1, inside the 0 to getViewTypeCount()-1 range the list view needs.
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
        // Regrouping first means the list sees the rebuilt rows when it queries getCount and
        // getView again.
        inflaterItems();
        super.notifyDataSetChanged();
    }

}
