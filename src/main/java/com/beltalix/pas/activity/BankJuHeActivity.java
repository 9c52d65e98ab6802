package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.AppManager;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.BankJuHe;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the supported banks loaded from the server. Unlike the card list, the request sends no
 * employee ID.
 */
public class BankJuHeActivity extends ListActivity {
    private ImageView pageCancel;
    private TextView pageTitle;
    private AlertDialog loginProcessDialog;
    public static Context context = null;
    private AppContext appContext;
    private List<Map<String, String>> mBankJuHeData;
    /**
     * mBankJuHeData refers to this same list, so clearing or filling mList changes what the
     * adapter shows.
     */
    private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
    private BankJuHeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);                   //添加Activity到堆栈
        setContentView(R.layout.activity_bank_juhe);
        context = this;
        appContext = (AppContext) getApplication();
        // This shares the list rather than copying it, so the adapter sees rows added by the
        // request callback.
        mBankJuHeData=mList;
        // The request is asynchronous and its callback uses adapter, which is assigned below. This
        // relies on the response arriving after onCreate returns.
        load();
        initView();
        adapter = new BankJuHeAdapter(context);
        setListAdapter(adapter);
    }

    private void initView(){
        pageCancel = (ImageView)findViewById(R.id.page_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pageTitle = (TextView)findViewById(R.id.page_title);
        pageTitle.setText("支持银行卡");
    }

    /**
     * 加载列表数据
     */
    private void load() {
        // Cleared first so a repeated load replaces the rows. An empty response leaves the list
        // empty.
        mList.clear();
        loginProcessDialog = new SpotsDialog(context, "加载中...");
        loginProcessDialog.show();
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetJuHeBankList")
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Both callbacks dismiss the dialog, so it closes however the request
                        // ends.
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(appContext,
                                "网络连接不可用，请稍后重试。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        if(!StringUtils.isEmpty(response)){
                            List<BankJuHe> bankjuheList=new ArrayList<BankJuHe>();
                            bankjuheList=JsonUtils.parseBankJuHe(response);
                            for (int i=0;i<bankjuheList.size();i++){
                                BankJuHe  item=bankjuheList.get(i);
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("bankname", item.getBankname());
                                // The description is stored under the key "tvNumber". getView
                                // reads the same key into the describe view, so any rename must
                                // change both places.
                                map.put("tvNumber", item.getDescribe());
                                mList.add(map);
                            }
                            mBankJuHeData = mList;
                            setListAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }

                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);     //移除Activity从堆栈
    }

    // 自定义数据显示的方式
    public final class ViewHolder {
        /**
         * Caches the row's views so findViewById runs only when a row is first inflated.
         */
        public TextView bankname;
        public TextView describe;
    }

    public  class  BankJuHeAdapter extends BaseAdapter{
        private LayoutInflater mInflater = null;
        public BankJuHeAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mBankJuHeData.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_bank_juhe, null);
                holder.bankname = (TextView) convertView.findViewById(R.id.bankname);
                holder.describe = (TextView) convertView.findViewById(R.id.describe);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
             holder.bankname.setText(mBankJuHeData.get(position).get("bankname"));
             holder.describe.setText(mBankJuHeData.get(position).get("tvNumber"));

            return convertView;
        }
    }



}
