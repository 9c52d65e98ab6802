/*
 * Shows the detail of one safety form, passed as the Serializable "item" extra. initview fills the
 * header fields and loads the reporter photo. The state label is chosen from formstate, applyid
 * and reformid. Two GET requests to SafeAction.ashx then fill the response list and the danger
 * list. Each list is backed by a field shared with its adapter and is refilled in place. When a
 * reply arrives, the adapter is notified and that list's height is measured again; the danger
 * reply also refreshes the total line. An attachment fragment is added once under the tag "annex".
 * If the extra is missing, only the layout is shown.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeFormDangerAdapter;
import com.beltalix.pas.adapter.SafeFormRespAdapter;
import com.beltalix.pas.adapter.SafeReFormDangerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.SafeForm;
import com.beltalix.pas.bean.SafeFormDanger;
import com.beltalix.pas.bean.SafeFormResp;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.fragment.AnnexFragment;
import com.beltalix.pas.widget.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

/**
 * 安全检查单详情页面
 *
 */
public class SafeFormDetailActivity extends BaseActivity  {

    private Context mContext;
    private AlertDialog loginProcessDialog;
    private AppContext mAppContext;

    private ImageView pageCancel;
    private TextView totalDeduct;
    private TextView formCode;
    private TextView inspectName;
    private TextView  reportDate;
    private TextView  state;
    private TextView  weather;
    private TextView  areaName;
    private TextView  describe;
    private TextView  address;
    private  RelativeLayout inspectLayout;

    private TextView reportName;
    private ImageView reportPhoto;

    private SafeFormDangerAdapter adapter1;
    private SafeFormRespAdapter respAdapter;
    private SafeReFormDangerAdapter adapter2;

    private SafeForm mItem=null;
    private int mFormSate=1;
    private MyListView listView,respListView;
    /**
     * Shared with respAdapter. getSafeFormRespList and the delete listener change it in place, and
     * both tell the adapter afterwards.
     */
    private ArrayList<SafeFormResp> respBills = new ArrayList<>();
    /**
     * Shared with adapter1, updateTotalInfo and the photo listeners, which look rows up by their
     * position in this list.
     */
    private  ArrayList<SafeFormDanger> bills = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safeform_detail);
        mContext = this;
        mAppContext = (AppContext) getApplication();

        mItem=(SafeForm)this.getIntent().getSerializableExtra("item");
        mFormSate= this.getIntent().getIntExtra("formstate",1);

        // Without a form, no views are bound, no request is sent and no attachment fragment is
        // added.
        if(mItem!=null)
        {
            initview();
            respListView = (MyListView) findViewById(R.id.resplist);
            respAdapter = new SafeFormRespAdapter(this,respBills, R.layout.item_safeform_resp, mRespListener,false);
            respListView.setAdapter(respAdapter);
            // At this point respBills is still empty. The height is measured again once onResponse
            // adds rows.
            setListViewHeightBasedOnChildren(respListView);
            respListView.addFooterView(new ViewStub(this));

            totalDeduct = (TextView)findViewById(R.id.total_deduct);
            listView = (MyListView) findViewById(R.id.list);
            //查看安全检查单
                adapter1 = new SafeFormDangerAdapter(this, bills, R.layout.item_safeformdanger_bill, mListener1,false);
                listView.setAdapter(adapter1);

            setListViewHeightBasedOnChildren(listView);
            listView.addFooterView(new ViewStub(this));

            // The two requests are not ordered against each other. Each callback only touches its
            // own list, adapter and ListView.
            getSafeFormRespList(String.valueOf(mItem.getFormid()));

            getSafeFormDangerList(String.valueOf(mItem.getFormid()));

            AnnexFragment annexFragment = AnnexFragment.newInstance( mItem.getAnnexguid().toString(), 3, 9, false);
            FragmentManager fmActivity = this.getFragmentManager();
            // After the activity is recreated, the framework restores the tagged fragment. This
            // check keeps a second copy from being stacked into fgAnnex.
            if (fmActivity.findFragmentByTag("annex") == null) {
                fmActivity.beginTransaction().add(R.id.fgAnnex, annexFragment, "annex").commit();
            }



        }
    }

    /**
     * 界面初始化
     */
    private void initview() {
        pageCancel = (ImageView)findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SafeFormDetailActivity.this.finish();
            }
        });
        reportPhoto = (ImageView)findViewById(R.id.iv_item_reportPhoto);
        reportName = (TextView)findViewById(R.id.tv_item_reportName);
        formCode = (TextView)findViewById(R.id.tv_item_formCode);
        inspectLayout=(RelativeLayout)findViewById(R.id.inspect_layout);
        inspectName= (TextView)findViewById(R.id.tv_item_inspectName);
        reportDate= (TextView)findViewById(R.id.tv_item_reportTime);
        state = (TextView)findViewById(R.id.tv_item_state);
        weather= (TextView)findViewById(R.id.tv_item_weather);
        areaName= (TextView)findViewById(R.id.tv_item_areaName);
        describe= (TextView)findViewById(R.id.tv_item_describe);
        address= (TextView)findViewById(R.id.tv_item_address);

        // The stored path is used only when it is longer than one character. Its first character
        // is dropped before it is appended to the host, so "/p/a.jpg" becomes host + "p/a.jpg".
        if(mItem.getReportphotourl().length()>1)
        {
            String url=mAppContext.getHttphost()+ mItem.getReportphotourl().substring(1);
            Glide.with(mContext).load(url)
                    .placeholder(R.drawable.widget_default_face) //非必须配置
                    .error(R.drawable.widget_default_face)
                    .transform(new GlideCircleTransform(mContext)).into(reportPhoto); //非必须配置
        }
        reportName.setText(mItem.getReportname().toString());
        // When formstate is 1, the reform state name is shown only if both applyid and reformid
        // are positive; otherwise a fixed text is used. For any other formstate, a positive
        // applyid shows the apply state name, and a positive reformid then overwrites it with the
        // reform state name. For example, formstate 2, applyid 5 and reformid 0 shows the apply
        // state name.
        if(mItem.getFormstate()==1)
        {
            if(mItem.getApplyid()>0 && mItem.getReformid()>0)
                state.setText(mItem.getReformstatename().toString());
            else
                state.setText("立即已整改");
        }
        else
        {
            if(mItem.getApplyid()>0)
            {
                state.setText(mItem.getApplystatename().toString());
                if(mItem.getReformid()>0)
                    state.setText(mItem.getReformstatename().toString());
            }
            else
                state.setText("未申请复查");
        }

        formCode.setText(mItem.getFormcode().toString());
        // The inspector row is made visible only for a positive inspectid; otherwise it keeps the
        // visibility set in the layout.
        if(mItem.getInspectid()>0)
        {
            inspectLayout.setVisibility(View.VISIBLE);
            inspectName.setText(mItem.getInspectname());
        }

        String reportTime = StringUtils.friendly_date(mItem.getReportdate().toString());

        reportDate.setText(reportTime);
        weather.setText(mItem.getWeather().toString());
        areaName.setText(mItem.getAreaorgname().toString());
        describe.setText(mItem.getDescribe().toString());
        address.setText(mItem.getAddress().toString());
    }




/**
 * 动态设置ListView的高度
 * @param listView
 */
public void setListViewHeightBasedOnChildren(ListView listView) {
    // 获取ListView对应的Adapter
    ListAdapter listAdapter = listView.getAdapter();
    // With no adapter there are no rows to measure, and the height is left unchanged.
    if (listAdapter == null) {
        return;
    }

    int totalHeight = 0;
    for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
        // Each row is inflated fresh (convertView null) and measured with both specs 0, which
        // means UNSPECIFIED, so every row takes its natural height.
        View listItem = listAdapter.getView(i, null, listView);
        listItem.measure(0, 0); // 计算子项View 的宽高
        totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
    }

    ViewGroup.LayoutParams params = listView.getLayoutParams();
    // Dividers sit only between rows. Three rows of 100 px with a 2 px divider give 300 + 2 × 2 =
    // 304 px.
    params.height = totalHeight
            + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
    // listView.getDividerHeight()获取子项间分隔符占用的高度
    // params.height最后得到整个ListView完整显示需要的高度
    listView.setLayoutParams(params);
    return;
}


    /**
     * 计算更新总罚款金额
     */
    private void updateTotalInfo() {
        // Totals are rebuilt from the whole bills list on every call. Deducts of 50 and 100 give a
        // count of 2 and a sum of 150.
        int money = 0;
        int numOfTemplete = 0;
        for (SafeFormDanger item : bills) {
            money = money + item.getDeduct();
            numOfTemplete++;
        }
        totalDeduct.setText("条款" + numOfTemplete + "项,罚款" + money + "元");
    }

    /**
     *获取安全检查整改信息
     * */
    private void getSafeFormRespList(String  formid) {
        // The list is emptied as soon as the request is made, but the adapter is only notified in
        // onResponse.
        respBills.clear();
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";

        OkHttpUtils.get().addParams("Method", "GetSafeFormRespList").addParams("FormID",formid).url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure, a toast is shown and respBills stays empty.
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty reply leaves the list and its height as they were.
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<SafeFormResp> list = JsonUtils.parseSafeFormResp(response);
                            respBills.addAll(list);
                            respAdapter.notifyDataSetChanged();
                            setListViewHeightBasedOnChildren(respListView);

                        }
                    }
                });
    }


    /**
     *获取安全检查整改条款信息
     * */
    private void getSafeFormDangerList(String formid) {
        // Like the response list, this list is emptied now and redrawn only when a non-empty reply
        // arrives.
        bills.clear();
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";

        OkHttpUtils.get().addParams("Method", "GetSafeFormDangerList").addParams("FormID",formid).url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure, only a toast appears; the totals line is not updated.
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<SafeFormDanger> list = JsonUtils.parseSafeFormDanger(response);
                            bills.addAll(list);
                            adapter1.notifyDataSetChanged();
                            setListViewHeightBasedOnChildren(listView);
                            // Runs only after rows are added, so totalDeduct keeps its layout text
                            // until a non-empty reply arrives.
                            updateTotalInfo();

                        }
                    }
                });
    }


    /**
     * The delete button asks for confirmation, then removes the row only from the in-memory list;
     * no request is sent here.
     */
    private SafeFormRespAdapter.MyClickListener mRespListener =  new SafeFormRespAdapter.MyClickListener() {
        @Override
        public void myOnClick(final int position, View v) {
            switch (v.getId()) {
                case R.id.item_delete:
                    DialogHelper.getConfirmDialog(mContext, "询问", "确定删除吗?", "确定", "取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // position is the index captured when the button was clicked,
                                    // used once the dialog is confirmed.
                                    respBills.remove(position);
                                    respAdapter.notifyDataSetChanged();
                                    setListViewHeightBasedOnChildren(respListView);
                                }
                            }).show();
                    break;
            }
        }
    };


    /**
     * The photo button opens PhotoEditActivity with the clicked row's attachment guid, editing off
     * and a limit of 8, under request code 12.
     */
    private SafeFormDangerAdapter.MyClickListener mListener1 =  new SafeFormDangerAdapter.MyClickListener() {
        @Override
        public void myOnClick(final int position, View v) {
            switch (v.getId()) {
                case R.id.btn_item_toPhoto:
                    Bundle bundle = new Bundle();
                    final String guid=bills.get(position).getAnnexguid();
                    bundle.putString("AnnexGuid", guid);
                    bundle.putBoolean("IsEdit", false);
                    bundle.putInt("Limit", 8);
                    Intent intent = new Intent(mContext, PhotoEditActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 12);
                    break;

            }

        }


    };

    /**
     * Does the same as mListener1, also looking up the row by position in bills.
     */
    private SafeReFormDangerAdapter.MyClickListener mListener2 =  new SafeReFormDangerAdapter.MyClickListener() {
        @Override
        public void myOnClick(final int position, View v) {
            switch (v.getId()) {
                case R.id.btn_item_toPhoto:
                    Bundle bundle = new Bundle();
                    final String guid=bills.get(position).getAnnexguid();
                    bundle.putString("AnnexGuid", guid);
                    bundle.putBoolean("IsEdit", false);
                    bundle.putInt("Limit", 8);
                    Intent intent = new Intent(mContext, PhotoEditActivity.class);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 12);
                    break;

            }

        }


    };


}
