/*
 * Shows one server-hosted document image for the logged-in user, chosen by the integer tab id
 * passed to newInstance: id 0 requests the registration form and id 1 the labor-relation
 * confirmation. onCreate reads that id from the arguments, and onCreateView inflates the view and
 * starts the matching request. The request's callback fills the ImageView and records the image
 * URL. That stored URL is shared with the click handler, which opens a zoomed view only after a
 * URL has been loaded. Both requests go to the same endpoint and differ in the Method parameter
 * and in how Glide caches the image.
 */
package com.beltalix.pas.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.liji.imagezoom.util.ImageZoom;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

public  class ImageBookFragment extends Fragment {
    /**
     * Argument key under which newInstance stores the tab id and onCreate reads it back.
     */
    public static String TABLAYOUT_FRAGMENT="tab_fragment";
    /**
     * Tab id from the arguments. It stays 0 when no arguments were set, which selects the
     * registration form.
     */
    private int type;
    private AppContext mAppContext;
    private Context mContext;
    private ImageView mBook;
    private AlertDialog loginProcessDialog;
    /**
     * Full URL of the loaded image. It is null until a successful response with a non-empty value
     * arrives.
     */
    private String photourl;
    private View layout_empty;
    /**
     * Builds the fragment with its tab id boxed as a Serializable Integer, so the cast in onCreate
     * unboxes it back to int.
     */
    public static ImageBookFragment newInstance(int tabId){
        ImageBookFragment fragment=new ImageBookFragment();
        Bundle bundle=new Bundle();
        bundle.putSerializable(TABLAYOUT_FRAGMENT,tabId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        mAppContext = (AppContext) getActivity().getApplication();
        if(getArguments()!=null){
            // Unboxing cast: if the key were absent, getSerializable would return null and
            // unboxing it would throw.
            type=(int) getArguments().getSerializable(TABLAYOUT_FRAGMENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_imagebook,container,false);
        mBook= (ImageView) view.findViewById(R.id.imageBook);
        // Clicks before an image has loaded do nothing, since photourl is still null or empty.
        mBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(photourl!=null && photourl.length()>0){
                    ImageZoom.show(mContext, photourl);
                }
            }
        });
        layout_empty = view.findViewById(R.id.layout_empty);
        // Any type other than 0 or 1 starts no request and leaves the freshly inflated view as it
        // is.
        switch (type){
            case 0://注册登记表
                getRegisterInfoBook(String.valueOf(mAppContext.getLoginUid()));
                break;
            case 1://确认书
                getLaborRelationImage(String.valueOf(mAppContext.getLoginUid()));
                break;
        }

        return view;
    }

    /**
     * Requests the registration form image for the given employee id and shows a progress dialog
     * until one of the callbacks dismisses it.
     */
    public void getRegisterInfoBook(String empid){
        // Each call replaces the shared dialog field, so the callbacks dismiss the dialog of the
        // most recent request.
        loginProcessDialog = new SpotsDialog(mContext,"处理中···");
        loginProcessDialog.show();

        String url = mAppContext.getHttphost()+"/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetRegisterInfoBook")
                .addParams("EmpID", empid)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // If the fragment has left its activity by the time the callback runs, it
                        // returns at once and leaves the views and dialog untouched.
                        if (getActivity() == null) {
                            return;
                        }
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String paramString) {
                        if (getActivity() == null) {
                            return;
                        }
                        loginProcessDialog.dismiss();
                        JsonResult json=new JsonResult();
                        // Replaces the placeholder JsonResult created on the line above.
                        json=JsonUtils.parseJsonResult(paramString);

                        if(json.isSuccess()){
                            layout_empty.setVisibility(View.GONE);

                            if(json.getValue().length()>0){
                                // The first character of the returned path is dropped before the
                                // host is prepended. For example, a value "~/up/a.jpg" gives the
                                // host followed by "/up/a.jpg".
                                photourl=mAppContext.getHttphost()+json.getValue().substring(1);
                                // Disk and memory caching are both off, so each load fetches the
                                // current image from the server.
                                Glide.with(mContext)
                                        .load(photourl)
                                        .diskCacheStrategy(DiskCacheStrategy.NONE )
                                        .skipMemoryCache( true )
                                        .into(mBook);
                            }else{
                                UIHelper.ToastMessage(mAppContext,"未找到登记表");
                            }
                        }else{
                            // When the server reports failure, the empty layout is shown and the
                            // server's own message is toasted.
                            layout_empty.setVisibility(View.VISIBLE);
                            UIHelper.ToastMessage(mAppContext,json.getMessage());
                        }
                    }
                });

    }

    /**
     * Same flow as getRegisterInfoBook, but with Method GetLaborRelationUrl and Glide's default
     * caching, so a repeat load may show a cached image.
     */
    public void getLaborRelationImage(String empid){
        loginProcessDialog = new SpotsDialog(mContext,"处理中···");
        loginProcessDialog.show();

        String url = mAppContext.getHttphost()+"/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetLaborRelationUrl")
                .addParams("EmpID", empid)
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        if (getActivity() == null) {
                            return;
                        }
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String paramString) {
                        if (getActivity() == null) {
                            return;
                        }
                        loginProcessDialog.dismiss();
                        JsonResult json=new JsonResult();
                        json=JsonUtils.parseJsonResult(paramString);

                        if(json.isSuccess()){
                            layout_empty.setVisibility(View.GONE);

                            if(json.getValue().length()>0){
                                photourl=mAppContext.getHttphost()+json.getValue().substring(1);
                                Glide.with(mContext).load(photourl).into(mBook);
                            }else{
                                UIHelper.ToastMessage(mAppContext,"未找到确认书");
                            }
                        }else{
                            layout_empty.setVisibility(View.VISIBLE);
                            UIHelper.ToastMessage(mAppContext,json.getMessage());
                        }
                    }
                });

    }
}
