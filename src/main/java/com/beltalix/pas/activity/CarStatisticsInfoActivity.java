/*
 * Shows the full details of one vehicle statistics record passed in through the launching Intent.
 * onCreate reads the serialized CarStatisticsItem and hands it to initView, which binds every
 * field to its TextView in one pass. Along the way the car photo is fetched with Glide and cropped
 * to a circle, the period is reformatted into a year-and-month label, and the numeric figures get
 * unit suffixes. Nothing is reloaded afterwards, so the screen shows the item exactly as received.
 */
package com.beltalix.pas.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.CarStatisticsItem;
import com.beltalix.pas.common.GlideCircleTransform;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

//车辆统计详情界面
public class CarStatisticsInfoActivity extends BaseActivity {


    private Context mContext;
    private AppContext mAppContext;

    private TextView pageTitle;
    private ImageView pageCancel;

    private ImageView ivItemCarPhoto;
    private TextView tvItemCarno;
    private TextView tvItemQijian;
    private TextView tvItemWorkinfo;
    private TextView tvItemWorkmileage;
    private TextView tvItemFactmileage;
    private TextView tvItemMileagerate;
    private TextView tvItemOilinfo;
    private TextView tvItemOilmoney;
    private TextView tvItemOilquantity;
    private TextView tvItemOilconsumption;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carstatistics_info);

        mContext = this;
        mAppContext = (AppContext) getApplication();
        // The caller must put a CarStatisticsItem under the key "Item"; initView dereferences it
        // at once, so the extra must be present.
        CarStatisticsItem locationInfo = (CarStatisticsItem) getIntent().getSerializableExtra("Item");


        initView(locationInfo);


    }

    private void initView(CarStatisticsItem locationInfo) {
        //获取界面控件 和 定义点击关闭按钮事件
        pageCancel = (ImageView) findViewById(R.id.page_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitle.setText("详细..");

        ivItemCarPhoto = (ImageView) findViewById(R.id.iv_item_carPhoto);
        if (locationInfo.getCarphotourl() != null && locationInfo.getCarphotourl().length() > 1) {
            // Drops the first character of the stored path before appending it to the host. For
            // example, "~/Upload/Car/c.jpg" becomes host + "/Upload/Car/c.jpg". A length of 1 or
            // less would leave nothing to load, so no request is made and the layout's default
            // image stays.
            String url = mAppContext.getHttphost() + locationInfo.getCarphotourl().substring(1);
            // The placeholder and the error fallback are both the default car drawable, so a slow
            // or failed download shows the same image. GlideCircleTransform rounds the result
            // before it reaches ivItemCarPhoto.
            Glide.with(mContext).load(url)
                    .placeholder(R.drawable.widget_default_car)
                    .error(R.drawable.widget_default_car)
                    .transform(new GlideCircleTransform(mContext))
                    .into(ivItemCarPhoto);
        }
        tvItemCarno = (TextView) findViewById(R.id.tv_item_carno);
        tvItemCarno.setText(locationInfo.getCarno());
        tvItemQijian = (TextView) findViewById(R.id.tv_item_qijian);
        // Parses the period as yyyy-MM-dd and shows it again as year 年 month 月 in the default
        // locale. If parsing fails, the exception is only printed, the label keeps its layout
        // text, and the fields below are still filled.
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd").parse(locationInfo.getQijian());
            tvItemQijian.setText(new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }
        tvItemWorkinfo = (TextView) findViewById(R.id.tv_item_workinfo);
        tvItemWorkinfo.setText(locationInfo.getWorkinfo());
        tvItemWorkmileage = (TextView) findViewById(R.id.tv_item_workmileage);
        // Mileage values are shown with a kilometre suffix, but the rate two lines below is set
        // without any unit.
        tvItemWorkmileage.setText(locationInfo.getWorkmileage() + "公里");
        tvItemFactmileage = (TextView) findViewById(R.id.tv_item_factmileage);
        tvItemFactmileage.setText(locationInfo.getFactmileage() + "公里");
        tvItemMileagerate = (TextView) findViewById(R.id.tv_item_mileagerate);
        tvItemMileagerate.setText(locationInfo.getMileagerate());

        tvItemOilinfo = (TextView) findViewById(R.id.tv_item_oilinfo);
        tvItemOilinfo.setText(locationInfo.getOilinfo());
        tvItemOilmoney = (TextView) findViewById(R.id.tv_item_oilmoney);
        // Fuel cost gets a yuan suffix, quantity gets litres, and consumption gets litres per
        // hundred kilometres; each is plain string concatenation onto the getter's value.
        tvItemOilmoney.setText(locationInfo.getOilmoney() + "元");
        tvItemOilquantity = (TextView) findViewById(R.id.tv_item_oilquantity);
        tvItemOilquantity.setText(locationInfo.getOilquantity() + "升");
        tvItemOilconsumption = (TextView) findViewById(R.id.tv_item_oilconsumption);
        tvItemOilconsumption.setText(locationInfo.getOilconsumption() + "升/百公里");


    }


}
