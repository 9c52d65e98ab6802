/*
 * Shows one SalaryDetail read-only, taken from the "Item" extra. onCreate calls initview only when
 * the item is present. Without an item, the layout stays empty and the back button gets no
 * listener.
 */
package com.beltalix.pas.activity;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.SalaryDetail;
import com.beltalix.pas.common.UIHelper;

/**
 * 工资发放  -  工资明细
 */
public class SalaryApplyDetailDetailActivity extends BaseActivity {
    private Context mContext;
    private AppContext mAppContext;
    private SalaryDetail mItem=null;
    private Button mBtnCancel;
    private TextView tvName;
    private TextView tvAttdays;
    private TextView tvShouldMoney;
    private TextView tvDeductMoney;
    private TextView tvDescribe;
    private TextView tvSalaryMoney;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_apply_detail_detail);
        mContext=this;
        mAppContext=(AppContext)getApplication();
        mItem=(SalaryDetail) getIntent().getSerializableExtra("Item");
        // Every text set in initview reads mItem, so the whole binding is skipped when the extra
        // is missing.
        if (mItem!=null)
            initview();
    }

    private void initview(){

        mBtnCancel=(Button)findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(UIHelper.finish(this)); //返回
        tvName=(TextView)findViewById(R.id.tv_name);
        tvAttdays=(TextView)findViewById(R.id.tv_attdays);
        tvShouldMoney=(TextView)findViewById(R.id.tv_shouldmoney);
        tvDeductMoney=(TextView)findViewById(R.id.tv_deductmoney);
        tvDescribe=(TextView)findViewById(R.id.tv_describe);
        tvSalaryMoney=(TextView)findViewById(R.id.tv_salarymoney);
        tvName.setText(mItem.getName());
        // For example, attdays 22 shows as "本月出勤22天".
        tvAttdays.setText("本月出勤"+String.valueOf(mItem.getAttdays())+"天");
        // Amounts are shown with String.valueOf, so a float such as 5000 appears as "5000.0".
        tvShouldMoney.setText(String.valueOf(mItem.getShouldmoney()));
        tvDeductMoney.setText(String.valueOf(mItem.getDeductmoney()));
        tvDescribe.setText(mItem.getDescribe());
        tvSalaryMoney.setText(String.valueOf(mItem.getSalarymoney()));
    }
}
