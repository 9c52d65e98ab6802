/*
 * Shows one wage sheet passed in as a serialized Salary. The header fields are filled straight
 * from that object, and the per-worker lines are requested from the server and poured into an
 * ArrayAdapter behind a MyListView. onCreateView reads the argument. Only when it is present does
 * it build the header, attach the adapter and start the request, so the adapter exists before the
 * response callback clears and refills it. newInstance is the way to create it, because the "Item"
 * key it writes must match the one read back.
 */
package com.beltalix.pas.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Salary;
import com.beltalix.pas.bean.SalaryDetail;
import com.beltalix.pas.common.SafeCallback;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.widget.MyListView;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 申请单: the header of one wage sheet and, below it, its lines fetched from the server.
 */
public class SalaryDetailMutilApplyFragment extends Fragment {
    /**
     * Read back from the arguments on every onCreateView; null means the view stays as inflated,
     * with no data and no request.
     */
    private Salary mItem = null;
    private Context mContext;
    /**
     * The application object, cast to AppContext, supplies the server host for the request.
     */
    private AppContext mAppContext;
    /**
     * Created only in initview and refilled by the response callback, which is why the request is
     * started only from initview.
     */
    private ArrayAdapter<SalaryDetail> mAdapter;

    /**
     * Keeps the item in the fragment's arguments Bundle so it is available again if the system
     * recreates the fragment; Salary must be Serializable for putSerializable to take it.
     */
    public static SalaryDetailMutilApplyFragment newInstance(Salary item) {
        SalaryDetailMutilApplyFragment fragment = new SalaryDetailMutilApplyFragment();
        Bundle args = new Bundle();
        args.putSerializable("Item", item);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mAppContext = (AppContext) getActivity().getApplication();
        // A missing argument bundle yields null rather than an exception, and the null check below
        // then skips all filling.
        mItem = getArguments() == null ? null : (Salary) getArguments().getSerializable("Item");
        View view = inflater.inflate(R.layout.fragment_salary_detail_mutil_apply, container, false);
        if (mItem != null) {
            initview(view);
        }
        return view;
    }

    /**
     * Expects the id to name a TextView inside the given view; findViewById returning null would
     * make the setText call throw a NullPointerException.
     */
    private static void setText(View view, int id, String text) {
        ((TextView) view.findViewById(id)).setText(text);
    }

    private void initview(View view) {
        SafeCallback.showFace(mContext, mItem.getReportphotourl(), (ImageView) view.findViewById(R.id.iv_item_reportPhoto));
        setText(view, R.id.tv_item_reportName, mItem.getReportname());
        setText(view, R.id.tv_item_reportTime, StringUtils.friendly_date(mItem.getReportdate()));
        // Pending (0) names the approver, as the list row does; otherwise the server's result name.
        setText(view, R.id.tv_item_state, mItem.getAuditresult() == 0 ? "等待" + mItem.getAuditname() + "审批" : mItem.getAuditresultname());
        setText(view, R.id.tv_item_qijian, mItem.getQijian());
        setText(view, R.id.tv_item_orgName, mItem.getOrgname());
        // Counts and amounts get their unit appended by string concatenation of whatever the
        // getters return.
        setText(view, R.id.tv_item_number, mItem.getEmpnum() + "人");
        setText(view, R.id.tv_item_money, mItem.getSalarymoney() + "元");
        setText(view, R.id.tv_item_paymentstate, mItem.getPaymentresultname() == null ? "" : mItem.getPaymentresultname());
        // A remark that StringUtils.isEmpty judges empty shows 无 instead of a blank field.
        setText(view, R.id.tv_item_remark, StringUtils.isEmpty(mItem.getRemark()) ? "无" : mItem.getRemark());

        // One row per worker, as the wage-sheet editor shows it, without the delete button.
        mAdapter = new ArrayAdapter<SalaryDetail>(mContext, R.layout.item_salary_detail_bill) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Inflates a fresh row for every position instead of reusing convertView, so each
                // call rebuilds the whole row.
                View v = LayoutInflater.from(mContext).inflate(R.layout.item_salary_detail_bill, parent, false);
                SalaryDetail item = getItem(position);
                // The shared row layout carries a delete button, which is hidden here because this
                // screen offers no delete action.
                v.findViewById(R.id.item_delete).setVisibility(View.GONE);
                SafeCallback.showFace(mContext, item.getPhotourl(), (ImageView) v.findViewById(R.id.iv_item_applyPhoto));
                setText(v, R.id.tv_item_applyName, item.getName());
                setText(v, R.id.tv_item_sex, "（" + item.getSex() + "）");
                setText(v, R.id.tv_item_attdays, "本月出勤" + item.getAttdays() + "天");
                // A missing ID or bank card number shows 未登记 after the prefix instead of an empty
                // value.
                setText(v, R.id.tv_item_cartno, "身份证号：" + (StringUtils.isEmpty(item.getEmpcartno()) ? "未登记" : item.getEmpcartno()));
                setText(v, R.id.tv_item_cardno, "银行卡号：" + (StringUtils.isEmpty(item.getCardno()) ? "未登记" : item.getCardno()));
                setText(v, R.id.tv_item_money, item.getSalarymoney() + "元");
                return v;
            }
        };
        ((MyListView) view.findViewById(R.id.list)).setAdapter(mAdapter);
        // Called last so the adapter is already attached to the list when the callback fills it.
        GetSalaryDetailList();
    }

    // 获取工资明细
    private void GetSalaryDetailList() {
        // One GET to this endpoint carries the method name and the sheet's keys as query
        // parameters.
        String url = mAppContext.getHttphost() + "/Android/OfficeAction.ashx";
        // SalaryID, OrgID and the period's year and month are all sent as strings built with
        // String.valueOf.
        OkHttpUtils.get().addParams("Method", "GetSalaryDetailList")
                .addParams("SalaryID", String.valueOf(mItem.getSalaryid()))
                .addParams("OrgID", String.valueOf(mItem.getOrgid()))
                .addParams("QijianYear", String.valueOf(mItem.getQijianyear()))
                .addParams("QijianMonth", String.valueOf(mItem.getQijianmonth()))
                .url(url).build()
                .execute(new SafeCallback.Load(mContext, "正在加载···") {
                    @Override
                    public void onBody(String response) {
                        // Clearing first means a repeated response replaces the rows instead of
                        // appending to them; addAll then notifies the list to redraw.
                        mAdapter.clear();
                        mAdapter.addAll(JsonUtils.parseSalaryDetail(response));
                    }
                });
    }
}
