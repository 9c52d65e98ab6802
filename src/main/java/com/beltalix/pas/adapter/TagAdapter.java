package com.beltalix.pas.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeDangerFilter;
import com.beltalix.pas.flowtag.OnInitSelectedPosition;

import java.util.List;

/**
 * 标签适配器 of FlowTagLayout: one tag per item, showing its toString() (a danger filter shows its
 * danger source). A danger filter that is already selected starts selected.
 */
public class TagAdapter<T> extends ArrayAdapter<T> implements OnInitSelectedPosition {

	public TagAdapter(Context context) {
		super(context, R.layout.item_tag, R.id.tv_tag);
	}

	/**
	 * Appends the items; the layout rebuilds its tags on the change.
	 */
	public void onlyAddAll(List<T> datas) {
		addAll(datas);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		T item = getItem(position);
		if (item instanceof SafeDangerFilter) {
			((TextView) view.findViewById(R.id.tv_tag)).setText(((SafeDangerFilter) item).getDangersource());
		}
		return view;
	}

	@Override
	public boolean isSelectedPosition(int position) {
		T item = getItem(position);
		return item instanceof SafeDangerFilter && ((SafeDangerFilter) item).isSelected();
	}
}
