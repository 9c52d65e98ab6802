/*
 * Shows one safety reform recheck form, passed in as a serialized SafeReApply extra, and lets the
 * user pass or fail each of its danger clauses before submitting. onCreate fills the header from
 * that item and then starts two independent GET requests to SafeAction.ashx, one for the response
 * rows and one for the clauses. Their callbacks fill respBills and bills, refresh the adapters and
 * resize the lists. The clause list drives the shared field state: updateButtonState derives it
 * from each clause's dangerstate, and goSubmit serializes bills and sends state together with the
 * weather string. Result code 1 is set only after the server reports success.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeFormRespAdapter;
import com.beltalix.pas.adapter.SafeReFormDangerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.SafeFormDanger;
import com.beltalix.pas.bean.SafeFormResp;
import com.beltalix.pas.bean.SafeReApply;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.net.URLEncoder;
import java.util.ArrayList;

public class SafeReFormEditActivity extends BaseActivity{

	private Context mContext;
	private AppContext mAppContext;
	private AlertDialog loginProcessDialog;
	private String mApplyID;

	private ImageView pageCancel;
	private MyListView listView,respListView;
	/**
	 * Both adapters are built over these two list objects, so the lists are only changed in place
	 * (addAll, remove, clear) and never reassigned. respBills feeds respListView, and bills holds
	 * the clauses that goSubmit serializes.
	 */
	private ArrayList<SafeFormResp> respBills=new ArrayList();
	private ArrayList<SafeFormDanger> bills=new ArrayList();
	private SafeFormRespAdapter respAdapter;
	private SafeReFormDangerAdapter adapter;
	private SafeReApply mItem=null;
	private Button btnSubmit;
	private TextView totalDeduct;
	/**
	 * 0 keeps submit disabled, 1 means every clause passed, and any other value is the dangerstate
	 * of the first clause that is not 1 (-1 after no-pass). It is sent as ReFormState.
	 */
	private int state=0;
	private TextView reportName,formCode,inspectName,reportDate,areaName,describe,address;
	private RelativeLayout inspectLayout;
	private ImageView reportPhoto;

	private String mWeather;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safereform_edit);

		mContext = this;
		mAppContext=(AppContext) this.getApplication();

		// A SafeReApply must be passed under "item", because initview and both requests read mItem
		// without checking it.
		mItem=(SafeReApply) getIntent().getSerializableExtra("item");
		// Must run after mItem is set. It also binds btnSubmit and totalDeduct, which the request
		// callbacks use later.
		initview();

		//安全检查整改列表
		respListView=(MyListView)findViewById(R.id.resplist);
		respAdapter=new SafeFormRespAdapter(this, respBills, R.layout.item_safeform_resp, mRespListener,false);
		respListView.setAdapter(respAdapter);
		// Sized while the list is still empty, and sized again by the callback once rows arrive.
		setListViewHeightBasedOnChildren(respListView);
		respListView.addFooterView(new ViewStub(this));
		getSafeFormRespList(String.valueOf(mItem.getFormid()));

		//安全检查条款列表
		listView=(MyListView)findViewById(R.id.list);
		adapter=new SafeReFormDangerAdapter(this, bills, R.layout.item_safereformdanger_bill, mListener,true,1);
		listView.setAdapter(adapter);
		setListViewHeightBasedOnChildren(listView);
		listView.addFooterView(new ViewStub(this));
		getSafeFormDangerList(String.valueOf(mItem.getFormid()));

		//天气
		mWeather= MainActivity.JuHeWeatherMaster;
	}

	private void initview() {
		pageCancel = (ImageView) findViewById(R.id.bill_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//text
		reportPhoto=(ImageView)findViewById(R.id.iv_item_reportPhoto);
		reportName= (TextView) findViewById(R.id.tv_item_reportName);
		formCode= (TextView) findViewById(R.id.tv_item_formCode);
		inspectLayout= (RelativeLayout) findViewById(R.id.inspect_layout);
		inspectName= (TextView) findViewById(R.id.tv_item_inspectName);
		reportDate= (TextView) findViewById(R.id.tv_item_reportTime);
		areaName= (TextView) findViewById(R.id.tv_item_areaName);
		describe= (TextView) findViewById(R.id.tv_item_describe);
		address= (TextView) findViewById(R.id.tv_item_address);

		//头像
		if (mItem.getReportphotourl().length() > 1) {
			String phost = mAppContext.getHttphost() + mItem.getReportphotourl().substring(1);
			Glide.with(mContext)
					.load(phost)
					.placeholder(R.drawable.widget_default_face)
					.error(R.drawable.widget_default_face)
					.transform(new GlideCircleTransform(mContext))
					.into(reportPhoto);
		}

		reportName.setText(mItem.getReportname().toString());
		formCode.setText(mItem.getFormcode().toString());
		// The inspector row is shown only for a positive inspect id; otherwise the layout keeps
		// its XML visibility.
		if(mItem.getInspectid()>0) {
			inspectLayout.setVisibility(View.VISIBLE);
			inspectName.setText(mItem.getInspectname());
		}
		String  rptTime= StringUtils.friendly_date(mItem.getReportdate().toString());
		reportDate.setText(rptTime);
		areaName.setText(mItem.getAreaorgname().toString());
		describe.setText(mItem.getFormdescribe().toString());
		address.setText(mItem.getAddress().toString());


		totalDeduct =(TextView) findViewById(R.id.total_deduct);
		//button
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goSubmit();
			}
		});
	}

/*****************获取检查项目单内容*****************/
	private void getSafeFormRespList(String formid) {
		bills.clear();

		String httpHost=mAppContext.getHttphost();
		String url=httpHost+ "/Android/SafeAction.ashx";

		OkHttpUtils
				.get()
				.addParams("Method","GetSafeFormRespList")
				.addParams("FormID", formid)
				.url(url)
				.build()
				.execute(new StringCallback(){

					@Override
					public void onError(Request request, Exception e) {
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					// Rows are appended to respBills. An empty body leaves the list as it is and
					// shows nothing.
					public void onResponse(String response) {
						if(!StringUtils.isEmpty(response)) {
							ArrayList<SafeFormResp> _billList = JsonUtils.parseSafeFormResp(response);

							respBills.addAll(_billList);
							respAdapter.notifyDataSetChanged();
							setListViewHeightBasedOnChildren(respListView);
						}
					}
				});
	}

	/**
	 * This is the only load path that recomputes the totals and the submit state before the user
	 * touches any clause.
	 */
	private void getSafeFormDangerList(String formid) {
		// Emptied first so that the callback's addAll starts from an empty list.
		bills.clear();

		String httpHost=mAppContext.getHttphost();
		String url=httpHost+ "/Android/SafeAction.ashx";

		OkHttpUtils
				.get()
				.addParams("Method","GetSafeFormDangerList")
				.addParams("FormID", formid)
				.url(url)
				.build()
				.execute(new StringCallback(){

					@Override
					public void onError(Request request, Exception e) {
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					public void onResponse(String response) {
						if(!StringUtils.isEmpty(response)) {
							ArrayList<SafeFormDanger> _billList = JsonUtils.parseSafeFormDanger(response);

							// Order matters: bills must hold the new clauses before
							// updateTotalInfo and updateButtonState read them.
							bills.addAll(_billList);
							adapter.notifyDataSetChanged();
							setListViewHeightBasedOnChildren(listView);
							//总条款，总罚款
							updateTotalInfo();
							//提交按钮显示状态
							updateButtonState();
						}
					}
				});
	}

/*****************SafeFormDanger条款列表*****************/
	private SafeReFormDangerAdapter.MyClickListener mListener = new SafeReFormDangerAdapter.MyClickListener() {

		@Override
		public void myOnClick(final int position, View v) {

			// position indexes bills directly, in the adapter's row order. Both state buttons
			// overwrite the clause's dangerstate (-1 for no-pass, 1 for pass) and then recompute
			// state and the button look.
			if (v.getId() == R.id.btn_item_toNoPass) {
				bills.get(position).setDangerstate(-1);
				adapter.notifyDataSetChanged();

				updateButtonState();

			} else if (v.getId() == R.id.btn_item_toPass) {
				bills.get(position).setDangerstate(1);
				adapter.notifyDataSetChanged();

				updateButtonState();

			} else if (v.getId() == R.id.btn_item_toPhoto) {
				// Opens the photo editor for the clause's annex GUID in edit mode with a limit of
				// 8. It is started without a request code, so nothing here reloads on return.
				Bundle bundle = new Bundle();
				final String mAnnexguid=bills.get(position).getAnnexguid();
				bundle.putString("AnnexGuid",mAnnexguid);
				bundle.putBoolean("IsEdit",true);
				bundle.putInt("Limit",8);
				//转向Activity
				Intent intent = new Intent(mContext, PhotoEditActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};

	private SafeFormRespAdapter.MyClickListener mRespListener = new SafeFormRespAdapter.MyClickListener() {

		@Override
		public void myOnClick(final int position, View v) {

			// After confirmation the row is removed only from the local respBills list and the
			// list is resized. goSubmit sends only bills, so this removal does not affect the
			// submission.
			if (v.getId() == R.id.item_delete) {
				DialogHelper.getConfirmDialog(mContext, "询问", "确定删除吗?", "确定", "取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								respBills.remove(position);
								respAdapter.notifyDataSetChanged();
								setListViewHeightBasedOnChildren(respListView);
							}
						}).show();
			}
		}
	};

	/*****************Submit to server*****************/
	public void  goSubmit(){
		// Builds DangerIDList as "id,state" pairs joined by ";". For example, clauses 12 (state 1)
		// and 15 (state -1) give "12,1;15,-1". With no clauses it shows a toast and returns before
		// any dialog.
		if (bills.size()==0)
		{
			UIHelper.ToastMessage(mAppContext,"没有条款内容");
			return;
		} else{
			String temp="";
			for (SafeFormDanger mBill : bills) {
					temp=temp +((temp.length()>0)?(";"+mBill.getDangerid()+","+mBill.getDangerstate()):(mBill.getDangerid()+","+mBill.getDangerstate()));
			}
			final String dangeridlist=temp;
			DialogHelper.getConfirmDialog(mContext, "询问", "确定提交整改复查单吗?", "确定提交", "取消提交", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Sends state as last computed by updateButtonState, the weather copy from
					// onCreate and an empty remark.
					getSubmit(String.valueOf(state),mWeather,"",dangeridlist);
				}
			}).show();
		}
	}

	private void getSubmit(String reformstate,String weather,String remark,String dangeridlist ) {

		// The button stays disabled and the progress dialog stays up until one of the two
		// callbacks re-enables and dismisses them.
		btnSubmit.setEnabled(false);
		loginProcessDialog=new SpotsDialog(mContext,"处理中···");
		loginProcessDialog.show();
		String httpHost=mAppContext.getHttphost();
		String url=httpHost+"/Android/SafeAction.ashx";
		//中文提交时加URLEncoder.encode
		OkHttpUtils
				.get()
				.addParams("Method","SubmitSafeReForm")
				.addParams("FormID", String.valueOf(mItem.getFormid()))
				.addParams("ApplyID", String.valueOf(mItem.getApplyid()))
				.addParams("ReEmpID", String.valueOf(mAppContext.getLoginUid()))
				.addParams("ReFormState", reformstate)
				.addParams("Weather", URLEncoder.encode(weather))
				.addParams("Remark", URLEncoder.encode(remark))
				.addParams("DangerIDList", dangeridlist)
				.url(url)
				.build()
				.execute(new StringCallback(){

					@Override
					public void onError(Request request, Exception e) {
						btnSubmit.setEnabled(true);
						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(mAppContext, "网络连接不可用，请稍后重试。");
					}

					public void onResponse(String response ) {
						btnSubmit.setEnabled(true);
						loginProcessDialog.dismiss();

						// On success the activity toasts the server message, sets result 1 and
						// finishes. On failure it shows the message in a dialog and stays open so
						// the user can resubmit.
						JsonResult json = new JsonResult();
						json = JsonUtils.parseJsonResult(response);
						if(json.isSuccess())
						{
							UIHelper.ToastMessage(mAppContext,json.getMessage());
							Intent intent = new Intent();
							SafeReFormEditActivity.this.setResult(1,intent);
							SafeReFormEditActivity.this.finish();
						}
						else{
							DialogHelper.getMessageDialog(mContext, "提交", json.getMessage(),
									R.drawable.widget_default_face, "知道了").setCancelable(true).show();
						}
					}
				});
	}

	//根据列表的行数确定整个布局的高度
	public void setListViewHeightBasedOnChildren(ListView listView)
	{

		// The list is measured row by row with measure(0,0), which is UNSPECIFIED, and its height
		// is set to the sum plus one divider between each pair of rows. For example, 3 rows of
		// 60px with a 2px divider give 184px. Once the ViewStub footer is added, getAdapter
		// returns the wrapping header/footer adapter. Its count then includes that zero-height
		// footer and one more divider.
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null)
		{
			return;
		}

		int totalHeight = 0;
		for (int i=0; i<listAdapter.getCount(); i++)
		{

			View listItem = listAdapter.getView(i, null, listView);

			listItem.measure(0, 0); //计算子项View的宽高

			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();

		params.height = totalHeight + listView.getDividerHeight() * (listAdapter.getCount() - 1);

		listView.setLayoutParams(params);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}


/*****************总计数据*****************/
private void updateTotalInfo()
{
	int money=0;
	int numOfTemplete=0;
	String desc;
	for (SafeFormDanger item: bills) {
		money += item.getDeduct();
		numOfTemplete +=1;
	}

	desc ="条款"+numOfTemplete + "项"+',';
	desc +="罚款"+money+ "元";

	totalDeduct.setText(desc);
}

	/**
	 * For an empty list it sets state to 0 and returns without touching the button, which keeps
	 * its current look. For example, states [1,-1,1] give -1, and [1,1] give 1.
	 */
	private void updateButtonState(){
		if (bills.size()==0){
			state=0;
			return;
		} else {
			state=1;
			 for (SafeFormDanger item : bills) {
				if (item.getDangerstate()!=1){
					state=item.getDangerstate();
					break;
				}
			}
		}

		// Only 0, -1 and 1 have a branch. Any other state value leaves the button's look and
		// enabled flag as they were.
		if (state==0){
			btnSubmit.setEnabled(false);
			btnSubmit.setBackgroundColor(getResources().getColor(R.color.listitem_gray));
			btnSubmit.setText("");
		}else if (state==-1){
			btnSubmit.setEnabled(true);
			btnSubmit.setBackgroundColor(getResources().getColor(R.color.colorAccent));
			btnSubmit.setText("复查未通过");
		}else if (state==1){
			btnSubmit.setEnabled(true);
			btnSubmit.setBackgroundColor(getResources().getColor(R.color.btn_blue_normal));
			btnSubmit.setText("复查已通过");
		}
	}
}
