/*
 * Shows license detail entries as rows with a description, a state label and a photo icon, using a
 * view holder kept in each recycled view's tag. The constructor's flag shows or hides the state
 * label and photo on every row. Clicks on a photo go to the caller's listener, with the row
 * position in the photo's tag.
 */
package com.beltalix.pas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeLicenseDetail;

import java.util.List;

public class SafeLicenseDetailAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;			// 视图容器
	private int itemViewResource;					// 自定义项视图源
	private List<SafeLicenseDetail> listItems;					// 数据集合
	private boolean mIsVisible = false;
	/**
	 * Holder for the three views of one row. It is built only when a new view is inflated.
	 */
	static class ListItemView {						// 自定义控件集合
        public TextView tvDescribe;
        public TextView tvState;
        public ImageView ivPhoto;
	}
	private MyClickListener mListener;
	/**
	 * Forwards every click to myOnClick, so a caller implements only that one method.
	 */
	public static abstract class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			myOnClick(v);
		}
		public abstract void myOnClick(View v);
	}
	public SafeLicenseDetailAdapter(Context context, List<SafeLicenseDetail> data, int resource,MyClickListener listener,boolean isVisible) {
		this.context = context;
		this.mListener = listener;
		this.listContainer = LayoutInflater.from(context);	// 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
		this.mIsVisible = isVisible;

	}

	public int getCount() {
		return listItems.size();																			// 返回数据项总数
	}

	public Object getItem(int arg0) {
		return null;																								// 返回数据项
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
			listItemView.tvDescribe = (TextView) convertView.findViewById(R.id.item_describe);
			listItemView.tvState = (TextView) convertView.findViewById(R.id.item_state);
			listItemView.ivPhoto = (ImageView) convertView.findViewById(R.id.item_photo);
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		AppContext mAppContext = (AppContext)context.getApplicationContext();
		SafeLicenseDetail item = listItems.get(position);					// 获取数据
		listItemView.tvDescribe.setText(item.getDescribe());
		listItemView.tvState.setText(item.getStatename());
		// A state above zero shows in black, and zero or below shows in red. Both branches set a
		// color because a recycled view keeps the color of the row it last showed.
		if(item.getState() > 0) {
            listItemView.tvState.setTextColor(context.getResources().getColor(R.color.black));
        }else{
            listItemView.tvState.setTextColor(context.getResources().getColor(R.color.red));
        }
        // Visibility is reapplied on every bind for the same reason, so recycled views follow the
        // flag as well.
        if(mIsVisible) {
			listItemView.tvState.setVisibility(View.VISIBLE);
			listItemView.ivPhoto.setVisibility(View.VISIBLE);
		}else{
			listItemView.tvState.setVisibility(View.GONE);
			listItemView.ivPhoto.setVisibility(View.GONE);
		}

        // The tag is the position as a String, not an Integer. It is reset on each bind so that a
        // reused photo view reports its current row.
        listItemView.ivPhoto.setOnClickListener(mListener);
        listItemView.ivPhoto.setTag(String.valueOf(position));
        return convertView;
	}
}
