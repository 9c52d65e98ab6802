/*
 * Shows the hazard findings of one rectification form as a list whose rows have no-pass, pass and
 * photo buttons. Each row's text comes from its SafeFormDanger: a title built from the danger
 * source and sub-item, the hazard level, a penalty or warning, and the description. The danger
 * state sets the colours of the pass and no-pass buttons. The form state chooses whether the photo
 * button offers to take a photo or to view one. All three buttons share one MyClickListener and
 * carry the row position as their tag, so the caller receives the position together with the
 * clicked button view.
 */
package com.beltalix.pas.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeFormDanger;
import com.beltalix.pas.fragment.AnnexFragment;

import java.util.List;

public class SafeReFormDangerAdapter extends BaseAdapter {

    /**
     * Reads the position from the clicked view's Integer tag, so any view given this listener
     * needs such a tag or the click throws.
     */
    public static abstract class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }

        public abstract void myOnClick(int position, View v);
    }

    /**
     * 上下文
     */
    private Activity context = null;
    /**
     * 视图容器
     */
    private LayoutInflater listContainer;
    private MyClickListener mListener;//按键响应监听器
    /**
     * 数据集合
     */
    private List<SafeFormDanger> listItems = null;
    /**
     * 布局ID
     */
    private int itemViewResource;
    /**
     * 是否编辑
     */
    private boolean mIsEdit = false;

    /**
     * A value of 0 sets the photo button to take a photo; any other value sets it to view photos.
     */
    private int mFormstate = 0;

    private AnnexFragment annexFragment = null;

    /**
     * Holds one row's views so a recycled row skips the findViewById lookups; it is stored as the
     * row view's tag.
     */
    static class ListItemView { // 自定义控件集合

        public TextView title, levelname, deduct, describe;
        public ImageView flag, nopassImage, passImage, photoImage;
        public TextView nopassText, passText, photoText;
        public LinearLayout nopass, pass, photo;


    }

    /**
     * 实例化Adapter
     *
     * @param data
     * @param resource
     */
    public SafeReFormDangerAdapter(Activity context, List<SafeFormDanger> data, int resource, MyClickListener listener, boolean isedit, int formstate) {
        this.context = context;
        this.mListener = listener;
        this.listContainer = LayoutInflater.from(context);
        this.itemViewResource = resource;
        this.listItems = data;
        this.mIsEdit = isedit;
        this.mFormstate = formstate;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    /**
     * getItem always returns null and getItemId always returns 0, so row data is reached through
     * the list given to the constructor, not through these methods.
     */
    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ListItemView listItemView;
        // A row is inflated only when the list has none to recycle. Otherwise the stored holder is
        // reused, so every value set below is applied again on each bind.
        if (convertView == null) {
            // 获取list_item布局文件的视图
            convertView = listContainer.inflate(this.itemViewResource, null);
            // 获取控件对象
            listItemView = new ListItemView();
            listItemView.title = (TextView) convertView.findViewById(R.id.item_title);
            listItemView.levelname = (TextView) convertView.findViewById(R.id.item_levelname);
            listItemView.deduct = (TextView) convertView.findViewById(R.id.item_deduct);
            listItemView.describe = (TextView) convertView.findViewById(R.id.item_describe);
            listItemView.flag = (ImageView) convertView.findViewById(R.id.item_flag);

            listItemView.nopass = (LinearLayout) convertView.findViewById(R.id.btn_item_toNoPass);
            listItemView.nopassImage = (ImageView) convertView.findViewById(R.id.btn_item_toNoPass_image);
            listItemView.nopassText = (TextView) convertView.findViewById(R.id.btn_item_toNoPass_text);

            listItemView.pass = (LinearLayout) convertView.findViewById(R.id.btn_item_toPass);
            listItemView.passImage = (ImageView) convertView.findViewById(R.id.btn_item_toPass_image);
            listItemView.passText = (TextView) convertView.findViewById(R.id.btn_item_toPass_text);

            listItemView.photo = (LinearLayout) convertView.findViewById(R.id.btn_item_toPhoto);
            listItemView.photoImage = (ImageView) convertView.findViewById(R.id.btn_item_toPhoto_image);
            listItemView.photoText = (TextView) convertView.findViewById(R.id.btn_item_toPhoto_text);

            // 设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        SafeFormDanger danger = listItems.get(position);
        listItemView.title.setText("危险源：" + danger.getDangersource() + " " + danger.getSubitem());
        // The title view carries the whole SafeFormDanger as its tag, while the buttons' tags are
        // positions.
        listItemView.title.setTag(danger);
        // Level id 1 shows the general-hazard label and id 2 the major-hazard label; any other id
        // leaves the text view unchanged.
        if (danger.getLevelid() == 1) {
            listItemView.levelname.setText("隐患级别：一般隐患");
            listItemView.levelname.setTextColor(context.getResources().getColor(R.color.black));
        } else if (danger.getLevelid() == 2) {
            listItemView.levelname.setText("隐患级别：重大隐患");
            listItemView.levelname.setTextColor(context.getResources().getColor(R.color.black));
        }
        // A deduct above zero shows the penalty label followed by the amount, e.g. 5 gives 罚5.
        // Zero or less shows the warning label.
        if (danger.getDeduct() > 0) {
            listItemView.deduct.setText("罚" + String.valueOf(danger.getDeduct()));
        } else {
            listItemView.deduct.setText("警告");
        }
        listItemView.describe.setText("描述：" + danger.getDescribe());


        // State -1 highlights no-pass and 1 highlights pass in blue, while 0 shows both
        // unselected. Each branch sets both buttons because the holder may come from a row that
        // was in a different state.
        if (danger.getDangerstate() == -1) {

            listItemView.nopass.setBackgroundResource(R.color.colorAccent);
            listItemView.nopassImage.setImageResource(R.drawable.misery_white);
            listItemView.nopassText.setTextColor(context.getResources().getColor(R.color.white));

            listItemView.pass.setBackgroundResource(R.color.white);
            listItemView.passImage.setImageResource(R.drawable.smile);
            listItemView.passText.setTextColor(context.getResources().getColor(R.color.gray));

        } else if (danger.getDangerstate() == 0) {


            listItemView.nopass.setBackgroundResource(R.color.white);
            listItemView.nopassImage.setImageResource(R.drawable.misery);
            listItemView.nopassText.setTextColor(context.getResources().getColor(R.color.gray));

            listItemView.pass.setBackgroundResource(R.color.white);
            listItemView.passImage.setImageResource(R.drawable.smile);
            listItemView.passText.setTextColor(context.getResources().getColor(R.color.gray));

        } else if (danger.getDangerstate() == 1) {

            listItemView.nopass.setBackgroundResource(R.color.white);
            listItemView.nopassImage.setImageResource(R.drawable.misery);
            listItemView.nopassText.setTextColor(context.getResources().getColor(R.color.gray));

            listItemView.pass.setBackgroundResource(R.color.btn_blue_normal);
            listItemView.passImage.setImageResource(R.drawable.smile_white);
            listItemView.passText.setTextColor(context.getResources().getColor(R.color.white));

        }

        // The photo icon and label depend only on the form state, so every row shows the same
        // choice.
        if (mFormstate == 0) {
            listItemView.photoImage.setImageResource(R.drawable.photo);
            listItemView.photoText.setText("拍照");
        } else {

            listItemView.photoImage.setImageResource(R.drawable.image);
            listItemView.photoText.setText("照片");
        }
        // Tags are set on every bind, so a recycled button reports its current position, not that
        // of the row it was first built for.
        listItemView.nopass.setOnClickListener(mListener);
        listItemView.nopass.setTag(position);
        listItemView.pass.setOnClickListener(mListener);
        listItemView.pass.setTag(position);
        listItemView.photo.setOnClickListener(mListener);
        listItemView.photo.setTag(position);
        return convertView;
    }
}
