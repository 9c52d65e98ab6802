/*
 * Shows leave notes from the server's GetLeaveNoteProcessList call for the logged-in employee in a
 * pull-to-refresh list. Each row has buttons to call the applicant, open details, delete or audit.
 * Rows live in mOrderData, which MyAdapter reads by position. reLoadOrders replaces that list in
 * place, getDelete removes one entry after the server reports success, and onActivityResult
 * removes the entry at mPosition when the audit screen returns 1. mPosition is the shared hand-off
 * between a row tap and those later callbacks. Each request shows a SpotsDialog held in
 * loginProcessDialog, and both callbacks dismiss it.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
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
import com.beltalix.pas.activity.LeaveNoteActivity;
import com.beltalix.pas.activity.LeaveNoteAuditActivity;
import com.beltalix.pas.activity.LeaveNoteDetailActivity;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.LeaveNote;
import com.beltalix.pas.common.CustomListView;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LeaveNoteProcessFragment extends ListFragment {

	/**
	 * Argument key under which newInstance stores the type; onCreate reads it back with the same
	 * key.
	 */
	public static String TABLAYOUT_FRAGMENT="tab_fragment";
	public AppContext mAppContext;
	public AlertDialog loginProcessDialog = null;
	private Activity mActivity;
	private Context mContext;
	/**
	 * Backing rows for MyAdapter, which indexes straight into this list, so each change here is
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<LeaveNote> mOrderData = new ArrayList<LeaveNote>();
	private MyAdapter adapter;
	private CustomListView customListView;
	private int type;
	/**
	 * Index of the row whose delete or audit button was tapped last; onActivityResult removes this
	 * index after a successful audit.
	 */
	private int mPosition=0;
	/**
	 * The int is boxed as an Integer in the argument bundle, and onCreate unboxes it; without
	 * arguments type stays 0.
	 */
	public static LeaveNoteProcessFragment newInstance(int type){
		LeaveNoteProcessFragment myFragment=new LeaveNoteProcessFragment();
		Bundle bundle=new Bundle();
		bundle.putSerializable(TABLAYOUT_FRAGMENT, type);
		myFragment.setArguments(bundle);
		return myFragment;
	}

	/**
	 * The host activity doubles as mContext, and the application is cast to AppContext, which
	 * throws ClassCastException if the app's Application class is another type.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.mActivity=getActivity();
		this.mContext=this.mActivity;
		mAppContext=(AppContext) mActivity.getApplication();
		if(getArguments()!=null){
			type=(Integer)getArguments().getSerializable(TABLAYOUT_FRAGMENT);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ListFragment binds to the list view only because it has the id android.R.id.list.
		View view =inflater.inflate(R.layout.fragment_leavenote_process, container, false);
		customListView = (CustomListView) view.findViewById(android.R.id.list);
		customListView.setEmptyView(view.findViewById(R.id.layout_process_empty));
		// Pull-to-refresh reloads the whole list; reLoadOrders calls onRefreshComplete on both
		// success and error to end the gesture.
		customListView.setonRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				reLoadOrders();
			}
		});
		adapter=new MyAdapter(getActivity());
		setListAdapter(adapter);
		mPosition=0;
		// The first fetch starts as soon as the view exists, so opening the tab shows the progress
		// dialog.
		reLoadOrders();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Request code 11 matches the audit launch in MyAdapter. On result 1 the row at mPosition is
	 * removed locally without a refetch, and LeaveNoteActivity's static auditLeaveNoteFragment is
	 * asked to reload via loadData(true).
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode){
		case 11:
			// The audit screen reports 1 once the note has been approved
			if(resultCode==1){
				mOrderData.remove(mPosition);
				adapter.notifyDataSetChanged();
				UIHelper.ToastMessage(mAppContext, "已审批");
				LeaveNoteActivity.auditLeaveNoteFragment.loadData(true);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * getCount follows mOrderData's size and getItemId is the position itself, so ids shift
	 * whenever a row is removed.
	 */
	public class MyAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		public MyAdapter(Context context){
			mInflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return mOrderData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		/**
		 * A new row is inflated on every call and the recycled convertView is not reused. Each
		 * button's visibility therefore comes from the item_leavenote defaults plus the changes
		 * below.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.item_leavenote, null);
			holder.applyPhoto=(ImageView)convertView.findViewById(R.id.iv_item_applyPhoto);
			holder.applyName=(TextView)convertView.findViewById(R.id.tv_item_applyName);
			holder.applyTime=(TextView)convertView.findViewById(R.id.tv_item_applyTime);
			holder.leaveType=(TextView)convertView.findViewById(R.id.tv_item_leaveType);
			holder.startDate=(TextView)convertView.findViewById(R.id.tv_item_startDate);
			holder.endDate=(TextView)convertView.findViewById(R.id.tv_item_endDate);
			holder.sickDate=(TextView)convertView.findViewById(R.id.tv_item_sickDate);
			holder.dayCount=(TextView)convertView.findViewById(R.id.tv_item_dayCount);
			holder.reason=(TextView)convertView.findViewById(R.id.tv_item_reason);
			holder.jobAgent=(TextView)convertView.findViewById(R.id.tv_item_jobagent);
			holder.auditResult=(TextView)convertView.findViewById(R.id.tv_item_auditResult);
			holder.toCall=(LinearLayout)convertView.findViewById(R.id.btn_item_toCall);
			holder.lineCall=(ImageView)convertView.findViewById(R.id.iv_item_toCall);
			holder.toDetail=(LinearLayout)convertView.findViewById(R.id.btn_item_toDetail);
			holder.lineDetail=(ImageView)convertView.findViewById(R.id.iv_item_toDetail);
			holder.toDelete=(LinearLayout)convertView.findViewById(R.id.btn_item_toDelete);
			holder.lineDelete=(ImageView)convertView.findViewById(R.id.iv_item_toDelete);
			holder.toAudit=(LinearLayout)convertView.findViewById(R.id.btn_item_toAudit);
			holder.lineAudit=(ImageView)convertView.findViewById(R.id.iv_item_toAudit);
			convertView.setTag(holder);
			// The photo URL is relative and starts with a leading character that is dropped
			if(mOrderData.get(position).getApplyphotourl().length()>1){
				String url=mAppContext.getHttphost()+mOrderData.get(position).getApplyphotourl().substring(1);
				Glide.with(mContext).load(url).
						placeholder(R.drawable.widget_default_face).error(R.drawable.widget_default_face)
						.transform(new GlideCircleTransform(mContext))
						.into(holder.applyPhoto);
			}

			holder.applyName.setText(mOrderData.get(position).getApplyname().toString());
			holder.auditResult.setText(mOrderData.get(position).getAuditresultname().toString());
			// parseInt throws NumberFormatException if auditresult is not an integer string. A
			// value of 0 replaces the result name with a waiting message that includes the pending
			// auditor's name.
			if(Integer.parseInt(mOrderData.get(position).getAuditresult())==0){
				holder.auditResult.setText("等待"+mOrderData.get(position).getAuditname()+"审批");
			}
			// Only the apply date goes through StringUtils.friendly_date; the start and end dates
			// below are shown as received.
			String applyTime= StringUtils.friendly_date(mOrderData.get(position).getApplydate().toString());
			holder.applyTime.setText(applyTime);
			holder.leaveType.setText(mOrderData.get(position).getLeavetypename().toString());
			holder.startDate.setText(mOrderData.get(position).getStartdate().toString());
			holder.endDate.setText(mOrderData.get(position).getEnddate().toString());
			String sickDate="";
			if(!mOrderData.get(position).getSickdate().toString().equals("")){
				sickDate= StringUtils.friendly_date(mOrderData.get(position).getSickdate().toString());
			}
			holder.sickDate.setText(sickDate);
			// An empty sick date leaves the text blank and also removes the view from the layout,
			// so it takes no space.
			if(mOrderData.get(position).getSickdate().toString().equals("")){
				holder.sickDate.setVisibility(View.GONE);
			}
			holder.dayCount.setText(mOrderData.get(position).getDaycount().toString());
			holder.reason.setText(mOrderData.get(position).getReason().toString());
			holder.jobAgent.setText(mOrderData.get(position).getJobagent().toString());
			// Delete and audit buttons start hidden with their images; only the audit pair is
			// turned back on below, along with the call pair.
			holder.toDelete.setVisibility(View.GONE);
			holder.lineDelete.setVisibility(View.GONE);
			holder.toAudit.setVisibility(View.GONE);
			holder.lineAudit.setVisibility(View.GONE);
			// Only the pending auditor of this note may audit it
			String empid=String.valueOf(mAppContext.getLoginUid());
			if(mOrderData.get(position).getAuditresult().toString().equals("0")&&mOrderData.get(position).getAuditempid().toString().equals(empid)){
				holder.toCall.setVisibility(View.VISIBLE);
				holder.lineCall.setVisibility(View.VISIBLE);
				holder.toAudit.setVisibility(View.VISIBLE);
				holder.lineAudit.setVisibility(View.VISIBLE);
			}


			// Listeners capture position as final and look the note up in mOrderData only when
			// tapped.
			holder.toCall.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String number=mOrderData.get(position).getApplyphonenumber().toString();
					// With an empty number a toast is shown instead of dialing.
					if(number.length()>0){
						UIHelper.CallPhone(mContext, number);
					}
					else{
						UIHelper.ToastMessage(mAppContext, "无电话号码");
					}
				}
			});

			holder.toDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// mPosition is recorded, but getDelete is passed position directly, so the
					// removal after the server replies uses the captured index.
					mPosition=position;
					DialogHelper.getConfirmDialog(mActivity, "询问", "确定删除请假单吗?", "确定","取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									getDelete(position,mOrderData.get(position).getLeaveid().toString());
								}
							}).show();
				}
			});

			holder.toAudit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Recorded for onActivityResult, which removes this row if the audit screen
					// returns 1.
					mPosition=position;
					Bundle bundle=new Bundle();
					// The note is cast to Serializable so it can travel in the Intent extras under
					// the key Item.
					bundle.putSerializable("Item",(Serializable)mOrderData.get(position));
					Intent intent=new Intent(mContext,LeaveNoteAuditActivity.class);
					intent.putExtras(bundle);
					// Launched from the fragment, so the result comes back to this fragment's
					// onActivityResult with request code 11.
					startActivityForResult(intent, 11);
				}
			});

			holder.toDetail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					bundle.putSerializable("Item",(Serializable)mOrderData.get(position));
					Intent intent=new Intent(mContext, LeaveNoteDetailActivity.class);
					intent.putExtras(bundle);
					// Opened without a result, so returning from the detail screen leaves the list
					// unchanged.
					startActivity(intent);
				}
			});
			return convertView;
		}
	}

	/**
	 * Row view references stored as the row's tag; each line* image is shown or hidden together
	 * with its matching to* button.
	 */
	public final class ViewHolder{

		public ImageView applyPhoto;
		public TextView applyName;
		public TextView applyTime;
		public TextView leaveType;
		public TextView startDate;
		public TextView endDate;
		public TextView sickDate;
		public TextView dayCount;
		public TextView reason;
		public TextView jobAgent;
		public TextView auditResult;
		public LinearLayout toCall;
		public LinearLayout toAudit;
		public LinearLayout toDetail;
		public ImageView lineCall;
		public ImageView lineAudit;
		public ImageView lineDetail;
		public LinearLayout toDelete;
		public ImageView lineDelete;
	}

	/**
	 * Sends DeleteLeaveNote for one leave id and toasts the server's message either way. The row
	 * at the given position is removed only when the parsed JsonResult reports success.
	 */
	private void getDelete(int position,String leaveid){
		loginProcessDialog=new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();
		String url=mAppContext.getHttphost()+"/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method","DeleteLeaveNote").addParams("LeaveID", leaveid).url(url).build().execute(new StringCallback() {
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
    			if(json.isSuccess()){
    				// Removal is by the position captured when the row was drawn, not by leave id.
    				mOrderData.remove(position);
    				adapter.notifyDataSetChanged();
    				UIHelper.ToastMessage(mAppContext,json.getMessage());
    			}else{
    				UIHelper.ToastMessage(mAppContext,json.getMessage());
    			}
			}
		});
	}

	/**
	 * Fetches the process list for the logged-in employee and replaces mOrderData with the parsed
	 * notes; both callbacks dismiss the dialog and end the pull-to-refresh.
	 */
	public void reLoadOrders(){
		loginProcessDialog=new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();
		String url=mAppContext.getHttphost()+"/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method","GetLeaveNoteProcessList").addParams("EmpID", String.valueOf(mAppContext.getLoginUid())).url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				loginProcessDialog.dismiss();
				customListView.onRefreshComplete();
				UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
			}
			@Override
			public void onResponse(String response) {
				loginProcessDialog.dismiss();
				// An empty response leaves the current rows untouched.
				if(!StringUtils.isEmpty(response)){
					List<LeaveNote> datalist= JsonUtils.parseLeaveNote(response);
					// Clearing and refilling keeps the same list object that MyAdapter reads.
					mOrderData.clear();
					mOrderData.addAll(datalist);
					adapter.notifyDataSetChanged();
				}
				customListView.onRefreshComplete();
			}
		});
	}

}
