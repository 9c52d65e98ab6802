/*
 * Shows the user's attendance records as a paged list. loadData asks the server for one inclusive
 * index range at a time and appends the rows to the list shared with the adapter; the list view
 * calls onLoadMore for each further page. The page counter advances only after a non-empty page,
 * and loading is switched off once a page returns fewer than pageNumber rows.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.AttendanceBillAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.AttendanceBill;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

public class AttendanceBillActivity extends BaseActivity implements PullFreshListView.ListViewPlusListener{
    private Context context;
    /**
     * One-based number of the next page to request.
     */
    private int page = 1;
    private ArrayList<AttendanceBill> bills;
    /**
     * Rows per request; used both for the index range and for detecting the last page.
     */
    private int pageNumber = 10;
    private AttendanceBillAdapter adapter;
    private PullStickyListView listView;
    private AppContext appContext;
    public android.app.AlertDialog loginProcessDialog;

    private ImageView pageCancel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_bill);
        context = this;
        appContext = (AppContext) getApplication();
        initView();
        listView = (PullStickyListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.layout_empty));
        // The adapter keeps this list, so rows added to it show after notifyDataSetChanged.
        bills = new ArrayList<>();
        listView.setLoadEnable(true);
		listView.setListViewPlusListener(this);
        adapter = new AttendanceBillAdapter(this, bills);
        listView.setAdapter(adapter);
        loadData();
    }

    private void initView() {
        pageCancel = (ImageView) findViewById(R.id.attendance_bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private void loadData(){
		// Page 1 requests rows 1 to 10, page 2 rows 11 to 20.
		String StartIndex = String.valueOf((page - 1) * pageNumber + 1);
		String EndIndex = String.valueOf((page - 1) * pageNumber + pageNumber);
		String url = appContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "GetAttendanceBill")
				.addParams("EmpID", String.valueOf(appContext.getLoginUid()))
				.addParams("StartIndex", StartIndex)
				.addParams("EndIndex", EndIndex).url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						// Ends the running load-more indicator once the request has finished.
						listView.stopLoadMore();
						// page stays the same, so the next load-more asks for the same range
						// again.
						UIHelper.ToastMessage(appContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						// Ends the running load-more indicator once the reply has arrived.
						listView.stopLoadMore();
						// An empty body changes nothing and leaves loading enabled.
						if (!StringUtils.isEmpty(response)) {
							ArrayList<AttendanceBill> list = JsonUtils.parseAttendanceBill(response);
							// page moves on only when rows arrived, so ranges are never skipped.
							if (list.size() > 0) {
								for (AttendanceBill model : list) {
									bills.add(model);
								}
								adapter.notifyDataSetChanged();
								page++;
							}
								// A page shorter than pageNumber, or an empty one, is treated as
								// the end; e.g. 4 rows stops loading.
								if(list.size() < pageNumber){
			    				listView.setLoadEnable(false);
								}
						}

					}
				});
	}

    @Override
    public void onLoadMore() {

        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
