/*
 * Binds per-organization inspection statistics to list rows, one row per element of the supplied
 * list. The list is held by reference, so later changes to it appear after the list view is
 * refreshed. getView inflates the item layout only for a new view and caches its four text fields
 * in a holder stored as the view's tag. It then formats each row's counts into summary text.
 */
package com.beltalix.pas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeFormStatistics;

import java.util.List;

public class SafeInspectStatisticsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;			// 视图容器
	private int itemViewResource;					// 自定义项视图源
	private List<SafeFormStatistics> listItems;					// 数据集合

	/**
	 * Holder for the four text fields of one row. It is built only when a new view is inflated and
	 * is found again through the view tag when a view is reused.
	 */
	static class ListItemView {						// 自定义控件集合
        public TextView tvOrgName;
        public TextView tvreform;
        public TextView tvdanger;
        public TextView tvdeduct;
	}

	public SafeInspectStatisticsAdapter(Context context, List<SafeFormStatistics> data, int resource) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);	// 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
	}

	public int getCount() {
		return listItems.size();																				// 返回数据项总数
	}

	public Object getItem(int arg0) {
		return null;																						// 返回数据项
	}

	public long getItemId(int arg0) {
		return 0;																							// 返回数据项id
	}

	/**
	 * ListView Item设置
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// 自定义视图
		ListItemView listItemView = null;

		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.tvOrgName = (TextView) convertView.findViewById(R.id.item_orgName);
			listItemView.tvreform = (TextView) convertView.findViewById(R.id.item_reform);
			listItemView.tvdanger = (TextView) convertView.findViewById(R.id.item_danger);
			listItemView.tvdeduct = (TextView) convertView.findViewById(R.id.item_deduct);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		SafeFormStatistics item = listItems.get(position);					// 获取数据
        listItemView.tvOrgName.setText("单位：" + item.getOrgname());
        // The total is derived, not stored: with reform 3 and unreform 2 the text reports 5 in
        // all, 2 pending and 3 rectified.
        listItemView.tvreform.setText("共"+(item.getReform()+item.getUnreform())+"份,待整改"+item.getUnreform()+"份,已整改"+item.getReform()+"份");
		// The danger total is derived the same way: general 4 and great 1 give 5 items, 4 general
		// and 1 major.
		listItemView.tvdanger.setText("共"+(item.getGeneral()+item.getGreat())+"项,一般"+item.getGeneral()+"项,重大"+item.getGreat()+"项");
        listItemView.tvdeduct.setText("罚"+item.getDeduct()+"元");
		return convertView;
	}
}
