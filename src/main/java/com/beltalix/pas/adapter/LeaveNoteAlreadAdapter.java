/*
 * Turns a flat list of leave notes into a month-grouped list for a sticky-header list view, with a
 * pinned title row before each month. inflaterItems reads the shared bills list and buckets each
 * note by the month of its start date in a TreeMap. It then flattens the map newest-first into
 * items, which getCount, getItem, getItemViewType and getView all read. The overridden
 * notifyDataSetChanged reruns that rebuild before notifying, so items stay empty until it is first
 * called, and a change to bills only shows after calling it. The type given to the constructor
 * picks the status text on every note row.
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
import com.beltalix.pas.bean.LeaveNote;
import com.beltalix.pas.bean.LeaveNoteItem;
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

public class LeaveNoteAlreadAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {
    /**
     * List owned by the caller and held by reference; the adapter only reads it, inside
     * inflaterItems.
     */
    private ArrayList<LeaveNote> bills;
    /**
     * Month label mapped to the notes of that month, in input order; rebuilt from scratch on each
     * inflaterItems call.
     */
    private TreeMap<String, ArrayList<LeaveNote>> groupBills;
    /**
     * Flattened rows the list shows: one header item followed by its notes, repeated for each
     * group.
     */
    private ArrayList<LeaveNoteItem> items;
    private SimpleDateFormat sdf;
    public AppContext mAppContext;// 全局变量
    private Activity context;
    private int type;  // 1 正在休假，其他 即将休假

    public LeaveNoteAlreadAdapter(Activity context, ArrayList<LeaveNote> bills, int type) {
        super();
        this.context = context;
        mAppContext = (AppContext) context.getApplication();
        this.bills = bills;
        this.type = type;
        items = new ArrayList<>();
        groupBills = new TreeMap<>();
        sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    }

    public void inflaterItems() {
        // Both collections are cleared first so repeated notifyDataSetChanged calls do not
        // duplicate groups or rows.
        items.clear();
        groupBills.clear();
        for (LeaveNote bill : bills) {
            // A note whose start date is null or fails to parse throws here, is caught below and
            // is left out of every group.
            try {
                //使用parse方法将代表时间的字符串转换为Date对象
                Date date =  new SimpleDateFormat("yyyy-MM-dd").parse(bill.getStartdate());
                Calendar calendar = Calendar.getInstance();
                // 使用setTime方法设置时间
                calendar.setTime(date);
                int timeyear= calendar.get(Calendar.YEAR);

                String groupName;
                // Only notes in the current month of the current year share the label 本月; all
                // others get a zero-padded year-month label, so the same month in another year
                // never merges with it.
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

                // Appending keeps notes in their input order within a month.
                if (groupBills.containsKey(groupName)) {
                    groupBills.get(groupName).add(bill);
                } else {
                    ArrayList<LeaveNote> tempBills = new ArrayList<>();
                    tempBills.add(bill);
                    groupBills.put(groupName, tempBills);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Reverse key order puts later months first, because zero-padded year-month labels compare
        // as strings in date order; 本月 starts with a character whose code point is above every
        // ASCII digit, so it sorts last and comes out first.
        Iterator<Map.Entry<String, ArrayList<LeaveNote>>> iterator = groupBills.descendingMap().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<LeaveNote>> entry = iterator.next();
            // 1 为分组标题，0 为请假条
            items.add(new LeaveNoteItem(1,entry.getKey()));
            for(LeaveNote bill: entry.getValue()){
                items.add(new LeaveNoteItem(0,bill));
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
        LeaveNoteItem item = (LeaveNoteItem) getItem(position);
        // Type 1 rows are headers that show only the month label; any other type is a note row.
        if (item.type == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_leavenote_title, null);
            TextView itemMonth = (TextView) view.findViewById(R.id.item_month);
            itemMonth.setText(item.groupName);
        } else {
            view =LayoutInflater.from(context).inflate(R.layout.item_leavenote_alread, null);
            ImageView applyPhoto = (ImageView) view.findViewById(R.id.iv_item_applyPhoto);
            TextView applyName = (TextView) view.findViewById(R.id.tv_item_applyName);
            TextView deptName = (TextView) view.findViewById(R.id.tv_item_deptname);
            TextView qijian = (TextView) view.findViewById(R.id.tv_item_qijian);
            TextView state = (TextView) view.findViewById(R.id.tv_item_state);
            // Photo paths of length 0 or 1 skip loading; otherwise the first character is dropped
            // before the host is prepended, so a path like /img/a.jpg becomes the host followed by
            // img/a.jpg, with the default face shown while loading or on failure.
            if (item.getApplyphotourl().length() > 1) {
                String url = mAppContext.getHttphost() + item.getApplyphotourl().substring(1);
                Glide.with(context).load(url).placeholder(R.drawable.widget_default_face).error(R.drawable.widget_default_face).transform(new GlideCircleTransform(context)).into(applyPhoto);

            }
            applyName.setText(item.getApplyname().toString());
            deptName.setText(item.getOrgname() + "." + item.getDeptname());
            qijian.setText("请假期间：" + item.getStartdate().toString() + "至" + item.getEnddate().toString());

            // type 1 正在休假，其他 即将休假
            state.setText(type == 1 ? "正在休假" : "即将休假");

        }
        // The row's tag carries its item, so code holding only the view can get back to its data.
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

    @Override
    public void notifyDataSetChanged() {
        inflaterItems();
        super.notifyDataSetChanged();
    }

}
