/*
 * Lets the user find workers either by typing a query or by photographing faces, and shows the
 * matching contacts in a list. A typed key goes straight to getQuery with query type "2". A photo
 * goes through takePhoto, onActivityResult, a Glide decode, compressBitmapToFile and then
 * MultiFaceIdentify on a worker thread, whose Handler turns the returned candidates into a
 * personGroup string for getMultiEmpIdentify, which in turn calls getQuery with type "1" and the
 * matched employee ids. Spoken feedback comes from getVoice, which has a text turned into an mp3
 * file and plays it with playMusic. The shared state is bills (the list shown by the adapter),
 * mCurrentPhotoPath (the pending photo file), mFaceNumber (the face count from the last parse,
 * read later by the server callback) and loginProcessDialog (the current progress dialog).
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.PersonFindAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.Employee;
import com.beltalix.pas.bean.YoutuAccount;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.ImageUtils;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.widget.MyListView;
import com.beltalix.pas.youtu.Youtu;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonFindActivity extends BaseActivity{
    private ImageView pageCancel;
    /**
     * Request code passed to startActivityForResult in takePhoto and matched in onActivityResult
     * to recognise the camera's reply.
     */
    public static final int RESULT_CAMERA_IMAGE = 300;
    public static final int RESULT_LOAD_IMAGE = 200;
    private Button btnTakephoto;
    private Button btnQuery;
    /**
     * The list handed to the adapter; the code changes it in place and then calls
     * notifyDataSetChanged and setListViewHeightBasedOnChildren so the rows and the list height
     * follow the data.
     */
    private ArrayList<Contact> bills = new ArrayList<Contact>();
    private PersonFindAdapter adapter;
    private MyListView listView;
    private Context mContext;
    private AppContext mAppContext;
    private EditText et_key;
    private TextView tv_result;
    /**
     * Holds whichever progress dialog was shown last; each query or identification creates a new
     * one, and the callbacks dismiss the instance the field holds when they run.
     */
    private AlertDialog loginProcessDialog;
    /**
     * Absolute path of the file the camera writes to, set by createImageFile before the camera
     * starts, read by onActivityResult to load the photo and by the identification handlers to
     * delete it afterwards.
     */
    public String mCurrentPhotoPath;
    /**
     * Number of faces (or candidates) found by the last parse; getMultiEmpIdentify compares it
     * with the number of employees returned, and the initial 0 selects its single-person branch.
     */
    private int mFaceNumber=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_find);
        mContext = this;
        mAppContext = (AppContext)getApplication();
        // Restores the photo path when the activity is recreated while the camera app is in front,
        // so onActivityResult still knows which file to load.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        initview();
    }
    private void initview()
    {
        pageCancel = (ImageView)findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        et_key = (EditText)findViewById(R.id.et_key);
        tv_result = (TextView)findViewById(R.id.tv_result);
        // mListener is passed in so that taps on a row's phone number come back to this activity
        // with the row position.
        adapter = new PersonFindAdapter(this,bills, R.layout.item_person_find_bill,mListener);
        listView = (MyListView)findViewById(R.id.list);
        listView.setAdapter(adapter);
        // Sets the list height to fit every row; the same call follows each later change to bills.
        setListViewHeightBasedOnChildren(listView);
        listView.addFooterView(new ViewStub(this));
        btnTakephoto = (Button)findViewById(R.id.btn_takephoto);
        btnTakephoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                takePhoto();
            }
        });
        btnQuery = (Button)findViewById(R.id.btn_query);
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String key = et_key.getText().toString();
                // A blank or whitespace-only key only shows a toast and sends no request;
                // otherwise the key is sent untrimmed.
                if(key.trim().length()==0)
                {
                    UIHelper.ToastMessage(mAppContext,"请输入查询信息");
                }else
                {
                    getQuery("2",key);
                }
            }
        });

    }
    /**
     * Asks the server's GetEmpInfoListByQueryValue method for contacts, passing the logged-in user
     * id, the query type and the value, and replaces bills with the parsed result. Type "2" is
     * used for the typed key and type "1" for comma-separated employee ids coming from face
     * identification.
     */
    private void getQuery(String querytype,String key)
    {
        loginProcessDialog = new SpotsDialog(mContext,"查询中···");
        loginProcessDialog.show();

        String url = mAppContext.getHttphost()+"/Android/Action.ashx";
        OkHttpUtils.get().addParams("Method", "GetEmpInfoListByQueryValue")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("QueryType", querytype)
                .addParams("QueryValue", URLEncoder.encode(key))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network failure the dialog closes and bills keeps its previous
                        // contents.
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext,"网络连接不可用，请稍后重试。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing so it closes even when the reply
                        // is empty.
                        loginProcessDialog.dismiss();
                        // Previous results are dropped on every reply; the list and count label
                        // are refreshed on every reply.
                        bills.clear();
                        // An empty reply leaves bills cleared, so the list empties and the label
                        // shows a count of 0.
                        if(!StringUtils.isEmpty(response)){
                            ArrayList<Contact> list = JsonUtils.parseContact(response);
                            bills.addAll(list);
                        }
                        adapter.notifyDataSetChanged();
                        setListViewHeightBasedOnChildren(listView);
                        tv_result.setText("查询结果(" + bills.size() + ")");
                    }

                });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Persists the pending photo path so the restore in onCreate can find it.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    /**
     * Measures every row the adapter produces and sets the ListView height to their sum plus the
     * dividers between them. Each row is requested with a null convertView and measured with an
     * unspecified size, so each row reports its natural height.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();

        // Without an adapter there is nothing to measure and the height is left unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;

        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // n rows have n-1 dividers between them; for example, 3 rows of 80px with a 2px divider
        // give 240 + 2*2 = 244px.
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }
    /**
     * Only a successful camera capture is handled; a cancelled capture or any other request code
     * does nothing here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( requestCode == RESULT_CAMERA_IMAGE   && resultCode == RESULT_OK) {
            // Glide decodes the saved photo and calls onResourceReady on the main thread, where it
            // is scaled down and sent to multi-face identification; the load-start and
            // load-failure overrides only call super, so a failed decode shows nothing to the
            // user.
            SimpleTarget target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    Bitmap SignImg = compressBitmapToFile(resource);
                    MultiFaceIdentify(SignImg);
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
            // The file must already exist at mCurrentPhotoPath, which createImageFile set before
            // the camera was launched.
            Glide.with(mContext).load(mCurrentPhotoPath).asBitmap().into(target);
        }
    }
    /**
     * Needs mounted external storage and an app that can handle the capture intent, and creates
     * the output file before launching the camera so the result has a known path.
     */
    private void takePhoto(){
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Ensure that there's a camera activity to handle the intent
            if (takePictureIntent.resolveActivity(mContext.getPackageManager()) == null) {
                // With no camera app the method returns without any message.
                return;
            }
            File photoFile = createImageFile();
            int  currentapiVersion= Build.VERSION.SDK_INT;
            if (photoFile != null) {
                if (currentapiVersion < 24) {
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }else
                {
                    ContentValues contentValues = new ContentValues(1);
                    contentValues.put(MediaStore.Images.Media.DATA , photoFile.getAbsolutePath());
                    Uri uri = mAppContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,uri);
                }
                startActivityForResult(takePictureIntent, RESULT_CAMERA_IMAGE);
            }
            else
            {
                // A null file means createTempFile failed, which createImageFile has already
                // reported with a toast.
                Toast.makeText(this,"读写权限禁用或存储空间不足!",Toast.LENGTH_LONG).show();
            }
        }else{
            Toast.makeText(this,"内存卡不存在!",Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Creates an empty .jpg in the public DCIM directory, named with the generateFileName prefix
     * followed by the random digits that createTempFile adds. On IOException it shows the error,
     * returns null and leaves mCurrentPhotoPath unchanged.
     */
    private File createImageFile(){
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);;
        File image = null;
        try {
            image = File.createTempFile(
                    generateFileName(),  //prefix
                    ".jpg",         //suffix
                    storageDir      //directory
            );
            mCurrentPhotoPath = image.getAbsolutePath();
        } catch (IOException e) {
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

        return image;
    }
    /**
     * Produces "JPEG_" followed by the current local time in yyyyMMdd_HHmmss form and a trailing
     * underscore, which separates it from the random part createTempFile appends.
     */
    public static String  generateFileName() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        return imageFileName;
    }
    //图片压缩
    private Bitmap compressBitmapToFile(Bitmap bmp){
        // Scales the bitmap to 300px wide while keeping its aspect ratio and returns the scaled
        // ARGB_8888 bitmap. For example, 1200x1600 gives a ratio of 4.0 and h = 400, while
        // 1000x1333 gives a ratio of 3.333 and h = 399, because the cast truncates.
        int w = 300;
        float ratio = (float) bmp.getWidth()/w;
        int h = (int)(bmp.getHeight()/ratio);
        //创建图片
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        //画新图片
        Rect rect = new Rect(0, 0, w, h);
        // A null source rect draws the whole photo, stretched into the w by h destination.
        canvas.drawBitmap(bmp, null, rect, null);
        // 把压缩后的数据存放到baos中
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        newBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        return newBitmap;
    }
    /**
     * Single-face variant of MultiFaceIdentify: it follows the same threading and message codes
     * but calls Youtu.FaceIdentify, parses top-level candidates with parseJSONObject and resolves
     * the result through getEmpIdentify.
     */
    private void FaceIdentify(Bitmap SignImg)
    {
        loginProcessDialog = new SpotsDialog(mContext,"拍照识人中···");
        loginProcessDialog.show();
        //信息查询
        final Handler faceHandler= new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // The photo file is deleted on every reply, whether it succeeded or failed.
                ImageUtils.deletefile(mCurrentPhotoPath);
                loginProcessDialog.dismiss();
                // what 1 carries the JSON reply in obj; -1 means no account was configured or the
                // call threw.
                if(msg.what > 0) {
                    //消息处理
                    JSONObject respose = (JSONObject) msg.obj;
                    try {
                        // A reply without "errormsg" throws JSONException, which is only printed
                        // after the dialog has already closed.
                        if(respose.get("errormsg").equals("OK"))
                        {
                            String personGroup = parseJSONObject(respose);
                            if(personGroup.length()>0)
                            {
                                getEmpIdentify(personGroup);
                            }else
                            {
                                DialogHelper.getMessageDialog(mContext, "查询结果", "未找到匹配的对象,非本项目劳务人员。", R.mipmap.face_compare_icon, "知道了").show();
                                getVoice("未找到匹配的对象,非本项目劳务人员。");
                            }
                        }
                        else
                        {
                            DialogHelper.getMessageDialog(mContext, "查询结果", "人脸检索发生错误。", R.mipmap.face_compare_icon, "知道了").show();
                            getVoice("人脸检索发生错误。");

                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }else if(msg.what == -1)
                {
                    UIHelper.ToastMessage(mAppContext,"发生异常");
                }
            }
        };
        // The remote call runs on a background thread, and its outcome reaches the UI only through
        // the Message sent to faceHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();

                YoutuAccount youtuAccount = mAppContext.getYoutu();
                if(youtuAccount !=null) {
                    Youtu faceYoutu = new Youtu(youtuAccount.getAppid(), youtuAccount.getSecretid(), youtuAccount.getSecretkey(), "https://api.youtu.qq.com/youtu/");
                    try {
                        List<String> group_ids = new ArrayList<>();
                        // The project id from MainActivity.model is used as the single face group
                        // to search.
                        group_ids.add(String.valueOf(MainActivity.model.getProjectid()));
                        JSONObject respose = faceYoutu.FaceIdentify(SignImg, group_ids.get(0));
                        msg.what = 1;
                        msg.obj = respose;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                    }
                }else
                    msg.what = -1;
                faceHandler.sendMessage(msg);
            }
        }).start();
    }
    private void MultiFaceIdentify(Bitmap SignImg)
    {
        loginProcessDialog = new SpotsDialog(mContext,"拍照识人中···");
        loginProcessDialog.show();
        //信息查询
        final Handler faceHandler= new Handler(){
            @Override
            public void handleMessage(Message msg) {
                ImageUtils.deletefile(mCurrentPhotoPath);
                // Once the activity is destroyed, the reply is dropped after the file is deleted,
                // so no dialog is touched on a dead window.
                if (isDestroyed()) {
                    return;
                }
                loginProcessDialog.dismiss();
                if(msg.what > 0) {
                    //消息处理
                    JSONObject respose = (JSONObject) msg.obj;
                    try {
                        // Any errormsg other than "OK" is reported as no face detected, both in a
                        // dialog and by voice.
                        if(respose.get("errormsg").equals("OK"))
                        {
                            String personGroup = parseJSONObjectNew(respose);
                            // An empty personGroup means no candidate matched in any detected
                            // face.
                            if(personGroup.length()>0)
                            {
                                getMultiEmpIdentify(personGroup);
                            }else
                            {
                                DialogHelper.getMessageDialog(mContext, "查询结果", "未找到匹配的对象,非本项目劳务人员。", R.mipmap.face_compare_icon, "知道了").show();
                                getVoice("未找到匹配的对象,非本项目劳务人员。");
                            }
                        }
                        else
                        {
                            DialogHelper.getMessageDialog(mContext, "查询结果", "未检测到人脸信息。", R.mipmap.face_compare_icon, "知道了").show();
                            getVoice("未检测到人脸信息。");
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }else if(msg.what == -1)
                {
                    UIHelper.ToastMessage(mAppContext,"发生异常");
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {

                Message msg = new Message();

                YoutuAccount youtuAccount = mAppContext.getYoutu();
                if(youtuAccount !=null) {
                    Youtu faceYoutu = new Youtu(youtuAccount.getAppid(), youtuAccount.getSecretid(), youtuAccount.getSecretkey(), "https://api.youtu.qq.com/youtu/");
                    try {
                        List<String> group_ids = new ArrayList<>();
                        group_ids.add(String.valueOf(MainActivity.model.getProjectid()));
                        // The scaled bitmap and the project group id are passed to the multi-face
                        // call; the returned JSON travels back through msg.obj.
                        JSONObject respose = faceYoutu.MultiFaceIdentify(SignImg, group_ids.get(0));
                        msg.what = 1;
                        msg.obj = respose;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                    }
                }else
                    msg.what = -1;
                faceHandler.sendMessage(msg);
            }
        }).start();
    }
    /**
     * Builds a comma-separated list of "personid-confidence" pairs from the top-level "candidates"
     * array and sets mFaceNumber to the candidate count. For example, candidates (12, 87.5) and
     * (30, 61.0) give "12-87.5,30-61.0". Any parse error, such as a non-numeric person_id, ends
     * the loop, and the pairs built so far are returned.
     */
    private String parseJSONObject(JSONObject jsonObject){
        String personGroup = "";
        try {
            JSONArray jsonArray=jsonObject.getJSONArray("candidates");
            mFaceNumber=jsonArray.length();
            for (int i = 0; i < jsonArray.length(); i++){
                JSONObject   jsonObject1 = jsonArray.getJSONObject(i);
                int personid = Integer.parseInt(jsonObject1.optString("person_id"));
                float confidence = Float.parseFloat(jsonObject1.optString("confidence"));
                personGroup+=  (personGroup.length()>0?","+String.valueOf(personid)+"-"+ String.valueOf(confidence):String.valueOf(personid)+"-"+ String.valueOf(confidence));
            }

        }catch (Exception ex)
        {
            ex.toString();
        }
        return personGroup;
    }
    /**
     * Like parseJSONObject, but walks each entry of "results" (one per face) and joins the
     * candidates of all faces into one string, setting mFaceNumber to the number of faces. Two
     * faces with one candidate each give mFaceNumber 2 and a string such as "12-87.5,30-61.0"; a
     * face with no candidates adds nothing to the string but still counts.
     */
    private String parseJSONObjectNew(JSONObject jsonObject){
        String personGroup = "";
        try {
            JSONArray results=jsonObject.getJSONArray("results");
            mFaceNumber=results.length();
            for (int index = 0 ; index < results.length(); index++){
                JSONArray jsonArray = results.getJSONObject(index).getJSONArray("candidates");
                for (int i = 0; i < jsonArray.length(); i++){
                    JSONObject   jsonObject1 = jsonArray.getJSONObject(i);
                    int personid = Integer.parseInt(jsonObject1.optString("person_id"));
                    float confidence = Float.parseFloat(jsonObject1.optString("confidence"));
                    personGroup+=  (personGroup.length()>0?","+String.valueOf(personid)+"-"+ String.valueOf(confidence):String.valueOf(personid)+"-"+ String.valueOf(confidence));
                }

            }

        }catch (Exception ex)
        {
            ex.toString();
        }
        return personGroup;
    }

    /**
     * Sends the personGroup string to the server's GetMultiEmpIdentify method and reacts according
     * to how many faces were seen. When more than one face was seen, it speaks and shows a summary
     * and loads the matched employees; otherwise it handles the first employee alone.
     */
    private void getMultiEmpIdentify(String personGroup)
    {
        String url = mAppContext.getHttphost()+"/Android/Action.ashx";
        OkHttpUtils.get().addParams("Method", "GetMultiEmpIdentify")
                .addParams("PersonGroup", personGroup)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                        UIHelper.ToastMessage(mAppContext,"获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty reply is ignored: no dialog, no voice, and the list is
                        // unchanged.
                        if(!StringUtils.isEmpty(response)){
                            List<Employee> modellist = new ArrayList<>();
                            List<Employee> list = JsonUtils.parseEmployee(response);
                            if(mFaceNumber>1)
                            {
                                if(list.size()>0) {
                                    String empidStr = "";
                                    String empnameStr = "";
                                    for (Employee findModel : list) {
                                        // Both strings are comma-joined without a leading comma,
                                        // for example ids 101 and 205 give "101,205".
                                        empidStr += (empidStr.length() > 0 ? "," + String.valueOf(findModel.getEmpid()) : String.valueOf(findModel.getEmpid()));
                                        empnameStr += (empnameStr.length() > 0 ? "," + findModel.getName() : String.valueOf(findModel.getName()));
                                    }
                                    String content = "识别"+mFaceNumber+"人,";
                                    // For example, 3 faces and 2 employees take the else branch
                                    // and report 2 project workers and 1 outside worker; when
                                    // there are at least as many employees as faces, all
                                    // mFaceNumber faces are reported as project workers.
                                    if(mFaceNumber<=list.size()) {
                                        content+="本项目劳务人员"+mFaceNumber+"人。";
                                    }else
                                    {
                                        content+="其中,本项目劳务人员"+list.size()+"人,非本项目劳务人员"+(mFaceNumber-list.size())+"人。";
                                    }
                                    getVoice(content);
                                    //开始查询信息
                                    getQuery("1", (empidStr));

                                    DialogHelper.getMessageDialog(mContext, "查询结果",content, R.mipmap.face_compare_icon, "知道了").show();
                                }else
                                {
                                    String content = "识别"+mFaceNumber+"人,非本项目劳务人员"+mFaceNumber+"人。";
                                    getVoice(content);
                                    DialogHelper.getMessageDialog(mContext, "查询结果", content, R.mipmap.face_compare_icon, "知道了").show();
                                    //清空数据
                                    bills.clear();
                                    adapter.notifyDataSetChanged();
                                    setListViewHeightBasedOnChildren(listView);
                                    tv_result.setText("查询结果(" + bills.size() + ")");
                                }
                            }else
                            {
                                // With a single face, only the first returned employee is
                                // announced and queried.
                                if(list.size()>0)
                                {
                                    Employee findModel = list.get(0);
                                    String content = "姓名,"+findModel.getName()+",所属,"+findModel.getOrgname()+","+findModel.getDeptname();
                                    getVoice(content);
                                    //开始查询信息
                                    getQuery("1", String.valueOf(findModel.getEmpid()));
                                }
                                else
                                {
                                    String content = "未找到匹配的对象,非本项目劳务人员。";
                                    getVoice(content);
                                    DialogHelper.getMessageDialog(mContext, "查询结果", content, R.mipmap.face_compare_icon, "知道了").show();
                                    //清空数据
                                    bills.clear();
                                    adapter.notifyDataSetChanged();
                                    setListViewHeightBasedOnChildren(listView);
                                    tv_result.setText("查询结果(" + bills.size() + ")");
                                }
                            }
                        }
                    }

                });
    }
    /**
     * Sends personGroup to the server's GetEmpIdentify method; on a match it speaks the first
     * employee's name and organisation and loads that employee with getQuery type "1". Otherwise
     * it shows and speaks the no-match message. An empty reply does nothing.
     */
    private void getEmpIdentify(String personGroup)
    {
        String url = mAppContext.getHttphost()+"/Android/Action.ashx";
        OkHttpUtils.get().addParams("Method", "GetEmpIdentify")
                .addParams("PersonGroup", personGroup)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                        UIHelper.ToastMessage(mAppContext,"获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        if(!StringUtils.isEmpty(response)){
                            List<Employee> modellist = new ArrayList<>();
                            List<Employee> list = JsonUtils.parseEmployee(response);
                            if(list.size()>0) {
                                Employee findModel = list.get(0);
                                String content = "姓名,"+findModel.getName()+",所属,"+findModel.getOrgname()+","+findModel.getDeptname();
                                getVoice(content);
                                //开始查询信息
                                getQuery("1", String.valueOf(findModel.getEmpid()));

                            }
                            else
                            {
                                DialogHelper.getMessageDialog(mContext, "查询结果", "未找到匹配的对象,非本项目劳务人员。", R.mipmap.face_compare_icon, "知道了").show();
                                getVoice("未找到匹配的对象,非本项目劳务人员。");
                            }
                        }
                    }

                });
    }

    /**
     * Asks Youtu.TextToVoice for speech on a background thread; on the UI thread, a reply whose
     * errormsg is "OK" has its base64 "voice" field written to an mp3 file, which is then played.
     * Every failure along the way is silent to the user.
     */
    private void getVoice(String content)
    {
        final Handler handler1 = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if(msg.what > 0) {
                    //消息处理
                    JSONObject respose = (JSONObject) msg.obj;
                    try {

                        if(String.valueOf(respose.get("errormsg")).equals("OK"))
                        {
                            // The voice directory under external storage is created on first use.
                            String dir = Environment.getExternalStorageDirectory()+"/voice";
                            File dirFirstFolder = new File(dir);
                            if (!dirFirstFolder.exists()) {
                                dirFirstFolder.mkdirs();
                            }
                            try {
                                // A millisecond timestamp gives each clip its own file, so a clip
                                // that is still playing is not overwritten by the next one.
                                String filename = dir+"/"+System.currentTimeMillis()+".mp3";
                                Youtu.decoderBase64File(respose.get("voice").toString(),filename);//base64解码写入文件
                                playMusic(filename);
                            }catch (Exception ex)
                            {
                                ex.toString();
                            }
                        }
                    } catch (JSONException e) {

                    }
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                YoutuAccount youtuAccount = mAppContext.getYoutu();
                if(youtuAccount !=null) {
                    Youtu youtu =new Youtu(youtuAccount.getAppid(),youtuAccount.getSecretid(),youtuAccount.getSecretkey(),"https://api.youtu.qq.com/youtu/");
                    try {
                        JSONObject respose = youtu.TextToVoice(content);
                        msg.what = 1;
                        msg.obj = respose;
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        msg.what = -1;
                    }
                }else
                    msg.what = -1;
                handler1.sendMessage(msg);
            }
        }).start();
    }
    /**
     * Function:实现多媒体调用
     */
    public void playMusic(String filename)
    {
        // The player is created from the file path; stop moves it into the stopped state, from
        // which prepare and start are valid calls.
        Uri playUri= Uri.parse(filename);
        MediaPlayer mediaPlayer = MediaPlayer.create(mContext, playUri);
        mediaPlayer.stop();
        // Nothing else keeps a reference to the player, so it is released here once playback ends.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        try {
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Receives clicks reported by the adapter with the row position. Only the phone number view is
     * handled: a non-empty number is dialled with UIHelper.CallPhone, an empty one shows a toast,
     * and a null number is ignored.
     */
    private PersonFindAdapter.MyClickListener mListener = new PersonFindAdapter.MyClickListener() {
        @Override
        public void myOnClick(int position, View v) {
            switch (v.getId())
            {
                case R.id.tv_item_phonenumber:
                    if(bills.get(position).getPhonenumber()!=null){
                        String number = bills.get(position).getPhonenumber().toString();
                        if (number.length() > 0)
                            UIHelper.CallPhone(mContext, number);
                        else
                            UIHelper.ToastMessage(mAppContext, "无电话号码");
                    }
                    break;
                default:
                    break;
            }

        }
    };
}
