/*
 * Shows one license photo. The factory stores its path as an argument, onCreate reads it into mUrl
 * before the view exists, and onCreateView loads host plus path into an ImageView with Glide.
 */
package com.beltalix.pas.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;

/**
 * 安全许可证--证件图片（SafeLicense.licensephotourl）
 */
public class SafeLicenseDetailMutilImageFragment extends Fragment {

    /**
     * Stays empty unless the argument is set, so the length check in onCreateView also covers a
     * missing path.
     */
    private String mUrl = "";

    public static SafeLicenseDetailMutilImageFragment newInstance(String url) {
        SafeLicenseDetailMutilImageFragment fragment = new SafeLicenseDetailMutilImageFragment();
        Bundle args = new Bundle();
        args.putSerializable("url", url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both the bundle and the value are checked, so a null url keeps mUrl empty.
        if (getArguments() != null && getArguments().getSerializable("url") != null) {
            mUrl = (String) getArguments().getSerializable("url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_safe_license_detail_mutil_image, container, false);
        // Like the other photo urls the path starts with "~", which is dropped before the host is
        // prepended; a path of one character or less shows nothing.
        if (mUrl.length() > 1) {
            AppContext appContext = (AppContext) getActivity().getApplication();
            // With host H and path "~/img/p.jpg", H + "/img/p.jpg" is loaded; a failed load shows
            // widget_default_face.
            Glide.with(getActivity()).load(appContext.getHttphost() + mUrl.substring(1))
                    .error(R.drawable.widget_default_face)
                    .into((ImageView) view.findViewById(R.id.iv_license));
        }
        return view;
    }
}
