/*
 * Handles screen navigation, toasts, phone calls, feedback mail, a close-on-click listener and
 * cache clearing. The start helper adds FLAG_ACTIVITY_NEW_TASK when the context is not an
 * activity. Methods that take both an activity and a context build the Intent from the context but
 * start it through the activity. clearAppCache empties three storage directories recursively.
 */
package com.beltalix.pas.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.beltalix.pas.activity.CarMileageDetailActivity;
import com.beltalix.pas.activity.CarStatisticsInfoActivity;
import com.beltalix.pas.activity.LoginActivity;
import com.beltalix.pas.activity.ResignBookActivity;
import com.beltalix.pas.activity.StartActivity;
import com.beltalix.pas.bean.CarMileage;
import com.beltalix.pas.bean.CarStatisticsItem;
import com.beltalix.pas.bean.Notice;

import java.io.File;

/**
 * 应用程序UI工具包：封装UI相关的一些操作（界面跳转、提示、拨号等）
 */
public class UIHelper {

    /**
     * Request code of showMileageDetail; CarMileageActivity reloads its list on any result.
     */
    private static final int REQUEST_MILEAGE_DETAIL = 1;

    public static void ToastMessage(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Here msg is a string resource id, which Toast resolves to text.
     */
    public static void ToastMessage(Context context, int msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Starts intent from context; from a non-activity context (e.g. AppContext) in a new task.
     */
    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            // Android throws at startActivity when an activity is started from outside an activity
            // without this flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * 显示登录页面
     */
    public static void showLogin(Context context) {
        start(context, new Intent(context, LoginActivity.class));
    }

    /**
     * 显示启动页面（重新登录）
     */
    public static void showStart(Context context) {
        start(context, new Intent(context, StartActivity.class));
    }

    /**
     * 打开里程填报页面（extra "detail"），结果回到activity的onActivityResult
     */
    public static void showMileageDetail(Activity activity, Context context, CarMileage detail) {
        Intent intent = new Intent(context, CarMileageDetailActivity.class);
        // putExtra accepts detail only because CarMileage is Serializable or Parcelable.
        intent.putExtra("detail", detail);
        activity.startActivityForResult(intent, REQUEST_MILEAGE_DETAIL);
    }

    /**
     * 打开车辆统计明细页面（extra "Item"）
     */
    public static void showCarStatisticsInfo(Activity activity, Context context, CarStatisticsItem item) {
        Intent intent = new Intent(context, CarStatisticsInfoActivity.class);
        intent.putExtra("Item", item);
        activity.startActivity(intent);
    }

    /**
     * 打开离职书页面（extras "projectid"、"empid"、"url"）
     */
    public static void showResignBook(Activity activity, Context context, String projectid, String empid,
            String url) {
        Intent intent = new Intent(context, ResignBookActivity.class);
        intent.putExtra("projectid", projectid);
        intent.putExtra("empid", empid);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }

    /**
     * 显示消息内容：标题为“【类型】标题”，正文为消息文本
     */
    public static void showNoticeRedirect(Context context, Notice notice) {
        new AlertDialog.Builder(context)
                .setTitle("【" + notice.getNoticetypename() + "】" + notice.getNoticetitle())
                .setMessage(notice.getNoticetext())
                .setPositiveButton("知道了", null)
                .show();
    }

    /**
     * 用户反馈：打开邮件应用写反馈
     */
    public static void showFeedBack(Context context) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "用户反馈");
        // The chooser wraps a mailto: intent with an empty recipient, so the listed targets are
        // apps that handle mailto links.
        start(context, Intent.createChooser(intent, "用户反馈"));
    }

    /**
     * 拨打电话
     */
    public static void CallPhone(Context context, String phoneNumber) {
        // ACTION_CALL dials straight away and needs the CALL_PHONE permission; without it
        // startActivity throws a SecurityException.
        start(context, new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber)));
    }

    /**
     * 点击后关闭activity的监听器
     */
    public static View.OnClickListener finish(final Activity activity) {
        // Each call creates a new listener, which holds a reference to the activity for as long as
        // a view keeps it.
        return new View.OnClickListener() {
            public void onClick(View v) {
                activity.finish();
            }
        };
    }

    /**
     * 清除app缓存：应用的files、cache目录和外部缓存目录中的内容（设置页统计的就是这三处）
     */
    public static void clearAppCache(Context context) {
        clearDir(context.getFilesDir());
        clearDir(context.getCacheDir());
        // The result is null when external storage is unavailable, and clearDir skips null.
        clearDir(MethodsCompat.getExternalCacheDir(context));
    }

    private static void clearDir(File dir) {
        // listFiles returns null for a plain file, so the recursion stops there and the caller's
        // loop then deletes the file.
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File file : files) {
                clearDir(file);
                // Children are emptied first because File.delete fails on a non-empty directory;
                // the three top directories themselves are kept, since only their entries are
                // deleted.
                file.delete();
            }
        }
    }
}
