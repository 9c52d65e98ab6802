/*
 * Shows a paged list of contacts from the server's GetLeaveSignList method and lets the user
 * confirm that a leave form has been signed. onCreate builds the list view and an adapter over the
 * bills list, then calls loadData for the first page. The list's load-more callback calls loadData
 * again, and each non-empty page is appended to bills and advances page. A row button opens a
 * confirm dialog whose listener calls LeaveSign, which marks that row in bills and refreshes the
 * adapter on success. Tapping a row of type 0 opens PersonLeaveBookActivity with the row's resign
 * url, or shows a toast when that url is empty.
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

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.PersonLeaveAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.ContactItem;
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

public class PersonLeaveActivity extends BaseActivity implements
        PullFreshListView.ListViewPlusListener {
    /**
     * Static handle to the live activity, set in onCreate and cleared in onDestroy only while it
     * still points to this instance, so an older instance being destroyed cannot clear a newer
     * one.
     */
    public static PersonLeaveActivity instance = null;
    private Context mContext;
    private AppContext mAppContext;
    private ImageView pageCancel;
    private PullStickyListView listView;
    private PersonLeaveAdapter adapter;
    public AlertDialog loginProcessDialog;
    private ArrayList<Contact> bills;
    /**
     * Position of the last tapped row of type 0, written by the item click handler.
     */
    private int mPosition;
    /**
     * 1-based number of the next page to fetch; it advances only after a page that returned at
     * least one row.
     */
    private int page = 1;
    /**
     * Page size; a returned page shorter than this switches load-more off.
     */
    private int pageNumber = 10;
    /**
     * Only clicks on a row's button act. The position and empid are captured now, so the
     * confirm dialog and the later server call refer to this row.
     */
    private PersonLeaveAdapter.MyClickListener mListener = new PersonLeaveAdapter.MyClickListener() {
        @Override
        public void myOnClick(final int position, View v) {
            if (v.getId() == R.id.btn_item_toDetail) {
                final String empid = bills.get(position).getEmpid();

                DialogHelper.getConfirmDialog(mContext, "询问", "农民工离职确认书是否已签字", "是", "否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        LeaveSign(position, empid);
                    }
                }).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_personleave_bill);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        instance=this;
        initView();


        listView = (PullStickyListView) this
                .findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.layout_empty));
        // bills is handed to the adapter, then filled by loadData and edited by LeaveSign, each
        // followed by notifyDataSetChanged.
        bills = new ArrayList<Contact>();
        listView.setLoadEnable(true);
        listView.setListViewPlusListener(this);
        adapter = new PersonLeaveAdapter(this, (ArrayList<Contact>) bills, mListener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each row view's tag holds its ContactItem; only items of type 0 react to a tap,
                // other types do nothing.
                ContactItem contactItem = (ContactItem) view.getTag();
                if (contactItem.type == 0) {
                    mPosition = position;
                    String urlstr = contactItem.getResignurl();
                    // An empty resign url means no leave form was submitted, so a toast is shown
                    // instead of opening the viewer.
                    if (urlstr.length() > 0) {
                        Intent intent = new Intent(mContext, PersonLeaveBookActivity.class);
                        intent.putExtra("url", contactItem.getResignurl());
                        startActivityForResult(intent, 10);
                    } else {
                        UIHelper.ToastMessage(mAppContext, "未提交离职确认书。");

                    }


                }
            }
        });
        //第一次加载
        loadData();
    }

    private void initView() {
        pageCancel = (ImageView) this.findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PersonLeaveActivity.this.finish();
            }

        });
    }

    /**
     * Requests one page of rows for the logged-in user. The index range is 1-based and inclusive:
     * with page 3 and pageNumber 10, StartIndex is 21 and EndIndex is 30. A new SpotsDialog is
     * created and shown on every call and dismissed on error or after the response is handled.
     */
    private void loadData() {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        listView.stopLoadMore();
        String StartIndex = String.valueOf((page - 1) * pageNumber + 1);
        String EndIndex = String.valueOf((page - 1) * pageNumber + pageNumber);
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetLeaveSignList")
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
                    public void onResponse(String response) {
                        // An empty response changes nothing but the dialog; page and the load-more
                        // switch keep their values.
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<Contact> list = JsonUtils.parseContact(response);
                            if (list.size() > 0) {
                                for (Contact model : list) {
                                    bills.add(model);
                                }
                                adapter.notifyDataSetChanged();
                                // page advances only when rows arrived, so the same range is
                                // requested again on the next load-more after an empty page.
                                page++;
                            }
                            // A short page, such as 4 rows when pageNumber is 10, is taken as the
                            // last one and disables load-more; a full page of 10 keeps it on.
                            if (list.size() < pageNumber) {
                                listView.setLoadEnable(false);
                            } else {
                                listView.setLoadEnable(true);
                            }
                        }
                        loginProcessDialog.dismiss();
                    }
                });
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

        @Override
        protected void onActivityResult ( int requestCode, int resultCode,
            Intent data){
            super.onActivityResult(requestCode, resultCode, data);

        }

     /**
      * Sends LeaveSign for empid and parses the reply into a JsonResult. On success the row at
      * position is marked as signed, its leave remark is set to the server message, and the
      * adapter is refreshed; otherwise the server message is toasted. position is the index
      * captured at click time, so it refers to the same row only while bills is not reordered or
      * shortened in between. A network error shows a generic toast and leaves the row as it was.
      */
     public void LeaveSign(final int position, final String empid){
         String url = mAppContext.getHttphost() + "/Android/Action.ashx";
         OkHttpUtils
                 .get()
                 .addParams("Method", "LeaveSign")
                 .addParams("EmpID",empid)
                 .url(url)
                 .build()
                 .execute(new StringCallback() {
                     @Override
                     public void onError(Request request, Exception e) {
                         UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                     }

                     @Override
                     public void onResponse(String response) {
                         JsonResult json = new JsonResult();
                         json = JsonUtils.parseJsonResult(response);
                         if (json.isSuccess()) {
                             // 刷新数据
                             bills.get(position).setIsleavesign("true");
                             bills.get(position).setLeaveremark(json.getMessage());
                             adapter.notifyDataSetChanged();
                         } else {
                             UIHelper.ToastMessage(mAppContext, json.getMessage());
                         }
                     }
                 });
     };
    }
