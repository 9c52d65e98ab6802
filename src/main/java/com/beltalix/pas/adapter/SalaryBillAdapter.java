/*
 * Feeds a pinned-section list of salary bills grouped by bill month, with the newest month first.
 * Each notifyDataSetChanged call rebuilds a flat row list from the caller's list, with a header
 * item (type 1) before each month's bills (type 0). getView draws headers with the month label,
 * and draws each bill row with its subtitle and title, amount and receipt state.
 */
package com.beltalix.pas.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.Bill;
import com.beltalix.pas.bean.BillItem;
import com.beltalix.pas.widget.PullStickyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class SalaryBillAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {

    private Activity context;
    private ArrayList<Bill> bills;
    private TreeMap<String, ArrayList<Bill>> groupBills;
    private ArrayList<BillItem> items;
    private SimpleDateFormat sdf;

    public SalaryBillAdapter(Activity context, ArrayList<Bill> bills) {
        super();
        this.context = context;
        this.bills = bills;

        items = new ArrayList<BillItem>();
        groupBills = new TreeMap<String, ArrayList<Bill>>();
        sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    }

    /**
     * Clears both collections, then files every bill under a label such as 2024年03月. A bill whose
     * date does not parse in yyyy-MM-dd form is printed and left out of the list.
     */
    public void inflaterItems()
    {
        this.items.clear();
        this.groupBills.clear();
        for (Bill bill : bills) {
            String groupName = "";
            try {
                java.util.Date date = new SimpleDateFormat("yyyy-MM-dd").parse(bill.getBilldate());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int timeyear = calendar.get(calendar.YEAR);
                int currYear = Calendar.getInstance().get(Calendar.YEAR);


                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月",Locale.getDefault());
                    groupName = sdf.format(date);


                // Bills with the same label are appended to one list in their input order.
                if (groupBills.containsKey(groupName)) {
                    groupBills.get(groupName).add(bill);
                } else {
                    ArrayList<Bill> tempBills = new ArrayList<Bill>();
                    tempBills.add(bill);
                    groupBills.put(groupName, tempBills);
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
        // For four-digit years and two-digit months the string order of the labels is
        // chronological, so the descending walk lists the newest month first.
        for (Map.Entry<String, ArrayList<Bill>> entry : groupBills.descendingMap().entrySet()) {
            items.add(new BillItem(1, entry.getKey()));
            for (Bill bill : entry.getValue()) {
                items.add(new BillItem(0, bill));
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
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        BillItem item = (BillItem) getItem(position);
        if (item.type == 1) {
            // A new header view is inflated on every call; convertView is not reused.
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_salary_detail_title, null);
            TextView itemMonth = (TextView) view.findViewById(R.id.item_month);
            itemMonth.setText(item.groupName);
            view.setTag(view);

        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_salary_detail, null);
            TextView tvbankcardno = (TextView) view.findViewById(R.id.tv_item_bankcardno);
            TextView tvMoney = (TextView) view.findViewById(R.id.tv_item_money);
            TextView itemState = (TextView) view.findViewById(R.id.tv_item_state);

            tvbankcardno.setText(item.getBillsubtitle()+"-"+item.getBilltitle());
            // Amounts above zero get a plus sign in front of the value that String.valueOf writes;
            // zero and negative amounts are shown as they are.
            if (item.getBillmoney()>0)
                tvMoney.setText("工资金额：+"+String.valueOf(item.getBillmoney()));
            else if (item.getBillmoney()<=0)
            tvMoney.setText("工资金额："+String.valueOf(item.getBillmoney()));
            // A bill state of "0" shows the not-receipted label in red, and any other value shows
            // the receipted label in black. The state must be non-null, or equals throws.
            if (item.getBillstate().equals("0")){
               itemState.setText("未回执");
               itemState.setTextColor(context.getResources().getColor(R.color.red));
            }
            else
            {
                itemState.setText("已回执");
                itemState.setTextColor(context.getResources().getColor(R.color.black));
            }
        }
        // Both kinds of row end up tagged with their item, which replaces the header's earlier
        // self-tag.
        view.setTag(item);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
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

    /**
     * Regrouping runs before the refresh, so the list reads the new count and rows.
     */
    @Override
    public void notifyDataSetChanged() {
        inflaterItems();
        super.notifyDataSetChanged();
    }

}
