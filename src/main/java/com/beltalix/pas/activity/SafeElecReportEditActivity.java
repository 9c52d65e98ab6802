/*
 * Creates a new electrical safety report, or edits the one passed as the "Item" extra, and submits
 * it to the server. The user picks equipment through PickSafeElecEquipActivity (request 10), which
 * loads that equipment type's inspection items as fresh rows; for an existing report, its saved
 * rows are loaded instead. Row check boxes set each row's state, and the remark button opens
 * SafeElecReportDetailEditActivity (request 11) for the row at mPosition. Submitting checks that
 * equipment is chosen, packs all rows into one delimited string and asks for confirmation; on
 * server success the screen returns result code 1 and finishes.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeElecReportDetailAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.SafeElecEquip;
import com.beltalix.pas.bean.SafeElecReport;
import com.beltalix.pas.bean.SafeElecReportDetail;
import com.beltalix.pas.bean.SafeElecTypeItem;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.fragment.AnnexFragment;
import com.beltalix.pas.widget.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.UUID;

public class SafeElecReportEditActivity extends BaseActivity {
    public SafeElecReportEditActivity() {
    }

    private AppContext mAppContext;
    private Context mContext;

    /**
     * Rows shown and edited through the adapter; every load clears and refills this same list, and
     * submission reads it.
     */
    private ArrayList<SafeElecReportDetail> bills = new ArrayList<SafeElecReportDetail>();
    private SafeElecReportDetailAdapter adapter;
    private SafeElecReport mItem = null;
    private ImageView pageCancel;
    private MyListView listView;
    private Button btnSubmit;
    private TextView tvSubmit;
    private AlertDialog loginProcessDialog;
    /**
     * A new random GUID, unless an existing report is being edited, in which case initview
     * replaces it with the report's annexguid.
     */
    private String mAnnexGuid=UUID.randomUUID().toString();
    private AnnexFragment annexFragment = null;
    private TextView  tvEquipType;
    private TextView  tvEquipCode;
    private TextView  tvAreaName;
    private Button btnSelectEquip;
    /**
     * Weather text sent on submit, copied from MainActivity.JuHeWeatherMaster at the end of
     * onCreate.
     */
    private String mWeather ="";
    /**
     * 0 means no equipment has been chosen yet, which blocks submission; set from the edited
     * report or from the picker result.
     */
    private int mEquipID =0;
    /**
     * Index into bills of the row whose remark editor is open, read when request 11 returns.
     */
    private int mPosition=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safeelec_report_edit);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        mItem = (SafeElecReport) getIntent().getSerializableExtra("Item");
        initview();
        mWeather= MainActivity.JuHeWeatherMaster;
      }

    private void initview() {
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SafeElecReportEditActivity.this.finish();
            }
        });
        tvEquipType=(TextView)findViewById(R.id.tv_equipType);
        tvEquipCode=(TextView)findViewById(R.id.tv_equipCode);
        tvAreaName=(TextView)findViewById(R.id.tv_areaName);


        listView = (MyListView)findViewById(R.id.list);
        // mListener is assigned by its field initializer during construction, before onCreate, so
        // it is already set here even though it is declared further down.
        adapter = new SafeElecReportDetailAdapter(this, bills,R.layout.item_safeelec_reportdetail_bill,mListener,true);
        listView.setAdapter(adapter);
        setListViewHeightBasedOnChildren(listView);
        listView.addFooterView(new ViewStub(this));

        // Editing an existing report shows its equipment and saved rows. With no report, the list
        // stays empty until equipment is picked.
        if (mItem != null) {
            mEquipID=mItem.getEquipid();
            tvEquipType.setText(mItem.getTypename());
            tvEquipCode.setText(mItem.getEquipcode());
            tvAreaName.setText(mItem.getAreaorgname());

            GetSafeElecReportDetailList(mItem.getReportid());

            mAnnexGuid = mItem.getAnnexguid().toString();
        }

        btnSelectEquip=(Button) findViewById(R.id.btn_select_equip);
        btnSelectEquip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PickSafeElecEquipActivity.class);
                // The picked equipment comes back in onActivityResult under request code 10.
                startActivityForResult(intent, 10);
            }
        });

        btnSubmit=(Button)findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSubmit();
            }
        });
    }

    /**
     * Refuses to submit while no equipment is chosen. It then encodes each row as detailid,
     * itemid, state and remark joined by "ж", and joins the rows with "ü". Two rows (0, 5, 1, "")
     * and (0, 6, 0, "x") give "0ж5ж1жü0ж6ж0жx", and no rows give an empty string. The confirm
     * dialog's positive button calls the private overload with this string.
     */
    public void getSubmit() {
        if (mEquipID ==0){
            UIHelper.ToastMessage(mAppContext, "请选择设备类型");
            return;
        }

        String temp = "";
        for (SafeElecReportDetail bill:bills){
            String templeteid = bill.getDetailid() + "ж" + bill.getItemid() + "ж" + bill.getState() + "ж" + bill.getRemark();
            temp += (temp.length() > 0 ? "ü" + templeteid : templeteid);
        }
        final String templeteidlist = temp;

        final String msg="确定提交巡查记录单吗?";

        DialogHelper.getConfirmDialog(mContext, "询问", msg, "确定提交", "取消提交", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getSubmit(String.valueOf(mEquipID), mWeather, templeteidlist);
            }
        }).show();
    }

    /**
     * Sends the report as a GET to the SafeAction handler. ReportID is "0" for a new report;
     * Weather, Address and ItemList are URL-encoded with the one-argument URLEncoder.encode; a
     * missing longitude or latitude is sent as "0". A spinner dialog covers the request and is
     * dismissed in both callbacks.
     */
    private void getSubmit(final String equipid,final String weather,String templeteidlist){

        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();

        String url=mAppContext.getHttphost()+ "/Android/SafeAction.ashx";
        OkHttpUtils.get().addParams("Method","SubmitSafeElecReport")
                .addParams("ReportID",mItem==null ? "0" : String.valueOf(mItem.getReportid()))
                .addParams("ReportEmpID",String.valueOf(mAppContext.getLoginUid()))
                .addParams("EquipID",equipid)
                .addParams("Weather", URLEncoder.encode(weather))
                .addParams("Address",URLEncoder.encode(mAppContext.getAddress()))
                .addParams("Lng",mAppContext.getLon()==null ? "0": mAppContext.getLon())
                .addParams("Lat",mAppContext.getLat()==null ? "0" : mAppContext.getLat())
                .addParams("Remark","")
                .addParams("AnnexGuid",mAnnexGuid)
                .addParams("ItemList",URLEncoder.encode(templeteidlist))
                .url(url).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loginProcessDialog.dismiss();
                UIHelper.ToastMessage(mAppContext, "网络连接不可用，请稍后重试。");
            }

            @Override
            public void onResponse(String response) {
                loginProcessDialog.dismiss();

                JsonResult json =new JsonResult();
                json= JsonUtils.parseJsonResult(response);
                // On success, the server message is toasted and the screen returns result code 1
                // and closes. Otherwise the server message is shown in a dialog and the screen
                // stays open.
                if (json.isSuccess())
                {
                    UIHelper.ToastMessage(mAppContext, json.getMessage());

                    Intent intent = new Intent();
                    setResult(1, intent);
                    finish();

                }else {
                    DialogHelper.getMessageDialog(mContext, "提交", json.getMessage(), R.drawable.widget_default_face, "知道了").setCancelable(true).show();

                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10 is the equipment picker. Picking the same equipment again changes nothing. A
        // different one updates the header and reloads the inspection items for its type, which
        // replaces all current rows along with their states and remarks.
        if(requestCode==10 && resultCode==1)
        {
            SafeElecEquip item=(SafeElecEquip)data.getSerializableExtra("item");
            if (mEquipID != item.getEquipid()) {
                mEquipID=item.getEquipid();
                tvEquipType.setText(item.getTypename());
                tvEquipCode.setText(item.getEquipcode());
                tvAreaName.setText(item.getAreaorgname());
                //根据设备类型获取巡查项
                GetSafeElecTypeItemList(item.getTypeid());
            }
        }
        // Request 11 is the remark editor. Only the returned remark is copied into the row at
        // mPosition, so the row's other fields keep their current values.
        if(requestCode==11 && resultCode==1)
        {
            SafeElecReportDetail item=(SafeElecReportDetail)data.getSerializableExtra("item");
            bills.get(mPosition).setRemark(item.getRemark());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the inspection items of an equipment type and turns each into a new detail row for the
     * current report (or report 0), with detail id 0, state 1 and an empty remark. bills is
     * cleared even when the body is empty, and the adapter is notified either way, so an empty
     * body shows an empty list.
     */
    private void GetSafeElecTypeItemList(int typeid){
        loginProcessDialog=new SpotsDialog(mContext,"正在加载···");
        loginProcessDialog.show();

        String url=mAppContext.getHttphost()+ "/Android/SafeAction.ashx";
        OkHttpUtils.get().addParams("Method","GetSafeElecTypeItemList")
                .addParams("TypeID",String.valueOf(typeid))
                .url(url).build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                loginProcessDialog.dismiss();
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                loginProcessDialog.dismiss();

                bills.clear();

                if (!StringUtils.isEmpty(response)) {
                    ArrayList<SafeElecTypeItem> list= JsonUtils.parseSafeElecTypeItem(response);
                    if (list.size()>0){
                        for (SafeElecTypeItem item:list){
                            SafeElecReportDetail newitem=new SafeElecReportDetail(null);
                            newitem.setReportid(mItem==null ? 0:  mItem.getReportid());
                            newitem.setDetailid(0);
                            newitem.setItemid(item.getItemid());
                            newitem.setItemname(item.getItemname());
                            newitem.setState(1);
                            newitem.setRemark("");
                            bills.add(newitem);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(listView);
            }
        });
    }

    /**
     * Loads the saved rows of an existing report, replacing bills. An empty body leaves the list
     * empty, and the view is refreshed and resized either way; a failure only shows a toast.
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

                bills.clear();

                if (!StringUtils.isEmpty(response)) {
                    ArrayList<SafeElecReportDetail>  list= JsonUtils.parseSafeElecReportDetail(response);
                    bills.addAll(list);
                }
                adapter.notifyDataSetChanged();
                setListViewHeightBasedOnChildren(listView);
            }
        });
    }

    /**
     * Sizes the list view to show all rows. Each row is built by the adapter and measured at its
     * natural height (a measure spec of 0 is UNSPECIFIED), the heights are summed, and one divider
     * per gap is added. For example, 4 rows of 80 px with a 1 px divider give 320 + 3 = 323 px.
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

    /**
     * Handles clicks inside rows by view id. checkBox1 sets the row state to 1 and checkBox2 sets
     * it to 0; these are the values later packed into ItemList. The remark control saves the
     * position and opens the remark editor with request 11.
     */
    private SafeElecReportDetailAdapter.MyClickListener mListener = new SafeElecReportDetailAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
          if (v.getId()==R.id.checkBox1){
              bills.get(position).setState(1);
              adapter.notifyDataSetChanged();
          }

          if (v.getId()==R.id.checkBox2){
              bills.get(position).setState(0);
              adapter.notifyDataSetChanged();
          }

          if (v.getId()== R.id.item_remark){
              mPosition=position;
              SafeElecReportDetail item=bills.get(position);
              Bundle bundle = new Bundle();
              bundle.putSerializable("item", item);
              Intent intent=new Intent(mContext,SafeElecReportDetailEditActivity.class);
              intent.putExtras(bundle);
              startActivityForResult(intent,11);
          }
        }
    };
}
