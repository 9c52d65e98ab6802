/*
 * Lists the special inspections of one project in pages and handles per-row actions. onCreate
 * reads ProjectID and hides the "new" button. For users with orgtype 5 or above it asks the server
 * whether to show that button, then sets up the pull list and loads the first page. loadData asks
 * for the row range that follows the rows already in bills, appends what comes back, and turns
 * load-more on or off depending on whether a full page arrived. Row buttons go through mListener
 * to call, delete, edit, view, report or finish. Delete and finish change bills locally after the
 * server reports success, while a return from create or edit with result 1 clears the list and
 * loads it again.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeInspectAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.SafeInspect;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SafeInspectActivity extends BaseActivity implements PullFreshListView.ListViewPlusListener {

	private ImageView pageCancel;

	private TextView tvBillNew;

	private PullStickyListView listView;

	/**
	 * This list backs the adapter, and its size sets the start of the next requested range.
	 */
	private ArrayList<SafeInspect> bills;

	private Context mContext;
	private AppContext mAppContext;

	private SafeInspectAdapter adapter;

	private Date mDate = new Date();
	private int mPosition = 0;

	private int page = 1;
	/**
	 * This is the number of rows asked for per request, and also the threshold that decides
	 * whether more can be loaded.
	 */
	private int pageNumber = 10;

	public AlertDialog loginProcessDialog;

	public int mProjectID = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safeinspect);

		mContext = this;
		// If the extra is missing, ProjectID falls back to 0.
		mProjectID = getIntent().getIntExtra("ProjectID", 0);
		mAppContext = (AppContext) getApplication();

		// 返回
		pageCancel = (ImageView) findViewById(R.id.bill_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});


		tvBillNew = (TextView) findViewById(R.id.bill_new);
		// The button stays hidden unless GetPermission gets a successful result.
		tvBillNew.setVisibility(View.GONE);

		// Users with orgtype below 5 never send the permission request, so the button stays hidden
		// for them.
		if (MainActivity.model.getOrgtype() >= 5)
		{
			GetPermission();
		}

		listView = (PullStickyListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.layout_empty));

		bills = new ArrayList<SafeInspect>();
		listView.setLoadEnable(true);
		listView.setListViewPlusListener(this);

		adapter = new SafeInspectAdapter(this, bills, mListener);
		listView.setAdapter(adapter);
		loadData();
	}

	private void GetPermission() {

		String url = mAppContext.getHttphost()+"/Android/SafeAction.ashx";

		OkHttpUtils.get().addParams("Method", "GetSafeAndLeaderPermission")
				.addParams("EmpID", String.valueOf(mAppContext.getLoginUid())).url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {

						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						JsonResult json = new JsonResult();
						json = JsonUtils.parseJsonResult(response);
						// On failure the button simply stays hidden and no message is shown.
						if (json.isSuccess()) {
							tvBillNew.setVisibility(View.VISIBLE);
						}
					}
				});

	}

	/**
	 * Request code 10 marks a new inspection; onActivityResult reloads the list when it returns
	 * with result 1.
	 */
	public void iconClickListener(View v) {

		if (v.getId() == R.id.bill_new) {
			Intent intent = new Intent(mContext, SafeInspectEditActivity.class);
			startActivityForResult(intent, 10);
		}
	}

	// 获取列表数据
	private void loadData() {

		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();
		// Any load-more in progress is stopped before the new request starts.
		listView.stopLoadMore();

		// Inclusive row range following the rows already shown. For example, 0 rows gives 1–10
		// and 20 rows gives 21–30.
		String StartIndex = String.valueOf(bills.size() + 1);
		String EndIndex = String.valueOf(bills.size() + pageNumber);

		String url = mAppContext.getHttphost()+"/Android/SafeAction.ashx";

		OkHttpUtils.get().addParams("Method", "GetSafeInspectList")
					.addParams("ProjectID", String.valueOf(mProjectID))
					.addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
					.addParams("StartIndex", StartIndex)
					.addParams("EndIndex", EndIndex)
					.url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {

						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");

					}

					@Override
					public void onResponse(String response) {
						loginProcessDialog.dismiss();

						if (!StringUtils.isEmpty(response)) {
							ArrayList<SafeInspect> list = JsonUtils.parseSafeInspect(response);
							// An empty page leaves bills and the adapter unchanged.
							if (list.size() > 0) {
								for (SafeInspect model : list) {
									bills.add(model);
								}

								adapter.notifyDataSetChanged();
								page++;
							}

							// A short page means there are no more rows. For example, 7 rows
							// disables load-more; exactly 10 keeps it on, and a later request
							// returning 0 then turns it off.
							if (list.size() < pageNumber) {
								listView.setLoadEnable(false);
							} else {
								listView.setLoadEnable(true);
							}
						}

					}

				});


	}

	private SafeInspectAdapter.MyClickListener mListener = new SafeInspectAdapter.MyClickListener() {

		@Override
		public void myOnClick(final int position, View v) {// 点击后执行的操作

			if (v.getId() == R.id.btn_item_toCall){

				// If the phone number is null, tapping the call button does nothing.
				if (bills.get(position).getPhonenumber() != null){

					String phone = bills.get(position).getPhonenumber().toString();

					if (phone.length()>0){
						UIHelper.CallPhone(mContext,phone);
					}else{
						UIHelper.ToastMessage(mAppContext, "无电话号码");
					}

				}

			} else if (v.getId() == R.id.btn_item_toDelete){
				// The delete request is sent only after the user confirms.
				DialogHelper.getConfirmDialog(mContext, "询问", "确定删除专项检查记录吗?", "确定","取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getDelete(position, bills.get(position).getInspectid());
					}

				}).show();
			} else if (v.getId() == R.id.btn_item_toEdit ){
				Bundle bundle = new Bundle();
				bundle.putSerializable("Item", bills.get(position));
				Intent intent = new Intent(mContext, SafeInspectEditActivity.class);
				intent.putExtras(bundle);
				// Edit uses code 11, which reloads on result 1; the detail screen's code 12 below
				// never triggers a reload.
				startActivityForResult(intent, 11);

			} else if (v.getId() == R.id.btn_item_toDetail){
				Bundle bundle = new Bundle();
				bundle.putSerializable("Item", bills.get(position));
				Intent intent = new Intent(mContext, SafeInspectDetailActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 12);

			} else if (v.getId() == R.id.btn_item_toReport){

				// The server builds the report first, and the report screen opens only if that
				// call succeeds.
				getReport(bills.get(position));

			} else if (v.getId() == R.id.btn_item_toFinish) {
				DialogHelper.getConfirmDialog(mContext, "询问", "确定结束本次专项检查吗?", "确定","取消",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						getFinish(position, bills.get(position).getInspectid());
					}

				}).show();
			}

		}

	};

	private void getDelete(final int position, final int id) {

		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();

		String url = mAppContext.getHttphost()+"/Android/SafeAction.ashx";

		OkHttpUtils.get().addParams("Method", "DeleteSafeInspect")
				.addParams("InspectID", String.valueOf(id)).url(url).build()
				.execute(new StringCallback() {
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
							// The row at the position captured when it was clicked is removed
							// locally instead of reloading the list.
							bills.remove(position);
							adapter.notifyDataSetChanged();

							UIHelper.ToastMessage(mAppContext, json.getMessage());
						} else {
							UIHelper.ToastMessage(mAppContext, json.getMessage());
						}
					}
				});
	}

	private void getFinish(final int position, final int id) {

		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();

		String url = mAppContext.getHttphost()+"/Android/SafeAction.ashx";

		OkHttpUtils.get().addParams("Method", "FinishSafeInspect")
				.addParams("InspectID", String.valueOf(id)).url(url).build()
				.execute(new StringCallback() {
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
							// The row is marked finished locally with state 1 and the device's
							// current time as its end date, without refetching.
							bills.get(position).setInspectstate(1);
							DateFormat dateTimeformat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
							String strEndDate = dateTimeformat.format(new Date());
							bills.get(position).setEnddate(strEndDate);
							bills.get(position).setInspectstatename("检查结束");
							adapter.notifyDataSetChanged();

							UIHelper.ToastMessage(mAppContext, json.getMessage());
						} else {
							UIHelper.ToastMessage(mAppContext, json.getMessage());
						}
					}
				});
	}

	private void getReport(final SafeInspect item) {

		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();

		String url = mAppContext.getHttphost()+"/Android/SafeAction.ashx";

		OkHttpUtils.get().addParams("Method", "CreateSafeInspectReport")
				.addParams("InspectID", String.valueOf(item.getInspectid())).url(url).build()
				.execute(new StringCallback() {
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

							Bundle bundle = new Bundle();
							bundle.putSerializable("item", item);
							Intent intent = new Intent(mContext, SafeInspectReportActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);

						} else {
							UIHelper.ToastMessage(mAppContext, json.getMessage());
						}
					}
				});
	}

	@Override
	public void onLoadMore() {

		// Each pull-to-load-more appends the next range of pageNumber rows.
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Codes 10 (new) and 11 (edit) both mean rows may have changed, so the list is rebuilt
		// from its first range.
		if ((requestCode == 10 || requestCode == 11)&& resultCode == 1) {
			bills.clear();
			adapter.notifyDataSetChanged();
			// bills is empty again, so the range restarts at rows 1–10.
			page = 1;
			loadData();
		}
	}

}
