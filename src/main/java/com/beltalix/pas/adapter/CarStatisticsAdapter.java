/*
 * Groups per-vehicle statistics by the month of their period date, for a list view with pinned
 * month headers. inflaterItems puts each record under a month label, then flattens the groups in
 * descending key order into a header row (type 1) followed by its records (type 0). Every
 * position-based method reads that flattened list. It stays empty until inflaterItems runs, and
 * notifyDataSetChanged reruns it before notifying.
 */
package com.beltalix.pas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.CarStatistics;
import com.beltalix.pas.bean.CarStatisticsItem;
import com.beltalix.pas.widget.PullStickyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class CarStatisticsAdapter extends BaseAdapter implements
        PullStickyListView.PinnedSectionListAdapter {

    /**
     * Source records, held by reference from the caller and regrouped on each rebuild.
     */
    private ArrayList<CarStatistics> bills;
    /**
     * Flattened header and record rows; adapter positions index into this list.
     */
    private ArrayList<CarStatisticsItem> items;
    /**
     * Month label to the records under it, sorted by TreeMap string order.
     */
    private TreeMap<String, ArrayList<CarStatistics>> groupBills;
    private Activity context;
    private SimpleDateFormat sdf;

    public CarStatisticsAdapter(Activity context,
                                ArrayList<CarStatistics> bills) {
        this.context = context;
        this.bills = bills;
        items = new ArrayList<CarStatisticsItem>();
        groupBills = new TreeMap<String, ArrayList<CarStatistics>>();
        sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    }

    /**
     * Clears both collections first, so calling it again rebuilds rather than appends.
     */
    public void inflaterItems() {
        items.clear();
        groupBills.clear();
        Date date;
        String key;
        for (CarStatistics bill : bills) {
            try {
                // The period field is parsed as yyyy-MM-dd. A record that fails to parse throws,
                // and the catch drops it from the list.
                date = new SimpleDateFormat("yyyy-MM-dd").parse(bill
                        .getQijian());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int timeyear = calendar.get(Calendar.YEAR);
                int currYear = Calendar.getInstance().get(Calendar.YEAR);
                // The current month of the current year becomes 本月. Any other month, including the
                // same month in another year, gets a yyyy年MM月 label.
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
                // Records are appended in source-list order within each group.
                if (groupBills.containsKey(key)) {
                    ArrayList<CarStatistics> tempBills = groupBills
                            .get(key);
                    tempBills.add(bill);
                } else {
                    ArrayList<CarStatistics> tempBills = new ArrayList<CarStatistics>();
                    tempBills.add(bill);
                    groupBills.put(key, tempBills);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        Iterator iterator = groupBills.descendingMap().entrySet()
                .iterator();
        // Descending string order puts 本月 first, because its first character sorts above digits,
        // and then later zero-padded months ahead of earlier ones, such as …年12月 before …年09月.
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<CarStatistics>> entry = (Map.Entry<String, ArrayList<CarStatistics>>) iterator
                    .next();
            // Each group adds one header row with its label, then one row per record.
            items.add(new CarStatisticsItem(1,
                    entry.getKey()));
            for (CarStatistics bill : entry.getValue()) {
                items.add(new CarStatisticsItem(0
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
        // Each call inflates a fresh view from the layout that matches the row type.
        CarStatisticsItem item = (CarStatisticsItem) getItem(position);
        View view;
        TextView tvName, tvMileage, tvMileageRate, tvOil;
        if (item.type == 1) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_carstatistics_title, null);
            TextView itemMonth = (TextView) view
                    .findViewById(R.id.item_month);
            itemMonth.setText(item.groupName);
        } else {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_carstatistics_detail, null);
            tvName = (TextView) view
                    .findViewById(R.id.item_carstatistics_name);
            tvMileage = (TextView) view.findViewById(R.id.item_carstatistics_mileage);
            tvMileageRate = (TextView) view
                    .findViewById(R.id.item_carstatistics_mileagerate);
            tvOil = (TextView) view.findViewById(R.id.item_carstatistics_oil);
            // The name line joins the plate number and the driver name with a comma.
            tvName.setText(item.getCarno() + "," + item.getDrivername());
            // Work-order mileage is wrapped in text, so 850 reads 工单里程850公里.
            tvMileage.setText("工单里程" + item.getWorkmileage() + "公里");
            // The mileage rate is shown exactly as the record's string, with no added text.
            tvMileageRate.setText(item.getMileagerate());
            // Average fuel use is shown in litres per hundred kilometres, so 8.2 reads
            // 平均油耗8.2升/百公里.
            tvOil.setText("平均油耗" + item.getOilconsumption() + "升/百公里");
        }
        // Every row is tagged with its item, header rows included.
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
        // Only header rows, type 1, are pinned.
        return viewType == 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rows are regrouped before the superclass notifies observers, so they read the new rows.
        inflaterItems();
        super.notifyDataSetChanged();
    }
}
