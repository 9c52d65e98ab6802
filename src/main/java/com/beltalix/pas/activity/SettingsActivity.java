/*
 * Settings screen that wires each row to an action: sharing an install link through WeChat,
 * feedback, the message-sound toggle, an update check, showing and clearing the cache size, and
 * logout. Sharing is a chain: the share row registers a WeChat API handle in api, getAppInstallUrl
 * needs that handle to ask the server for the install URL, and a successful response feeds
 * shareWeiXin. The cache size is computed once when the view is built, and the label is set to 0KB
 * after clearing. The sound toggle writes each change straight through to AppContext.
 */
package com.beltalix.pas.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.squareup.okhttp.Request;
import com.sunfusheng.FirUpdater;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.AppManager;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.FileUtils;
import com.beltalix.pas.common.MethodsCompat;
import com.beltalix.pas.common.UIHelper;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 应用程序设置界面
 * 包括"用户反馈"、"版本更新"、"系统设置"
 */
public class SettingsActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    private Context context;
    private AppContext appContext;
    private ToggleButton messageSound;//消息声音

    private Button btnExit;        //退出
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    private RelativeLayout feedbackLayout;
    private RelativeLayout updateVersionLayout;
    private RelativeLayout cleanCacheLayout;
    private RelativeLayout shareLayout;

    private ImageView pageCancel;
    private TextView tv_cache_size;

    private FirUpdater firUpdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_settings);
        this.context = this;
        appContext = (AppContext) getApplication();

        initView();
    }

    private void initView() {
        pageCancel = (ImageView) findViewById(R.id.settings_info_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shareLayout = (RelativeLayout) findViewById(R.id.settings_shareLayout);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 注册到微信
                registerWeChat(v.getContext());
                getAppInstallUrl();
            }
        });

        feedbackLayout = (RelativeLayout) findViewById(R.id.settings_feedbackLayout);
        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UIHelper.showFeedBack(context);
            }
        });

        messageSound = (ToggleButton) findViewById(R.id.tglMessageSound);
        // The toggle starts from the stored setting, and the listener is attached only after
        // setChecked, so this first value is not written back.
        messageSound.setChecked(appContext.isVoice());
        messageSound.setOnCheckedChangeListener(this);

        //版本更新
        updateVersionLayout = (RelativeLayout) findViewById(R.id.settings_updateVersionLayout);
        updateVersionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickUpdate();
            }
        });

        //显示缓存图片的大小
        tv_cache_size = (TextView) findViewById(R.id.settings_tv_cache_size);
        calculateCacheSize();
        //清除缓存
        cleanCacheLayout = (RelativeLayout) findViewById(R.id.settings_cleanCacheLayout);
        cleanCacheLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickCleanCache();
            }
        });

        btnExit = (Button) findViewById(R.id.toolbar_btn_exit);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出时清除当前用户DeviceToken
                appContext.getRemoveDeviceToken(String.valueOf(appContext.getLoginUid()));
                appContext.cleanLoginInfo();
                UIHelper.ToastMessage(context, "已退出登录");
                AppManager.getAppManager().finishAllActivity();
                UIHelper.showLogin(context);
            }
        });
    }


    private void onClickUpdate() {
        // Each tap creates a new FirUpdater, pointed at the app's host and app ID before the
        // version check starts.
        firUpdater = new FirUpdater(this);
        firUpdater.httpHost(appContext.getHttphost()).appId(appContext.getAppID()).checkVersion(false);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only tglMessageSound is registered with this listener, and its new checked state is
        // saved through setAppVoice.
        int id = buttonView.getId();
        switch (id) {
            case R.id.tglMessageSound:
                appContext.setAppVoice(messageSound.isChecked());
                break;
        }
    }

    /**
     * 清空缓存确认对话框
     */
    private void onClickCleanCache() {
        DialogHelper.getConfirmDialog(this, "是否清空缓存?", new DialogInterface.OnClickListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onClick(DialogInterface dialogInterface, int i) {
                // The label is set to 0KB directly instead of being measured again after clearing.
                UIHelper.clearAppCache(SettingsActivity.this);
                tv_cache_size.setText("0KB");
            }
        }
        ).show();
    }


    /**
     * 计算当前缓存大小
     */
    private void calculateCacheSize() {
        // Adds up the files, cache and, where supported, external cache directories; a total of
        // zero keeps the literal "0KB" instead of a formatted size.
        long fileSize = 0;
        String cacheSize = "0KB";
        File filesDir = getFilesDir();
        File cacheDir = getCacheDir();
        fileSize += FileUtils.getDirSize(filesDir);
        fileSize += FileUtils.getDirSize(cacheDir);

        // 2.2版本才有将应用缓存转移到sd卡的功能
        if (AppContext.isMethodsCompat(android.os.Build.VERSION_CODES.FROYO)) {
            File externalCacheDir = MethodsCompat
                    .getExternalCacheDir(this);
            fileSize += FileUtils.getDirSize(externalCacheDir);
        }
        if (fileSize > 0)
            cacheSize = FileUtils.formatFileSize(fileSize);
        tv_cache_size.setText(cacheSize);
    }


    /**
     * 以下为分享APP功能
     *
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Stays null until registerWeChat runs; getAppInstallUrl and shareWeiXin both use it.
     */
    public IWXAPI api;
    /**
     * 注册到微信
     * @param context
     */
    public void registerWeChat(Context context){
        // Creates the API handle for APP_ID with signature checking turned on and registers the
        // app, which the later install check and send both need.
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    public void shareWeiXin(String AppInstallUrl){
        // Wraps the install URL in a webpage message with a fixed title, description and
        // thumbnail, and sends it to a chat session (WXSceneSession).
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = AppInstallUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "智工通APP";
        msg.description = "智工通.智慧工地（点击下载)";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher_log);
        // The thumbnail is the launcher bitmap as PNG bytes from Bitmap2Bytes.
        msg.thumbData = Bitmap2Bytes(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // transaction is a fixed string, so every share request carries the same identifier.
        req.transaction = "pas";
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);
    }

    public void getAppInstallUrl() {
        // Stops with a toast when WeChat is not installed, so no URL is requested.
        if (!api.isWXAppInstalled()) {
            UIHelper.ToastMessage(appContext,"您还未安装微信。");
            return;
        }

        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetAppInstallUrl")
                .addParams("AppID", appContext.getAppID())
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On a network error the raw exception text is shown to the user.
                        UIHelper.ToastMessage(appContext, e.toString());
                    }

                    @Override
                    public void onResponse(String response) {
                        JsonResult json = new JsonResult();
                        json = JsonUtils.parseJsonResult(response);
                        if (json.isSuccess()) {
                            // On success getValue holds the install URL that gets shared;
                            // otherwise the server message is shown.
                            shareWeiXin(json.getValue());
                        }
                        else {
                            UIHelper.ToastMessage(context, json.getMessage());
                        }
                    }
                });
    }

    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the whole compressed image is
        // returned as a byte array.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return baos.toByteArray();
    }

}
