/*
 * Lets the user confirm a salary receipt for one bill, passed in as the "item" extra. It shows the
 * received amount, takes the amount that should have been paid, and live-updates a line saying
 * whether the month is settled, underpaid or overpaid. On OK, the typed amount is checked and sent
 * to the ReadSalary method with the bill's employee id, salary id and received amount. A
 * successful reply returns result code 2 with a "Remark" extra describing the difference, then
 * finishes. onCreate derives the month label before initView, because initView uses it in every
 * title.
 */
package com.beltalix.pas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.BillItem;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 工资回执对话框的Activity
 * 
 */
public class SalaryReadActivity extends BaseActivity {
	AppContext appContext;
  
  private int salaryid;
	private int empid;
	private EditText mShouldMoney;
	private TextView mSalaryMoney;
	private TextView mLeaveMoney;
	private TextView mSalaryMoneyTitle;
	private TextView mShouldMoneyTitle;
	private Button mBtnCancel;
	private Button mBtnOk;
	/**
	 * The received amount from the bill, compared with the typed amount in both the text watcher
	 * and the reply handler.
	 */
	private float salarymoney;
	private BillItem _item;
	/**
	 * Stays empty when the bill date cannot be parsed, so the labels then begin directly with
	 * their fixed text.
	 */
	private String monthname = "";

	/**
	 * Returned only after the server accepts the receipt.
	 */
	final int DIALOG_RESULT_CODE = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_salaryread);

    _item = (BillItem) getIntent().getSerializableExtra("item");
    // 获取工资月份
    try {
      // parse expects year-month-day at the start of the bill date and ignores any trailing text.
      // Any failure, including a null date, is printed and leaves monthname empty.
      SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");

      Date date = sdfInput.parse(_item.getBilldate());
      SimpleDateFormat sdfOutput = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());

      monthname = sdfOutput.format(date);

    } catch (Exception ex) {
      ex.printStackTrace();
    }
	  // Runs after the try block, so salarymoney is set whether or not the date parsed.
	  salarymoney = _item.getBillmoney();
		appContext = (AppContext) getApplication();

		initView();
	}

	/**
	 * 更改回执状态
	 */
	private View.OnClickListener btnOkClickListener = new View.OnClickListener()
	{
	  public void onClick(View v)
	  {

      String shouldmoney=mShouldMoney.getText().toString();

      // Empty input is rejected. Text that cannot be parsed is rejected. Accepted values run from
      // 0 to 1,000,000 inclusive.
      if(StringUtils.isEmpty(shouldmoney)){
        UIHelper.ToastMessage(SalaryReadActivity.this,"应发工资不能为空");
        return;
      }
      else {
        float smoney;
        try {
          smoney = Float.parseFloat(shouldmoney);
        } catch (NumberFormatException ex) {
          UIHelper.ToastMessage(v.getContext(), "金额格式不正确，请修改！");
          return;
        }
        if ((smoney > 1000000) || (smoney < 0)) {
          UIHelper.ToastMessage(v.getContext(), "金额超出正常业务范围，请修改！");
          return;
        }
      }

        String strReadPersonID = String.valueOf(_item.getEmpid());
        String id = String.valueOf(_item.getSalaryid());

        String url=appContext.getHttphost()+ "/Android/Action.ashx";
        // Parsed again here; the checks above show it succeeds. This final copy is the value the
        // reply callback compares.
        final float sentmoney = Float.parseFloat(shouldmoney);

        // SalaryMoney carries the bill's received amount, while ShouldMoney carries the text
        // exactly as the user typed it.
        OkHttpUtils
                .get()
                .addParams("Method","ReadSalary")
                .addParams("EmpID",String.valueOf(strReadPersonID))
                .addParams("SalaryID",String.valueOf(id))
                .addParams("SalaryMoney",String.valueOf(salarymoney))
                .addParams("ShouldMoney",shouldmoney)
                .url(url)
                .build()
                .execute(new StringCallback() {
                  @Override
                  public void onError(Request request, Exception e) {
                    UIHelper.ToastMessage(appContext, "回执失败，请检查网络连接。");
                  }

                  @Override
                  public void onResponse(String response) {

                    JsonResult json =new JsonResult();
                    json= JsonUtils.parseJsonResult(response);
                    if(json.isSuccess() ) {

                      Intent intent = new Intent();
                      String strRemark = "";

                      float shouldmoney=0;

                      // The remark uses the amount that was sent with the request.
                      shouldmoney=sentmoney;

                      // Example: 3000 sent against 2800 received reports 200.0 still owed; 2800
                      // sent against 3000 received reports 200.0 overpaid.
                      if(shouldmoney == salarymoney)
                        strRemark = monthname + "份工资已发清。";
                      else if(shouldmoney > salarymoney)
                        strRemark = monthname + "份应发工资" + String.valueOf(shouldmoney) + "元，实收工资"
                                + String.valueOf(salarymoney) + "，还欠发工资" + String.valueOf(shouldmoney - salarymoney) + "元。";
                      else
                        strRemark = monthname + "份应发工资" + String.valueOf(shouldmoney) + "元，实收工资"
                                + String.valueOf(salarymoney) + "，超发工资" + String.valueOf(salarymoney - shouldmoney) + "元。";

                      intent.putExtra("Remark", strRemark);
                      // The caller receives the remark with code 2. A failed reply keeps the
                      // dialog open and shows the server's message instead.
                      setResult(DIALOG_RESULT_CODE, intent);
                      finish();
                    }
                    else
                    {
                      UIHelper.ToastMessage(appContext, json.getMessage());

                    }
                  }
                });

	  }
	};

	private void initView() {
		this.mBtnCancel = (Button) findViewById(R.id.btn_cancel);
		this.mBtnOk = (Button) findViewById(R.id.btn_ok);

		this.mShouldMoneyTitle = (TextView) findViewById(R.id.salary_shouldmoneytitle);
		// monthname was already set by onCreate when this runs.
		this.mShouldMoneyTitle.setText(monthname + "份应发工资(元):");

		this.mShouldMoney = (EditText) findViewById(R.id.salary_shouldmoney);
		// Prefilling the received amount makes "settled" the starting state, which matches the
		// mLeaveMoney text set below.
		this.mShouldMoney.setText(String.valueOf(salarymoney));

		this.mSalaryMoneyTitle = (TextView) findViewById(R.id.salary_salarymoneytitle);
		this.mSalaryMoneyTitle.setText(monthname + "份实收工资(元):");

		this.mSalaryMoney = (TextView) findViewById(R.id.salary_salarymoney);
		this.mSalaryMoney.setText(String.valueOf(salarymoney));

		this.mLeaveMoney = (TextView) findViewById(R.id.salary_leavemoney);
		this.mLeaveMoney.setText(monthname + "份工资已发清.");

		this.mBtnCancel.setOnClickListener(UIHelper.finish(this));
		this.mBtnOk.setOnClickListener(btnOkClickListener);
		
		mShouldMoney.addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				// Empty text counts as 0, and unparsable text also leaves 0 because the catch is
				// empty. Example with 2500 received: typing 3000 shows 500.0 still owed, and
				// clearing the field shows 2500.0 overpaid.
				float shouldmoney=0;
				
				try{
					if(s.length() >0)
					{
						shouldmoney=Float.parseFloat(s.toString());
					}else
					{shouldmoney=0;}
				}catch(Exception ex)
				{}
				
				if(shouldmoney == salarymoney)
				{
					mLeaveMoney.setText(monthname + "份工资已发清.");
				}else if(shouldmoney > salarymoney)
				{
					mLeaveMoney.setText(monthname + "份还欠发工资" + String.valueOf(shouldmoney - salarymoney) + "元");
				}else
				{
					mLeaveMoney.setText(monthname + "份超发工资" + String.valueOf(salarymoney - shouldmoney)+ "元");
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}});
	}
}
