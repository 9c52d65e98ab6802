/*
 * Shows a paged list of car oil records fetched from the server, lets the user add or edit a
 * record in CarOilEditActivity and delete one after a confirmation dialog. loadData asks for one
 * inclusive index range per page, appends the rows to bills and refreshes the adapter, advancing
 * page only when rows arrive. A successful delete, or an editor result of 1 for request 10, clears
 * bills, resets page to 1 and reloads from the start. The loading dialog field is replaced on each
 * request and dismissed in both callbacks.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.CarOilAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.CarOil;
import com.beltalix.pas.bean.CarOilItem;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.Date;

public class CarOilActivity extends BaseActivity implements
		PullFreshListView.ListViewPlusListener {
	public AlertDialog loginProcessDialog;
	private Date mDate = new Date();
	private int mPosition = 0;
	private TextView mCashMoney;
	private TextView mRewardMoney;
	private TextView mLeaveMoney;
	private PullStickyListView listView;
	private CarOilAdapter adapter;
	private ArrayList<CarOil> bills;
	private ImageView pageCancel;
	/**
	 * One-based page that the next loadData call will fetch; it is advanced only after a response
	 * that contains rows.
	 */
	private int page = 1;
	private int pageNumber = 10;
	private AppContext mAppContext;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_caroil);
		mContext = this;
		mAppContext = (AppContext) getApplication();

		pageCancel = (ImageView) findViewById(R.id.oil_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		listView = (PullStickyListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.layout_empty));

		bills = new ArrayList<CarOil>();
		listView.setLoadEnable(true);
		listView.setListViewPlusListener(this);
		adapter = new CarOilAdapter(this, bills);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Each row view carries its CarOilItem as its tag; only items of type 0 open the
				// editor, and request code 10 is what onActivityResult checks.
				final CarOilItem item = (CarOilItem) view.getTag();
				if (item.type == 0) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("Item", item);
					Intent intent = new Intent(mContext,
							CarOilEditActivity.class);
					intent.putExtras(bundle);
					startActivityForResult(intent, 10);
				}

			}
		});

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				final CarOilItem item = (CarOilItem) view.getTag();
				// The same type filter applies here, so other rows neither delete nor update
				// mPosition; the delete request is only sent if the dialog's positive button is
				// pressed.
				if (item.type == 0) {
					mPosition = position;
					DialogHelper.getConfirmDialog(mContext, "询问",
							"确定删除加油记录吗?", "确定", "取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									getDelete(item.getOilid().toString());

								}
							}).show();
				}
				// Returning true consumes the long press, for every row type, so it is not also
				// handled as a click.
				return true;
			}
		});

		// Fetches the first page, indices 1 to 10.
		loadData();
	}

	/**
	 * Opens the editor with no extras, using the same request code 10 so a saved record also
	 * triggers a full reload.
	 */
	public void iconClickListener(View v) {
		if (v.getId() == R.id.caroil_new) // 新增
		{
			Intent intent = new Intent(mContext, CarOilEditActivity.class);
			startActivityForResult(intent, 10);
		}
	}

	private void loadData() {
		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();
		listView.stopLoadMore();
		// Inclusive one-based range: page 1 gives 1 to 10, page 3 gives 21 to 30.
		String StartIndex = String.valueOf((page - 1) * pageNumber + 1);
		String EndIndex = String.valueOf((page - 1) * pageNumber + pageNumber);

		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "GetCarOilList")
				.addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
				.addParams("StartIndex", StartIndex)
				.addParams("EndIndex", EndIndex).url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						// page is unchanged on failure, so the next load retries the same range.
						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {

						loginProcessDialog.dismiss();
						// An empty response leaves the list, page and load-more state untouched.
						if (!StringUtils.isEmpty(response)) {
							ArrayList<CarOil> list = JsonUtils
									.parseCarOil(response);
							if (list.size() > 0) {
								for (CarOil model : list)
									bills.add(model);
								adapter.notifyDataSetChanged();
								page++;
							}

							// A short page means the end was reached: 7 rows disables load-more.
							// Exactly 10 keeps it enabled, and if nothing remains, the next call
							// returns no rows and disables it.
							if (list.size() < pageNumber) {
								listView.setLoadEnable(false);
							} else {
								listView.setLoadEnable(true);
							}

						}

					}
				});
	}

	private void getDelete(String oilid) {
		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "DeleteCarOil")
				.addParams("OilID", oilid).url(url).build()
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
						// The parsed result replaces the freshly built JsonResult, and its message
						// is shown whether or not the delete succeeded.
						json = JsonUtils.parseJsonResult(response);
						if (json.isSuccess()) {
							// Clearing and resetting to page 1 rebuilds the list from the start,
							// so the deleted row is not left behind and rows are not appended
							// twice.
							bills.clear();
							adapter.notifyDataSetChanged();
							page = 1;
							loadData();

							UIHelper.ToastMessage(mAppContext,
									json.getMessage());
						} else {
							UIHelper.ToastMessage(mAppContext,
									json.getMessage());
						}

					}
				});
	}

	@Override
	public void onLoadMore() {
		// Requests the page after the last one loaded, because page was already advanced.
		loadData();
	}

	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Only result code 1 for request 10 reloads; any other result leaves the list as it
	        // is.
	        if (requestCode == 10 ) {
	            if(resultCode==1) {
	            	bills.clear();
					adapter.notifyDataSetChanged();
					page = 1;
					loadData();
	            }
	        }
	    }

}
