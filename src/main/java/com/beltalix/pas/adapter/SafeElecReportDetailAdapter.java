/*
 * Binds a list of electrical check items to editable rows with a name, two check boxes and a
 * remark. getView reuses rows through a ViewHolder kept in the row's tag and writes the current
 * position into the tag of each clickable child. A shared MyClickListener turns a click into
 * myOnClick(position, view), so the caller works out which item changed from that position.
 */
package com.beltalix.pas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeElecReportDetail;

import java.util.List;

public class SafeElecReportDetailAdapter extends BaseAdapter {

    private Context context;                        //运行上下文
    private LayoutInflater listContainer;           //视图容器
    private boolean mIsEdit = false;

    /**
     * This field is static, so every instance shares it. Each constructor replaces it, while each
     * instance reads its own list.
     */
    public static List<SafeElecReportDetail> listItems;            //检查子项列表
    private List<SafeElecReportDetail> mItems;
    private int itemViewResource;                    //列表项视图id
    private MyClickListener mListener;
    private int mPosition = 0;

    /**
     * The base listener reads the clicked view's tag as an Integer position, so any view it is
     * attached to must carry an Integer tag.
     */
    public static abstract class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }
        public abstract void myOnClick(int position, View v);
    }

    class ViewHolder {
        public TextView name;
        private CheckBox checkBox1;
        private CheckBox checkBox2;
        public TextView remark;

        /**
         * Attaches the shared listener to both check boxes and the remark; the position set here
         * is only the first one the row shows.
         */
        public ViewHolder(View view,int pisition) {
            this.name = (TextView) view.findViewById(R.id.item_name);
            this.checkBox1 = (CheckBox) view.findViewById(R.id.checkBox1);
            this.checkBox1.setTag(pisition);
            this.checkBox2 = (CheckBox) view.findViewById(R.id.checkBox2);
            this.checkBox2.setTag(pisition);
            this.checkBox1.setOnClickListener(mListener);
            this.checkBox2.setOnClickListener(mListener);
            this.remark = (TextView) view.findViewById(R.id.item_remark);
            this.remark.setTag(pisition);
            this.remark.setOnClickListener(mListener);
        }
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
    public SafeElecReportDetailAdapter(Context context, List<SafeElecReportDetail> data, int resource,
                               MyClickListener listener,boolean isedit) {

        this.context = context;
        this.mListener = listener;
        listContainer = LayoutInflater.from(context);
        itemViewResource = resource;
        // Both fields get the same list, and the static one is replaced by whichever instance was
        // built last.
        listItems = data;
        mItems = data;
        mIsEdit = isedit;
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
            listItemView = new ViewHolder(convertView,pisition);
            convertView.setTag(listItemView);
        } else {
            listItemView = (ViewHolder) convertView.getTag();
        }
        //复用视图时更新按钮对应的位置
        listItemView.checkBox1.setTag(pisition);
        listItemView.checkBox2.setTag(pisition);
        listItemView.remark.setTag(pisition);
        //设置text
        SafeElecReportDetail item = mItems.get(pisition);
        listItemView.name.setText(item.getItemname());
        // The name view's tag holds the bound bean, so the item can be read from the row's views.
        listItemView.name.setTag(item);
        // The two boxes always show opposite states: a state above 0 checks the first box, and 0
        // or below checks the second. For example, state 1 checks checkBox1 and clears checkBox2.
        listItemView.checkBox1.setChecked(item.getState()>0);
        listItemView.checkBox2.setChecked(item.getState()>0?false:true);
        listItemView.remark.setText(item.getRemark());
        return convertView;
    }
}
