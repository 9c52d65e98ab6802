/*
 * Dialog-style launcher that shows three license actions in a grid: apply, audit and statistics.
 * The actions come from a static menu list, and an adapter is bound to that list. On creation, and
 * after an apply or audit screen returns result 1, it asks the server for the pending license
 * count and puts that number on the audit entry. A tap on an entry opens the matching screen and
 * closes this dialog, but only when MainActivity.model holds an employee id greater than 0. A
 * touch that reaches the activity itself closes it with result 1.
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
import com.beltalix.pas.bean.MenuEntity;
import com.beltalix.pas.bean.Msg;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.LineGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class SafeLicensePlatDialogActivity extends BaseActivity {

    private AppContext mAppContext;
    private Context mContext;
    private LineGridView mGridView;
    /**
     * Both fields are static. The menu list outlives each dialog instance; the adapter is dropped
     * when the dialog that set it is destroyed.
     */
    public static IndexDataAdapter MenuAdapter;//数据适配器
    /**
     * Built once per process by initMenu. Entries sit in the order apply, audit, safestatis, and
     * onResponse relies on index 1 being the audit entry.
     */
    public static List<MenuEntity> MenuDataList = new ArrayList<>();//菜单数据源
    private int empid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe_licenseplat_dialog);
        mAppContext = (AppContext) getApplication();
        mContext = this;
        initView();
        initMenu();
        getSafeLicenseMessages(); //获取许可证当前上报信息
    }

    private void initView() {
        mGridView = (LineGridView) findViewById(R.id.gv_lanuch_dangerplat);
        //强制GV不获取焦点
        mGridView.setFocusable(false);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored until MainActivity.model is set with a positive employee id.
                if(MainActivity.model != null && MainActivity.model.getEmpid() > 0 ) {
                    Bundle bundle = new Bundle();
                    String strTitle = MenuDataList.get(position).getTitle(); //标题
                    String strId = MenuDataList.get(position).getId(); //唯一值
                    boolean isDisable = MenuDataList.get(position).isDisable();
                    // Entries are told apart by their id string. Apply uses request code 11 and
                    // audit uses 12, and both close this dialog right after starting their screen.
                    if (strId.equals("apply")) {
                        Intent itemIntent = new Intent(mContext, SafeLicenseApplyActivity.class);
                        startActivityForResult(itemIntent, 11);
                        finish();
                    } else if (strId.equals("audit")) {
                        Intent itemIntent = new Intent(mContext, SafeLicenseApproveActivity.class);
                        startActivityForResult(itemIntent, 12);
                        finish();
                    } else if (strId.equals("safestatis")) {
                        // Statistics is opened only for organisation type 5 or lower. Any higher
                        // type gets a permission toast and the dialog stays open.
                        if (MainActivity.model.getOrgtype() <= 5) {
                            Intent itemIntent = new Intent(mContext, SafeLicenseStatisticsActivity.class);
                            startActivity(itemIntent);
                            finish();
                        } else {
                            UIHelper.ToastMessage(mAppContext, "没有使用权限");
                        }
                    }
                }
            }
        });
    }

    private void initMenu() {

        // Reopening the dialog reuses the existing three entries with their last counts instead of
        // appending duplicates.
        if (MenuDataList.size() == 0) {
            MenuEntity MenuEntity1 = new MenuEntity();
            MenuEntity1.setIco("app_modifypaper_ico");
            MenuEntity1.setId("apply");
            MenuEntity1.setTitle("申请");
            MenuEntity1.setNum("0");
            MenuDataList.add(MenuEntity1);

            MenuEntity MenuEntity2 = new MenuEntity();
            MenuEntity2.setIco("app_signname_ico");
            MenuEntity2.setId("audit");
            MenuEntity2.setTitle("审批");
            MenuEntity2.setNum("0");
            MenuDataList.add(MenuEntity2);

            MenuEntity MenuEntity3 = new MenuEntity();
            MenuEntity3.setIco("app_chart_ico");
            MenuEntity3.setId("safestatis");
            MenuEntity3.setTitle("统计");
            MenuEntity3.setNum("0");
            MenuDataList.add(MenuEntity3);
        }

        // Each new dialog replaces the static adapter with its own, which is bound to the shared
        // list.
        MenuAdapter = new IndexDataAdapter(this, MenuDataList);
        mGridView.setAdapter(MenuAdapter);
    }

    //获得当前上报信息条数
    public void getSafeLicenseMessages(){
        // The request is a GET to SafeAction.ashx with Method and the logged-in EmpID. A failed
        // request is ignored, so the badge keeps its previous value.
        String url = mAppContext.getHttphost()+"/Android/SafeAction.ashx";
        OkHttpUtils.get()
                .addParams("Method","GetSafeLicenseMessages")
                .addParams("EmpID",String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }
                    @Override
                    public void onResponse(final String response) {
                        // Only the first Msg is used. For example, a licensecount of 5 sets the
                        // audit entry's number to "5", and an empty response or an empty list
                        // changes nothing.
                        if (!StringUtils.isEmpty(response)) {
                            List<Msg> listMessage = new ArrayList<>();

                            listMessage = JsonUtils.parseMsg(response);

                            if (listMessage.size() > 0) {
                                Msg msgMessage = listMessage.get(0);
                                MenuDataList.get(1).setNum(String.valueOf(msgMessage.getLicensecount()));
                                // The response can arrive after onDestroy has dropped the adapter,
                                // so the list is still updated while the redraw is skipped.
                                if (MenuAdapter != null) {
                                    MenuAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The adapter is cleared only if this grid still owns it, so a newer dialog's adapter
        // survives an older dialog's teardown.
        if (mGridView != null && mGridView.getAdapter() == MenuAdapter) {
            MenuAdapter = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // This runs for touches that no child view consumed. It returns true and closes with
        // result 1, the same as backing out.
        Intent intent = new Intent();
        setResult(1,intent); //执行回退
        finish();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The count is refreshed only for the apply (11) or audit (12) request codes, and only
        // when result code 1 came back.
        if (requestCode == 11 || requestCode == 12) {
            //填充记录
            if(resultCode == 1){
                getSafeLicenseMessages();
            }
        }
    }
}
