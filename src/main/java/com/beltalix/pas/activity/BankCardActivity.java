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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.AppManager;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.BankCard;
import com.beltalix.pas.bean.BankCardList;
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
 * Shows the logged-in employee's bank cards fetched from the server, with the middle of each card
 * number masked.
 */
public class BankCardActivity extends ListActivity {
    private ImageView pageCancel;
    private TextView pageTitle;
    /**
     * mBankCardData refers to this same list, so clearing or filling mList changes what the
     * adapter shows.
     */
    private List<Map<String, String>> mList = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> mBankCardData;
    private BankCardAdapter adapter;
    private AlertDialog loginProcessDialog;
    private AppContext appContext;
    public static Context context = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);                   //添加Activity到堆栈
        setContentView(R.layout.activity_bankcard);
        context = this;
        appContext = (AppContext) getApplication();
        // This shares the list rather than copying it. The adapter reads mBankCardData while the
        // request callback fills mList.
        mBankCardData = mList;
        // The request is asynchronous and its callback uses adapter, which is only assigned below.
        // This relies on the response arriving after onCreate returns.
        refreshAddressList();
        initView();

        adapter = new BankCardAdapter(context);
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
        pageTitle.setText("工资卡");
    }

    private void refreshAddressList() {
        // Cleared first so a repeated load replaces the rows instead of appending to them. An
        // empty response leaves the list empty.
        mList.clear();
        loginProcessDialog = new SpotsDialog(context, "加载中...");
        loginProcessDialog.show();
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetBankCardList")
                .addParams("EmpID", String.valueOf(appContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Both callbacks dismiss the dialog, so it never stays up after the
                        // request ends.
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(appContext,
                                "网络连接不可用，请稍后重试。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        BankCardList bankCardList = new BankCardList();
                        if(!StringUtils.isEmpty(response)){
                            List<BankCard> bankCardlist=new ArrayList<BankCard>();
                            bankCardlist=JsonUtils.parseBankCard(response);
                            for (int i=0;i<bankCardlist.size();i++){
                                BankCard  item=bankCardlist.get(i);
                                Map<String, String> map = new HashMap<String, String>();
                                // The main-card flag and a space are put in front of the number.
                                // The masking in getView counts this prefix as part of the string.
                                map.put("bankcardno", item.getIsmaincard()+" "+item.getBankcardno());
                                map.put("cardholder", item.getCardholder());
                                map.put("cardname", item.getCardname());

                                mList.add(map);
                            }
                            mBankCardData = mList;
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
        public TextView bankcardno;
        public LinearLayout itemLayout;
        public TextView cardholder;
        public TextView cardname;
    }

    public  class  BankCardAdapter extends BaseAdapter{
        private LayoutInflater mInflater = null;
        public BankCardAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return mBankCardData.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are not looked up through this method; getView reads mBankCardData by position
            // directly.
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
                convertView = mInflater.inflate(R.layout.item_bankcard, null);
                holder.bankcardno = (TextView) convertView.findViewById(R.id.bankcardno);
                holder.cardholder = (TextView) convertView.findViewById(R.id.cardholder);
                holder.cardname = (TextView) convertView.findViewById(R.id.cardname);
                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.bankcard_item_layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 隐藏卡号中间部分
            String cartno =  mBankCardData.get(position).get("bankcardno").substring(0,8)+"******"+
                    mBankCardData.get(position).get("bankcardno").substring(14,mBankCardData.get(position).get("bankcardno").length());
            // The masked string needs at least 14 characters: chars 0-7 are kept, chars 8-13
            // become six asterisks and the rest is kept. For example, a 2-character prefix plus a
            // 16-digit number (18 chars) shows the prefix, the first 6 digits, six asterisks and
            // the last 4 digits.
            holder.bankcardno.setText(cartno);
            holder.cardholder.setText(mBankCardData.get(position).get("cardholder"));
            holder.cardname.setText(mBankCardData.get(position).get("cardname"));
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            return convertView;
        }

    }
}
