/*
 * Shows the pay sheet rows of one project for one period, received as a ProjectSalaryTotal extra
 * under "item". onCreate builds the title and the list and wires row taps to open
 * SalaryDetailMutilActivity with the tapped Salary. It then calls loadData, which clears the
 * shared bills list, asks the server's GetPaymentSalaryList method for the project id and period,
 * and appends the parsed rows. The adapter and the request callback work on the same bills list,
 * so rows appear only after notifyDataSetChanged.
 */
package com.beltalix.pas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.ProjectSalaryDetailAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.ProjectSalaryTotal;
import com.beltalix.pas.bean.Salary;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ProjectSalaryDetailActivity extends BaseActivity {
    private AppContext appContext;
    private Context context;
    private ListView listView;
    private ProjectSalaryDetailAdapter adapter;
    /**
     * Given to the adapter once; loadData clears and refills this same object and then notifies
     * the adapter, instead of assigning a new list.
     */
    private ArrayList<Salary> bills = new ArrayList<Salary>();
    private ImageView pageCancel;
    private TextView pageTitle;
    private ProjectSalaryTotal item;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_salary_detail);
        context = this;
        appContext = (AppContext) getApplication();
        item = (ProjectSalaryTotal) getIntent().getSerializableExtra("item");

        pageCancel = (ImageView) findViewById(R.id.page_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pageTitle = (TextView) findViewById(R.id.page_title);

        // The title is built from the period of the received item, so the "item" extra must be
        // present by this point.
        pageTitle.setText(item.getQijian() + "民工工资支付表");
        listView = (ListView) findViewById(R.id.list);
        // The empty view shows whenever bills has no rows, including while the request is still
        // pending and when the server returns nothing.
        listView.setEmptyView(findViewById(R.id.layout_empty));
        adapter = new ProjectSalaryDetailAdapter(this, bills, R.layout.item_project_salary);
        listView.setAdapter(adapter);
        listView.addFooterView(new ViewStub(this));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Salary item;
                // A row that is itself a TextView carries its Salary in its own tag; otherwise the
                // Salary sits on the item_info child, so the row layout must set that tag before
                // taps work.
                if (view instanceof TextView) {
                    item = (Salary) view.getTag();
                } else {
                    TextView tv = (TextView) view.findViewById(R.id.item_info);
                    item = (Salary) tv.getTag();
                }
                Bundle bundle = new Bundle();
                // Passed under "Item" with a capital I, unlike the lowercase "item" key this
                // activity reads its own extra from.
                bundle.putSerializable("Item", item);
                Intent intent = new Intent(ProjectSalaryDetailActivity.this.context, SalaryDetailMutilActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

        loadData();
    }

    private void loadData() {
        // With no item, or with project id 0, no request is made and the list keeps whatever it
        // held.
        if (item != null && item.getProjectid() != 0) {
            // Clearing and notifying before the request empties the screen at once, so rows from
            // an earlier load aren't shown while waiting.
            bills.clear();
            adapter.notifyDataSetChanged();


            String url = appContext.getHttphost() + "/Android/OfficeAction.ashx";
            OkHttpUtils.get()
                    .addParams("Method", "GetPaymentSalaryList")
                    .addParams("OrgID", String.valueOf(item.getProjectid()))
                            .addParams("QiJian", URLEncoder.encode(item.getQijian()))
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
                        @Override

                        public void onError(Request request, Exception e) {
                            // A network failure only shows a toast, and the list stays empty after
                            // the clear above.
                            UIHelper.ToastMessage(appContext, "获取失败，请检查网络连接。");
                        }

                        @Override
                        public void onResponse(String response) {

                            // An empty body leaves the list empty; otherwise every parsed row is
                            // appended after the earlier clear.
                            if (!StringUtils.isEmpty(response)) {
                                ArrayList<Salary> list = JsonUtils.parseSalary(response);
                                bills.addAll(list);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    });
        }
    }
}
