/*
 * Groups licenses into month sections by start date and flattens them into one row list, with each
 * section header followed by its licenses, for a list view that pins the header rows.
 * inflaterItems rebuilds the rows from bills, and the overridden notifyDataSetChanged runs it
 * first, so no rows show until that is called once after construction. getView draws a header row
 * as its group name. It draws a license row with its code, validity range, organization, and
 * either a remaining-days or an expired label.
 */
package com.beltalix.pas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeLicense;
import com.beltalix.pas.bean.SafeLicenseItem;
import com.beltalix.pas.common.Utils;
import com.beltalix.pas.widget.PullStickyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class SafeLicenseAwayExpireAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter{

	private ArrayList<SafeLicense> bills;
	private Activity context;
	private int type = 0;
	private ArrayList<SafeLicenseItem> items;
	/**
	 * Maps each month label to the licenses in it. It is a TreeMap so that sections come out in
	 * key order when it is walked in reverse.
	 */
	private TreeMap<String,ArrayList<SafeLicense>> groupBills;
	private SimpleDateFormat sdf;

	public AppContext mAppContext;

	public SafeLicenseAwayExpireAdapter(Activity activity, ArrayList<SafeLicense> data, int state) {
			this.context = activity;
			mAppContext = (AppContext) this.context.getApplication();
			this.bills = data;
			this.type = state;
			items = new ArrayList<SafeLicenseItem>();
			groupBills = new TreeMap<String, ArrayList<SafeLicense>>();
			sdf = new SimpleDateFormat("yyyy-MM",Locale.getDefault());
	}

	/**
	 * Clears both collections before rebuilding, so repeated calls never duplicate rows. A license
	 * whose start date fails to parse is logged and left out of every group.
	 */
	public void inflaterItems() {
		items.clear();
		groupBills.clear();
		for (SafeLicense bill : bills) {
			try {
				Date date = new SimpleDateFormat("yyyy-MM-dd").parse(bill.getStartdate());
				String groupName = "";
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                int timeyear = calendar.get(Calendar.YEAR);
                int currYear = Calendar.getInstance().get(Calendar.YEAR);
                // Only dates in the current year and month get the fixed this-month label. Any
                // other date, including the same month of another year, is labeled by year and
                // month.
                if (timeyear == currYear) {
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
					ArrayList<SafeLicense> tempBills = new ArrayList<SafeLicense>();
					tempBills.add(bill);
					groupBills.put(groupName, tempBills);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// With ASCII digits, descending order puts fixed-width labels such as 2024年05月 before
		// 2023年11月, and the this-month label sorts after digit-led labels, so it comes first. Each
		// header row (type 1) is followed by its licenses (type 0) in their bills order.
		for (Iterator<Map.Entry<String, ArrayList<SafeLicense>>> i = groupBills
				.descendingMap().entrySet().iterator(); i.hasNext();) {
			Map.Entry<String, ArrayList<SafeLicense>> e = i.next();
			items.add(new SafeLicenseItem(1, e
					.getKey()));
			for (SafeLicense bill : e.getValue()) {
				items.add(new SafeLicenseItem(0, bill));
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
		SafeLicenseItem item = (SafeLicenseItem) getItem(position);

		if (item.type == 1) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_leavenote_title, null);

			TextView itemMonth = (TextView) convertView
					.findViewById(R.id.item_month);
			itemMonth.setText(item.groupName);
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_safelicense_away_expire, null);
			TextView licenseCode = (TextView) convertView.findViewById(R.id.tv_item_licenseCode);
            TextView limit = (TextView) convertView.findViewById(R.id.tv_item_limit);
            TextView orgname = (TextView) convertView.findViewById(R.id.tv_item_orgName);
            TextView number = (TextView) convertView.findViewById(R.id.tv_item_number);

            licenseCode.setText(item.getLicensecode().toString());
            limit.setText(item.getStartdate().toString()+"至"+item.getEnddate().toString());
			//计算剩余天数
			int leavedays = 0;
			try {
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
				String today = df.format(new Date());
				// Because of the +1, a daysBetween result of 0 shows 1 day left. A result of -1,
				// or any exception (which leaves leavedays at 0), shows the expired label.
				leavedays = Utils.daysBetween(today, item.getEnddate().toString())+1;
			}catch (Exception ex){

			}
			if(leavedays > 0) {
				number.setText("剩余"+String.valueOf(leavedays)+"天");
			}else{
                number.setText("已过期");
			}
			orgname.setText(item.getOrgname());
		}
		convertView.setTag(item);
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Row types are only 0 and 1, which stays within the range 0 to getViewTypeCount() - 1
		// that ListView requires.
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
		// Rows are rebuilt before the base call so the list view reads the new count and types.
		inflaterItems();
		super.notifyDataSetChanged();
	}

}
