/*
 * Collects a person's name, ID-card number and photos of both card sides, checks them locally,
 * asks the server to authenticate the number, uploads both photos, then passes the results to the
 * bank-card step. Tapping a card area opens the capture screen, and onActivityResult fills the
 * name and number fields, merges the scanned data into mIdCardInfo and records each image path in
 * frontUrl or backUrl. The next button runs valiator, then toNext sends a GET check and, only on
 * success, toSave posts the two images. A successful upload starts PersonJoinBankCardActivity and
 * closes this screen.
 */
package com.beltalix.pas.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.daltator.cardocr.lib.CaptureActivity;
import cn.com.daltator.cardocr.lib.bean.IdCardInfo;
import cn.com.daltator.cardocr.lib.common.CardType;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.FileUtils;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 身份证认证
 */
public class PersonJoinIDCardActivity extends BaseActivity {

	private int SHOOT_ID_CARD_FRONT_RESULT = 0;
	/**
	 * The front capture is launched with this request code, and onActivityResult treats it as the
	 * front side; the back side uses the literal 2.
	 */
	private int SHOOT_ID_CARD_SIDE_RESULT = 1;

	private Context mContext;
	private AppContext mAppContext;
	private String TAG = PersonJoinIDCardActivity.class.getSimpleName();
	private Button btnOk;
	private TextView tvName, tvCartNo;
	private TextView tvTitle;
	private TextView tvCancel;
	private ImageView pageCancel;
	private RelativeLayout ivIdCardFront, ivIdCardBack;
	private RelativeLayout linearLayoutShowBack, linearLayoutShowFront;
	private ImageView showIvIdCardFront, showIvIdCardBack, imageViewFront,
			imageViewBack;
	private IdCardInfo mIdCardInfo;
	private String mPhoneNumber;
	/**
	 * Holds paths of photos being replaced. The retake handlers append to it and pass the whole
	 * list to FileUtils.delFile, and nothing here removes entries, so earlier paths are passed
	 * again on later retakes.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Path of the captured front image. onActivityResult sets it, a retake clears it, valiator
	 * requires it to be non-empty and toSave uploads it; backUrl follows the same rules for the
	 * back side.
	 */
	private String frontUrl;
	private String backUrl;
	/**
	 * Accepts two forms. The first is 18 characters: a six-digit area code not starting with 0, a
	 * year beginning 18, 19, 2 or 3, month 01–12, a day value, three digits and a final digit or
	 * X/x. The second is 15 digits with a two-digit year in the same layout. A 17-character entry
	 * never reaches this check because valiator rejects it by length first.
	 */
	Pattern idNumPattern = Pattern
			.compile("(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personregister_idcard);
		// The phone number from the previous step is only carried forward to the bank-card screen
		// in toSave.
		mPhoneNumber = this.getIntent().getStringExtra("PhoneNumber");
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
		tvName = (TextView) this.findViewById(R.id.tv_name);
		tvCartNo = (TextView) this.findViewById(R.id.tv_cartno);
		ivIdCardFront = (RelativeLayout) this
				.findViewById(R.id.ivIdCardFront);
		ivIdCardBack = (RelativeLayout) this
				.findViewById(R.id.ivIdCardBack);
		linearLayoutShowFront = (RelativeLayout) this
				.findViewById(R.id.linearLayoutShowFront);
		linearLayoutShowBack = (RelativeLayout) this
				.findViewById(R.id.linearLayoutShowBack);
		showIvIdCardFront = (ImageView) this
				.findViewById(R.id.showIvIdCardFront);
		imageViewFront = (ImageView) this.findViewById(R.id.imageViewFront);
		showIvIdCardBack = (ImageView) this
				.findViewById(R.id.showIvIdCardBack);
		imageViewBack = (ImageView) this.findViewById(R.id.imageViewBack);
		btnOk = (Button) this.findViewById(R.id.btn_add_next);

		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The number is read from the field at tap time, so a value edited after scanning
				// is the one the server checks.
				toNext(tvCartNo.getText().toString());
			}
		});

		// The capture screen saves images in this directory; both sides and both retake handlers
		// pass the same path.
		final String dirPath = Environment.getExternalStorageDirectory()
				+ "/pas_images";

		// request code 1: front side, 2: back side
		ivIdCardFront.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CaptureActivity.startAction(PersonJoinIDCardActivity.this,
						CardType.TYPE_ID_CARD_FRONT, dirPath,
						SHOOT_ID_CARD_SIDE_RESULT);
			}
		});
		ivIdCardBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CaptureActivity.startAction(PersonJoinIDCardActivity.this,
						CardType.TYPE_ID_CARD_BACK, dirPath, 2);
			}
		});

		imageViewFront.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On retake the old front path is queued for deletion and frontUrl is cleared
				// before capturing again. If that capture is cancelled, valiator blocks submission
				// until a new front photo exists.
				if (list == null) {
					list = new ArrayList<String>();
				}
				if (!TextUtils.isEmpty(frontUrl)) {
					list.add(frontUrl);
				}
				FileUtils.delFile(list);
				frontUrl = null;
				CaptureActivity.startAction(PersonJoinIDCardActivity.this,
						CardType.TYPE_ID_CARD_FRONT, dirPath,
						SHOOT_ID_CARD_SIDE_RESULT);
			}
		});
		// Works like the front retake, but for backUrl and request code 2.
		imageViewBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (list == null) {
					list = new ArrayList<String>();
				}
				if (!TextUtils.isEmpty(backUrl)) {
					list.add(backUrl);
				}
				FileUtils.delFile(list);
				backUrl = null;
				CaptureActivity.startAction(PersonJoinIDCardActivity.this,
						CardType.TYPE_ID_CARD_BACK, dirPath, 2);
			}
		});
	}

	private void toNext(String cartno) {
		// Nothing is sent unless every local check passes; valiator has already shown the reason
		// as a toast.
		if (valiator()) {
			// loginProcessDialog is replaced by a new instance on each request, and every callback
			// of that request dismisses it.
			loginProcessDialog = new SpotsDialog(mContext, "身份证认证中···");
			loginProcessDialog.show();

			String url = mAppContext.getHttphost() + "/Android/Action.ashx";
			// This first request asks the server to authenticate the card number; only a
			// successful parsed result moves on to the photo upload.
			OkHttpUtils.get().addParams("Method", "GetIdentityAuth")
					.addParams("CartNo", cartno).url(url).build()
					.execute(new StringCallback() {
						@Override
						public void onError(Request request, Exception e) {
							loginProcessDialog.dismiss();
							UIHelper.ToastMessage(mAppContext, "网络连接不可用，请稍后重试。");
						}

						@Override
						public void onResponse(String response) {
							loginProcessDialog.dismiss();
							JsonResult json = new JsonResult();
							// An empty body skips parsing and shows the message of a freshly
							// constructed, unparsed JsonResult.
							if (!StringUtils.isEmpty(response)) {
								json = JsonUtils.parseJsonResult(response);
								if (json.isSuccess()) {
									toSave();
								} else {
									UIHelper.ToastMessage(
											PersonJoinIDCardActivity.this,
											json.getMessage());
								}
							} else {
								UIHelper.ToastMessage(
										PersonJoinIDCardActivity.this,
										json.getMessage());
							}
						}
					});
		}
	}

	/**
	 * Uploads both card images in one multipart POST together with three newly generated UUIDs. On
	 * success the same three values are passed to the bank-card screen. It relies on frontUrl and
	 * backUrl being set, which valiator checked before toNext called this.
	 */
	private void toSave() {
		String PhotoGuid = UUID.randomUUID().toString();
		String CartBackGuid = UUID.randomUUID().toString();
		String CartFaceGuid = UUID.randomUUID().toString();

		File frontFile = new File(frontUrl);
		File backFile = new File(backUrl);

		loginProcessDialog = new SpotsDialog(mContext, "图片处理中···");
		loginProcessDialog.show();

		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.post().addParams("Method", "UploadEmpRegImg")
				.addFile("CartFaceImg", frontFile.getName(), frontFile)
				.addFile("CartBackImg", backFile.getName(), backFile)
				.addParams("PhotoGuid", PhotoGuid)
				.addParams("CartBackGuid", CartBackGuid)
				.addParams("CartFaceGuid", CartFaceGuid).url(url).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {
						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(mAppContext, "网络连接不可用，请稍后重试。");
					}

					@Override
					public void onResponse(String response) {
						loginProcessDialog.dismiss();
						JsonResult json = new JsonResult();
						if (!StringUtils.isEmpty(response)) {
							json = JsonUtils.parseJsonResult(response);
							if (json.isSuccess()) {
								// On success the phone number, the merged scan data and the three
								// ids go to the next step, and this screen finishes.
								Intent intent = new Intent(mContext,
										PersonJoinBankCardActivity.class);
								Bundle bundle = new Bundle();
								bundle.putString("PhoneNumber", mPhoneNumber);
								bundle.putSerializable("IdCardInfo",
										mIdCardInfo);
								bundle.putString("PhotoGuid", PhotoGuid);
								bundle.putString("CartBackGuid", CartBackGuid);
								bundle.putString("CartFaceGuid", CartFaceGuid);
								intent.putExtras(bundle);
								startActivityForResult(intent, 30);
								finish();
							} else {
								UIHelper.ToastMessage(
										PersonJoinIDCardActivity.this,
										json.getMessage());
							}
						} else {
							UIHelper.ToastMessage(
									PersonJoinIDCardActivity.this,
									json.getMessage());
						}
					}
				});
	}

	/**
	 * Runs its checks in a fixed order and stops at the first failure, showing that check's toast
	 * and returning false. The order is: empty name, all-digit name, name containing a listed
	 * symbol, empty number, length other than 15 or 18, pattern mismatch, missing front photo,
	 * missing back photo.
	 */
	private boolean valiator() {

		boolean isValidator = false;
		Pattern p = Pattern.compile("[0-9]*");
		Matcher m = null;
		Matcher mLimitEx = null;
		Matcher idNumMatcher = idNumPattern.matcher(tvCartNo.getText()
				.toString().trim());
		Pattern pattern = null;

		String limitEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		if (TextUtils.isEmpty(tvName.getText().toString().trim())) {
			Toast.makeText(this, "姓名不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			// matches() needs the whole trimmed name to be digits, so "123" is rejected while a
			// name that mixes letters and digits passes this step.
			m = p.matcher(tvName.getText().toString().trim());
			if (m.matches()) {
				Toast.makeText(this, "姓名不允许输入数字！", Toast.LENGTH_SHORT).show();
			} else {
				pattern = Pattern.compile(limitEx);
				mLimitEx = pattern.matcher(tvName.getText().toString().trim());
				// find() rejects the name if any single character from the set, ASCII or
				// full-width punctuation, appears anywhere in it.
				if (mLimitEx.find()) {
					Toast.makeText(this, "姓名不允许输入特殊符号！", Toast.LENGTH_LONG)
							.show();
				} else {
					if (TextUtils.isEmpty(tvCartNo.getText().toString().trim())) {
						Toast.makeText(this, "身份证号码不能为空！", Toast.LENGTH_SHORT)
								.show();
					} else {
						// Length is checked before the pattern, so a 16-character entry gets the
						// length message rather than the generic invalid-number one.
						if (tvCartNo.getText().toString().trim().length() != 15
								&& tvCartNo.getText().toString().trim()
										.length() != 18) {
							Toast.makeText(this, "身份证号码长度应该为15位或18位!",
									Toast.LENGTH_SHORT).show();
						} else {
							if (!idNumMatcher.matches()) {
								Toast.makeText(this, "请输入有效的身份证号码！",
										Toast.LENGTH_SHORT).show();
							} else {
								if (TextUtils.isEmpty(frontUrl)) {
									Toast.makeText(this, "请拍摄身份证头像面照片！",
											Toast.LENGTH_SHORT).show();
								} else {
									if (TextUtils.isEmpty(backUrl)) {
										Toast.makeText(this, "请拍摄身份证国微面照片！",
												Toast.LENGTH_SHORT).show();
									} else {
										isValidator = true;
									}
								}
							}
						}
					}
				}
			}
		}

		return isValidator;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled captures are ignored, leaving the fields and image paths as they were.
		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == SHOOT_ID_CARD_SIDE_RESULT) {

				IdCardInfo info = (IdCardInfo) data.getSerializableExtra("bean");
				// Whichever side returns first becomes mIdCardInfo itself. A later result copies
				// only its own side's fields into it: the front copies identity fields, the back
				// copies authority and validity.
				if (mIdCardInfo == null) {
					mIdCardInfo = info;
				} else {
					mIdCardInfo.setId(info.getId());
					mIdCardInfo.setName(info.getName());
					mIdCardInfo.setSex(info.getSex());
					mIdCardInfo.setNation(info.getNation());
					mIdCardInfo.setBirth(info.getBirth());
					mIdCardInfo.setAddress(info.getAddress());
				}
				// Front results overwrite the name and number fields, even values typed by hand.
				tvName.setText(info.getName());
				tvCartNo.setText(info.getId());
				ivIdCardFront.setVisibility(View.GONE);
				linearLayoutShowFront.setVisibility(View.VISIBLE);
				showIvIdCardFront.setVisibility(View.VISIBLE);
				// The path is updated only when the scan returns one. A retake has already
				// cleared frontUrl, so without a new path valiator asks for the photo again.
				if (!TextUtils.isEmpty(info.getImageUrl())) {
					frontUrl = info.getImageUrl();
					showIvIdCardFront.setVisibility(View.VISIBLE);
					showIvIdCardFront.setImageBitmap(BitmapFactory
							.decodeFile(info.getImageUrl()));
				}
			} else if (requestCode == 2) {
				IdCardInfo info = (IdCardInfo) data.getSerializableExtra("bean");
				if (mIdCardInfo == null) {
					mIdCardInfo = info;
				} else {
					mIdCardInfo.setAuthority(info.getAuthority());
					mIdCardInfo.setValidDate(info.getValidDate());
				}

				// The back scan fills no text field; only the preview, backUrl and mIdCardInfo
				// change.
				ivIdCardBack.setVisibility(View.GONE);
				linearLayoutShowBack.setVisibility(View.VISIBLE);
				showIvIdCardBack.setVisibility(View.VISIBLE);

				if (!TextUtils.isEmpty(info.getImageUrl())) {
					backUrl = info.getImageUrl();
					showIvIdCardBack.setVisibility(View.VISIBLE);
					showIvIdCardBack.setImageBitmap(BitmapFactory
							.decodeFile(info.getImageUrl()));
				}
			}
		}
	}

	/**
	 * toNext and toSave share this progress dialog.
	 */
	public AlertDialog loginProcessDialog;
}
