/*
 * Shows the audit steps of one safety license as a vertical step diagram. The license id travels
 * in the arguments, and onCreate reads it back. onCreateView looks up the step view and starts the
 * request only for a positive id. The response callback turns each parsed step into a label and
 * counts the steps whose state is positive. getFlowList then passes the labels and that count to
 * the step view.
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

public class SafeLicenseDetailMutilFlowFragment extends Fragment {

    private Activity mActivity;
    private Context mContext;
    private AppContext mAppContext;
    /**
     * Stays 0 without arguments, and 0 disables both the step view lookup and the request.
     */
    private int mLicenseID = 0;
    private AlertDialog loginProcessDialog;
    private List<StepBean> stepDataSource = new ArrayList<>();
    private VerticalStepView mSetpview0;

    public static SafeLicenseDetailMutilFlowFragment newInstance(int licenseid) {
        SafeLicenseDetailMutilFlowFragment fragment = new SafeLicenseDetailMutilFlowFragment();
        Bundle args = new Bundle();
        // The int is boxed and stored as a Serializable, which is why onCreate reads it back with
        // a cast to Integer.
        args.putSerializable("licenseid", licenseid);
        fragment.setArguments(args);
        return fragment;
    }

    public SafeLicenseDetailMutilFlowFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        mAppContext=(AppContext)mActivity.getApplication();
        if (getArguments() != null) {
            // Unboxing the result throws NullPointerException if arguments exist but hold no
            // "licenseid" entry, because Bundle returns null for a missing key.
            mLicenseID= (Integer) getArguments().getSerializable("licenseid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_safelicensedetail_mutil_flow, container,false);
        // mSetpview0 is assigned only on this path, so getFlowList is reached only after the view
        // has been found.
        if (mLicenseID>0){
           mSetpview0 = (VerticalStepView) view.findViewById(R.id.step_view0);
            getSafeLicenseAuditList(String.valueOf(mLicenseID));
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    //获取流程
    private void getSafeLicenseAuditList(String licenseid) {

        // Unlike the detail requests, no loading dialog is shown. A failure shows only a toast.
        String url= mAppContext.getHttphost()+"/Android/SafeAction.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetSafeLicenseAuditList")
                .addParams("LicenseID", licenseid)
                .url(url).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        if (!StringUtils.isEmpty(response)) {
                            // The field is replaced by the parsed list. An empty list skips the
                            // diagram update and leaves the step view unconfigured.
                            stepDataSource = JsonUtils.parseStepBean(response);
                            if (stepDataSource.size()>0){
                                List<String> list0 = new ArrayList<>();
                                int CompleteSize=0;
                                for (StepBean model:stepDataSource) {
                                    // Each label is the step name and its time joined by a literal
                                    // "<br>" marker.
                                    list0.add(model.getName()+"<br>"+model.getTime());
                                    // Counts every step with a positive state, wherever it sits in
                                    // the list. For example, states 1, 1, 0 give a count of 2.
                                    if (model.getState()>0){
                                        CompleteSize=CompleteSize+1;
                                    }
                                }

                                //更新流程图
                                getFlowList(list0,CompleteSize);
                            }
                        }
                    }
                });
    }

    //更新流程图
    private void getFlowList(List<String> list0,int CompleteSize){
        // The completed count sets the step view's completing position, and the labels become the
        // step texts drawn top to bottom. The colors come from the platform gray and the app's
        // gray resource, and the three indicator icons come from app drawables.
        mSetpview0.setStepsViewIndicatorComplectingPosition(CompleteSize)
                .reverseDraw(false)
                .setStepViewTexts(list0)//总步骤
                .setLinePaddingProportion(1)
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(mContext, android.R.color.darker_gray))//StepsViewIndicator完成线的颜色
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(mContext, android.R.color.darker_gray))//StepsViewIndicator未完成线的颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(mContext, R.color.gray))//StepsView text完成线的颜色
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(mContext, android.R.color.darker_gray))//StepsView text未完成线的颜色
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(mContext, R.drawable.complted))//StepsViewIndicator CompleteIcon
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(mContext, R.drawable.default_icon))//StepsViewIndicator DefaultIcon
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(mContext, R.drawable.attention));//StepsViewIndicator AttentionIcon

    }
}
