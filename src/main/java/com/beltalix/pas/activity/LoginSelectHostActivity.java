/*
 * Lists the units (hosts) a user can log in to and returns the chosen one to the caller. On
 * creation the list view is bound to an adapter over the bills list. loadData clears that list,
 * requests GetHostList and appends the parsed hosts when the reply arrives. Tapping an entry of
 * type 0 finishes with result code 1 and the entry stored under "item", which LoginActivity reads
 * to set the host URL and name.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.HostBillAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Host;
import com.beltalix.pas.bean.HostItem;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.PullFreshListView;
import com.beltalix.pas.widget.PullStickyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录 选择单位
 */
public class LoginSelectHostActivity extends BaseActivity implements PullFreshListView.ListViewPlusListener {

    private Context mContext;

    public AlertDialog loginProcessDialog;
    private PullStickyListView listView;
    /**
     * Backing list shared with HostBillAdapter; loadData changes it in place and then notifies the
     * adapter, so the list object itself must not be replaced.
     */
    private ArrayList<Host> bills;
    private HostBillAdapter adapter;
    private ImageView pageCancel;
    private TextView pageTitle;
    private AppContext mAppContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_selecthost);

        mContext = this;
        mAppContext = (AppContext) getApplication();
        listView = (PullStickyListView) findViewById(R.id.list);
        // The empty-state layout shows while no hosts have arrived or after the request failed.
        listView.setEmptyView(findViewById(R.id.layout_empty));
        bills = new ArrayList<>();
        // Paging is turned off; the whole host list comes from a single request.
        listView.setLoadEnable(false);
        listView.setListViewPlusListener(this);
        adapter = new HostBillAdapter(this, this.bills);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Each row's tag holds its HostItem; only rows whose type is 0 can be picked, and
                // tapping any other row does nothing.
                HostItem info = (HostItem) view.getTag();
                if (info.type == 0) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("item", info);
                    intent.putExtras(bundle);
                    // Result code 1 and the key "item" are exactly what LoginActivity's
                    // onActivityResult checks for.
                    LoginSelectHostActivity.this.setResult(1, intent);
                    finish();
                }
            }

        });

        initView();
    }

    private void initView() {
        pageCancel = (ImageView) findViewById(R.id.page_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitle.setText("设置登录单位");
        // Loading starts here, after the title is set, so the host list is requested once per
        // creation.
        loadData();
    }

    @Override
    public void onLoadMore() {

    }

    private void loadData() {
        // Clearing and notifying before the request keeps old rows from mixing with the new reply.
        bills.clear();
        adapter.notifyDataSetChanged();
        listView.stopLoadMore();
        // The host-list URL comes from AppContext, given a built-in address as its argument,
        // rather than from the login host.
        String url = mAppContext.getHostListUrl("http://203.0.113.10/Action.ashx");
        OkHttpUtils
                .get()
                .addParams("Method", "GetHostList")
                .url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure the list stays empty and only a toast is shown.
                        UIHelper.ToastMessage(mAppContext, "获取Host失败。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty reply leaves the list unchanged; otherwise the parsed hosts are
                        // appended and the adapter refreshed.
                        if (!StringUtils.isEmpty(response)) {
                            List<Host> _bills = JsonUtils.parseHost(response);
                            bills.addAll(_bills);
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }
}
