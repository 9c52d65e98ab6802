/*
 * Shows electrical check items read-only, one row per item with its name, a pass or fail label and
 * its remark. getView reuses rows through a ViewHolder stored in the row's tag and rewrites all
 * three fields on each bind, so a recycled row never keeps text or color from an earlier item.
 */
package com.beltalix.pas.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeElecReportDetail;

import java.util.List;

public class SafeElecReportDetailViewAdapter extends BaseAdapter {

    private Context context;                        //运行上下文
    private LayoutInflater listContainer;           //视图容器

    /**
     * This is static and shared by all instances of this class. Each constructor replaces it, while
     * each instance reads its own list. It is separate from SafeElecReportDetailAdapter.listItems.
     */
    public static List<SafeElecReportDetail> listItems;            //检查子项列表
    private List<SafeElecReportDetail> mItems;
    private int itemViewResource;                    //列表项视图id


    /**
     * Caches the three text views found once per inflated row, so later binds skip the
     * findViewById calls.
     */
    class ViewHolder {
        public TextView name;
        public TextView state;
        public TextView remark;

        public ViewHolder(View view) {
            this.name = (TextView) view.findViewById(R.id.item_name);
            this.state = (TextView) view.findViewById(R.id.item_state);
            this.remark = (TextView) view.findViewById(R.id.item_remark);
        }
    }

    /**
     * 实例化适配器
     *
     * @param context      运行上下文
     * @param data         数据源
     * @param resource     列表项布局文件引用
     */
    public SafeElecReportDetailViewAdapter(Context context, List<SafeElecReportDetail> data, int resource) {

        this.context = context;
        listContainer = LayoutInflater.from(context);
        itemViewResource = resource;
        // Both fields get the same list, and the static field holds whichever instance was built
        // last.
        listItems = data;
        mItems = data;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int i) {
        return mItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int pisition, View convertView, ViewGroup parent) {
        //自定义视图
        ViewHolder listItemView = null;
        if (convertView == null) {
            //获取listItemView
            convertView = listContainer.inflate(this.itemViewResource, null);
            //初始化listItemView
            listItemView = new ViewHolder(convertView);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ViewHolder) convertView.getTag();
        }
        //设置text
        SafeElecReportDetail item = mItems.get(pisition);
        listItemView.name.setText(item.getItemname());
        // A state above 0 counts as passed; zero or a negative state shows as failed.
        listItemView.state.setText(item.getState()>0?"合格":"不合格");
        // The color is set in both branches, because a recycled row could otherwise keep red text
        // from a failed item.
        if(item.getState()>0) listItemView.state.setTextColor(Color.BLACK);
        else listItemView.state.setTextColor(Color.RED);
        listItemView.remark.setText(item.getRemark());
        return convertView;
    }
}
