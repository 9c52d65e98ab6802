/*
 * Builds the office tab's grid of four fixed menu entries, sends taps on them to the leave-note,
 * leave statistics, seal and salary screens, and keeps each entry's badge count in step with the
 * server. onCreateView clears and rebuilds the shared static menu list and binds it to the grid.
 * It then fires three independent GET requests. Each callback writes the count of a fixed list
 * slot (0, 2 or 3), refreshes the adapter and recomputes the tab's red dot through MainActivity.
 * Screens opened for a result report back through request codes 15 to 17, and a result code of 1
 * re-runs the matching request.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.LeaveNoteActivity;
import com.beltalix.pas.activity.LeaveNoteStatisticsActivity;
import com.beltalix.pas.activity.MainActivity;
import com.beltalix.pas.activity.SalaryPlatDialogActivity;
import com.beltalix.pas.activity.SealApplyActivity;
import com.beltalix.pas.adapter.IndexDataAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.MenuEntity;
import com.beltalix.pas.bean.Msg;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.common.Utils;
import com.beltalix.pas.widget.LineGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 办公
 *
 */
public class OfficeProjectFragment extends Fragment {
    private LineGridView mofficeGridView;
    private Activity mActivity;

    private Context mContext;
    public AppContext mAppContext; // 全局Context

    /**
     * Static so other classes can reach it. It is null before initMenu runs and after
     * onDestroyView, which is why each callback checks it before notifying.
     */
    public static IndexDataAdapter officeMenuAdapter;
    /**
     * Points to the fragment whose view was created most recently; onDestroyView clears it only
     * while it still points to that same fragment.
     */
    public static OfficeProjectFragment instance = null;

    /**
     * Shared static list whose slot order, set by initMenu, is relied on by the request callbacks,
     * which write counts to indexes 0, 2 and 3.
     */
    public static List<MenuEntity> officeMenuDataList = new ArrayList<MenuEntity>();
    public AlertDialog loginProcessDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_office, container, false);
        instance = this;
        mActivity = getActivity();
        mContext = mActivity;
        mAppContext = (AppContext) mActivity.getApplication();

        initView(v);

        // Clearing first makes initMenu's size check pass here, so the four entries are rebuilt
        // with the current disabled flag instead of being kept from an earlier view.
        officeMenuDataList.clear();
        // The boolean result becomes every entry's disabled flag; a disabled entry ignores taps.
        initMenu(Utils.isMenuDisable(mAppContext.getMenuList(), "办公"));
        // The three requests run concurrently and may complete in any order. Each callback touches
        // only its own slot before recomputing the badge over all slots.
        GetHaveAduitLeaveNote();
        GetHaveAuditOfficeSealApply();
        GetSalaryMessages();
        return v;
    }

    private void initView(View v) {
        mofficeGridView = (LineGridView) v.findViewById(R.id.gv_lanuch_office);
        mofficeGridView.setFocusable(false);
        mofficeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps are ignored silently until there is an employee model with an id above
                // zero.
                if (MainActivity.model == null || MainActivity.model.getEmpid() <= 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                String strTitle = officeMenuDataList.get(position).getTitle();   //标题
                String strId = officeMenuDataList.get(position).getId();     //标识
                boolean disLabe = officeMenuDataList.get(position).isDisable();
                // Disabled entries do nothing; enabled ones dispatch on the id string assigned in
                // initMenu.
                if (!disLabe) {
                    if (strId.equals("leavenote")) {
                        // Only org types below 7 may open the screen, and others get a
                        // no-permission toast; the same gate guards all four entries.
                        if (MainActivity.model.getOrgtype() < 7) {
                            Intent intent = new Intent(mActivity, LeaveNoteActivity.class);
                            // Request code 15 is matched in onActivityResult to refresh the
                            // leave-note count.
                            startActivityForResult(intent, 15);
                        } else {
                            UIHelper.ToastMessage(mAppContext, "无使用权限。");
                        }
                    } else if (strId.equals("leavenotestatistics")) {
                        if (MainActivity.model.getOrgtype() < 7) {
                            Intent intent = new Intent(mActivity, LeaveNoteStatisticsActivity.class);
                            // Started without a result, so returning from statistics refreshes no
                            // count.
                            startActivity(intent);
                        } else {
                            UIHelper.ToastMessage(mAppContext, "无使用权限。");
                        }
                    } else if (strId.equals("seal")) {
                        if (MainActivity.model.getOrgtype() < 7) {
                            Intent intent = new Intent(mActivity, SealApplyActivity.class);
                            // Request code 16 is matched in onActivityResult to refresh the seal
                            // count.
                            startActivityForResult(intent, 16);
                        } else {
                            UIHelper.ToastMessage(mAppContext, "无使用权限。");
                        }
                    } else if (strId.equals("salary")) {
                        if (MainActivity.model.getOrgtype() < 7) {
                            Intent intent = new Intent(mContext, SalaryPlatDialogActivity.class);
                            // Request code 17 is matched in onActivityResult to refresh the salary
                            // count.
                            startActivityForResult(intent, 17);
                        } else {
                            UIHelper.ToastMessage(mAppContext, "无使用权限。");
                        }
                    }
                }
            }
        });
    }

    /**
     * 初始化菜单
     */
    private void initMenu(boolean isVisible) {
        // Fills only when empty, so a call on an already filled list keeps the old entries and
        // their disabled flags.
        if (officeMenuDataList.size() == 0) {
            MenuEntity menuEntity = new MenuEntity();
            menuEntity.setIco("app_leavenote_ico");
            menuEntity.setId("leavenote");
            menuEntity.setTitle("请假单");
            // Counts start at "0" so no badge shows until a request reports otherwise.
            menuEntity.setNum("0");
            menuEntity.setDisable(isVisible);
            officeMenuDataList.add(menuEntity);

            MenuEntity menuEntity1 = new MenuEntity();
            menuEntity1.setIco("app_paper_ico");
            menuEntity1.setId("leavenotestatistics");
            menuEntity1.setTitle("休假统计");
            menuEntity1.setNum("0");
            menuEntity1.setDisable(isVisible);
            officeMenuDataList.add(menuEntity1);

            MenuEntity menuEntity2 = new MenuEntity();
            menuEntity2.setIco("app_seal_ico");
            menuEntity2.setId("seal");
            menuEntity2.setTitle("用章管理");
            menuEntity2.setNum("0");
            menuEntity2.setDisable(isVisible);
            officeMenuDataList.add(menuEntity2);

            MenuEntity menuEntity3 = new MenuEntity();
            menuEntity3.setIco("app_salary_ico");
            menuEntity3.setId("salary");
            menuEntity3.setTitle("民工工资");
            menuEntity3.setNum("0");
            menuEntity3.setDisable(isVisible);
            officeMenuDataList.add(menuEntity3);
        }
        // A new adapter is created on every call and published in the static field that the
        // request callbacks use.
        officeMenuAdapter = new IndexDataAdapter(mActivity, officeMenuDataList);
        mofficeGridView.setAdapter(officeMenuAdapter);
        // Recomputed at once so the tab's dot matches the freshly reset counts.
        setCirclePointBadge(1);
    }

    /**
     * 设置红圆圈标记
     */
    public void setCirclePointBadge(int nType) {
        // Sums the counts of all entries. Any count that is not a number, including the empty
        // string that the leave and seal callbacks write on success, counts as 1. Example: counts
        // "", "0", "0", "3" sum to 1+0+0+3 = 4, so the dot is shown; four "0" values sum to 0 and
        // hide it.
        boolean isPoint = false;
        int num = 0;
        int temp = 0;
        for (MenuEntity entity : officeMenuDataList) {
            //红色标记
            try {
                temp = Integer.parseInt(entity.getNum());
            } catch (Exception e) {
                temp = 1;
            }
            num += temp;
        }
        if (num > 0)
            isPoint = true;
        // Needs MainActivity.instance to be set. nType is passed through unchanged, and the dot is
        // shown only when the sum is above zero.
        MainActivity.instance.updateTab(nType, isPoint);
    }

    /**
     * <h1>获取我审核的请假单</h1><br><p></p>
     */
    public void GetHaveAduitLeaveNote() {
        String httpUrl = mAppContext.getHttphost() + "/Android/Action.ashx";

        com.zhy.http.okhttp.OkHttpUtils
                .get()
                .addParams("Method", "GetHaveAuditLeaveNote")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(httpUrl)
                .build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                e.toString();
            }

            @Override
            public void onResponse(String response) {
                JsonResult jsonResult = new JsonResult();
                jsonResult = JsonUtils.parseJsonResult(response);
                // A successful result is marked with an empty count, which setCirclePointBadge
                // treats as 1 so the entry raises the dot; any other result resets the count to
                // "0".
                if (jsonResult.isSuccess()) {
                    officeMenuDataList.get(0).setNum("");
                } else {
                    officeMenuDataList.get(0).setNum("0");
                }
                if (officeMenuAdapter != null) {
                    officeMenuAdapter.notifyDataSetChanged();
                }
                setCirclePointBadge(1);
            }
        });

    }

    /**
     * <h1>获取我审核的用章申请单</h1><br><p></p>
     */
    public void GetHaveAuditOfficeSealApply() {
        String httpUrl = mAppContext.getHttphost() + "/Android/OfficeAction.ashx";

        com.zhy.http.okhttp.OkHttpUtils
                .get()
                .addParams("Method", "GetHaveAuditOfficeSealApply")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(httpUrl)
                .build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                JsonResult jsonResult = new JsonResult();
                jsonResult = JsonUtils.parseJsonResult(response);
                // Same scheme as the leave note, written to slot 2, the seal entry.
                if (jsonResult.isSuccess()) {
                    officeMenuDataList.get(2).setNum("");
                } else {
                    officeMenuDataList.get(2).setNum("0");
                }
                if (officeMenuAdapter != null) {
                    officeMenuAdapter.notifyDataSetChanged();
                }
                setCirclePointBadge(1);
            }
        });

    }

    /**
     * <h1>获取工资消息条数</h1><br><p></p>
     */
    public void GetSalaryMessages() {
        String httpUrl = mAppContext.getHttphost() + "/Android/OfficeAction.ashx";

        com.zhy.http.okhttp.OkHttpUtils
                .get()
                .addParams("Method", "GetSalaryMessages")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(httpUrl)
                .build().execute(new com.zhy.http.okhttp.callback.StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                // An empty response or an empty message list leaves the salary count and the badge
                // unchanged.
                if (!StringUtils.isEmpty(response)) {
                    List<Msg> msgs = new ArrayList<>();
                    msgs = JsonUtils.parseMsg(response);
                    if (msgs.size() > 0) {
                        Msg msg = msgs.get(0);
                        // Slot 3 gets the sum of the two counts from the first message only. For
                        // example, 2 audits and 1 payment give "3".
                        officeMenuDataList.get(3).setNum(String.valueOf(msg.getSalaryauditcount() + msg.getSalarypaymentcount()));

                        if (officeMenuAdapter != null) {
                            officeMenuAdapter.notifyDataSetChanged();
                        }
                        setCirclePointBadge(1);
                    }

                }
            }
        });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check stops an older fragment that is being torn down from clearing statics a newer
        // view has already set.
        if (instance == this) {
            instance = null;
            officeMenuAdapter = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each request code pairs with one screen started by the grid's click handler. Only result
        // code 1 refreshes that screen's count; any other code is ignored.
        switch (requestCode) {
            case 15:
                if (resultCode == 1) {//调用刷新
                    GetHaveAduitLeaveNote();
                }
                break;
            case 16:
                if (resultCode == 1) {
                    GetHaveAuditOfficeSealApply();
                }
                break;
            case 17:
                if (resultCode == 1) {//调用刷新
                    GetSalaryMessages();
                }
                break;
        }
    }

}
