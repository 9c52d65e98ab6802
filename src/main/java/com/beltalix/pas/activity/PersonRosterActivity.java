/*
 * Shows the roster of people registered under one organization, starting with the organization
 * held in MainActivity.model. Tapping the organization label opens PickOrganizationSingleActivity
 * with request code 10; a result with code 1 updates the label and reloads. Each loadData call
 * clears the list and fetches GetJoinRegListByOrgID, and mLoadSeq makes sure only the newest
 * request's reply fills the list.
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
import com.beltalix.pas.adapter.PersonRosterAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 人员名册
 */
public class PersonRosterActivity extends BaseActivity implements PullFreshListView.ListViewPlusListener {

    private PersonRosterAdapter adapter;
    private Context mContext;
    private AppContext mAppContext;
    private PullStickyListView listView;
    /**
     * Shared with the adapter and refilled in place, so each change needs notifyDataSetChanged.
     */
    private ArrayList<Contact> bills;
    private ImageView pageCancel;
    private List<Org> orgList = new ArrayList<Org>();
    private TextView tvOrg;
    public AlertDialog loginProcessDialog;
    private String mEmpID = "";
    /**
     * Bumped per loadData; replies carrying an older number are ignored, e.g. after switching org
     * A (1) to B (2), A's late reply is dropped.
     */
    private int mLoadSeq = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_roster);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (PullStickyListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.layout_empty));

        bills = new ArrayList<Contact>();

        // Paging is off and onLoadMore is empty, so one request supplies the whole list.
        listView.setLoadEnable(false);
        listView.setListViewPlusListener(this);

        adapter = new PersonRosterAdapter(this, bills);
        listView.setAdapter(adapter);
        tvOrg = (TextView) findViewById(R.id.tv_orgname);
        // The first organization shown and loaded comes from the static MainActivity.model.
        tvOrg.setText(MainActivity.model.getOrgname());
        tvOrg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, PickOrganizationSingleActivity.class);
                startActivityForResult(intent, 10);
            }
        });
        loadData(String.valueOf(MainActivity.model.getOrgid()));
    }

    private void loadData(String orgid) {

        // The number is captured before the request so its callback can tell whether a newer load
        // has started.
        final int seq = ++mLoadSeq;
        bills.clear();
        adapter.notifyDataSetChanged();
        listView.stopLoadMore();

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
                        // Both the sequence check and a non-empty reply are needed before rows are
                        // added.
                        if (seq == mLoadSeq && !StringUtils.isEmpty(response)) {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10 && resultCode == 1) {
            // The picked organization comes back as an Org under "item"; its tree name and tree id
            // drive the label and the reload.
            Org org = (Org) data.getSerializableExtra("item");
            tvOrg.setText(org.getTreename());
            loadData(org.getTreeid() + "");
        }
    }
}
