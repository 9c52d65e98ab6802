package com.beltalix.pas.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.beltalix.pas.bean.SafeInspect;

import java.util.List;

/**
 * 专项检查下拉列表适配器: each row shows the item's toString() in the given TextView layout.
 */
public class SafeInspectSpinnerAdapter extends ArrayAdapter<SafeInspect> {

	public SafeInspectSpinnerAdapter(Context context, int resource, List<SafeInspect> objects) {
		super(context, resource, objects);
	}
}
