/*
 * Turns SafeFormStatistics records into a pinned-section list grouped by the month in each
 * record's qijian date. inflaterItems rebuilds the flat items list from bills: it files each
 * record under a month label in groupBills, then writes a header row (type 1) followed by that
 * month's records (type 0) for each label in reverse key order. The constructor leaves items empty
 * and notifyDataSetChanged calls inflaterItems first, so callers fill or change bills and then
 * call notifyDataSetChanged before anything is shown. Header rows are the pinned type.
 */
package com.beltalix.pas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeFormStatistics;
import com.beltalix.pas.bean.SafeStatisticsItem;
import com.beltalix.pas.widget.PullStickyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class SafeFormStatisticsAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {
    private Activity context;
    /**
     * Held by reference; changes to it appear only after the next notifyDataSetChanged.
     */
    private ArrayList<SafeFormStatistics> bills;
    /**
     * The rows the list actually shows, headers and details in display order; getCount, getItem
     * and getItemViewType all index into it.
     */
    private ArrayList<SafeStatisticsItem> items;
    /**
     * Month label to records; the TreeMap keeps labels in string order, which inflaterItems walks
     * in reverse.
     */
    private TreeMap<String, ArrayList<SafeFormStatistics>> groupBills;


    private SimpleDateFormat sdf;

    public SafeFormStatisticsAdapter(Activity context, ArrayList<SafeFormStatistics> bills) {
        this.context = context;
        this.bills = bills;
        this.items = new ArrayList<>();
        this.groupBills = new TreeMap<>();
        sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    }

    /**
     * Both collections are cleared first so repeated calls rebuild rather than append.
     */
    public void inflaterItems() {
        this.items.clear();
        this.groupBills.clear();
        for (SafeFormStatistics bill : this.bills) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // qijian must start with yyyy-MM-dd; a record that fails to parse is caught,
                // logged and left out of every group.
                Date date = sdf.parse(bill.getQijian());

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int timeyear = calendar.get(Calendar.YEAR);
                int currYear = Calendar.getInstance().get(Calendar.YEAR);
                String groupName;
                // A record from the current year and month goes under 本月; any other record goes
                // under a label in yyyy年MM月 form, with the month zero-padded so labels of one year
                // sort in month order.
                if (timeyear == currYear) {
                    if (calendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
                        groupName = "本月";
                    } else {
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
                        groupName = sdf2.format(date);
                    }
                } else {
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
                    groupName = sdf2.format(date);
                }
                // Records keep their order within a group because each is appended to its label's
                // list.
                if (groupBills.containsKey(groupName)) {
                    ArrayList<SafeFormStatistics> temp = groupBills.get(groupName);
                    temp.add(bill);
                } else {
                    ArrayList<SafeFormStatistics> temp = new ArrayList<>();
                    temp.add(bill);
                    groupBills.put(groupName, temp);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // The first character of 本月 sorts above ASCII digits, so in descending string order the
        // current month comes first, followed by the year-month labels from newest to oldest.
        Iterator<Map.Entry<String, ArrayList<SafeFormStatistics>>> iterator = groupBills.descendingMap().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<SafeFormStatistics>> entry = iterator.next();
            // Type 1 rows carry only the label text; type 0 rows wrap the record itself.
            items.add(new SafeStatisticsItem(1, entry.getKey()));
            for (SafeFormStatistics bill2 : entry.getValue()) {
                items.add(new SafeStatisticsItem(0, bill2));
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
        View view;
        SafeStatisticsItem item = (SafeStatisticsItem) getItem(position);
        // Header rows show the month label; detail rows show organization, rectification counts,
        // hazard counts and the deduction amount.
        if (item.type == 1) { //时间段而已
            view = LayoutInflater.from(context).inflate(R.layout.item_safestatistics_title, null);
            TextView itemMonth = (TextView) view.findViewById(R.id.item_month);
            itemMonth.setText(item.groupName);
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_safestatistics_detail, null);
            TextView tvOrgName = (TextView)view.findViewById(R.id.item_orgName);
            TextView tvreform = (TextView)view.findViewById(R.id.item_reform);
            TextView tvdanger = (TextView)view.findViewById(R.id.item_danger);
            TextView tvdeduct = (TextView)view.findViewById(R.id.item_deduct);
            tvOrgName.setText("单位：" + item.getOrgname());
            tvreform.setText("共" + (item.getReform() + item.getUnreform()) + "份,待整改" + item.getUnreform() + "份,已整改" + item.getReform() + "份");
            tvdanger.setText("共" + (item.getGeneral() + item.getGreat()) + "项,一般" + item.getGeneral() + "项,重大" + item.getGreat() + "项");
            tvdeduct.setText("罚" + item.getDeduct() + "元");
        }
        // The row's data object is kept on the view so a handler can read it back from the view.
        view.setTag(item);
        return view;
    }


    @Override
    public int getItemViewType(int position) {
        // The row type doubles as the view type, so it must stay 0 or 1 to fit the count of 2
        // given below.
        return items.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only month header rows stick to the top while scrolling.
        return viewType == 1;
    }

    @Override
    public void notifyDataSetChanged() {
        inflaterItems();
        super.notifyDataSetChanged();
    }
}
