/*
 * Shows an approved safety license, its validity period and the days remaining, and lists the
 * detail rows fetched from the server. The license arrives serialized in the fragment arguments
 * and is read back in onCreate. onCreateView binds the views and starts the request only when a
 * license is present. The row click listener opens a row's attached photos in PhotoEditActivity,
 * using the row index stored in the clicked view's tag to pick the entry in bills.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.activity.PhotoEditActivity;
import com.beltalix.pas.adapter.SafeLicenseDetailAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.SafeLicense;
import com.beltalix.pas.bean.SafeLicenseDetail;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.common.Utils;
import com.beltalix.pas.widget.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SafeLicenseDetailMutilApproveFragment extends Fragment {
    private SafeLicense mItem = null;
    private Activity mActivity;
    private Context mContext;
    private AppContext mAppContext;
    private MyListView listView;
    /**
     * The adapter holds this same list, so the response callback refills it in place and notifies
     * the adapter.
     */
    private ArrayList<SafeLicenseDetail> bills = new ArrayList<>();
    private SafeLicenseDetailAdapter mAdapter;
    /**
     * Created and shown for each detail request, and dismissed in both callbacks.
     */
    private AlertDialog loginProcessDialog;
    private int  type;
    /**
     * Handed to the adapter. On a photo tap the row index is parsed from the view's tag and that
     * row's annex GUID is looked up. The tag must be numeric and the index must lie within bills,
     * or parseInt or get throws.
     */
    private SafeLicenseDetailAdapter.MyClickListener mListener = new SafeLicenseDetailAdapter.MyClickListener() {
        @Override
        public void myOnClick(View view) {
            switch (view.getId()) {
                case R.id.item_photo:
                    //附图
                    int position=Integer.parseInt(String.valueOf(view.getTag()));
                    // The extras tell PhotoEditActivity which annex to open. They pass false for
                    // "IsEdit" and 30 for "Limit".
                    Bundle args = new Bundle();
                    String annexGuid=bills.get(position).getAnnexguid();
                    args.putString("AnnexGuid", annexGuid);
                    args.putBoolean("IsEdit", false);
                    args.putInt("Limit", 30);
                    Intent intent = new Intent(mContext, PhotoEditActivity.class);
                    intent.putExtras(args);
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The license is kept in the arguments Bundle under "Item" so the framework can return it when
     * the fragment is recreated.
     */
    public static SafeLicenseDetailMutilApproveFragment newInstance(SafeLicense item) {
        SafeLicenseDetailMutilApproveFragment fragment = new SafeLicenseDetailMutilApproveFragment();
        Bundle args = new Bundle();
        args.putSerializable("Item", item);
        fragment.setArguments(args);
        return fragment;
    }

    public SafeLicenseDetailMutilApproveFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        // The cast requires the Application class to be AppContext.
        mAppContext=(AppContext)mActivity.getApplication();
        if (getArguments() != null) {
            // Left null when there are no arguments, and onCreateView then skips binding and
            // loading.
            mItem = (SafeLicense) getArguments().getSerializable("Item");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_safelicensedetail_mutil_approve, container,false);
        // With no license the layout is returned unbound and nothing is requested.
        if (mItem!=null){
            initview(view);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public TextView reportName;
    public TextView state;
    public TextView licensecode;
    public RelativeLayout rllimit;
    public TextView limit;
    public RelativeLayout rlnumber;
    public TextView number;
    public TextView orgName;
    public TextView company;
    public TextView leader;
    public TextView jobrange;
    public TextView jobcontent;
    public TextView reportTime;
    public ImageView reportPhoto;
    private void initview(View view){
        reportPhoto= (ImageView) view.findViewById(R.id.iv_item_reportPhoto);
        reportName=(TextView)view.findViewById(R.id.tv_item_reportName);
        state=(TextView)view.findViewById(R.id.tv_item_state);
        licensecode=(TextView)view.findViewById(R.id.tv_item_licenseCode);
        reportTime=(TextView)view.findViewById(R.id.tv_item_reportTime);
        orgName=(TextView)view.findViewById(R.id.tv_item_orgName);
        company=(TextView)view.findViewById(R.id.tv_item_company);
        leader=(TextView)view.findViewById(R.id.tv_item_leader);
        jobrange=(TextView)view.findViewById(R.id.tv_item_jobrange);
        jobcontent=(TextView)view.findViewById(R.id.tv_item_jobcontent);
        rllimit=(RelativeLayout)view.findViewById(R.id.rl_item_limit);
        limit=(TextView)view.findViewById(R.id.tv_item_limit);
        rlnumber=(RelativeLayout)view.findViewById(R.id.rl_item_number);
        number=(TextView)view.findViewById(R.id.tv_item_number);

        // The photo loads only for paths of two or more characters. The first character is dropped
        // and the remainder appended to the host, and Glide falls back to the default face and
        // crops the image to a circle.
        if (mItem.getPhotourl().length()>1) {
            String url= mAppContext.getHttphost()+mItem.getPhotourl().substring(1);
            Glide.with(mContext)
                    .load(url)
                    .placeholder(R.drawable.widget_default_face)
                    .error(R.drawable.widget_default_face)
                    .transform(new GlideCircleTransform(mContext)).into(reportPhoto);
        }

        // The toString() calls in this method need non-null getter results, or a
        // NullPointerException is thrown.
        reportName.setText(mItem.getName().toString());

        // A pending result (0) shows a waiting message naming the auditor, with a suffix for stage
        // "1", "2" or "3". Other stages leave the text as it was. A nonzero result shows the
        // result name from the server.
        if (mItem.getAuditresult() == 0) {
            if (mItem.getAuditordernum().equals("1")) {
                state.setText("等待"+mItem.getAuditname()+"初审");
            } else if (mItem.getAuditordernum().equals("2")) {
                state.setText("等待"+mItem.getAuditname()+"审核");
            } else if (mItem.getAuditordernum().equals("3")) {
                state.setText("等待"+mItem.getAuditname()+"签发");
            }
        }else {
            state.setText(mItem.getAuditresultname().toString());
        }

        licensecode.setText(mItem.getLicensecode().toString());

        // The period and remaining-days rows are made visible before they are filled.
        rllimit.setVisibility(View.VISIBLE);
        // Start and end dates are shown as "start 至 end", joined by the Chinese word for "to".
        limit.setText(mItem.getStartdate().toString()+" 至 "+mItem.getEnddate().toString());
        rlnumber.setVisibility(View.VISIBLE);
        // A suspended license shows a suspended label, and the day count is not computed.
        if (mItem.isIssuspend()) {
            number.setText("已中止");
        } else {
            // num stays 0 if any step in the try block throws, and the later check then shows the
            // expired label.
            int num = 0;
            try {
                // Today is formatted as yyyy-MM-dd before being passed with the end date to
                // Utils.daysBetween.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String now = dateFormat.format(new Date());

                // One is added to the result of Utils.daysBetween. For example, a result of 0
                // gives 1 and displays "1天".
                num = Utils.daysBetween(now, mItem.getEnddate()) + 1;
            } catch (Exception e) {

            }
            // Only a positive count is shown as days. Zero or a negative count shows the expired
            // label.
            if (num > 0) {
                number.setText(String.valueOf(num) + "天");
            } else {
                number.setText("已过期");
            }
        }

        // The apply date string is formatted by StringUtils.friendly_date for display.
        String time = StringUtils.friendly_date(mItem.getApplydate().toString());
        reportTime.setText(time);

        orgName.setText(mItem.getOrgname().toString());

        company.setText(mItem.getCompany().toString());

        leader.setText(mItem.getLeader().toString());

        jobrange.setText(mItem.getJobrange().toString());
        jobcontent.setText(mItem.getJobcontent().toString());


        //详情
        listView = (MyListView) view.findViewById(R.id.list);
        // Same layout, bills list and listener as the adapter for the apply view, but with the
        // flag set to true.
        mAdapter = new SafeLicenseDetailAdapter(mContext, bills, R.layout.item_safelicense_detail_bill, mListener,true);
        listView.setAdapter(mAdapter);
        // An empty ViewStub is attached as the list footer once the adapter is set.
        ViewStub stub = new ViewStub(mContext);
        listView.addFooterView(stub);

        //获取列表数据
        GetSafeLicenseDetailList();
    }

    /**
     * Sums the natural heights of all rows and the dividers between them, then sets that total as
     * the list's fixed height.
     */
    public void  setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            // With a null convertView each row view is built new, so every position is measured
            // separately.
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // For example, four rows of 40px with a 1px divider give 160 + 1×3 = 163px.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


    //获取许可证明细列表
    private void GetSafeLicenseDetailList() {

        loginProcessDialog = new SpotsDialog(mContext, "正在加载···");
        loginProcessDialog.show();
        // GET request that carries the logged-in user's id and the license id, with "0" when there
        // is no license.
        String url= mAppContext.getHttphost()+"/Android/SafeAction.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetSafeLicenseDetailList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("LicenseID", (mItem==null ? "0" : String.valueOf(mItem.getLicenseid())))
                .url(url).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On error the current rows in bills stay in place, and only the dialog is
                        // closed and a toast shown.
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        // Cleared before parsing, so each successful response replaces the earlier
                        // rows.
                        bills.clear();

                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<SafeLicenseDetail> list = JsonUtils.parseSafeLicenseDetail(response);
                            bills.addAll(list);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                });
    }

}
