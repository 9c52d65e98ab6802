/*
 * Shows SafeInspectPerson rows with name, bracketed title, phone number and photo, reusing row
 * views through a ListItemView kept in each view's tag. In edit mode each row shows a delete icon;
 * the icon's tag joins the adapter's emptype and the row position, as in "2,5". MyClickListener
 * splits that tag apart, so one listener can serve several of these lists built with different
 * emptype values and still tell which list and row were clicked.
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
import com.beltalix.pas.bean.SafeInspectPerson;
import com.beltalix.pas.common.GlideCircleTransform;

import java.util.List;

/**
 * 检查录入时选择巡检人
 */
public class SafeInspectPersonAdapter extends BaseAdapter {

    private Context context;// 运行上下文
    private List<SafeInspectPerson> listItems;// 数据集合
    private LayoutInflater listContainer;// 视图容器
    private int itemViewResource;// 自定义项视图源
    private boolean mIsEdit = false;
    /**
     * Replaced by the constructor's emytype argument and used only to tag delete icons, so a
     * shared listener can tell this list from others.
     */
    private int emptype = 1;
    private MyClickListener mListener;// 删除按钮点击监听器

    /**
     * Widgets of one row, looked up once when the view is inflated and reused when the view is
     * recycled.
     */
    static class ListItemView {// 自定义控件集合
        public ImageView delete;
        public TextView tvName;
        public TextView tvTitle;
        public TextView tvTelphone;
        public ImageView ivFlag;
    }

    public SafeInspectPersonAdapter(Context context, List<SafeInspectPerson> data, int resource,
                                    MyClickListener listener, boolean isedit, int emytype) {
        this.context = context;
        this.mListener = listener;
        listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        listItems = data;
        mIsEdit = isedit;
        this.emptype = emytype;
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
                    .findViewById(R.id.item_contact_name);
            listItemView.tvTitle = (TextView) convertView
                    .findViewById(R.id.item_contact_title);
            listItemView.tvTelphone = (TextView) convertView
                    .findViewById(R.id.item_contact_telphone);
            listItemView.ivFlag = (ImageView) convertView
                    .findViewById(R.id.item_contact_flag);
            listItemView.delete = (ImageView) convertView
                    .findViewById(R.id.item_delete);
            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }

        SafeInspectPerson item = listItems.get(position);
        listItemView.tvName.setText(item.getName());
        // Brackets are added only to a non-empty title, so an empty title shows as empty text.
        listItemView.tvTitle.setText(item.getTitle().length() > 0 ? "（" + item.getTitle() + "）" : item.getTitle());
        listItemView.tvTelphone.setText(item.getPhonenumber());
        AppContext ac = (AppContext) context.getApplicationContext();
        // Paths longer than one character lose their first character and are appended to the host;
        // shorter paths show the default face.
        if (item.getPhotourl().length() > 1) {
            String url = ac.getHttphost() + item.getPhotourl().substring(1);
            Glide.with(context).load(url).placeholder(R.drawable.widget_default_face)
                    .error(R.drawable.widget_default_face).transform(new GlideCircleTransform(context))
                    .into(listItemView.ivFlag);
        } else {
            // This default face is loaded without the circle transform used for real photos.
            Glide.with(context).load(R.drawable.widget_default_face).into(listItemView.ivFlag);
        }

        //绑定删除，并设置tag，以判别行
        listItemView.delete.setOnClickListener(mListener);
        // With emptype 2 and position 5 the tag is "2,5"; the listener depends on this
        // comma-separated form.
        listItemView.delete.setTag(String.valueOf(emptype) + "," + String.valueOf(position));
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
     * onClick splits the tag at its comma into emptype and position; a tag without a comma or with
     * non-numeric parts throws before myOnClick runs.
     */
    public static abstract class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int emptype = Integer.parseInt(String.valueOf(v.getTag()).split(",")[0]);
            int position = Integer.parseInt(String.valueOf(v.getTag()).split(",")[1]);
            myOnClick(emptype, position, v);
        }

        public abstract void myOnClick(int emptype, int position, View v);
    }
}
