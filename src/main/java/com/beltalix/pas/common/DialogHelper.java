/*
 * Returns preconfigured dialog builders for confirmations, messages, item selection and progress.
 * Nothing is shown here, so callers can add a title, icon or cancelable flag and must call show()
 * themselves. Most methods use the platform AlertDialog.Builder, but the short confirm overload
 * returns the support-library builder, which is a different type.
 */
package com.beltalix.pas.common;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 对话框辅助类：返回设置好的Builder，由调用者show()
 */
public class DialogHelper {

    /**
     * 带标题、内容、确认和取消按钮的对话框；取消只关闭对话框
     */
    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String message,
            String okString, String cancelString, DialogInterface.OnClickListener okListener) {
        // A null cancel listener leaves the negative button with its default behaviour of just
        // dismissing the dialog.
        return getConfirmDialog(context, title, message, okString, cancelString, okListener, null);
    }

    public static AlertDialog.Builder getConfirmDialog(Context context, String title, String message,
            String okString, String cancelString, DialogInterface.OnClickListener okListener,
            DialogInterface.OnClickListener cancelListener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(okString, okListener).setNegativeButton(cancelString, cancelListener);
    }

    /**
     * 只有内容的确认对话框（确定/取消）；CheckUpdateManager在返回的Builder上再设标题
     */
    public static android.support.v7.app.AlertDialog.Builder getConfirmDialog(Context context, String message,
            DialogInterface.OnClickListener okListener) {
        // Both button labels are fixed here; callers supply only the message and the confirm
        // action.
        return new android.support.v7.app.AlertDialog.Builder(context).setMessage(message)
                .setPositiveButton("确定", okListener).setNegativeButton("取消", null);
    }

    /**
     * 只有一个“确定”按钮的对话框
     */
    public static AlertDialog.Builder getConfirmDialogSingleButton(Context context, String message,
            DialogInterface.OnClickListener okListener) {
        // There is no negative button, so the user can only confirm or, because builders are
        // cancelable by default, back out.
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", okListener);
    }

    /**
     * 提示信息对话框，按钮只关闭对话框
     */
    public static AlertDialog.Builder getMessageDialog(Context context, String message) {
        return new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null);
    }

    public static AlertDialog.Builder getMessageDialog(Context context, String title, String message,
            int iconId, String buttonString) {
        return new AlertDialog.Builder(context).setIcon(iconId).setTitle(title).setMessage(message)
                .setPositiveButton(buttonString, null);
    }

    /**
     * 列表选择对话框：点一项调用listener（which为该项下标）
     */
    public static AlertDialog.Builder getSelectDialog(Context context, String title, String[] items,
            String cancelString, DialogInterface.OnClickListener listener) {
        // setItems closes the dialog after a tap and passes the tapped index as which.
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener)
                .setNegativeButton(cancelString, null);
    }

    public static ProgressDialog getProgressDialog(Context context) {
        // The dialog is returned unconfigured; callers set its message and show it.
        return new ProgressDialog(context);
    }
}
