/*
 * Binds notices to rows of a layout chosen by the caller, reusing rows through a holder kept in
 * each row's tag. Each row shows the type name in brackets before the title, colours the title by
 * read state, picks a flag icon by notice type and formats the push date through
 * StringUtils.friendly_date.
 */
package com.beltalix.pas.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.Notice;
import com.beltalix.pas.common.StringUtils;

import java.util.List;

public class ListViewNoticeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer; // 视图容器
	private int itemViewResource;// 子项布局ID
	private List<Notice> listItems;// 子项数据集合


	/**
	 * Holder for one row's views, created at inflate time and cached in the row's tag.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView title;
		public TextView date;
		public TextView author;
		public ImageView flag;
	}

	public ListViewNoticeAdapter(Context context, List<Notice> data, int resource) {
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
		// Only a fresh row is inflated and looked up; a recycled one supplies its holder from the
		// tag.
		if (convertView == null) {
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.title = (TextView) convertView.findViewById(R.id.item_notice_name);
			listItemView.date = (TextView) convertView.findViewById(R.id.item_notice_time);
			listItemView.flag = (ImageView) convertView.findViewById(R.id.item_notice_flag);

			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		Notice notice = listItems.get(position);
		
		// 设置文字和图片
		listItemView.title.setText("【"+notice.getNoticetypename()+"】"+notice.getNoticetitle());

		// 未读显示黑色，已读显示灰色
		if(notice.getIsread()==0){
			listItemView.title.setTextColor(Color.BLACK);
		}else{
			listItemView.title.setTextColor(Color.GRAY);
		}

		// The title's tag holds the notice so a handler on that view can tell which notice it
		// shows.
		listItemView.title.setTag(notice);

		// Only types 1 and 2 set an icon; any other type leaves the flag image as it already is.
		if(notice.getNoticetype()==1){
			listItemView.flag.setImageResource(R.mipmap.ic_notice);
		}else if(notice.getNoticetype()==2){
			listItemView.flag.setImageResource(R.mipmap.ic_paper);
		}
		listItemView.date.setText(StringUtils.friendly_date(notice.getPushdate()));
		return convertView;
	}



}
