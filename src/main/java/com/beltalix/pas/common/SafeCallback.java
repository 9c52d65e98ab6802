package com.beltalix.pas.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.OrgSpinnerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.fragment.AnnexFragment;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.List;

/**
 * Shared by the safety, car-tracking and salary screens that use it, behaving like their sibling screens: request
 * callbacks (a SpotsDialog while the request runs, a toast on network errors, and for a submit the
 * editors' handling of the JsonResult), the round person photo and the photo (annex) block.
 */
public final class SafeCallback {

    private SafeCallback() {
    }

    /**
     * Puts the photos of guid into R.id.fgAnnex (3 columns, at most 9), editable or read-only. A
     * block restored with a recreated screen is kept instead of adding a second one.
     */
    public static void addAnnex(FragmentManager fm, String guid, boolean isEdit) {
        if (fm.findFragmentByTag("annex") == null) {
            fm.beginTransaction().add(R.id.fgAnnex, AnnexFragment.newInstance(guid, 3, 9, isEdit), "annex").commit();
        }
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
     * An Org list (GetTeamList, GetSubOrgList) put into a spinner as the sibling screens do, the org
     * whose id is orgid selected (null: the first).
     */
    public static class Orgs extends Load {
        private final Context mContext;
        private final Spinner mSpinner;
        private final String mPrompt;
        private final String mOrgid;

        public Orgs(Context context, Spinner spinner, String prompt, String orgid) {
            super(context, null);
            mContext = context;
            mSpinner = spinner;
            mPrompt = prompt;
            mOrgid = orgid;
        }

        @Override
        public void onBody(String response) {
            List<Org> list = JsonUtils.parseOrg(response);
            OrgSpinnerAdapter adapter = new OrgSpinnerAdapter(mContext, R.layout.simple_spinner_item, list);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            mSpinner.setAdapter(adapter);
            mSpinner.setPrompt(mPrompt);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getOrgid().equals(mOrgid)) {
                    mSpinner.setSelection(i);
                }
            }
        }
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
