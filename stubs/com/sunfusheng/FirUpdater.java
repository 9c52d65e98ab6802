/* Replacement of FirUpdater written from the app's callers: asks the backend stand-in (Method GetVersion on
   httpHost/Android/Action.ashx, with AppID) for the newest version, compares its versioncode with the installed
   versionCode and offers the update in a dialog; checkVersion(true) stays silent unless there is an update. */
package com.sunfusheng;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

/**
 * Fetches the version list with a GET, takes the first entry as the newest and offers it in a
 * dialog when its versioncode is above the installed one; network errors and a reply that is not a
 * JSON array toast only when not silent.
 */
public class FirUpdater {
    private final Context context;
    private String host;
    private String appId;

    public FirUpdater(Context context) {
        this.context = context;
    }

    public FirUpdater httpHost(String host) {
        this.host = host;
        return this;
    }

    public FirUpdater appId(String appId) {
        this.appId = appId;
        return this;
    }

    /** silent: true for the check at start (only a newer version is told), false when the user asked for it. */
    public void checkVersion(final boolean silent) {
        OkHttpUtils.get().addParams("Method", "GetVersion").addParams("AppID", appId)
                .url(host + "/Android/Action.ashx").build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (!silent) {
                            Toast.makeText(context, "检查更新失败，请检查网络连接。", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onResponse(String response) {
                        JsonArray list;
                        try {
                            list = new JsonParser().parse(response).getAsJsonArray();
                        } catch (RuntimeException e) {
                            onError(null, e);
                            return;
                        }
                        JsonObject latest = list.size() > 0 ? list.get(0).getAsJsonObject() : null;
                        if (latest != null && text(latest, "versioncode").length() > 0
                                && latest.get("versioncode").getAsInt() > installedVersionCode()) {
                            offer(latest);
                        } else if (!silent) {
                            Toast.makeText(context, "已经是最新版本了", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void offer(JsonObject latest) {
        String url = text(latest, "url");
        // A url starting with ~ or / is made absolute on host, so ~/app.apk becomes host/app.apk;
        // any other url is used as given.
        final String link = url.startsWith("~") ? host + url.substring(1) : url.startsWith("/") ? host + url : url;
        AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + text(latest, "versionname"))
                .setMessage(text(latest, "message"))
                .setNegativeButton("以后再说", null);
        if (link.length() > 0) {
            dialog.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                }
            });
        }
        dialog.show();
    }

    private int installedVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
