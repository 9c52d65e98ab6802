/*
 * Shows a read-only view of the leave note passed in the "Item" extra, then fetches its approval
 * steps from the server and draws them. initview fills the text fields from the note and loads the
 * applicant's photo with Glide as a circle. onCreate then requests Method GetLeaveNoteAuditList
 * from Action.ashx and adds an attachment fragment built from the note's annex guid. When the
 * reply arrives, each step becomes one line of text, and the count of finished steps goes to
 * getFlowList. getFlowList configures the step view that initview looked up, so initview must run
 * before the response is handled.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.LeaveNote;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.fragment.AnnexFragment;
import com.beltalix.pas.stepview.VerticalStepView;
import com.beltalix.pas.stepview.bean.StepBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class LeaveNoteDetailActivity extends BaseActivity {
    private ImageView pageCancel;

    private TextView auditResult;        //审核结果
    private ImageView applyPhoto;         //申请人头像
    private TextView applyName;          //申请人名称
    private TextView applyTime;          //申请时间
    private TextView leaveType;          //休假类型
    private TextView startDate;          //开始日期
    private TextView endDate;            //结束日期
    private TextView sickDate;           //病休时间
    private TextView dayCount;           //总计天数
    private TextView reason;             //事由
    private TextView jobAgent;           //代理人

    private Context mContext;
    private AppContext mAppContext;

    private VerticalStepView mSetpview0;
    private List<StepBean> stepDataSource = new ArrayList<StepBean>();
    private LeaveNote mItem = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leavenote_detail);

        mContext = this;
        mAppContext = (AppContext) getApplication();
        mItem = (LeaveNote) getIntent().getSerializableExtra("Item");
        initview();
        // The step fetch and the attachment fragment are set up only when a note was passed in.
        if (mItem != null) {
            //获取流程信息
            getLeaveNoteAuditList(mItem.getLeaveid());
            //附件
            AnnexFragment annexFragment = AnnexFragment.newInstance(mItem.getAnnexguid().toString(), 3, 9, false);
            FragmentManager manager = getFragmentManager();
            // Looking up the "annex" tag first stops a recreated activity from adding a second
            // copy of the fragment, since the fragment manager restores fragments it already
            // holds.
            if (manager.findFragmentByTag("annex") == null) {
                manager.beginTransaction()
                        .add(R.id.fgAnnex, annexFragment, "annex")
                        .commit();
            }
        }
    }

    private void initview() {
        pageCancel = (ImageView) findViewById(R.id.leavenote_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        applyPhoto = (ImageView) findViewById(R.id.iv_item_applyPhoto);
        applyName = (TextView) findViewById(R.id.tv_item_applyName);
        applyTime = (TextView) findViewById(R.id.tv_item_applyTime);
        leaveType = (TextView) findViewById(R.id.tv_item_leaveType);
        startDate = (TextView) findViewById(R.id.tv_item_startDate);
        endDate = (TextView) findViewById(R.id.tv_item_endDate);
        sickDate = (TextView) findViewById(R.id.tv_item_sickDate);
        dayCount = (TextView) findViewById(R.id.tv_item_dayCount);
        reason = (TextView) findViewById(R.id.tv_item_reason);
        jobAgent = (TextView) findViewById(R.id.tv_item_jobagent);
        auditResult = (TextView) findViewById(R.id.tv_item_auditResult);

        if (mItem.getApplyphotourl().length() > 1) {
            String url = mAppContext.getHttphost() + mItem.getApplyphotourl().substring(1);
            Glide.with(mContext)
                    .load(url)
                    .placeholder(R.drawable.widget_default_face)
                    .error(R.drawable.widget_default_face)
                    .transform(new GlideCircleTransform(mContext))
                    .into(applyPhoto);
        }
        applyName.setText(mItem.getApplyname().toString());
        auditResult.setText(mItem.getAuditresultname().toString());
        // An overdue suffix is added only when both the audit result and the overdue days parse as
        // integers above zero; Integer.parseInt throws on non-numeric text.
        if (Integer.parseInt(mItem.getAuditresult()) > 0) {
            if (Integer.parseInt(mItem.getOverdays()) > 0) {
                // With no sick date the full count is shown, so overdays "3" appends ",逾期3天".
                if (mItem.getSickdate().toString().equals("")) {
                    auditResult.setText(auditResult.getText() + ",逾期" + mItem.getOverdays().toString() + "天");
                } else {
                    // With a sick date one day is taken off and the suffix appears only above 1,
                    // so "3" shows ",逾期2天" and "1" shows nothing extra.
                    if (Integer.parseInt(mItem.getOverdays()) > 1) {
                        auditResult.setText(auditResult.getText() + ",逾期" + String.valueOf(Integer.parseInt(mItem.getOverdays()) - 1) + "天");
                    }
                }
            }
        }
        String sApplyTime = mItem.getApplydate().toString();
        // The raw application date is shown in the form StringUtils.friendly_date returns.
        sApplyTime = StringUtils.friendly_date(sApplyTime);
        applyTime.setText(sApplyTime);
        leaveType.setText(mItem.getLeavetypename().toString());
        startDate.setText(mItem.getStartdate().toString());
        endDate.setText(mItem.getEnddate().toString());
        // An empty sick date stays empty instead of being passed to friendly_date.
        String sSickDate = "";
        if (!mItem.getSickdate().toString().equals("")) {
            sSickDate = StringUtils.friendly_date(mItem.getSickdate().toString());
        }
        sickDate.setText(sSickDate);
        dayCount.setText(mItem.getDaycount().toString());
        reason.setText(mItem.getReason().toString());
        jobAgent.setText(mItem.getJobagent().toString());

        // The step view is looked up here so getFlowList can fill it once the network reply
        // arrives.
        mSetpview0 = (VerticalStepView) findViewById(R.id.step_view0);

    }

    private AlertDialog loginProcessDialog;


    private void getLeaveNoteAuditList(String leaveid) {
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get().
                addParams("Method", "GetLeaveNoteAuditList")
                .addParams("LeaveID", leaveid)
                .url(url)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                // An empty reply is ignored. Otherwise the parsed steps replace stepDataSource,
                // and an empty list draws nothing.
                if (!StringUtils.isEmpty(response)) {
                    stepDataSource = JsonUtils.parseStepBean(response);
                    if (stepDataSource.size() > 0) {
                        List<String> list0 = new ArrayList<>();
                        int completeSize = 0;
                        for (StepBean model : stepDataSource) {
                            // Each step's text is its name and time joined by "<br>", which puts
                            // them on separate lines.
                            list0.add(model.getName() + "<br>" + model.getTime());
                            // Steps with state above zero count as finished, so states 1, 1, 0
                            // give completeSize 2 and mark the first two steps as done.
                            if (model.getState() > 0) {
                                ++completeSize;
                            }
                        }
                        getFlowList(list0, completeSize);
                    }
                }
            }
        });
    }

    private void getFlowList(List<String> list0, int completeSize) {
        // The first completeSize steps are drawn as complete. Both line colors are the same darker
        // gray, so only the icons and the text color tell finished steps from pending ones.
        mSetpview0.setStepsViewIndicatorComplectingPosition(completeSize)//设置完成的步数
                .reverseDraw(false)//效果与ListView的setReverse功效一样
                .setStepViewTexts(list0)//总步骤
                .setLinePaddingProportion(1.1f)//设置indicator线与线间距的比例系数
                .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(mContext, android.R.color.darker_gray))//设置StepsViewIndicator完成线的颜色
                .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(mContext, android.R.color.darker_gray))//设置StepsViewIndicator未完成线的颜色
                .setStepViewComplectedTextColor(ContextCompat.getColor(mContext, R.color.gray))//设置StepsView text完成线的颜色
                .setStepViewUnComplectedTextColor(ContextCompat.getColor(mContext, android.R.color.darker_gray))//设置StepsView text未完成线的颜色
                .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(mContext, R.drawable.complted))//设置StepsViewIndicator CompleteIcon
                .setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(mContext, R.drawable.default_icon))//设置StepsViewIndicator DefaultIcon
                .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(mContext, R.drawable.attention));//设置StepsViewIndicator AttentionIcon

    }
}
