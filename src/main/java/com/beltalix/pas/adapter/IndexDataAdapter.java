/*
 * Binds a list of MenuEntity objects to grid tiles, reusing inflated views through a holder stored
 * in each view's tag. Each getView call sets every part of the tile, including the icon, title,
 * badge and alpha, so a recycled tile keeps nothing from its last item.
 */
package com.beltalix.pas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.MenuEntity;

import java.util.List;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

/**
 * 功能菜单宫格适配器: one tile per MenuEntity with its icon (a mipmap named by ico), title and badge
 * (num "" = red dot, "0" or unset = none, a number = that count). Disabled entries are drawn faded;
 * the screens decide what a tap on them does.
 */
public class IndexDataAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater listContainer;
	/**
	 * Held by reference, so callers that change the list, like the static one in the dialog
	 * screens, are shown after notifyDataSetChanged.
	 */
	private List<MenuEntity> listItems;

	static class ListItemView {
		public BGABadgeImageView ico;
		public TextView title;
	}

	public IndexDataAdapter(Context context, List<MenuEntity> data) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.listItems = data;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable across list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		// A new view gets its holder on creation; a recycled one gets it back from the tag.
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.item_index_data, parent, false);
			listItemView = new ListItemView();
			listItemView.ico = (BGABadgeImageView) convertView.findViewById(R.id.iv_menu_ico);
			listItemView.title = (TextView) convertView.findViewById(R.id.tv_menu_title);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		MenuEntity item = listItems.get(position);
		listItemView.title.setText(item.getTitle());
		// The icon is found by its mipmap name at runtime; a name with no resource yields 0.
		listItemView.ico.setImageResource(context.getResources()
				.getIdentifier(item.getIco(), "mipmap", context.getPackageName()));
		String num = item.getNum();
		// The null check comes first so length() is never called on null; "" then means a dot and
		// any other text is shown as the badge.
		if (num == null || num.equals("0")) {
			listItemView.ico.hiddenBadge();
		} else if (num.length() == 0) {
			listItemView.ico.showCirclePointBadge();
		} else {
			listItemView.ico.showTextBadge(num);
		}
		// Set for every item, so a tile recycled from a disabled entry is not left faded.
		convertView.setAlpha(item.isDisable() ? 0.4f : 1f);
		return convertView;
	}
}
