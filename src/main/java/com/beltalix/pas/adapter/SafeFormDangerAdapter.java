/*
 * Binds hazard records to list rows, showing the danger source and sub-item, a hazard level label,
 * a fine or a warning, and a description. getView reuses rows through a ListItemView kept in the
 * row's tag, and the list given to the constructor is read directly on each bind. In edit mode
 * each row shows a delete icon whose clicks reach the caller's MyClickListener as
 * myOnClick(position, view).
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
import com.beltalix.pas.bean.SafeFormDanger;

import java.util.List;

/**
 * ListView适配器
 */
public class SafeFormDangerAdapter extends BaseAdapter {

    private Context context;                        //运行上下文
    private LayoutInflater listContainer;           //视图容器

    private List<SafeFormDanger> listItems;            //检查子项列表
    private int itemViewResource;                    //列表项视图id
    private boolean mIsEdit = false;
    private MyClickListener mListener;

    /**
     * The base listener reads the clicked view's tag as an Integer, which getView sets to the row
     * position.
     */
    public static abstract class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);
    }

    /**
     * Caches the row's views once per inflated layout, so later binds skip the findViewById calls.
     */
    static class ListItemView {                //自定义控件集合
        public TextView title;
        public TextView levelname;
        public TextView deduct;
        public TextView describe;
        public ImageView flag;
        public ImageView delete;
    }

    /**
     * 实例化适配器
     *
     * @param context      运行上下文
     * @param data         数据源
     * @param resource     列表项布局文件引用
     * @param listener     按钮监听事件
     * @param isedit       是否允许编辑
     */
    public SafeFormDangerAdapter(Context context, List<SafeFormDanger> data, int resource,
                                 MyClickListener listener, boolean isedit) {

        this.context = context;
        mListener = listener;
        listContainer = LayoutInflater.from(context);
        itemViewResource = resource;
        listItems = data;
        // The edit flag decides in getView whether each row's delete icon is visible.
        mIsEdit = isedit;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int i) {
        // Rows are not exposed here; the bound bean is on each row's title view tag.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int pisition, View convertView, ViewGroup parent) {
        //自定义视图
        ListItemView listItemView = null;
        if (convertView == null) {
            //获取listItemView
            convertView = listContainer.inflate(this.itemViewResource, null);
            //初始化listItemView
            listItemView = new ListItemView();
            listItemView.title = (TextView) convertView.findViewById(R.id.item_title);
            listItemView.levelname = (TextView) convertView.findViewById(R.id.item_levelname);
            listItemView.deduct = (TextView) convertView.findViewById(R.id.item_deduct);
            listItemView.describe = (TextView) convertView.findViewById(R.id.item_describe);
            listItemView.flag = (ImageView) convertView.findViewById(R.id.item_flag);
            listItemView.delete = (ImageView) convertView.findViewById(R.id.item_delete);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        //设置text
        SafeFormDanger item = listItems.get(pisition);
        listItemView.title.setText("危险源："+item.getDangersource()+" "+item.getSubitem());
        listItemView.title.setTag(item);
        // Only level ids 1 and 2 set the level label here: 1 shows a general hazard and 2 a major
        // one.
        if(item.getLevelid()==1){
            listItemView.levelname.setText("隐患级别：一般隐患");
            listItemView.levelname.setTextColor(context.getResources().getColor(R.color.black));
        }
        else if(item.getLevelid()==2){
            listItemView.levelname.setText("隐患级别：重大隐患");
            listItemView.levelname.setTextColor(context.getResources().getColor(R.color.black));
        }
        // A positive deduct shows as a fine with its amount, so a deduct of 50 shows "罚50"; zero
        // or below shows "警告".
        if(item.getDeduct()>0) listItemView.deduct.setText("罚"+String.valueOf(item.getDeduct()));
        else listItemView.deduct.setText("警告");
        listItemView.describe.setText("描述："+item.getDescribe());

        // The tag is rewritten on every bind, so a recycled row reports its current position
        // instead of the one it was first built for.
        listItemView.delete.setOnClickListener(mListener);
        listItemView.delete.setTag(pisition);

        // Visibility is set in both branches, so a recycled row never keeps a delete icon from an
        // earlier mode.
        if(mIsEdit){
            listItemView.delete.setVisibility(View.VISIBLE);
        }
        else
        {
            listItemView.delete.setVisibility(View.GONE);
        }

        return convertView;
    }
}
