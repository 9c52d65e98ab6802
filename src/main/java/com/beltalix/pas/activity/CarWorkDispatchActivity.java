/*
 * Dispatch screen for a vehicle work order: the user picks one free driver and one free car from
 * two tag layouts, checks a read-only summary and submits the pairing. initview builds both tag
 * lists and starts getFreeDriverList and getFreeCarList, two independent GET requests to
 * Action.ashx whose callbacks fill the adapters and preselect tags. Selecting a driver through the
 * tag listener also selects that driver's car via getDriverPartner. The order fields come from the
 * optional "CarWork" extra and are locked. getSubmit validates the selections and shows a
 * confirmation dialog, and only then is getDispatch called, which returns result code 1 on
 * success.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.TagAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Car;
import com.beltalix.pas.bean.CarDriver;
import com.beltalix.pas.bean.CarWork;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.flowtag.FlowTagLayout;
import com.beltalix.pas.flowtag.OnTagSelectListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

public class CarWorkDispatchActivity extends BaseActivity {

	private Button btnSubmit;
	private TextView tvTitle;
	private FlowTagLayout mDriverFlowTagLayout;
	private TagAdapter<CarDriver> mDriverTagAdapter;
	/**
	 * Drivers from the last free-driver response; the list is replaced, not merged, and its
	 * indexes are used as child indexes of mDriverFlowTagLayout.
	 */
	List<CarDriver> driverDataSource = new ArrayList<>();
	/**
	 * Current driver choice, set by the tag listener and cleared when the selection becomes empty;
	 * getSubmit refuses to continue while it is null.
	 */
	private CarDriver selectdriver = null;

	private FlowTagLayout mCarFlowTagLayout;
	private TagAdapter<Car> mCarTagAdapter;
	/**
	 * Starts empty, so getDriverPartner finds no car until the free-car response has arrived.
	 */
	List<Car> carDataSource = new ArrayList<>();
	private Car selectcar = null;

	private TextView tvExplain;
	private EditText etGoTime;
	private EditText etGoAddress;
	private TextView tvNumber;
	private Button btnDecrease;
	private Button btnPlus;
	private EditText etUsePerson;
	private EditText etUseReason;
	private EditText etRemark;
	private ImageView pageCancel;

	private AlertDialog loginProcessDialog;
	private Context mContext;
	private AppContext mAppContext;
	
	/**
	 * Order being dispatched; when null the form stays blank and WorkID 0 is sent.
	 */
	private CarWork mCarWork=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carwork_edit);
		mContext=this;
		mAppContext= (AppContext) getApplication();
		mCarWork= (CarWork) getIntent().getSerializableExtra("CarWork");
		initview();
	}

	private void initview(){
		tvTitle= (TextView) findViewById(R.id.carwork_title);
		tvTitle.setText("车辆调度");

		mDriverFlowTagLayout = (FlowTagLayout) findViewById(R.id.driver_flow_layout);
		mDriverTagAdapter = new TagAdapter<>(CarWorkDispatchActivity.this);
		mDriverFlowTagLayout.setTagCheckedMode(1);
		mDriverFlowTagLayout.setAdapter(mDriverTagAdapter);
		mDriverFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				// Each selected position is resolved through the adapter. If there are several,
				// the last one ends up in selectdriver, and getDriverPartner runs for every one of
				// them.
				if (selectedList != null && selectedList.size() > 0) {
					for (int i : selectedList) {
						selectdriver=(CarDriver)parent.getAdapter().getItem(i);
					    getDriverPartner(selectdriver);
					}
				} else {
					selectdriver = null;
				}
			}
		});
		// The request starts only after the adapter and listener are set up, because its response
		// callback adds items and clicks tags.
		getFreeDriverList();
		
		mCarFlowTagLayout = (FlowTagLayout) findViewById(R.id.car_flow_layout);
		mCarTagAdapter = new TagAdapter<>(CarWorkDispatchActivity.this);
		mCarFlowTagLayout.setTagCheckedMode(1);
		mCarFlowTagLayout.setAdapter(mCarTagAdapter);
		mCarFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				// Same resolution as the driver list; getCarPartner has an empty body, so choosing
				// a car changes only selectcar.
				if (selectedList != null && selectedList.size() > 0) {
					for (int i : selectedList) {
						selectcar = (Car) parent.getAdapter().getItem(i);
						getCarPartner(selectcar);
					}
				} else {
					selectcar=null;
				}
			}
		});
		getFreeCarList();



		tvExplain= (TextView) findViewById(R.id.explain);
		tvExplain.setVisibility(View.GONE);

		// Order details are shown for checking only: the text fields and both counter buttons are
		// disabled, and the counter is greyed.
		etGoTime= (EditText) findViewById(R.id.et_gotime);
		etGoTime.setEnabled(false);
		etGoAddress= (EditText) findViewById(R.id.et_goaddress);
		etGoAddress.setEnabled(false);
		tvNumber= (TextView) findViewById(R.id.tv_number);
		tvNumber.setTextColor(mContext.getResources().getColor(R.color.gray));
		btnDecrease= (Button) findViewById(R.id.btn_decrease);
		btnDecrease.setTextColor(mContext.getResources().getColor(R.color.gray));
		btnDecrease.setEnabled(false);
		btnPlus= (Button) findViewById(R.id.btn_plus);
		btnPlus.setTextColor(mContext.getResources().getColor(R.color.gray));
		btnPlus.setEnabled(false);
		etUsePerson= (EditText) findViewById(R.id.et_useperson);
		etUsePerson.setEnabled(false);
		etUseReason= (EditText) findViewById(R.id.et_usereason);
		etUseReason.setEnabled(false);
		etRemark= (EditText) findViewById(R.id.et_remark);
		etRemark.setEnabled(false);

		pageCancel= (ImageView) findViewById(R.id.carwork_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CarWorkDispatchActivity.this.finish();
			}
		});

		btnSubmit=(Button)findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSubmit();
			}
		});

	    // Fields are filled only when an order was passed in; ridingnumber goes straight into the
	    // counter text.
	    if(mCarWork!=null)
		{
			etGoTime.setText(mCarWork.getGotime());
			etGoAddress.setText(mCarWork.getGoaddress());
			etUsePerson.setText(mCarWork.getUseperson());
			tvNumber.setText(mCarWork.getRidingnumber());
			etUseReason.setText(mCarWork.getUsereason());
			etRemark.setText(mCarWork.getRemark());
		}

	}


	private void getFreeDriverList(){
		String url=mAppContext.getHttphost()+"/Android/Action.ashx";
		// EmpID is the logged-in user id from the application object.
		OkHttpUtils.get()
				.addParams("Method", "GetFreeDriverList")
				.addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
				.url(url)
				.build()
				.execute(new StringCallback()
				{
					@Override
					public void onError(Request request, Exception e)
					{
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response)
					{
						// An empty response leaves the driver list and selection untouched; a
						// network failure only shows a toast.
						if(!StringUtils.isEmpty(response))
						{
							driverDataSource=JsonUtils.parseCarDriver(response);
							mDriverTagAdapter.onlyAddAll(driverDataSource);
							//将第一项加入当前选中状态
							if(driverDataSource.size()>0)
							{
								// Clicks the first tag so a driver is chosen by default. For
								// example, with drivers A and B, A is clicked first; if the
								// order's own driver is B, B is clicked next and replaces A.
								mDriverFlowTagLayout.getChildAt(0).callOnClick();
							}
							//调度时直接选中已申请的驾驶员
							if(mCarWork!=null)
							{
								for(int i=0;i<driverDataSource.size();i++)
								{
									if(mCarWork.getDriverempid().equals(driverDataSource.get(i).getEmpid()))
									{
										// The isSelected check avoids clicking a tag that is
										// already selected, for instance when the order's driver
										// is the first in the list.
										if (!mDriverFlowTagLayout.getChildAt(i).isSelected()) mDriverFlowTagLayout.getChildAt(i).callOnClick();
									}
								}

							}
						}
					}
				});
	}
	
	private void getDriverPartner(CarDriver driver){
		// Finds the first car whose driver empid equals the chosen driver's and clicks its tag
		// unless it is already selected. The break stops after one match, and an empty car list
		// changes nothing.
		for(int i=0;i<carDataSource.size();i++){
			if(carDataSource.get(i).getDriverempid().equals(driver.getEmpid())){
				if (!mCarFlowTagLayout.getChildAt(i).isSelected()) mCarFlowTagLayout.getChildAt(i).callOnClick();
				break;
			}
		}
	}

	private void getFreeCarList() {
		String url=mAppContext.getHttphost()+"/Android/Action.ashx";
		OkHttpUtils.get()
				.addParams("Method", "GetFreeCarList")
				.addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
				.url(url)
				.build()
				.execute(new StringCallback()
				{
					@Override
					public void onError(Request request, Exception e)
					{
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response)
					{
						if(!StringUtils.isEmpty(response))
						{
							// Same flow as the driver list: fill the adapter, preselect the first
							// car, then switch to the order's car if its id appears.
							carDataSource=JsonUtils.parseCar(response);
							mCarTagAdapter.onlyAddAll(carDataSource);
							//将第一项加入当前选中状态
							if(carDataSource.size()>0)
							{
								mCarFlowTagLayout.getChildAt(0).callOnClick();
							}
							//调度时直接选中已申请的车辆
							if(mCarWork!=null)
							{
								for(int i=0;i<carDataSource.size();i++)
								{
									if(mCarWork.getCarid().equals(carDataSource.get(i).getCarid()))
									{
										if (!mCarFlowTagLayout.getChildAt(i).isSelected()) mCarFlowTagLayout.getChildAt(i).callOnClick();
									}
								}

							}

						}
					}
				});

	}
	
	private void getCarPartner(Car car) {
	}

	public void getSubmit(){
		// The driver is checked before the car, so when both are missing only the driver prompt
		// appears.
		if(selectdriver==null)
		{
			UIHelper.ToastMessage(mAppContext, "请选择司机");
		}
		else if(selectcar==null)
		{
			UIHelper.ToastMessage(mAppContext, "请选择车辆");
		}
		else
		{
			final String dirverempid=selectdriver.getEmpid();
			final String dirvername=selectdriver.getName();
			final String carid=selectcar.getCarid();
			final String carno=selectcar.getCarno();
			// The order fields are read only to build the confirmation text; getDispatch receives
			// just the driver empid and the car id.
			final String gotime=etGoTime.getText().toString();
			final String goaddress=etGoAddress.getText().toString();
			final String number=tvNumber.getText().toString();
			final String useperson=etUsePerson.getText().toString();
			final String usereason=etUseReason.getText().toString();
			final String remark=etRemark.getText().toString();

			String msg="司机姓名："+dirvername;
			msg+="\r\n车辆牌照："+carno;
			// Empty optional fields show a placeholder in the summary instead of a blank value.
			msg+="\r\n出发时间："+((gotime.length()==0)?"无":gotime);
			msg+="\r\n目  的 地："+((goaddress.length()==0)?"无":goaddress);
			msg+="\r\n乘车人数："+number;
			msg+="\r\n随车人员："+((useperson.length()==0)?"无":useperson);
			msg+="\r\n派车用途："+((usereason.length()==0)?"无":usereason);
			msg+="\r\n备注事项："+((remark.length()==0)?"无":remark);
			msg+="\r\n核对无误，是否提交？";
            
			DialogHelper.getConfirmDialog(mContext, "派车工单核对信息", msg, "确定提交", "取消提交",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Dispatch runs only when the confirm button of the dialog is pressed.
							getDispatch(dirverempid,carid);
						}
					}).show();
		}
	}

	private void getDispatch(String dirverempid, String carid){
		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();
		
		String url=mAppContext.getHttphost()+"/Android/Action.ashx";
		OkHttpUtils.get()
				.addParams("Method", "DispatchCarWork")
				.addParams("WorkID", (mCarWork==null?"0":mCarWork.getWorkid().toString()))
				.addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
				.addParams("DriverEmpID",dirverempid)
				.addParams("CarID",carid)
				.addParams("HttpHost", mAppContext.getHttphost())
				.url(url)
				.build()
				.execute(new StringCallback()
				{
					@Override
					public void onError(Request request, Exception e)
					{
						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(mAppContext, "网络连接不可用，请稍后重试。");
					}

					@Override
					public void onResponse(String response)
					{
						loginProcessDialog.dismiss();
						JsonResult json = new JsonResult();
						// On success the caller gets result code 1 and the screen closes.
						// Otherwise the server message is shown and the selections stay in place
						// for another try.
						json = JsonUtils.parseJsonResult(response);
						if (json.isSuccess()) {
							UIHelper.ToastMessage(mAppContext,json.getMessage());
							Intent intent=new Intent();
							setResult(1, intent);
							CarWorkDispatchActivity.this.finish();
						}
						else{
							DialogHelper.getMessageDialog(mContext,"提交",json.getMessage(), R.drawable.widget_default_car,"知道了").setCancelable(true).show();
						}
					}
				});
	}


}
