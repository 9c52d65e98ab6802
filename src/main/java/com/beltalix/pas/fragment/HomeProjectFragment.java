/*
 * Builds the home screen's grid of feature tiles for the logged-in worker and keeps the first
 * tab's badge dot in step with the tiles' counts. onCreateView clears the shared static menu list
 * and refills it through initMenu according to the worker's org type and team-leader flag. It then
 * starts two requests to the Action.ashx endpoint (today's sign state and message counts) and a
 * timer that waits for MainActivity.model before checking the lock flag. Replies write num values
 * into fixed list positions (0 attendance, 2 notice), notify the adapter and call
 * setCirclePointBadge, which sums those values into the dot. A locked worker is led through
 * GetResignStart, a yes/no dialog and GetResignAsk, while tile clicks open screens chosen by menu
 * id.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.ArchivesMutilActivity;
import com.beltalix.pas.activity.AttendanceActivity;
import com.beltalix.pas.activity.BulletinActivity;
import com.beltalix.pas.activity.MainActivity;
import com.beltalix.pas.activity.NoticeActivity;
import com.beltalix.pas.activity.PersonFindActivity;
import com.beltalix.pas.activity.PersonLeaveNewActivity;
import com.beltalix.pas.activity.PersonSetDialogActivity;
import com.beltalix.pas.activity.SalaryApplyActivity;
import com.beltalix.pas.adapter.IndexDataAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.MenuEntity;
import com.beltalix.pas.bean.Msg;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.common.Utils;
import com.beltalix.pas.widget.LineGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomeProjectFragment extends Fragment {
    /**
     * Set true when GetAttendanceSignState reports success and false otherwise.
     */
    private boolean isTodaySign = false;
    /**
     * Reassigned to the newest fragment in each onCreateView, so static callers reach the latest
     * one.
     */
    public static HomeProjectFragment instance = null;
    private Context mContext;
    private Activity mActivity;
    // 工程菜单
    private LineGridView mHomeGridView;
    /**
     * Static together with the list so the static setCirclePointBadge can read the counts;
     * recreated in every initMenu call around the same list.
     */
    public static IndexDataAdapter homeMenuAdapter;
    /**
     * Shared by all instances of this fragment; positions are fixed by initMenu, and the code
     * relies on index 0 being attendance and index 2 being notice.
     */
    public static List<MenuEntity> homeMenuDataList = new ArrayList<MenuEntity>();
    /**
     * Progress dialog replaced by each resignation request and dismissed in both of that request's
     * callbacks.
     */
    public AlertDialog loginProcessDialog;
    /**
     * Source of the HTTP host and login uid used by every request here.
     */
    public AppContext mAppContext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container,
                false);
        instance = this;
        mActivity = getActivity();
        mContext = mActivity;
        mAppContext = (AppContext) mActivity.getApplication();
        // Needed because initMenu only builds entries into an empty list; without the clear, a
        // recreated fragment would keep the previous tiles and their old disable flags.
        homeMenuDataList.clear();
        initView(v);
        // One flag from Utils.isMenuDisable for "人员" is applied to every tile, and disabled tiles
        // ignore clicks.
        initMenu(Utils.isMenuDisable(mAppContext.getMenuList(), "人员"));
        // The lock check itself is deferred until the model is loaded; see getEmpLock.
        getEmpLock();//判断是否被锁
        // This request and getEmpMessages run independently, and each one recomputes the badge
        // when it returns.
        GetAttendanceSignState();
        getEmpMessages();
        return v;
    }

    // 初始化view视图
    public void initView(View v) {
        mHomeGridView = (LineGridView) v.findViewById(R.id.gv_lanuch_home);
        mHomeGridView.setFocusable(false);

        mHomeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Clicks do nothing until MainActivity.model exists with a positive emp id.
                if (MainActivity.model != null&&MainActivity.model.getEmpid()>0) {
                    Bundle bun = new Bundle();
                    String name = homeMenuDataList.get(position).getTitle();
                    String strId =homeMenuDataList.get(position).getId();
                    boolean disable = homeMenuDataList.get(position).isDisable();
                    if (!disable) {
                        // Ids are the ones assigned in initMenu; an id matching no branch does
                        // nothing.
                        if (strId.equals("attendance")){
                            // 员工照片
                            try {


                                // The employee photo goes to the attendance screen as a Bitmap
                                // extra. If the load fails, the screen opens without it: location
                                // sign-in needs no photo, and face sign-in then asks for one.
                                Glide.with(mContext)
                                        .load(MainActivity.model.getThumphotourl())
                                        .asBitmap()
                                        .into(new SimpleTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                                // Started through the activity with request code 1,
                                                // so the result goes to the activity's
                                                // onActivityResult, not this fragment's.
                                                Intent intent = new Intent(mContext, AttendanceActivity.class);
                                                intent.putExtra("EmpID", MainActivity.model.getEmpid());
                                                intent.putExtra("ProjectID", MainActivity.model.getProjectid());
                                                intent.putExtra("PhotoImage", resource);
                                                mActivity.startActivityForResult(intent, 1);
                                            }

                                            @Override
                                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                                Intent intent = new Intent(mContext, AttendanceActivity.class);
                                                intent.putExtra("EmpID", MainActivity.model.getEmpid());
                                                intent.putExtra("ProjectID", MainActivity.model.getProjectid());
                                                mActivity.startActivityForResult(intent, 1);
                                            }
                                        });

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }else if (strId.equals("archives")) {
                            Intent intent=new Intent(mActivity,ArchivesMutilActivity.class);
                            startActivity(intent);
                        } else if (strId.equals("notice")) {
                            Intent intent=new Intent(mActivity,NoticeActivity.class);
                            startActivity(intent);
                        } else if (strId.equals("bulletin")) {
                            Intent intent=new Intent(mActivity,BulletinActivity.class);
                            startActivity(intent);
                        } else if (strId.equals("person_set")) {
                            Intent intent=new Intent(mActivity,PersonSetDialogActivity.class);
                            startActivity(intent);
                        } else if (strId.equals("findperson")) {
                            // The same orgtype below 7 rule that decides in initMenu whether this
                            // tile exists is checked again at click time.
                            if (MainActivity.model.getOrgtype()<7){
                                Intent intent=new Intent(mActivity,PersonFindActivity.class);
                                // Request code 15 is delivered to the activity, as with code 1
                                // above.
                                mActivity.startActivityForResult(intent, 15);
                            }else{
                                UIHelper.ToastMessage(mAppContext,"无使用权限。");
                            }
                        } else if (strId.equals("salary")) {
                            Intent intent=new Intent(mContext,SalaryApplyActivity.class);
                            startActivity(intent);
                        } else if (strId.equals("leave")) {//离职退场
                            Intent intent=new Intent(mContext, PersonLeaveNewActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }
    /**
     * 通过API接口校验权限，成功后打开指定界面
     */

    private void GetPermission(String methodname, final Class c, final int position) {
        // The item's flag is cleared and the adapter set again to redraw the grid before the
        // request, and both callbacks set it back to true.
        homeMenuDataList.get(position).setDisable(false);
        mHomeGridView.setAdapter(homeMenuAdapter);
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", methodname)
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.squareup.okhttp.Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                        homeMenuDataList.get(position).setDisable(true);
                        mHomeGridView.setAdapter(homeMenuAdapter);
                    }

                    @Override
                    public void onResponse(String response) {
                        homeMenuDataList.get(position).setDisable(true);
                        mHomeGridView.setAdapter(homeMenuAdapter);
                        JsonResult json = new JsonResult();
                         json = JsonUtils.parseJsonResult(response);
                        // On success c starts through the activity with request code 15; otherwise
                        // the server's message is shown as a toast.
                        if (json.isSuccess()) {
                            Intent intent = new Intent(mActivity, c);
                            mActivity.startActivityForResult(intent, 15);
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }
/**
 * Built with no looper argument, so it runs on the looper of the thread that constructs the
 * fragment, which lets the timer thread's messages reach the dialog code on that thread.
 */
private Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // what 1 means the model is ready; what 0 is a poll tick that does nothing.
            case 1:
                //模型初始化完成
                if (MainActivity.model.isLocked()) {
                    // Checked once per fragment creation, because the timer stops after sending 1.
                    getResignStart("您多日未签到，需要办理离职吗？");
                }
                break;
            default:
                break;
        }
    }

};
    /**
     * Polls every 2000 ms starting 1000 ms after the call. For example, if the model becomes ready
     * at 2.5 s, the tick at 1 s sends 0 and the tick at 3 s sends 1 and cancels the timer.
     */
    private void getEmpLock() {
        Timer timer = new Timer();// 创建一个计时器
        timer.schedule(new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 0;
                if (MainActivity.model != null && MainActivity.model.getEmpid() > 0) {
                    message.what = 1;
                    // Cancelling stops later ticks only, and this run still sends the message
                    // below.
                    timer.cancel();
                }
                mHandler.sendMessage(message);
            }
        }, 1000, 2000);

    }

    /**
     * Entries are appended in a fixed order: attendance, archives, notice, bulletin, then optional
     * tiles. Every entry starts with num "0" and the given disable flag. Index-based updates
     * elsewhere depend on this order.
     */
    private void initMenu(boolean disable) {
        // Skips rebuilding when the list already has entries, but the adapter is still recreated
        // below.
        if (homeMenuDataList.size() == 0) {
            MenuEntity attendanceMenuEntity = new MenuEntity();
            attendanceMenuEntity.setIco("app_attendance_ico");
            attendanceMenuEntity.setId("attendance");
            attendanceMenuEntity.setTitle("上班签到");
            attendanceMenuEntity.setNum("0");
            attendanceMenuEntity.setDisable(disable);
            homeMenuDataList.add(attendanceMenuEntity);

            MenuEntity archivesMenuEntity = new MenuEntity();
            archivesMenuEntity.setIco("app_archives_ico");
            archivesMenuEntity.setId("archives");
            archivesMenuEntity.setTitle("我的档案");
            archivesMenuEntity.setNum("0");
            archivesMenuEntity.setDisable(disable);
            homeMenuDataList.add(archivesMenuEntity);
            MenuEntity noticeMenuEntity = new MenuEntity();
            noticeMenuEntity.setIco("app_notice_ico");
            noticeMenuEntity.setId("notice");
            noticeMenuEntity.setTitle("我的消息");
            noticeMenuEntity.setNum("0");
            noticeMenuEntity.setDisable(disable);
            homeMenuDataList.add(noticeMenuEntity);
            MenuEntity bulletinMenuEntity = new MenuEntity();
            bulletinMenuEntity.setIco("app_bulletin_ico");
            bulletinMenuEntity.setId("bulletin");
            bulletinMenuEntity.setTitle("维权告示");
            bulletinMenuEntity.setNum("0");
            bulletinMenuEntity.setDisable(disable);
            homeMenuDataList.add(bulletinMenuEntity);
            MainActivity main=MainActivity.instance;
            // Org types below 7 also get person management and person search.
            if (MainActivity.model.getOrgtype()<7){
                MenuEntity teamMenuEntity = new MenuEntity();
                teamMenuEntity.setIco("app_person_set_ico");
                teamMenuEntity.setId("person_set");
                teamMenuEntity.setTitle("人员管理");
                teamMenuEntity.setNum("0");
                teamMenuEntity.setDisable(disable);
                homeMenuDataList.add(teamMenuEntity);

                MenuEntity findMenuEntity = new MenuEntity();
                findMenuEntity.setIco("app_find_ico");
                findMenuEntity.setId("findperson");
                findMenuEntity.setTitle("查询人员");
                findMenuEntity.setNum("0");
                findMenuEntity.setDisable(disable);
                homeMenuDataList.add(findMenuEntity);
            }
            MainActivity main2=MainActivity.instance;
            // Team leaders also get the wage and leave/exit tiles, placed after any org-type
            // tiles.
            if (MainActivity.model.getIsteamleader()>0){//如果为班组长
                MenuEntity salaryMenuEntity = new MenuEntity();
                salaryMenuEntity.setIco("app_salary_ico");
                salaryMenuEntity.setId("salary");
                salaryMenuEntity.setTitle("民工工资");
                salaryMenuEntity.setNum("0");
                salaryMenuEntity.setDisable(disable);
                homeMenuDataList.add(salaryMenuEntity);

                MenuEntity leaveMenuEntity = new MenuEntity();
                leaveMenuEntity.setIco("app_resign_ico");
                leaveMenuEntity.setId("leave");
                leaveMenuEntity.setTitle("离职退场");
                leaveMenuEntity.setNum("0");
                leaveMenuEntity.setDisable(disable);
                homeMenuDataList.add(leaveMenuEntity);
            }
        }
        // A new adapter wraps the same static list, so later setNum calls only need
        // notifyDataSetChanged.
        homeMenuAdapter = new IndexDataAdapter(mActivity, homeMenuDataList);

        mHomeGridView.setAdapter(homeMenuAdapter);

        // All nums are "0" at this point, so the total is 0 and the dot is turned off.
        setCirclePointBadge(0);
    }

    /**
     * Asks whether the logged-in worker has signed in today and reflects the answer in the
     * attendance tile's num.
     */
    private void GetAttendanceSignState() {
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetAttendanceSignState")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.squareup.okhttp.Request request, Exception e) {
                        // On failure the attendance num stays as it was and the badge is not
                        // recomputed.
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            isTodaySign = true;
                            // "0" adds nothing to the badge total.
                            homeMenuDataList.get(0).setNum("0");
                        } else {
                            isTodaySign = false;
                            // An empty num fails to parse in setCirclePointBadge and counts as 1,
                            // so an unsigned day turns the dot on.
                            homeMenuDataList.get(0).setNum("");
                        }
                        homeMenuAdapter.notifyDataSetChanged();
                        setCirclePointBadge(0);
                    }
                });
    }



    // 设置显示消息数
    public static void setCirclePointBadge(int index) {
        // Sums the tiles' nums and shows the dot when the total is positive. For example, nums "",
        // "0", "3", "0" give 1+0+3+0 = 4, so the tab shows a dot. The index argument is not read.
        int total = 0;
        for (MenuEntity entity : homeMenuDataList) {
            // The default of 1 means any num that is not an integer, including "", still counts
            // toward the dot.
            int num = 1;
            try {
                num = Integer.parseInt(entity.getNum());
            } catch (Exception e) {

            }
            total += num;
        }
        // Requires MainActivity.instance to be set.
        MainActivity.instance.updateTab(0, total > 0);
    }
    /**
     * Asks the server whether resignation can start for the current project and employee; on
     * success it shows a yes/no dialog that forwards the choice to getResignAsk.
     */
    private void getResignStart(final String msg) {

        // Shown before the request and dismissed in both callbacks.
        loginProcessDialog = new SpotsDialog(mContext, "处理中...");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetResignStart")
                .addParams("ProjectID", String.valueOf(MainActivity.model.getProjectid()))
                .addParams("EmpID", String.valueOf(MainActivity.model.getEmpid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.squareup.okhttp.Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            // setCancelable(false) forces the user to pick yes or no, so
                            // getResignAsk always receives "Y" or "N".
                            DialogHelper.getConfirmDialog(mActivity, "是否离职", msg, "是", "否", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getResignAsk("Y");
                                }
                            }, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    getResignAsk("N");
                                }
                            }).setCancelable(false).show();

                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }

    /**
     * Sends the worker's yes/no answer with the project and employee ids; the reply decides
     * whether the resignation book opens or the lock is lifted.
     */
    private void getResignAsk(final String yesno) {

        loginProcessDialog = new SpotsDialog(mContext, "处理中...");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetResignAsk")
                .addParams("ProjectID", String.valueOf(MainActivity.model.getProjectid()))
                .addParams("EmpID", String.valueOf(MainActivity.model.getEmpid()))
                .addParams("YesNo", yesno)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.squareup.okhttp.Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            // For "Y" with a non-empty message, the resignation book opens. For
                            // any other answer, the shared model's locked flag is cleared, so
                            // later fragment creations skip the prompt.
                            if (yesno.toUpperCase().equals("Y")) {
                                if (json.getMessage().toString().length() > 0) {
                                    // The first character of the message is dropped, and the rest
                                    // is used as the book's url.
                                    String url = json.getMessage().substring(1).replaceAll("\\/", "/");
                                    UIHelper.showResignBook(mActivity, mContext, String.valueOf(MainActivity.model.getProjectid()), String.valueOf(MainActivity.model.getEmpid()), url);
                                }
                            }else{//否
                                //取消锁
                                MainActivity.model.setLocked(false);
                            }
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }

    /**
     * Fetches message counts for the logged-in worker. Network errors are ignored, with no toast,
     * unlike the other requests.
     */
    public void getEmpMessages() {
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetEmpMessages")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(com.squareup.okhttp.Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty response is skipped before parsing.
                        if (!StringUtils.isEmpty(response)) {
                            List<Msg> list = new ArrayList<Msg>();
                            list = JsonUtils.parseMsg(response);
                            // Only the first Msg is used, and its counts are passed on as strings.
                            if (list.size() > 0) {
                                Msg msg = list.get(0);
                                updateMenuNum(String.valueOf(msg.getNotice()), String.valueOf(msg.getSalary()));
                            }
                        }
                    }
                });
    }
    /**
     * Only the notice tile at index 2 is touched, and only when the list has more than two
     * entries. An empty count or an unchanged value skips the refresh. For example, a current "0"
     * and a noticeCount of "3" set "3", notify the adapter and recompute the dot.
     */
    public void updateMenuNum(String noticeCount, String salaryCount) {
        boolean ischange = false;
        if (homeMenuDataList != null && homeMenuDataList.size() > 2) {
            if (!noticeCount.equals("")) {
                if (!homeMenuDataList.get(2).getNum().equals(noticeCount)) {
                    homeMenuDataList.get(2).setNum(noticeCount);
                    ischange = true;
                }
            }
            if (ischange) {
                homeMenuAdapter.notifyDataSetChanged();
                setCirclePointBadge(0);
            }
        }
    }
}
