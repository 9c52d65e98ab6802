/*
 * Binds contacts to rows of a caller-supplied layout, showing name, bracketed title, organisation
 * with department, and a round photo loaded through Glide. Rows are recycled through a
 * ListItemView holder kept in the row's tag. Since getItem returns null, the bound Contact is read
 * from the name view's tag.
 */
package com.beltalix.pas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.common.GlideCircleTransform;

import java.util.List;

/**
 * 功能：选择人员适配器
 */
public class PickPersonAdapter extends BaseAdapter {

	private Context context; // 上下文
	/** 描述界面的xml布局代表的对象 */
	private LayoutInflater listContainer;
	/** 界面的布局id */
	private int itemViewResource;
	/** 上下文数据 */
	private List<Contact> listItems;

	/**
	 * Cached child views, looked up only when a row is first inflated.
	 */
	static class ListItemView { // 自定义控件集合
		public TextView name;
		public TextView title;
		public TextView deptname;
		public ImageView flag;
	}

	/*
	 * 提供appView数据的类
	 */
	public PickPersonAdapter(Context context, List<Contact> data,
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
			listItemView.name = (TextView) convertView
					.findViewById(R.id.item_name);
			listItemView.title = (TextView) convertView
					.findViewById(R.id.item_title);
			listItemView.deptname = (TextView) convertView
					.findViewById(R.id.item_deptname);
			listItemView.flag = (ImageView) convertView
					.findViewById(R.id.item_flag);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		Contact appView = listItems.get(selectID);
		listItemView.name.setText(appView.getName());
		listItemView.name.setTag(appView);
		// A non-empty title is wrapped in full-width brackets, while an empty one stays empty.
		listItemView.title.setText(appView.getTitle().length() > 0 ? "（" + appView.getTitle() + "）" : appView.getTitle());
		// Organisation and department are joined by a single space.
		listItemView.deptname.setText(appView.getOrgname() + " " + appView.getDeptname());
		//Glide加载图片
		AppContext appContext= (AppContext)context.getApplicationContext();
		// A path longer than one character loses its first character and is appended to the HTTP
		// host, so "/a.jpg" becomes host + "a.jpg".
		if(appView.getEmpphotourl().length() > 1) {
			String url=appContext.getHttphost() + appView.getEmpphotourl().substring(1);
			Glide.with(context).load(url).placeholder(R.drawable.widget_default_face).error(R.drawable.widget_default_face).transform(new GlideCircleTransform(context)).into(listItemView.flag);
		} else {
			// Cancelling Glide's pending load and resetting the default face stops a recycled row
			// from later showing the previous contact's photo.
			Glide.clear(listItemView.flag);
			listItemView.flag.setImageResource(R.drawable.widget_default_face);
		}
		return convertView;
	}
}
