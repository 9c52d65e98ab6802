/*
 * Edits the cumulative mileage of one car mileage record. onCreate reads the CarMileage from the
 * "detail" extra and parses its numeric fields to ints, then assignViews shows the car and period
 * and fills the editable cumulative value. As the user types, a watcher recomputes the
 * current-period mileage shown beside it. OK checks the value against range and against the
 * previous and next readings, submits it, and on success returns "quantity|delta" to the caller
 * and finishes.
 */
package com.beltalix.pas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.CarMileage;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * 车辆里程编辑
 */
public class CarMileageDetailActivity extends BaseActivity {
    /**
     * The five int fields are parsed once in onCreate; lastmileage and nextmileage bound what the
     * OK button accepts.
     */
    private int mileageId;//里程编号
    private int nextmileage;//下一期里程
    private int quantitymileage;//累计里程
    private int monthmileage;//本期里程
    private int lastmileage;//上一期里程
    private String qijian;//期间
    private String carno;//车牌号
    private CarMileage _mileage;
    private TextView mileageQijiantitle;//期间
    private TextView mileageQijian;//期间
    private TextView mileagecarnotitle;//车牌号
    private TextView mileagecarno;//车牌号
    private TextView mileageLasttitle;//上期里程
    private TextView mileageLast;//上期里程
    private TextView mileageMonth;//本期里程
    private TextView mileageMonthtitle;//本期里程
    private TextView mileageQuantitytitle;//累计里程
    private EditText mileageQuantity;//累计里程
    private ScrollView mileageEditScrollview;
    AppContext appContext;
    private Button btnMileageCancel;
    private Button btnMileageOk;

    /**
     * Passed to setResult as the result code when a save succeeds.
     */
    final int DIALOG_RESULT_CODE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carmileage_detail);
        _mileage = (CarMileage) getIntent().getSerializableExtra("detail");
        // Integer.parseInt throws if any of these five strings is not plain integer text, so the
        // record must carry numeric strings for all of them.
        mileageId = Integer.parseInt(_mileage.getMileageid());
        nextmileage = Integer.parseInt(_mileage.getNextmileage());
        quantitymileage = Integer.parseInt(_mileage.getMileagequantity());
        lastmileage = Integer.parseInt(_mileage.getLastmileage());
        monthmileage = Integer.parseInt(_mileage.getMonthmileage());
        qijian = _mileage.getQijian();
        carno = _mileage.getCarno();

        appContext = (AppContext) getApplication();

        assignViews();
    }

    private void assignViews() {

        mileagecarno = (TextView) findViewById(R.id.mileage_carno);
        // Shows the car number and period joined by " - ", for example "A12345 - 2023-05".
        mileagecarno.setText(carno + " - " + qijian);

        mileageQuantity = (EditText) findViewById(R.id.mileage_quantity);
        mileageQuantity.setText(String.valueOf(quantitymileage));
        mileageMonth = (TextView) findViewById(R.id.mileage_month);
        mileageMonth.setText(String.valueOf(monthmileage));


        btnMileageCancel = (Button) findViewById(R.id.btn_mileage_cancel);
        btnMileageOk = (Button) findViewById(R.id.btn_mileage_ok);

        btnMileageCancel.setOnClickListener(UIHelper.finish(this));
        btnMileageOk.setOnClickListener(btnOkClickListener);
        mileageQuantity.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The current-period value is the typed cumulative minus lastmileage, floored at
                // 0. Empty or non-numeric input counts as 0. For example, with last 1200, typing
                // 1350 shows 150, and typing 1100 or 1200 shows 0.
                int quantity = 0;
                try {
                    if (s.length() > 0) {
                        quantity = Integer.parseInt(s.toString());
                    } else {
                        quantity = 0;
                    }
                } catch (Exception ex) {
                    quantity = 0;
                }
                if (quantity == lastmileage) {
                    mileageMonth.setText("0");
                } else if (quantity > lastmileage) {
                    mileageMonth.setText(String.valueOf(quantity-lastmileage));

                } else {
                    mileageMonth.setText("0");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }


    private View.OnClickListener btnOkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            // Checks run in order: empty, parse, range, below previous, above next. The first
            // failure shows its toast and stops, so nothing is sent.
            String mileage_quantity = mileageQuantity.getText().toString();//累计里程
            if (StringUtils.isEmpty(mileage_quantity)) {
                UIHelper.ToastMessage(CarMileageDetailActivity.this, "累计里程不能为空");
                return;
            }

            // Text that is not an integer within int range gets the range message; the empty case is handled above.
            final int mquantity;
            try {
                mquantity = Integer.parseInt(mileage_quantity);
            } catch (NumberFormatException e) {
                UIHelper.ToastMessage(v.getContext(), "里程超出正常范围，请修改！");
                return;
            }


            // Both bounds are inclusive: 0 and 10000000 pass, while 10000001 and -1 are rejected.
            if (mquantity>10000000||mquantity<0) {
                UIHelper.ToastMessage(v.getContext(), "里程超出正常范围，请修改！");
                return;
            }
            // Equal to the previous reading is allowed; for example, last 1200 accepts 1200 but
            // rejects 1199.
            if (mquantity<lastmileage) {
                UIHelper.ToastMessage(v.getContext(), "里程不能小于上期里程数，请修改！");
                return;
            }
            // The upper check applies only when a next period exists (nextmileage > 0); with next
            // 5000, 5200 is rejected, and with next 0 any in-range value above the previous
            // reading passes.
            if (mquantity>nextmileage&&nextmileage>0) {
                UIHelper.ToastMessage(v.getContext(), "里程不能大于下期里程数，请修改！");
                return;
            }

            String url = appContext.getHttphost() + "/Android/Action.ashx";
            // GET to Action.ashx with Method=SubmitCarMileage, the record id and the validated
            // cumulative value.
            OkHttpUtils
                    .get()
                    .addParams("Method", "SubmitCarMileage")
                    .addParams("MileageID", String.valueOf(mileageId))//编号
                    .addParams("MileageQuantity", String.valueOf(mquantity))
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            UIHelper.ToastMessage(appContext, "保存失败，请检查网络连接。");
                        }

                        @Override
                        public void onResponse(String response) {


                            JsonResult json = new JsonResult();
                            json = JsonUtils.parseJsonResult(response);
                            // On failure the server's message is shown and the screen stays open
                            // for correction.
                            if (json.isSuccess()) {
                                Intent intent = new Intent();
                                int quantity=0;
                                // The reported value is the one that was submitted.
                                quantity = mquantity;
                                // Result string is cumulative and period delta joined by "|":
                                // submitting 1350 with last 1200 returns "1350|150".
                                String returndata=String.valueOf(quantity)+"|"+String.valueOf(quantity-lastmileage);
                                intent.putExtra("Result",returndata );
                                // A caller that started this screen for a result receives code 2
                                // and the string under the "Result" extra.
                                CarMileageDetailActivity.this.setResult(DIALOG_RESULT_CODE, intent);
                                CarMileageDetailActivity.this.finish();
                            } else {
                                UIHelper.ToastMessage(appContext, json.getMessage());
                            }
                        }
                    }

                    );
        }
    };
}
