/*
 * Shows contacts grouped into sections by department, with a pinnable header row for each
 * department. inflaterItems buckets the shared bills list into groupBills and flattens it into
 * items, and the adapter methods read only items. notifyDataSetChanged reruns that rebuild before
 * notifying the list.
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
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.ContactItem;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.widget.PullStickyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

/**
 * Rows carry ContactItem.type: 1 is a department header and 0 is a contact; only headers are
 * pinned.
 */
public class ContactBillAdapter extends BaseAdapter implements
		PullStickyListView.PinnedSectionListAdapter {

	private Activity context;
	private ArrayList<Contact> bills;
	private ArrayList<ContactItem> items;
	private TreeMap<String, ArrayList<Contact>> groupBills;
	private SimpleDateFormat sdf;

	/**
	 * Holds the bills reference without copying it; items stays empty until the first rebuild.
	 */
	public ContactBillAdapter(Activity context, ArrayList<Contact> bills) {
		this.context = context;
		this.bills = bills;
		this.items = new ArrayList<ContactItem>();
		this.groupBills = new TreeMap<String, ArrayList<Contact>>();
	}

	/**
	 * Contacts with an empty department name fall into the "未定义分组" bucket. The others are bucketed
	 * by their exact department string, so names that differ in any character form separate
	 * sections.
	 */
	public void inflaterItems() {

		items.clear();
		groupBills.clear();
		for (Contact bill : bills) {
			try {

				String groupName = null;
				if(bill.getDeptname().equals("")){
					groupName="未定义分组";
				}
				else{
					groupName = bill.getDeptname();
				}
		
				if (groupBills.containsKey(groupName)) {
					ArrayList<Contact> monthBills = groupBills.get(groupName);
					monthBills.add(bill);

				} else {
					ArrayList<Contact> tempBills = new ArrayList<Contact>();
					tempBills.add(bill);
					groupBills.put(groupName, tempBills);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		// 1 = department title, 0 = contact entry
		for (Map.Entry<String, ArrayList<Contact>> entry : groupBills
				.descendingMap().entrySet()) {
			// Sections come in reverse string order of department name, and contacts inside a
			// section keep their order from bills.
			items.add(new ContactItem(1, entry.getKey()));
			for (Contact bill : entry.getValue()) {
				items.add(new ContactItem(0, bill));
			}
		}

	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both row kinds are freshly inflated on each call; convertView is overwritten and never
		// reused.
		ContactItem item = (ContactItem) getItem(position);
		if (item.type == 1) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_earn_detail_title,
					null);
			TextView itemMonth = (TextView) convertView
					.findViewById(R.id.item_month);
			itemMonth.setText(item.groupName);

		} else {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_contact_bill, null);

			TextView tvName = (TextView) convertView
					.findViewById(R.id.item_contact_name);
			TextView tvTitle = (TextView) convertView
					.findViewById(R.id.item_contact_title);
			TextView tvTelphone = (TextView) convertView
					.findViewById(R.id.item_contact_telphone);
			ImageView ivFlag = (ImageView) convertView
					.findViewById(R.id.item_contact_flag);

			tvName.setText(item.getName());
			// A non-empty title is wrapped in full-width parentheses; an empty one is shown as is.
			tvTitle.setText(item.getTitle().length()>0?"（"+item.getTitle()+"）":item.getTitle());	
			tvTelphone.setText(item.getPhonenumber());
			AppContext appContext = (AppContext) context
					.getApplicationContext();
			// Paths of length one or less skip loading. Otherwise the first character is dropped
			// and the remainder is appended to the application host.
			if (item.getEmpphotourl().length() > 1) {
				String portraitUrl = appContext.getHttphost() + item.getEmpphotourl().substring(1);
				Glide.with(context).load(portraitUrl)
                        .placeholder(R.drawable.widget_default_face)
                        .error(R.drawable.widget_default_face)
                        .transform(new GlideCircleTransform(context)).into(ivFlag);
			}

		}
		convertView.setTag(item);
		return convertView;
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

	/**
	 * Must be called after bills changes, because the rows come only from the rebuilt items list.
	 */
	public void notifyDataSetChanged() {
		inflaterItems();
		super.notifyDataSetChanged();
	}

}
