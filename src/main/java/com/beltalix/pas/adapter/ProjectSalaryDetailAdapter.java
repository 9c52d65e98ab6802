/*
 * Binds salary summary records to rows of a caller-supplied layout, showing paid headcount,
 * organisation name and salary amount. Rows reuse a ListItemView holder stored in the row's tag.
 * Because getItem returns null, the bound Salary is read from the info view's tag.
 */
package com.beltalix.pas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.Salary;

import java.util.List;

/**
 * 功能：项目经理薪酬统计查看劳务人员薪酬明细适配器
 */
public class ProjectSalaryDetailAdapter extends BaseAdapter {

	private Context context; // 上下文
	/** 描述界面的xml布局代表的对象 */
	private LayoutInflater listContainer;
	/** 界面的布局id */
	private int itemViewResource;
	/** 上下文数据 */
	private List<Salary> listItems;

	/**
	 * Cached child views; flag and forward are looked up, but no data is written to them here.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView info;
		public TextView groupname;
		public TextView money;
		public ImageView flag;
		public LinearLayout forward;
	}

	/*
	 * 提供appView数据的类
	 */
	public ProjectSalaryDetailAdapter(Context context, List<Salary> data,
			int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
	}

	@Override
	public int getCount() {
		return listItems.size(); // 返回数组的长度
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports the same id, 0.
		return 0;
	}

	/**
	 * 功能：绘制列表项
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int selectID = position;
		// 自定义视图
		ListItemView listItemView;
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource,
					null);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.info = (TextView) convertView
					.findViewById(R.id.item_info);
			listItemView.groupname = (TextView) convertView
					.findViewById(R.id.item_groupname);
			listItemView.money = (TextView) convertView
					.findViewById(R.id.item_money);
			listItemView.flag = (ImageView) convertView
					.findViewById(R.id.item_flag);
			listItemView.forward = (LinearLayout) convertView
					.findViewById(R.id.item_forward);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		Salary appView = listItems.get(selectID);
		// The headcount is spliced into the label, so 12 gives "已支付总人数:12人".
		listItemView.info.setText("已支付总人数:"+appView.getEmpnum()+"人");
		// The tag carries the bound record in place of getItem.
		listItemView.info.setTag(appView);
		listItemView.groupname.setText(appView.getOrgname());
		// The amount is printed as returned, with "元" appended, so 1500 becomes "1500元".
		listItemView.money.setText(appView.getSalarymoney()+"元");
		return convertView;
	}
}
