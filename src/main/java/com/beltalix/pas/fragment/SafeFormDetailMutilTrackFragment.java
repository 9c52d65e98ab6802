/*
 * Shows the processing track of one form as a vertical step view, loaded from the server for the
 * form ID passed to newInstance. newInstance stores the ID in the arguments, onCreate reads it
 * back, and onCreateView starts the request only when the ID is positive. The asynchronous
 * response is parsed into StepBean items, each turned into a "name<br>time" label while the steps
 * with a positive state are counted. getFlowList then hands the labels and that count to the step
 * view found in onCreateView, so the view must be looked up before the request is sent.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.stepview.VerticalStepView;
import com.beltalix.pas.stepview.bean.StepBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class SafeFormDetailMutilTrackFragment extends Fragment {

    private Activity mActivity;
    private AlertDialog loginProcessDialog;
    private AppContext mAppContext;
    /**
     * Stays 0 when no arguments were set, which suppresses both the view lookup and the network
     * request.
     */
    private int mFormID = 0;
    private Context mContext;

    private VerticalStepView mSetpview0;

    private List<StepBean> stepDataSource = new ArrayList<>();

    public static SafeFormDetailMutilTrackFragment newInstance(int formid) {
        SafeFormDetailMutilTrackFragment fragment = new SafeFormDetailMutilTrackFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("formid", formid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext=mActivity;
        mAppContext = (AppContext) mActivity.getApplication();

        if (getArguments() != null) {
            // The stored value must be an Integer, as newInstance puts it, because the cast
            // unboxes it.
            mFormID = (int) getArguments().getSerializable("formid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_safeformdetail_mutil_track, container, false);
        if (mFormID > 0) {
            // The view is assigned only here, inside the same branch that starts the request, so
            // getFlowList never runs while it is still null.
            mSetpview0 = view.findViewById(R.id.step_view0);
            getSafeFormTrack(String.valueOf(mFormID));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /**
     * 获取隐患流程
     *
     * @param formid 隐患工单ID
     */
    private void getSafeFormTrack(String formid) {
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetSafeFormTrack")
                .addParams("FormID", formid)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure only a toast is shown, and the step view keeps its
                        // unconfigured state.
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty response, or one that parses to no steps, leaves the view
                        // untouched.
                        if (!StringUtils.isEmpty(response)) {
                            // Replaces the whole field rather than appending, so a repeated load
                            // does not duplicate steps.
                            stepDataSource = JsonUtils.parseStepBean(response);
                            if (stepDataSource.size() > 0) {
                                List<String> stepTexts = new ArrayList<>();
                                int completeSize = 0;
                                for (StepBean model : stepDataSource) {
                                    stepTexts.add(model.getName() + "<br>" + model.getTime());
                                    // Every step with a positive state is counted, wherever it
                                    // sits in the list: states 1, 0, 1 give completeSize 2, not 1.
                                    if (model.getState() > 0)
                                        completeSize++;
                                }
                                getFlowList(stepTexts, completeSize);
                            }
                        }
                    }
                });
    }


    /**
     * 设置流程步骤视图
     */
    private void getFlowList(List<String> stepTexts, int completeSize) {
        // The count becomes the indicator's completing position. The remaining calls set only
        // fixed colours, icons, spacing and draw direction, so the server data affects nothing but
        // the texts and that position.
        mSetpview0
                .setStepsViewIndicatorComplectingPosition(completeSize)//设置完成的步数
                .reverseDraw(false)//设置是否反向绘制
                .setStepViewTexts(stepTexts)//总步骤
                .setLinePaddingProportion(1.2f)//设置indicator线与线间距的比例系数
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(mContext, android.R.color.darker_gray))//设置StepsViewIndicator完成线的颜色
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(mContext, android.R.color.darker_gray))//设置StepsViewIndicator未完成线的颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(mContext, R.color.gray))//设置StepsView text完成的颜色
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(mContext, android.R.color.darker_gray))//设置StepsView text未完成的颜色
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(mContext, R.drawable.complted))//设置StepsViewIndicator CompleteIcon
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(mContext, R.drawable.default_icon))//设置StepsViewIndicator DefaultIcon
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(mContext, R.drawable.attention));//设置StepsViewIndicator AttentionIcon

    }
}
