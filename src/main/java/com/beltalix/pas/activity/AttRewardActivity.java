/*
 * Shows sign-in reward totals and a paged list of reward bills. sumData fetches the reward,
 * cash-out and remaining figures once. loadData fetches bills in ascending index ranges and
 * appends them to the list shared with the adapter; the list view calls onLoadMore to get the next
 * page. The page counter moves on only after a non-empty page, and loading is turned off once a
 * page comes back shorter than pageNumber.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.AttRewardBillAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Bill;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 签到奖励账单列表
 */
public class AttRewardActivity extends BaseActivity implements PullFreshListView.ListViewPlusListener{
    private Context context;
    /**
     * One-based number of the next page to request.
     */
    private int page = 1;
    private ArrayList<Bill> bills;
    /**
     * Rows per request; sets both the index range and the end-of-data check.
     */
    private int pageNumber = 10;
    private AttRewardBillAdapter adapter;
    private PullStickyListView listView;
    private AppContext appContext;
    public android.app.AlertDialog loginProcessDialog;

    private TextView pageTitle;
    private ImageView pageCancel;
    private TextView mRewardMoney;
    private TextView mCashMoney;
    private TextView mLeaveMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attreward);
        context = this;
        appContext = (AppContext) getApplication();
        initView();
    	// Runs before the list is set up; its callback touches only the three total views, which
    	// initView has already found.
    	sumData();
        listView = (PullStickyListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.layout_empty));
        bills = new ArrayList<>();
        listView.setLoadEnable(true);
		listView.setListViewPlusListener(this);
        adapter = new AttRewardBillAdapter(this, bills);
        listView.setAdapter(adapter);
        loadData();
    }

    private void initView() {
        pageCancel = (ImageView) findViewById(R.id.page_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitle.setText("签到奖励");
        mRewardMoney = (TextView)findViewById(R.id.rewardmoney);
        mCashMoney = (TextView)findViewById(R.id.cashmoney);
        mLeaveMoney = (TextView)findViewById(R.id.leavemoney);
    }
    private void sumData() {
		// Both requests use this endpoint; the "Method" parameter selects the operation.
		String url = appContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get()
				.addParams("Method", "GetAttRewardBillTotal")
				.addParams("EmpID", String.valueOf(appContext.getLoginUid()))
				.url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						UIHelper.ToastMessage(appContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						JsonResult json = new JsonResult();
						// The reward total arrives in the Value field and the cashed-out total in
						// Message.
						json = JsonUtils.parseJsonResult(response);
						String RewardMoney, CashMoney;
						try {
							// "###,###.#" groups thousands and keeps at most one decimal, e.g.
							// 12345.67 becomes "12,345.7".
							RewardMoney = new DecimalFormat("###,###.#").format(Double.parseDouble(json.getValue()));
							CashMoney = new DecimalFormat("###,###.#").format(Double.parseDouble(json.getMessage()));
						} catch (NumberFormatException e) {
							UIHelper.ToastMessage(appContext, "获取失败，请检查网络连接。");
							return;
						}
						mRewardMoney.setText(RewardMoney);
						mCashMoney.setText(CashMoney);
						// Stays 0 if parsing below fails, so "0.0" is then shown.
						float LeaveMoney = 0;
						try{
							// 按显示格式解析后再计算
							BigDecimal RewardMoney2= new BigDecimal(new DecimalFormat("###,###.#").parse(RewardMoney).toString());
							BigDecimal CashMoney2 = new BigDecimal(new DecimalFormat("###,###.#").parse(CashMoney).toString());
							LeaveMoney = RewardMoney2.subtract(CashMoney2).floatValue();
						}catch(Exception e){
							e.printStackTrace();
						}
						mLeaveMoney.setText(String.valueOf(LeaveMoney));
					}
				});
	}

    private void loadData(){
		// Inclusive range: page 1 asks for rows 1 to 10, page 3 for 21 to 30.
		String StartIndex = String.valueOf((page - 1) * pageNumber + 1);
		String EndIndex = String.valueOf((page - 1) * pageNumber + pageNumber);
		String url = appContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "GetAttRewardBill")
				.addParams("EmpID", String.valueOf(appContext.getLoginUid()))
				.addParams("StartIndex", StartIndex)
				.addParams("EndIndex", EndIndex).url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						// page is not advanced, so the next load-more retries the same range.
						listView.stopLoadMore();
						UIHelper.ToastMessage(appContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						// Ends the load-more indicator once the request has finished.
						listView.stopLoadMore();
						// An empty body leaves paging unchanged and loading still enabled.
						if (!StringUtils.isEmpty(response)) {
							ArrayList<Bill> list = JsonUtils.parseBill(response);
							if (list.size() > 0) {
								for (Bill model : list) {
									bills.add(model);
								}
								adapter.notifyDataSetChanged();
								page++;
							}
								// A short page, including an empty one, means no more rows; e.g. 7
								// rows with pageNumber 10 stops further loads.
								if(list.size() < pageNumber){
			    				listView.setLoadEnable(false);
								}
						}

					}
				});
	}

    @Override
    public void onLoadMore() {

        // Called by the list view when the user pulls for more; requests the page held in page.
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
