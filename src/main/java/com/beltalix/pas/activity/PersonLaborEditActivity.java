/*
 * Shows a screen that confirms a labor contract relation between a worker and a labor company.
 * onCreate reads the company ID, worker ID and worker name from the launching intent, and when the
 * company ID is positive it fetches the company's name, legal person and corporation photo from
 * the server. The worker photo is taken or picked, written to the file at mCurrentPhotoPath, and
 * uploaded under a new UUID, which is kept in mPhotoGuid only after the server reports success.
 * Submitting needs a nonzero company ID and a non-empty mPhotoGuid, asks for confirmation, sends
 * SubmitLaborRelation, and on success returns RelationID to the caller with result code 1.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.LaborCompany;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.ImageUtils;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.TakePhotoUtil;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 人员劳务编辑
 */
public class PersonLaborEditActivity extends BaseActivity {
    private Context mContext;
    private AppContext mAppContext;
	private TextView pageTitle; //头部标题
	private ImageView pageCancel;//撤销图标
	
	private TextView tvCompany; //劳务公司名称
	private TextView tvRespName; //确认人姓名
	private TextView tvCorporation; //法人名称
	private Button btnReadBook;//查看授权书
	/**
	 * Set only from the first entry of the company list response; it stays null if that request
	 * fails or returns no rows, and then the authorization-letter button does nothing.
	 */
	private LaborCompany companyModel = null;//实体对象
	
	private Button btnSubmit; //提交按钮

	private RelativeLayout ivCorporationPhoto;//法人照片上传按钮
	private RelativeLayout ivWorkerPhoto;//人员照片上传按钮
	
	private RelativeLayout linearLayoutShowCorporation;
	private RelativeLayout linearLayoutWorker;
	
	private ImageView showIvCorporationPhoto;//显示法人照片
	private ImageView showIvWorkerPhoto;//显示人员照片
	
	public static final int RESULT_LOAD_IMAGE = 200; // 从相册获取照片时
	/**
	 * The camera branch of onActivityResult runs only if TakePhotoUtil.takePhoto starts its
	 * request with this code; the gallery uses RESULT_LOAD_IMAGE directly.
	 */
	public static final int RESULT_CAMERA_IMAGE = 300;// 拍照获取照片时
	/**
	 * Target file for the next photo, reset on each tap of a photo control and used by both the
	 * camera and the gallery branch. It is saved in onSaveInstanceState so a recreated activity
	 * writes to the same file.
	 */
	public String mCurrentPhotoPath;

	private ImageView imageViewWorkerPhoto;//人员照片
	
	/**
	 * Shared by the upload and the submit requests; each creates a new dialog here, so a callback
	 * dismisses whichever dialog was created last.
	 */
	private AlertDialog  loginProcessDialog;//处理中提示框
	
	/**
	 * Empty until an upload succeeds; getSubmit treats a zero length as "no worker photo yet".
	 */
	private String mPhotoGuid = "";//上传的照片编号Guid
	
	/**
	 * This default is replaced in onCreate by getStringExtra, which gives null if the extra is
	 * absent.
	 */
	private String mRespEmpID = "0";//对象人员ID
	private String mRespEmpName = "";//对象人员姓名
	private int mComID = 0;//劳务公司ID 
	/**
	 * Shown whenever the company ID is 0: on start, on the authorization-letter button and on
	 * submit.
	 */
	private String msg = "未配置劳务公司信息,请联系管理员处理。";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personlabor_edit);
		mContext=this;
		mAppContext = (AppContext) getApplication();
		// A missing extra gives 0, which blocks loading the company, opening the letter and
		// submitting.
		mComID = getIntent().getIntExtra("ComID", 0);
		mRespEmpID = getIntent().getStringExtra("EmpID");
		mRespEmpName = getIntent().getStringExtra("EmpName");
		// Restores the photo path so a result that arrives after recreation still finds the file.
		if (savedInstanceState != null) {
			mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
		}
		initview();
		if(mComID > 0){
			loadLaborCompanyList();
		}else{
			DialogHelper.getMessageDialog(mContext, "警告",msg,R.drawable.widget_default_face,"知道了").setCancelable(true).show();
		}
		
	}
	
	private void initview() {
		pageCancel = (ImageView)findViewById(R.id.page_cancel);
				
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		pageTitle = (TextView)findViewById(R.id.page_title);
		pageTitle.setText("劳务合同关系确认");
		
		tvCompany = (TextView)findViewById(R.id.tv_company);
		tvRespName = (TextView)findViewById(R.id.tv_resp_name);
		// The worker name comes from the intent and is shown before any network call.
		tvRespName.setText(mRespEmpName);
		tvCorporation = (TextView)findViewById(R.id.tv_corporation);

		btnReadBook = (Button)findViewById(R.id.btn_readbook);
		btnReadBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mComID == 0){
					DialogHelper.getMessageDialog(mContext, "警告",msg,R.drawable.widget_default_face,"知道了").setCancelable(true).show();
				}else{
					if(companyModel != null){
						String photourl = companyModel.getAuthphotourl();
						// An empty URL shows a toast instead of opening the image viewer with the
						// letter.
						if(photourl.length() > 0) {
				            Bundle bundle = new Bundle();
				            bundle.putSerializable("photourl", photourl);
				            bundle.putSerializable("title", "授权书");
				            Intent intent = new Intent(mContext, ImageBookActivity.class);
				            intent.putExtras(bundle);
							startActivity(intent);							
						}else{
							UIHelper.ToastMessage(mAppContext, "未找到授权书");
						}
					}					
				}
			}
		});
		ivCorporationPhoto = (RelativeLayout) findViewById(R.id.ivCorporationPhoto);
		ivWorkerPhoto = (RelativeLayout) findViewById(R.id.ivWorkerPhoto);
		linearLayoutShowCorporation=(RelativeLayout)findViewById(R.id.linearLayoutShowCorporation);
		linearLayoutWorker=(RelativeLayout)findViewById(R.id.linearLayoutWorker);
		showIvCorporationPhoto=(ImageView)findViewById(R.id.showIvCorporationPhoto);
		showIvWorkerPhoto=(ImageView)findViewById(R.id.showIvWorkerPhoto);
		imageViewWorkerPhoto = (ImageView)findViewById(R.id.imageViewWorkerPhoto);
		
		//确认人照片
		ivWorkerPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh path on each tap means each new photo goes to its own file.
				mCurrentPhotoPath = TakePhotoUtil.getFilePath();
				showPictureDailog();
			}
		});
		// The preview image offers the same choice, so the user can replace an uploaded photo.
		imageViewWorkerPhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCurrentPhotoPath =TakePhotoUtil.getFilePath();
				showPictureDailog();
			}
		});
		btnSubmit = (Button)findViewById(R.id.btn_submit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSubmit();
			}
		});
				
	}
	/*
	选择拍照或从相册选取照片
	 */
	public void showPictureDailog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Items are matched by position: 0 starts the camera, 1 opens the gallery, and 2
		// ("cancel") falls to default and only closes the dialog.
		builder.setItems(new String[]{"拍摄照片","选择照片","取消"},new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				switch (position){
					case 0:
						TakePhotoUtil.takePhoto(PersonLaborEditActivity.this,mCurrentPhotoPath,false);
						break;
					case 1:
						Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(i, RESULT_LOAD_IMAGE);
						break;
					default:
						break;
				}
			}
		});
		builder.create().show();
	}
	private void loadLaborCompanyList() {
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		// Sends the logged-in user ID and the company ID. An empty response is ignored without a
		// message, and only the first company in the list is used.
		OkHttpUtils.get().addParams("Method", "GetLaborCompanyList").addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
		.addParams("ComID", String.valueOf(mComID)).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
            }
            @Override
            public void onResponse(String response) {
                if (!StringUtils.isEmpty(response)) {
					List<LaborCompany> list = JsonUtils.parseLaborCompany(response);
					if  (list.size() > 0){
						companyModel = list.get(0);
						getLaborCompany(companyModel);  
					}
                }
            }
        });
	}
	private void getLaborCompany(LaborCompany model) {
		if (model != null) {
			if (model.getCorpphotourl() != null && model.getCorpphotourl().length() > 0) {
				// substring(1) drops the first character of the server-relative path before it is
				// appended to the host, so "/upload/a.jpg" becomes host + "upload/a.jpg".
				String photourl = mAppContext.getHttphost()+model.getCorpphotourl().substring(1);
				Glide.with(mContext).load(photourl).into(showIvCorporationPhoto);
				// Hides the upload placeholder and shows the preview once a corporation photo
				// exists.
				ivCorporationPhoto.setVisibility(View.GONE);
				linearLayoutShowCorporation.setVisibility(View.VISIBLE);
			}
			
			tvCompany.setText(model.getCompany());
			tvCorporation.setText(model.getCorporation());
		}		
		
	}
	
	/**
	 * Checks run in order (company configured, then photo uploaded), and only then does the
	 * confirmation dialog call the overload that sends the request.
	 */
	public void getSubmit(){		
		if(mComID == 0){
			DialogHelper.getMessageDialog(mContext, "警告",msg,R.drawable.widget_default_face,"知道了").setCancelable(true).show();
		}else if (mPhotoGuid.length() == 0) {
			UIHelper.ToastMessage(mAppContext, "请上传确认人照片");
		}else {
			DialogHelper.getConfirmDialog(mContext, "询问",
					"确定生成《劳务合同关系确认书》吗?", "确定", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							getSubmit(String.valueOf(mComID));							
			}
			}).show();}
	}
	
	private void getSubmit(String comid) {
		// Disabling the button stops a second tap from sending the relation twice; both callbacks
		// enable it again.
		btnSubmit.setEnabled(false);
		loginProcessDialog = new SpotsDialog(mContext,"处理中···");
		loginProcessDialog.show();
		
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "SubmitLaborRelation")
				.addParams("OpEmpID",String.valueOf(mAppContext.getLoginUid())).addParams("EmpID", mRespEmpID)
				.addParams("ComID", comid)
				.addParams("PhotoGuid", mPhotoGuid)
				.url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				btnSubmit.setEnabled(true);
				loginProcessDialog.dismiss();
				UIHelper.ToastMessage(mAppContext, e.toString());
			}

			@Override
			public void onResponse(String response) {
				btnSubmit.setEnabled(true);
				loginProcessDialog.dismiss();
				JsonResult json = new JsonResult();
				// The new JsonResult is replaced by the parsed one; isSuccess, getMessage and
				// getValue are read from it.
				json = JsonUtils.parseJsonResult(response);
				
				if (json.isSuccess()) {
					UIHelper.ToastMessage(mAppContext, json.getMessage());
					Intent intent=new Intent();
					intent.putExtra("RelationID", json.getValue());
					// The caller receives the new relation ID under "RelationID" with result code
					// 1.
					PersonLaborEditActivity.this.setResult(1,intent); 
					PersonLaborEditActivity.this.finish();		
						
				} else {
					// On failure the server's message is shown and the screen stays open, so the
					// user can submit again.
					DialogHelper.getMessageDialog(mContext, "提交", 
					json.getMessage(), R.drawable.widget_default_face, "知道了").setCancelable(true).show();
				}
			}
		});
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 拍照选择照片时
		if (requestCode == RESULT_CAMERA_IMAGE && resultCode == RESULT_OK) {
			// The camera writes to mCurrentPhotoPath; the bitmap is decoded from there and passed
			// with the same file to compressBitmapToFile before upload.
			Bitmap bit = BitmapFactory.decodeFile(mCurrentPhotoPath);
			File jpegFile = new File(mCurrentPhotoPath);
			TakePhotoUtil.compressBitmapToFile(bit, jpegFile);
			uploadPhoto(jpegFile);
		}
		// 相册选择照片时
		else if (requestCode == RESULT_LOAD_IMAGE && null != data) {
			if (data == null) {
				Toast.makeText(this, "选择图片文件出错",
						Toast.LENGTH_LONG).show();
			} else {
				Uri selectedImage = data.getData();
				if (selectedImage == null) {
					Toast.makeText(this, "选择图片文件出错",
							Toast.LENGTH_LONG).show();
				} else {
					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					// Reads the MediaStore DATA column to get a file path for the picked image;
					// getColumnIndex returns -1 when the column is absent, which leaves
					// picturePath null.
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					String picturePath = null;
					if (cursor != null) {
						try {
							if (cursor.moveToFirst()) {
								int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
								if (columnIndex >= 0) {
									picturePath = cursor.getString(columnIndex);
								}
							}
						} finally {
							// The cursor is closed in finally, even if reading the path throws.
							cursor.close();
						}
					}
					Bitmap bit = picturePath == null ? null : ImageUtils.getLoacalBitmap(picturePath);
					if (bit != null) {
						// The picked bitmap is written to mCurrentPhotoPath instead of the gallery
						// file, so the upload always sends a file this screen owns.
						File jpegFile = new File(mCurrentPhotoPath);
						TakePhotoUtil.compressBitmapToFile(bit,
								jpegFile);
						uploadPhoto(jpegFile);
					} else {
						// A null bitmap, whether from a missing path or a failed decode, shows the
						// permission or storage toast and nothing is uploaded.
						Toast.makeText(this, "读写权限禁用或存储空间不足!",
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}
	
	public File saveMyBitmap(final Bitmap bitmap) {
		// Writes into the app-specific pictures directory, under a name of fourteen timestamp
		// digits plus ".jpg".
		String imageFilePath = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();

		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
		String timestamp = "/" + formatter.format(new Date()) + ".jpg";
		File file = new File(imageFilePath, timestamp);

		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(
					new FileOutputStream(file));
			if (bitmap != null) {
				// With a null bitmap nothing is compressed, and the method still flushes and
				// returns the (empty) file.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
			}
			bos.flush();

		} catch (IOException e) {
			// Write errors are only printed; the File is returned either way, so callers cannot
			// tell whether it holds an image.
			e.printStackTrace();
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return file;
	}
	
	private void uploadPhoto(final File file) {		
		// The client creates the GUID and sends it with the image, and submit later refers to the
		// stored photo by this same value.
		final String guid = UUID.randomUUID().toString();				
		loginProcessDialog=new SpotsDialog(mContext,"正在上传···");
		loginProcessDialog.show();
		String url = mAppContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.post().addFile("img",file.getName(), file)
				.addParams("Method", "uploadImg").addParams("guid", guid)
				.url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				loginProcessDialog.dismiss();
                UIHelper.ToastMessage(mAppContext, "上传失败，请检查网络连接。");
			}
			@Override
			public void onResponse(String response) {
				JsonResult json = new JsonResult();
				json = JsonUtils.parseJsonResult(response);
							
				if (json.isSuccess()) {										
							// The preview is loaded from the local file, not from the server.
							Glide.with(mContext).load(file.getAbsolutePath()).into(showIvWorkerPhoto);
							ivWorkerPhoto.setVisibility(View.GONE);
							linearLayoutWorker.setVisibility(View.VISIBLE);
							// mPhotoGuid is set only here, so a failed upload keeps the previous
							// GUID, or an empty one, and submit stays blocked until a photo
							// uploads.
							mPhotoGuid = guid;
							UIHelper.ToastMessage(mAppContext, "照片上传成功");
				}else{
					UIHelper.ToastMessage(mAppContext, "照片上传失败");
					
				}
				// The dialog is dismissed after both branches; onError dismisses it separately.
				loginProcessDialog.dismiss();
			}
		});
	}
}
