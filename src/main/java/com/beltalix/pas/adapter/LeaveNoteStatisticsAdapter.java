/*
 * Groups leave statistics by the month of their period field and shows them in a sticky-header
 * list, one pinned month title followed by that month's entries. inflaterItems reads the caller's
 * bills list, files each entry under its month label in a TreeMap, then flattens the map, latest
 * month first, into items. getCount, getItem, getItemViewType and getView read only items.
 * notifyDataSetChanged rebuilds items before notifying, so nothing is listed until it has been
 * called once.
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
import com.beltalix.pas.bean.LeaveNoteStatistics;
import com.beltalix.pas.bean.LeaveNoteStatisticsItem;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.widget.PullStickyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class LeaveNoteStatisticsAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter{
    /**
     * Caller-owned list, kept by reference and read only while rebuilding.
     */
    private ArrayList<LeaveNoteStatistics> bills;
    /**
     * Month label to entries of that month; emptied and refilled on each rebuild.
     */
    private TreeMap<String, ArrayList<LeaveNoteStatistics>> groupBills;
    /**
     * Rows in display order, mixing header items and entry items.
     */
    private ArrayList<LeaveNoteStatisticsItem> items;
    private SimpleDateFormat sdf;
    public AppContext mAppContext;// 全局变量
    private Activity context;
    public LeaveNoteStatisticsAdapter(Activity context,ArrayList<LeaveNoteStatistics> bills) {
        super();
        this.context = context;
        mAppContext = (AppContext) context.getApplication();
        this.bills = bills;
        items = new ArrayList<>();
        groupBills = new TreeMap<>();
        sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    }

    public void inflaterItems() {
        // Clearing first keeps each rebuild from stacking on the previous one.
        items.clear();
        groupBills.clear();
        for (LeaveNoteStatistics bill : bills) {
            try {
                //使用parse方法将代表时间的字符串转换为Date对象
                Date date =  new SimpleDateFormat("yyyy-MM-dd").parse(bill.getQijian());
                Calendar calendar = Calendar.getInstance();
                // 使用setTime方法设置时间
                calendar.setTime(date);
                int timeyear= calendar.get(Calendar.YEAR);

                String groupName;
                // Entries in the current year and month are labelled 本月; every other entry gets a
                // year-month label that includes the year, so months from different years stay
                // apart.
                int currYear=Calendar.getInstance().get(Calendar.YEAR);
                //今年
                if(timeyear==currYear){
                    int timeMonth= calendar.get(Calendar.MONTH);
                    int currMonth=Calendar.getInstance().get(Calendar.MONTH);
                    //本月
                    if(timeMonth==currMonth){
                        groupName="本月";
                    }else{
                        //带年份的格式
                        groupName = new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(date);
                    }
                }else{
                    //带年份的格式
                    groupName = new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(date);
                }

                // Entries are appended, so each month keeps the input order.
                if (groupBills.containsKey(groupName)) {
                    groupBills.get(groupName).add(bill);
                } else {
                    ArrayList<LeaveNoteStatistics> tempBills = new ArrayList<>();
                    tempBills.add(bill);
                    groupBills.put(groupName, tempBills);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Descending order lists the most recent month first, since zero-padded year-month strings
        // sort in date order, and 本月, whose first character sorts above any digit, is the largest
        // key and leads.
        Iterator<Map.Entry<String, ArrayList<LeaveNoteStatistics>>> iterator = groupBills.descendingMap().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<LeaveNoteStatistics>> entry = iterator.next();
            // 1 为分组标题，0 为统计条目
            items.add(new LeaveNoteStatisticsItem(1,entry.getKey()));
            for(LeaveNoteStatistics bill: entry.getValue()){
                items.add(new LeaveNoteStatisticsItem(0,bill));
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
        LeaveNoteStatisticsItem item = (LeaveNoteStatisticsItem) getItem(position);
        // A type of 1 marks a header showing the month label; other rows show one statistics
        // entry.
        if (item.type == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_leavenote_title, null);
            TextView itemMonth = (TextView) view.findViewById(R.id.item_month);
            itemMonth.setText(item.groupName);
        } else {
            view =LayoutInflater.from(context).inflate(R.layout.item_leavenote_statistics, null);
            ImageView applyPhoto = (ImageView) view.findViewById(R.id.iv_item_applyPhoto);
            TextView applyName = (TextView) view.findViewById(R.id.tv_item_applyName);
            TextView deptName = (TextView) view.findViewById(R.id.tv_item_deptname);

            TextView title = (TextView) view.findViewById(R.id.tv_item_title);
            TextView state = (TextView) view.findViewById(R.id.tv_item_state);
            // Loading is skipped for photo paths shorter than 2 characters; longer ones lose their
            // first character and are appended to the host, with the default face as placeholder
            // and error image.
            if (item.getPhotourl().length() > 1) {
                String url = mAppContext.getHttphost() + item.getPhotourl().substring(1);
                Glide.with(context).load(url).placeholder(R.drawable.widget_default_face).
                        error(R.drawable.widget_default_face).transform(new GlideCircleTransform(context)).into(applyPhoto);

            }
            applyName.setText(item.getName().toString());
            deptName.setText(item.getOrgname() + "." + item.getDeptname());

            title.setText(item.getTitle());
            // Shows the leave-day count followed by the 天假 suffix.
            state.setText(item.getLeavedays() + "天假");

        }
        // Each row keeps its item as its tag so the view can be mapped back to its entry.
        view.setTag(item);
        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Yields 0 or 1, both below the 2 view types declared next.
        return items.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Header rows are the ones kept pinned at the top.
        return viewType == 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // The rebuild has to come first so the list reads the fresh items when notified.
        inflaterItems();
        super.notifyDataSetChanged();
    }

}
