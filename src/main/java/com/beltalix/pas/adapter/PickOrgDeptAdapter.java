/*
 * Binds department records to rows of a caller-supplied layout, showing each department's name and
 * its leader. Row views are recycled through a ListItemView holder stored in the row's tag.
 * getItem returns null, so the bound OrgDept is reached through the name view's tag.
 */
package com.beltalix.pas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.OrgDept;

import java.util.List;

/**
 * 选择按单位组织分组适配器
 */
public class PickOrgDeptAdapter extends BaseAdapter {

	/** 上下文 */
	private Context context;
	/** 描述界面的xml布局代表的对象 */
	private LayoutInflater listContainer;
	/** 上下文数据 */
	private List<OrgDept> listItems;
	/** 界面的布局id */
	private int itemViewResource;

	/**
	 * Caches the row's child views so findViewById runs only when a row is first inflated.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView name;
		public TextView title;
		public TextView leader;
	}

	/*
	 * 提供appView数据的类
	 */
	public PickOrgDeptAdapter(Context context, List<OrgDept> data, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
	}

	@Override
	public int getCount() {
		return listItems.size();// 返回数组的长度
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
    public View getView(int position, View convertView, ViewGroup parent) {
		final int selectID = position;
		// 自定义视图
		ListItemView listItemView;
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);
			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.name = (TextView) convertView
					.findViewById(R.id.item_name);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.item_title);
            listItemView.leader = (TextView) convertView
                    .findViewById(R.id.item_leader);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// For a position past the end of the list, the row's text is left unchanged, so a recycled
		// row keeps showing its previous department.
		if (listItems.size() > selectID) {
			OrgDept appView = listItems.get(selectID);
			listItemView.name.setText(appView.getDeptname());
			listItemView.name.setTag(appView);
			// Cleared explicitly so a recycled row never keeps older title text.
			listItemView.title.setText("");
            // A null leader name is shown as "负责人：无".
            listItemView.leader.setText("负责人：" + (appView.getName() != null ? appView.getName().toString() : "无"));
		}
		return convertView;
	}

}
