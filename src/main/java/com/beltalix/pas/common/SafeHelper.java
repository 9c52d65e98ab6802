package com.beltalix.pas.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

/**
 * Request callbacks shared by the safety screens added for issue 7, behaving like their sibling
 * screens: a SpotsDialog while the request runs, a toast on network errors, and for a submit the
 * editors' handling of the JsonResult (toast and result 1 on success, the message in a dialog
 * otherwise).
 */
public final class SafeCallback {

    private SafeCallback() {
    }

    /**
     * A read; only a non-empty body reaches onBody. dialogText null shows no dialog (secondary
     * lists loaded next to a main request).
     */
    public abstract static class Load extends StringCallback {
        private final Context mContext;
        private AlertDialog mDialog;

        public Load(Context context, String dialogText) {
            mContext = context;
            if (dialogText != null) {
                mDialog = new SpotsDialog(context, dialogText);
                mDialog.show();
            }
        }

        @Override
        public void onError(Request request, Exception e) {
            dismiss();
            UIHelper.ToastMessage(mContext, "获取失败，请检查网络连接。");
        }

        @Override
        public void onResponse(String response) {
            dismiss();
            if (!StringUtils.isEmpty(response)) {
                onBody(response);
            }
        }

        private void dismiss() {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        }

        public abstract void onBody(String response);
    }

    /**
     * The submit of an edit screen: the button stays disabled while the request runs; success
     * returns result 1 to the caller and closes the screen.
     */
    public static class Submit extends StringCallback {
        private final Activity mActivity;
        private final View mButton;
        private final AlertDialog mDialog;

        public Submit(Activity activity, View button) {
            mActivity = activity;
            mButton = button;
            mButton.setEnabled(false);
            mDialog = new SpotsDialog(activity, "处理中···");
            mDialog.show();
        }

        @Override
        public void onError(Request request, Exception e) {
            mButton.setEnabled(true);
            mDialog.dismiss();
            UIHelper.ToastMessage(mActivity, "网络连接不可用，请稍后重试。");
        }

        @Override
        public void onResponse(String response) {
            mButton.setEnabled(true);
            mDialog.dismiss();
            JsonResult json = JsonUtils.parseJsonResult(response);
            if (json.isSuccess()) {
                UIHelper.ToastMessage(mActivity, json.getMessage());
                mActivity.setResult(1, new Intent());
                mActivity.finish();
            } else {
                DialogHelper.getMessageDialog(mActivity, "提交", json.getMessage(),
                        R.drawable.widget_default_face, "知道了").setCancelable(true).show();
            }
        }
    }

    /**
     * A person's photo as the lists show it: the "~/..." path loses its first character before the
     * host is prepended; a path of one character or less keeps the layout's default face.
     */
    public static void showFace(Context context, String photourl, ImageView view) {
        if (photourl != null && photourl.length() > 1) {
            String url = ((AppContext) context.getApplicationContext()).getHttphost() + photourl.substring(1);
            Glide.with(context).load(url).placeholder(R.drawable.widget_default_face)
                    .error(R.drawable.widget_default_face).transform(new GlideCircleTransform(context)).into(view);
        }
    }
}
