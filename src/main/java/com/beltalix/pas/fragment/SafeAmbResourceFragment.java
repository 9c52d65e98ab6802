package com.beltalix.pas.fragment;

import android.app.AlertDialog;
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

/**
 * 应急资源: the project's emergency-resource document (GetSafeBookList, NodeType = tab type 4)
 * shown in this fragment's own WebView.
 */
public class SafeAmbResourceFragment extends Fragment {

    public static String TABLAYOUT_FRAGMENT = "tab_fragment";

    public static SafeAmbResourceFragment newInstance(int type, int projectid) {
        SafeAmbResourceFragment fragment = new SafeAmbResourceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT, type);
        bundle.putSerializable("ProjectID", projectid);
        fragment.setArguments(bundle);
        return fragment;
    }

    private AppContext mAppContext;
    private AlertDialog loginProcessDialog;
    private WebView mWebView;
    private int type;
    private int mProjectID = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppContext = (AppContext) getActivity().getApplication();
        if (getArguments() != null) {
            type = (Integer) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
            mProjectID = (Integer) getArguments().getSerializable("ProjectID");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safe_amb_resource, container, false);
        // Looked up in this fragment's view: the 应急程序 tab looks up webview1 in the activity.
        mWebView = (WebView) view.findViewById(R.id.webview_resource);
        mWebView.getSettings().setJavaScriptEnabled(false);
        loadData();
        return view;
    }

    private void loadData() {
        loginProcessDialog = new SpotsDialog(getActivity(), "处理中···");
        loginProcessDialog.show();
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
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        List<SafeEduc> list = StringUtils.isEmpty(response) ? null : JsonUtils.parseSafeEduc(response);
                        // The first document is shown; its htmlurl starts with "~", which is dropped.
                        if (list != null && list.size() > 0 && list.get(0).getHtmlurl() != null
                                && list.get(0).getHtmlurl().length() > 1) {
                            mWebView.loadUrl(mAppContext.getHttphost() + list.get(0).getHtmlurl().substring(1));
                        }
                    }
                });
    }
}
