package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.liji.imagezoom.util.ImageZoom;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.BillItem;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

/**
 * Shows the worker rights bulletin board image for the logged-in employee. Tapping the image opens
 * a zoom view once it has loaded.
 */
public class BulletinActivity extends BaseActivity {
    private AppContext appContext;
    private Context context;
    private ImageView pageCancel;
    private TextView pageTitle;
    private ImageView mShare;
    private ImageView mBulletin;
    /**
     * Starts empty so that taps before a successful load are ignored.
     */
    private String photourl="";
    //弹出登录加载条
    private AlertDialog loginProcessDialog;
    final int DIALOG_RESULT_CODE = 2;

    private BillItem _item;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulletinbook);
        context = this;
        appContext = (AppContext) getApplication();
        initView();
        getBulletinBook();
    }

    private void initView(){
        pageCancel = (ImageView)findViewById(R.id.page_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pageTitle = (TextView)findViewById(R.id.page_title);
        pageTitle.setText("农民工维权公示牌");

        mBulletin = (ImageView) findViewById(R.id.bulletinbook);

        mBulletin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(photourl.length()>0) {
                   ImageZoom.show(BulletinActivity.this, photourl);
               }
            }
        });

        mShare = (ImageView) findViewById(R.id.imageViewShare);
        mShare.setVisibility(View.GONE);
    }

    // 获取农民工维权公示牌
    private void getBulletinBook() {
        loginProcessDialog = new SpotsDialog(context, "处理中...");
        loginProcessDialog.show();
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetBulletinBook")
                .addParams("EmpID", String.valueOf(appContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e){
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(appContext,
                                "获取失败，请检查网络连接。");
                    }

                    @Override
                    // 判断返回的json是否为错误提示
                    public void onResponse(String response) {
                        // The dialog is dismissed before parsing, so it closes whatever the
                        // result.
                        loginProcessDialog.dismiss();
                        JsonResult json =new JsonResult();        //实例化对象
                        json=JsonUtils.parseJsonResult(response);
                        if(json.isSuccess()){
                            // An empty value leaves photourl empty, so taps on the image still do
                            // nothing.
                            if(!json.getValue().isEmpty()) {
                                // The first character of the returned path is dropped before it is
                                // appended to the host. For example, host "H" and value "Xa/b.jpg"
                                // give "Ha/b.jpg".
                                photourl = appContext.getHttphost() + json.getValue().substring(1);
                                // Glide loads the image asynchronously and then sets it on
                                // mBulletin.
                                Glide
                                        .with(BulletinActivity.this.context)
                                        .load(photourl)
                                        .into(mBulletin);
                            }
                        }else{
                            //获取失败
                            UIHelper.ToastMessage(appContext, json.getMessage());
                        }

                    }
                });
    }
}
