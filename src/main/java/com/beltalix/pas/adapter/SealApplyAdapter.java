/*
 * Groups seal applications by the month of their apply date and feeds a pinned-section list a flat
 * sequence of month headers and application rows. inflaterItems rebuilds that sequence from the
 * shared bills list, and notifyDataSetChanged runs it before notifying, so the list stays empty
 * until one of them is called. getView draws each header as a month title and each application as
 * a card whose action buttons depend on the audit result and the logged-in user. Button clicks
 * reach a MyClickListener with the row's index in bills.
 */
package com.beltalix.pas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class SealApplyAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {
    private Activity context;
    public AppContext mAppContext;
    /**
     * Held by reference, not copied: changes the caller makes to this list show up after the next
     * notifyDataSetChanged.
     */
    private ArrayList<SealApply> bills;
    /**
     * Flat display list where each month header (type 1) is followed by its applications (type 0);
     * list view positions index into this, not into bills.
     */
    private ArrayList<SealApplyItem> items;
    /**
     * Month key mapped to the applications in that month; cleared and refilled on every
     * inflaterItems call.
     */
    private TreeMap<String,ArrayList<SealApply>> groupBills;
    private SimpleDateFormat sdf;
    private MyClickListener mListener;
    public SealApplyAdapter(Activity activity,ArrayList<SealApply> bills, MyClickListener listener) {
        this.context = activity;
        this.mListener=listener;
        this.mAppContext= (AppContext) activity.getApplication();
        this.bills=bills;
        items = new ArrayList<SealApplyItem>();
        groupBills = new TreeMap<String,ArrayList<SealApply>>();
        sdf=new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    }

    /**
     * Parses each apply date as yyyy-MM-dd; DateFormat.parse ignores trailing text, so a time
     * suffix still parses. Dates in the current year and month share a fixed this-month label, and
     * all others get a year-month label such as 2024年03月. A bill whose date fails to parse, or
     * that throws anywhere in this block, is left out with only a stack trace.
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
                // Inside a month group, bills keep the order they have in bills.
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
        // String keys in descending order put newer months first when the digits are ASCII:
        // 2024年03月 comes before 2023年12月. The this-month label starts with a character whose code
        // is above every digit, so it comes before all of them.
        Set set = groupBills.descendingMap().entrySet();
        // 获取key   
        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry)iterator.next();
            String key = (String)entry.getKey();
            // Each group adds one header item, then one row item per bill.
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
        if (item.type != 1) {

            // Replaces position with the index in bills of the bill that has the same apply id, so
            // button tags and the click callback refer to bills rather than to items with its
            // extra headers. For example, the first bill sits at items index 1 but is tagged 0. If
            // no id matches, position stays the items index.
            for (int i = 0; i < bills.size(); i++) {
                if (bills.get(i).getApplyid().equals(item.getApplyid())) {
                    position = i;
                    break;
                }

            }
            // convertView is ignored and a new row layout is inflated on each call, so nothing
            // from a previously shown row carries over.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sealapply, null);
            ImageView applyPhoto = (ImageView) convertView.findViewById(R.id.iv_item_applyPhoto);

            TextView applyName = (TextView) convertView.findViewById(R.id.tv_item_applyName);
            TextView applyTime = (TextView) convertView.findViewById(R.id.tv_item_applyTime);
            TextView sealName = (TextView) convertView.findViewById(R.id.tv_item_sealname);
            TextView useDate = (TextView) convertView.findViewById(R.id.tv_item_usedate);
            TextView fileName = (TextView) convertView.findViewById(R.id.tv_item_filename);
            TextView number = (TextView) convertView.findViewById(R.id.tv_item_number);
            TextView remark = (TextView) convertView.findViewById(R.id.tv_item_remark);
            TextView auditResult = (TextView) convertView.findViewById(R.id.tv_item_auditResult);


            LinearLayout toCall=(LinearLayout)convertView.findViewById(R.id.btn_item_toCall);
            ImageView lineCall = (ImageView) convertView.findViewById(R.id.iv_item_toCall);
            LinearLayout toDetail=(LinearLayout)convertView.findViewById(R.id.btn_item_toDetail);
            ImageView lineDetail = (ImageView) convertView.findViewById(R.id.iv_item_toDetail);
            LinearLayout toDelete=(LinearLayout)convertView.findViewById(R.id.btn_item_toDelete);
            ImageView lineDelete = (ImageView) convertView.findViewById(R.id.iv_item_toDelete);
            LinearLayout toAudit=(LinearLayout)convertView.findViewById(R.id.btn_item_toAudit);
            ImageView lineAudit = (ImageView) convertView.findViewById(R.id.iv_item_toAudit);

            // The photo loads only when the path has more than one character. Its first character
            // is dropped before it is joined to the host, e.g. /upload/a.jpg becomes host plus
            // upload/a.jpg, and the default face shows while loading or on error.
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

            auditResult.setText(item.getAuditresultname().toString());
            // A pending audit (result 0) replaces the result name with a text naming the approver
            // being waited on; parseInt throws if the result is not numeric.
            if (Integer.parseInt(item.getAuditresult())==0){
                auditResult.setText("等待"+item.getAuditname()+"审批");
            }
            String applydate= StringUtils.friendly_date(item.getApplydate().toString());
            applyTime.setText(applydate);
            sealName.setText(item.getSealname().toString());
            useDate.setText(item.getUsedate().toString());
            fileName.setText(item.getFilename().toString());
            number.setText(item.getNumber().toString());
            remark.setText(item.getRemark().toString());
            // All optional buttons are hidden first and then shown only as the audit state below
            // allows; the detail button is never hidden here.
            toCall.setVisibility(View.GONE);
            lineCall.setVisibility(View.GONE);
            toDelete.setVisibility(View.GONE);
            lineDelete.setVisibility(View.GONE);
            toAudit.setVisibility(View.GONE);
            lineAudit.setVisibility(View.GONE);

            // Every button carries the bills index as an Integer tag, which
            // MyClickListener.onClick unboxes.
            toDetail.setOnClickListener(mListener);
            toDetail.setTag(position);

            toCall.setOnClickListener(mListener);
            toCall.setTag(position);

            toDelete.setOnClickListener(mListener);
            toDelete.setTag(position);

            toAudit.setOnClickListener(mListener);
            toAudit.setTag(position);

            String empid = String.valueOf(this.mAppContext.getLoginUid());
            //审批记录操作栏显示
            if (item.getAuditresult().toString().equals("-1")) {
                if (empid.equals(item.getApplyempid().toString())) {
                    toDelete.setVisibility(View.VISIBLE);
                    lineDelete.setVisibility(View.VISIBLE);
                }

            } else if (item.getAuditresult().toString().equals("0")) {
                if (item.getAuditempid().equals(empid)) {

                    toCall.setVisibility(View.VISIBLE);
                    lineCall.setVisibility(View.VISIBLE);

                    toAudit.setVisibility(View.VISIBLE);
                    lineAudit.setVisibility(View.VISIBLE);
                }
            }

        } else {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_leavenote_title, null);
            TextView itemMonth = (TextView) convertView.findViewById(R.id.item_month);
            itemMonth.setText(item.groupName);

        }
        // The row view's own tag holds the item itself, unlike the buttons, which hold an index.
        convertView.setTag(item);
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Types 0 and 1 stay inside the range that getViewTypeCount declares.
        return items.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Only month headers are reported as pinned.
        return viewType == 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // items is rebuilt before the base notification, so getCount and getView already see the
        // new grouping when the list view re-queries.
        inflaterItems();
        super.notifyDataSetChanged();
    }

    /**
     * define listener
     */
    public static abstract  class MyClickListener implements View.OnClickListener{
        /**
         * The clicked view's tag must be an Integer; a view without one fails on the cast or on
         * unboxing.
         */
        @Override
        public void onClick(View v) {
            myOnClick((Integer)v.getTag(), v);
        }
        public abstract void myOnClick(int position, View v);

    }


}
