/*
 * Shows a list of SafeFormResp rows, each drawn as a person, a department or an organization
 * depending on its fields. Row widgets are looked up once per inflated view and kept in a
 * ListItemView stored as the view's tag, so recycled rows skip findViewById. Every row's delete
 * icon shares one MyClickListener and carries its row position as a string tag, which the listener
 * turns back into an int for myOnClick. The edit flag given to the constructor decides whether
 * delete icons are shown at all.
 */
package com.beltalix.pas.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeFormResp;
import com.beltalix.pas.common.GlideCircleTransform;

import java.util.List;

/**
 * 检查录入的安全检查设置项目
 */
public class SafeFormRespAdapter extends BaseAdapter {

    private Context context;// 运行上下文
    private List<SafeFormResp> listItems;// 数据集合
    private LayoutInflater listContainer;// 视图容器
    private int itemViewResource;// 自定义项视图源
    /**
     * Set only by the constructor; every bound row reads it to show or hide its delete icon.
     */
    private boolean mIsEdit = false;
    /**
     * One listener instance serves all rows; the clicked row is told apart only by the tag set in
     * getView.
     */
    private MyClickListener mListener;// 删除按钮点击监听器

    /**
     * Holder for one row's widgets, kept in the row view's tag so a recycled view reuses the
     * lookups done when it was inflated.
     */
    static class ListItemView {// 自定义控件集合
        public ImageView delete;
        public TextView tvName;
        public TextView tvTitle;
        public ImageView ivFlag;
    }

    public SafeFormRespAdapter(Context context, List<SafeFormResp> data, int resource, MyClickListener listener, boolean isedit) {
        this.context = context;
        this.mListener = listener;
        listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        listItems = data;
        mIsEdit = isedit;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItemView listItemView = null;

        if (convertView == null) {
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(this.itemViewResource, null);
            listItemView = new ListItemView();
            // 获取控件对象
            listItemView.tvName = (TextView) convertView
                    .findViewById(R.id.item_name);
            listItemView.tvTitle = (TextView) convertView
                    .findViewById(R.id.item_title);
            listItemView.ivFlag = (ImageView) convertView
                    .findViewById(R.id.item_flag);
            listItemView.delete = (ImageView) convertView
                    .findViewById(R.id.item_delete);
            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // The application context supplies the HTTP host that relative photo paths are appended
        // to.
        AppContext ac = (AppContext) context.getApplicationContext();
        SafeFormResp item = listItems.get(position);
        // A respempid above zero marks a person row; zero or less falls through to the department
        // or organization display. A value that is not a whole number makes parseInt throw
        // NumberFormatException out of getView.
        if (Integer.parseInt(item.getRespempid()) > 0) {
            listItemView.tvName.setText(item.getEmpname());
            String title = item.getOrgname() + " " + item.getRespdeptname();
            listItemView.tvTitle.setText("（" + title + "）");
            // Paths of length 0 or 1 use the default face. Longer paths lose their first character
            // before being joined to the host, so "/p.jpg" becomes host + "p.jpg".
            if (item.getEmpphotourl().length() > 1) {
                String url = ac.getHttphost() + item.getEmpphotourl().substring(1);
                Glide.with(context).load(url).placeholder(R.drawable.widget_default_face)
                        .error(R.drawable.widget_default_face).transform(new GlideCircleTransform(context))
                        .into(listItemView.ivFlag);
            } else {
                // The default face also goes through the circle transform, so rows with and
                // without photos look alike.
                Glide.with(context).load(R.drawable.widget_default_face).transform(new GlideCircleTransform(context))
                        .into(listItemView.ivFlag);
            }
        } else {
            // An empty department name marks an organization-level row, which shows the house icon
            // and a blank title instead of the group icon.
            if (item.getRespdeptname().length() > 0) {
                listItemView.tvName.setText(item.getRespdeptname());
                String title = item.getOrgname();
                listItemView.tvTitle.setText("（" + title + "）");
                // Department and organization icons are capped at 25 pixels each way; person
                // photos get no cap here.
                listItemView.ivFlag.setMaxWidth(25);
                listItemView.ivFlag.setMaxHeight(25);
                Glide.with(context).load(R.drawable.ic_group_grey).transform(new GlideCircleTransform(context))
                        .into(listItemView.ivFlag);
            } else {
                listItemView.tvName.setText(item.getOrgname());
                listItemView.tvTitle.setText("");
                listItemView.ivFlag.setMaxWidth(25);
                listItemView.ivFlag.setMaxHeight(25);
                Glide.with(context).load(R.drawable.ic_house_grey).transform(new GlideCircleTransform(context))
                        .into(listItemView.ivFlag);
            }

        }

        //绑定删除，并设置tag，以判别行
        listItemView.delete.setOnClickListener(mListener);
        // The position is stored as a string; MyClickListener parses it back, so the tag must stay
        // a plain decimal number.
        listItemView.delete.setTag(String.valueOf(position));
        // Visibility is set on every bind because a recycled view keeps whatever state it had for
        // its previous row.
        if (mIsEdit) {//编辑状态，删除按钮可见
            listItemView.delete.setVisibility(View.VISIBLE);
        } else {//非编辑状态，删除按钮不可见
            listItemView.delete.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Subclasses implement myOnClick and get the row position decoded from the clicked view's tag;
     * a tag that is not numeric makes parseInt throw.
     */
    public static abstract class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int position = Integer.parseInt(String.valueOf(v.getTag()));
            myOnClick(position, v);
        }

        public abstract void myOnClick(int position, View v);
    }
}
