/*
 * Shows problem report forms as a list grouped by report month, newest group first, with pinned
 * headers. inflaterItems parses each form's report date, groups the form under "本月" if the date
 * falls in the current year and month, and under a "yyyy年MM月" label otherwise. It then flattens
 * the groups into items as a header entry (type 1) followed by that month's forms (type 0).
 * notifyDataSetChanged rebuilds items before notifying the view, so it must be called before
 * anything shows. Row buttons send the form's index in bills to the shared listener, not its row
 * index.
 */
package com.beltalix.pas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeForm;
import com.beltalix.pas.bean.SafeFormItem;
import com.beltalix.pas.common.GlideCircleTransform;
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
 * 问题反馈单列表
 */
public class SafeFormAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {

    private MyClickListener mListener;

    /**
     * The base listener reads the clicked view's tag as an Integer, which getView sets to the
     * form's index in bills.
     */
    public static abstract class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);
    }

    private Activity context;

    /**
     * Supplies the HTTP host that is prefixed to report photo paths in getView.
     */
    public AppContext mAppContext;

    private ArrayList<SafeForm> bills;//流水数据集合

    private ArrayList<SafeFormItem> items;//条目数据集合

    /**
     * Keys are month labels in natural string order, which inflaterItems walks in reverse.
     */
    private TreeMap<String, ArrayList<SafeForm>> groupBills;

    private SimpleDateFormat sdf;

    public SafeFormAdapter(Activity context, ArrayList<SafeForm> bills,
                           MyClickListener itemListener) {

        this.context = context;
        mListener = itemListener;
        mAppContext = (AppContext) context.getApplication();
        this.bills = bills;
        items = new ArrayList<SafeFormItem>();
        groupBills = new TreeMap<String, ArrayList<SafeForm>>();
        sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    }

    /**
     * Clears both collections first, so repeated calls never duplicate entries.
     */
    public void inflaterItems() {
        items.clear();
        groupBills.clear();
        for (SafeForm bill : bills) {
            try {
                // A report date that cannot be parsed as yyyy-MM-dd throws, and the catch prints
                // it and skips only that form.
                Date d = new SimpleDateFormat("yyyy-MM-dd").parse(bill.getReportdate());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(d);
                String groupName;
                int timeyear=calendar.get(Calendar.YEAR);
                int currYear=Calendar.getInstance().get(Calendar.YEAR);
                // The year and month are both compared with today's. For example, a date in the
                // current month of last year fails the year test and gets a dated label.
                if(timeyear==currYear) {
                    int timemonth=calendar.get(Calendar.MONTH);
                    int currMonth=Calendar.getInstance().get(Calendar.MONTH);
                    if(timemonth==currMonth){
                        groupName = "本月";
                    }
                    else{
                        // The year and month are zero-padded, so plain string order of these
                        // labels matches date order.
                        groupName = new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(d);
                    }
                }
                else{
                    groupName = new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(d);
                }
                // Forms in the same month share one list, in the order they appear in bills.
                if (groupBills.containsKey(groupName)) {
                    groupBills.get(groupName).add(bill);
                } else {
                    ArrayList<SafeForm> tempBills = new ArrayList<SafeForm>();
                    tempBills.add(bill);
                    groupBills.put(groupName, tempBills);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // Walking the keys in reverse puts the newest month first. "本月" starts with a character
        // that sorts above any digit, so it heads the list.
        Iterator<Map.Entry<String, ArrayList<SafeForm>>> iterator = groupBills.descendingMap().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<SafeForm>> entry = iterator.next();
            items.add(new SafeFormItem(1, entry.getKey()));
            for (SafeForm bill : entry.getValue()) {
                items.add(new SafeFormItem(0, bill));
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
        SafeFormItem item = (SafeFormItem) getItem(position);
        View view = null;
        // Type 1 is a header; every other type is bound as a form row.
        if (item.type != 1) {
            //定位数据源位置
            int current = position;
            // Finds the form's index in bills by matching formid. If none matches, the row
            // position is kept.
            for (int i = 0; i < bills.size(); i++) {
                if (bills.get(i).getFormid() == item.getFormid()) {
                    current = i;
                    break;
                }
            }
            // From here on, position is an index into bills, not into items, because items also
            // holds the header entries.
            position = current;

            // Inflates a fresh view each call and ignores convertView, so views that are only
            // shown when a field is set start from the layout's defaults.
            view = LayoutInflater.from(context).inflate(R.layout.item_safeformfinish, null);

            ImageView reportPhoto = (ImageView) view.findViewById(R.id.iv_item_reportPhoto);
            TextView reportName = (TextView) view.findViewById(R.id.tv_item_reportName);
            TextView state = (TextView) view.findViewById(R.id.tv_item_state);
            TextView formcode = (TextView) view.findViewById(R.id.tv_item_formCode);
            RelativeLayout inspectLayout = (RelativeLayout) view.findViewById(R.id.inspect_layout);
            TextView inspectName = (TextView) view.findViewById(R.id.tv_item_inspectName);
            TextView reportTime = (TextView) view.findViewById(R.id.tv_item_reportTime);
            TextView weather = (TextView) view.findViewById(R.id.tv_item_weather);
            TextView areaName = (TextView) view.findViewById(R.id.tv_item_areaName);
            TextView respName = (TextView) view.findViewById(R.id.tv_item_respName);
            TextView describe = (TextView) view.findViewById(R.id.tv_item_describe);
            TextView address = (TextView) view.findViewById(R.id.tv_item_address);
            TextView remark = (TextView) view.findViewById(R.id.tv_item_remark);

            LinearLayout toCall = (LinearLayout) view.findViewById(R.id.btn_item_toCall);
            ImageView view1 = (ImageView) view.findViewById(R.id.iv_item_toCall);
            LinearLayout toDetail = (LinearLayout) view.findViewById(R.id.btn_item_toDetail);
            ImageView view2 = (ImageView) view.findViewById(R.id.iv_item_toDetail);


            //设置按钮监听器
            toDetail.setOnClickListener(mListener);
            // The tag is set to the bills index found above, and that index is what myOnClick
            // receives.
            toDetail.setTag(position);
            toCall.setOnClickListener(mListener);
            toCall.setTag(position);

            // A photo path needs more than one character. Its first character is dropped before
            // the host is prepended: a path "xabc" loads from host + "abc".
            if (item.getReportphotourl().length() > 1) {
                String url = mAppContext.getHttphost() + item.getReportphotourl().substring(1);
                Glide.with(context).load(url)
                        .placeholder(R.drawable.widget_default_face)
                        .error(R.drawable.widget_default_face)
                        .transform(new GlideCircleTransform(context))
                        .into(reportPhoto);
            }
            reportName.setText(item.getReportname().toString());
            state.setText(item.getApplystatename().toString());
            // The state text ends as the reform state name when reformid is positive, and
            // otherwise as the fixed "立即已整改" text.
            if(item.getReformid()>0) state.setText(item.getReformstatename().toString());
            else state.setText("立即已整改");
            formcode.setText(item.getFormcode().toString());
            // The inspection block is shown only when inspectid is positive; otherwise it keeps
            // the layout's visibility.
            if(item.getInspectid()>0) {
                inspectLayout.setVisibility(View.VISIBLE);
                inspectName.setText(item.getInspectname());
            }
            // The raw report date string goes to StringUtils.friendly_date for display.
            reportTime.setText(StringUtils.friendly_date(item.getReportdate().toString()));
            weather.setText(item.getWeather().toString());
            areaName.setText(item.getAreaorgname());
            respName.setText(item.getRespname());
            describe.setText(item.getDescribe().toString());
            address.setText(item.getAddress().toString());
            remark.setText(item.getRemark().toString());
        } else
        {
            view = LayoutInflater.from(context).inflate(R.layout.item_leavenote_title, null);
            TextView itemMonth = (TextView) view.findViewById(R.id.item_month);
            itemMonth.setText(item.groupName);
        }

        // The tag holds the bound entry, so a click handler can read the row's data from the view.
        view.setTag(item);
        return view;
    }

    @Override
    public int getItemViewType(int i) {
        return items.get(i).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int i) {
        // Only view type 1, the header type, is pinned.
        return i == 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Grouping runs before super.notifyDataSetChanged, so the view reads the rebuilt items.
        inflaterItems();
        super.notifyDataSetChanged();
    }
}
