/*
 * Binds project salary totals to rows of a caller-supplied layout, showing team count, paid
 * headcount, the getQijian value and salary amount. Rows reuse a ListItemView holder kept in the
 * row's tag. Since getItem returns null, the bound ProjectSalaryTotal is read from the info view's
 * tag.
 */
package com.beltalix.pas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.ProjectSalaryTotal;

import java.util.List;

/**
 * 功能：项目经理薪酬统计专业分包商支付情况适配器
 */
public class ProjectSalaryTotalAdapter extends BaseAdapter {

	private Context context; // 上下文
	/** 描述界面的xml布局代表的对象 */
	private LayoutInflater listContainer;
	/** 界面的布局id */
	private int itemViewResource;
	/** 上下文数据 */
	private List<ProjectSalaryTotal> listItems;

	/**
	 * Cached child views; flag is looked up but not written here.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView info;
		public TextView groupname;
		public TextView money;
		public ImageView flag;
	}

	/*
	 * 提供appView数据的类
	 */
	public ProjectSalaryTotalAdapter(Context context, List<ProjectSalaryTotal> data,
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
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		ProjectSalaryTotal appView = listItems.get(selectID);
		// Both counts share one line, so 3 teams and 40 people give "劳务队伍:3支,已支付总人数:40人".
		listItemView.info.setText("劳务队伍:"+appView.getOrgcount()+"支,已支付总人数:"+appView.getEmpcount()+"人");
		listItemView.info.setTag(appView);
		// The getQijian value fills the view that other adapters use for a group name.
		listItemView.groupname.setText(appView.getQijian());
		// The amount is printed as returned, followed by "元".
		listItemView.money.setText(appView.getSalarymoney()+"元");
		return convertView;
	}
}
