/*
 * Office tab of the home screen. It keeps a four-item menu grid (sign-in, leave note, leave
 * statistics, seal management) in a static list, opens the matching screen when an item is tapped
 * and shows badge dots from three server queries. Each query writes either "" or "0" into a fixed
 * list position (0, 1 or 3), refreshes the adapter and recomputes the tab dot through
 * setCirclePointBadge. onActivityResult runs the leave query again after request 15 and the seal
 * query again after request 16, each only when the screen returns result code 1. onDestroy clears
 * the static instance and adapter only while they still belong to this fragment.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.AttendanceActivity;
import com.beltalix.pas.activity.LeaveNoteActivity;
import com.beltalix.pas.activity.LeaveNoteStatisticsActivity;
import com.beltalix.pas.activity.MainActivity;
import com.beltalix.pas.activity.SealApplyActivity;
import com.beltalix.pas.adapter.IndexDataAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.MenuEntity;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.common.Utils;
import com.beltalix.pas.widget.LineGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页-办公
 */
public class OfficeOrgFragment extends Fragment {
    public static OfficeOrgFragment instance = null;
    public static IndexDataAdapter officeMenuAdapter;
    /**
     * Shared by every instance. initMenu fixes the positions 0 to 3, and the server callbacks
     * write to those positions by number, so the order must stay the same.
     */
    public static List<MenuEntity> officeMenuDataList = new ArrayList();
    private LineGridView mofficeGridView;
    private Activity mActivity;
    private boolean isTodaySign = false;
    private Context mContext;
    public AppContext mAppContext;
    public AlertDialog loginProcessDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_office, container, false);
        instance = this;
        mActivity = this.getActivity();
        mContext = mActivity;
        mAppContext = (AppContext) mActivity.getApplication();
        initView(v);
        // 基础菜单列表
        officeMenuDataList.clear();
        initMenu(Utils.isMenuDisable(mAppContext.getMenuList(), "办公"));
        // All three requests run asynchronously, and their callbacks read positions 0, 1 and 3, so
        // they depend on initMenu having filled the list before them.
        GetAttendanceSignState();
        GetHaveAduitLeaveNote();
        GetHaveAuditOfficeSealApply();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A newer fragment may already have replaced these statics; the check keeps its references
        // from being cleared when an older one is destroyed.
        if (instance == this) {
            instance = null;
            officeMenuAdapter = null;
        }
    }

    private void initView(View v) {
        mofficeGridView = (LineGridView) v.findViewById(R.id.gv_lanuch_office);
        mofficeGridView.setFocusable(false);
        // 菜单栏点击事件
        mofficeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing unless a model with a positive empid is present.
                if (MainActivity.model != null && MainActivity.model.getEmpid() > 0) {
                    Bundle args = new Bundle();
                    String strName = officeMenuDataList.get(position).getTitle();
                    String strId = officeMenuDataList.get(position).getId();
                    boolean disable = officeMenuDataList.get(position).isDisable();
                    if (!disable) {
                        if (strId.equals("leavenote")) {
                            // Org types below 7 may open the screen, and 7 or above get a
                            // no-permission toast.
                            if (MainActivity.model.getOrgtype() < 7) {
                                Intent intent = new Intent(mActivity, LeaveNoteActivity.class);
                                // onActivityResult uses request code 15 to refresh the leave
                                // badge.
                                startActivityForResult(intent, 15);
                            } else {
                                UIHelper.ToastMessage(mAppContext, "无使用权限。");
                            }
                        } else if (strId.equals("leavenotestatistics")) {// 休假统计
                            if (MainActivity.model.getOrgtype() < 7) {
                                Intent intent = new Intent(mActivity, LeaveNoteStatisticsActivity.class);
                                startActivity(intent);
                            } else {
                                UIHelper.ToastMessage(mAppContext, "无使用权限。");
                            }
                        } else if (strId.equals("seal")) {// 用章管理
                            if (MainActivity.model.getOrgtype() < 7) {
                                Intent intent = new Intent(mActivity, SealApplyActivity.class);
                                // onActivityResult uses request code 16 to refresh the seal badge.
                                startActivityForResult(intent, 16);
                            } else {
                                UIHelper.ToastMessage(mAppContext, "无使用权限。");
                            }
                        } else if (strId.equals("attendance")) {// 上班签到
                            try {
                                // The thumbnail bitmap is passed along as an extra. If it can't
                                // be loaded, the screen opens without it: location sign-in needs
                                // no photo, and face sign-in then asks for one.
                                Glide.with(mContext).load(MainActivity.model.getThumphotourl()).asBitmap().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        Intent intent = new Intent(mContext, AttendanceActivity.class);
                                        intent.putExtra("EmpID", MainActivity.model.getEmpid());
                                        intent.putExtra("ProjectID", MainActivity.model.getOrgid());
                                        intent.putExtra("PhotoImage", (Bitmap) resource);
                                        mActivity.startActivityForResult(intent, 1);
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        Intent intent = new Intent(mContext, AttendanceActivity.class);
                                        intent.putExtra("EmpID", MainActivity.model.getEmpid());
                                        intent.putExtra("ProjectID", MainActivity.model.getOrgid());
                                        mActivity.startActivityForResult(intent, 1);
                                    }
                                });
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Entries are built only when the list is empty, so existing entries keep their num values. A
     * new adapter is created on every call, and every entry starts at "0", which means no dot.
     */
    private void initMenu(boolean disable) {
        if (officeMenuDataList.size() == 0) {
            MenuEntity attendanceMenuEntity = new MenuEntity();
            attendanceMenuEntity.setIco("app_attendance_ico");
            attendanceMenuEntity.setId("attendance");
            attendanceMenuEntity.setTitle("上班签到");
            attendanceMenuEntity.setNum("0");
            attendanceMenuEntity.setDisable(disable);
            officeMenuDataList.add(attendanceMenuEntity);
            MenuEntity leaveNoteMenuEntity = new MenuEntity();
            leaveNoteMenuEntity.setIco("app_leavenote_ico");
            leaveNoteMenuEntity.setId("leavenote");
            leaveNoteMenuEntity.setTitle("请假单");
            leaveNoteMenuEntity.setDisable(disable);
            leaveNoteMenuEntity.setNum("0");
            officeMenuDataList.add(leaveNoteMenuEntity);
            MenuEntity leaveNoteStatisticsMenuEntity = new MenuEntity();
            leaveNoteStatisticsMenuEntity.setIco("app_paper_ico");
            leaveNoteStatisticsMenuEntity.setId("leavenotestatistics");
            leaveNoteStatisticsMenuEntity.setTitle("休假统计");
            leaveNoteStatisticsMenuEntity.setNum("0");
            leaveNoteStatisticsMenuEntity.setDisable(disable);
            officeMenuDataList.add(leaveNoteStatisticsMenuEntity);
            MenuEntity officeSealMenuEntity = new MenuEntity();
            officeSealMenuEntity.setIco("app_seal_ico");
            officeSealMenuEntity.setId("seal");
            officeSealMenuEntity.setTitle("用章管理");
            officeSealMenuEntity.setNum("0");
            officeSealMenuEntity.setDisable(disable);
            officeMenuDataList.add(officeSealMenuEntity);
        }
        // This replaces the static adapter that the server callbacks notify.
        officeMenuAdapter = new IndexDataAdapter(mActivity, officeMenuDataList);
        mofficeGridView.setAdapter(officeMenuAdapter);
        // 1 is passed on as the tab index to MainActivity.updateTab.
        setCirclePointBadge(1);
    }

    /**
     * 显示红点
     */
    public void setCirclePointBadge(int index) {
        // Adds up every entry's num, and a value that fails to parse, such as the "" set by the
        // callbacks, counts as 1. For example "0", "", "0", "0" gives 1 and lights the tab, while
        // four "0" values turn it off.
        int total = 0;
        for (MenuEntity entity : officeMenuDataList) {
            int num = 1;
            try {
                num = Integer.parseInt(entity.getNum());
            } catch (Exception e) {
            }
            total+=num;
        }
        // MainActivity.instance must be set at this point.
        MainActivity.instance.updateTab(index,total > 0);
    }

    public void GetHaveAduitLeaveNote() {
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetHaveAuditLeaveNote")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A failure is ignored, and the leave entry keeps its previous num.
                e.toString();
            }

            @Override
            public void onResponse(String response) {
                JsonResult retValue = new JsonResult();
                retValue = JsonUtils.parseJsonResult(response);
                // Success marks the leave entry with "", which the badge sum counts as pending;
                // anything else clears it to "0".
                if (retValue.isSuccess()) {
                    officeMenuDataList.get(1).setNum("");
                } else {
                    officeMenuDataList.get(1).setNum("0");
                }
                // onDestroy sets the adapter to null, but the list entry is still updated.
                if (officeMenuAdapter != null) {
                    officeMenuAdapter.notifyDataSetChanged();
                }
                setCirclePointBadge(1);
            }
        });
    }

    public void GetHaveAuditOfficeSealApply() {
        String url = mAppContext.getHttphost() + "/Android/OfficeAction.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetHaveAuditOfficeSealApply")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                JsonResult retValue = new JsonResult();
                retValue = JsonUtils.parseJsonResult(response);
                if (retValue.isSuccess()) {
                    // Position 3 is the seal entry, and "" counts toward the tab dot.
                    officeMenuDataList.get(3).setNum("");
                } else {
                    officeMenuDataList.get(3).setNum("0");
                }
                if (officeMenuAdapter != null) {
                    officeMenuAdapter.notifyDataSetChanged();
                }
                setCirclePointBadge(1);
            }
        });
    }

    private void GetAttendanceSignState() {
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetAttendanceSignState")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Unlike the other two queries, a network failure here shows a toast.
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                JsonResult retValue = new JsonResult();
                retValue = JsonUtils.parseJsonResult(response);
                // The logic is reversed compared with the other queries: success sets the sign-in
                // entry to "0", with no dot, and any other result sets "", which lights the dot.
                if (retValue.isSuccess()) {
                    officeMenuDataList.get(0).setNum("0");
                } else {
                    officeMenuDataList.get(0).setNum("");
                }
                if (officeMenuAdapter != null) {
                    officeMenuAdapter.notifyDataSetChanged();
                }
                setCirclePointBadge(1);
            }
        });
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 triggers a refresh; any other result code leaves the badges
        // unchanged.
        switch (requestCode) {
            case 15:
                if (resultCode == 1) {
                    GetHaveAduitLeaveNote();
                }
                break;
            case 16:
                if (resultCode == 1) {
                    GetHaveAuditOfficeSealApply();
                }
        }
        // The superclass call runs after the refresh requests have been started.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
