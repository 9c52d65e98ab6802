/*
 * Binds a list of attachments to rows of a layout chosen by the caller, showing each one's serial
 * id and original name joined by a colon, plus its size. A holder stored in each row's tag lets
 * recycled rows skip the view lookups.
 */
package com.beltalix.pas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.Annex;

import java.util.List;

public class ListViewAnnexAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource;// 子项布局ID
	private List<Annex> listItems;// 子项数据集合


	/**
	 * Cached in the row's tag when the row is first inflated, then read back whenever that row is
	 * reused.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView title;
		public TextView size;
	}

	public ListViewAnnexAdapter(Context context, List<Annex> data, int resource) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		itemViewResource = resource;
		listItems = data;
	}



	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		// 自定义视图
		ListItemView listItemView;
		// A null convertView means there is no row to recycle, so one is inflated and its holder
		// built once.
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.title = (TextView) convertView.findViewById(R.id.item_annex_name);
			listItemView.size = (TextView) convertView.findViewById(R.id.item_annex_size);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// Text is set on every call, new or recycled, so a reused row never keeps the previous
		// attachment's values.
		final Annex annex = listItems.get(position);
		
		// 设置文字
		listItemView.title.setText(annex.getSerialid()+":"+annex.getOriginalname());
		// The title view's tag holds the attachment, so a listener on that view can read which one
		// it shows.
		listItemView.title.setTag(annex);
		listItemView.size.setText(annex.getSize());
		return convertView;
	}



}
