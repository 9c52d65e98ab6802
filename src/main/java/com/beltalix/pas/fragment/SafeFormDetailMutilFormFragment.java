package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeFormDangerAdapter;
import com.beltalix.pas.adapter.SafeFormRespAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.SafeForm;
import com.beltalix.pas.bean.SafeFormDanger;
import com.beltalix.pas.bean.SafeFormResp;
import com.beltalix.pas.common.SafeCallback;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.widget.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 整改单 tab of the hazard case file: the notice (GetSafeFormList by FormID), its responsible units and
 * persons, its clauses with the fine total, and its photos, all read-only.
 */
public class SafeFormDetailMutilFormFragment extends Fragment {

    private int mFormID = 0;
    private View mView;
    private ArrayList<SafeFormResp> respBills = new ArrayList<>();
    private ArrayList<SafeFormDanger> bills = new ArrayList<>();

    public static SafeFormDetailMutilFormFragment newInstance(int formid) {
        return withId(new SafeFormDetailMutilFormFragment(), "formid", formid);
    }

    /**
     * The id goes in as a Serializable under key, as in SafeFormDetailMutilTrackFragment; shared by
     * the tabs of the hazard case file.
     */
    static <T extends Fragment> T withId(T fragment, String key, int id) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(key, id);
        fragment.setArguments(bundle);
        return fragment;
    }

    static int idOf(Fragment fragment, String key) {
        return fragment.getArguments() == null ? 0 : (int) fragment.getArguments().getSerializable(key);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_safe_form_detail_mutil_form, container, false);
        mFormID = idOf(this, "formid");
        if (mFormID > 0) {
            final SafeFormRespAdapter respAdapter = new SafeFormRespAdapter(getActivity(), respBills, R.layout.item_safeform_resp, null, false);
            ((MyListView) mView.findViewById(R.id.resplist)).setAdapter(respAdapter);
            final SafeFormDangerAdapter adapter = new SafeFormDangerAdapter(getActivity(), bills, R.layout.item_safeformdanger_bill, null, false);
            ((MyListView) mView.findViewById(R.id.list)).setAdapter(adapter);

            get("GetSafeFormList", new SafeCallback.Load(getActivity(), "正在加载···") {
                @Override
                public void onBody(String response) {
                    List<SafeForm> list = JsonUtils.parseSafeForm(response);
                    if (list.size() > 0) {
                        bind(list.get(0));
                    }
                }
            });
            get("GetSafeFormRespList", new SafeCallback.Load(getActivity(), null) {
                @Override
                public void onBody(String response) {
                    respBills.clear();
                    respBills.addAll(JsonUtils.parseSafeFormResp(response));
                    respAdapter.notifyDataSetChanged();
                }
            });
            get("GetSafeFormDangerList", new SafeCallback.Load(getActivity(), null) {
                @Override
                public void onBody(String response) {
                    bills.clear();
                    bills.addAll(JsonUtils.parseSafeFormDanger(response));
                    adapter.notifyDataSetChanged();
                    int money = 0;
                    for (SafeFormDanger item : bills) {
                        money += item.getDeduct();
                    }
                    text(R.id.total_deduct, "条款" + bills.size() + "项,罚款" + money + "元");
                }
            });
        }
        return mView;
    }

    private void get(String method, SafeCallback.Load callback) {
        get(getActivity(), method, "FormID", mFormID, callback);
    }

    /**
     * A SafeAction Method read by one id (the list Methods answer the one record of that id); shared
     * by the tabs of the hazard case file.
     */
    static void get(Activity activity, String method, String key, int id, SafeCallback.Load callback) {
        AppContext appContext = (AppContext) activity.getApplication();
        OkHttpUtils.get()
                .addParams("Method", method)
                .addParams(key, String.valueOf(id))
                .addParams("EmpID", String.valueOf(appContext.getLoginUid()))
                .url(appContext.getHttphost() + "/Android/SafeAction.ashx")
                .build()
                .execute(callback);
    }

    private void text(int id, String s) {
        text(mView, id, s);
    }

    static void text(View view, int id, String s) {
        ((TextView) view.findViewById(id)).setText(s);
    }

    /**
     * The head of a tab: the person's photo, name and the friendly time of the record, and the
     * 专项检查 line shown only for a record of a special inspection.
     */
    static void head(Activity activity, View view, String photourl, String name, String time, int inspectid, String inspectname) {
        SafeCallback.showFace(activity, photourl, (ImageView) view.findViewById(R.id.iv_item_reportPhoto));
        text(view, R.id.tv_item_reportName, name);
        text(view, R.id.tv_item_reportTime, StringUtils.friendly_date(time));
        if (inspectid > 0) {
            view.findViewById(R.id.tv_item_inspectName).setVisibility(View.VISIBLE);
            text(view, R.id.tv_item_inspectName, "专项检查：" + inspectname);
        }
    }

    private void bind(SafeForm item) {
        head(getActivity(), mView, item.getReportphotourl(), item.getReportname(), item.getReportdate(),
                item.getInspectid(), item.getInspectname());
        // The same state wording as SafeFormDetailActivity: a closed notice shows its review
        // result, an open one its request or review state.
        String state = item.getFormstate() == 1
                ? (item.getApplyid() > 0 && item.getReformid() > 0 ? item.getReformstatename() : "立即已整改")
                : item.getApplyid() > 0 && item.getReformid() > 0 ? item.getReformstatename()
                : item.getApplyid() > 0 ? item.getApplystatename() : "未申请复查";
        text(R.id.tv_item_state, "状态：" + state);
        text(R.id.tv_item_formCode, "单号：" + item.getFormcode());
        text(R.id.tv_item_weather, "天气：" + item.getWeather());
        text(R.id.tv_item_areaName, "区域：" + item.getAreaorgname());
        text(R.id.tv_item_address, "部位：" + item.getAddress());
        text(R.id.tv_item_describe, "描述：" + item.getDescribe());
        // The child fragment manager: each tab of the pager has its own fgAnnex.
        SafeCallback.addAnnex(getChildFragmentManager(), item.getAnnexguid(), false);
    }
}
