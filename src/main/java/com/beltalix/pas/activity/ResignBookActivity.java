/*
 * Displays a resignation document image and records the user's answer on the server. The image
 * path comes from the "url" extra and is prefixed with the host, both for Glide and for the zoom
 * view. The submit button asks for confirmation and sends "Y"; the close icon and the back key
 * send "N". getResignSubmit shows a progress dialog and calls GetResignSubmit with the project id,
 * employee id and answer. On success it either logs the user out across the app for "Y" or just
 * closes the screen for "N".
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.liji.imagezoom.util.ImageZoom;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.AppManager;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.BillItem;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

public class ResignBookActivity extends BaseActivity {
    private TextView mBtnOk, mBtnCancel;
    private BillItem _item;
    private ImageView mResignBook,pageCancel;
    private Context context;
    private AlertDialog loginProcessDialog;
    final int DIALOG_RESULT_CODE = 2;
    private AppContext appContext;
    private Button btnSubmit;
    /**
     * Strings taken from the launching intent; url holds a path relative to the host, not a full
     * address.
     */
    private String url,projectid,empid;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resignbook);
        context = this;
        appContext = (AppContext) getApplication();

        // Read as string extras, so a missing extra leaves the field null.
        projectid=getIntent().getStringExtra("projectid");
        empid=getIntent().getStringExtra("empid");
        url=getIntent().getStringExtra("url");
        initView();
    }

    private void initView() {
        pageCancel = (ImageView) findViewById(R.id.resign_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing is itself a submission of "N", and the screen closes only once the
                // server reports success.
                getResignSubmit("N");

            }
        });
        mBtnOk = (TextView) findViewById(R.id.btn_ok);
        mResignBook = (ImageView) findViewById(R.id.resignbook);

        Glide.with(context)
                .load(appContext.getHttphost()+url)
               .into(mResignBook);


        mResignBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

               ImageZoom.show(ResignBookActivity.this,  appContext.getHttphost()+url);
            }
        });

        btnSubmit = (Button) findViewById(R.id.btn_submit);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation guards the "Y" answer; only the positive button is given a
                // listener here, and that listener sends "Y".
                DialogHelper.getConfirmDialog(context, "询问", "慎重,提交后账号将被锁定,确定继续吗?", "继续提交", "放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getResignSubmit("Y");
                    }
                }).show();
            }
        });


    }

    private void getResignSubmit(final String yesno) {
        // A new progress dialog is created for each call and kept in the field so that both
        // callbacks can dismiss it.
        loginProcessDialog = new SpotsDialog(context, "处理中...");
        loginProcessDialog.show();
        // This local url is the request endpoint and shadows the field holding the image path,
        // which stays unchanged.
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetResignSubmit")
                .addParams("HttpHost", appContext.getHttphost())
                .addParams("ProjectID",projectid)
                .addParams("EmpID", empid)
                .addParams("YesNo", yesno)

                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(appContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        // The new JsonResult is replaced at once by the parsed result.
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            // The comparison ignores case on the sent answer; callers in this
                            // class pass only "Y" or "N".
                            if(yesno.toUpperCase().equals("Y")){
                                // The dialog is not cancelable, so its button is the only way out,
                                // and that button completes the logout.
                                DialogHelper.getConfirmDialogSingleButton(context, json.getMessage(), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Logout order: drop the device token for the logged-in
                                        // uid, clear the stored login data, close every activity
                                        // tracked by AppManager, then open the login screen.
                                        appContext.getRemoveDeviceToken(String.valueOf(appContext.getLoginUid()));
                                        appContext.cleanLoginInfo();
                                        UIHelper.ToastMessage(context, "已退出登录");
                                        AppManager.getAppManager().finishAllActivity();
                                        UIHelper.showLogin(context);

                                    }
                                }).setCancelable(false).show();

                            }else{
                                finish();
                            }

                                }else {
                            // On failure the screen stays open and shows the server's message, so
                            // the user can try either answer again.
                            UIHelper.ToastMessage(appContext, json.getMessage());
                        }

                    }
                });
    }

    /**
     * Back sends "N" like the close icon. Other keys reach the default handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            getResignSubmit("N");

        }

        // Returning true for back consumes the key, so the default back action never finishes the
        // activity; it closes only through a successful "N" reply.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }


}
