/*
 * Builds the home screen as a grid of five shortcut tiles and opens the matching statistics or
 * roster activity when a tile is tapped. onCreateView inflates the layout, caches the host
 * activity and the application, wires the click handler in initView, then clears the static tile
 * list and refills it in initMenu. The tile list and its adapter are static, so every instance
 * shares them. A tap does nothing unless MainActivity.model holds a positive employee id and the
 * tapped tile is enabled.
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

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.MainActivity;
import com.beltalix.pas.activity.PersonRealtimeMutilActivity;
import com.beltalix.pas.activity.PersonRosterActivity;
import com.beltalix.pas.activity.PersonStatisticsActivity;
import com.beltalix.pas.activity.ProjectSalaryTotalActivity;
import com.beltalix.pas.activity.SafeFormStatisticsActivity;
import com.beltalix.pas.adapter.IndexDataAdapter;
import com.beltalix.pas.bean.MenuEntity;
import com.beltalix.pas.common.Utils;
import com.beltalix.pas.widget.LineGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页
 */
public class HomeOrgFragment extends Fragment {

    /**
     * Tile grid; initView sets its click handler and initMenu sets its adapter.
     */
    private LineGridView mHomeGridView;

    public static HomeOrgFragment instance = null;

    private Activity mActivity;

    private Context mContext;

    /**
     * Shared by all instances; the grid position passed to the click handler indexes straight into
     * this list, because the adapter is built from this same list.
     */
    public static List<MenuEntity> homeMenuDataList = new ArrayList<>();

    /**
     * Rebuilt on every initMenu call and set to null in onDestroy only by the fragment that still
     * owns the static instance.
     */
    public static IndexDataAdapter homeMenuAdapter;

    public AlertDialog loginProcessDialog;

    public AppContext mAppContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_home, container, false);
        // The static reference points at the most recently created view's fragment until it is destroyed.
        instance = this;
        mActivity = getActivity();
        mContext = mActivity;
        // Assumes the application class is AppContext; any other application would throw
        // ClassCastException here.
        mAppContext = (AppContext) mActivity.getApplication();
        // Must run before initMenu, which sets the adapter on the grid that initView looks up.
        initView(v);
        // Emptying the list makes initMenu's size check pass, so the tiles are recreated with the
        // current disable flag instead of keeping flags from an earlier view.
        homeMenuDataList.clear();
        initMenu(Utils.isMenuDisable(mAppContext.getMenuList(), "主页"));// 初始化菜单
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // If a newer fragment has already replaced instance, this check leaves its reference and
        // adapter untouched.
        if (instance == this) {
            instance = null;
            homeMenuAdapter = null;
        }
    }

    public void initView(View v) {
        // 快捷方式
        mHomeGridView = (LineGridView) v.findViewById(R.id.gv_lanuch_home);
        mHomeGridView.setFocusable(false);
        mHomeGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int postion, long id) {
                // Taps are dropped when there is no session model or its employee id is zero or
                // negative, e.g. an empid of 0 returns here.
                if ((MainActivity.model == null) || (MainActivity.model.getEmpid() <= 0))
                    return;
                Bundle bundle = new Bundle();
                String tltle = homeMenuDataList.get(postion).getTitle();

                String strId = homeMenuDataList.get(postion).getId();
                boolean disable = homeMenuDataList.get(postion).isDisable();

                // Disabled tiles, and any id not matched below, leave the tap without effect.
                if (disable == false) {
                    // The ids compared in this chain are the five assigned in initMenu, so each
                    // enabled tile opens exactly one activity.
                    if (strId.equals("locale")) { // 实时
                        Intent intent = new Intent(mActivity, PersonRealtimeMutilActivity.class);
                        startActivity(intent);
                    } else if (strId.equals("personchart")) { // 统计
                        Intent intent = new Intent(mActivity, PersonStatisticsActivity.class);
                        startActivity(intent);
                    } else if (strId.equals("roster")) { // 名册
                        Intent intent = new Intent(mActivity, PersonRosterActivity.class);
                        startActivity(intent);
                    } else if (strId.equals("salary")) { // 代发工资
                        Intent intent = new Intent(mActivity, ProjectSalaryTotalActivity.class);
                        startActivity(intent);
                    } else if (strId.equals("danger")) { // 隐患统计
                        Intent intent = new Intent(mActivity, SafeFormStatisticsActivity.class);
                        startActivity(intent);
                    }

                }
            }
        });
    }

    /**
     * 初始化菜单
     */
    private void initMenu(boolean disable) {
        // Tiles are only built into an empty list; onCreateView always clears it first, so this
        // branch runs on every view creation.
        if (homeMenuDataList.size() == 0) {
            MenuEntity personMenuEntity = new MenuEntity();
            personMenuEntity.setIco("app_heat_map_ico");
            personMenuEntity.setId("locale");
            personMenuEntity.setTitle("现场人数");
            personMenuEntity.setNum("0");
            // All five tiles receive the same flag, so the home menu is enabled or disabled as a
            // whole.
            personMenuEntity.setDisable(disable);

            homeMenuDataList.add(personMenuEntity);

            MenuEntity personchartMenuEntity = new MenuEntity();
            personchartMenuEntity.setIco("app_chart_ico");
            personchartMenuEntity.setId("personchart");
            personchartMenuEntity.setTitle("人数统计");
            personchartMenuEntity.setDisable(disable);
            homeMenuDataList.add(personchartMenuEntity);

            MenuEntity rosterMenuEntity = new MenuEntity();
            rosterMenuEntity.setIco("app_person_auth_ico");
            rosterMenuEntity.setId("roster");
            rosterMenuEntity.setTitle("人员名册");
            rosterMenuEntity.setNum("0");
            rosterMenuEntity.setDisable(disable);
            homeMenuDataList.add(rosterMenuEntity);

            MenuEntity salaryMenuEntity = new MenuEntity();
            salaryMenuEntity.setIco("app_salary_ico");
            salaryMenuEntity.setId("salary");
            salaryMenuEntity.setTitle("代发工资");
            salaryMenuEntity.setNum("0");
            salaryMenuEntity.setDisable(disable);
            homeMenuDataList.add(salaryMenuEntity);

            MenuEntity safeMenuEntity = new MenuEntity();
            safeMenuEntity.setIco("app_dangerplat_ico");
            safeMenuEntity.setId("danger");
            safeMenuEntity.setTitle("隐患统计");
            safeMenuEntity.setNum("0");
            safeMenuEntity.setDisable(disable);
            homeMenuDataList.add(safeMenuEntity);
        }
        // A fresh adapter is made on each call and published through the static field before it is
        // attached to the grid.
        homeMenuAdapter = new IndexDataAdapter(mActivity, homeMenuDataList);
        mHomeGridView.setAdapter(homeMenuAdapter);
    }
}
