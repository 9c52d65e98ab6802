/*
 * Shows a grid menu of four entries and opens a screen for the chosen one. The report list and
 * library entries open their target directly. The add-equipment and inspection entries first call
 * SafeAction.ashx and open their target only when the response reports success. Every path that
 * opens a screen also finishes this one, and any touch that no child view consumes closes it. The
 * menu list and its adapter are static, so they are shared across instances of this activity.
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

public class SafeElecPlatDialogActivity extends BaseActivity {

    private LineGridView mGridView;
    /**
     * Static, so it outlives the activity; initMenu fills it only while it is empty, which keeps
     * entries from being added again on each open.
     */
    public static List<MenuEntity> MenuDataList = new ArrayList<MenuEntity>();
    /**
     * Rebuilt on every initMenu for the current instance; onDestroy clears it only if it still
     * belongs to that instance.
     */
    public static IndexDataAdapter MenuAdapter;
    private int empid;
    private AppContext mAppContext;
    private Context mContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safeelec_plat_dialog);
        mAppContext = (AppContext) getApplication();
        mContext = this;
        initView();
        initMenu();
    }

    private void initView() {
        mGridView = (LineGridView) findViewById(R.id.gv_lanuch_elecplat);
        mGridView.setFocusable(false);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored unless MainActivity.model exists and has a positive empid.
                if (MainActivity.model != null) {
                    if (MainActivity.model.getEmpid() > 0) {
                        Intent intent;
                        Bundle mBundle = new Bundle();
                        String strTitle = MenuDataList.get(position).getTitle();
                        String strId = MenuDataList.get(position).getId();
                        boolean isDisable = MenuDataList.get(position).isDisable();
                        // Dispatch goes by the entry id string. "plus" and "flashlight" wait for a
                        // server permission check, while "report" and "library" open at once.
                        if (strId.equals("plus")) {
                            GetPermission("GetSafeElecPermission", SafeElecEquipEditActivity.class);
                        } else if (strId.equals("report")) {
                            intent = new Intent(SafeElecPlatDialogActivity.this, SafeElecReportActivity.class);
                            // This activity finishes right after starting the target, so it is not
                            // around to handle a result from request code 20.
                            startActivityForResult(intent, 20);
                            finish();
                        } else if (strId.equals("library")) {
                            intent = new Intent(SafeElecPlatDialogActivity.this, SafeElecEquipActivity.class);
                            startActivityForResult(intent, 20);
                            finish();
                        } else if (strId.equals("flashlight")) {
                            GetPermission("GetSafeElecPermission", SafeElecReportEditActivity.class);
                        }
                    }
                }

            }
        });
    }

    private void initMenu() {
        // The order of adds sets the grid positions: flashlight 0, report 1, plus 2, library 3.
        if (MenuDataList.size() == 0) {
            MenuEntity MenuEntity = new MenuEntity();
            MenuEntity.setIco("app_flashlight_ico");
            MenuEntity.setId("flashlight");
            MenuEntity.setTitle("电工巡查");
            MenuEntity.setNum("0");
            MenuDataList.add(MenuEntity);

            MenuEntity = new MenuEntity();
            MenuEntity.setIco("app_history_ico");
            MenuEntity.setId("report");
            MenuEntity.setTitle("巡查记录");
            MenuEntity.setNum("0");
            MenuDataList.add(MenuEntity);

            MenuEntity = new MenuEntity();
            MenuEntity.setIco("app_plus_ico");
            MenuEntity.setId("plus");
            MenuEntity.setTitle("添加设备");
            MenuEntity.setNum("0");
            MenuDataList.add(MenuEntity);

            MenuEntity = new MenuEntity();
            MenuEntity.setIco("app_library_ico");
            MenuEntity.setId("library");
            MenuEntity.setTitle("资料库");
            MenuEntity.setNum("0");
            MenuDataList.add(MenuEntity);

        }
        MenuAdapter = new IndexDataAdapter(this, MenuDataList);
        mGridView.setAdapter(MenuAdapter);
    }

    /**
     * Asks the server method named by methodname about the logged-in user. On success it opens
     * class c and finishes; on failure it shows the server's message and stays open; on a network
     * error it shows a toast.
     */
    private void GetPermission(String methodname, final Class c) {
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils.get()
                .addParams("Method", methodname)
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            Intent intent = new Intent(SafeElecPlatDialogActivity.this, c);
                            startActivityForResult(intent, 20);
                            finish();
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Drop the static reference only if it still belongs to this instance.
        if (mGridView != null && MenuAdapter == mGridView.getAdapter()) {
            MenuAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Android calls this only for touches that no child view consumed, such as taps outside
        // the grid items, so those close the menu; returning true marks the event handled.
        finish();
        return true;
    }
}
