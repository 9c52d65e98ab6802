/*
 * Builds a month-grouped attendance list whose pinned headers also show a sign-in count.
 * inflaterItems groups records by a key made of the month label and the record's month count
 * joined by a comma. It flattens each group into a header row (type 1) followed by its record rows
 * (type 0). getView splits the key back into its two parts for the header and gives record rows an
 * icon chosen by attendance type. The row list is empty until inflaterItems runs, and
 * notifyDataSetChanged reruns it before notifying.
 */
package com.beltalix.pas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.AttendanceBill;
import com.beltalix.pas.bean.AttendanceBillItem;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.widget.PullStickyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * 考勤账单适配器
 *
 */
public class AttendanceBillAdapter extends BaseAdapter implements
        PullStickyListView.PinnedSectionListAdapter {

    /**
     * Source records, held by reference from the caller; they are regrouped on every call to
     * inflaterItems.
     */
    private ArrayList<AttendanceBill> bills;
    /**
     * Flattened header and record rows; adapter positions index into this list.
     */
    private ArrayList<AttendanceBillItem> items;
    /**
     * Key of month label plus count, mapped to its records; sorted by TreeMap string order.
     */
    private TreeMap<String, ArrayList<AttendanceBill>> groupBills;
    private Activity context;
    private SimpleDateFormat sdf;

    public AttendanceBillAdapter(Activity context,
                                 ArrayList<AttendanceBill> bills) {
        this.context = context;
        this.bills = bills;
        items = new ArrayList<AttendanceBillItem>();
        groupBills = new TreeMap<String, ArrayList<AttendanceBill>>();
        sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    }

    /**
     * Clears and rebuilds both collections, so repeated calls do not add up rows.
     */
    public void inflaterItems() {
        items.clear();
        groupBills.clear();
        Date date;
        String key;
        for (AttendanceBill bill : bills) {
            try {
                // Only a yyyy-MM-dd date is parsed. A record whose attdate fails to parse throws,
                // and the catch drops it from every group.
                date = new SimpleDateFormat("yyyy-MM-dd").parse(bill
                        .getAttdate());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int timeyear = calendar.get(Calendar.YEAR);
                int currYear = Calendar.getInstance().get(Calendar.YEAR);
                // The current month of the current year becomes 本月, and any other month gets a
                // yyyy年MM月 label.
                if (timeyear == currYear) {
                    int timeMonth = calendar.get(Calendar.MONTH);
                    int monthNow = Calendar.getInstance().get(Calendar.MONTH);
                    if (timeMonth == monthNow) {
                        key = "本月";
                    } else {
                        key = new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(date);
                    }
                } else {
                    key = new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(date);
                }
                int monthSignCount = bill.getMonthsigncount();
                // The count is part of the key, so records of the same month with different counts
                // form separate groups with separate headers. For example, 本月 with a count of 12
                // gives the key 本月,12.
                key = key + "," + String.valueOf(monthSignCount);
                if (groupBills.containsKey(key)) {
                    ArrayList<AttendanceBill> tempBills = groupBills
                            .get(key);
                    tempBills.add(bill);
                } else {
                    ArrayList<AttendanceBill> tempBills = new ArrayList<AttendanceBill>();
                    tempBills.add(bill);
                    groupBills.put(key, tempBills);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        Iterator iterator = groupBills.descendingMap().entrySet()
                .iterator();
        // Keys are walked in descending string order: 本月 first, then later months before earlier
        // ones. Within one month the count compares as text, so ,3 sorts ahead of ,20 because '3'
        // is above '2'.
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<AttendanceBill>> entry = (Map.Entry<String, ArrayList<AttendanceBill>>) iterator
                    .next();
            items.add(new AttendanceBillItem(1,
                    entry.getKey()));
            for (AttendanceBill bill : entry.getValue()) {
                items.add(new AttendanceBillItem(0
                        , bill));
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
        AttendanceBillItem item = (AttendanceBillItem) getItem(position);
        View view;
        if (item.type == 1) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_attendance_bill_title, null);
            TextView itemMonth = (TextView) view
                    .findViewById(R.id.item_month);
            TextView itemCount = (TextView) view.findViewById(R.id.item_attendance_monthsigncount);
            // Splits the key built in inflaterItems into the month label at index 0 and the count
            // at index 1. This depends on the label having no comma of its own, which holds for 本月
            // and for the yyyy年MM月 pattern.
            String[] str = item.groupName.split(",");
            itemMonth.setText(str[0] + "出勤");
            itemCount.setText(str[1] + "天");
            view.setTag(view);
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_attendance_bill, null);

            ImageView ivFlag = (ImageView) view.findViewById(R.id.item_earn_flag);
            // Types other than 1, 2 and 3 keep whatever icon the layout defines.
            if (item.getAtttype() == 1) {//type=1,签到;type=2,打卡;type=3,补卡
                ivFlag.setImageResource(R.mipmap.app_attendance_ico);
            } else if (item.getAtttype() == 2) {
                ivFlag.setImageResource(R.mipmap.card_icon);
            } else if (item.getAtttype() == 3) {
                ivFlag.setImageResource(R.mipmap.edit_icon);
            }
            TextView tvDate = (TextView) view.findViewById(R.id.item_attendance_signdate);
            TextView tvAddress = (TextView) view
                    .findViewById(R.id.item_attendance_address);

            // The date line joins the display date, the attendance type name and the sign type
            // name.
            tvDate.setText(StringUtils.friendly_date(item.getAttdate()) + "," + item.getAtttypename() + item.getSigntypename());
            // An empty attendance area is shown as 无地点 rather than left blank.
            tvAddress.setText(item.getAttarea().length() == 0 ? "无地点" : item.getAttarea());
        }
        // Every row, header or record, is tagged with its item.
        view.setTag(item);
        return view;
    }

    @Override
    public int getItemViewType(int position) {

        // Returns the row type, 0 or 1, which is within the two types declared below.
        return items.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only header rows, type 1, are pinned by the sticky list.
        return viewType == 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rows are regrouped before observers are notified, so they read the new rows.
        inflaterItems();
        super.notifyDataSetChanged();
    }
}
