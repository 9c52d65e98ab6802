/*
 * Form for adding or editing one employee's SalaryDetail for a pay period; the result goes back to
 * the caller. With an "Item" extra, the screen opens in edit mode: the fields are filled in and
 * the person picker is hidden. Without one, the user picks a person in PickPersonSingleActivity
 * (request 10). getSalaryDetailList then fetches that employee's detail for the period and fills
 * both mItem and the form. While the user types, calcMoney shows the amount due minus the
 * deduction. getSubmit checks the input, writes the amounts into mItem and returns it under "item"
 * with result code 1.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.SalaryDetail;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.fragment.AnnexFragment;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

/**
 * 工资发放-新增/编辑页面
 */
public class SalaryApplyDetailEditActivity extends BaseActivity {
    private LinearLayout LinearLayoutSelectEmp;  //新增选择人员布局容器
    private Button mBtnSelectEmp; //选择人员按钮
    private Context mContext;
    private AppContext mAppContext;
    private SalaryDetail mItem=null;
    /**
     * The period and org id are kept as the strings received in the intent and sent unchanged as
     * query parameters.
     */
    private String mQijianyear="";  //期间年
    private String mQijianmonth="";  //期间月
    private String mOrgID = ""; //公司ID

    private Button mBtnCancel;
    private Button mBtnOk;
    private TextView tvName;
    private TextView tvAttdays;
    private EditText etShouldMoney;
    private EditText etDeductMoney;
    private EditText etDescribe;
    private TextView tvSalaryMoney;

    private AnnexFragment annexFragment = null;
    private AlertDialog loginProcessDialog;

    /**
     * Set once in onCreate, so it stays true after the server fills mItem in add mode; the
     * duplicate check in getSubmit depends on this.
     */
    boolean isAdd=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_salary_apply_detail_edit);
        mContext=this;
        mAppContext=(AppContext)getApplication();
        mItem=(SalaryDetail) getIntent().getSerializableExtra("Item");
        isAdd=mItem==null;
        // This can be null when the extra is absent; the picker click turns that case into 0.
        mOrgID = getIntent().getStringExtra("OrgID");
        mQijianyear = getIntent().getStringExtra("QijianYear");
        mQijianmonth = getIntent().getStringExtra("QijianMonth");
        initview();
    }

    private void initview(){
        LinearLayoutSelectEmp=(LinearLayout)findViewById(R.id.ll_select_emp);
        // Visibility is decided once from the starting item, so the picker stays visible in add
        // mode even after a person is loaded.
        LinearLayoutSelectEmp.setVisibility((mItem==null)?View.VISIBLE:View.GONE); //选择按钮的可见
        mBtnSelectEmp=(Button)findViewById(R.id.btn_select_emp);
        mBtnSelectEmp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到选择人员界面
                Intent intent = new Intent(mContext, PickPersonSingleActivity.class);
                //传递公司编号
                Bundle bundle = new Bundle();
                // A missing OrgID is sent as 0; any other value must parse as an int.
                bundle.putInt("OrgID", mOrgID == null ? 0 : Integer.parseInt(mOrgID));
                intent.putExtras(bundle);
                // Request code 10 is what onActivityResult matches to handle the picked person.
                startActivityForResult(intent, 10);
            }
        });
        mBtnCancel=(Button)findViewById(R.id.btn_cancel);
        mBtnCancel.setOnClickListener(UIHelper.finish(this)); //返回
        mBtnOk=(Button)findViewById(R.id.btn_ok);
        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSubmit();
            }
        });

        tvName=(TextView)findViewById(R.id.tv_name);
        tvAttdays=(TextView)findViewById(R.id.tv_attdays);
        etShouldMoney=(EditText) findViewById(R.id.et_shouldmoney);
        etDeductMoney=(EditText) findViewById(R.id.et_deductmoney);
        etDescribe=(EditText)findViewById(R.id.et_describe);
        tvSalaryMoney=(TextView)findViewById(R.id.tv_salarymoney);


        // Prefilling runs before the text watchers are attached, so the stored salary amount is
        // shown as it is instead of being recalculated.
        if (mItem!=null)
        {
            tvName.setText(mItem.getName());
            tvAttdays.setText("本月出勤"+String.valueOf(mItem.getAttdays())+"天");
            etShouldMoney.setText(String.valueOf(mItem.getShouldmoney()));
            etDeductMoney.setText(String.valueOf(mItem.getDeductmoney()));
            etDescribe.setText(mItem.getDescribe());
            tvSalaryMoney.setText(String.valueOf(mItem.getSalarymoney()));
        }

        // Each edit to either amount recomputes the net salary shown.
        etShouldMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                calcMoney();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        etDeductMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                calcMoney();
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

    }

    /**
     * Recomputes the displayed net salary, treating empty fields as 0. A parse error is swallowed:
     * any value not yet parsed stays 0. For example, "5000" with "abc" shows 5000.0, and "5000"
     * with "200.5" shows 4799.5. The result is not bounded, so "100" minus "200" shows -100.0.
     */
    public  void calcMoney(){
        float shouldmoney=0 , deductmoney=0;
        try{
            if (etShouldMoney.length()>0)
            {
                shouldmoney=Float.parseFloat(etShouldMoney.getText().toString());
            }
            else
            {
                shouldmoney=0;
            }


            if (etDeductMoney.getText().length()>0)
            {
                deductmoney=Float.parseFloat(etDeductMoney.getText().toString());
            }
            else
                deductmoney=0;

        }catch (Exception e){

        }
        float salarymoney=shouldmoney-deductmoney;
        tvSalaryMoney.setText(String.valueOf(salarymoney));
    }

    /**
     * Checks the form and returns the edited item to the caller. In add mode it first rejects an
     * employee who is already in the list screen's bills. Amounts that fail to parse or fall
     * outside the allowed range show a message and keep the screen open.
     */
    public void getSubmit() {

        // In add mode mItem stays null until a person has been picked and the server reply has
        // filled it.
        if (mItem==null)
        {
            UIHelper.ToastMessage(mAppContext,"人员信息不能空");
        }
        else
        {
            // The list screen clears instance when it is destroyed, so the check is skipped then.
            if (isAdd && SalaryApplyEditActivity.instance != null)
            {
                // The current employee is matched against each bill by empid; the first match
                // stops the loop.
                boolean isExist=false;
                //判断是否存在
                for (SalaryDetail node:
                        SalaryApplyEditActivity.instance.bills) {
                        if(node.getEmpid() == mItem.getEmpid()){
                             isExist=true;
                            break;
                        }
                }
                if (isExist)
                {
                    UIHelper.ToastMessage(mAppContext,"【" + mItem.getName() + "】" + "已存在");
                    return;
                }
            }

            float shouldmoney=0 , deductmoney=0;
            try{
                if (etShouldMoney.getText().length()>0)
                {
                    shouldmoney=Float.parseFloat(etShouldMoney.getText().toString());
                }
                else
                {
                    shouldmoney=0;
                }

                if (etDeductMoney.getText().length()>0)
                {
                    deductmoney=Float.parseFloat(etDeductMoney.getText().toString());
                }
                else
                    deductmoney=0;

            }catch (Exception e){
                // Unlike calcMoney, a parse failure here blocks the submit instead of counting as
                // 0.
                UIHelper.ToastMessage(mAppContext,"金额格式不正确，请修改！");
                return;
            }
            // Each amount must be in [0, 1000000): 999999.99 passes and 1000000 is rejected. The
            // deduction is not compared with the amount due, so the net salary can come out
            // negative.
            if (((shouldmoney>=1000000) || (shouldmoney<0)))
            {
                UIHelper.ToastMessage(mAppContext,"应发工资超出正常业务范围，请修改！");
            }
            else if (((deductmoney>=1000000) || (deductmoney<0)))
            {
                UIHelper.ToastMessage(mAppContext,"扣款金额超出正常业务范围，请修改！");
            }
            else
            {
                // The net salary is recomputed from the parsed values rather than read from
                // tvSalaryMoney.
                float salarymoney=shouldmoney - deductmoney;
                String describe=etDescribe.getText().toString();
                mItem.setShouldmoney(shouldmoney);
                mItem.setDeductmoney(deductmoney);
                mItem.setSalarymoney(salarymoney);
                mItem.setDescribe(describe);

                Intent intent = new Intent();  //Itent就是我们要发送的内容
                // The updated item goes back under the lower-case key "item", unlike the "Item"
                // key this screen reads.
                intent.putExtra("item",mItem);    //朝intent添加新内容
                setResult(1, intent);                  //设置返回数据
                finish();                                      //关闭Activity
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick (result code 1) from the request-10 picker triggers a fetch.
        if(requestCode == 10){
            if(resultCode == 1){
                //获得从人员选择界面传递过来的人员
                Contact item = (Contact) data.getSerializableExtra("item");
                //根据EmpID获取员工的工资信息
                getSalaryDetailList(String.valueOf(item.getEmpid()));
            }
        }
    }


    /**
     * 根据员工编号获取当期的工资信息
     */
    private void getSalaryDetailList(String empid)
    {
        // Fetches the picked employee's detail for the stored org and period, then replaces mItem
        // with the first record returned.
        loginProcessDialog=new SpotsDialog(mContext,"正在加载···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost()+"/Android/OfficeAction.ashx";     //网络请求地址
        OkHttpUtils.get()
                .addParams("Method", "GetSalaryDetailList") //方法名称
                .addParams("SalaryID", mItem==null ? "0" : String.valueOf(mItem.getSalaryid()))
                .addParams("OrgID", mOrgID)
                .addParams("QijianYear",mQijianyear)
                .addParams("QijianMonth",mQijianmonth)
                .addParams("EmpID", empid)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        //由JSON转化为Json对象
                        loginProcessDialog.dismiss();
                        // An empty response only closes the dialog and shows no message.
                        if (!StringUtils.isEmpty(response))
                        {
                            ArrayList<SalaryDetail> mBills= JsonUtils.parseSalaryDetail(response);
                            if (mBills.size() > 0)
                            {
                                mItem=mBills.get(0);
                                if (mItem!=null)
                                {
                                    tvName.setText(mItem.getName());
                                    tvAttdays.setText("本月出勤"+String.valueOf(mItem.getAttdays())+"天");
                                    // Setting the amount fields fires the watchers, so calcMoney
                                    // runs here. The next lines then overwrite the net salary with
                                    // the server's value, so that value is what ends up on screen.
                                    etShouldMoney.setText(String.valueOf(mItem.getShouldmoney()));
                                    etDeductMoney.setText(String.valueOf(mItem.getDeductmoney()));
                                    etDescribe.setText(mItem.getDescribe());
                                    tvSalaryMoney.setText(String.valueOf(mItem.getSalarymoney()));
                                }
                            }
                            else {
                                UIHelper.ToastMessage(mAppContext,"未获取工资明细数据！");
                            }
                        }
                    }
                });
    }
}
