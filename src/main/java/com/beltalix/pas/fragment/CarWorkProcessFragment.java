/*
 * Shows the logged-in employee's in-progress car work orders in a pull-to-refresh list, and lets
 * the driver of an order mark it finished. reLoadOrders fetches the orders into mOrderData and
 * resets mPoolOrderData to one empty list per order. It then chains to getPoolList, which fetches
 * carpool entries for all those work IDs and files each under its order. The two lists must stay
 * the same length and index-aligned, because MyAdapter and PoolAdapter look up both by row
 * position. A one-second Timer posts to mHandler, which recomputes each order's elapsed time and
 * redraws the list.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.CarTrackingActivity;
import com.beltalix.pas.activity.CarWorkActivity;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.CarWork;
import com.beltalix.pas.bean.CarWorkPool;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.CustomListView;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.view.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CarWorkProcessFragment extends ListFragment {
	/**
	 * Bundle key that newInstance writes the type under and onCreate reads it back from.
	 */
	public static String TABLAYOUT_FRAGMENT = "tab_fragment";
	private MyAdapter adapter;
	private Activity mActivity;
	public AppContext mAppContext;
	private Context mContext;
	private CustomListView customListView;
	public AlertDialog loginProcessDialog;
	private int type;
	private List<CarWork> mOrderData = new ArrayList<>();
	/**
	 * Index i holds the carpool entries of mOrderData index i; getPoolList fills it and getFinish
	 * removes from it in step with mOrderData.
	 */
	private List<List<CarWorkPool>> mPoolOrderData = new ArrayList<>();
	/**
	 * Row chosen by the finish button; getFinish's success handler removes this index from both
	 * lists, for example finishing row 1 of three leaves the former rows 0 and 2 at indices 0 and
	 * 1.
	 */
	private int mPosition = 0;
	private int page = 1;
	private int pageNumber = 1000;
	private Timer mTimer;

	/**
	 * The int is boxed to an Integer and stored as a Serializable; onCreate casts it back, and if
	 * no arguments are present type stays 0.
	 */
	public static CarWorkProcessFragment newInstance(int type) {
		CarWorkProcessFragment fragment = new CarWorkProcessFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable(TABLAYOUT_FRAGMENT, type);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		mContext = mActivity;
		mAppContext = (AppContext) mActivity.getApplication();

		if (getArguments() != null) {
			// The (int) cast unboxes the stored Integer, so a value of any other type under this
			// key would throw ClassCastException.
			type = (int) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_carworkprocess,
				container, false);

		// The list must carry android.R.id.list for ListFragment to find it; the empty view
		// appears while getCount, which returns mOrderData's size, is zero.
		customListView = (CustomListView) view.findViewById(android.R.id.list);
		customListView.setEmptyView(view.findViewById(R.id.layout_process_empty));
		customListView.setonRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				reLoadOrders();
			}
		});
		adapter = new MyAdapter(view.getContext());
		setListAdapter(adapter);
		mPosition = 0;
		// The first load and the timer start together; until the response arrives, ticks loop over
		// an empty mOrderData and only notify the adapter.
		reLoadOrders();
		getExpendTime();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling stops further ticks, which would otherwise keep posting messages whose
		// handler calls notifyDataSetChanged after the view is gone.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	// Ticks once per second after a one-second delay to refresh the elapsed time
	private void getExpendTime() {
		// Any earlier timer is cancelled first, so a repeated onCreateView never leaves two timers
		// ticking.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// run executes on the Timer's own thread, so the update is passed as a
						// message to mHandler instead of touching the list here.
						Message message = new Message();
						mHandler.sendMessage(message);
					}
				}, 1000, 1000);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
	 * handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// For each order the current time is formatted with the same yyyy-MM-dd HH:mm:ss
			// pattern, so both strings handed to getDistanceTime share one layout.
			for (int i = 0; i < mOrderData.size(); i++) {
				String startTime = mOrderData.get(i).getStarttime().toString();
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String nowTime = formatter.format(new Date(System
						.currentTimeMillis()));
				mOrderData.get(i).setExpendtime(
						StringUtils.getDistanceTime(startTime, nowTime));
			}
			// A single notify per tick redraws every row, and MyAdapter.getView re-inflates each
			// row on each redraw.
			adapter.notifyDataSetChanged();
		}
	};
	

	/**
	 * Sends FinishCarWork for one work ID while a progress dialog is shown; the row to remove
	 * comes from mPosition, not from the ID.
	 */
	private void getFinish(String workid)
	{
		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();		
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "FinishCarWork").addParams("WorkID", workid).addParams("HttpHost", mAppContext.getHttphost()).url(url).build().execute(new StringCallback(){
			@Override
			public void onError(Request request, Exception e) {
				loginProcessDialog.dismiss();
				UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
			}

			@Override
			public void onResponse(String response) {
				loginProcessDialog.dismiss();
				JsonResult json = new JsonResult();
				json = JsonUtils.parseJsonResult(response);
				if (json.isSuccess()) {
					mOrderData.remove(mPosition);
					mPoolOrderData.remove(mPosition);
					adapter.notifyDataSetChanged();
					// Reloads the finished-orders list through the static
					// CarWorkActivity.instance, so that activity and its finishFragment must exist
					// when the response arrives.
					CarWorkActivity.instance.finishFragment.loadData(true);
					DialogHelper.getMessageDialog(mContext, "完成工单",json.getMessage(), R.mipmap.app_car_ico, "知道了").show();
				} else {
					UIHelper.ToastMessage(mAppContext, json.getMessage());
				}			
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public MyAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Only mOrderData sets the row count; getView's mPoolOrderData.get(position) relies on
			// that list having the same size.
			return mOrderData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// convertView is never reused: every call inflates a fresh row, so visibilities and
			// listeners set below always start from the layout's defaults.
			ViewHolder holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_carworkprocess, null);
			holder.applyPhoto = (ImageView) convertView.findViewById(R.id.iv_item_applyPhoto);
			holder.applyName = (TextView) convertView.findViewById(R.id.tv_item_applyName);
			holder.driverName = (TextView) convertView.findViewById(R.id.tv_item_driverName);
			holder.expendTime = (TextView) convertView.findViewById(R.id.tv_item_expendTime);
			holder.startTime = (TextView) convertView.findViewById(R.id.tv_item_startTime);
			holder.workTime = (TextView) convertView.findViewById(R.id.tv_item_workTime);
			holder.goTime = (TextView) convertView.findViewById(R.id.tv_item_goTime);
			holder.goAddress = (TextView) convertView.findViewById(R.id.tv_item_goAddress);
			holder.ridingNumber = (TextView) convertView.findViewById(R.id.tv_item_ridingNumber);
			holder.lineAttach = (ImageView) convertView.findViewById(R.id.iv_item_attach);
			holder.usePerson = (TextView) convertView.findViewById(R.id.tv_item_usePerson);
			holder.useReason = (TextView) convertView.findViewById(R.id.tv_item_useReason);
			holder.remark = (TextView) convertView.findViewById(R.id.tv_item_remark);
			holder.toCall = (LinearLayout) convertView.findViewById(R.id.btn_item_toCall);
			holder.toLocation = (LinearLayout) convertView.findViewById(R.id.btn_item_toLocation);
			holder.lineLocation = (ImageView) convertView.findViewById(R.id.iv_item_toLocation);
			holder.toFinish = (LinearLayout) convertView.findViewById(R.id.btn_item_toFinish);
			holder.lineFinish = (ImageView) convertView.findViewById(R.id.iv_item_toFinish);
			holder.lv_carwork_pool = (MyListView) convertView.findViewById(R.id.lv_carwork_pool);
			convertView.setTag(holder);

			// The photo is loaded only when the path has more than one character; its first
			// character is dropped and the host prepended, otherwise the layout's default image
			// stays.
			if (mOrderData.get(position).getApplyphotourl().length() > 1) {
				String url = mAppContext.getHttphost()+ mOrderData.get(position).getApplyphotourl().substring(1);
				Glide.with(mContext).load(url).placeholder(R.drawable.widget_default_face).error(R.drawable.widget_default_face)
						.transform(new GlideCircleTransform(mContext)).into(holder.applyPhoto);
			}
			holder.applyName.setText(mOrderData.get(position).getApplyname().toString());
			holder.driverName.setText(mOrderData.get(position).getDrivername().toString() + "，"
					+ mOrderData.get(position).getCarno().toString());
			holder.expendTime.setText(mOrderData.get(position).getExpendtime());
			holder.workTime.setText(mOrderData.get(position).getWorktime().toString());
			holder.startTime.setText(mOrderData.get(position).getStarttime().toString());
			// Empty optional fields show "无" in place of a blank line.
			holder.goTime.setText(mOrderData.get(position).getGotime().toString().length() > 0 ? mOrderData.get(position).getGotime().toString() : "无");
			holder.goAddress.setText(mOrderData.get(position).getGoaddress().toString().length() > 0 ? mOrderData.get(position).getGoaddress().toString() : "无");
			holder.usePerson.setText(mOrderData.get(position).getUseperson().toString().length() > 0 ? mOrderData.get(position).getUseperson().toString() : "无");
			holder.ridingNumber.setText(mOrderData.get(position).getRidingnumber().toString().length() > 0 ? mOrderData.get(position).getRidingnumber().toString() : "无");
			holder.useReason.setText(mOrderData.get(position).getUsereason().toString().length() > 0 ? mOrderData.get(position).getUsereason().toString() : "无");
			holder.remark.setText(mOrderData.get(position).getRemark().toString().length() > 0 ? mOrderData.get(position).getRemark().toString() : "无");
			// All location and finish controls start hidden. Tracking is shown when the audit
			// state is "1" or the work state is "0". Finish is shown as well only when the
			// logged-in user's ID equals the order's driver ID.
			holder.toLocation.setVisibility(View.GONE);
			holder.lineLocation.setVisibility(View.GONE);
			holder.toFinish.setVisibility(View.GONE);
			holder.lineFinish.setVisibility(View.GONE);
			// The login ID is turned into a string so it can be compared with getDriverempid's
			// text by equals.
			String empid=String.valueOf(mAppContext.getLoginUid());
			if (mOrderData.get(position).getAuditstate().toString().equals("1")|| mOrderData.get(position).getWorkstate().toString().equals("0")) {
				holder.toLocation.setVisibility(View.VISIBLE);
				holder.lineLocation.setVisibility(View.VISIBLE);
				if(empid.equals(mOrderData.get(position).getDriverempid().toString()))
				{
					holder.toFinish.setVisibility(View.VISIBLE);
					holder.lineFinish.setVisibility(View.VISIBLE);
				}
			}
			holder.toCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per row, so the number is read from mOrderData when the
					// button is tapped, not when the row was built.
					String number = mOrderData.get(position).getDriverphonenumber().toString();
					if (number.length() > 0) {
						UIHelper.CallPhone(mContext, number);
					} else {
						UIHelper.ToastMessage(mAppContext, "无电话号码");
					}
				}
			});


			holder.toLocation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CarWork carwork = mOrderData.get(position);
					Bundle bundle = new Bundle();
					bundle.putSerializable("CarWork", carwork);
					Intent intent = new Intent(mContext,CarTrackingActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			holder.toFinish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mPosition is stored before the dialog opens; the work ID is read only when
					// the user confirms.
					mPosition = position;
					DialogHelper.getConfirmDialog(mActivity, "完成工单", "确定结束本次派车工单吗?", "确定", "取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,int which) {
									getFinish(mOrderData.get(position).getWorkid().toString());
								}
							}).show();
				}
			});
			// The attach icon and nested list appear only for orders with carpool entries; each
			// nested adapter is bound to this row's index.
			if(mPoolOrderData.get(position).size()>0) {
				holder.lineAttach.setVisibility(View.VISIBLE);
				holder.lv_carwork_pool.setAdapter(new PoolAdapter(mContext, position));
			}
			return convertView;
		}
	}
	
	/**
	 * Holds the views of one order row; getView builds a new one for each row it inflates and
	 * stores it as the row's tag.
	 */
	public final class ViewHolder {
		public ImageView applyPhoto;
		public TextView applyName;
		public TextView driverName;
		public TextView expendTime;
		public TextView carNo;
		public TextView startTime;
		public TextView workTime;
		public TextView goTime;
		public TextView goAddress;
		public TextView ridingNumber;
		public ImageView lineAttach;
		private MyListView lv_carwork_pool;
		public TextView usePerson;
		public TextView useReason;
		public TextView remark;
		public LinearLayout toCall;
		public LinearLayout toLocation;
		public ImageView lineLocation;
		public LinearLayout toFinish;
		public ImageView lineFinish;
	}
	/**
	 * Lists the carpool entries of one order, reading mPoolOrderData at the parent index on every
	 * call, so it reflects whatever that inner list holds at redraw time.
	 */
	public class PoolAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		/**
		 * Shared across calls: it holds the holder of whichever row getView handled last.
		 */
		private ViewHolder viewHolder;
		private int mParentPosition;

		public PoolAdapter(Context context,int ParentPosition) {
			inflater = LayoutInflater.from(context);
			mParentPosition=ParentPosition;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reused rows keep their holder in the tag, so findViewById runs only for newly
			// inflated rows.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_carwork_pool, null);
				viewHolder = new ViewHolder();
				viewHolder.tv_pool_time = (TextView) convertView.findViewById(R.id.tv_item_pool_time);
				viewHolder.tv_pool_text = (TextView) convertView.findViewById(R.id.tv_item_pool_text);
				viewHolder.tv_pool_cancel = (TextView) convertView.findViewById(R.id.tv_item_pool_cancel);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.tv_pool_time.setText(mPoolOrderData.get(mParentPosition).get(position).getHappentime());
			// The HTML string puts the department, then the person's name in orange, then the
			// carpool notice; a message line is appended after <br> only when the pool message is
			// non-empty, and Html.fromHtml renders the font tags.
			String content = mPoolOrderData.get(mParentPosition).get(position).getDeptname()
					+ "【<font color=\"#FE6026\">" + mPoolOrderData.get(mParentPosition).get(position).getName() + "</font>】加入<font color=\"#FE6026\">拼车</font>出行。";
			content += (mPoolOrderData.get(mParentPosition).get(position).getPoolmessage().length() == 0 ? "" :
					"<br>捎话：<font color=\"#FE6026\">"
					+mPoolOrderData.get(mParentPosition).get(position).getPoolmessage() + "</font>");
			// The cancel label is always hidden in this list.
			viewHolder.tv_pool_cancel.setVisibility(View.GONE);
			viewHolder.tv_pool_text.setText(Html.fromHtml(content));
			return convertView;
		}

		public class ViewHolder {
			private TextView tv_pool_time;
			private TextView tv_pool_text;
			private TextView tv_pool_cancel;
		}
	}

	/**
	 * Asks for orders 1 to 1000 with WorkState "0" for the logged-in employee. A non-empty
	 * response replaces both lists and hands off to getPoolList, which ends the refresh. An empty
	 * response leaves the lists as they were and just ends the refresh, as does a network error.
	 */
	public void reLoadOrders() {
		String WorkState = "0";
		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();
		String StartIndex = "1";
		String EndIndex = "1000";
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "GetCarWorkList").addParams("EmpID", String.valueOf(mAppContext.getLoginUid())).addParams("WorkState", WorkState)
				.addParams("StartIndex", StartIndex).addParams("EndIndex", EndIndex).url(url).build().execute(new StringCallback(){
			@Override
			public void onError(Request request, Exception e) {
				loginProcessDialog.dismiss();
				customListView.onRefreshComplete();
				UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
			}

			@Override
			public void onResponse(String response) {
				loginProcessDialog.dismiss();
				if (!StringUtils.isEmpty(response)) {
					ArrayList<CarWork> datalist = JsonUtils.parseCarWork(response);
					mOrderData.clear();
					mOrderData.addAll(datalist);
					// The pool lists are rebuilt with one empty entry per new order before any
					// pool data arrives, so the adapter can index them even if the pool request
					// fails.
					mPoolOrderData.clear();
					for (int i=0;i<mOrderData.size();i++) {
						mPoolOrderData.add(new ArrayList<CarWorkPool>());
					}
					getPoolList();
				} else {
					customListView.onRefreshComplete();
				}
			}
		});
	}
	/**
	 * Joins all work IDs with commas, for example IDs 5, 8 and 13 give "5,8,13". With no orders it
	 * just redraws and ends the refresh without a request.
	 */
	public void getPoolList() {
		String WorkIDList = "";
		for (CarWork item : mOrderData) {
			WorkIDList += (WorkIDList.length() > 0 ? ",":"") + item.getWorkid();
		}
		if (WorkIDList.length() == 0) {
			adapter.notifyDataSetChanged();
			customListView.onRefreshComplete();
			return;
		}
		// A new dialog replaces the reference; the one from reLoadOrders was already dismissed in
		// its onResponse before this call.
		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "GetCarWorkPoolList").addParams("WorkIDList", WorkIDList).url(url).build().execute(new StringCallback(){
			@Override
			public void onError(Request request, Exception e) {
				loginProcessDialog.dismiss();
				adapter.notifyDataSetChanged();
				customListView.onRefreshComplete();
				UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
			}

			@Override
			public void onResponse(String response) {
				loginProcessDialog.dismiss();
				if (!StringUtils.isEmpty(response)) {
					ArrayList<CarWorkPool> datalist = JsonUtils.parseCarWorkPool(response);
					// Each entry goes to every order with an equal work ID, in response order;
					// entries matching no order are dropped.
					for (int i=0;i<mOrderData.size();i++) {
						for(CarWorkPool node: datalist) {
							if(mOrderData.get(i).getWorkid().equals(node.getWorkid()))
							{
								mPoolOrderData.get(i).add(node);
							}
						}
					}
					// This notify runs only on a non-empty response; otherwise the new orders
					// appear at the next timer tick's redraw.
					adapter.notifyDataSetChanged();
				}
				// The pull-to-refresh indicator is finished here, after carpool entries
				// are merged, not when the order list itself arrives.
				customListView.onRefreshComplete();
			}
		});
	}
}
