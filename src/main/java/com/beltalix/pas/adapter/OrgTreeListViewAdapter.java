/*
 * Binds each visible tree node to a reusable row with a marker, a name and a check box, and passes
 * check-box clicks to the inherited setChecked so the tree superclass applies the change. Rows are
 * recycled through a tag holder, so every bind must reset all three views.
 */
package com.beltalix.pas.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.tree.Node;
import com.beltalix.pas.tree.TreeListViewAdapter;

import java.util.List;

/**
 * 单位树适配器: a row per visible org node with an open/closed marker ("+" closed, "-" open, none
 * for a leaf), its name, and a check box unless the adapter was built with isHide.
 */
public class OrgTreeListViewAdapter<T> extends TreeListViewAdapter<T> {

	/**
	 * Holder kept in the row's tag so that recycled rows skip the findViewById lookups.
	 */
	static class ListItemView {
		public TextView icon;
		public TextView name;
		public CheckBox check;
	}

	public OrgTreeListViewAdapter(ListView tree, Context context, List<T> datas, int defaultExpandLevel,
								  boolean isHide) throws IllegalArgumentException, IllegalAccessException {
		super(tree, context, datas, defaultExpandLevel, isHide);
	}

	@Override
	public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
		final ListItemView listItemView;
		// A null convertView means the list has no recycled row to offer, so one is inflated and
		// its holder is built once.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_org_tree, parent, false);
			listItemView = new ListItemView();
			listItemView.icon = (TextView) convertView.findViewById(R.id.tv_tree_icon);
			listItemView.name = (TextView) convertView.findViewById(R.id.tv_tree_name);
			listItemView.check = (CheckBox) convertView.findViewById(R.id.cb_tree_check);
			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		listItemView.icon.setText(node.isLeaf() ? "" : (node.isExpand() ? "-" : "+"));
		listItemView.name.setText(node.getName());
		listItemView.check.setVisibility(isHide ? View.GONE : View.VISIBLE);
		listItemView.check.setChecked(node.isChecked());
		// A new listener is set on each bind because a recycled box would otherwise report the
		// node and position of its earlier row.
		listItemView.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box has already toggled when onClick runs, so isChecked gives the new state.
				setChecked(node, position, listItemView.check.isChecked());
			}
		});
		return convertView;
	}
}
