/*
 * Shows contact search results, one row per contact, with name, card number, phone, address, unit
 * and title, join and leave dates, bank and salary text and a round photo. Rows are recycled
 * through a holder in each row's tag, so every field, colour and visibility is set again on each
 * call. Taps on the phone number go to the MyClickListener given to the constructor, which
 * receives the row's position read back from the view's tag. For contacts whose org type is 7 an
 * extra panel of three education fields is shown, each turned red when its flag is 0.
 */
package com.beltalix.pas.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.common.GlideCircleTransform;

import java.util.List;

/**
 * 联系人查询的适配器
 */
public class PersonFindAdapter extends BaseAdapter {
    private LayoutInflater listContainer; // 视图容器
    private int itemViewResource;// 子项布局ID
    private List<Contact> listItems;// 子项数据集合
    private Context  context;
    /**
     * Shared by the phone number view of every row; may be null if the caller passes none.
     */
    private MyClickListener mListener = null;
    /**
     * Holds one row's views and default text colours, created once when the row is inflated.
     */
    static class ListItemView { // 自定义控件集合
        //基本信息
        public TextView tvName;
        public TextView tvCartNo;
        public ImageView ivFlag;

        //电话（可单击）、地址
        public TextView tvTelphone;
        public TextView tvAddress;

        public TextView tvUnitName;//组织名称
        public TextView tvJoinDate;//入职时间
        public TextView tvLeaveDate;//离职时间
        public TextView tvBankInfo;//银行信息：银行名称 银行卡号
        public TextView tvSalaryInfo;//薪资信息
        //安全教育信息
        public LinearLayout LinearLayoutSafeEduc;
        public TextView tvEduc;
        public TextView tvTech;
        public TextView tvDuty;
        /**
         * Captured at inflate time so a field turned red for one contact can go back to its normal
         * colour when the row is reused for another.
         */
        public ColorStateList educColors, techColors, dutyColors;//默认文字颜色
    }

    public PersonFindAdapter(Context context, List<Contact> data,
                             int resource, PersonFindAdapter.MyClickListener listener) {
        this.context=context;
        mListener = listener;
        listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
        itemViewResource = resource;
        listItems = data;
    }

    /**
     * Turns a click into a position-aware call: the clicked view's tag must be an Integer row
     * position, or the cast fails.
     */
    public abstract static class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            myOnClick((Integer) v.getTag(), v);
        }
        public abstract void myOnClick(int position, View v);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Object getItem(int arg0) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // 自定义视图
        ListItemView listItemView;
        // A null convertView means a new row: inflate it, look up every view once and remember the
        // default colours; otherwise reuse the cached holder.
        if (convertView == null) {
            convertView = listContainer.inflate(this.itemViewResource, null);
            listItemView = new ListItemView();
            // 获取控件对象
            listItemView.tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
            listItemView.ivFlag = (ImageView) convertView.findViewById(R.id.iv_item_photo);
            listItemView.tvCartNo = (TextView) convertView.findViewById(R.id.tv_item_cartno);

            listItemView.tvAddress = (TextView) convertView.findViewById(R.id.tv_item_address);
            listItemView.tvTelphone = (TextView) convertView.findViewById(R.id.tv_item_phonenumber);

            listItemView.tvUnitName = (TextView) convertView.findViewById(R.id.tv_item_unitname);
            listItemView.tvJoinDate = (TextView) convertView.findViewById(R.id.tv_item_joindate);
            listItemView.tvLeaveDate = (TextView) convertView.findViewById(R.id.tv_item_leavedate);
            listItemView.tvBankInfo = (TextView) convertView.findViewById(R.id.tv_item_bankinfo);
            listItemView.tvSalaryInfo = (TextView) convertView.findViewById(R.id.tv_item_salaryinfo);

            listItemView.LinearLayoutSafeEduc = (LinearLayout) convertView.findViewById(R.id.LinearLayoutSafeEduc);
            listItemView.tvEduc = (TextView) convertView.findViewById(R.id.tv_item_educ);
            listItemView.tvTech = (TextView) convertView.findViewById(R.id.tv_item_tech);
            listItemView.tvDuty = (TextView) convertView.findViewById(R.id.tv_item_duty);
            listItemView.educColors = listItemView.tvEduc.getTextColors();
            listItemView.techColors = listItemView.tvTech.getTextColors();
            listItemView.dutyColors = listItemView.tvDuty.getTextColors();
              convertView.setTag(listItemView);
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        //取数据源某条数据
        final Contact item = listItems.get(position);
        listItemView.tvName.setText(item.getName());
        listItemView.tvCartNo.setText(item.getCartno()+"");
        listItemView.tvTelphone.setText(item.getPhonenumber()+"");
        // Listener and tag are set on every bind, so a recycled row reports its current position,
        // not the one it was first built for.
        listItemView.tvTelphone.setOnClickListener(mListener);
        listItemView.tvTelphone.setTag(position);
        // A null or empty address shows 无; the join and leave dates below follow the same rule.
        listItemView.tvAddress.setText(""+(item.getAddress()!=null && !item.getAddress().equals("")?item.getAddress():"无"));
        String unitname=item.getOrgname()+" "+item.getDeptname();

        //有职务时在后面用括号标注
        unitname=unitname+(item.getTitle().length()>0?"（"+item.getTitle()+"）":item.getTitle());
        listItemView.tvUnitName.setText(""+unitname);

        listItemView.tvJoinDate.setText("" +(item.getJoindate()!=null && !item.getJoindate().equals("")?item.getJoindate():"无"));
        listItemView.tvLeaveDate.setText("" +(item.getLeavedate()!=null  && !item.getLeavedate().equals("")?item.getLeavedate():"无"));

        listItemView.tvBankInfo.setText(item.getCardname()+" "+item.getBankcardno());
        listItemView.tvSalaryInfo.setText(""+item.getSalaryinfo());

        //组织类型为7时显示安全教育信息
        if(item.getOrgtype()!=null &&Integer.parseInt(item.getOrgtype())==7) {
            listItemView.LinearLayoutSafeEduc.setVisibility(View.VISIBLE);
            listItemView.tvEduc.setText(""+item.getEduc());
            // An education flag of 0 shows the field in red; any other value or null restores the
            // saved default colour, and the tech and duty fields below follow the same rule.
            if(item.getIseduc()!=null && Integer.parseInt(item.getIseduc())==0)
            { listItemView.tvEduc.setTextColor(this.context.getResources().getColor(R.color.red));}
            else { listItemView.tvEduc.setTextColor(listItemView.educColors); }
            listItemView.tvTech.setText(""+item.getTech());
            if(item.getIstech()!=null && Integer.parseInt(item.getIstech())==0)
            {listItemView.tvTech.setTextColor(this.context.getResources().getColor(R.color.red)); }
            else { listItemView.tvTech.setTextColor(listItemView.techColors); }
            listItemView.tvDuty.setText(""+item.getDuty());
            if(item.getIsduty()!=null && Integer.parseInt(item.getIsduty())==0)
            {listItemView.tvDuty.setTextColor(this.context.getResources().getColor(R.color.red)); }
            else { listItemView.tvDuty.setTextColor(listItemView.dutyColors); }


        }else{
            // Hiding the panel on every other contact keeps a recycled row from showing the panel
            // of a previous org-type 7 contact.
            listItemView.LinearLayoutSafeEduc.setVisibility(View.GONE);
        }

        AppContext appcontext = (AppContext) this.context
                .getApplicationContext();
        // Paths longer than one character lose their first character and are appended to the host;
        // otherwise the default face is loaded explicitly, which replaces any photo left on a
        // recycled row.
        if(item.getEmpphotourl().length()>1){
            String url = appcontext.getHttphost()+item.getEmpphotourl().substring(1);
            Glide.with(this.context).load(url).placeholder(R.drawable.widget_default_face).error(R.drawable.widget_default_face).transform(new GlideCircleTransform(this.context)).into(listItemView.ivFlag);
        }else {
            Glide.with(this.context).load(R.drawable.widget_default_face).placeholder(R.drawable.widget_default_face).error(R.drawable.widget_default_face).transform(new GlideCircleTransform(this.context)).into(listItemView.ivFlag);
        }

        return convertView;
    }



}
