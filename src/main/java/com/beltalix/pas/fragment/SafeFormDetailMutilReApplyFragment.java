/*
 * Shows one re-inspection request read by its id. The id goes in through withId, is read back by
 * idOf, and drives one GetSafeReApplyList call. That call's first record fills the head, state,
 * numbers, weather and description, then the annex fragment.
 */
package com.beltalix.pas.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.SafeReApply;
import com.beltalix.pas.common.SafeCallback;

import java.util.List;

import static com.beltalix.pas.fragment.SafeFormDetailMutilFormFragment.get;
import static com.beltalix.pas.fragment.SafeFormDetailMutilFormFragment.head;
import static com.beltalix.pas.fragment.SafeFormDetailMutilFormFragment.idOf;
import static com.beltalix.pas.fragment.SafeFormDetailMutilFormFragment.text;
import static com.beltalix.pas.fragment.SafeFormDetailMutilFormFragment.withId;

/**
 * 申请单 tab of the hazard case file: the re-inspection request (GetSafeReApplyList by ApplyID) with
 * its photos, read-only like SafeReApplyDetailActivity.
 */
public class SafeFormDetailMutilReApplyFragment extends Fragment {

    public static SafeFormDetailMutilReApplyFragment newInstance(int applyid) {
        // Stored under "applyid", the key idOf reads below.
        return withId(new SafeFormDetailMutilReApplyFragment(), "applyid", applyid);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_safe_form_detail_mutil_reapply, container, false);
        final int id = idOf(this, "applyid");
        // idOf gives 0 when there are no arguments, so no request is sent and the layout stays as
        // inflated.
        if (id > 0) {
            get(getActivity(), "GetSafeReApplyList", "ApplyID", id,
                    new SafeCallback.Load(getActivity(), "正在加载···") {
                        @Override
                        public void onBody(String response) {
                            List<SafeReApply> list = JsonUtils.parseSafeReApply(response);
                            // Only the first record is shown; an empty reply leaves the fields
                            // unfilled.
                            if (list.size() > 0) {
                                // view is final so the callback, which runs after onCreateView
                                // returns, can still fill it.
                                bind(view, list.get(0));
                            }
                        }
                    });
        }
        return view;
    }

    private void bind(View view, SafeReApply item) {
        // The applicant's photo, name and date make the head, with the inspection line shown for
        // an inspection id above 0.
        head(getActivity(), view, item.getApplyphotourl(), item.getApplyname(), item.getApplydate(),
                item.getInspectid(), item.getInspectname());
        text(view, R.id.tv_item_state, "状态：" + item.getApplystatename());
        text(view, R.id.tv_item_formCode, "整改单号：" + item.getFormcode());
        text(view, R.id.tv_item_applyCode, "申请单号：" + item.getApplycode());
        text(view, R.id.tv_item_weather, "天气：" + item.getWeather());
        text(view, R.id.tv_item_describe, "整改情况：" + item.getDescribe());
        // The child fragment manager: each tab of the pager has its own fgAnnex.
        SafeCallback.addAnnex(getChildFragmentManager(), item.getAnnexguid(), false);
    }
}
