/*
 * Inflates the monitor layout, stores itself in the static instance field and keeps the activity,
 * context and application object, then passes the root view to initView, whose body is empty.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;

/**
 * 监控Fragment
 */
public class MonitorFragment extends Fragment {
    public static MonitorFragment instance = null;
    private Activity mActivity;
    private Context mContext;
    public AppContext mAppContext;
    public AlertDialog loginProcessDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_monitor, container, false);
        instance = this;
        mActivity = this.getActivity();
        mContext = mActivity;
        // This cast needs the application class to be AppContext.
        mAppContext = (AppContext) mActivity.getApplication();
        initView(v);
        return v;
    }

    private void initView(View v) {
    }

}
