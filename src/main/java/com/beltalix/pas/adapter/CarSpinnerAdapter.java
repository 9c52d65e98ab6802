package com.beltalix.pas.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.beltalix.pas.bean.Car;

import java.util.List;

/**
 * 车辆下拉列表适配器: each row shows the item's toString() in the given TextView layout.
 */
public class CarSpinnerAdapter extends ArrayAdapter<Car> {

	public CarSpinnerAdapter(Context context, int resource, List<Car> objects) {
		super(context, resource, objects);
	}
}
