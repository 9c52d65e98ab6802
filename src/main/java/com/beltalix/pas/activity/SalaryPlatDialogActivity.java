/*
 * Presents a grid of three salary actions and keeps the badge counts of the first two tiles in
 * step with the server. The menu entries live in a static list that is filled only while it is
 * empty, so later openings reuse the same MenuEntity objects and only the adapter is recreated. On
 * create, the grid is built and GetSalaryMessages fetches the counts asynchronously, writing them
 * into entries 0 and 1 and refreshing the static adapter if it is still set. Tapping a tile opens
 * approval or payment, or runs a server permission check before statistics, and the dialog
 * finishes itself each time. A touch that no view consumes closes it with result code 1.
 */
package com.beltalix.pas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.IndexDataAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.MenuEntity;
import com.beltalix.pas.bean.Msg;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.LineGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 *     工资平台
 *
 */
public class SalaryPlatDialogActivity extends BaseActivity {
  
    private Context mContext;
    private int empid;

    private AppContext mAppContext;

    private LineGridView mGridView;
    /**
     * The message callback refreshes whatever this static field holds. onDestroy nulls it only
     * while it is still this activity's grid adapter, leaving a newer instance's adapter in place.
     */
    public static IndexDataAdapter MenuAdapter;

    //按钮数据列表
    public static List<MenuEntity> MenuDataList = new ArrayList<MenuEntity>();
  
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_plat_dialog);
        mAppContext=(AppContext) getApplication();
        this.mContext = this;

       initView();
        initMenu();
      GetSalaryMessages();
    }


    private void initView() {
        this.mGridView = (LineGridView)findViewById(R.id.gv_lanuch_dangerplat);
        this.mGridView.setFocusable(false);
        this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Taps are ignored until MainActivity.model exists and holds an employee id above
                // zero.
                if ((MainActivity.model == null) || (MainActivity.model.getEmpid() <= 0))
                    return;

                Bundle bundle = new Bundle();
                String strPmsName = MenuDataList.get(position).getTitle();
                String strId=MenuDataList.get(position).getId();
                boolean disable= MenuDataList.get(position).isDisable();

                // Dispatch goes by entry id, not position; an id matching none of the three
                // branches does nothing and leaves the dialog open.
                if (strId.equals("audit")) {
                    Intent intent = new Intent(mContext, SalaryApproveActivity.class);
                    // finish() follows straight away, so this dialog closes as soon as the next
                    // screen opens.
                    startActivityForResult(intent, 12);
                  finish();
                }
                else if (strId.equals("payment")){
                    Intent intent = new Intent(mContext, SalaryPaymentActivity.class);
                    startActivityForResult(intent, 12);
                  finish();
                }
                else if(strId.equals("salarystatis"))
                {
                    // finish() runs before the permission reply arrives, and that reply alone
                    // decides whether ProjectSalaryTotalActivity starts.
                    GetPermission("GetEmpStatisticsPermission",ProjectSalaryTotalActivity.class);
                    finish();
                }
               
            }
        });
    }


        /**
         初始化菜单数据
         */
        private void initMenu()
        {
            // The list is static, so this guard stops the three entries from being appended again
            // on each creation. Entry 0 must stay "audit" and entry 1 "payment", because
            // GetSalaryMessages writes the counts by those indexes.
            if(MenuDataList.size()==0) {
                MenuEntity model1= new MenuEntity();
                model1.setIco("app_signname_ico");
                model1.setId("audit");
                model1.setTitle("审批");
                // Each badge starts at "0" until a server reply overwrites it.
                model1.setNum("0");
                MenuDataList.add(model1);

                MenuEntity model2= new MenuEntity();
                model2.setIco("app_reward_ico");
                model2.setId("payment");
                model2.setTitle("支付");
                model2.setNum("0");
                MenuDataList.add(model2);

                MenuEntity model3=new MenuEntity();
                model3.setIco("app_chart_ico");
                model3.setId("salarystatis");
                model3.setTitle("统计");
                model3.setNum("0");
                MenuDataList.add(model3);
            }

            // A new adapter is made on every creation over the shared list, replacing any earlier
            // static reference.
            MenuAdapter = new IndexDataAdapter(this, MenuDataList);
            mGridView.setAdapter(MenuAdapter);
        }


      /*
      检测权限，通过后打开指定界面
       */
      private void GetPermission(String methodname,final Class c) {
        // Method and EmpID go as query parameters. The employee id comes from AppContext's login
        // uid, not from MainActivity.model.
        String url=mAppContext.getHttphost()+ "/Android/Action.ashx";

        OkHttpUtils
                .get()
                .addParams("Method",methodname)
                .addParams("EmpID",String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {

                        JsonResult json = new JsonResult();
                        // Success starts the given activity class; otherwise the server's message
                        // is shown as a toast.
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            Intent intent = new Intent(SalaryPlatDialogActivity.this,c);
                            startActivity(intent);
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }
  /**
   * 获取服务端消息
   */
  public void GetSalaryMessages()
  {

    // Network failures are silent: onError is empty, so the badges keep their last values.
    String url=mAppContext.getHttphost()+ "/Android/OfficeAction.ashx";

    OkHttpUtils
            .get()
            .addParams("Method","GetSalaryMessages")
            .addParams("EmpID",String.valueOf(mAppContext.getLoginUid()))
            .url(url)
            .build()
            .execute(new StringCallback() {
              @Override
              public void onError(Request request, Exception e) {

              }

              @Override
              public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
                  List<Msg> MsgList = new ArrayList<Msg>();
                  MsgList = com.beltalix.pas.api.JsonUtils.parseMsg(response);
                  // Only the first message is read. For example, salaryauditcount 3 and
                  // salarypaymentcount 0 set the audit and payment badges to "3" and "0".
                  if (MsgList.size() > 0) {
                    Msg item = MsgList.get(0);
                     MenuDataList.get(0).setNum(String.valueOf(item.getSalaryauditcount()));
                     MenuDataList.get(1).setNum(String.valueOf(item.getSalarypaymentcount()));

                    // 更新适配器
                    if (MenuAdapter != null) {
                        MenuAdapter.notifyDataSetChanged();
                    }

                  }
                }
              }
            });
  }



    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Runs only for touches no child view consumed, such as taps outside the grid, and returns
        // true to consume the event.
        Intent intent = new Intent();
        setResult(1, intent);
        finish();
        return true;
    }

   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 1 after request 11 or 12 triggers a fresh count request.
        if(requestCode == 11 || requestCode == 12) {
            if (resultCode == 1) {
                GetSalaryMessages();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (MenuAdapter == mGridView.getAdapter()) {
            MenuAdapter = null;
        }
        super.onDestroy();
    }
}
