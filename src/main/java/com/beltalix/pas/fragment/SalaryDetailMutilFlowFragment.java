/*
 * Fetches the approval steps of one wage sheet by its id and draws them in a VerticalStepView.
 * onCreateView starts the request only when the id argument is above 0. The response callback
 * turns each step into an HTML text line and counts the finished steps, and showFlow passes that
 * count on as the completing position. mContext and mSetpview0 are set only on that path, so the
 * callback and showFlow rely on the request having been started from onCreateView.
 */
package com.beltalix.pas.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.common.SafeCallback;
import com.beltalix.pas.stepview.VerticalStepView;
import com.beltalix.pas.stepview.bean.StepBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批流程: the approval steps of one wage sheet in a vertical step view.
 */
public class SalaryDetailMutilFlowFragment extends Fragment {

    private Context mContext;
    /**
     * Looked up in onCreateView before the request starts, so it is set by the time the callback
     * reaches showFlow.
     */
    private VerticalStepView mSetpview0;

    public static SalaryDetailMutilFlowFragment newInstance(int salaryid) {
        SalaryDetailMutilFlowFragment fragment = new SalaryDetailMutilFlowFragment();
        Bundle args = new Bundle();
        args.putInt("salaryid", salaryid);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_salary_detail_mutil_flow, container, false);
        // With no arguments, or an id of 0 or below, the view stays empty and no request is made.
        int salaryid = getArguments() == null ? 0 : getArguments().getInt("salaryid");
        if (salaryid > 0) {
            mContext = getActivity();
            mSetpview0 = (VerticalStepView) view.findViewById(R.id.step_view0);
            getSalaryAuditList(String.valueOf(salaryid));
        }
        return view;
    }

    // 获取审批流程
    private void getSalaryAuditList(String salaryid) {
        String url = ((AppContext) getActivity().getApplication()).getHttphost() + "/Android/OfficeAction.ashx";
        OkHttpUtils.get().addParams("Method", "GetSalaryAuditList").addParams("SalaryID", salaryid)
                .url(url).build()
                .execute(new SafeCallback.Load(mContext, null) {
                    @Override
                    public void onBody(String response) {
                        List<String> texts = new ArrayList<>();
                        int done = 0;
                        for (StepBean step : JsonUtils.parseStepBean(response)) {
                            // The <br> becomes a line break because VerticalStepView renders each
                            // text through Html.fromHtml, so the name and time stack in two lines.
                            texts.add(step.getName() + "<br>" + step.getTime());
                            // Counts steps with a state above 0 wherever they sit in the list;
                            // e.g. states 1, 1, 0, 0 give done = 2, so steps 0 and 1 show complete
                            // and step 2 gets the attention icon.
                            done += step.getState() > 0 ? 1 : 0;
                        }
                        // An empty step list leaves the step view as it was.
                        if (texts.size() > 0) {
                            showFlow(texts, done);
                        }
                    }
                });
    }

    // 更新流程图: steps with a state above 0 count as done
    private void showFlow(List<String> texts, int done) {
        // The completed and uncompleted line colours are both this grey, so the lines look alike
        // and only the icons and text colours set finished steps apart.
        int line = ContextCompat.getColor(mContext, android.R.color.darker_gray);
        // reverseDraw(false) keeps the server's order from top to bottom; a line proportion of 1
        // makes each row at least two icon heights tall.
        mSetpview0.setStepsViewIndicatorComplectingPosition(done).reverseDraw(false).setStepViewTexts(texts)
                .setLinePaddingProportion(1).setStepsViewIndicatorCompletedLineColor(line).setStepsViewIndicatorUnCompletedLineColor(line)
                .setStepViewComplectedTextColor(ContextCompat.getColor(mContext, R.color.gray)).setStepViewUnComplectedTextColor(line)
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(mContext, R.drawable.complted))
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(mContext, R.drawable.default_icon))
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(mContext, R.drawable.attention));
    }
}
