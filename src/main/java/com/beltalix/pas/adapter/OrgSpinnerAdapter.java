package com.beltalix.pas.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.beltalix.pas.bean.Org;

import java.util.List;

/**
 * 单位下拉列表适配器: each row shows the item's toString() in the given TextView layout.
 */
public class OrgSpinnerAdapter extends ArrayAdapter<Org> {

	public OrgSpinnerAdapter(Context context, int resource, List<Org> objects) {
		super(context, resource, objects);
	}
}
