/*
 * Turns a flat list of SafeEduc records into a sectioned list for a pinned-header list view.
 * inflaterItems groups the records by level into groupBills, then flattens that map into items as
 * one header entry (type 1) followed by that group's records (type 0). Count, item lookup and view
 * type all read items, so nothing shows until notifyDataSetChanged runs, because it rebuilds items
 * before notifying the view. getView inflates a header or a row layout by entry type, and the type
 * name given to the constructor picks the row icon.
 */
package com.beltalix.pas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeEduc;
import com.beltalix.pas.bean.SafeEducItem;
import com.beltalix.pas.widget.PullStickyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * 按级别分组的安全资料列表适配器
 */
public class SafeEducAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {
    private SimpleDateFormat sdf;

    //上下文
    private Activity mContext;

    private AppContext mAppContext;

    /**
     * Held as given, so changes the caller makes to this list only show after notifyDataSetChanged
     * rebuilds items.
     */
    private ArrayList<SafeEduc> bills;//流水数据集合

    /**
     * Adapter positions index this list, so a position counts header entries as well as records.
     */
    private ArrayList<SafeEducItem> items;//条目数据集合

    /**
     * Keys are kept in ascending level order, so headers appear in that order. A key is the level
     * number, a line break, then the level name: level 3 with name "X" gives "3\nX".
     */
    private TreeMap<String, ArrayList<SafeEduc>> groupBills;

    /**
     * Compares keys by the length of the text before the line break, then as plain strings, so a
     * shorter level number sorts first: "3\nX" against "12\nY" gives 1 - 2 = -1, putting level 3
     * before level 12.
     */
    private static final Comparator<String> LEVEL_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            int ia = a.indexOf('\n'), ib = b.indexOf('\n');
            // A key without a line break, such as the undefined group, sorts after every level
            // key; two such keys compare as plain strings.
            if (ia < 0 || ib < 0) return ia < 0 ? (ib < 0 ? a.compareTo(b) : 1) : -1;
            // Equal prefix lengths fall through to plain string order, so keys with the same level
            // but different names become separate groups ordered by name.
            if (ia != ib) return ia - ib;
            return a.compareTo(b);
        }
    };

    private String typename="";

    public SafeEducAdapter(Activity context, ArrayList<SafeEduc> bills,String TypeName) {
        mContext = context;
        // The cast needs the application object to be an AppContext, or construction throws
        // ClassCastException.
        mAppContext = (AppContext) context.getApplication();
        this.bills = bills;
        this.typename=TypeName;
        items = new ArrayList<SafeEducItem>();
        // Supplying LEVEL_ORDER here is what makes iteration in inflaterItems follow level order
        // rather than plain string order.
        groupBills = new TreeMap<String, ArrayList<SafeEduc>>(LEVEL_ORDER);
    }

    /**
     * Clears both collections first, so calling it again never duplicates entries.
     */
    public void inflaterItems() {
        items.clear();
        groupBills.clear();
        for (SafeEduc bill : bills) {
            try {
                String groupName = "";
                // A null level name throws here; the catch below prints it and skips only that
                // record.
                if(bill.getLevelname().equals("")) {
                    groupName = "未定义分组";
                }
                else {
                    groupName = String.valueOf(bill.getLevel()) + "\n" + bill.getLevelname();
                }
                // Records with the same level and name share one list, kept in the order they
                // appear in bills.
                if (groupBills.containsKey(groupName)) {
                    groupBills.get(groupName).add(bill);
                } else {
                    ArrayList<SafeEduc> tempBills = new ArrayList<SafeEduc>();
                    tempBills.add(bill);
                    groupBills.put(groupName, tempBills);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The iteration follows LEVEL_ORDER, and each header is added just before its records, so
        // a group's rows sit directly under its header.
        Iterator<Map.Entry<String, ArrayList<SafeEduc>>> iterator = groupBills.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<SafeEduc>> entry = iterator.next();
            items.add(new SafeEducItem(1, entry.getKey()));
            for (SafeEduc bill : entry.getValue()) {
                items.add(new SafeEducItem(0, bill));
            }
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SafeEducItem item = (SafeEducItem) getItem(position);
        View view = null;
        if (item.type == 1) {
            // Inflates a fresh view on every call without using convertView, so no state from an
            // earlier row carries over.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_earn_detail_title, null);
            TextView itemMonth = (TextView) view.findViewById(R.id.item_month);
            //未定义分组没有级别前缀
            if (item.groupName.equals("未定义分组")) {
                itemMonth.setText(item.groupName);
            } else {
                // This drops the level prefix added in inflaterItems: "3\nX"
                // shows as "X".
                itemMonth.setText(item.groupName.substring(item.groupName.indexOf('\n') + 1));
            }
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_safeeduc_detail, null);
            TextView tvTitle = (TextView) view.findViewById(R.id.item_title);
            TextView tvState = (TextView) view.findViewById(R.id.item_state);
            tvTitle.setText(item.getTitle());
            if (item.getIsread() == 0) {
                tvState.setTextColor(mContext.getResources().getColor(R.color.red));
                tvState.setText("未阅读");
            } else {
                tvState.setTextColor(mContext.getResources().getColor(R.color.deep_grey));
                tvState.setText("已阅读");
            }
            ImageView ivFlag =  (ImageView) view.findViewById(R.id.item_flag);
            // Any other type name leaves the icon the layout already defines.
            if(typename.equals("safeeduc")){
                ivFlag.setImageResource(R.mipmap.app_threeeduc_ico);
            }
            else if(typename.equals("safetech")){
                ivFlag.setImageResource(R.mipmap.app_techbook_ico);
            }
            else if(typename.equals("saferesp")){
                ivFlag.setImageResource(R.mipmap.app_respbook_ico);
            }
        }
        // The tag carries the bound entry, so click handlers can read the row's data from the
        // view.
        view.setTag(item);
        return view;
    }

    @Override
    public int getItemViewType(int i) {
        // Returns 0 for a record and 1 for a header, matching the two types declared in
        // getViewTypeCount.
        return items.get(i).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int i) {
        // Only view type 1, the header type, is pinned by the sticky list.
        return i == 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilding before super.notifyDataSetChanged ensures the view reads the new count and
        // entries.
        inflaterItems();
        super.notifyDataSetChanged();
    }
}
