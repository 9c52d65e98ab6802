/*
 * Provides a form for creating or editing a vehicle dispatch request. The screen works in one of
 * two modes, taken from the work type: type "1" shows driver and car pickers and requires both to
 * be chosen, while any other type hides them and submits "0" for both ids. onCreate reads an
 * optional existing CarWork for editing, builds the views, and starts three independent GET
 * requests to the same Action.ashx endpoint for drivers, cars and option items. Picking a driver
 * auto-selects that driver's car. Submission validates the fields, shows a confirmation summary,
 * then sends every value as query parameters and closes with result code 1 on success.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.TagAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Car;
import com.beltalix.pas.bean.CarDriver;
import com.beltalix.pas.bean.CarWork;
import com.beltalix.pas.bean.CarWorkConItem;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.flowtag.FlowTagLayout;
import com.beltalix.pas.flowtag.OnTagSelectListener;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CarWorkEditActivity extends BaseActivity {
	private Context mContext;
	private AppContext mAppContext;

	// 标题
	private TextView tvTitle;
	// 页头
	private ImageView pageCancel;
	// 底部
	private Button btnSubmit;

	/**
	 * Wraps the driver picker so the whole section can be hidden when the work type is not "1".
	 */
	private LinearLayout mLinearLayoutDriver;
	private FlowTagLayout mDriverFlowTagLayout;
	private TagAdapter<CarDriver> mDriverTagAdapter;
	/**
	 * Replaced wholesale when the driver list arrives; tag positions in mDriverFlowTagLayout are
	 * assumed to follow this list's order.
	 */
	List<CarDriver> driverDataSource = new ArrayList<>();
	/**
	 * Holds the last driver picked in the tag layout; it is null until a tag is selected or after
	 * the selection is cleared, and getSubmit rejects type "1" while it is null.
	 */
	private CarDriver selectdriver = null;

	private LinearLayout mLinearLayoutCar;
	private FlowTagLayout mCarFlowTagLayout;
	private TagAdapter<Car> mCarTagAdapter;
	/**
	 * Replaced when the car list arrives; getDriverPartner searches it, so it stays empty until
	 * that response has been handled.
	 */
	List<Car> carDataSource = new ArrayList<>();
	/**
	 * Holds the car currently picked, or null; it can be set by a direct tap or indirectly through
	 * getDriverPartner.
	 */
	private Car selectcar = null;

	private TextView tvExplain;
	private EditText etGoTime;
	private Button btnChooseGoTime;
	private EditText etGoAddress;
	private Button btnChooseGoAddress;
	private EditText etUsePerson;
	private EditText etUseReason;
	private EditText etRemark;
	private TextView tvNumber;
	private Button btnDecrease;
	private Button btnPlus;

	/**
	 * Option items from the server, of mixed kinds: item type 2 feeds the departure-time chooser
	 * and item type 1 feeds the destination chooser.
	 */
	private List<CarWorkConItem> ItemDataSource = new ArrayList<>();
	/**
	 * The value "1" selects full dispatch mode with a driver and a car; any other value selects
	 * the reduced office mode.
	 */
	private String mWorkType;
	/**
	 * Non-null only when editing; it supplies the prefilled fields and the WorkID, and it is also
	 * used to reselect the stored driver and car once their lists load.
	 */
	private CarWork mCarWork = null;
	/**
	 * Progress dialog shown while a submit request is in flight and dismissed in both callbacks.
	 */
	private AlertDialog loginProcessDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_carwork_edit);
		mContext = this;
		mAppContext = (AppContext) getApplication();
		// An existing work passed as "CarWork" takes precedence, and its own work type is used.
		// The "WorkType" string extra is read only for new requests.
		mCarWork = (CarWork) getIntent().getSerializableExtra("CarWork");
		if (mCarWork != null) {
			mWorkType = mCarWork.getWorktype();
		} else {
			mWorkType = getIntent().getStringExtra("WorkType");
		}
		// initview must run before any response arrives, because the callbacks write into the
		// adapters and layouts it creates.
		initview();
		getItemList();
	}

	private void initview() {
		// 标题
		tvTitle = (TextView) findViewById(R.id.carwork_title);
		if (mWorkType.equals("1")) {
			tvTitle.setText("派车申请");
		} else {
			tvTitle.setText("办公室派车");
		}
		// 带车司机
		mLinearLayoutDriver = (LinearLayout) findViewById(R.id.ll_driver);
		mDriverFlowTagLayout = (FlowTagLayout) findViewById(R.id.driver_flow_layout);
		mDriverTagAdapter = new TagAdapter<CarDriver>(this);
		// 单选模式
		mDriverFlowTagLayout.setTagCheckedMode(1);
		// FlowTagLayout要指定Adapter
		mDriverFlowTagLayout.setAdapter(mDriverTagAdapter);
		// 选择标签
		mDriverFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if (selectedList != null && selectedList.size() > 0) {
					for (int index : selectedList) {
						// In single-select mode at most one index is expected here. Each selection
						// immediately pulls the matching car into selection.
						selectdriver = (CarDriver) parent.getAdapter().getItem(index);
						getDriverPartner(selectdriver);
					}
				} else {
					// An empty or null selection clears the chosen driver, so a later submit in
					// type "1" stops at the driver check.
					selectdriver = null;
				}
			}
		});
		// Both list requests start here and complete in whichever order the network returns them.
		getFreeDriverList();
		// 候选车辆
		mLinearLayoutCar = (LinearLayout) findViewById(R.id.ll_car);
		mCarFlowTagLayout = (FlowTagLayout) findViewById(R.id.car_flow_layout);
		mCarTagAdapter = new TagAdapter<Car>(this);
		// 单选模式
		mCarFlowTagLayout.setTagCheckedMode(1);
		// FlowTagLayout要指定Adapter
		mCarFlowTagLayout.setAdapter(mCarTagAdapter);
		// 选择标签
		mCarFlowTagLayout.setOnTagSelectListener(new OnTagSelectListener() {
			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				if (selectedList != null && selectedList.size() > 0) {
					for (int index : selectedList) {
						// A car chosen here can later be overridden when a different driver is
						// picked, because getDriverPartner clicks that driver's car.
						selectcar = (Car) parent.getAdapter().getItem(index);
						getCarPartner(selectcar);
					}
				} else {
					selectcar = null;
				}
			}
		});
		getFreeCarList();

		tvExplain = (TextView) findViewById(R.id.explain);
		// 出发时间
		etGoTime = (EditText) findViewById(R.id.et_gotime);
		btnChooseGoTime = (Button) findViewById(R.id.btn_choose_gotime);
		btnChooseGoTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ItemDataSource is filled asynchronously by getItemList. Until that response has
				// arrived, or if it failed, the list is empty and only a toast is shown.
				if (ItemDataSource.size() > 0) {
					final List<String> Items = new ArrayList<String>();
					for (int i = 0; i < ItemDataSource.size(); i++) {
						if (ItemDataSource.get(i).getItemtype() == 2) {
							// The option's toString text is both what the dialog displays and what
							// is written into the field.
							Items.add(ItemDataSource.get(i).toString());
						}
					}
					final String[] strings = new String[Items.size()];
					Items.toArray(strings);
					DialogHelper.getSelectDialog(mContext, "选择出发时间", strings, "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							// Index i refers to the filtered array, so it maps to the time options
							// only, not to ItemDataSource.
							etGoTime.setText(strings[i]);
						}
					}).show();
				} else {
					UIHelper.ToastMessage(mAppContext, "未获取到配置列表。");
				}
			}
		});
		// 目的地点
		etGoAddress = (EditText) findViewById(R.id.et_goaddress);
		btnChooseGoAddress = (Button) findViewById(R.id.btn_choose_goaddress);
		btnChooseGoAddress.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ItemDataSource.size() > 0) {
					final List<String> Items = new ArrayList<String>();
					for (int i = 0; i < ItemDataSource.size(); i++) {
						// The same filtering as the time chooser, but it keeps item type 1 for
						// destinations.
						if (ItemDataSource.get(i).getItemtype() == 1) {
							Items.add(ItemDataSource.get(i).toString());
						}
					}
					final String[] strings = new String[Items.size()];
					Items.toArray(strings);
					DialogHelper.getSelectDialog(mContext, "选择目的地", strings, "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							etGoAddress.setText(strings[i]);
						}
					}).show();
				} else {
					UIHelper.ToastMessage(mAppContext, "未获取到配置列表。");
				}
			}
		});
		// 随车人员
		etUsePerson = (EditText) findViewById(R.id.et_useperson);
		// 派车用途
		etUseReason = (EditText) findViewById(R.id.et_usereason);
		// 备注事项
		etRemark = (EditText) findViewById(R.id.et_remark);
		// 乘车人数
		tvNumber = (TextView) findViewById(R.id.tv_number);
		// The passenger count starts at 1. The two buttons keep it between 1 and 100 by comparing
		// the displayed text.
		tvNumber.setText("1");
		btnDecrease = (Button) findViewById(R.id.btn_decrease);
		btnDecrease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The lower bound is checked by string equality. For example, "3" becomes "2" and
				// then "1", after which further taps do nothing.
				if (!tvNumber.getText().toString().equals("1")) {
					String number = tvNumber.getText().toString();
					tvNumber.setText(String.valueOf(Integer.valueOf(number) - 1));
				}
			}
		});
		btnPlus = (Button) findViewById(R.id.btn_plus);
		btnPlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The upper bound works the same way, so "99" becomes "100", and then the plus
				// button stops changing it.
				if (!tvNumber.getText().toString().equals("100")) {
					String number = tvNumber.getText().toString();
					tvNumber.setText(String.valueOf(Integer.valueOf(number) + 1));
				}
			}
		});

		// 关闭页面
		pageCancel = (ImageView) findViewById(R.id.carwork_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 提交
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSubmit();
			}
		});

		// In edit mode the stored text fields overwrite the defaults set above, including the "1"
		// in the passenger counter.
		if (mCarWork != null) {
			etGoTime.setText(mCarWork.getGotime());
			etGoAddress.setText(mCarWork.getGoaddress());
			etUsePerson.setText(mCarWork.getUseperson());
			etUseReason.setText(mCarWork.getUsereason());
			etRemark.setText(mCarWork.getRemark());
			tvNumber.setText(mCarWork.getRidingnumber());
		}

		// Visibility follows the same type test as the title and getSubmit. Office mode hides both
		// pickers and shows the explanatory text instead.
		if (mWorkType.equals("1")) {
			mLinearLayoutDriver.setVisibility(View.VISIBLE);
			mLinearLayoutCar.setVisibility(View.VISIBLE);
			tvExplain.setVisibility(View.GONE);
		} else {
			mLinearLayoutDriver.setVisibility(View.GONE);
			mLinearLayoutCar.setVisibility(View.GONE);
			tvExplain.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 获取派车申请相关配置
	 */
	private void getItemList() {
		// The server call is chosen by the Method parameter, with the logged-in user id passed as
		// EmpID; the other requests use the same pattern.
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "GetCarWorkConItemList")
				.addParams("EmpID", String.valueOf(mAppContext.getLoginUid())).url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						if (!StringUtils.isEmpty(response)) {
							// An empty response leaves the previous list in place. Otherwise the
							// parsed list replaces it entirely.
							ItemDataSource = JsonUtils.parseCarWorkConItem(response);
						}
					}
				});
	}

	/**
	 * 获取候选司机信息
	 */
	private void getFreeDriverList() {
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "GetFreeDriverList")
				.addParams("EmpID", String.valueOf(mAppContext.getLoginUid())).url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						if (!StringUtils.isEmpty(response)) {
							driverDataSource = JsonUtils.parseCarDriver(response);
							// The parsed drivers are handed to the adapter, which creates the tags
							// clicked by position below.
							mDriverTagAdapter.onlyAddAll(driverDataSource);
							if (driverDataSource.size() > 0) {
								// Clicking the first tag fires the select listener. As a result, a
								// driver is always preselected when the list is non-empty, and
								// that driver's car is pulled in too if the cars have already
								// loaded.
								mDriverFlowTagLayout.getChildAt(0).callOnClick();
							}
							// 编辑遍历
							if (mCarWork != null) {
								for (int i = 0; i < driverDataSource.size(); i++) {
									// In edit mode the stored driver's tag is clicked instead,
									// unless it is already the selected one. Its isSelected check
									// avoids clicking a tag that is already chosen.
									if (mCarWork.getDriverempid().equals(driverDataSource.get(i).getEmpid())) {
										if (!mDriverFlowTagLayout.getChildAt(i).isSelected()) mDriverFlowTagLayout.getChildAt(i).callOnClick();
									}
								}
							}
						}
					}
				});
	}

	/**
	 * 获取候选司机响应车辆
	 */
	private void getDriverPartner(CarDriver driver) {
		// This searches only the cars loaded so far. If the car response has not yet arrived,
		// carDataSource is empty and no car is selected.
		for (int i = 0; i < carDataSource.size(); i++) {
			// It takes the first car whose driverempid matches the driver's empid and stops. If no
			// car matches, the current car selection is left unchanged.
			if (carDataSource.get(i).getDriverempid().equals(driver.getEmpid())) {
				// The car tag is clicked only when it is not already selected, so the car listener
				// runs only when the selection actually changes.
				if (!mCarFlowTagLayout.getChildAt(i).isSelected()) mCarFlowTagLayout.getChildAt(i).callOnClick();
				break;
			}
		}
	}

	/**
	 * 获取候选车辆信息
	 */
	private void getFreeCarList() {
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "GetFreeCarList")
				.addParams("EmpID", String.valueOf(mAppContext.getLoginUid())).url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						if (!StringUtils.isEmpty(response)) {
							carDataSource = JsonUtils.parseCar(response);
							mCarTagAdapter.onlyAddAll(carDataSource);
							if (carDataSource.size() > 0) {
								// The first car is preselected in the same way as the first
								// driver, so the car chosen at startup depends on which list
								// arrived first.
								mCarFlowTagLayout.getChildAt(0).callOnClick();
							}
							// 编辑遍历
							if (mCarWork != null) {
								for (int i = 0; i < carDataSource.size(); i++) {
									// In edit mode the tag of the stored carid is clicked by
									// position, which overrides the default first-car choice.
									if (mCarWork.getCarid().equals(carDataSource.get(i).getCarid())) {
										if (!mCarFlowTagLayout.getChildAt(i).isSelected()) mCarFlowTagLayout.getChildAt(i).callOnClick();
									}
								}
							}
						}
					}
				});
	}

	/**
	 * 选中车辆时不联动司机
	 */
	private void getCarPartner(Car car) {
	}

	/**
	 * 验证并提交
	 */
	public void getSubmit() {
		// Type "1" checks the driver, then the car, then the escort person, then the purpose, in
		// that order. The first missing value shows a toast and stops. Time, address and remark
		// may be empty.
		if (mWorkType.equals("1")) {
			if (selectdriver == null) {
				UIHelper.ToastMessage(mAppContext, "请选择司机");
				return;
			}

			if (selectcar == null) {
				UIHelper.ToastMessage(mAppContext, "请选择车辆");
				return;
			}

			// 随车人员
			if (etUsePerson.getText().length() == 0) {
				UIHelper.ToastMessage(mAppContext, "请输入随车人员");
				return;
			}

			// 派车用途
			if (etUseReason.getText().length() == 0) {
				UIHelper.ToastMessage(mAppContext, "请输入派车用途");
				return;
			}

			// Values are captured as finals now, so edits made while the confirm dialog is open
			// are not sent.
			final String dirverempid = selectdriver.getEmpid();
			final String dirvername = selectdriver.getName();
			final String carid = selectcar.getCarid();
			final String carno = selectcar.getCarno();
			final String gotime = etGoTime.getText().toString();
			final String goaddress = etGoAddress.getText().toString();
			final String useperson = etUsePerson.getText().toString();
			final String usereason = etUseReason.getText().toString();
			final String remark = etRemark.getText().toString();
			final String number = tvNumber.getText().toString();

			String msgContent = "司机姓名：" + dirvername;
			msgContent += ("\r\n车辆牌照：" + carno);
			// Empty optional fields appear as "无" only in the summary text; the empty strings
			// themselves are what get submitted.
			msgContent += ("\r\n出发时间：" + ((gotime.length() == 0) ? "无" : gotime));
			msgContent += ("\r\n目的地点：" + ((goaddress.length() == 0) ? "无" : goaddress));
			msgContent += ("\r\n乘车人数：" + number);
			msgContent += ("\r\n随车人员：" + ((useperson.length() == 0) ? "无" : useperson));
			msgContent += ("\r\n派车用途：" + ((usereason.length() == 0) ? "无" : usereason));
			msgContent += ("\r\n备注事项：" + ((remark.length() == 0) ? "无" : remark));
			msgContent += ("\r\n核对无误，是否提交？");
			DialogHelper.getConfirmDialog(mContext, "派车工单核对信息", msgContent, "确定提交", "取消提交", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getSubmit(dirverempid, carid, gotime, goaddress, useperson, usereason, remark, number);
				}
			}).show();
		} else {
			// Office mode requires only the escort person and the purpose, because no driver or
			// car is picked.
			if (etUsePerson.getText().length() == 0) {
				UIHelper.ToastMessage(mAppContext, "请输入随车人员");
				return;
			}
			// 派车用途
			if (etUseReason.getText().length() == 0) {
				UIHelper.ToastMessage(mAppContext, "请输入派车用途");
				return;
			}
			final String gotime = etGoTime.getText().toString();
			final String goaddress = etGoAddress.getText().toString();
			final String useperson = etUsePerson.getText().toString();
			final String usereason = etUseReason.getText().toString();
			final String remark = etRemark.getText().toString();
			final String number = tvNumber.getText().toString();

			String msgContent = "乘车人数：" + number;
			msgContent += ("\r\n出发时间：" + ((gotime.length() == 0) ? "无" : gotime));
			msgContent += ("\r\n目  的 地：" + ((goaddress.length() == 0) ? "无" : goaddress));
			msgContent += ("\r\n随车人员：" + ((useperson.length() == 0) ? "无" : useperson));
			msgContent += ("\r\n派车用途：" + ((usereason.length() == 0) ? "无" : usereason));
			msgContent += ("\r\n备注事项：" + ((remark.length() == 0) ? "无" : remark));
			msgContent += ("\r\n核对无误，是否提交？");
			DialogHelper.getConfirmDialog(mContext, "派车工单核对信息", msgContent, "确定提交", "取消提交", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// "0" is sent for both the driver id and the car id, since office mode never
					// selects them.
					getSubmit("0", "0", gotime, goaddress, useperson, usereason, remark, number);
				}
			}).show();
		}
	}

	/**
	 * 提交信息
	 */
	private void getSubmit(String dirverempid, String carid, String gotime, String goaddress, String useperson, String usereason,
			String remark, String number) {
		// The progress dialog stays up until one of the two callbacks dismisses it.
		loginProcessDialog = new SpotsDialog(mContext, "处理中···");
		loginProcessDialog.show();
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";

		// WorkID "0" marks a new request; otherwise the existing work's id is sent, so the same
		// method serves both create and update. Free-text fields are URL-encoded, while the ids
		// and the riding number are sent as they are.
		OkHttpUtils.get().addParams("Method", "SubmitCarWork").addParams("WorkID", (mCarWork == null) ? "0" : mCarWork.getWorkid().toString())
				.addParams("WorkType", mWorkType).addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
				.addParams("DriverEmpID", dirverempid).addParams("CarID", carid).addParams("GoTime", URLEncoder.encode(gotime))
				.addParams("GoAddress", URLEncoder.encode(goaddress)).addParams("UsePerson", URLEncoder.encode(useperson))
				.addParams("UseReason", URLEncoder.encode(usereason)).addParams("Remark", URLEncoder.encode(remark))
				.addParams("RidingNumber", number).addParams("HttpHost", mAppContext.getHttphost())
				.url(url).build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(mAppContext, "网络连接不可用，请稍后重试。");
					}

					@Override
					public void onResponse(String response) {
						loginProcessDialog.dismiss();
						JsonResult json = new JsonResult();
						// The JsonResult created on the line above is replaced by the parsed
						// result. Both the success path and the failure path display its message.
						json = JsonUtils.parseJsonResult(response);
						if (json.isSuccess()) {
							UIHelper.ToastMessage(mAppContext, json.getMessage());
							Intent intent = new Intent();
							// Result code 1 with an empty intent tells the calling screen that the
							// submit succeeded. On failure the screen stays open and shows a
							// dialog instead.
							setResult(1, intent);
							finish();
						} else {
							DialogHelper.getMessageDialog(mContext, "提交", json.getMessage(), R.drawable.widget_default_car, "知道了")
									.setCancelable(true).show();
						}
					}
				});
	}
}
