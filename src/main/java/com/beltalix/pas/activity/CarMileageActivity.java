/*
 * Lists the mileage records of the logged-in user and opens one for editing. loadData empties the
 * shared bills list, refreshes the adapter and fetches the records again, appending the parsed
 * results when they arrive. A tap reads the CarMileage stored as a view tag and passes it to
 * UIHelper.showMileageDetail. Any activity result triggers a fresh loadData, so the list reflects
 * saved edits.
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
import com.beltalix.pas.adapter.CarMileageAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.CarMileage;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

/**
 * 车辆里程
 */
public class CarMileageActivity extends BaseActivity {
    private Context context = null;
    private AppContext appContext;// 全局Context
    private TextView pageTitle;
    private ImageView pageCancel;
    private ListView listView;// 里程列表视图
    private CarMileageAdapter adapter;// 里程列表适配器
    /**
     * The list the adapter displays; it is changed only in place with clear and addAll, each
     * followed by notifyDataSetChanged, so the adapter keeps the same reference.
     */
    private ArrayList<CarMileage> bills = new ArrayList<CarMileage>();// 里程数据集合
    private String mMileageID="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carmileage);
        context = this;
        appContext = (AppContext) getApplication();
        pageCancel = (ImageView) findViewById(R.id.page_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitle.setText("车辆里程");

        // 初始化列表视图
        listView = (ListView) findViewById(R.id.list);
        // The layout_empty view is shown whenever the adapter has no rows, including while a load
        // is running or after it fails.
        listView.setEmptyView(findViewById(R.id.layout_empty)); // 没有数据的时候显示

        adapter = new CarMileageAdapter(CarMileageActivity.this, bills, R.layout.item_carmileage_bill);
        listView.setAdapter(adapter);
        listView.addFooterView(new ViewStub(CarMileageActivity.this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CarMileage detail = null;
                // The record is carried in view tags: a row that is itself a TextView holds it
                // directly, otherwise the item_mileage_carno TextView inside the row holds it. The
                // adapter must set these tags.
                if (view instanceof TextView) {
                    detail = (CarMileage) view.getTag();
                } else {
                    TextView tv = (TextView) view.findViewById(R.id.item_mileage_carno);
                    detail = (CarMileage) tv.getTag();
                }
                mMileageID=detail.getMileageid();
                UIHelper.showMileageDetail(CarMileageActivity.this, view.getContext(), detail);
            }
        });
        loadData();
    }


    private void loadData() {
        // Old rows are cleared before the request, so on a network error or an empty response the
        // list stays empty and shows the empty view.
        bills.clear();
        adapter.notifyDataSetChanged();
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetCarMileageList")
                .addParams("EmpID", String.valueOf(appContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(appContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty response adds nothing; otherwise the parsed records are
                        // appended in the order JsonUtils returns them.
                        if (!StringUtils.isEmpty(response)) {

                            ArrayList<CarMileage> newBills = JsonUtils.parseMileage(response);
                            bills.addAll(newBills);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads on every result, whatever the request or result code, including a cancelled
        // edit.
        loadData();
    }
}
