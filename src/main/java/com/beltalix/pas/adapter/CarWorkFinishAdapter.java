/*
 * Turns a flat list of finished car-work records into a sectioned list: one header per month,
 * followed by that month's records, with the headers able to pin at the top while scrolling.
 * inflaterItems buckets the shared bills list into groupBills and then flattens it into items, and
 * every getCount/getItem/getView reads only items, so the bills list must be rebuilt through
 * notifyDataSetChanged after it changes. Each record row shows the record's details, hands its
 * buttons to a MyClickListener tagged with the record's index in bills, and nests a PoolAdapter
 * that lists the carpool joiners from the parallel mPoolOrderData list at that same index.
 */
package com.beltalix.pas.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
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
import com.beltalix.pas.bean.CarWork;
import com.beltalix.pas.bean.CarWorkFinishItem;
import com.beltalix.pas.bean.CarWorkPool;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.view.MyListView;
import com.beltalix.pas.widget.PullStickyListView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Rows are of two kinds, told apart by CarWorkFinishItem.type: 1 is a month header and 0 is a work
 * record; only the headers are pinned.
 */
public class CarWorkFinishAdapter extends BaseAdapter implements PullStickyListView.PinnedSectionListAdapter{
	private Activity context;
	private ArrayList<CarWork> bills;
	private ArrayList<CarWorkFinishItem> items;
	private TreeMap<String,ArrayList<CarWork>> groupBills;
    private SimpleDateFormat sdf;
    private MyClickListener mListener;
    /**
     * Expected to run parallel to bills: entry i holds the pool joiners of bills.get(i), and
     * getView reads it by that index.
     */
    private List<List<CarWorkPool>> mPoolOrderData = new ArrayList<List<CarWorkPool>>();
    public AppContext mAppContext;

	/**
	 * Stores references to bills and poollist rather than copies, so later changes to those lists
	 * show up on the next rebuild; items stays empty, and getCount is 0, until inflaterItems or
	 * notifyDataSetChanged runs.
	 */
	public CarWorkFinishAdapter(Activity context, ArrayList<CarWork> bills, MyClickListener listener,List<List<CarWorkPool>> poollist) {
		super();
		this.context = context;
		mListener = listener;
		mAppContext=(AppContext)context.getApplication();
		this.bills = bills;
		this.items = new ArrayList<CarWorkFinishItem>();
		this.mPoolOrderData=poollist;
		this.groupBills = new TreeMap<String, ArrayList<CarWork>>();
		this.sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
	}

	/**
	 * Rebuilds items from scratch in two passes: bucket each bill by the month of its worktime,
	 * then emit each bucket as a header followed by its bills. A bill whose worktime does not
	 * parse as yyyy-MM-dd throws inside the try and is left out of every group.
	 */
	public void inflaterItems() {

		items.clear();
		groupBills.clear();
		for (CarWork bill : bills) {
			try {
				//按每月归组
				Date date=new SimpleDateFormat("yyyy-MM-dd").parse(bill.getWorktime());
				String groupName = null;
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(date);
				int timeyear = calendar.get(Calendar.YEAR);
				// 今年
				int currYear = Calendar.getInstance().get(Calendar.YEAR);
				// The current year and month get the label "本月"; any other month, including the
				// same month of another year, gets a label such as "2023年05月", so two bills from
				// the same month always share one key.
				if (timeyear == currYear) {
					if (calendar.get(Calendar.MONTH) == Calendar.getInstance()
							.get(Calendar.MONTH))
						groupName = "本月";
					else {
						groupName = new SimpleDateFormat("yyyy年MM月",
								Locale.getDefault()).format(date);
					}
				} else {
					groupName = new SimpleDateFormat("yyyy年MM月",
							Locale.getDefault()).format(date);
				}
				
				// A month seen for the first time gets a new bucket; later bills from that month
				// are added to the end of it, keeping their order from bills.
				if (groupBills.containsKey(groupName)) {
					ArrayList<CarWork> monthBills = groupBills.get(groupName);
					monthBills.add(bill);
					
				} else {
					ArrayList<CarWork> tempBills = new ArrayList<CarWork>();
					tempBills.add(bill);
					groupBills.put(groupName, tempBills);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		
		
		
		// 1 = group title, 0 = work entry
		for (Map.Entry<String, ArrayList<CarWork>> entry : groupBills
				.descendingMap().entrySet()) {
			// descendingMap walks the keys in reverse string order. Fixed-width year and month
			// labels therefore come newest first, and "本月" sorts above every label that starts
			// with a digit, so it leads the list.
			items.add(new CarWorkFinishItem(1, entry.getKey()));
			for (CarWork bill : entry.getValue()) {
				items.add(new CarWorkFinishItem(0, bill));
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
		
		CarWorkFinishItem item = (CarWorkFinishItem) getItem(position);
		// Any type other than 1 is drawn as a work record.
		if (item.type != 1) {
			
			// Replaces the list position with the index of the bill that has the same work id.
			// From here on, position indexes bills and mPoolOrderData rather than items; if no id
			// matches, it keeps the row index.
			for(int i=0;i<bills.size();i++){
				if(bills.get(i).getWorkid()==item.getWorkid()){
					position=i;break;
				}
			}
			
			// A new view is inflated for every call and convertView is never reused, so no state
			// carries over from a recycled row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_carworkfinish,null);
			
			ImageView applyPhoto=(ImageView) convertView.findViewById(R.id.iv_item_applyPhoto);
			TextView applyName=(TextView) convertView.findViewById(R.id.tv_item_applyName);
			TextView driverName= (TextView) convertView.findViewById(R.id.tv_item_driverName);
			TextView expendTime= (TextView) convertView.findViewById(R.id.tv_item_expendTime);
			TextView startTime=(TextView) convertView.findViewById(R.id.tv_item_startTime);
			TextView endTime=(TextView) convertView.findViewById(R.id.tv_item_endTime);
			TextView mileage=(TextView) convertView.findViewById(R.id.tv_item_mileage);
			TextView workTime=(TextView) convertView.findViewById(R.id.tv_item_workTime);
			TextView state=(TextView) convertView.findViewById(R.id.tv_item_state);
			TextView goTime=(TextView) convertView.findViewById(R.id.tv_item_goTime);
			TextView goAddress=(TextView) convertView.findViewById(R.id.tv_item_goAddress);
			TextView ridingNumber=(TextView) convertView.findViewById(R.id.tv_item_ridingNumber);
			ImageView lineAttach=(ImageView) convertView.findViewById(R.id.iv_item_attach);
			TextView usePerson=(TextView) convertView.findViewById(R.id.tv_item_usePerson);
			TextView useReason=(TextView) convertView.findViewById(R.id.tv_item_useReason);
			TextView remark=(TextView) convertView.findViewById(R.id.tv_item_remark);
			LinearLayout toCall=(LinearLayout) convertView.findViewById(R.id.btn_item_toCall);
			LinearLayout toTrack=(LinearLayout) convertView.findViewById(R.id.btn_item_toTrack);
			ImageView lineTrack=(ImageView) convertView.findViewById(R.id.iv_item_toTrack);
			LinearLayout toReturn=(LinearLayout) convertView.findViewById(R.id.btn_item_toReturn);
			ImageView lineReturn=(ImageView) convertView.findViewById(R.id.iv_item_toReturn);
			MyListView lv_carwork_pool=(MyListView)convertView.findViewById(R.id.lv_carwork_pool);
			
			// The three buttons share one listener; the tag carries the bill index that
			// MyClickListener passes to myOnClick.
			toCall.setOnClickListener(mListener);
			toCall.setTag(position);
			toTrack.setOnClickListener(mListener);
			toTrack.setTag(position);
			toReturn.setOnClickListener(mListener);
			toReturn.setTag(position);
			// A photo path of one character or fewer leaves the image view unloaded. Otherwise the
			// first character is dropped and the rest is appended to the host from AppContext.
			if(item.getApplyphotourl().length()>1){
				String portraitUrl = mAppContext.getHttphost() + item.getApplyphotourl().substring(1);
				Glide.with(context).load(portraitUrl)
                        .placeholder(R.drawable.widget_default_face)
                        .error(R.drawable.widget_default_face)
                        .transform(new GlideCircleTransform(context)).into(applyPhoto);
			}
			applyName.setText(item.getApplyname().toString());
			driverName.setText(item.getDrivername().toString()+"，"+item.getCarno().toString());
			// The elapsed time is recomputed from start and end on each bind and also stored on
			// the item.
			item.setExpendtime(getDistanceTime(item.getStarttime().toString(),item.getEndtime().toString()));
			if(item.getExpendtime()!=null){
				expendTime.setText(item.getExpendtime());
			}
			mileage.setText(item.getMileage().toString()+"公里");
			startTime.setText(item.getStarttime().toString().length()>0?item.getStarttime().toString():"无");
			endTime.setText(item.getEndtime().toString().length()>0?item.getEndtime().toString():"无");
			workTime.setText(item.getWorktime().toString());
			state.setText(item.getWorkstatename());
			goTime.setText(item.getGotime().toString().length()>0?item.getGotime().toString():"无");
			goAddress.setText(item.getGoaddress().toString().length()>0?item.getGoaddress().toString():"无");
			usePerson.setText(item.getUseperson().toString().length()>0?item.getUseperson().toString():"无");
			ridingNumber.setText(item.getRidingnumber().toString().length()>0?item.getRidingnumber().toString():"无");
			useReason.setText(item.getUsereason().toString().length()>0?item.getUsereason().toString():"无");
			remark.setText(item.getRemark().toString().length()>0?item.getRemark().toString():"无");
			
			// Track and return buttons start hidden and appear only when the audit state or the
			// work state is "1".
			toTrack.setVisibility(View.GONE);
			lineTrack.setVisibility(View.GONE);
			toReturn.setVisibility(View.GONE);
			lineReturn.setVisibility(View.GONE);
			String.valueOf(mAppContext.getLoginUid());
			if(item.getAuditstate().toString().equals("1")||item.getWorkstate().toString().equals("1")){
				toTrack.setVisibility(View.VISIBLE);
				lineTrack.setVisibility(View.VISIBLE);
				toReturn.setVisibility(View.VISIBLE);
				lineReturn.setVisibility(View.VISIBLE);
			}
			// The attachment marker and the nested pool list are set only when this bill has at
			// least one pool entry; mPoolOrderData must hold an entry at this index, or get
			// throws.
			if(mPoolOrderData.get(position).size()>0){
				lineAttach.setVisibility(View.VISIBLE);				
				PoolAdapter mPoolAdapter=new PoolAdapter(mAppContext, position,mPoolOrderData);
				lv_carwork_pool.setAdapter(mPoolAdapter);
				
			}
			
		} else {
			//title
			convertView = LayoutInflater.from(context).inflate(R.layout.item_leavenote_title,
					null);
			TextView itemMonth = (TextView) convertView
					.findViewById(R.id.item_month);
			itemMonth.setText(item.groupName);

		}
		
		convertView.setTag(item);
		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Returns 0 or 1, which stays within the two view types declared below.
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
	 * Rebuilds items before notifying, so callers must use this method after editing bills; a
	 * plain super call would leave the rows stale.
	 */
	public void notifyDataSetChanged() {
		inflaterItems();
		super.notifyDataSetChanged();
	}

	/**
	 * Relies on every clicked view carrying an Integer tag; getView sets it to the bill index.
	 */
	public static abstract class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			myOnClick((Integer) view.getTag(), view);
		}
		public abstract void myOnClick(int position,View v);
	}
	
	/**
	 * Formats the absolute gap between two "yyyy-MM-dd HH:mm:ss" times. Leading zero units are
	 * omitted, but once a larger unit shows, every smaller one shows too. If either string fails
	 * to parse, every unit stays 0 and the result is "0秒".
	 */
	private String getDistanceTime(String str1, String str2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date one;
		Date two;
		long day = 0;
		long hour = 0;
		long min = 0;
		long sec = 0;
		try {
			one = df.parse(str1);
			two = df.parse(str2);
			long time1 = one.getTime();
			long time2 = two.getTime();
			long diff;
			// Order of the arguments does not matter, because the smaller timestamp is always
			// subtracted.
			if (time1 < time2) {
				diff = time2 - time1;
			} else {
				diff = time1 - time2;
			}
			// Each unit takes what is left after the larger ones are removed. For example, diff
			// 90061000 ms gives day 1, hour 1, min 1 and sec 1, so the result is "1天1小时1分1秒".
			day = diff / (24 * 60 * 60 * 1000);
			hour = (diff / (60 * 60 * 1000) - day * 24);
			min = ((diff / (60 * 1000)) - day * 24 * 60 - hour * 60);
			sec = (diff / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// A gap of 2 h 0 min 5 s prints "2小时0分5秒", and a gap of 45 s prints only "45秒".
		String time = "";
		time=day>0?(day+"天"):"";
		time+=day>0||hour>0?(hour+"小时"):"";
		time+=day>0||hour>0||min>0?(min+"分"):"";
		time+=sec+"秒";
		return time;
	}
	
	/**
	 * Lists the pool joiners of one bill, chosen by the parent index fixed at construction; it
	 * reads the same outer list, so it always reflects that list's current contents.
	 */
	public class PoolAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		
		private int mParentPosition;
		private ViewHolder viewHolder;
		private List<List<CarWorkPool>> mPoolOrderData = new ArrayList<List<CarWorkPool>>();
		
		public PoolAdapter(Context context,int ParentPosition,List<List<CarWorkPool>> poollist){
			this.inflater=LayoutInflater.from(context);
			this.mParentPosition=ParentPosition;
			this.mPoolOrderData=poollist;
		}
		
		@Override
		public int getCount() {
			return mPoolOrderData.get(mParentPosition).size();
		}

		@Override
		public Object getItem(int position) {
			return mPoolOrderData.get(mParentPosition).get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view reuses the holder stored in its tag, so findViewById runs only once
			// per inflated view.
			if(convertView==null){
				convertView=inflater.inflate(R.layout.item_carwork_pool,null);
				viewHolder=new ViewHolder();
				viewHolder.tv_pool_time=(TextView)convertView.findViewById(R.id.tv_item_pool_time);
				viewHolder.tv_pool_text=(TextView)convertView.findViewById(R.id.tv_item_pool_text);
				viewHolder.tv_pool_cancel=(TextView)convertView.findViewById(R.id.tv_item_pool_cancel);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder=(ViewHolder) convertView.getTag();
			}
			
			viewHolder.tv_pool_time.setText(mPoolOrderData.get(mParentPosition).get(position).getHappentime());

			// Builds HTML with the department, the highlighted name and the word 拼车. A line break
			// and the message are added only when the pool message is not empty. Html.fromHtml
			// renders the colour tags.
			String content =mPoolOrderData.get(mParentPosition).get(position).getDeptname() + "【<font color=\"#FE6026\">" + mPoolOrderData.get(mParentPosition).get(position).getName() + "</font>" + "】" + "加入<font color=\"#FE6026\">拼车</font>出行。";
	        content=content+(mPoolOrderData.get(mParentPosition).get(position).getPoolmessage().length() == 0 ? "" : "<br>" + "捎话：<font color=\"#FE6026\">" + mPoolOrderData.get(mParentPosition).get(position).getPoolmessage() + "</font>");
	        viewHolder.tv_pool_cancel.setVisibility(View.GONE);
	        viewHolder.tv_pool_text.setText(Html.fromHtml(content));            
			
			return convertView;
		}
		public class ViewHolder{
    		private TextView tv_pool_cancel;
    		private TextView tv_pool_time;
    		private TextView tv_pool_text;
    	}
		
	}

}
