/*
 * Checks the server for a newer app release and asks the user whether to update. The constructor
 * can build a non-cancelable wait dialog. checkUpdate then sends an asynchronous GET and compares
 * the first Version in the reply with the installed code from getVersionCode. If the server code
 * is higher, a confirm dialog shows the version message and, on accept, passes the Version to the
 * RequestPermissions caller, so setCaller must be called before the user can confirm. The
 * showWaitingDialog flag also controls the error and up-to-date messages, but the update prompt
 * shows either way.
 */
package com.beltalix.pas.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Version;
import com.beltalix.pas.bean.VersionList;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 版本更新管理类
 */
public class CheckUpdateManager {


    /**
     * Callback that receives the newer Version once the user accepts the update prompt.
     */
    public interface RequestPermissions {
        void call(Version version);
    }

    private Context mContext;
    private AppContext appContext;
    /**
     * When false, the check runs silently, with no wait dialog, no network-error message and no
     * up-to-date message.
     */
    private boolean mIsShowDialog;

    private ProgressDialog mWaitDialog;
    private RequestPermissions mCaller;

    public CheckUpdateManager(Context context, boolean showWaitingDialog) {
        this.mContext = context;
        appContext = (AppContext) mContext.getApplicationContext();
        this.mIsShowDialog = showWaitingDialog;

        // mWaitDialog is created only in this branch, so every use of it is guarded by the same
        // flag.
        if (mIsShowDialog) {
            mWaitDialog = DialogHelper.getProgressDialog(mContext);
            mWaitDialog.setMessage("正在检查中...");
            mWaitDialog.setCancelable(false);
            mWaitDialog.setCanceledOnTouchOutside(false);
        }
    }

    public void checkUpdate() {

        if (mIsShowDialog) {
            mWaitDialog.show();
        }

        // The request is host plus path with query parameters Method=GetVersion and SoftName=pas,
        // and the callbacks run when the response arrives.
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetVersion")
                .addParams("SoftName", "pas")
                .url(url).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (mIsShowDialog) {
                            mWaitDialog.dismiss();
                            DialogHelper.getMessageDialog(mContext, "网络异常，无法获取新版本信息").show();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        if (mIsShowDialog) {
                            mWaitDialog.dismiss();
                        }

                        VersionList versionList = new VersionList();
                        List<Version> lstVersion = new ArrayList<Version>();
                        // An empty response, or a parsed list with no entries, ends the check
                        // without any message.
                        if (!StringUtils.isEmpty(response)) {
                            lstVersion = JsonUtils.parseVersion(response);
                            versionList.setList(lstVersion);
                            if (lstVersion.size() > 0) {
                                // Only the first entry is compared: with installed code 5, server
                                // code 6 shows the prompt, while server code 5 shows the
                                // up-to-date message only when the flag is set.
                                Version version = lstVersion.get(0);
                                int versionCode = getVersionCode(mContext.getPackageName());
                                if (versionCode < version.getVersioncode()) {
                                    AlertDialog.Builder dialog = DialogHelper.getConfirmDialog(mContext,version.getMessage(), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            mCaller.call(version);
                                        }
                                    });
                                    dialog.setTitle("发现新版本,是否更新？");
                                    dialog.create().show();
                                } else {
                                    if (mIsShowDialog) {
                                        DialogHelper.getMessageDialog(mContext, "已经是最新版本了").show();
                                    }
                                }
                            }
                        }

                    }
                });
    }

    public void setCaller(RequestPermissions caller) {
        mCaller = caller;
    }

    /*
        * 获取当前程序的版本号
        */
    public int getVersionCode(String appName) {
        //从包的管理者获取应用的相关信息
        PackageManager pm = mContext.getPackageManager();
        // Stays 0 if the package is not found, so any positive server code then counts as newer.
        int versionCode = 0;
        PackageInfo packageInfo;
        //获取包的基本信息
        try {
            packageInfo = pm.getPackageInfo(appName, 0);
            //获取版本
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionCode;
    }
}
