/*
 * Builds a menu grid of five vehicle entries: dispatch orders, vehicle monitoring, refuelling,
 * mileage and statistics. onCreateView rebuilds the shared menu list and then fires two status
 * requests whose replies set the badge text of entry 0 and entry 3. setCirclePointBadge sums those
 * badge texts and tells MainActivity whether tab 2 needs a dot. A tap first asks the server
 * whether the employee may use that entry, and only a success reply opens the matching activity
 * with request code 20; onActivityResult re-runs both status checks when that code comes back with
 * result 1.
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
import com.beltalix.pas.activity.CarMileageActivity;
import com.beltalix.pas.activity.CarMonitorActivity;
import com.beltalix.pas.activity.CarOilActivity;
import com.beltalix.pas.activity.CarStatisticsActivity;
import com.beltalix.pas.activity.CarWorkActivity;
import com.beltalix.pas.activity.MainActivity;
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
 * The menu list and adapter are static, so every instance shares them. instance points at the
 * fragment whose view was created last, until that fragment is destroyed.
 */
public class CarFragment extends Fragment {
    public static CarFragment instance = null;
    private Activity mActivity;
    private Context mContext;
    public AppContext mAppContext;
    public AlertDialog loginProcessDialog;
    /**
     * Set by initMenu and cleared in onDestroy; the status callbacks check it for null before
     * refreshing.
     */
    public static IndexDataAdapter carMenuAdapter;
    public static List<MenuEntity> carMenuDataList = new ArrayList<MenuEntity>();
    private LineGridView mCarGridView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_car, container, false);
        instance = this;
        mActivity = getActivity();
        mContext = mActivity;
        mAppContext = (AppContext) mActivity.getApplication();
        initView(v);
        // Clearing first makes initMenu's empty-list check pass, so each new view gets freshly
        // built entries carrying the current disable flag.
        carMenuDataList.clear();
        // The single flag from Utils.isMenuDisable is applied to all five entries.
        initMenu(Utils.isMenuDisable(mAppContext.getMenuList(), "单车"));
        // Both checks run after initMenu because their replies index entries 0 and 3 of the list
        // it fills.
        GetHaveCarWork();
        GetHaveMileageOfLastMonth();
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the fragment that is still current clears the shared references, so destroying an
        // older instance does not drop a newer instance's adapter.
        if (instance == this) {
            instance = null;
            carMenuAdapter = null;
        }
    }


    private void initView(View v) {
        mCarGridView = (LineGridView) v.findViewById(R.id.gv_lanuch_car);
        mCarGridView.setFocusable(false);
        mCarGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing unless MainActivity.model is set with a positive employee id and
                // the tapped entry is enabled.
                if(MainActivity.model!=null) {
                    if (MainActivity.model.getEmpid() > 0) {
                        Bundle bundle = new Bundle();
                        // position indexes carMenuDataList directly, matching the order the
                        // adapter was given.
                        String title = carMenuDataList.get(position).getTitle();
                        String strId = carMenuDataList.get(position).getId();
                        boolean isDisable = carMenuDataList.get(position).isDisable();
                        if (!isDisable) {
                            // Each menu id maps to a server permission method and the activity it
                            // unlocks; monitoring and statistics both check GetAuditPermission.
                            if (strId.equals("carbill")) {
                                GetPermission("GetSendCarPermission", CarWorkActivity.class);
                            } else if (strId.equals("carlocation")) {
                                GetPermission("GetAuditPermission", CarMonitorActivity.class);
                            } else if (strId.equals("caroil")) {
                                GetPermission("GetOilPermission", CarOilActivity.class);
                            } else if (strId.equals("carmileage")) {
                                GetPermission("GetMileagePermission", CarMileageActivity.class);
                            } else if (strId.equals("carstatis")) {
                                GetPermission("GetAuditPermission", CarStatisticsActivity.class);
                            }
                        }
                    }

                }
            }
        });
    }

    /**
     * Fills the list only when it is empty, in the fixed order the status callbacks rely on: index
     * 0 is carbill and index 3 is carmileage. The adapter is recreated on every call and the tab
     * badge is recomputed from the current counts.
     */
    private void initMenu(boolean isdisable) {
        if (carMenuDataList.size() == 0) {
            MenuEntity carMenuEntity = new MenuEntity();
            carMenuEntity.setIco("app_car_ico");
            carMenuEntity.setId("carbill");
            carMenuEntity.setTitle("派车工单");
            carMenuEntity.setNum("0");//0代表没有单车工单，
            carMenuEntity.setDisable(isdisable);
            carMenuDataList.add(carMenuEntity);

            MenuEntity carmapMenuEntity = new MenuEntity();
            carmapMenuEntity.setIco("app_carmap_ico");
            carmapMenuEntity.setId("carlocation");
            carmapMenuEntity.setTitle("车辆监控");
            carmapMenuEntity.setNum("0");
            carmapMenuEntity.setDisable(isdisable);
            carMenuDataList.add(carmapMenuEntity);

            MenuEntity carOilMenuEntity = new MenuEntity();
            carOilMenuEntity.setIco("app_car_oil_ico");
            carOilMenuEntity.setId("caroil");
            carOilMenuEntity.setTitle("车辆加油");
            carOilMenuEntity.setNum("0");
            carOilMenuEntity.setDisable(isdisable);
            carMenuDataList.add(carOilMenuEntity);

            MenuEntity carMileageMenuEntity = new MenuEntity();
            carMileageMenuEntity.setIco("app_car_mileage_ico");
            carMileageMenuEntity.setId("carmileage");
            carMileageMenuEntity.setTitle("车辆里程");
            carMileageMenuEntity.setNum("0");
            carMileageMenuEntity.setDisable(isdisable);
            carMenuDataList.add(carMileageMenuEntity);

            MenuEntity carStatisMenuEntity = new MenuEntity();
            carStatisMenuEntity.setIco("app_car_statis_ico");
            carStatisMenuEntity.setId("carstatis");
            carStatisMenuEntity.setTitle("车辆统计");
            carStatisMenuEntity.setNum("0");
            carStatisMenuEntity.setDisable(isdisable);
            carMenuDataList.add(carStatisMenuEntity);
        }

        carMenuAdapter = new IndexDataAdapter(mActivity, carMenuDataList);
        mCarGridView.setAdapter(carMenuAdapter);
        setCirclePointBadge(2);
    }
    //汇总菜单角标，有未处理项时在底部标签上显示小圆点
    public void setCirclePointBadge(int position) {
        int num= 0;
        for(MenuEntity enti:carMenuDataList){
            int badge = 1;
            try{
                badge = Integer.parseInt(enti.getNum());
            }catch (Exception ex){
            }
            num+=badge;
        }
        MainActivity.instance.updateTab(position,(num>0)?true:false);
    }

    /**
     * Asks the server whether the logged-in employee may use an entry; a success reply starts
     * calssactivity from the host activity, and any other reply shows its message as a toast.
     */
    private void GetPermission(String methodname, final Class calssactivity) {
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get().addParams("Method", methodname)
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(final Request request, final Exception e) {

                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(final String response) {
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            Intent intent = new Intent(mActivity, calssactivity);
                            // Request code 20 is the one onActivityResult checks for.
                            CarFragment.this.mActivity.startActivityForResult(intent, 20);
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });

    }
    //判断是否有当班的单车工单
    public void GetHaveCarWork() {
        // A success reply marks the dispatch entry as pending with an empty badge text, which
        // setCirclePointBadge counts as 1; any other reply resets it to "0". Network errors are
        // ignored and leave the badge as it was.
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get().addParams("Method", "GetHaveCarWork")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(final Request request, final Exception e) {

                    }

                    @Override
                    public void onResponse(final String response) {
                        JsonResult json = new JsonResult();
                        //如果为单车工单，返回true
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            carMenuDataList.get(0).setNum("");
                        } else {
                            carMenuDataList.get(0).setNum("0");
                        }
                        // The adapter may already have been cleared by onDestroy when the reply
                        // arrives.
                        if (carMenuAdapter != null) {
                            carMenuAdapter.notifyDataSetChanged();
                        }
                        // Recomputed after every status reply, since either reply can change
                        // whether tab 2 shows a dot.
                        setCirclePointBadge(2);
                    }
                });
    }
    //判断上个月的里程是否提交
    public void GetHaveMileageOfLastMonth() {
        // The reverse of GetHaveCarWork: success means last month's mileage is in, so entry 3 goes
        // to "0"; otherwise it gets the empty text that counts as pending. Errors are silent.
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get().addParams("Method", "GetHaveMileageOfLastMonth")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(final Request request, final Exception e) {

                    }

                    @Override
                    public void onResponse(final String response) {
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            carMenuDataList.get(3).setNum("0");
                        } else {
                            carMenuDataList.get(3).setNum("");
                        }
                        if (carMenuAdapter != null) {
                            carMenuAdapter.notifyDataSetChanged();
                        }
                        setCirclePointBadge(2);
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 20:
                //单车工单
                if (resultCode == 1) {
                    GetHaveCarWork();

                    GetHaveMileageOfLastMonth();
                }
                break;
        }
    }
}
