/*
 * Collects an optional bank card for the person being registered, building on the name, ID number
 * and photo ids passed in by the previous screen. The card number can be typed, or filled from the
 * bank-card capture screen: its result arrives in onActivityResult under request code 1 and also
 * fills the bank name. On confirm, an empty card number goes straight to PersonJoinFinishActivity
 * with empty BankCard and BankName. Any other number must first pass the server's GetBankCardAuth
 * check. On either path every incoming extra is forwarded and this screen finishes.
 */
package com.beltalix.pas.activity;

import android.app.Activity;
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
import cn.com.daltator.cardocr.lib.bean.IdCardInfo;
import cn.com.daltator.cardocr.lib.common.CardType;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

public class PersonJoinBankCardActivity extends BaseActivity {

	private TextView tvTitle;
	private TextView tvCancel;

	private String TAG = PersonJoinBankCardActivity.class.getSimpleName();
	private Context mContext;

	private ImageView pageCancel;

	/**
	 * Read from the intent and dereferenced in initView, so the caller must supply the
	 * "IdCardInfo" extra or the screen fails on open.
	 */
	private IdCardInfo mIdCardInfo;
	private String mPhoneNumber;
	/**
	 * These three ids are not used here; they are only passed on unchanged to the next screen.
	 */
	private String mPhotoGuid;
	private String mCartBackGuid;
	private String mCartFaceGuid;
	private AppContext mAppContext;

	private EditText etBankCard;// 银行卡卡号

	/**
	 * Filled only from a capture result; its text at the moment of a successful check is forwarded
	 * as BankName.
	 */
	private TextView tvBankName;
	private TextView tvCartNo;// 身份证
	private TextView tvName;// 姓名

	private Button btnOk;
	/**
	 * A new dialog is made for each check, and both network callbacks dismiss it.
	 */
	public AlertDialog loginProcessDialog;
	private ImageView imageViewCamera;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personregister_bankcard);
		// 获取从前一页面传递的数据
		mPhoneNumber = getIntent().getStringExtra("PhoneNumber");
		mIdCardInfo = (IdCardInfo) getIntent().getSerializableExtra("IdCardInfo");
		mPhotoGuid = getIntent().getStringExtra("PhotoGuid");
		mCartBackGuid = getIntent().getStringExtra("CartBackGuid");
		mCartFaceGuid = getIntent().getStringExtra("CartFaceGuid");

		mContext = this;
		mAppContext = (AppContext) getApplication();

		// Runs after the extras are read because it copies mIdCardInfo into the views.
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

		tvName.setText(mIdCardInfo.getName());
		tvCartNo.setText(mIdCardInfo.getId());

		btnOk = (Button) findViewById(R.id.btn_add_next);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends the views' current text, so the name and ID come from what is displayed.
				toNext(etBankCard.getText().toString(), tvCartNo.getText().toString(),
						tvName.getText().toString());

			}
		});

		String rootDir = Environment.getExternalStorageDirectory() + "/pas_images";
		imageViewCamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Request code 1 is the case that onActivityResult handles.
				CaptureActivity.startAction(PersonJoinBankCardActivity.this, CardType.TYPE_BANK, 1);
			}
		});

	}

	/**
	 * Reacts only to the tv_bank_juhe view; any other view passed in is ignored.
	 */
	public void iconClickListener(View v) {
		if (v.getId() == R.id.tv_bank_juhe) {
			Intent intent = new Intent(mContext, BankJuHeActivity.class);
			startActivity(intent);
		}
	}

	private void toNext(String bankcard, String cartno, String realname) {

		// If the name or ID is blank, valiator has already shown a toast and nothing else happens.
		if (valiator()) {

			// The test is an exact length of zero, so " " is not treated as empty and is sent to
			// the server for checking.
			if (bankcard.length() == 0) {
				Intent intent = new Intent(mContext, PersonJoinFinishActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("PhoneNumber", mPhoneNumber);
				bundle.putSerializable("IdCardInfo", mIdCardInfo);
				bundle.putString("PhotoGuid", mPhotoGuid);
				bundle.putString("CartBackGuid", mCartBackGuid);
				bundle.putString("CartFaceGuid", mCartFaceGuid);
				bundle.putString("BankCard", "");// 银行卡卡号
				bundle.putString("BankName", "");// 银行名称
				intent.putExtras(bundle);
				// Finishing right after the start removes this screen from the back stack.
				startActivityForResult(intent, 40);
				finish();
			} else {
				loginProcessDialog = new SpotsDialog(mContext, "银行卡认证中···");
				loginProcessDialog.show();

				String url = mAppContext.getHttphost() + "/Android/Action.ashx";

				// The card number, ID and name go as query parameters, together with the logged-in
				// user id.
				OkHttpUtils.get().addParams("Method", "GetBankCardAuth")
						.addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
						.addParams("BankCard", bankcard).addParams("IDCard", cartno)
						.addParams("RealName", realname)
						.url(url).build().execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(PersonJoinBankCardActivity.this.mAppContext, "网络连接不可用，请稍后重试。");
					}

					@Override
					public void onResponse(String response) {
						// The dialog is dismissed before the reply is examined, so every outcome
						// clears it.
						loginProcessDialog.dismiss();
						JsonResult json = new JsonResult();

						if (!StringUtils.isEmpty(response)) {
							json = JsonUtils.parseJsonResult(response);

							if (json.isSuccess()) {
								Intent intent = new Intent(mContext, PersonJoinFinishActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("PhoneNumber", mPhoneNumber);
								bundle.putSerializable("IdCardInfo", mIdCardInfo);
								bundle.putString("PhotoGuid", mPhotoGuid);
								bundle.putString("CartBackGuid", mCartBackGuid);
								bundle.putString("CartFaceGuid", mCartFaceGuid);
								bundle.putString("BankCard", bankcard);
								bundle.putString("BankName", tvBankName.getText().toString());
								intent.putExtras(bundle);
								startActivityForResult(intent, 40);
								finish();
							} else {
								UIHelper.ToastMessage(PersonJoinBankCardActivity.this, json.getMessage());
							}
						} else {
							UIHelper.ToastMessage(PersonJoinBankCardActivity.this, json.getMessage());
						}

					}
				});
			}

		}

	}

	/**
	 * Returns true only when both the name and the ID number are non-blank after trimming;
	 * otherwise it toasts about the first one that is blank.
	 */
	private boolean valiator() {
		boolean flag = false;

		if (TextUtils.isEmpty(tvName.getText().toString().trim())) {
			Toast.makeText(this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(tvCartNo.getText().toString().trim())) {
			Toast.makeText(this, "身份证号不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}

		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled capture leaves the fields as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
				case 1:
					BankInfo info = (BankInfo) data.getSerializableExtra("bean");
					// Null fields become "" so that the length check and the concatenation below
					// neither throw nor show "null".
					if (info.getBankName() == null) {
						info.setBankName("");
					}
					if (info.getCardName() == null) {
						info.setCardName("");
					}
					if (info.getCardType() == null) {
						info.setCardType("");
					}
					if (info.getCardNumber() == null) {
						info.setCardNumber("");
					}
					etBankCard.setText(info.getCardNumber());
					// With bank "A" and card name "B", the label reads "A,B"; with an empty card
					// name, it reads just "A".
					if (info.getCardName().toString().length() > 0) {
						tvBankName.setText(info.getBankName() + "," + info.getCardName());
					} else {
						tvBankName.setText(info.getBankName());
					}

					break;
			}
		}
	}
}
