/*
 * Binds safety equipment records to rows of a caller-supplied layout, showing type name, area
 * organisation and equipment code. Rows reuse a ListItemView holder kept in the row's tag. getItem
 * returns null, so the bound SafeElecEquip is read from the type view's tag.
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
import com.beltalix.pas.bean.SafeElecEquip;

import java.util.List;

/**
 * 功能：选择安全设备
 */
public class PickSafeElecEquipAdapter extends BaseAdapter {

	private Context context; // 上下文
	/** 描述界面的xml布局代表的对象 */
	private LayoutInflater listContainer;
	/** 界面的布局id */
	private int itemViewResource;
	/** 上下文数据 */
	private List<SafeElecEquip> listItems;

	/**
	 * Cached child views, looked up once per newly inflated row.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView type;
		public TextView title;
		public TextView code;
		public ImageView flag;
	}

	/*
	 * 提供appView数据的类
	 */
	public PickSafeElecEquipAdapter(Context context, List<SafeElecEquip> data,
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
		// A row is inflated only when none is offered for reuse; a recycled row is then fully
		// rewritten below, because all three texts are set on every call.
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource,
					null);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.type = (TextView) convertView
					.findViewById(R.id.item_type);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.item_title);
			listItemView.code = (TextView) convertView
					.findViewById(R.id.item_code);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// listItems.get throws for a position past the end of the list.
		SafeElecEquip appView = listItems.get(selectID);
		listItemView.type.setText(appView.getTypename());
		// The tag carries the bound record, which stands in for the null getItem.
		listItemView.type.setTag(appView);
		listItemView.title.setText(appView.getAreaorgname());
		listItemView.code.setText("设备编号："+appView.getEquipcode());
		return convertView;
	}
}
