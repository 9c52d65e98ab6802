/*
 * Lists the people registered under an organization and lets the user register or re-register each
 * person's bank card. onCreate sets up the list and its row click handler, then loadOrgList
 * fetches the organizations; a non-empty reply fills the spinner through seletOrg, and each
 * spinner selection calls loadData to replace the list with that organization's people. Tapping an
 * editable row opens PersonRecordBankCardEditActivity with request code 2 and remembers the person
 * in mEmpID. onActivityResult writes the returned card number back into the matching rows, and
 * mLoadSeq lets only the newest loadData reply fill the list.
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
import android.widget.Spinner;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.OrgSpinnerAdapter;
import com.beltalix.pas.adapter.PersonRecordBankCardBillAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.ContactItem;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员银行卡登记
 */
public class PersonRecordBankCardActivity extends BaseActivity implements PullFreshListView.ListViewPlusListener {

    /**
     * Set in onCreate and cleared in onDestroy only while it still points at this activity, so a
     * newer instance is never cleared by an older one being destroyed.
     */
    public static PersonRecordBankCardActivity instance = null;
    private PersonRecordBankCardBillAdapter adapter;
    private Context mContext;
    private AppContext mAppContext;
    private PullStickyListView listView;
    /**
     * Shared with the adapter: it is cleared and refilled in place, and each change is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<Contact> bills;

    private ImageView pageCancel;
    private List<Org> orgList = new ArrayList<Org>();
    private Spinner mOrg;
    public AlertDialog loginProcessDialog;
    /**
     * Employee id of the row last opened for editing; onActivityResult uses it to find the rows
     * that get the new card number.
     */
    private String mEmpID = "";
    /**
     * Bumped on every loadData call; a reply whose captured number differs is dropped. Example:
     * select org A (seq 1), then org B (seq 2); if A's reply arrives last, 1 != 2 and it is
     * ignored.
     */
    private int mLoadSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_record_bankcard);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        instance = this;
        initView();

        listView = (PullStickyListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.layout_empty));

        bills = new ArrayList<Contact>();

        // Paging is off and onLoadMore is empty, so each organization's list comes from one
        // request.
        listView.setLoadEnable(false);
        listView.setListViewPlusListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row's tag is read as the ContactItem; only rows with type 0 react to a tap.
                final ContactItem item = (ContactItem) view.getTag();
                if (item.type == 0){
                    // An empty card number opens the editor directly; an existing one asks for
                    // confirmation before re-registering.
                    if (item.getBankcardno().length() == 0) {
                        edit(item);
                    } else {
                        DialogHelper.getConfirmDialog(mContext, "询问", "确定重新登记银行卡吗?", "确定", "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                edit(item);
                            }
                        }).show();
                    }
                }
            }
        });
        adapter = new PersonRecordBankCardBillAdapter(this, bills);
        listView.setAdapter(adapter);
        // Runs after the adapter is set, because the spinner's selection listener calls loadData,
        // which notifies that adapter.
        loadOrgList();
    }

    //修改银行卡
    private void edit(ContactItem item) {
        Bundle bundle = new Bundle();
        // Stored before launching so the returned card number can be matched to this person.
        mEmpID = item.getEmpid();
        bundle.putSerializable("Item", item);
        Intent intent = new Intent(mContext, PersonRecordBankCardEditActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }

    private void initView() {
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mOrg = (Spinner) findViewById(R.id.bill_org);
    }

    private void loadOrgList() {
        // Emptied before the request; the reply refills it.
        orgList.clear();

        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetJoinRegOrgList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty reply leaves the spinner without an adapter, so no list is
                        // loaded.
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<Org> list = JsonUtils.parseOrg(response);

                            orgList.addAll(list);
                            seletOrg();
                        }
                    }
                });
    }

    private void seletOrg() {
        OrgSpinnerAdapter adapter = new OrgSpinnerAdapter(
                PersonRecordBankCardActivity.this, R.layout.simple_spinner_item,
                orgList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // A new adapter is built over orgList on each call.
        mOrg.setAdapter(adapter);
        mOrg.setPrompt("请选择单位:");
        mOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes orgList directly because the spinner's adapter wraps that
                // same list.
                loadData(orgList.get(position).getOrgid());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private void loadData(String orgid) {
        // The old organization's rows are removed right away, before the new reply arrives.
        bills.clear();
        adapter.notifyDataSetChanged();
        listView.stopLoadMore();
        final int seq = ++mLoadSeq;

        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetJoinRegListByOrgID")
                .addParams("OrgID", orgid)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            // Drops the reply if another loadData call started after this one.
                            if (seq != mLoadSeq) {
                                return;
                            }
                            List<Contact> list = JsonUtils.parseContact(response);
                            bills.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 and the BankCardNo extra are what the edit screen sets after a successful
        // save.
        if (requestCode == 2 && resultCode == 1) {
            String BankCardNo = data.getStringExtra("BankCardNo");
            // Every row with the remembered employee id is updated, not just the first match.
            for (Contact item:bills) {
                if (item.getEmpid().equals(mEmpID)){
                    item.setBankcardno(BankCardNo);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
