/*
 * Lists people with join registrations for one organisation, chosen from a spinner, and lets the
 * user confirm or view each person's labour relation. onCreate sets up the list and adapter, then
 * loadOrgList fetches the organisations for the logged-in user. seletOrg puts them in the spinner,
 * and each spinner selection calls loadData, which clears and refills the shared bills list. A
 * sequence counter keeps only the newest response. Tapping a type-0 row opens
 * PersonLaborEditActivity when the row's relation id is 0; otherwise the row's confirmation image
 * URL is fetched and shown in ImageBookActivity. onActivityResult then marks the edited person as
 * confirmed. The public static instance and SelectOrgID let another class move the spinner to a
 * given organisation.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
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
import com.beltalix.pas.adapter.PersonJoinBillAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.ContactItem;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class PersonJoinActivity extends BaseActivity implements
        PullFreshListView.ListViewPlusListener {

    /**
     * This list backs the adapter and is changed in place, followed by notifyDataSetChanged, so
     * the adapter always holds the same list object.
     */
    private ArrayList<Contact> bills;
    private PersonJoinBillAdapter adapter;
    private PullStickyListView listView;
    private ImageView pageCancel;
    private Spinner mOrg;

    /**
     * Backs the spinner adapter, so a spinner position is also an index into this list.
     */
    private List<Org> orgList = new ArrayList<Org>();

    /**
     * Set to this in onCreate, so it holds the most recently created instance.
     */
    public static PersonJoinActivity instance = null;

    private Context mContext;
    private AppContext mAppContext;
    public AlertDialog loginProcessDialog;

    /**
     * Remembers which employee was opened for editing, so onActivityResult knows which rows to
     * update. It holds one id, so only one edit is tracked at a time.
     */
    private String mEmpID = "";

    /**
     * Incremented on each loadData call. A response is applied only if its captured value still
     * equals this field.
     */
    private int mLoadSeq = 0;

    /* @see android.app.Activity#onCreate(Bundle) */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personjoin_bill);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        instance = this;
        initView();
        listView = (PullStickyListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.layout_empty));
        bills = new ArrayList<Contact>();
        // Paging is switched off, which matches the empty onLoadMore.
        listView.setLoadEnable(false);
        listView.setListViewPlusListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row's ContactItem is read from the view tag. Only rows with type 0 react to
                // a tap; other types are ignored.
                ContactItem item = (ContactItem) view.getTag();
                if (item.type == 0) {
                    // A relation id of 0 goes to the editor. After the editor returns,
                    // onActivityResult gives the row a non-zero id, so later taps take the
                    // confirmation-image branch.
                    if (item.getRelationid() == 0) {
                        Bundle bundle = new Bundle();
                        mEmpID = item.getEmpid();
                        bundle.putSerializable("EmpID", item.getEmpid());
                        bundle.putSerializable("EmpName", item.getName());
                        bundle.putInt("ComID", item.getComid());
                        Intent intent = new Intent(mContext, PersonLaborEditActivity.class);
                        intent.putExtras(bundle);
                        // Request code 2 is the one onActivityResult checks for.
                        startActivityForResult(intent, 2);
                    } else {
                        getLaborRelationUrl(item.getEmpid());
                    }
                }
            }
        });

        // The adapter must exist before loadOrgList, because the org response leads to loadData,
        // which notifies this adapter.
        adapter = new PersonJoinBillAdapter(this, bills);
        listView.setAdapter(adapter);
        loadOrgList();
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
        // Cleared before the request, and the org response appends to it, so a reload does not
        // duplicate entries.
        orgList.clear();
        String uri = mAppContext.getHttphost() + "/Android/Action.ashx";

        OkHttpUtils
                .get()
                .addParams("Method", "GetJoinRegOrgList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(uri)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {

                            ArrayList<Org> list = JsonUtils.parseOrg(response);
                            orgList.addAll(list);
                            // Setting an adapter that has items makes the Spinner report its first
                            // position as selected, so the first organisation's list loads without
                            // any tap.
                            seletOrg();
                        }
                    }
                });
    }


    private void seletOrg() {
        final OrgSpinnerAdapter adapter = new OrgSpinnerAdapter(
                this, R.layout.simple_spinner_item, orgList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mOrg.setAdapter(adapter);
        mOrg.setPrompt("请选择单位:");
        mOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Indexes orgList directly, which is valid because the spinner adapter was built
                // on this same list.
                Org org = orgList.get(position);
                loadData(org.getOrgid());
            }

            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * 加载数据
     */
    private void loadData(String orgid) {
        // Example: selecting org A gives seq 1, then selecting B gives seq 2. If A's reply arrives
        // last, 1 does not equal 2 and it is dropped, so B's rows are not mixed with A's.
        final int seq = ++mLoadSeq;
        bills.clear();
        // The previous organisation's rows are cleared right away, so they never appear under the
        // newly chosen organisation while its data loads.
        adapter.notifyDataSetChanged();
        listView.stopLoadMore();
        String uri = mAppContext.getHttphost() + "/Android/Action.ashx";

        OkHttpUtils
                .get()
                .addParams("Method", "GetJoinRegListByOrgID")
                .addParams("OrgID", orgid)
                .url(uri)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // Failures are not checked against the sequence, so even a superseded
                        // request still shows this toast.
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // When the response is empty, the list stays empty and the layout_empty
                        // view is shown.
                        if (seq == mLoadSeq && !StringUtils.isEmpty(response)) {
                            List<Contact> list = JsonUtils.parseContact(response);
                            bills.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Searches orgList for the given id and does nothing if no organisation matches.
     */
    public void SelectOrgID(String orgid) {
        for (int i = 0; i < orgList.size(); i++) {
            if (orgList.get(i).getOrgid().equals(orgid)) {
                // The spinner reports no selection for the org it already shows, so that list is reloaded here.
                if (mOrg.getSelectedItemPosition() == i) loadData(orgid);
                else mOrg.setSelection(i);
                // Stops at the first match, so a later entry with the same id is never selected.
                break;
            }
        }
    }

    /**
     * 上拉加载（列表未启用）
     */
    @Override
    public void onLoadMore() {

    }

    public void iconClickListener(View view) {
        switch (view.getId()) {
            // Only this view id is handled. Request code 10 has no branch in onActivityResult, so
            // returning from that screen changes nothing here.
            case R.id.tv_person_register:
                Intent intent = new Intent(mContext, PersonJoinPhoneActivity.class);
                startActivityForResult(intent, 10);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 from the editor request updates rows; a canceled editor leaves the
        // list as it was.
        if (requestCode == 2 && resultCode == 1) {
            // Integer.parseInt below throws NumberFormatException if this extra is missing or not
            // numeric.
            String RelationID = data.getStringExtra("RelationID");
            for (Contact item : bills) {
                // Every row whose employee id matches is updated, not just the first.
                if (item.getEmpid().equals(mEmpID)) {
                    item.setRelationid(Integer.parseInt(RelationID));
                    item.setRelation("劳务关系已确认");
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    public void getLaborRelationUrl(final String empid) {

        // Like mEmpID handling, this field holds only the latest dialog, and each callback
        // dismisses whatever it holds when it runs.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();

        String uri = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetLaborRelationUrl")
                .addParams("EmpID", empid)
                .url(uri)
                .build()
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
                            // A successful reply with an empty value gets its own toast instead of
                            // opening the viewer.
                            if (json.getValue().length() > 0) {
                                Bundle bundle = new Bundle();
                                // ImageBookActivity receives the URL under "photourl" along with a
                                // fixed title.
                                bundle.putSerializable("photourl", json.getValue());
                                bundle.putSerializable("title", "确认书");
                                Intent intent = new Intent(mContext, ImageBookActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                            } else {
                                UIHelper.ToastMessage(mAppContext, "未找到确认书");
                            }
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }

}
