/*
 * Feeds a pinned-section list of rectification forms, grouped by the month of each form's re-date,
 * with the newest month first. The caller's list is kept by reference. Each notifyDataSetChanged
 * call rebuilds a flat row list from it, putting a header item (type 1) before each month's forms
 * (type 0). getView draws headers with the month label and rows with the form's details, loading
 * the reporter photo through Glide. The detail and call buttons on each row go to one
 * MyClickListener, and each button's tag holds the form's index in the caller's list.
 */
package com.beltalix.pas.adapter;

import android.annotation.SuppressLint;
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
import com.beltalix.pas.bean.SafeReForm;
import com.beltalix.pas.bean.SafeReFormItem;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.widget.PullStickyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class SafeReFormAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {

    /**
     * Unboxes the clicked view's tag as the position, so every view given this listener must carry
     * an Integer tag. A missing or non-Integer tag throws before myOnClick runs.
     */
    public static abstract class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);
    }

    private Activity context;
    private MyClickListener mListener;
    private ArrayList<SafeReForm> bills;
    /**
     * Maps each month label to that month's forms; rebuilt on every inflaterItems call.
     */
    private TreeMap<String, ArrayList<SafeReForm>> groupBills;
    /**
     * The flat rows the list actually shows. It stays empty until notifyDataSetChanged first runs,
     * so getCount returns 0 before then.
     */
    private ArrayList<SafeReFormItem> items;
    private SimpleDateFormat sdf;
    public AppContext mAppContext;

    /**
     * The Activity's Application is cast to AppContext, so construction fails in an app whose
     * Application is another class. The list passed in is stored as is, not copied, so later
     * changes to it show after the next notifyDataSetChanged.
     */
    public SafeReFormAdapter(Activity context, ArrayList<SafeReForm> bills,
                             MyClickListener listener) {
        super();
        this.context = context;
        this.mListener = listener;
        mAppContext = (AppContext) context.getApplication();
        this.bills = bills;
        items = new ArrayList<SafeReFormItem>();
        groupBills = new TreeMap<String, ArrayList<SafeReForm>>();
        sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    }

    /**
     * Clears both collections before regrouping, so repeated calls never duplicate rows.
     */
    public void inflaterItems() {
        this.items.clear();
        this.groupBills.clear();
        for (SafeReForm bill : bills) {
            String groupName = "";
            try {
                // The re-date must start in yyyy-MM-dd form. If parsing fails, the exception is
                // printed and that form is left out of every group and never shown.
                java.util.Date date = new SimpleDateFormat("yyyy-MM-dd").parse(bill.getredate());
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int timeyear = calendar.get(calendar.YEAR);
                int currYear = Calendar.getInstance().get(Calendar.YEAR);
                // A form dated in the current month of the current year goes under 本月. Any other
                // date gets a label such as 2023年05月, so the same month in an earlier year is not
                // treated as current.
                if (timeyear == currYear) {

                    int month = calendar.get(calendar.MONTH);
                    int month1 = Calendar.getInstance().get(Calendar.MONTH);
                    if (month == month1) {
                        groupName = "本月";
                    } else {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
                        groupName = sdf.format(date);
                    }

                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
                    groupName = sdf.format(date);

                }


                // Forms that share a label are appended to one list, keeping their input order
                // within the month.
                if (groupBills.containsKey(groupName)) {
                    groupBills.get(groupName).add(bill);
                } else {
                    ArrayList<SafeReForm> tempBills = new ArrayList<SafeReForm>();
                    tempBills.add(bill);
                    groupBills.put(groupName, tempBills);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // The TreeMap orders labels as strings. With four-digit years and two-digit months that
        // order is chronological, and 本月 sorts after any label that starts with an ASCII digit.
        // The descending walk therefore lists the current month first, then older months.
        for (Map.Entry<String, ArrayList<SafeReForm>> entry : groupBills.descendingMap().entrySet()) {
            items.add(new SafeReFormItem(1, entry.getKey()));
            for (SafeReForm bill : entry.getValue()) {
                items.add(new SafeReFormItem(0, bill));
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
        SafeReFormItem item = (SafeReFormItem) getItem(position);
        if (item.type == 1) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_leavenote_title, null);
            TextView itemMonth = (TextView) view.findViewById(R.id.item_month);
            itemMonth.setText(item.groupName);

        } else {
            // Button tags carry the index in the source list rather than the grouped list
            for (int i = 0; i < bills.size(); i++) {
                // When no form in the caller's list has this form id, position stays the index
                // into the flat rows.
                if (bills.get(i).getFormid() == item.getFormid()) {
                    position = i;
                    break;
                }
            }
            // A new row view is inflated on every call and convertView is not reused, so no state
            // from an earlier row carries over.
            view = LayoutInflater.from(context).inflate(
                    R.layout.item_safereform, null);
            ImageView reportPhoto = (ImageView) view.findViewById(R.id.iv_item_reportPhoto);
            TextView reportName = (TextView) view.findViewById(R.id.tv_item_reportName);
            TextView state = (TextView) view.findViewById(R.id.tv_item_state);
            TextView formcode = (TextView) view.findViewById(R.id.tv_item_formCode);
            RelativeLayout inspectLayout = (RelativeLayout) view.findViewById(R.id.inspect_layout);
            TextView inspectName = (TextView) view.findViewById(R.id.tv_item_inspectName);
            TextView reportTime = (TextView) view.findViewById(R.id.tv_item_reportTime);
            TextView areaName = (TextView) view.findViewById(R.id.tv_item_areaName);
            TextView respName = (TextView) view.findViewById(R.id.tv_item_respName);
            TextView formdescribe = (TextView) view.findViewById(R.id.tv_item_formdescribe);
            TextView address = (TextView) view.findViewById(R.id.tv_item_address);

            TextView remark = (TextView) view.findViewById(R.id.tv_item_remark);

            TextView recode = (TextView) view.findViewById(R.id.tv_item_reCode);
            TextView reTime = (TextView) view.findViewById(R.id.tv_item_reTime);

            LinearLayout toCall = (LinearLayout) view.findViewById(R.id.btn_item_toCall);
            ImageView tiCallImage = (ImageView) view.findViewById(R.id.iv_item_toCall);
            LinearLayout toDetail = (LinearLayout) view.findViewById(R.id.btn_item_toDetail);
            ImageView toDetailImage = (ImageView) view.findViewById(R.id.iv_item_toDetail);
            // Both buttons share the caller's listener and the same position tag; the listener
            // tells them apart by the view it receives.
            toDetail.setOnClickListener(mListener);
            toDetail.setTag(position);
            toCall.setOnClickListener(mListener);
            toCall.setTag(position);
            // A photo path longer than one character has its first character dropped and the host
            // prepended, e.g. /img/a.jpg becomes the host followed by img/a.jpg. Shorter paths
            // keep the layout's default image.
            if (item.getrephotourl().length() > 1) {

                String photostr = item.getrephotourl();
                String rephotourl = mAppContext.getHttphost() + photostr.substring(1);
                Glide.with(context)
                        .load(rephotourl)
                        .placeholder(R.drawable.widget_default_face)
                        .error(R.drawable.widget_default_face)
                        .transform(new GlideCircleTransform(context))
                        .into(reportPhoto);
            }
            reportName.setText(item.getrename().toString());
            state.setText(item.getReformstatename());
            formcode.setText(item.getFormcode().toString());
            // The inspector block is made visible only when the inspect id is above zero;
            // otherwise it keeps the visibility set in the layout.
            if (item.getInspectid() > 0) {
                inspectLayout.setVisibility(view.VISIBLE);
                inspectName.setText(item.getInspectname());
            }
            reportTime.setText(StringUtils.friendly_date(item.getReportdate().toString()));
            areaName.setText(item.getAreaorgname());
            respName.setText(item.getRespname());
            formdescribe.setText(item.getFormdescribe().toString());
            address.setText(item.getAddress().toString());
            remark.setText(item.getRemark().toString());
            recode.setText(item.getReformcode());
            reTime.setText(StringUtils.friendly_date(item.getredate().toString()));


        }
        // The row view itself is tagged with its item, separate from the Integer position tags on
        // its buttons.
        view.setTag(item);
        return view;
    }

    /**
     * Returns 1 for month headers and 0 for form rows, which matches the two view types declared
     * below.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Only header rows (type 1) stay pinned at the top while the list scrolls.
     */
    @Override
    public boolean isItemViewTypePinned(int viewType) {
        return viewType == 1;
    }

    /**
     * The rows are regrouped before the refresh, so the list reads the new count and rows.
     */
    @Override
    public void notifyDataSetChanged() {
        inflaterItems();
        super.notifyDataSetChanged();
    }

}
