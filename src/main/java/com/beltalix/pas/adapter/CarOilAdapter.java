/*
 * Groups fuel records by their report month for a list view with pinned month headers.
 * inflaterItems puts each record under a month label, then flattens the groups in descending key
 * order into a header row (type 1) followed by its records (type 0). The getCount, getItem,
 * getItemViewType and getView methods read that flattened list. The list stays empty until
 * inflaterItems runs, and notifyDataSetChanged reruns it before notifying.
 */
package com.beltalix.pas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.CarOil;
import com.beltalix.pas.bean.CarOilItem;
import com.beltalix.pas.widget.PullStickyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class CarOilAdapter extends BaseAdapter implements
        PullStickyListView.PinnedSectionListAdapter {

    /**
     * Source records, held by reference from the caller and read again on each rebuild.
     */
    private ArrayList<CarOil> bills;
    /**
     * Flattened rows; each adapter position is an index into this list.
     */
    private ArrayList<CarOilItem> items;
    /**
     * Month label to its records, kept in TreeMap string order for flattening.
     */
    private TreeMap<String, ArrayList<CarOil>> groupBills;
    private Activity context;
    private SimpleDateFormat sdf;

    public CarOilAdapter(Activity context,
                         ArrayList<CarOil> bills) {
        this.context = context;
        this.bills = bills;
        items = new ArrayList<CarOilItem>();
        groupBills = new TreeMap<String, ArrayList<CarOil>>();
        sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    }

    /**
     * Clears both collections before refilling them, so repeated calls do not duplicate rows.
     */
    public void inflaterItems() {
        items.clear();
        groupBills.clear();
        Date date;
        String key;
        for (CarOil bill : bills) {
            try {
                // The report date is parsed as yyyy-MM-dd. A record that fails to parse throws,
                // and the catch skips it, so it is shown nowhere.
                date = new SimpleDateFormat("yyyy-MM-dd").parse(bill
                        .getReportdate());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int timeyear = calendar.get(Calendar.YEAR);
                int currYear = Calendar.getInstance().get(Calendar.YEAR);
                // The year is compared first so that the same month of an earlier year does not
                // get the 本月 key. Every other month gets a yyyy年MM月 label.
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
                // Records keep their source-list order within a group.
                if (groupBills.containsKey(key)) {
                    ArrayList<CarOil> tempBills = groupBills
                            .get(key);
                    tempBills.add(bill);
                } else {
                    ArrayList<CarOil> tempBills = new ArrayList<CarOil>();
                    tempBills.add(bill);
                    groupBills.put(key, tempBills);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Iterator iterator = groupBills.descendingMap().entrySet()
                .iterator();
        // Keys are walked in descending string order, which puts 本月 first (its first character
        // sorts above digits) and then later zero-padded months ahead of earlier ones.
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<CarOil>> entry = (Map.Entry<String, ArrayList<CarOil>>) iterator
                    .next();
            // One header row per group carries the label, followed by one row per record.
            items.add(new CarOilItem(1,
                    entry.getKey()));
            for (CarOil bill : entry.getValue()) {
                items.add(new CarOilItem(0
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
        // A new view is inflated on every call from the layout that matches the row type.
        CarOilItem item = (CarOilItem) getItem(position);
        View view;
        TextView tvCarNo, tvCarInfo, tvPetrol, tvMoney;
        if (item.type == 1) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_caroil_title, null);
            TextView itemMonth = (TextView) view
                    .findViewById(R.id.item_month);
            itemMonth.setText(item.groupName);

        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_caroil_detail, null);
            tvCarNo = (TextView) view
                    .findViewById(R.id.item_caroil_carno);
            tvCarInfo = (TextView) view.findViewById(R.id.item_caroil_info);
            tvPetrol = (TextView) view
                    .findViewById(R.id.item_caroil_petrol);
            tvMoney = (TextView) view.findViewById(R.id.item_caroil_money);
            // The first line joins the plate number and the raw report date with a comma.
            tvCarNo.setText(item.getCarno() + "," + item.getReportdate());
            // Quantity and unit price are shown in litres and in yuan per litre, so 40 and 7.5
            // read 数量40升,单价7.5元/升.
            tvCarInfo.setText("数量" + String.valueOf(item.getQuantity()) + "升,单价" + String.valueOf(item.getPrice()) + "元/升");
            tvPetrol.setText(item.getPetrolstation() + "," + item.getPetroladdress());
            // The amount always carries a plus sign and a 元 suffix.
            tvMoney.setText("+" + item.getMoney() + "元");
        }
        // Header and record rows alike are tagged with their item.
        view.setTag(item);
        return view;
    }

    @Override
    public int getItemViewType(int position) {

        // Returns 0 or 1, which stays within the two view types declared below.
        return items.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Header rows, type 1, are pinned by the sticky list.
        return viewType == 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Regrouping comes before the superclass call so that observers see the new rows.
        inflaterItems();
        super.notifyDataSetChanged();
    }
}
