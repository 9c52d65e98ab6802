/*
 * Shows LeaveNote records in a month-sectioned PullStickyListView, with per-row action buttons
 * that report a position when clicked. inflaterItems groups the notes by the month of their apply
 * date, then flattens the groups in descending key order into header (type 1) and note (type 0)
 * LeaveNoteItem rows. getView fills a note row and decides which of call, delete and audit to
 * show, using the audit result, the logged-in user id and the adapter's type. Each button carries
 * the note's index in bills as its tag, which MyClickListener hands to myOnClick.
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
import com.beltalix.pas.bean.LeaveNote;
import com.beltalix.pas.bean.LeaveNoteItem;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.widget.PullStickyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class LeaveNoteAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {
    private Activity context;
    private ArrayList<LeaveNoteItem> items;
    private TreeMap<String, ArrayList<LeaveNote>> groupBills;
    private ArrayList<LeaveNote> bills;

    /**
     * Source of the photo host prefix and of the logged-in user id used for button rules.
     */
    public AppContext mAppContext;
    /**
     * One listener shared by every action button in every row.
     */
    private MyClickListener mListener;

    private SimpleDateFormat sdf;
    /**
     * Picks which buttons can appear: 2 allows call and audit, 1 allows delete, and any other
     * value shows none of the three.
     */
    private int type;

    /**
     * The activity's Application must be an AppContext, or the cast throws.
     */
    public LeaveNoteAdapter(Activity context, ArrayList<LeaveNote> bills, MyClickListener listener, int type) {
        this.context = context;
        this.mListener = listener;
        this.mAppContext = (AppContext) context.getApplication();
        this.bills = bills;
        this.type=type;
        this.items = new ArrayList<LeaveNoteItem>();
        this.groupBills = new TreeMap<String, ArrayList<LeaveNote>>();
        sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());

    }




    /**
     * A note whose apply date does not parse as yyyy-MM-dd is logged and left out of every group,
     * so it gets no row.
     */
    public void inflaterItems() {

        items.clear();
        groupBills.clear();
        for (LeaveNote bill : bills) {
            try {
                Date billTime = new SimpleDateFormat("yyyy-MM-dd").parse(bill.getApplydate());


                Calendar calendar1 = Calendar.getInstance();
                calendar1.setTime(billTime);

                int billTimeYear = calendar1.get(Calendar.YEAR);
                int year = Calendar.getInstance().get(Calendar.YEAR);

                String key;
                // The fixed current-month key is used only when both year and month match today.
                // The same month in another year fails the year check and gets a year-month label
                // instead.
                if (billTimeYear == year) {
                    if (calendar1.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH))
                        key = "本月";
                    else
                        key = new SimpleDateFormat("yyyy" + "年" + "MM" + "月", Locale.getDefault()).format(billTime);

                } else {
                    // The year-month labels are zero-padded, so their string order matches date
                    // order.
                    key = new SimpleDateFormat("yyyy" + "年" + "MM" + "月", Locale.getDefault()).format(billTime);

                }
                if (groupBills.containsKey(key)) {

                    ArrayList<LeaveNote> tmpList = groupBills.get(key);

                    tmpList.add(bill);


                } else {
                    ArrayList<LeaveNote> tmpList = new ArrayList<LeaveNote>();
                    tmpList.add(bill);

                    groupBills.put(key, tmpList);

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        // The current-month key begins with a CJK character, which compares above any digit, so
        // the descending walk puts it first. Older months follow, newest first.
        Iterator iterator = groupBills.descendingMap().entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<LeaveNote>> entry = (Map.Entry<String, ArrayList<LeaveNote>>) iterator.next();
            items.add(new LeaveNoteItem(1, entry.getKey()));
            for (LeaveNote bill : entry.getValue()) {
                items.add(new LeaveNoteItem(0, bill));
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
        LeaveNoteItem item = (LeaveNoteItem) getItem(position);

        View view;
        if (item.type == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_leavenote_title, null);
            TextView tvMonth = (TextView) view.findViewById(R.id.item_month);

            tvMonth.setText(item.groupName);


        } else {
            // Rewrites position to the note's index in bills, found by matching leaveid, so the
            // button tags index bills rather than the sectioned rows. If no id matches, position
            // stays the row index.
            for (int i = 0; i < bills.size(); i++) {
                if (bills.get(i).getLeaveid().equals(item.getLeaveid())) {
                    position = i;
                    break;
                }
            }
            view = LayoutInflater.from(context).inflate(R.layout.item_leavenote, null);
            ImageView applyPhoto = (ImageView) view.findViewById(R.id.iv_item_applyPhoto);
            TextView applyName = (TextView) view.findViewById(R.id.tv_item_applyName);
            TextView applyTime = (TextView) view.findViewById(R.id.tv_item_applyTime);
            TextView leaveType = (TextView) view.findViewById(R.id.tv_item_leaveType);
            TextView startDate = (TextView) view.findViewById(R.id.tv_item_startDate);
            TextView endDate = (TextView) view.findViewById(R.id.tv_item_endDate);
            TextView sickDate = (TextView) view.findViewById(R.id.tv_item_sickDate);
            RelativeLayout rlSickDate=(RelativeLayout) view.findViewById(R.id.rl_item_sickDate);
            TextView dayCount = (TextView) view.findViewById(R.id.tv_item_dayCount);
            TextView reason = (TextView) view.findViewById(R.id.tv_item_reason);
            TextView jobAgent=(TextView)view.findViewById(R.id.tv_item_jobagent);
            TextView auditResult = (TextView) view.findViewById(R.id.tv_item_auditResult);
            LinearLayout toCall = (LinearLayout) view.findViewById(R.id.btn_item_toCall);
            ImageView lineCall= (ImageView) view.findViewById(R.id.iv_item_toCall);
            LinearLayout toDetail = (LinearLayout) view.findViewById(R.id.btn_item_toDetail);
            ImageView lineDetail= (ImageView) view.findViewById(R.id.iv_item_toDetail);
            LinearLayout toDelete = (LinearLayout) view.findViewById(R.id.btn_item_toDelete);
            ImageView lineDelete= (ImageView) view.findViewById(R.id.iv_item_toDelete);
            LinearLayout toAudit = (LinearLayout) view.findViewById(R.id.btn_item_toAudit);
            ImageView lineAudit= (ImageView) view.findViewById(R.id.iv_item_toAudit);

            // The photo loads only when the url has more than one character. Its first character
            // is dropped and the rest is appended to getHttphost(), with the default face as both
            // placeholder and error image.
            if (item.getApplyphotourl().length() > 1) {
                String url = mAppContext.getHttphost() + item.getApplyphotourl().substring(1);
                Glide.with(context).load(url).placeholder(R.drawable.widget_default_face).
                        error(R.drawable.widget_default_face).
                        transform(new GlideCircleTransform(context)).into(applyPhoto);
            }
            applyName.setText(item.getApplyname().toString());

            // The audit result name is the base text. A pending result (0) replaces it below with
            // the pending wording plus the auditor name.
            auditResult.setText(item.getAuditresultname().toString());

            // getAuditresult and, further on, getOverdays must be integer strings, or parseInt
            // throws.
            if (Integer.parseInt(item.getAuditresult()) == 0) {
                auditResult.setText("等待" + item.getAuditname() + "审批");
            }

            // For a decided note (result > 0) with overdays > 0, the overdue days are appended.
            // When a sick date is present, one day is taken off and the suffix is added only above
            // 1: overdays 3 shows 2, and overdays 1 shows nothing.
            if (Integer.parseInt(item.getAuditresult()) > 0 && Integer.parseInt(item.getOverdays()) > 0) {
                if (item.getSickdate().toString().equals("")) {
                    auditResult.setText(auditResult.getText() + ",逾期" + item.getOverdays().toString() + "天");
                } else {
                    if (Integer.parseInt(item.getOverdays()) > 1)
                        auditResult.setText(auditResult.getText() + ",逾期" + String.valueOf(Integer.parseInt(item.getOverdays()) - 1) + "天");
                }
            }
            String date = StringUtils.friendly_date(item.getApplydate().toString());
            applyTime.setText(date);
            leaveType.setText(item.getLeavetypename().toString());
            startDate.setText(item.getStartdate().toString());
            endDate.setText(item.getEnddate().toString());
            String SickCert="";
            // With no sick date the field stays an empty string rather than a formatted date.
            if (!item.getSickdate().toString().equals(""))
                SickCert = StringUtils.friendly_date(item.getSickdate().toString());

            sickDate.setText(SickCert);
            dayCount.setText(item.getDaycount().toString());

            reason.setText(item.getReason().toString());
            jobAgent.setText(item.getJobagent().toString());

            // Call, delete and audit start hidden and become visible only through the rules below.
            // Details keeps its layout visibility.
            toCall.setVisibility(View.GONE);
            lineCall.setVisibility(View.GONE);
            toDelete.setVisibility(View.GONE);
            lineDelete.setVisibility(View.GONE);
            toAudit.setVisibility(View.GONE);
            lineAudit.setVisibility(View.GONE);

            // Each button gets the shared listener and the bills index as tag, which
            // MyClickListener casts back to Integer.
            toDetail.setOnClickListener(mListener);
            toDetail.setTag(position);
            toCall.setOnClickListener(mListener);
            toCall.setTag(position);
            toDelete.setOnClickListener(mListener);
            toDelete.setTag(position);
            toAudit.setOnClickListener(mListener);
            toAudit.setTag(position);

            // The uid as a string, so it can be compared with the applicant id and with the audit
            // id tokens.
            String empId=String.valueOf(mAppContext.getLoginUid());
            // When the result is -1, only the applicant sees call (type 2) or delete (type 1).
            // When it is 0, users whose id is one of the numeric ids in auditempid see call and audit
            // in type 2.
            if(item.getAuditresult().toString().equals("-1")){
                if(empId.equals(item.getApplyempid().toString())) {
                    if (type == 2) {
                        toCall.setVisibility(View.VISIBLE);
                        lineCall.setVisibility(View.VISIBLE);
                    }
                    if (type == 1) {
                        toDelete.setVisibility(View.VISIBLE);
                        lineDelete.setVisibility(View.VISIBLE);
                    }
                }
            }
            else if(item.getAuditresult().toString().equals("0")){
                // Splitting on runs of non-digits makes whole-number tokens: "12,34" gives 12 and
                // 34, so uid 34 matches but uid 3 does not. A leading separator yields an empty
                // first token, which matches no uid.
                if(Arrays.asList(item.getAuditempid().split("\\D+")).contains(empId)){
                    if (type == 2) {
                        toCall.setVisibility(View.VISIBLE);
                        lineCall.setVisibility(View.VISIBLE);
                        toAudit.setVisibility(View.VISIBLE);
                        lineAudit.setVisibility(View.VISIBLE);
                    }
                    if (type == 1) {

                    }
                }

            }

        }
        // The row's LeaveNoteItem goes on the view's tag, separate from the bills index on the
        // buttons.
        view.setTag(item);

        return view;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0 or 1, inside the range set by getViewTypeCount().
        return items.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Month headers are the pinned rows.
        return viewType == 1;
    }

    @Override
    public void notifyDataSetChanged() {
        inflaterItems();
        // Regrouping first means the list reads the rebuilt rows when it refreshes.
        super.notifyDataSetChanged();
    }

    /**
     * Subclasses implement myOnClick to get the bills index. onClick unboxes the view's tag, so a
     * view with a non-Integer tag makes the cast throw, and a null tag makes the unboxing throw.
     */
    public static abstract class MyClickListener implements View.OnClickListener {

        public abstract void myOnClick(int position, View v);

        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }
    }
}
