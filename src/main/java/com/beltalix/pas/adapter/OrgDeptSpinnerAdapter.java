package com.beltalix.pas.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.beltalix.pas.bean.OrgDept;

import java.util.List;

/**
 * 部门下拉列表适配器: each row shows the item's toString() in the given TextView layout.
 */
public class OrgDeptSpinnerAdapter extends ArrayAdapter<OrgDept> {

	public OrgDeptSpinnerAdapter(Context context, int resource, List<OrgDept> objects) {
		super(context, resource, objects);
	}
}
