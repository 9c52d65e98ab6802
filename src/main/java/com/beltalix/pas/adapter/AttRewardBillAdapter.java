/*
 * Groups reward bills by month for a list view with pinned section headers. inflaterItems puts
 * each bill under a month label, then flattens the groups into a header row (type 1) followed by
 * one row per bill (type 0). getCount, getItem, getItemViewType and getView all read that
 * flattened list. The list is empty until inflaterItems runs, and notifyDataSetChanged reruns it
 * before notifying, so a change to the bill list must be followed by that call.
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
import com.beltalix.pas.bean.Bill;
import com.beltalix.pas.bean.BillItem;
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

public class AttRewardBillAdapter extends BaseAdapter implements
        PullStickyListView.PinnedSectionListAdapter {

    /**
     * Source bills, held by reference from the caller; each rebuild reads the current contents of
     * this list.
     */
    private ArrayList<Bill> bills;
    /**
     * Flattened rows built by inflaterItems; every position passed to the adapter methods is an
     * index into this list.
     */
    private ArrayList<BillItem> items;
    /**
     * Month label to the bills under it; a TreeMap, so the labels come out in string order when
     * the rows are flattened.
     */
    private TreeMap<String, ArrayList<Bill>> groupBills;
    private Activity context;
    private SimpleDateFormat sdf;

    public AttRewardBillAdapter(Activity context,
                                ArrayList<Bill> bills) {
        this.context = context;
        this.bills = bills;

        items = new ArrayList<BillItem>();
        groupBills = new TreeMap<String, ArrayList<Bill>>();
        sdf = new SimpleDateFormat(
                "yyyy-MM", Locale.getDefault());
    }

    /**
     * Clears both collections before refilling them, so calling this twice does not duplicate
     * rows.
     */
    public void inflaterItems() {
        items.clear();
        groupBills.clear();
        Date date;
        for (Bill bill : bills) {
            try {
                // A bill whose date does not match yyyy-MM-dd HH:mm:ss throws here, and the catch
                // skips it, so it appears in no group.
                date = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss").parse(bill
                        .getBilldate());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                String key;
                int timeyear = calendar.get(Calendar.YEAR);
                int currYear = Calendar.getInstance().get(
                        Calendar.YEAR);
                // The year is checked before the month because MONTH alone would match the same
                // month of another year. Only the current calendar month gets the key 本月; every
                // other month gets a yyyy年MM月 label.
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
                // Bills are appended in source-list order, so that order is kept inside each
                // group.
                if (groupBills.containsKey(key)) {
                    ArrayList<Bill> tempBills = groupBills
                            .get(key);
                    tempBills.add(bill);
                } else {
                    ArrayList<Bill> tempBills = new ArrayList<Bill>();
                    tempBills.add(bill);
                    groupBills.put(key, tempBills);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        // 按月份倒序：1 为分组标题，0 为账单条目
        Iterator iterator = groupBills.descendingMap().entrySet()
                .iterator();
        // Keys are walked in descending string order. Zero-padded months put …年11月 ahead of …年02月
        // of the same year, and 本月 comes first because its first character sorts above any digit.
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<Bill>> entry = (Map.Entry<String, ArrayList<Bill>>) iterator
                    .next();
            // Each group yields one header row that carries the label, then one row per bill.
            items.add(new BillItem(1,
                    entry.getKey()));
            for (Bill bill : entry.getValue()) {
                items.add(new BillItem(0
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
        // Each call inflates a new view from the layout that matches the row type and does not
        // reuse convertView.
        BillItem item = (BillItem) getItem(position);
        View view;
        TextView tvTitle, tvDate, tvMoney, tvState;
        ImageView ivFlag;
        if (item.type == 1) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_earn_detail_title, null);
            TextView itemMonth = (TextView) view
                    .findViewById(R.id.item_month);
            itemMonth.setText(item.groupName);
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_earn_detail, null);
            tvTitle = (TextView) view.findViewById(R.id.item_earn_name);
            tvDate = (TextView) view.findViewById(R.id.item_earn_time);
            tvMoney = (TextView) view.findViewById(R.id.item_earn_price);
            tvState = (TextView) view.findViewById(R.id.item_earn_state);
            ivFlag = (ImageView) view.findViewById(R.id.item_earn_flag);
            tvTitle.setText(item.getBilltitle());
            String str = "";
            // Only two bill types set an icon and a signed amount: 签到奖励 shows a plus sign and 奖励兑现
            // shows a minus sign, so an amount of 5 becomes +5 or -5. Any other type keeps the
            // layout's icon and shows an empty amount.
            if (item.getBilltype().equals("签到奖励")) {
                ivFlag.setImageResource(R.mipmap.pay_pressed);
                str = "+" + String.valueOf(item.getBillmoney());
            } else if (item.getBilltype().equals("奖励兑现")) {
                ivFlag.setImageResource(R.mipmap.app_reward_ico);
                str = "-" + String.valueOf(item.getBillmoney());
            }
            tvMoney.setText(str);
            tvDate.setText(StringUtils.friendly_date(item.getBilldate()));
        }

        return view;
    }

    @Override
    public int getItemViewType(int position) {

        // Returns 0 or 1, which stays below the count of 2 given by getViewTypeCount, as the list
        // view requires.
        return items.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Header rows, type 1, are the rows the sticky list pins while scrolling.
        return viewType == 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rows are regrouped before the superclass call, so they are already current when
        // observers read the adapter.
        inflaterItems();
        super.notifyDataSetChanged();
    }
}
