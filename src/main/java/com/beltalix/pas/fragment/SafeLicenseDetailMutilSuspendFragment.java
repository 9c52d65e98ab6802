/*
 * Shows the details of one suspended safety licence. newInstance stores the SafeLicense in the
 * fragment arguments under "Item", and onCreate reads it back. onCreateView inflates the layout
 * and fills the text views only when an item was found. Apart from copying fields, it works out
 * the days left until the end date and shows that count plus one, or 已过期.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.SafeLicenseDetailAdapter;
import com.beltalix.pas.bean.SafeLicense;
import com.beltalix.pas.bean.SafeLicenseDetail;
import com.beltalix.pas.common.Utils;
import com.beltalix.pas.widget.MyListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 安全许可证暂停详细信息
 */
public class SafeLicenseDetailMutilSuspendFragment extends Fragment {
    private Context mContext;
    private SafeLicense mItem = null;

    public TextView orgName;
    public TextView company;
    public TextView licensecode;
    public TextView limit;
    public TextView number;
    public TextView describe;
    public TextView suspendtime;

    private int type;

    public TextView suspendempname;

    private MyListView listView;
    private Activity mActivity;
    private SafeLicenseDetailAdapter mAdapter;
    private ArrayList<SafeLicenseDetail> bills = new ArrayList<SafeLicenseDetail>();
    private AppContext mAppContext;
    private AlertDialog loginProcessDialog;


    /**
     * 创建详细信息界面碎片
     * @param item 安全许可证
     * @return 详细信息界面碎片
     */
    public static SafeLicenseDetailMutilSuspendFragment newInstance(SafeLicense item) {
        SafeLicenseDetailMutilSuspendFragment fragment = new SafeLicenseDetailMutilSuspendFragment();
        Bundle args = new Bundle();
        // The key must match the one onCreate reads back. Keeping the licence in the arguments
        // lets a recreated fragment find the same item.
        args.putSerializable("Item", item);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept public and empty so the framework can recreate the fragment; data arrives only through
     * newInstance.
     */
    public SafeLicenseDetailMutilSuspendFragment() {}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        mAppContext = (AppContext) mActivity.getApplication();
        if (getArguments() != null) {
            // With no arguments, or nothing under "Item", mItem stays null and onCreateView
            // returns the layout unfilled.
            mItem = (SafeLicense) getArguments().getSerializable("Item");

        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_safelicensedetail_mutil_suspend, container, false);
        if (mItem!=null){
            initview(rootview);
        }
        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void initview(View view){
        orgName=(TextView)view.findViewById(R.id.tv_item_orgName);
        company=(TextView)view.findViewById(R.id.tv_item_company);
        licensecode=(TextView)view.findViewById(R.id.tv_item_licenseCode);
        limit=(TextView)view.findViewById(R.id.tv_item_limit);
        number=(TextView)view.findViewById(R.id.tv_item_number);
        describe=(TextView)view.findViewById(R.id.tv_item_describe);
        suspendtime=(TextView)view.findViewById(R.id.tv_item_suspendtime);
        suspendempname=(TextView)view.findViewById(R.id.tv_item_empName);

        // These four getters are dereferenced with toString, while describe, suspend time and
        // employee name go to setText as they are.
        orgName.setText(mItem.getOrgname().toString());
        company.setText(mItem.getCompany().toString());
        licensecode.setText(mItem.getLicensecode().toString());
        limit.setText(mItem.getStartdate().toString()+" 至 "+mItem.getEnddate().toString());
        // 剩余天数：从今天到截止日期
        int days=0;
        try{
            // Today is formatted as yyyy-MM-dd so Utils.daysBetween can compare it with the end
            // date string.
            SimpleDateFormat sdf   =   new SimpleDateFormat(  "yyyy-MM-dd");
            String nowdate=sdf.format(new Date());
            days= Utils.daysBetween(nowdate,mItem.getEnddate().toString());
        }
        catch (Exception es){

        }
        // Any exception above is swallowed and days stays 0, so a failed comparison displays 1天.
        if(days>=0){
            // Today counts as a remaining day: a result of 0 shows 1天 and 5 shows 6天. Only a
            // negative result is shown as expired.
            int nowdays=days+1;
            number.setText(String.valueOf(nowdays)+"天");
        }
        else
        {
            number.setText("已过期");
        }
        describe.setText(mItem.getDescribe());
        suspendtime.setText(mItem.getSuspendtime());
        suspendempname.setText(mItem.getSuspendempname());
    }


}
