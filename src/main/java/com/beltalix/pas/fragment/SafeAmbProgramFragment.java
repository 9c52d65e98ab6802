/*
 * Shows one project's document page in a WebView for the node type given by newInstance. Each
 * onResume finds the WebView, turns JavaScript off and calls loadData. That method asks the server
 * for the book list and loads the first record's page, turning its htmlurl into an absolute
 * address on the configured host.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.SafeEduc;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.List;

public class SafeAmbProgramFragment extends Fragment {

    public static String TABLAYOUT_FRAGMENT = "tab_fragment";
    /**
     * Stores both ints as Serializable Integers, which onCreate unboxes.
     */
    public static SafeAmbProgramFragment newInstance(int type,int projectid) {
        SafeAmbProgramFragment fragment = new SafeAmbProgramFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT, type);
        bundle.putSerializable("ProjectID", projectid);
        fragment.setArguments(bundle);
        return fragment;
    }

    private Activity mActivity;
    private Context mContext;
    public AppContext mAppContext;
    public AlertDialog loginProcessDialog;
    private int type;
    private WebView mWebView;

    public int mProjectID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        mAppContext = (AppContext) mActivity.getApplication();

        if (getArguments() != null) {
            type = (Integer) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
            // Both keys must be present when arguments exist, because unboxing a null Integer
            // throws NullPointerException.
            mProjectID = (Integer) getArguments().getSerializable("ProjectID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safeamb_program, container, false);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Looked up through the activity, so the view with id webview1 anywhere in the activity
        // hierarchy is the one used.
        mWebView = (WebView) mActivity.findViewById(R.id.webview1);
        mWebView.getSettings().setJavaScriptEnabled(false);
        // Runs on every resume, so returning to the fragment requests the list again and reloads
        // the page.
        loadData();
    }

    public void loadData() {
        final AlertDialog processDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog = processDialog;
        processDialog.show();
        String url = mAppContext.getHttphost() + "/Android/SafeAction.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetSafeBookList")
                .addParams("ProjectID", String.valueOf(mProjectID))
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("NodeType", String.valueOf(type))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        processDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        processDialog.dismiss();
                        if (!StringUtils.isEmpty(response)) {
                            List<SafeEduc> list = JsonUtils.parseSafeEduc(response);
                            // An empty list leaves the WebView showing whatever it had before.
                            if (list.size() > 0) {
                                SafeEduc safeEduc = list.get(0);
                                String htmlurl = safeEduc.getHtmlurl();
                                // Drops the first character of htmlurl and prepends the host: an
                                // htmlurl of "Xpage.html" yields host + "page.html". An empty
                                // htmlurl makes substring(1) throw
                                // StringIndexOutOfBoundsException.
                                String url = mAppContext.getHttphost() + htmlurl.substring(1);
                                mWebView.loadUrl(url);
                            }

                        }
                    }
                });
    }

}
