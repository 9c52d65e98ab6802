/*
 * Groups meeting reports into month sections by report date and flattens them into header rows and
 * report rows for a list view that pins the headers. inflaterItems rebuilds the rows, and the
 * overridden notifyDataSetChanged runs it, so nothing shows until that is called. Each report row
 * shows the reporter photo, names, department, part, a friendly date and the attendee count, and
 * carries call, detail, delete and edit buttons. All four buttons share one listener, which
 * receives the report's index in bills rather than its row index.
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
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeMeetingWork;
import com.beltalix.pas.bean.SafeMeetingWorkItem;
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

public class SafeMeetingWorkAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter{

	private ArrayList<SafeMeetingWork> bills;
	private Activity mContext;
	private ArrayList<SafeMeetingWorkItem> items;
	private TreeMap<String,ArrayList<SafeMeetingWork>> groupBills;
	private SimpleDateFormat sdf;
	private MyClickListener mListener;
	private AppContext mAppContext;

	/**
	 * Reads the clicked view's tag as an Integer. Every view given this listener therefore needs
	 * an Integer tag, which getView sets on each button.
	 */
	public static abstract class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			myOnClick((Integer) v.getTag(), v);
		}

		public abstract void myOnClick(int position, View v);
	}

	public SafeMeetingWorkAdapter(Activity activity, ArrayList<SafeMeetingWork> data, MyClickListener listener) {
			this.mContext = activity;
			mListener = listener;
			mAppContext = (AppContext) this.mContext.getApplication();
			this.bills = data;
			items = new ArrayList<SafeMeetingWorkItem>();
			groupBills = new TreeMap<String, ArrayList<SafeMeetingWork>>();
			sdf = new SimpleDateFormat("yyyy-MM",Locale.getDefault());
	}

	/**
	 * Each call clears and rebuilds both collections. A report whose date fails to parse is logged
	 * and skipped.
	 */
	public void inflaterItems() {
		items.clear();
		groupBills.clear();
		for (SafeMeetingWork bill : bills) {
			try {
				Date date = new SimpleDateFormat("yyyy-MM-dd").parse(bill.getReportdate());
				String groupName = "";
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				int timeyear = calendar.get(Calendar.YEAR);
				int currYear = Calendar.getInstance().get(Calendar.YEAR);
				if (timeyear == currYear) {
					// Only the current year and month get the this-month label. Other dates,
					// including the same month in another year, get a year-and-month label.
					if (calendar.get(Calendar.MONTH) == Calendar.getInstance().get(Calendar.MONTH)) {
						groupName = "本月";
					} else {
						groupName = new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(date);
					}
				} else {
					groupName = new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(date);
				}

				if (groupBills.containsKey(groupName)) {
					groupBills.get(groupName).add(bill);
				} else {
					ArrayList<SafeMeetingWork> tempBills = new ArrayList<SafeMeetingWork>();
					tempBills.add(bill);
					groupBills.put(groupName, tempBills);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// Descending key order puts later months first, and the this-month label, which sorts
		// after digit-led labels, at the top. Reports keep their bills order inside each section.
		for (Iterator<Map.Entry<String, ArrayList<SafeMeetingWork>>> i = groupBills
				.descendingMap().entrySet().iterator(); i.hasNext();) {
			Map.Entry<String, ArrayList<SafeMeetingWork>> e = i.next();
			items.add(new SafeMeetingWorkItem(1, e.getKey()));
			for (SafeMeetingWork bill : e.getValue()) {
				items.add(new SafeMeetingWorkItem(0, bill));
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
		SafeMeetingWorkItem item = (SafeMeetingWorkItem) getItem(position);


		if (item.type != 1) {
            // Replaces the row position with the report's index in bills by matching meeting id.
            // With bills [A, B, C] and rows [header, A, B, header, C], C is row 4 but gets index
            // 2. If no id matches, the row position is kept.
            for(int i=0; i < bills.size(); i++) {
                if( bills.get(i).getMeetingid() == item.getMeetingid()){
					position = i;
					break;
			    }
            }
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_safe_meetingwork_bill,null);
			//主持人照片
			ImageView ivReportPhoto = (ImageView) convertView.findViewById(R.id.iv_item_reportPhoto);
			TextView tvReportName = (TextView) convertView.findViewById(R.id.tv_item_reportName);
            TextView tvDeptName = (TextView) convertView.findViewById(R.id.item_deptname);
            TextView tvPart = (TextView) convertView.findViewById(R.id.item_part);
			TextView tvtime = (TextView) convertView.findViewById(R.id.item_time);
            TextView tvName = (TextView) convertView.findViewById(R.id.item_name);
            TextView tvNumber = (TextView) convertView.findViewById(R.id.item_number);

			// A photo path longer than one character has its first character dropped and is
			// appended to the host, so /x.jpg becomes the host followed by x.jpg. An empty or
			// one-character path loads the default face.
			if(item.getReportphotourl().length() > 1) {
				String url = mAppContext.getHttphost() + item.getReportphotourl().substring(1);
				Glide.with(mContext).load(url)
						.placeholder(R.drawable.widget_default_face)//等待时的图片
						.error(R.drawable.widget_default_face)//加载失败时的图片
						.transform(new BitmapTransformation[]{new GlideCircleTransform(mContext)})
						.into(ivReportPhoto);
			}else{
				Glide.with(mContext).load(R.drawable.widget_default_face).into(ivReportPhoto);
			}
            tvReportName.setText(item.getReportempname().toString());
            tvDeptName.setText(item.getOrgname()+" "+item.getDeptname());
            tvPart.setText(item.getConspart());

			String applydate = StringUtils.friendly_date(item.getReportdate().toString());
			tvtime.setText(applydate);
			tvName.setText(item.getReportempname());
			tvNumber.setText("参会"+item.getPersonnumber()+"人");

            LinearLayout toCall = (LinearLayout) convertView.findViewById(R.id.btn_item_toCall);
            ImageView callIcon = (ImageView) convertView.findViewById(R.id.iv_item_toCall);
            LinearLayout toDetail = (LinearLayout) convertView.findViewById(R.id.btn_item_toDetail);
            ImageView detailIcon = (ImageView) convertView.findViewById(R.id.iv_item_toDetail);
            LinearLayout toDelete = (LinearLayout) convertView.findViewById(R.id.btn_item_toDelete);
            ImageView lineDelete = (ImageView) convertView.findViewById(R.id.iv_item_toDelete);
            LinearLayout toEdit = (LinearLayout) convertView.findViewById(R.id.btn_item_toEdit);
            ImageView lineEdit = (ImageView) convertView.findViewById(R.id.iv_item_toEdit);
			// Delete and edit start hidden and are shown further down only when the ownership
			// check passes.
			toDelete.setVisibility(View.GONE);
			lineDelete.setVisibility(View.GONE);
			toEdit.setVisibility(View.GONE);
			lineEdit.setVisibility(View.GONE);
            toDetail.setOnClickListener(mListener);
            // Each button's tag is the bills index found above, which MyClickListener reads back
            // as an Integer.
            toDetail.setTag(position);
            toCall.setOnClickListener(mListener);
            toCall.setTag(position);
			toDelete.setOnClickListener(mListener);
			toDelete.setTag(position);
			toEdit.setOnClickListener(mListener);
			toEdit.setTag(position);
			String empid = String.valueOf(mAppContext.getLoginUid());
			// The report's employee id is compared as text with the login uid. istoday must be a
			// numeric string, and only a value above zero reveals delete and edit.
			if(item.getReportempid().toString().equals(empid) && Integer.parseInt(item.getIstoday()) > 0){
				toDelete.setVisibility(View.VISIBLE);
				lineDelete.setVisibility(View.VISIBLE);
				toEdit.setVisibility(View.VISIBLE);
				lineEdit.setVisibility(View.VISIBLE);
			}
		} else {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_earn_detail_title, null);

			TextView itemMonth = (TextView) convertView
					.findViewById(R.id.item_month);
			itemMonth.setText(item.groupName);
		}
		// The row view's own tag is the item, separate from the button tags that carry the index.
		convertView.setTag(item);
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Types are only 0 and 1, within the two types declared below.
		return items.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public boolean isItemViewTypePinned(int viewType) {
		return (viewType == 1);
	}

	@Override
	public void notifyDataSetChanged() {
		// Rows are rebuilt before the base call so the list reads the new count and types.
		inflaterItems();
		super.notifyDataSetChanged();
	}

}
