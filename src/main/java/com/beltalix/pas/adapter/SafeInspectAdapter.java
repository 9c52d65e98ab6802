/*
 * Shows SafeInspect records as a pinned-section list grouped by the month of each record's
 * createon date, with a header row (type 1) per month and a detail row (type 0) per record.
 * inflaterItems builds groupBills and the flat items list, and notifyDataSetChanged calls it
 * before every refresh, so callers change bills and then call notifyDataSetChanged. Each detail
 * row shows the reporter's photo, names, content, dates and state, plus a set of action buttons
 * whose visibility depends on the logged-in user and the record's state. All buttons share one
 * MyClickListener and carry as their tag the record's index in bills, not its list position.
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
import com.beltalix.pas.bean.SafeInspect;
import com.beltalix.pas.bean.SafeInspectItem;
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
 * 安全检查列表适配器
 */
public class SafeInspectAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter {
    private Activity mContext;
    /**
     * Source of the HTTP host for photos and of the login uid that decides which buttons a row
     * shows.
     */
    private AppContext mAppContext;
    /**
     * Held by reference; both the grouping and the button tags index into this list.
     */
    private ArrayList<SafeInspect> bills;
    /**
     * Flattened display rows, headers and details, in the order the list shows them.
     */
    private ArrayList<SafeInspectItem> items;
    /**
     * Month label to records; string order of the keys, walked in reverse, fixes the order of the
     * groups.
     */
    private TreeMap<String, ArrayList<SafeInspect>> groupBills;
    private SimpleDateFormat sdf;//日期格式化
    /**
     * Shared by every button of every row; the tag and the clicked view tell the handler which
     * record and action were meant.
     */
    private MyClickListener mListener;//列表按钮事件监听器

    public SafeInspectAdapter(Activity context, ArrayList<SafeInspect> bills, MyClickListener listener) {
        this.mContext = context;
        this.mListener = listener;
        this.mAppContext = (AppContext) context.getApplication();
        this.bills = bills;
        this.items = new ArrayList<>();
        this.groupBills = new TreeMap<>();
        sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    }

    /**
     * Clears and rebuilds items and groupBills from bills; nothing is shown until this has run.
     */
    public void inflaterItems() {
        this.items.clear();
        this.groupBills.clear();
        for (SafeInspect bill : this.bills) {
            try {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // createon must start with yyyy-MM-dd; a record that fails to parse is caught,
                // logged and left out of the list.
                Date date = sdf.parse(bill.getCreateon());

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int timeyear = calendar.get(Calendar.YEAR);
                int currYear = Calendar.getInstance().get(Calendar.YEAR);
                String groupName;
                // Same year and month as now goes under 本月; anything else under a zero-padded
                // yyyy年MM月 label.
                if (timeyear == currYear) {
                    if (calendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
                        groupName = "本月";
                    } else {
                        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
                        groupName = sdf2.format(date);
                    }
                } else {
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
                    groupName = sdf2.format(date);
                }
                if (groupBills.containsKey(groupName)) {
                    ArrayList<SafeInspect> temp = groupBills.get(groupName);
                    temp.add(bill);
                } else {
                    ArrayList<SafeInspect> temp = new ArrayList<>();
                    temp.add(bill);
                    groupBills.put(groupName, temp);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        // 本月 sorts above labels that start with ASCII digits, so the descending walk lists it
        // first, then months from newest to oldest, each header followed by its records in bills
        // order.
        Iterator<Map.Entry<String, ArrayList<SafeInspect>>> iterator = groupBills.descendingMap().entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, ArrayList<SafeInspect>> entry = iterator.next();
            items.add(new SafeInspectItem(1, entry.getKey()));
            for (SafeInspect bill2 : entry.getValue()) {
                items.add(new SafeInspectItem(0, bill2));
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
        SafeInspectItem item = (SafeInspectItem) getItem(position);
        // Header rows show only the month label.
        if (item.type == 1) { //时间段而已
            view = LayoutInflater.from(mContext).inflate(R.layout.item_earn_detail_title, null);
            TextView itemMonth = (TextView) view.findViewById(R.id.item_month);
            itemMonth.setText(item.groupName);
        } else {
            // Headers take slots in items, so the list position does not match the record's place
            // in bills. The loop swaps in the bills index of the first record with the same
            // inspectid; if none matches, the list position is kept.
            for (int i = 0; i < bills.size(); i++) {
                if (bills.get(i).getInspectid() == item.getInspectid()) {
                    position = i;
                    break;
                }
            }
            // A new view is inflated for each call, so every widget starts from the layout's
            // defaults.
            view = LayoutInflater.from(mContext).inflate(R.layout.item_safe_inspect_bill, null);
            ImageView ivReportPhoto = (ImageView) view.findViewById(R.id.iv_item_reportPhoto);
            TextView tvReportName = (TextView) view.findViewById(R.id.tv_item_reportName);
            TextView tvInspectName = (TextView) view.findViewById(R.id.tv_item_inspectName);
            TextView tvInspectContent = (TextView) view.findViewById(R.id.tv_item_inspectContent);
            TextView tvEndDate = (TextView) view.findViewById(R.id.tv_item_endDate);
            TextView tvStartDate = (TextView) view.findViewById(R.id.tv_item_startDate);
            TextView tvState = (TextView) view.findViewById(R.id.tv_item_state);

            // A photo is loaded only for paths longer than one character, with the first character
            // dropped before joining the host; shorter paths leave the image view as the layout
            // defines it.
            if (item.getPhotourl().length() > 1) {
                String url = mAppContext.getHttphost() + item.getPhotourl().substring(1);
                Glide.with(mContext).load(url).placeholder(R.drawable.widget_default_face)
                        .error(R.drawable.widget_default_face).transform(new GlideCircleTransform(mContext)).into(ivReportPhoto);
            }
            tvReportName.setText(item.getName().toString());
            tvInspectName.setText(item.getInspectname().toString());
            tvInspectContent.setText(item.getInspectcontent());
            tvStartDate.setText(StringUtils.friendly_date(item.getStartdate()));
            // The end date is set only when present and not empty; otherwise the field keeps the
            // layout's text.
            if (!(item.getEnddate() == null || "".equals(item.getEnddate()))) {
                tvEndDate.setText(StringUtils.friendly_date(item.getEnddate()));
            }
            tvState.setText(item.getInspectstatename());

            LinearLayout toCall = (LinearLayout) view.findViewById(R.id.btn_item_toCall);
            ImageView view1 = (ImageView) view.findViewById(R.id.iv_item_toCall);
            LinearLayout toDetail = (LinearLayout) view.findViewById(R.id.btn_item_toDetail);
            ImageView view2 = (ImageView) view.findViewById(R.id.iv_item_toDetail);
            LinearLayout toDelete = (LinearLayout) view.findViewById(R.id.btn_item_toDelete);
            ImageView lineDelete = (ImageView) view.findViewById(R.id.iv_item_toDelete);
            LinearLayout toEdit = (LinearLayout) view.findViewById(R.id.btn_item_toEdit);
            ImageView lineEdit = (ImageView) view.findViewById(R.id.iv_item_toEdit);
            LinearLayout toFinish = (LinearLayout) view.findViewById(R.id.btn_item_toFinish);
            ImageView lineFinish = (ImageView) view.findViewById(R.id.iv_item_toFinish);
            LinearLayout toReport = (LinearLayout) view.findViewById(R.id.btn_item_toReport);
            ImageView lineReport = (ImageView) view.findViewById(R.id.iv_item_toReport);


            //所有的按钮先隐藏
            toCall.setVisibility(View.GONE);

            // The call button is hidden above and is never shown again below. Delete, edit, finish
            // and report buttons, with their divider images, start hidden and are shown only by
            // the checks further down.
            toDelete.setVisibility(View.GONE);
            lineDelete.setVisibility(View.GONE);
            toEdit.setVisibility(View.GONE);
            lineEdit.setVisibility(View.GONE);
            toFinish.setVisibility(View.GONE);
            lineFinish.setVisibility(View.GONE);
            toReport.setVisibility(View.GONE);
            lineReport.setVisibility(View.GONE);

            //绑定按钮事件
            //查看详细按钮并绑定
            toDetail.setOnClickListener(mListener);
            // Each button's tag is an Integer bills index; MyClickListener casts it back, so it
            // must stay an Integer.
            toDetail.setTag(position);

            //呼叫按钮并绑定
            toCall.setOnClickListener(mListener);
            toCall.setTag(position);

            //删除按钮并绑定
            toDelete.setOnClickListener(mListener);
            toDelete.setTag(position);

            //编辑按钮并绑定
            toEdit.setOnClickListener(mListener);
            toEdit.setTag(position);

            //完成按钮并绑定
            toFinish.setOnClickListener(mListener);
            toFinish.setTag(position);

            //报告按钮并绑定
            toReport.setOnClickListener(mListener);
            toReport.setTag(position);

            //删除、编辑、完成按钮仅限创建人，并且在状态为0时可见
            //创建人
            String empid = String.valueOf(mAppContext.getLoginUid());
            // Delete, edit and finish appear only for the record's creator while its state is 0.
            if (empid.equals(String.valueOf(item.getEmpid())) && item.getInspectstate() == 0) {
                toDelete.setVisibility(View.VISIBLE);
                lineDelete.setVisibility(View.VISIBLE);
                toEdit.setVisibility(View.VISIBLE);
                lineEdit.setVisibility(View.VISIBLE);
                toFinish.setVisibility(View.VISIBLE);
                lineFinish.setVisibility(View.VISIBLE);
            }
            // Any state above 0 shows the report button, whoever created the record.
            if (item.getInspectstate() > 0) {
                toReport.setVisibility(View.VISIBLE);
                lineReport.setVisibility(View.VISIBLE);
            }
        }
        // The root view's tag holds the row item; the buttons keep their own bills-index tags.
        view.setTag(item);
        return view;
    }


    @Override
    public int getItemViewType(int position) {
        // The row type is used as the view type, so it must stay 0 or 1 to match the count of 2.
        return items.get(position).type;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isItemViewTypePinned(int viewType) {
        // Month headers are the rows pinned while scrolling.
        return viewType == 1;
    }

    @Override
    public void notifyDataSetChanged() {
        // Every refresh rebuilds the grouped rows from bills before the list redraws.
        inflaterItems();
        super.notifyDataSetChanged();
    }

    /**
     * The implementation receives the bills index and the clicked view, so it can choose the
     * action from the view's id. A tag that is not an Integer fails the cast.
     */
    public abstract static class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            myOnClick(position, v);
        }

        public abstract void myOnClick(int position, View v);
    }
}
