/*
 * Shows one seal request read-only: an applicant header, an approval-flow step view and an
 * attachment list. onCreate reads the SealApply from the "Item" extra, and initview fills the
 * photo and text fields from it. If an item is present, onCreate then requests
 * GetOfficeSealApplyAuditList from OfficeAction.ashx and adds an AnnexFragment for the item's
 * annex guid. The reply is parsed into StepBeans, turned into step labels plus a count of finished
 * steps, and handed to getFlowList, which styles and fills the VerticalStepView.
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
import com.beltalix.pas.bean.SealApply;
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

public class SealApplyDetailActivity extends BaseActivity{
	private Context mContext;
	private AppContext mAppContext;
	private ImageView pageCancel;

	private ImageView applyPhoto; //申请照片
	private  TextView  applyName;//申请人
	private  TextView  applyTime; //申请时间
	private  TextView  sealName;//申请的印章名称
	private  TextView  useDate;//用印时间
	private  TextView  number;//需要份数
	private  TextView  fileName;//文件名
	private  TextView  remark;//备注
	private  TextView  auditResult;//审批结果


	private VerticalStepView mSetpview0;
	/**
	 * Each successful audit-list reply replaces this list entirely.
	 */
	private List<StepBean> stepDataSource = new ArrayList<>();
	private SealApply mItem = null;

	private AlertDialog loginProcessDialog;




	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sealapply_detail);
		mContext = this;
		mAppContext = (AppContext)getApplication();
		mItem = (SealApply) getIntent().getSerializableExtra("Item");
		//初始化数据视图
		initview();
		if(mItem !=null)
		{
			//加载审批流程数据
			getSealApplyAuditList(mItem.getApplyid());
			//加载附件列表
			AnnexFragment annexFragment = AnnexFragment.newInstance(mItem.getAnnexguid().toString(), 3,9,false);
			FragmentManager manager = getFragmentManager();
			// The framework re-adds tagged fragments when the activity is recreated, so checking
			// the tag keeps a second attachment list from being stacked.
			if (manager.findFragmentByTag("annex") == null) {
				manager.beginTransaction().add(R.id.fgAnnex, annexFragment, "annex").commit();
			}
		}
	}

	private void initview() {
		pageCancel = (ImageView) findViewById(R.id.sealapply_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		applyPhoto = (ImageView) findViewById(R.id.iv_item_applyPhoto); //申请照片
		applyName = (TextView) findViewById(R.id.tv_item_applyName);//申请人
		applyTime = (TextView) findViewById(R.id.tv_item_applyTime); //申请时间
		sealName = (TextView) findViewById(R.id.tv_item_sealName);//申请的印章名称
		useDate = (TextView) findViewById(R.id.tv_item_useDate);//用印时间
		number = (TextView) findViewById(R.id.tv_item_number);//需要份数
		fileName=(TextView) findViewById(R.id.tv_item_fileName);//盖章文件名
		remark=(TextView) findViewById(R.id.tv_item_remark);//备注
		auditResult=(TextView) findViewById(R.id.tv_item_auditResult);//审批结果

		// The stored path has its first character dropped and is appended to the host; for example
		// "x/p.jpg" becomes host + "/p.jpg". Paths of length 0 or 1 skip loading and leave the
		// image view as laid out.
		if (mItem.getApplyphotourl().length() > 1) {
			String headimgurl = mAppContext.getHttphost() + mItem.getApplyphotourl().substring(1);
			Glide.with(mContext)
					.load(headimgurl)
					.placeholder(R.drawable.widget_default_face)
					.error(R.drawable.widget_default_face)
					.transform(new GlideCircleTransform(mContext))
					.into(applyPhoto);
		}

		applyName.setText(mItem.getApplyname().toString());
		auditResult.setText(mItem.getAuditresultname().toString());
		String applyTime0 = StringUtils.friendly_date(mItem.getApplydate().toString());
		applyTime.setText(applyTime0);
		sealName.setText(mItem.getSealname().toString());
		useDate.setText(mItem.getUsedate().toString());
		fileName.setText(mItem.getFilename().toString());
		number.setText(mItem.getNumber().toString());
		remark.setText(mItem.getRemark().toString());

		// The step view is only found here; it is configured later, in getFlowList, after the
		// audit list arrives.
		mSetpview0 = (VerticalStepView) findViewById(R.id.step_view0);
	}

	private void  getSealApplyAuditList(String  applyid){

		String RootUrl = mAppContext.getHttphost();
		String url = RootUrl + "/Android/OfficeAction.ashx";

		OkHttpUtils.get()
				.addParams("Method", "GetOfficeSealApplyAuditList")
				.addParams("ApplyID",applyid)
				.url(url)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						// An empty reply is ignored silently, unlike a network error, which shows
						// a toast.
						if (!StringUtils.isEmpty(response)) {
						   stepDataSource = JsonUtils.parseStepBean(response);

						   // With no steps, getFlowList is never called and the step view keeps
						   // its layout defaults.
						   if(stepDataSource.size()>0)
						   {
							   List<String> list0 = new ArrayList<>();
							   int completeSize = 0;
							   for (StepBean model :stepDataSource){
								   // Each label is the step name and time joined by "<br>", one
								   // per StepBean, in server order.
								   list0.add(model.getName() +"<br>"+ model.getTime());
								   // Counts every step whose state is above 0, wherever it sits;
								   // states 1, 1, 0 give 2.
								   if(model.getState()>0) completeSize += 1;
							   }
							   getFlowList(list0,completeSize);
						   }
						}

					}
				});
	}

	/**
	 * completedPosition is the count from the loop above, not an index found by searching the
	 * list.
	 */
	private void  getFlowList(List<String> list0,int completedPosition){

		// Setters return the view, so the whole configuration is one chained call.
		mSetpview0
				.setStepsViewIndicatorComplectingPosition(completedPosition)//设置完成的步数
				.reverseDraw(false)//是否反向绘制,默认不反向
				.setStepViewTexts(list0)//总步骤
				.setLinePaddingProportion(1.1f)//设置indicator线与线间距的比例系数
				.setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(mContext, android.R.color.darker_gray))//设置StepsViewIndicator完成线的颜色
				.setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(mContext, android.R.color.darker_gray))//设置StepsViewIndicator未完成线的颜色
				.setStepViewComplectedTextColor(ContextCompat.getColor(mContext, R.color.gray))//设置StepsView text完成的颜色
				.setStepViewUnComplectedTextColor(ContextCompat.getColor(mContext, android.R.color.darker_gray))//设置StepsView text未完成的颜色
				.setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(mContext, R.drawable.complted))//设置StepsViewIndicator CompleteIcon
				.setStepsViewIndicatorDefaultIcon(ContextCompat.getDrawable(mContext, R.drawable.default_icon))//设置StepsViewIndicator DefaultIcon
				.setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(mContext, R.drawable.attention));//设置StepsViewIndicator AttentionIcon

	}

}
