/*
 * Shows one emergency-resource page for a project. The factory stores the node type and project id
 * as arguments, and onCreateView sends them, with the logged-in user's id, to SafeAction.ashx. The
 * first returned document's page is then loaded into a WebView.
 */
package com.beltalix.pas.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.SafeEduc;
import com.beltalix.pas.common.SafeCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.List;

/**
 * 应急资源: the project's emergency-resource document (GetSafeBookList with the tab type, 4, as
 * NodeType) in this fragment's own WebView.
 */
public class SafeAmbResourceFragment extends Fragment {

    public static SafeAmbResourceFragment newInstance(int type, int projectid) {
        SafeAmbResourceFragment fragment = new SafeAmbResourceFragment();
        Bundle bundle = new Bundle();
        // The keys NodeType and ProjectID are read back under the same names in onCreateView.
        bundle.putInt("NodeType", type);
        bundle.putInt("ProjectID", projectid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safe_amb_resource, container, false);
        // Looked up in this fragment's own view: the 应急程序 tab looks up webview1 in the activity.
        final WebView webView = (WebView) view.findViewById(R.id.webview_resource);
        // Scripts on the loaded page do not run.
        webView.getSettings().setJavaScriptEnabled(false);
        // The server host and the login id come from the application object, which needs the
        // fragment to be attached to an activity.
        final AppContext appContext = (AppContext) getActivity().getApplication();
        OkHttpUtils.get()
                .addParams("Method", "GetSafeBookList")
                .addParams("ProjectID", String.valueOf(getArguments().getInt("ProjectID")))
                .addParams("EmpID", String.valueOf(appContext.getLoginUid()))
                .addParams("NodeType", String.valueOf(getArguments().getInt("NodeType")))
                .url(appContext.getHttphost() + "/Android/SafeAction.ashx")
                .build()
                .execute(new SafeCallback.Load(getActivity(), "处理中···") {
                    @Override
                    public void onBody(String response) {
                        // An empty list, or a url of one character or less, leaves the WebView
                        // blank.
                        List<SafeEduc> list = JsonUtils.parseSafeEduc(response);
                        // The first document is shown; its htmlurl starts with "~", which is dropped.
                        if (list.size() > 0 && list.get(0).getHtmlurl() != null && list.get(0).getHtmlurl().length() > 1) {
                            // With host H and htmlurl "~/doc/a.htm", the page loaded is H +
                            // "/doc/a.htm".
                            webView.loadUrl(appContext.getHttphost() + list.get(0).getHtmlurl().substring(1));
                        }
                    }
                });
        // Returned before the reply arrives; the callback fills the captured WebView later.
        return view;
    }
}
