/*
 * Edits one person's bank card: it shows the ContactItem passed under "Item", takes a card number
 * typed in or read by the card scanner, then verifies and saves it with two server calls. The OK
 * button runs toNext, which checks the fields with valiator and sends GetBankCardAuthNew behind a
 * progress dialog. On success toEdit sends ModifyBankCard, then returns the number under
 * "BankCardNo" with result code 1 and finishes. The camera icon starts CaptureActivity with
 * request code 1, and onActivityResult fills the number field and bank name label from its result.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.daltator.cardocr.lib.CaptureActivity;
import cn.com.daltator.cardocr.lib.bean.BankInfo;
import cn.com.daltator.cardocr.lib.common.CardType;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.ContactItem;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

public class PersonRecordBankCardEditActivity extends BaseActivity {
    private String TAG = PersonRecordBankCardEditActivity.class.getSimpleName();
    private ImageView pageCancel;
    private ContactItem mItem;
    private AppContext mAppContext;
    private Context mContext;
    private TextView tvTitle;
    private TextView tvName;
    private TextView tvCartNo;
    private EditText etBankCard;
    private ImageView imageViewCamera;
    private TextView tvBankName;
    private Button btnOk;
    private TextView tvCancel;
    /**
     * Shown while the card is being verified and dismissed first in both callbacks of that
     * request.
     */
    public AlertDialog loginProcessDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_record_bankcard_edit);
        // If the extra is absent this stays null: the name and ID labels stay as laid out and
        // toNext returns without a request.
        mItem = (ContactItem) getIntent().getSerializableExtra("Item");
        mContext = this;
        mAppContext = (AppContext) getApplication();
        initView();
    }

    private void initView() {
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCartNo = (TextView) findViewById(R.id.tv_cartno);
        etBankCard = (EditText) findViewById(R.id.et_bankcard);
        tvBankName = (TextView) findViewById(R.id.tv_bankname);
        imageViewCamera = (ImageView) findViewById(R.id.iv_add_camera);
        if (mItem != null) {
            tvName.setText(mItem.getName());
            tvCartNo.setText(mItem.getCartno());
        }
        btnOk = (Button) findViewById(R.id.btn_add_next);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field text is passed as typed; valiator reads the fields itself and checks
                // their trimmed contents.
                toNext(etBankCard.getText().toString());
            }
        });
        String dirPath = Environment.getExternalStorageDirectory() + "/pas_images";
        imageViewCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 links the scan result back to onActivityResult.
                CaptureActivity.startAction(PersonRecordBankCardEditActivity.this, CardType.TYPE_BANK, 1);
            }
        });
    }


    /**
     * Dispatches on the clicked view's id; only tv_bank_juhe opens BankJuHeActivity, other ids do
     * nothing.
     */
    public void iconClickListener(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_bank_juhe:
                Intent intent = new Intent(mContext, BankJuHeActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 认证银行卡，通过后保存
     */
    private void toNext(String bankcard) {
        // With no item there is no employee id to send, so nothing happens and no message is
        // shown.
        if (mItem == null) {
            return;
        }
        if (!valiator()) {
            return;
        }
        // The dialog is shown before the request so the user cannot miss that verification is in
        // progress.
        loginProcessDialog = new SpotsDialog(mContext, "银行卡认证中···");
        loginProcessDialog.show();
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetBankCardAuthNew")
                .addParams("EmpID", String.valueOf(mItem.getEmpid()))
                .addParams("BankCard", bankcard)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "网络连接不可用，请稍后重试。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        // A fresh JsonResult is kept for the empty-reply branch, whose toast shows
                        // that object's message.
                        JsonResult json = new JsonResult();
                        if (!StringUtils.isEmpty(response)) {
                            json = JsonUtils.parseJsonResult(response);
                            if (json.isSuccess()) {
                                // Only a successful verification leads to saving; the bank name
                                // sent is the label text, which this class sets only from a scan
                                // result.
                                toEdit(String.valueOf(mItem.getEmpid()), bankcard, tvBankName.getText().toString());
                            } else {
                                //失败
                                UIHelper.ToastMessage(PersonRecordBankCardEditActivity.this, json.getMessage());
                            }
                        } else {
                            UIHelper.ToastMessage(PersonRecordBankCardEditActivity.this, json.getMessage());
                        }
                    }
                });
    }

    /**
     * bankcardno is final so the callback can return it to the list screen.
     */
    private void toEdit(String empid, final String bankcardno, String cardname) {
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "ModifyBankCard")
                .addParams("EmpID", empid)
                .addParams("BankCardNo", bankcardno)
                .addParams("CardName", cardname)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "网络连接不可用，请稍后重试。");
                    }

                    @Override
                    public void onResponse(String response) {
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                            Intent intent = new Intent();
                            intent.putExtra("BankCardNo", bankcardno);
                            // Result code 1 plus the BankCardNo extra is what the list screen
                            // checks before updating its rows.
                            setResult(1, intent);
                            finish();
                        } else {
                            UIHelper.ToastMessage(mAppContext, json.getMessage());
                        }
                    }
                });
    }

    /**
     * 验证数据是否有效
     */
    private boolean valiator() {
        // Checks run in order (name, ID number, card present, card length); the first failure
        // shows a toast and returns false.
        if (TextUtils.isEmpty(tvName.getText().toString().trim())) {
            Toast.makeText(PersonRecordBankCardEditActivity.this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(tvCartNo.getText().toString().trim())) {
            Toast.makeText(PersonRecordBankCardEditActivity.this, "身份证号不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (TextUtils.isEmpty(etBankCard.getText().toString().trim())) {
            Toast.makeText(PersonRecordBankCardEditActivity.this, "银行卡号码不能为空！", Toast.LENGTH_SHORT).show();
            return false;
        }
        // The trimmed length must be 16 to 19 inclusive: 15 digits is rejected, 19 accepted, 20
        // rejected.
        if (etBankCard.getText().toString().trim().length() < 16 || etBankCard.getText().toString().trim().length() > 19) {
            Toast.makeText(PersonRecordBankCardEditActivity.this, "银行卡号码长度应该为16-19位!", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * 返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful scan started with request code 1 is handled.
        if (resultCode == RESULT_OK && requestCode == 1) {
            BankInfo cardResult = (BankInfo) data.getSerializableExtra("bean");
            // Null fields become empty strings so the setText and length calls below do not meet
            // null.
            if (cardResult.getBankName() == null) {
                cardResult.setBankName("");
            }
            if (cardResult.getCardName() == null) {
                cardResult.setCardName("");
            }
            if (cardResult.getCardType() == null) {
                cardResult.setCardType("");
            }
            if (cardResult.getCardNumber() == null) {
                cardResult.setCardNumber("");
            }

            etBankCard.setText(cardResult.getCardNumber());
            // A non-empty card name is appended after a comma: bank "X" and card name "Y" show
            // "X,Y"; otherwise only the bank name is shown.
            if (cardResult.getCardName().toString().length() > 0) {
                tvBankName.setText(cardResult.getBankName() + "," + cardResult.getCardName());
            } else {
                tvBankName.setText(cardResult.getBankName());
            }
        }
    }
}
