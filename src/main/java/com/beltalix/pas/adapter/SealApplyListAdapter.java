/*
 * Shows seal applications as a read-only listing grouped by the month of their apply date, with
 * month headers pinned in the list. inflaterItems turns the shared bills list into a flat sequence
 * of headers and rows, and notifyDataSetChanged runs it before notifying, so nothing appears until
 * it is called. Each row shows the applicant's photo and name, organisation and department, a
 * friendly apply time and the file name. Rows carry no buttons or click listeners of their own.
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
import com.beltalix.pas.bean.SealApply;
import com.beltalix.pas.bean.SealApplyItem;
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
import java.util.Set;
import java.util.TreeMap;

public class SealApplyListAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {
    private Activity context;
    public AppContext mAppContext;
    /**
     * Shared with the caller by reference; edits appear after the next notifyDataSetChanged.
     */
    private ArrayList<SealApply> bills;
    /**
     * Month headers (type 1), each followed by its application rows (type 0), in display order.
     */
    private ArrayList<SealApplyItem> items;
    private TreeMap<String,ArrayList<SealApply>> groupBills;
    private SimpleDateFormat sdf;

    public SealApplyListAdapter(Activity activity, ArrayList<SealApply> bills) {
        this.context = activity;
        this.mAppContext= (AppContext) activity.getApplication();
        this.bills=bills;
        items = new ArrayList<SealApplyItem>();
        groupBills = new TreeMap<String,ArrayList<SealApply>>();
        sdf=new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    }
    /**
     * Each date is parsed as yyyy-MM-dd; the current year and month map to a fixed this-month
     * label, and other months to labels like 2024年03月. A bill whose date is missing or unparsable
     * is skipped, printing only a stack trace.
     */
    public void inflaterItems(){
        this.items.clear();
        groupBills.clear();
        for (SealApply  bill : bills) {

            try {
                String _str=bill.getApplydate();
                SimpleDateFormat s=new SimpleDateFormat("yyyy-MM-dd");//日期转化
                Date date;
                Calendar ca;
                date = s.parse(_str);
                ca = Calendar.getInstance();
                ca.setTime(date);
                int timeyear = ca.get(Calendar.YEAR);
                int currYear = Calendar.getInstance().get(Calendar.YEAR);
                String f;
                if (timeyear == currYear) {
                    if (ca.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
                        f = "本月";
                    } else {
                        f = new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(date);
                    }
                } else {
                    f = new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(date);
                }
                // Bills keep their bills order within a month.
                if (groupBills.containsKey(f)) {
                    groupBills.get(f).add(bill);
                } else {
                    ArrayList<SealApply> tempBills = new ArrayList<SealApply>();
                    tempBills.add(bill);
                    groupBills.put(f, tempBills);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Descending string order lists the this-month label first, since its first character's
        // code exceeds any ASCII digit's, followed by newer months before older ones.
        Set set = groupBills.descendingMap().entrySet();
        // 获取key   
        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            String key = (String)entry.getKey();
            // One header per month, followed by one row per bill.
            this.items.add(new SealApplyItem(1, key));
            for (SealApply item : (ArrayList<SealApply>) entry.getValue()) {
                this.items.add(new SealApplyItem(0, item));
            }

        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SealApplyItem item = (SealApplyItem) getItem(position);
        // A new view is inflated on every call instead of reusing convertView.
        if (item.type == 1) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_leavenote_title, null);
            TextView itemMonth = (TextView) convertView.findViewById(R.id.item_month);
            itemMonth.setText(item.groupName);
         
        }
        else {

            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_sealapply_list, null);
            ImageView applyPhoto = (ImageView) convertView.findViewById(R.id.iv_item_applyPhoto);
            TextView applyName = (TextView) convertView.findViewById(R.id.tv_item_applyName);
            TextView deptName = (TextView) convertView.findViewById(R.id.tv_item_deptname);
            TextView applyTime = (TextView) convertView.findViewById(R.id.tv_item_applyTime);
            TextView filename = (TextView) convertView.findViewById(R.id.tv_item_filename);

            // Loaded only for paths longer than one character; the leading character is dropped
            // before the host is prepended, e.g. /p/a.jpg gives host plus p/a.jpg.
            if (item.getApplyphotourl().length()>1) {
                String url=mAppContext.getHttphost()+item.getApplyphotourl().substring(1);
                Glide.with(this.context)
                        .load(url)
                        .placeholder(R.drawable.widget_default_face)
                        .error(R.drawable.widget_default_face)
                        .transform(new GlideCircleTransform(this.context))
                        .into(applyPhoto);
            }
            applyName.setText(item.getApplyname().toString());
            // Organisation and department are joined by a dot.
            deptName.setText(item.getOrgname()+"."+item.getDeptname());
            String applydate= StringUtils.friendly_date(item.getApplydate().toString());
            applyTime.setText("申请时间："+applydate);
            filename.setText("文件名称："+item.getFilename());
        }
        // The view's tag holds the item itself.
        convertView.setTag(item);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 or 1, within the two types getViewTypeCount declares.
        return items.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only month headers are pinned.
        return viewType == 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // items is regrouped from bills before the list view re-reads the counts and views.
        inflaterItems();
        super.notifyDataSetChanged();
    }
}
