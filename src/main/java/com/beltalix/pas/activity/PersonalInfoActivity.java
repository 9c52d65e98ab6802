/*
 * Shows the logged-in employee's profile and lets them edit contact details and replace their
 * electronic photo. initView wires the views and calls setDefaultInfo, whose GetEmployee response
 * fills the masked fields and stores the employee in model. Photo replacement runs as a chain: a
 * GetUpdatePhotoConfig check opens the picker dialog, and the camera or gallery result reaches
 * doPhoto, where the image is saved and shrunk. A worker thread then runs face detection, and only
 * a passing result leads to the uploadImg post. Leaving through the cancel icon or the back key
 * returns result code 1 with isChangeMainPhoto, so the caller can learn whether the photo changed.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.liji.imagezoom.util.ImageZoom;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Employee;
import com.beltalix.pas.bean.EmployeeList;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.YoutuAccount;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.ImageUtils;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.youtu.Youtu;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The phone, weixin and email editors use request codes 10, 20 and 30, and the gallery and camera
 * use 200 and 300. All of their results arrive in onActivityResult.
 */
public class PersonalInfoActivity extends BaseActivity {

    private ImageView pageCancel;
    private FrameLayout photoLayout;
    private ImageView photo;
    private TextView userName;
    private TextView cartNo;
    private TextView phone;
    private TextView email;
    private TextView weixin;
    private TextView orgNameTitle;
    private TextView joindateTitle;
    private TextView orgName;
    private TextView joindate;
    /**
     * 账户密码
     */
    private TextView password;
    /**
     * 薪酬账户信息
     */
    private TextView bankcard;
    private RelativeLayout phoneLayout;
    private RelativeLayout weixinLayout;
    private RelativeLayout emailLayout;
    private RelativeLayout bankcardLayout;
    private RelativeLayout passwordLayout;

    //用于调用本地图片
    public static final int RESULT_LOAD_IMAGE = 200;
    //用于调用照相机拍摄照片
    public static final int RESULT_CAMERA_IMAGE = 300;

    /**
     * Absolute path of the camera's temporary output file, set by createImageFile. It is saved in
     * onSaveInstanceState and restored in onCreate, so it survives a recreation while the camera
     * app is in front. The face-detection handler deletes the file it names.
     */
    public String mCurrentPhotoPath;
    private Context context;
    private AppContext appContext;
    /**
     * Holds whichever progress dialog was shown last. setDefaultInfo, FaceDetect and uploadPhoto
     * each replace it, so a dialog must be dismissed before the next one is assigned, or it can no
     * longer be reached.
     */
    private AlertDialog loginProcessDialog;
    private boolean isUpdatePhoto = true;
    /**
     * Full address of the header photo, built from the host plus the server path minus its first
     * character. It stays empty when the profile has no thumbnail, and the photo click then opens
     * no zoom.
     */
    private String photourl = "";
    //标记电子照片是否修改，true：已修改 false：未修改
    private boolean isChangePhoto = false;
    //标记手机本地图片是否修改，true：已修改 false：未修改
    private boolean isChangeMainPhoto = false;
    /**
     * Stays null until GetEmployee answers. uploadFile and the phone click do nothing while it is
     * null.
     */
    private Employee model = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        this.context = this;
        appContext = (AppContext) getApplication();
        if (savedInstanceState != null) {
            // Restores the camera output path, because doPhoto reads it when the capture result
            // comes back to a recreated activity.
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        initView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    private void initView() {
        pageCancel = (ImageView) findViewById(R.id.personal_info_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gives the same result as the back key in onKeyDown: code 1 with the
                // isChangeMainPhoto flag.
                Intent intent = new Intent();
                intent.putExtra("isChangeMainPhoto", isChangeMainPhoto);
                setResult(1, intent);
                finish();
            }
        });

        photo = (ImageView) findViewById(R.id.personal_info_photo);
        photo.setOnClickListener(new View.OnClickListener() {//点击大图
            @Override
            public void onClick(View v) {
                // After an upload the cached url is stale, so the tap asks the server for the new
                // path through setPhotoInfo, which also opens the zoom and clears the flag. model
                // is set by then, because uploads only run once it is loaded.
                if (isChangePhoto)//更换电子照片设置最新大图
                    setPhotoInfo(model.getPhotoguid());
                else {
                    if (photourl != "")
                        ImageZoom.show(PersonalInfoActivity.this, photourl);
                }
            }
        });
        photoLayout = (FrameLayout) findViewById(R.id.personal_info_photo_layout);
        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap first asks the server whether a photo change is allowed. The picker
                // dialog opens only on a successful answer.
                getUpdatePhoneConfig();
            }
        });

        userName = (TextView) findViewById(R.id.personal_info_userName);

        cartNo = (TextView) findViewById(R.id.personal_info_cartno);

        phone = (TextView) findViewById(R.id.personal_info_phonenumber);

        email = (TextView) findViewById(R.id.personal_info_email);

        weixin = (TextView) findViewById(R.id.personal_info_weixin);

        orgNameTitle = (TextView) findViewById(R.id.personal_info_orgname_title);
        joindateTitle = (TextView) findViewById(R.id.personal_info_joindate_title);

        orgName = (TextView) findViewById(R.id.personal_info_orgname);

        joindate = (TextView) findViewById(R.id.personal_info_joindate);

        bankcard = (TextView) findViewById(R.id.personal_info_default_bankcard);

        password = (TextView) findViewById(R.id.personal_info_password);

        phoneLayout = (RelativeLayout) findViewById(R.id.personal_info_phone_layout);
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone editor is given the unmasked number from model rather than the masked
                // text in the view, so it cannot open before GetEmployee has answered.
                if (model == null)
                    return;
                Intent intent = new Intent(context, PhoneEditActivity.class);
                intent.putExtra("phonenumber", model.getPhonenumber());
                startActivityForResult(intent, 10);
            }
        });

        weixinLayout = (RelativeLayout) findViewById(R.id.personal_info_weixin_layout);
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, WeiXinEditActivity.class);
                // Seeded from the text currently shown, which onActivityResult updates, so a
                // repeat edit starts from the latest value.
                intent.putExtra("weixin", weixin.getText());
                startActivityForResult(intent, 20);
            }
        });

        emailLayout = (RelativeLayout) findViewById(R.id.personal_info_email_layout);
        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EmailEditActivity.class);
                // Like the weixin editor, this one starts from the displayed text, which
                // onActivityResult keeps current.
                intent.putExtra("email", email.getText());
                startActivityForResult(intent, 30);
            }
        });

        bankcardLayout = (RelativeLayout) findViewById(R.id.personal_info_default_bankcard_layout);
        bankcardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalInfoActivity.this, BankCardActivity.class);
                startActivity(intent);
            }
        });

        passwordLayout = (RelativeLayout) findViewById(R.id.personal_info_password_layout);
        passwordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonalInfoActivity.this, PasswordEditActivity.class);
                startActivity(intent);
            }
        });
        // Loading starts only after every view is looked up, because the response handler writes
        // into all of them.
        setDefaultInfo();
    }

    /**
     * 填充默认信息
     */
    private void setDefaultInfo() {
        // The progress dialog stays up until the request ends, and both onError and onResponse
        // dismiss it.
        loginProcessDialog = new SpotsDialog(this.context, "加载中...");
        loginProcessDialog.show();
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        // A GET to the shared Action.ashx handler, with Method naming the operation and EmpID the
        // logged-in user's id.
        OkHttpUtils
                .get()
                .addParams("Method", "GetEmployee")
                .addParams("EmpID", String.valueOf(appContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(appContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        EmployeeList object = new EmployeeList();
                        if (!StringUtils.isEmpty(response)) {
                            List<Employee> employeeList = new ArrayList<Employee>();
                            // Only the first parsed employee is used. An empty list leaves model
                            // null and every field blank.
                            employeeList = JsonUtils.parseEmployee(response);
                            object.setList(employeeList);
                            if (employeeList.size() > 0) {
                                model = employeeList.get(0);
                                userName.setText(model.getName());
                                // Keeps the first 8 characters and everything from index 14, with
                                // six asterisks standing in for indexes 8 to 13. An 18-character
                                // value shows as 8 + 6 + 4 characters, and the value needs at
                                // least 14 characters for substring to succeed.
                                String cartno = model.getCartno().substring(0, 8) + "******" + model.getCartno().substring(14, model.getCartno().length());
                                cartNo.setText(cartno);
                                // Keeps the first 3 characters and everything from index 7: an
                                // 11-digit number shows as 3 digits, four asterisks, then the last
                                // 4 digits. It needs at least 7 characters.
                                String phonenumber = model.getPhonenumber().substring(0, 3) + "****" + model.getPhonenumber().substring(7, model.getPhonenumber().length());
                                phone.setText(phonenumber);
                                email.setText(model.getEmail());
                                weixin.setText(model.getWeixinnumber());
                                // Orgtype 7 gets a different pair of titles for the organisation
                                // and date rows than every other type.
                                if (model.getOrgtype() == 7) {
                                    orgNameTitle.setText("工队/班组");
                                    joindateTitle.setText("进场日期");
                                } else {
                                    orgNameTitle.setText("机构部门");
                                    joindateTitle.setText("入职日期");
                                }
                                orgName.setText(model.getOrgname() + "." + model.getDeptname());
                                joindate.setText(model.getJoindate());
                                bankcard.setText(model.getBanknum());
                                if (!model.getThumphotourl().isEmpty()) {
                                    // substring(1) drops the first character of the server path
                                    // before it is appended to the host. Glide shows the default
                                    // face while loading and if loading fails.
                                    photourl = appContext.getHttphost() + model.getThumphotourl().substring(1);
                                    Glide.with(context)
                                            .load(photourl)
                                            .placeholder(R.drawable.widget_default_face)
                                            .error(R.drawable.widget_default_face)
                                            .into(photo);
                                }
                            }

                        }
                    }
                });
    }

    /**
     * 获取更换电子照片配置
     */
    private void getUpdatePhoneConfig() {
        // Uses the same handler as setDefaultInfo. This request shows no progress dialog.
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetUpdatePhotoConfig")
                .addParams("EmpID", String.valueOf(appContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onError(Request request, Exception e) {
                        isUpdatePhoto = false;
                        UIHelper.ToastMessage(appContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        // Only a successful reply opens the picker. Otherwise the server's message
                        // is shown as it is.
                        if (json.isSuccess()) {
                            isUpdatePhoto = true;
                            showPictureDailog();
                        } else {
                            UIHelper.ToastMessage(appContext, json.getMessage());
                        }
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The edit screens report success with result code 1, not RESULT_OK, so their results
        // never reach doPhoto. The returned phone number is masked the same way as in
        // setDefaultInfo.
        if (requestCode == 10 && resultCode == 1) {
            String strPhone = data.getStringExtra("phonenumber");
            String phonenumber = strPhone.substring(0, 3) + "****" + strPhone.substring(7, strPhone.length());
            phone.setText(phonenumber);
        }
        if (requestCode == 20 && resultCode == 1) {
            String strWeiXin = data.getStringExtra("weixin");
            weixin.setText(strWeiXin);
        }
        if (requestCode == 30 && resultCode == 1) {
            String strEmail = data.getStringExtra("email");
            email.setText(strEmail);
        }
        // Every RESULT_OK result goes to doPhoto, which picks the gallery or camera branch by
        // request code.
        if (resultCode == RESULT_OK) {
            doPhoto(requestCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择上传照片的方式
     */
    public void showPictureDailog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Position 0 launches the camera, 1 the gallery picker, and 2 only closes the dialog.
        String[] item = {"拍摄照片", "选择照片", "取消"};
        builder.setItems(item, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int position) {
                switch (position) {
                    case 0:
                        takePhoto();
                        break;
                    case 1:
                        // The gallery pick returns a content Uri in data, which doPhoto resolves
                        // to a file path.
                        Intent i = new Intent(
                                Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(i, RESULT_LOAD_IMAGE);
                        break;
                    case 2:
                        break;
                    default:
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * 打开相机拍摄照片
     */
    private void takePhoto() {
        String sDStateString = android.os.Environment.getExternalStorageState();
        // External storage must be mounted because the capture file is created in the public DCIM
        // folder.
        if (sDStateString.equals(android.os.Environment.MEDIA_MOUNTED)) {//保存到sd card
            Intent takePictureIntent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            // 保证系统有拍照等应用程序
            if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                // Create the File where the photo should go
                File photoFile = createImageFile();
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // Below API 24 a file Uri is passed directly. From API 24 a file Uri in an
                    // intent to another app throws, so a MediaStore row pointing at the same path
                    // is inserted and its content Uri is passed instead. Either way the camera
                    // writes to mCurrentPhotoPath.
                    if (currentapiVersion < 24) {
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                    } else {
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
                        Uri uri = appContext.getContentResolver()
                                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                    // The capture result returns to onActivityResult under RESULT_CAMERA_IMAGE.
                    startActivityForResult(takePictureIntent, RESULT_CAMERA_IMAGE);
                } else {
                    Toast.makeText(this, "读写权限禁用或存储空间不足!", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(this, "内存卡不存在!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 创建拍摄照片存储文件
     */
    private File createImageFile() {
        File image = null;
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);

        try {
            // createTempFile adds a generated number between the timestamp prefix and .jpg, so two
            // captures in the same second still get distinct names. On IOException a toast shows
            // the error and null is returned, which takePhoto reports as a storage failure.
            image = File.createTempFile(generateFileName(), ".jpg", storageDir);
            // Recorded before the camera starts, so doPhoto and the face handler can find the file
            // later.
            mCurrentPhotoPath = image.getAbsolutePath();
        } catch (IOException e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return image;
    }

    public static String generateFileName() {
        // Gives a prefix of the form JPEG_yyyyMMdd_HHmmss_, formatted in the device's default
        // locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        return imageFileName;
    }

    /**
     * 获取照片结果
     *
     * @param requestCode
     * @param data
     */
    private void doPhoto(int requestCode, Intent data) {
        // The flag is set as soon as any RESULT_OK image result arrives, before an upload has been
        // tried.
        isChangeMainPhoto = true;
        if (requestCode == RESULT_LOAD_IMAGE && data != null) { //从本地选择图片
            if (data == null) {
                Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
            } else {
                Uri selectedImage = data.getData();
                if (selectedImage == null) {
                    Toast.makeText(this, "选择图片文件出错", Toast.LENGTH_LONG).show();
                } else {
                    // The picked Uri is queried for its DATA column to get a file path. A null
                    // cursor, no first row or a missing column leaves the path null, which ends in
                    // the storage toast.
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(
                            selectedImage, filePathColumn, null, null, null);
                    String picturePath = null;
                    if (cursor != null) {
                        if (cursor.moveToFirst() && cursor.getColumnIndex(filePathColumn[0]) >= 0)
                            picturePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
                        cursor.close();
                    }
                    Bitmap bit = picturePath == null ? null : ImageUtils.getLoacalBitmap(picturePath);
                    if (bit != null) {
                        // The bitmap is rewritten through saveMyBitmap into the app's own Pictures
                        // folder, so the later resize overwrites that copy and not the user's
                        // gallery file.
                        uploadFile(saveMyBitmap(bit).getAbsolutePath());
                    } else {
                        Toast.makeText(this, "读写权限禁用或存储空间不足!", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else if (requestCode == RESULT_CAMERA_IMAGE) { //拍摄照片
            // Glide decodes the captured file off the main thread and calls onResourceReady on the
            // main thread. A failed load only runs the default handling, so no upload happens and
            // no message appears.
            SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    uploadFile(saveMyBitmap(resource).getAbsolutePath());
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                }
            };
            // Reads mCurrentPhotoPath, which onCreate restores if the activity was recreated while
            // the camera was open.
            Glide.with(context).load(mCurrentPhotoPath).asBitmap().into(target);
        }
    }

    private void uploadFile(String picturePath) {
        File dirFile = getExternalCacheDir();
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        // An upload needs model for the photo guid sent by uploadPhoto, so nothing happens before
        // GetEmployee has answered.
        if (model != null) {
            // Decodes the saved copy from disk again. A null decode shows the storage toast and
            // stops.
            Bitmap bit = BitmapFactory.decodeFile(picturePath);
            if (bit == null) {
                Toast.makeText(this, "读写权限禁用或存储空间不足!", Toast.LENGTH_LONG).show();
                return;
            }
            // The 150-pixel-wide copy goes to face detection, while the full bitmap is kept for
            // the 300-pixel upload version.
            Bitmap photoImg = compressBitmapToFile(bit);
            FaceDetect(photoImg, bit, picturePath);
        }
    }

    /**
     * Detection runs on a worker thread. The handler created here runs its reply on the main
     * thread, where the dialogs and views can be touched.
     */
    private void FaceDetect(final Bitmap PhotoImage, final Bitmap bit, final String picturePath) {
        loginProcessDialog = new SpotsDialog(this.context, "人脸检测中···");
        loginProcessDialog.show();
        final Handler faceHandler = new Handler() {
            public void handleMessage(Message msg) {
                // The camera temp file is removed before the isDestroyed check, so this happens
                // whatever the outcome, even when the screen has already closed.
                ImageUtils.deletefile(mCurrentPhotoPath);
                if (isDestroyed()) {
                    return;
                }
                // what is 1 with the service's JSON reply, 0 when the thumbnail is null, and -1
                // when no account is configured or the call threw. Only 1 is read as a reply.
                if (msg.what > 0) {
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        // Passing means the reply's errormsg field equals OK. The detection dialog
                        // is dismissed first because uploadPhoto replaces loginProcessDialog with
                        // its own dialog.
                        if (String.valueOf(obj.get("errormsg")).equals("OK")) {
                            loginProcessDialog.dismiss();
                            File jpegTrueFile = new File(picturePath);
                            // Overwrites the saved copy at picturePath with a 300-pixel-wide JPEG.
                            // If writing fails, that method deletes the file, so the exists check
                            // then reports failure.
                            compressBitmapToFile(bit, jpegTrueFile);
                            if (jpegTrueFile.exists()) {
                                uploadPhoto(jpegTrueFile);
                            } else {
                                UIHelper.ToastMessage(appContext, "照片上传失败");
                            }
                        } else {
                            DialogHelper.getMessageDialog(context, "人脸检测未通过", "未提取到脸部特征，照片无效。请在合适光线环境下,正面自拍照片,不要拍美颜照片。", R.mipmap.face_detection_icon, "知道了").show();
                            loginProcessDialog.dismiss();
                        }
                    } catch (JSONException ex) {
                        loginProcessDialog.dismiss();
                        ex.printStackTrace();
                    }
                } else {
                    UIHelper.ToastMessage(appContext, "发生异常");
                    loginProcessDialog.dismiss();
                }

            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                YoutuAccount youtuAccount = appContext.getYoutu();
                if (youtuAccount != null) {
                    // Credentials come from the account held by AppContext. A null account skips
                    // the call and sends -1.
                    Youtu faceYoutu = new Youtu(youtuAccount.getAppid(), youtuAccount.getSecretid(), youtuAccount.getSecretkey(), "https://api.youtu.qq.com/youtu/");
                    try {
                        if (PhotoImage != null) {
                            JSONObject respose = faceYoutu.DetectFace(PhotoImage, 1);
                            msg.what = 1;
                            msg.obj = respose;
                        }else {
                            msg.what = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                    }
                } else {
                    msg.what = -1;
                }
                // Exactly one message is sent on every path, so the handler always gets to dismiss
                // the detection dialog.
                faceHandler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 上传照片
     */
    private void uploadPhoto(final File file) {
        // Posts the file as the multipart field img, with Method uploadImg and the employee's
        // photo guid, to the same handler.
        loginProcessDialog = new SpotsDialog(this.context, "正在上传···");
        loginProcessDialog.show();
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .post()
                .addFile("img", file.getName(), file)
                .addParams("Method", "uploadImg")
                .addParams("guid", model.getPhotoguid())
                .url(url)
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(appContext, "上传失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            // On success the local file is shown straight away, and isChangePhoto
                            // makes the next photo tap fetch the server's new path.
                            Glide.with(context)
                                    .load(file.getAbsolutePath())
                                    .placeholder(R.drawable.widget_default_face)
                                    .error(R.drawable.widget_default_face)
                                    .into(photo);
                            isChangePhoto = true;
                            isChangeMainPhoto = true;
                            UIHelper.ToastMessage(appContext, "照片上传成功");
                        } else {
                            UIHelper.ToastMessage(appContext, "照片上传失败");
                        }
                        // Dismissed after both branches of onResponse. onError dismisses the
                        // dialog itself.
                        loginProcessDialog.dismiss();
                    }
                });
    }

    /**
     * 设置照片信息;
     */
    private void setPhotoInfo(String guid) {
        // GetPhotoPath takes the photo guid and returns the photo's server path in the message
        // field.
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetPhotoPath")
                .addParams("guid", guid)
                .url(url)
                .build()
                .execute(new StringCallback(){
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(appContext, "获取电子照片失败");
                    }

                    @Override
                    public void onResponse(String response) {
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            // Drops the first character of the returned path, the same way as the
                            // profile thumbnail.
                            photourl = appContext.getHttphost() + json.getMessage().substring(1);
                            Glide.with(context)
                                    .load(photourl)
                                    .placeholder(R.drawable.widget_default_face)
                                    .error(R.drawable.widget_default_face)
                                    .into(photo);
                            ImageZoom.show(PersonalInfoActivity.this, photourl);
                            // Clearing the flag makes later taps zoom photourl directly. model's
                            // thumbnail url is replaced with the full address.
                            isChangePhoto = false;
                            model.setThumphotourl(photourl);
                        }
                    }
                });
    }


    /**
     * 将拍摄的照片保存
     * @param bitmap
     * @return
     */
    public File saveMyBitmap(Bitmap bitmap) {
        // Saves into the app-specific external Pictures folder under a name built from the current
        // time to the second. Two saves in the same second therefore write to the same file.
        String imageFilePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss",Locale.CHINA);
        String timestamp = "/"+formatter.format(new Date()) + ".jpg";
        File file = new File(imageFilePath,timestamp);
        BufferedOutputStream bos = null;
        try{
            bos = new BufferedOutputStream(new java.io.FileOutputStream(file));
            if(bitmap != null){
                // Writes a quality-100 JPEG. A null bitmap leaves an empty file.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            }
            bos.flush();
        }catch(IOException e){
            e.printStackTrace();
            // On a write failure the file is deleted, but the same File is still returned. The
            // caller's later decode of that path then gives null and shows the storage toast.
            file.delete();
        }finally{
            if(bos != null){
                try{
                    bos.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 压缩照片方法1
     * @param bmp
     */
    private Bitmap compressBitmapToFile(Bitmap bmp) {
        // Scales to a fixed width of 150 pixels, keeping the aspect ratio: a 3000x4000 bitmap
        // gives ratio 20 and height 200. The height is truncated and must come out at least 1 for
        // createBitmap.
        int width = 150;
        float ratio = (float) bmp.getWidth()/width;
        int height = (int) (bmp.getHeight()/ratio);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect rect = new Rect(0, 0, width, height);
        // A null source rect draws the whole bitmap stretched into the destination rect.
        canvas.drawBitmap(bmp, null, rect, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (result != null) {
            result.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        }
        // Returns the scaled bitmap itself, which FaceDetect sends to detection.
        return result;
    }

    /**
     * 压缩照片方法2
     *
     * @param upImage
     * @param bmp
     */
    public static void compressBitmapToFile(Bitmap bmp, File upImage ) {
        // Uses the same scaling at width 300: a 3000x4000 bitmap gives ratio 10 and height 400.
        // The result is written as a quality-100 JPEG to upImage, replacing its contents.
        int width = 300;
        float ratio = (float) bmp.getWidth()/width;
        int height = (int) (bmp.getHeight()/ratio);
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Rect rect = new Rect(0, 0, width, height);
        canvas.drawBitmap(bmp, null, rect, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        if (result != null) {
            result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(upImage);
            fos.write(baos.toByteArray());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // The file is deleted on failure, so a caller's exists check sees that the write did
            // not succeed.
            upImage.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        // The back key gives the same result as the cancel icon. Returning true stops the default
        // handling, which would finish without setting this result.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent();
            intent.putExtra("isChangeMainPhoto", isChangeMainPhoto);
            setResult(1, intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
