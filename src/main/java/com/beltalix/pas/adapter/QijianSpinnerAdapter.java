package com.beltalix.pas.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.beltalix.pas.bean.Qijian;

import java.util.List;

/**
 * 期间下拉列表适配器: each row shows the item's toString() in the given TextView layout.
 */
public class QijianSpinnerAdapter extends ArrayAdapter<Qijian> {

	public QijianSpinnerAdapter(Context context, int resource, List<Qijian> objects) {
		super(context, resource, objects);
	}
}
