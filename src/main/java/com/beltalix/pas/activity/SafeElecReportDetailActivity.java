/*
 * Displays one electrical safety report, passed in the launching Intent as the serializable "Item"
 * extra, without letting the user change it. onCreate stores the contexts and the report, then
 * initview fills the header views, loads the report photo as a circle, and starts a GET request
 * for the report's detail rows. The rows land in the shared bills list, which the adapter shows,
 * and after each refill the list view's height is recomputed from its rows. The request is started
 * before listView and adapter are assigned, so the row update relies on the response callback
 * running after initview has returned.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeElecReportDetailViewAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.SafeElecReport;
import com.beltalix.pas.bean.SafeElecReportDetail;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.fragment.AnnexFragment;
import com.beltalix.pas.widget.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.UUID;

public class SafeElecReportDetailActivity extends BaseActivity {
    public SafeElecReportDetailActivity() {
    }

    private AppContext mAppContext;
    private Context mContext;

    /**
     * Rows shown by the adapter; the request callback clears and refills this same list object,
     * then tells the adapter it changed.
     */
    private ArrayList<SafeElecReportDetail> bills = new ArrayList<SafeElecReportDetail>();
    private SafeElecReportDetailViewAdapter adapter;
    private SafeElecReport mItem = null;
    private ImageView pageCancel;
    private MyListView listView;
    private TextView tvSubmit;
    private AlertDialog loginProcessDialog;
    private String mAnnexGuid=UUID.randomUUID().toString();
    private AnnexFragment annexFragment = null;
    private ImageView reportPhoto;
    private TextView reportName;
    private TextView  tvEquipType;
    private TextView  tvEquipCode;
    private TextView  tvAreaName;
    private TextView  tvWeather;
    private TextView  tvAddress;
    private TextView  tvReportTime;
    private TextView  tvResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safeelec_report_detail);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        // May be null when the extra is missing; initview then skips the header and the detail
        // request, leaving an empty list.
        mItem = (SafeElecReport) getIntent().getSerializableExtra("Item");
        initview();
      }

    private void initview() {
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SafeElecReportDetailActivity.this.finish();
            }
        });
        reportPhoto=(ImageView) findViewById(R.id.iv_item_reportPhoto);
        reportName=(TextView)findViewById(R.id.tv_item_reportName);
        tvEquipType=(TextView)findViewById(R.id.tv_equipType);
        tvEquipCode=(TextView)findViewById(R.id.tv_equipCode);
        tvAreaName=(TextView)findViewById(R.id.tv_areaName);
        tvWeather=(TextView)findViewById(R.id.tv_weather);
        tvAddress=(TextView)findViewById(R.id.tv_address);
        tvReportTime=(TextView)findViewById(R.id.tv_reportTime);
        tvResult=(TextView)findViewById(R.id.tv_result);

        if (mItem != null) {
            // A path of one character or less loads nothing and keeps the image from the layout.
            // Otherwise the first character is dropped and the rest is appended to the HTTP host,
            // so a 10-character path adds its last 9 characters. The default face drawable shows
            // while loading and on error.
            if (mItem.getReportphotourl().length()>1){
                String photo_url=mAppContext.getHttphost()+ mItem.getReportphotourl().substring(1);
                Glide.with(mContext).load(photo_url).
                        placeholder(R.drawable.widget_default_face).
                        error(R.drawable.widget_default_face).
                        transform(new GlideCircleTransform(mContext)).into(reportPhoto);
            }
            reportName.setText(mItem.getReportname().toString());
            tvEquipType.setText(mItem.getTypename());
            tvEquipCode.setText(mItem.getEquipcode());
            tvAreaName.setText(mItem.getAreaorgname());
            tvAddress.setText(mItem.getAddress());
            tvWeather.setText(mItem.getWeather());

            tvReportTime.setText(mItem.getReportdate());

            // Report state 1 shows the result text in black; every other state shows it in red.
            if (mItem.getReportstate()==1)
            {
                tvResult.setText(mItem.getReportresult());;
                tvResult.setTextColor(mContext.getResources().getColor(R.color.black));
            }else
            {
                tvResult.setText(mItem.getReportresult());;
                tvResult.setTextColor(mContext.getResources().getColor(R.color.red));
            }

            // Asynchronous: the response is handled after initview has assigned listView and
            // adapter below.
            GetSafeElecReportDetailList(mItem.getReportid());
        }

        listView = (MyListView)findViewById(R.id.list);
        adapter = new SafeElecReportDetailViewAdapter(this, bills,R.layout.item_safeelec_reportdetail_view_bill);
        listView.setAdapter(adapter);
        // Runs once here with the still-empty list; the response callback runs it again after the
        // rows arrive.
        setListViewHeightBasedOnChildren(listView);
        listView.addFooterView(new ViewStub(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows a spinner dialog, then requests the detail rows of the given report with a GET to the
     * SafeAction handler, using the Method and ReportID query parameters. Both callbacks dismiss
     * the dialog; a failure only shows a toast and leaves bills unchanged.
     */
    private void GetSafeElecReportDetailList(int reportid){
        loginProcessDialog=new SpotsDialog(mContext,"正在加载···");
        loginProcessDialog.show();

        String url=mAppContext.getHttphost()+ "/Android/SafeAction.ashx";
        OkHttpUtils.get().addParams("Method","GetSafeElecReportDetailList")
                .addParams("ReportID",String.valueOf(reportid))
                .url(url).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loginProcessDialog.dismiss();
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                loginProcessDialog.dismiss();

                // Clearing first means each response replaces the rows instead of adding to them.
                bills.clear();

                if (!StringUtils.isEmpty(response)) {
                    ArrayList<SafeElecReportDetail>  list= JsonUtils.parseSafeElecReportDetail(response);
                    bills.addAll(list);
                    adapter.notifyDataSetChanged();
                    setListViewHeightBasedOnChildren(listView);
                }
            }
        });
    }

    /**
     * Sets the list view's height so it fits all rows at once: each row is built by the adapter
     * and measured, the heights are summed, and one divider per gap is added. For example, 3 rows
     * of 100 px with a 2 px divider give 300 + 2 × 2 = 304 px. Returns without change when no
     * adapter is set.
     */
    public void setListViewHeightBasedOnChildren(ListView listView)   {
        // 获取listview的adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i <listAdapter.getCount(); i ++) {
            // 获取listview的每一个item
            View listItem = listAdapter.getView(i, null, listView);
            // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            // 获取item的高度和
            totalHeight += listItem.getMeasuredHeight();

        }

        // 获取listview的布局参数
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height= totalHeight + listView.getDividerHeight()* (listAdapter.getCount() - 1);

        // 设置listview的布局参数
          listView.setLayoutParams(params);
    }
}
