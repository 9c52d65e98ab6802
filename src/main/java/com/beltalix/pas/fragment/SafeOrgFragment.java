/*
 * Builds the safety section's menu grid and sends each enabled entry to its own screen for a
 * chosen project department. onCreateView records this fragment in the static instance and wires
 * the grid's click handler. It then rebuilds six menu entries that share one disable flag, taken
 * from the app's menu list for "安全", and starts loading the user's organisations. loadOrgList
 * keeps organisations of type 5 or more and builds ProjectItems, the picker labels, in the same
 * order as orgList. Once a user is logged in and labels exist, a click opens a picker and passes
 * the chosen organisation's id as the int extra ProjectID to the activity matching the entry.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.beltalix.pas.activity.MainActivity;
import com.beltalix.pas.activity.SafeAmbActivity;
import com.beltalix.pas.activity.SafeElecReportActivity;
import com.beltalix.pas.activity.SafeFormActivity;
import com.beltalix.pas.activity.SafeInspectActivity;
import com.beltalix.pas.activity.SafeLicenseApplyActivity;
import com.beltalix.pas.activity.SafeMeetingWorkActivity;
import com.beltalix.pas.adapter.IndexDataAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.MenuEntity;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.common.Utils;
import com.beltalix.pas.widget.LineGridView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class SafeOrgFragment extends Fragment {
    private Context mContext;
    private Activity mActivity;
    public AppContext mAppContext;      //全局App
    public AlertDialog loginProcessDialog;


    /**
     * Set on every onCreateView, so it refers to the fragment that most recently created its view.
     */
    public static SafeOrgFragment instance = null;

    private LineGridView mSafeGridView;
    /**
     * Picker labels, index-aligned with orgList. They stay null until the first non-empty
     * organisation reply, and until then every click stops with a toast.
     */
    String[] ProjectItems = null;

    public static IndexDataAdapter safeMenuAdapter;
    /**
     * Static, so shared by all instances. onCreateView clears it and initMenu refills it, so after
     * each view creation it holds six entries in grid order.
     */
    public static List<MenuEntity> safeMenuDataList = new ArrayList<MenuEntity>();

    /**
     * Replaced by each non-empty reply and then filtered in place. Its indices must match
     * ProjectItems so a picker choice maps to the right organisation.
     */
    private List<Org> orgList = new ArrayList<Org>();




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_safe, container, false);
        instance = this;

        mActivity = getActivity();
        mContext = mActivity;
        mAppContext = (AppContext) mActivity.getApplication();

        initView(rootview);
        // Clearing first forces initMenu to rebuild the entries, so the current permission flag
        // reaches all six instead of leaving old entries in place.
        safeMenuDataList.clear();
        // The single result of Utils.isMenuDisable is applied to every entry, so the six are
        // enabled or disabled together.
        initMenu(Utils.isMenuDisable(mAppContext.getMenuList(),"安全"));
        // Started after the grid is ready. Clicks made before the reply arrives stop at the
        // ProjectItems check.
        loadOrgList();
        return rootview;
    }


    /**
     * 初始化布局
     */
    private void initView(View v) {
        mSafeGridView = (LineGridView) v.findViewById(R.id.gv_lanuch_safe);
        mSafeGridView.setFocusable(false);
        mSafeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The click is ignored without any message when there is no user model or its
                // employee id is not positive.
                if (MainActivity.model == null || MainActivity.model.getEmpid() <= 0) { // 判断用户是否登录
                    return;
                }

                // An empty array, for example when every organisation had a type below 5, also
                // stops here with a toast.
                if (ProjectItems == null || ProjectItems.length == 0) {
                    UIHelper.ToastMessage(mAppContext,"未获取到项目部信息。");
                    return;
                }

                Bundle b = new Bundle();
                // The grid position indexes safeMenuDataList directly, which works because the
                // same list backs the adapter.
                String menuName = safeMenuDataList.get(position).getTitle();
                String strId = safeMenuDataList.get(position).getId();
                boolean disabled = safeMenuDataList.get(position).isDisable();
                // A disabled entry does nothing. An enabled entry whose id matches none of the six
                // branches also does nothing.
                if (!disabled) {        //判断菜单是否有权限
                    // Every branch shows the same picker over ProjectItems and differs only in the
                    // activity it starts.
                    if (strId.equals("dangerplat")) {

                        DialogHelper.getSelectDialog(mContext, "选择项目部", ProjectItems, "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Picker index i is used on orgList, which is correct only
                                        // because ProjectItems was built from orgList with the
                                        // same order and length. The organisation id string is
                                        // converted to the int extra.
                                        int projectid = Integer.parseInt(orgList.get(i).getOrgid());
                                        Intent intent = new Intent(mContext, SafeFormActivity.class);
                                        intent.putExtra("ProjectID",projectid);
                                        startActivity(intent);
                                    }
                                }
                        ).show();
                    } else if (strId.equals("elecplat")) {

                        DialogHelper.getSelectDialog(mContext, "选择项目部", ProjectItems, "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Same lookup as above, opening the electrician inspection
                                        // report screen.
                                        int projectid = Integer.parseInt(orgList.get(i).getOrgid());
                                        Intent intent = new Intent(mContext, SafeElecReportActivity.class);
                                        intent.putExtra("ProjectID",projectid);
                                        startActivity(intent);
                                    }
                                }
                        ).show();
                    } else if (strId.equals("inspect")) {

                        DialogHelper.getSelectDialog(mContext, "选择项目部", ProjectItems, "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Same lookup, opening the special inspection screen.
                                        int projectid = Integer.parseInt(orgList.get(i).getOrgid());
                                        Intent intent = new Intent(mContext, SafeInspectActivity.class);
                                        intent.putExtra("ProjectID",projectid);
                                        startActivity(intent);
                                    }
                                }
                        ).show();
                    } else if (strId.equals("licence")) {
                        DialogHelper.getSelectDialog(mContext, "选择项目部", ProjectItems, "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Same lookup, opening the licence application screen.
                                        int projectid = Integer.parseInt(orgList.get(i).getOrgid());
                                        Intent intent = new Intent(mContext, SafeLicenseApplyActivity.class);
                                        intent.putExtra("ProjectID",projectid);
                                        startActivity(intent);
                                    }
                                }
                        ).show();
                    } else if (strId.equals("beforemeeting")) {

                        DialogHelper.getSelectDialog(mContext, "选择项目部", ProjectItems, "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Same lookup, opening the pre-shift meeting screen.
                                        int projectid = Integer.parseInt(orgList.get(i).getOrgid());
                                        Intent intent = new Intent(mContext, SafeMeetingWorkActivity.class);
                                        intent.putExtra("ProjectID",projectid);
                                        startActivity(intent);
                                    }
                                }
                        ).show();
                    } else if (strId.equals("emer")) {

                        DialogHelper.getSelectDialog(mContext, "选择项目部", ProjectItems, "取消",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Same lookup, opening the emergency rescue screen.
                                        int projectid = Integer.parseInt(orgList.get(i).getOrgid());
                                        Intent intent = new Intent(mContext, SafeAmbActivity.class);
                                        intent.putExtra("ProjectID",projectid);
                                        startActivity(intent);
                                    }
                                }
                        ).show();
                    }}


            }
        });
    }


    private void initMenu(boolean disable){
        // Entries are built only when the list is empty. A call without clearing first keeps the
        // old entries and their old flags, but the adapter is still recreated.
        if (safeMenuDataList.size() == 0) {
            // The order of adds fixes grid positions: 0 安全隐患, 1 专项检查, 2 安全许可证, 3 班前会, 4 电工巡查, 5
            // 应急救援. Each id must match a branch in the click handler.
            MenuEntity dangerPlatMenuEntity = new MenuEntity(); //安全隐患
            dangerPlatMenuEntity.setIco("app_dangerplat_ico");
            dangerPlatMenuEntity.setId("dangerplat");
            dangerPlatMenuEntity.setTitle("安全隐患");
            dangerPlatMenuEntity.setNum("0");
            dangerPlatMenuEntity.setDisable(disable);
            safeMenuDataList.add(dangerPlatMenuEntity);

            MenuEntity inspectMenuEntity = new MenuEntity(); //专项检查
            inspectMenuEntity.setIco("app_inspect_ico");
            inspectMenuEntity.setId("inspect");
            inspectMenuEntity.setTitle("专项检查");
            inspectMenuEntity.setNum("0");
            inspectMenuEntity.setDisable(disable);
            safeMenuDataList.add(inspectMenuEntity);

            MenuEntity licenceMenuEntity = new MenuEntity(); //安全许可证
            licenceMenuEntity.setIco("app_licence_ico");
            licenceMenuEntity.setId("licence");
            licenceMenuEntity.setTitle("安全许可证");
            licenceMenuEntity.setNum("0");
            licenceMenuEntity.setDisable(disable);
            safeMenuDataList.add(licenceMenuEntity);

            MenuEntity beforeMeetingMenuEntity = new MenuEntity(); //班前会
            beforeMeetingMenuEntity.setIco("app_beforemeeting_ico");
            beforeMeetingMenuEntity.setId("beforemeeting");
            beforeMeetingMenuEntity.setTitle("班前会");
            beforeMeetingMenuEntity.setNum("0");
            beforeMeetingMenuEntity.setDisable(disable);
            safeMenuDataList.add(beforeMeetingMenuEntity);

            MenuEntity elecPlatMenuEntity = new MenuEntity(); //电工巡查
            elecPlatMenuEntity.setIco("app_elecplat_ico");
            elecPlatMenuEntity.setId("elecplat");
            elecPlatMenuEntity.setTitle("电工巡查");
            elecPlatMenuEntity.setNum("0");
            elecPlatMenuEntity.setDisable(disable);
            safeMenuDataList.add(elecPlatMenuEntity);

            MenuEntity emerMenuEntity = new MenuEntity(); //应急救援
            emerMenuEntity.setIco("app_emer_ico");
            emerMenuEntity.setId("emer");
            emerMenuEntity.setTitle("应急救援");
            emerMenuEntity.setNum("0");
            emerMenuEntity.setDisable(disable);
            safeMenuDataList.add(emerMenuEntity);
        }
        // The static adapter is replaced on each call and wraps the shared static list.
        safeMenuAdapter = new IndexDataAdapter(mActivity, safeMenuDataList);
        mSafeGridView.setAdapter(safeMenuAdapter);
    }

    /**
     * 获取项目部列表
     */
    private void loadOrgList() {
        // The request is keyed by the logged-in user id from AppContext, and the organisations it
        // returns are what the picker offers.
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetOrgList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure orgList and ProjectItems keep their earlier values, which on
                        // a first load are an empty list and null.
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }
                    @Override
                    public void onResponse(String response) {
                        // An empty reply changes nothing, so the earlier labels stay in use.
                        if (!StringUtils.isEmpty(response)) {
                            orgList = JsonUtils.parseOrg(response);
                            // 只保留项目部（类型不小于5）
                            for (int i=0;i<orgList.size();i++){
                                if (Integer.parseInt(orgList.get(i).getOrgtype())<5){
                                    orgList.remove(i);
                                    // remove(i) shifts the next element into index i, so i is
                                    // stepped back to check it too. Example: types 3,5,2,6 are
                                    // left as 5,6.
                                    i--;
                                }
                            }

                                // Sized from the filtered list so picker indices and orgList
                                // indices agree.
                                ProjectItems = new String[orgList.size()];
                                for (int i = 0; i < orgList.size(); i++) {
                                    String itemName = orgList.get(i).toString();
                                    // Labels come from Org.toString. Names longer than 6
                                    // characters drop their first 4, so a 10-character name shows
                                    // its last 6 and a 7-character name its last 3. Names of 6 or
                                    // fewer characters are shown whole.
                                    ProjectItems[i] = itemName.length()>6?itemName.substring(4):itemName;
                                }
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only forwards to the superclass; no request code is handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
