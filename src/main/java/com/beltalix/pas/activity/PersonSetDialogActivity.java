/*
 * Shows a grid of person-related menu entries and, on tap, asks the server whether the logged-in
 * employee may open the matching screen. initMenu fills the static list and adapter, choosing
 * entries by MainActivity.model's org type. The grid click handler reads the same list by position
 * and passes a server method name and a target activity class to GetPermission, then closes this
 * screen. GetPermission's callback starts the target only when the parsed JsonResult reports
 * success, and otherwise shows the server's message.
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
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.LineGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class PersonSetDialogActivity extends BaseActivity {

    private AppContext mAppContext;
    private Context mContext;

    // 人员设置
    private LineGridView mPersonSetGridView;
    /**
     * Static, so it is shared by every instance; initMenu clears and refills it on each create,
     * and the click handler indexes it by grid position, so list order must match grid order.
     */
    public static List<MenuEntity> personSetMenuDataList = new ArrayList<>();
    /**
     * Static as well; onDestroy nulls it only while this instance's grid still uses it, so a newer
     * instance's adapter is left in place.
     */
    public static IndexDataAdapter personSetMenuAdapter;
    private int empid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personset_dialog);
        mAppContext = (AppContext) getApplication();
        mContext = this;
        initView();
        initMenu();
    }

    @SuppressWarnings("unused")
    private void initView() {
        mPersonSetGridView = (LineGridView) findViewById(R.id.gv_lanuch_personset);
        mPersonSetGridView.setFocusable(false);// 不获取焦点
        mPersonSetGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until MainActivity.model is set with a positive employee id.
                if (MainActivity.model != null && MainActivity.model.getEmpid() > 0) {
                    new Bundle();
                    String name = personSetMenuDataList.get(position).getTitle();
                    String strId = personSetMenuDataList.get(position).getId();
                    boolean isLeaf = personSetMenuDataList.get(position).isDisable();
                    if (strId.equals("joinregister")) {//入场登记
                        GetPermission("GetJoinRegAuthForCard", PersonJoinActivity.class);
                        // The screen closes at once, without waiting for the permission reply.
                        finish();
                    } else if (strId.equals("recordbankcard")) {//补登银行卡
                        // Uses the same server permission method as entry registration; only the
                        // target screen differs.
                        GetPermission("GetJoinRegAuthForCard", PersonRecordBankCardActivity.class);
                        finish();
                    } else if (strId.equals("personchart")) {//统计
                        GetPermission("GetEmpStatisticsPermission", PersonStatisticsActivity.class);
                        finish();
                    }
                }

            }
        });
    }

    private void initMenu() {
        // 人员设置处功能区域,设置菜单数据
        personSetMenuDataList.clear();
        // MainActivity.model must be non-null here, since unlike the click handler this method
        // does not check it. All three entries need an org type below 7, so for 7 or higher the
        // list stays empty and the grid shows nothing.
        if (MainActivity.model.getOrgtype() < 7) {
            // 载入入场登记
            MenuEntity joinregisterMenuEntity = new MenuEntity();
            joinregisterMenuEntity.setIco("app_idcard_ico");
            joinregisterMenuEntity.setId("joinregister");
            joinregisterMenuEntity.setTitle("入场登记");
            joinregisterMenuEntity.setNum("0");
            personSetMenuDataList.add(joinregisterMenuEntity);
        }
        if (MainActivity.model.getOrgtype() < 7) {
            // 载入补登银行卡
            MenuEntity joinregisterMenuEntity = new MenuEntity();
            joinregisterMenuEntity.setIco("app_card_ico");
            joinregisterMenuEntity.setId("recordbankcard");
            joinregisterMenuEntity.setTitle("补登银行卡");
            joinregisterMenuEntity.setNum("0");
            personSetMenuDataList.add(joinregisterMenuEntity);
        }
        if (MainActivity.model.getOrgtype() < 7) {
            // 载入统计
            MenuEntity personchartMenuEntity = new MenuEntity();
            personchartMenuEntity.setIco("app_chart_ico");
            personchartMenuEntity.setId("personchart");
            personchartMenuEntity.setTitle("统计");
            // Unlike the first two entries, no num is set for this one.
            personSetMenuDataList.add(personchartMenuEntity);
        }


        // Built after the list is filled and wraps that same static list instance.
        personSetMenuAdapter = new IndexDataAdapter(this,
                personSetMenuDataList);
        mPersonSetGridView.setAdapter(personSetMenuAdapter);
    }

    //判断权限，权限允许则跳转
    private void GetPermission(String methodname, final Class targetActivity) {

        // Sends a GET to the server's Action.ashx with the permission method name and the login
        // uid as EmpID.
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", methodname)
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A network failure only shows a toast; the target screen is not opened.
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        // Only a successful result opens the target; any other result shows the
                        // server's message instead.
                        if (json.isSuccess()) {
                            Intent intent = new Intent(PersonSetDialogActivity.this, targetActivity);
                            startActivity(intent);
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Compares against this grid's adapter so that only the adapter this instance installed is
        // released.
        if (personSetMenuAdapter == mPersonSetGridView.getAdapter()) {
            personSetMenuAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 点击界面关闭
        finish();
        // Returning true marks the touch as handled; any touch that reaches the activity itself
        // closes it.
        return true;
    }
}
