/*
 * Shows the logged-in employee's notices. onCreate publishes the running instance in a static
 * field, binds a ListViewNoticeAdapter to the bills list and calls loadData. loadData fetches
 * GetNoticeBill for AppContext's login uid and appends the parsed notices. Tapping a notice greys
 * its name, marks it read in memory and hands it to UIHelper.showNoticeRedirect, and onDestroy
 * clears the static field.
 */
package com.beltalix.pas.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.ListViewNoticeAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Notice;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

public class NoticeActivity extends BaseActivity  {

    private ListView listView;
    private ArrayList<Notice> bills;
    private ListViewNoticeAdapter adapter;

    private ImageView pageCancel;
    private Context context;
    private AppContext appContext;

    /**
     * Position of the most recently tapped notice, overwritten on each tap.
     */
    private int mPosition = 0;

    // 单例直接调用
    public static NoticeActivity instance = null;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);

        instance = this;
        this.context = this;

        this.appContext = (AppContext) getApplication();
        initView();

        listView = (ListView) findViewById(R.id.list);
        listView.setEmptyView(findViewById(R.id.layout_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Notice detail = null;
                // The Notice is tagged on the row itself when the row is a TextView, otherwise on
                // its item_notice_name child.
                if (view instanceof TextView) {
                    detail = (Notice) view.getTag();
                } else {
                    TextView tv = (TextView) view
                            .findViewById(R.id.item_notice_name);
                    detail = (Notice) tv.getTag();
                }
                TextView tv = (TextView) view.findViewById(R.id.item_notice_name);
                // Greying the name and setting isread to 1 change only the local row and object;
                // this handler sends nothing to the server.
                tv.setTextColor(Color.GRAY);
                detail.setIsread(1);

                mPosition = position;

                // 跳转
                UIHelper.showNoticeRedirect(context, detail);
            }

        });

        // The adapter is bound to this list, so loadData adds to it in place and then notifies the
        // adapter.
        bills = new ArrayList<>();
        adapter = new ListViewNoticeAdapter(this, bills,
                R.layout.item_notice_detail);
        listView.setAdapter(adapter);

        // Called once per creation; results are appended to the existing list without clearing it.
        loadData();
    }


    private void initView() {
        pageCancel = (ImageView) findViewById(R.id.notice_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
    }

    private void loadData() {
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        // Uses the same host base URL and endpoint as the login chain, with Method GetNoticeBill
        // and the stored login uid as EmpID.
        OkHttpUtils
                .get()
                .addParams("Method", "GetNoticeBill")
                .addParams("EmpID", String.valueOf(appContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure the list keeps what it had, at first nothing, so the empty
                        // view stays visible.
                        UIHelper.ToastMessage(appContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<Notice> _bills = JsonUtils.parseNotice(response);

                            // The adapter is refreshed only when at least one notice arrived; an
                            // empty result leaves the empty view showing.
                            if (_bills.size() > 0) {
                                for (Notice m : _bills) {
                                    bills.add(m);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Only the activity still registered clears the field, so an older instance destroyed
        // after a newer one was created does not wipe the newer reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
