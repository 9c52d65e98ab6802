/*
 * Fetches the logged-in employee's leave notes for one leave state, passed to newInstance as type,
 * and shows them through LeaveNoteAlreadAdapter, which shares the mOrderData list. loadData clears
 * the list and requests GetLeaveNotePersonList with LeaveState set to type. A non-empty response
 * refills the list, and row taps are then wired to the detail screen. Loading more is switched off
 * on the pull list, and onLoadMore does nothing.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.LeaveNoteDetailActivity;
import com.beltalix.pas.adapter.LeaveNoteAlreadAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.LeaveNote;
import com.beltalix.pas.bean.LeaveNoteItem;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class LeaveNoteReadyFragment extends ListFragment implements PullFreshListView.ListViewPlusListener{

	public static String TABLAYOUT_FRAGMENT="tab_fragment";
	public AppContext mAppContext;
	public AlertDialog loginProcessDialog = null;
	private Activity mActivity;
	private Context mContext;
	private LeaveNoteAlreadAdapter adapter;
	private ArrayList<LeaveNote> mOrderData = new ArrayList<LeaveNote>();
	private PullStickyListView listView;
	private int type;
	private int mPosition=0;
	private int page=1;
	private int pageNumber=10;

	/**
	 * type serves both as the LeaveState query value and as an argument to the adapter.
	 */
	public static LeaveNoteReadyFragment newInstance(int type){
		LeaveNoteReadyFragment myFragment=new LeaveNoteReadyFragment();
		Bundle bundle=new Bundle();
		bundle.putSerializable(TABLAYOUT_FRAGMENT, type);
		myFragment.setArguments(bundle);
		return myFragment;
	}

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
		View view =inflater.inflate(R.layout.fragment_leavenote_ready, container, false);
		listView=(PullStickyListView)view.findViewById(android.R.id.list);
		// The empty view is looked up in the activity's layout, not in the inflated fragment view,
		// so it must exist in the host activity.
		listView.setEmptyView(mActivity.findViewById(R.id.layout_empty_ready));
		// Load-more is off, which matches the empty onLoadMore.
		listView.setLoadEnable(false);
		listView.setListViewPlusListener(this);
		// The adapter receives mOrderData itself, so the clear and addAll in loadData reach it
		// once notifyDataSetChanged is called.
		adapter=new LeaveNoteAlreadAdapter(mActivity, mOrderData, type);
		setListAdapter(adapter);
		loadData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onLoadMore() {
	}

	public void loadData(){

		loginProcessDialog=new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();
		// Rows are cleared before the request, so a failed or empty response leaves the list
		// empty.
		mOrderData.clear();
		adapter.notifyDataSetChanged();
		String url=mAppContext.getHttphost()+"/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method","GetLeaveNotePersonList").addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
				.addParams("LeaveState",String.valueOf(type)).url(url).build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}
					@Override
					public void onResponse(String response) {
						loginProcessDialog.dismiss();
						if(!StringUtils.isEmpty(response)){
							mOrderData.clear();
							List<LeaveNote> list=JsonUtils.parseLeaveNote(response);
							mOrderData.addAll(list);
							adapter.notifyDataSetChanged();
							// The click listener is attached only after a non-empty response;
							// before that, tapping a row does nothing here.
							listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									// Only rows of type 0 open the detail screen
									LeaveNoteItem item = (LeaveNoteItem) view.getTag();
									// The cast assumes every row view's tag is a LeaveNoteItem,
									// and that item, not a LeaveNote, is what the detail screen
									// receives under the key Item.
									if(item.type==0){
										Bundle bundle=new Bundle();
										bundle.putSerializable("Item",item);
										Intent intent=new Intent(mContext,LeaveNoteDetailActivity.class);
										intent.putExtras(bundle);
										startActivity(intent);
									}
								}
							});
						}
					}
		});
	}

}
