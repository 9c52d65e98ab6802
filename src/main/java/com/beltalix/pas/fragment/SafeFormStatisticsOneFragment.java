/*
 * Hosts a DoubleLineChatView and plots statistics on it. loadData turns each SafeFormStatistics
 * entry into one point: getFormcount on the first line, getReform on the second, getQijian as the
 * x-axis label. It then starts the chart. It must run after onCreateView, because the chart view
 * is only looked up there.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeFormStatistics;
import com.beltalix.pas.view.DoubleLineChatView;

import java.util.List;

public class SafeFormStatisticsOneFragment extends Fragment {
    private Activity mActivity;
    private Context mContext;
    public AppContext mAppContext;
    private DoubleLineChatView doubleLineChatView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_safeform_statistics_one, container, false);
        doubleLineChatView = (DoubleLineChatView) mView.findViewById(R.id.line_chat_one);
        return mView;
    }

    public void loadData(List<SafeFormStatistics> list) {
        // The three arrays share the list's length and order, so index i describes one entry; an
        // empty list gives empty arrays.
        int[] mDataLeft = new int[list.size()];
        int[] mDataRight = new int[list.size()];
        String[] mDataTextX = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            SafeFormStatistics item = list.get(i);
            mDataLeft[i] = item.getFormcount();
            mDataRight[i] = item.getReform();
            mDataTextX[i] = item.getQijian();
        }
        doubleLineChatView.setData(mDataLeft, mDataRight, mDataTextX);
        doubleLineChatView.start();
    }

}
