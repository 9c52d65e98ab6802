/*
 * Lets the user pick a unit in a spinner, tick any number of its departments, and return the
 * ticked ones to the caller. onCreate wires the views and requests the unit list; seletOrg fills
 * the spinner, and each selection calls loadData, which resets the list and the count and then
 * fetches departments for that unit. Selection state lives on the OrgDept objects in mData, which
 * the activity, the select-all handler and the inner adapter all read and change. loadSeq keeps
 * replies for an earlier unit out of the list. Confirming returns the selected items.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.OrgSpinnerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.bean.OrgDept;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多选单位部门
 */
public class PickOrganizationMultiActivity extends BaseActivity {
	private AppContext mAppContext;
	private Context mContext;
	private ImageView pageCancel; // 取消按钮
	private ListView listView; // 列表视图
	private PickMultiOrganizationAdapter mAdapter;// 适配器
	/**
	 * Shared by the activity and PickMultiOrganizationAdapter; each OrgDept carries its own
	 * selected flag, so clearing this list also drops all selections.
	 */
	private List<OrgDept> mData = new ArrayList<OrgDept>();// 部门列表
	private List<OrgDept> list = new ArrayList<OrgDept>();
	private RadioButton rbtnSelectAll;// 全选按钮
	private TextView NumberOfTemplete; // 显示选中数
	private LinearLayout okLayout; // 确定按钮
	private LinearLayout selectAllLayout;
	private TextView noDocuments;
	/**
	 * Replaced with a new SpotsDialog on every department load; both callbacks dismiss whichever
	 * dialog this field holds at that time.
	 */
	public AlertDialog loginProcessDialog;
	private List<Org> orgList = new ArrayList<Org>(); // 组织机构列表
	private Spinner mContactOrg;
	/**
	 * Incremented per department request so only the reply to the latest one fills mData.
	 */
	private int loadSeq; // 最近一次部门请求序号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pickorganization_multi);
		mContext = this;
		mAppContext = (AppContext) getApplication();
		initView();
		loadOrgList();
	}

	private void initView() {
		pageCancel = (ImageView) findViewById(R.id.bill_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		noDocuments = (TextView) findViewById(R.id.no_document);

		mContactOrg = (Spinner) findViewById(R.id.contact_org);
		rbtnSelectAll = (RadioButton) findViewById(R.id.document_select_all);
		selectAllLayout = (LinearLayout) findViewById(R.id.document_select_all_layout);
		NumberOfTemplete = (TextView) findViewById(R.id.ok_number_of_templete);
		okLayout = (LinearLayout) findViewById(R.id.ok_layout);

		// 全选
		selectAllLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toggle direction follows the radio button, not the items: if it is checked,
				// every item is deselected and the count becomes 0; otherwise every item is
				// selected.
				if (rbtnSelectAll.isChecked()) {
					rbtnSelectAll.setChecked(false);
					for (OrgDept item : mData) {
						item.setSelected(false);
					}
					mAdapter.notifyDataSetChanged();
					NumberOfTemplete.setText("选择(0)");
				} else {
					rbtnSelectAll.setChecked(true);

					for (OrgDept item : mData) {
						item.setSelected(true);
					}
					mAdapter.notifyDataSetChanged();
					// The count equals the whole list size, including the unit's own row added in
					// loadData; for 4 departments plus that row it reads 选择(5).
					NumberOfTemplete.setText("选择(" + mData.size() + ")");
				}
			}
		});

		// 确定按钮监听
		okLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Collects items in list order; with nothing ticked the activity stays open and
				// only shows a toast.
				List<OrgDept> list = new ArrayList<OrgDept>();
				for (OrgDept item : mData) {

					if (item.isSelected()) {
						list.add(item);
					}
				}

				if (list.size() > 0) {

					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					// The ArrayList is cast to Serializable for the bundle; the caller reads it
					// under "list" with result code 1.
					bundle.putSerializable("list", (Serializable) list);
					intent.putExtras(bundle);

					setResult(1, intent);
					finish();

				} else {
					UIHelper.ToastMessage(mAppContext, "未选中记录！");
				}

			}
		});

		listView = (ListView) findViewById(R.id.list);
		listView.setEmptyView(findViewById(R.id.layout_empty));// 空数据
		mAdapter = new PickMultiOrganizationAdapter(mContext);
		listView.setAdapter(mAdapter);
		listView.addFooterView(new ViewStub(this));// 解决没数据显示emptyview的问题

	}

	/**
	 * 获取单位机构列表
	 */
	private void loadOrgList() {
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "GetOrgList")
				.addParams("EmpID",
						String.valueOf(mAppContext.getLoginUid())).url(url)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
			}

			@Override
			public void onResponse(String response) {
				// orgList is emptied even when the body is empty, but the spinner is only rebuilt
				// when there is data to parse.
				orgList.clear();
				if (!StringUtils.isEmpty(response)) {

					ArrayList<Org> list = JsonUtils.parseOrg(response);
					orgList.addAll(list);
					seletOrg();
				}
			}
		});

	}

	private void seletOrg() {
		OrgSpinnerAdapter adapter = new OrgSpinnerAdapter(
				PickOrganizationMultiActivity.this,
				R.layout.simple_spinner_item, orgList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mContactOrg.setAdapter(adapter);
		mContactOrg.setPrompt("请选择单位:");
		mContactOrg
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Passes the whole Org because loadData needs its type and name as well as
						// its id.
						loadData(orgList.get(position));

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

	}

	/**
	 * 获取部门列表
	 * 
	 * @param org
	 */
	private void loadData(Org org) {

		// Resets the visible list, the select-all button and the count (updateTotalInfo gives
		// 选择(0) on an empty list) before the new request, so nothing from the previous unit stays
		// selected.
		mData.clear();
		mAdapter.notifyDataSetChanged();
		rbtnSelectAll.setChecked(false);
		updateTotalInfo();
		final int seq = ++loadSeq;

		loginProcessDialog = new SpotsDialog(mContext, "加载中···");
		loginProcessDialog.show();
		// 执行从服务器获取数据
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "GetOrgDeptNameList")
				.addParams("OrgID", org.getOrgid()).url(url).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						loginProcessDialog.dismiss();
						// A reply is used only if it belongs to the newest request and is not
						// empty; the dialog is dismissed in every case.
						if (seq == loadSeq && !StringUtils.isEmpty(response)) {
							ArrayList<OrgDept> list = JsonUtils
									.parseOrgDept(response);

							// orgtype and orgid must be numeric strings or parseInt throws; for
							// orgtype "7", 7 > 5 so a row for the unit itself is placed first,
							// while for "3" only departments appear.
							if (Integer.parseInt(org.getOrgtype()) > 5) {
								// 添加一条本单位信息
								OrgDept newitem = new OrgDept();
								// deptid -1 with an empty deptname marks this row as the unit
								// itself; getView tests for the empty name to show the unit name
								// and house icon.
								newitem.setDeptid(-1);
								newitem.setDeptname("");
								newitem.setOrgname(org.getOrgname());
								newitem.setOrgid(Integer.parseInt(org.getOrgid()));
								newitem.setOrgtype(Integer.parseInt(org.getOrgtype()));
								mData.add(newitem);

							}
							mData.addAll(list);
							mAdapter.notifyDataSetChanged();
						}
					}
				});
	}

	/**
	 * 更新选中数
	 */
	private void updateTotalInfo() {

		int numOfTemplete = 0;

		// Recounts from the items' flags each time, so the label matches mData even after
		// single-row toggles.
		for (OrgDept item : mData) {
			if (Boolean.valueOf(item.isSelected())) {
				numOfTemplete++;
			}
		}

		NumberOfTemplete.setText("选择(" + numOfTemplete + ")");

	}

	/**
	 * 部门列表适配器
	 * 
	 */
	public class PickMultiOrganizationAdapter extends BaseAdapter {

		private Context context;// 运行上下文
		private LayoutInflater listContainer; // 视图容器
		private int itemViewResource;

		/**
		 * View holder stored in the row's tag so findViewById runs only when a row is first
		 * inflated.
		 */
		class ListItemView { // 自定义控件集合
			public RadioButton radioSelect;
			public TextView name;
			public LinearLayout itemLayout;
			public ImageView flag;

		}

		public PickMultiOrganizationAdapter(Context context) {
			this.context = context;
			// Takes the inflater from the given context; the layout is fixed to the multi-pick
			// row.
			listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
			this.itemViewResource = R.layout.item_pickorganization_multi_bill;
		}

		@Override
		public int getCount() {
			// Row count comes straight from the outer mData, so notifyDataSetChanged after
			// changing mData is enough to refresh.
			return mData.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Rows are read from mData by position in getView and the click handler, not through
			// getItem or getItemId.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * ListView Item设置
		 */

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 自定义视图
			ListItemView listItemView = null;

			// Recycled rows keep their holder in the tag; new rows inflate the layout and fill the
			// holder once.
			if (convertView == null) {

				// 获取list_item布局文件的视图
				convertView = listContainer.inflate(this.itemViewResource, null);

				listItemView = new ListItemView();

				listItemView.radioSelect = (RadioButton) convertView
						.findViewById(R.id.radio_select);

				listItemView.name = (TextView) convertView
						.findViewById(R.id.item_name);
				listItemView.itemLayout = (LinearLayout) convertView
						.findViewById(R.id.item_layout);

				listItemView.flag = (ImageView) convertView
						.findViewById(R.id.item_flag);

				// 设置控件集到convertView
				convertView.setTag(listItemView);

			} else {
				listItemView = (ListItemView) convertView.getTag();
			}

			OrgDept item = mData.get(position);

            // A non-empty department name shows that name with a group icon; an empty one (the
            // unit row) shows the unit name with a house icon, both cropped to a circle. A null
            // deptname would throw here.
            if (item.getDeptname().length() > 0) {
                listItemView.name.setText(item.getDeptname());
                Glide.with(context).load(R.drawable.ic_group_grey)
                        .transform(new BitmapTransformation[]{new GlideCircleTransform(context)})
                        .into(listItemView.flag);
            }
            else {
                listItemView.name.setText(item.getOrgname());
                Glide.with(context).load(R.drawable.ic_house_grey)
                        .transform(new BitmapTransformation[]{new GlideCircleTransform(context)})
                        .into(listItemView.flag);
            }


			// The OrgDept is kept on the name view's tag for code that reads the row back.
			listItemView.name.setTag(item);

			// The row stores its position so the shared click handler can find the matching item
			// in mData.
			listItemView.itemLayout.setTag(position);

			listItemView.radioSelect.setChecked(Boolean.valueOf(item
					.isSelected()));

			// The listener is set again on every bind so a recycled row acts on its current
			// position; a single toggle refreshes the list and the count but leaves the select-all
			// button as it is.
			listItemView.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OrgDept node = mData.get(Integer.parseInt(String.valueOf(v
							.getTag())));
					if (Boolean.valueOf(node.isSelected())) {
						node.setSelected(false);

					} else {
						node.setSelected(true);
					}
					mAdapter.notifyDataSetChanged();
					updateTotalInfo();
				}
			});
			return convertView;
		}

	}


}
