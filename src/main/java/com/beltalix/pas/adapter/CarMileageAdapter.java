/*
 * Binds vehicle mileage records to list rows built from a layout the caller supplies. getView
 * inflates a row and fills a holder of its looked-up views only when no recycled view is passed
 * in. Otherwise it takes the holder from the recycled view's tag. It then writes the record at
 * that position into the holder's views.
 */
package com.beltalix.pas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.CarMileage;

import java.util.List;

/**
 * 里程管理
 *
 */
public class CarMileageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Records held by reference from the caller; getCount and getView read this list directly.
     */
    private List<CarMileage> listItems;
    /**
     * 一个LayoutInflater类的实例化 android提供，能将xml布局文件动态的加载成View对象
     */
    private LayoutInflater listContainer;
    /**
     * 导入布局样式的ID，用来导入每一行的布局样式
     */
    private int itemViewResource;

    /**
     * resource must be a layout that contains every id looked up in getView; otherwise
     * findViewById returns null for the missing views.
     */
    public CarMileageAdapter(Context context, List<CarMileage> data,
                             int resource) {
        this.context = context;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        this.listItems = data;
    }

    public int getCount() {
        return this.listItems.size();
    }

    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // 自定义控件集合
        ListItemView listItemView;
        // findViewById runs only for newly inflated rows. Recycled rows get their views back from
        // the tag, so that tag must always be a ListItemView.
        if (convertView == null) {
            // 获取单个子项布局
            convertView = listContainer.inflate(this.itemViewResource, null);

            // 设置控件集到convertView
            listItemView = new ListItemView();
            listItemView.carno = (TextView) convertView
                    .findViewById(R.id.item_mileage_carno);
            listItemView.qijian = (TextView) convertView
                    .findViewById(R.id.item_mileage_qijian);
            listItemView.mileagequantity = (TextView) convertView
                    .findViewById(R.id.item_mileage_quantity);
            listItemView.factmileage = (TextView) convertView
                    .findViewById(R.id.item_mileage_factquantity);
            listItemView.flag = (ImageView) convertView
                    .findViewById(R.id.item_mileage_flag);
            listItemView.editflag = (ImageView) convertView
                    .findViewById(R.id.item_mileage_editflag);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        // 绑定数据
        CarMileage info = listItems.get(position);
        listItemView.carno.setText(info.getCarno());
        // The plate-number view carries the record itself as its tag.
        listItemView.carno.setTag(info);
        listItemView.flag.setImageResource(R.mipmap.app_car_mileage_ico);
        listItemView.qijian.setText(info.getQijian());
        // The total mileage follows a leading comma, so 1200 is shown as ,行驶总里程1200公里.
        listItemView.mileagequantity.setText(",行驶总里程" + info.getMileagequantity() + "公里");
        // The month's mileage is shown with a plus sign, so 300 becomes +300公里.
        listItemView.factmileage.setText("+" + info.getMonthmileage() + "公里");
        listItemView.editflag.setImageResource(R.drawable.weibobrowser_goforward_disabled);

        return convertView;
    }

    /**
     * Caches the views of one row so that rebinding a recycled row skips repeated findViewById
     * calls.
     */
    static class ListItemView { // 自定义控件集合
        public TextView carno;// 车牌号码
        public ImageView flag;
        public TextView qijian;// 期间
        public TextView mileagequantity;// 行驶里程
        public TextView factmileage;
        public ImageView editflag;
    }
}
