/*
 * Lists the meeting records of one project, fetched one page at a time from the server and
 * appended to a pull-to-load list. onCreate builds the list and an adapter over the shared bills
 * list, then calls loadData; each load-more event calls loadData again, and page only moves
 * forward when rows arrive. Row buttons reach mListener, which places a call, deletes through
 * getDelete, or opens the edit or detail screen. A successful delete, or an edit screen that
 * returns result 1 to request code 10 or 11, clears bills, sets page back to 1 and reloads from
 * the first rows.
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
import com.beltalix.pas.adapter.SafeMeetingWorkAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.SafeMeetingWork;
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

// 班前会
public class SafeMeetingWorkActivity extends BaseActivity implements PullFreshListView.ListViewPlusListener {
    private AppContext mAppContext;
    private Context mContext;
    private ImageView pageCancel;
    private TextView tvBillNew;
    private PullStickyListView listView;
    private SafeMeetingWorkAdapter adapter;
    private ArrayList<SafeMeetingWork> bills;
    private Date mDate = new Date();
    private int mPosition = 0;
    private int page = 1;// 第一页
    private int pageNumber = 10; // 一页显示的行数
    /**
     * Read from the "ProjectID" intent extra in onCreate, 0 when the extra is absent, and sent
     * with every list request.
     */
    public int mProjectID =0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safemeetingwork);
        mContext = this;
        mProjectID = getIntent().getIntExtra("ProjectID", 0);
        mAppContext = (AppContext) getApplication();
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvBillNew = (TextView) findViewById(R.id.bill_new);
        // Users whose org type is below 5 never see the icon that opens a blank edit screen.
        if (MainActivity.model.getOrgtype()<5)
        {
            tvBillNew.setVisibility(View.GONE);
        }
        listView = (PullStickyListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.layout_empty));
        bills = new ArrayList<SafeMeetingWork>();
        // Load-more starts enabled; loadData turns it off once a page comes back shorter than
        // pageNumber.
        listView.setLoadEnable(true);
        listView.setListViewPlusListener(this);
        // The adapter holds the same bills list that loadData appends to and that the delete and
        // reload paths clear, so notifyDataSetChanged is all that is needed to redraw; row button
        // clicks go to mListener.
        adapter = new SafeMeetingWorkAdapter(this, bills, mListener);
        listView.setAdapter(adapter);
        loadData();
    }

    /**
     * Handles clicks on the new-record icon; request code 10 is one of the two codes
     * onActivityResult reloads the list on.
     */
    public void iconClickListener(View view) {
        if (view.getId() == R.id.bill_new) {
            Intent intent = new Intent(mContext, SafeMeetingWorkEditActivity.class);
            startActivityForResult(intent,10);
        }
    }

    public AlertDialog loginProcessDialog;

    /**
     * Requests the rows of the current page and appends them to bills. Indexes are one-based and
     * inclusive: with pageNumber 10, page 1 asks for rows 1 to 10 and page 3 for rows 21 to 30.
     */
    private void loadData() {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        listView.stopLoadMore();
        String StartIndex = String.valueOf((page-1)*pageNumber+1);
        String EndIndex = String.valueOf((page-1)*pageNumber+pageNumber);

        String url = mAppContext.getHttphost()+"/Android/SafeAction.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetSafeMeetingWorkList")
                .addParams("ProjectID", String.valueOf(mProjectID))
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("StartIndex", StartIndex)
                .addParams("EndIndex", EndIndex)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }
                    @Override
                    public void onResponse(String res) {
                        loginProcessDialog.dismiss();
                        // An empty response leaves the list, page and load-more state as they
                        // were.
                        if (!StringUtils.isEmpty(res)) {
                            ArrayList<SafeMeetingWork> list = JsonUtils.parseSafeMeetingWork(res);
                            // page advances only when rows arrive, so an empty result keeps the
                            // same page for any later request.
                            if (list.size()>0)
                            {
                                for (SafeMeetingWork model : list) {
                                    bills.add(model);
                                }
                                adapter.notifyDataSetChanged();
                                page++;
                            }
                            // A short page ends paging: if 7 rows come back with pageNumber 10,
                            // load-more is turned off, while a full page of 10 keeps it on.
                            if (list.size()<pageNumber)
                            {
                                listView.setLoadEnable(false);
                            }
                            else
                            {
                                listView.setLoadEnable(true);
                            }
                        }
                    }
                });
    }

    /**
     * Dispatches the row buttons by view id; position indexes bills, the same list the adapter
     * shows. An empty phone number gives a toast instead of a call.
     */
    private SafeMeetingWorkAdapter.MyClickListener mListener = new SafeMeetingWorkAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            if (v.getId() == R.id.btn_item_toCall)
            {
                String number = bills.get(position).getPhonenumber().toString();
                if (number.length()>0)
                {
                    UIHelper.CallPhone(mContext,number);
                }
                else
                {
                    UIHelper.ToastMessage(mAppContext, "无电话号码");
                }
            }
            else if (v.getId() == R.id.btn_item_toDelete)
            {
                DialogHelper.getConfirmDialog(mContext, "询问", "确定删除班前会记录吗?", "确定", "取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The delete request only runs after the user confirms, and it
                                // sends the row's meeting id, not its list position.
                                getDelete(position,bills.get(position).getMeetingid());
                            }
                        }).show();
            }
            else if (v.getId() == R.id.btn_item_toEdit)
            {
                Bundle bundle = new Bundle();
                // Edit and detail screens both get the whole row as the serializable "Item" extra;
                // request code 11 lets a successful edit reload the list, while the detail
                // screen's code 12 is ignored by onActivityResult.
                bundle.putSerializable("Item", bills.get(position));
                Intent imIntent = new Intent(mContext,SafeMeetingWorkEditActivity.class);
                imIntent.putExtras(bundle);
                startActivityForResult(imIntent,11);
            }
            else if (v.getId() == R.id.btn_item_toDetail)
            {
                Bundle bundle = new Bundle();
                bundle.putSerializable("Item", bills.get(position));
                Intent imIntent = new Intent(mContext,SafeMeetingWorkDetailActivity.class);
                imIntent.putExtras(bundle);
                startActivityForResult(imIntent,12);
            }
        }
    };

    /**
     * Deletes on the server, then reloads the list from the first page only if the
     * server reports success; the server message is shown either way.
     */
    private void getDelete(final int position, int id) {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils.get()
                .addParams("Method", "DeleteSafeMeetingWork")
                .addParams("MeetingID", String.valueOf(id))
                .url(url)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network error the list, page and load-more state stay as they were.
                loginProcessDialog.dismiss();
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String res) {
                loginProcessDialog.dismiss();
                JsonResult result = new JsonResult();
                result = JsonUtils.parseJsonResult(res);
                if(result.isSuccess()) {
                    // The list is cleared and reloaded from page 1 so later pages stay aligned
                    // with the server rows.
                    bills.clear();
                    adapter.notifyDataSetChanged();
                    page = 1;
                    UIHelper.ToastMessage(mAppContext, result.getMessage());
                    loadData();
                }
                else
                {
                    UIHelper.ToastMessage(mAppContext, result.getMessage());
                }
            }
        });
    }

    /**
     * Each load-more event fetches the page stored in page, which the last successful load has
     * already advanced.
     */
    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 comes from the new-record icon and 11 from a row's edit button; the edit screen
        // sets result 1 only after the server accepts the submit.
        if (requestCode == 10 || requestCode == 11)
        {
            if (resultCode == 1) {
                bills.clear();
                adapter.notifyDataSetChanged();
                page = 1;
                loadData();
            }
        }
    }
}
