/*
 * Shows one meeting record read-only, taken from the serializable "Item" extra. onCreate reads the
 * item, then initview binds the reporter photo loaded with Glide, the name, the org and dept line,
 * a formatted report date and the plain text fields. It also attaches an annex fragment for the
 * record's annex guid, passing false where the edit screen passes true. With no "Item" extra the
 * views stay empty and no annex fragment is added.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeMeetingWork;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.fragment.AnnexFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

// 班前会详情
public class SafeMeetingWorkDetailActivity extends BaseActivity {
    private AppContext mAppContext;
    private Context mContext;
    private AlertDialog loginProcessDialog;
    private ImageView pageCancel;
    private TextView tvSubmit;
    private ImageView reportPhoto;
    private TextView reportName;
    private TextView tvDeptName;
    private TextView tvReportDate;
    private TextView tvWeather;
    private TextView tvConsPart;
    private TextView tvPersonNumber;
    private TextView tvRemark;
    private SafeMeetingWork mItem = null;
    private AnnexFragment annexFragment = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safemeetingwork_detail);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        mItem = (SafeMeetingWork) getIntent().getSerializableExtra("Item");
        initview();
    }

    private void initview() {
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        reportPhoto = (ImageView) findViewById(R.id.iv_item_reportPhoto);
        reportName = (TextView) findViewById(R.id.tv_item_reportName);
        tvDeptName = (TextView) findViewById(R.id.tv_deptname);
        tvReportDate = (TextView) findViewById(R.id.tv_reportdate);
        tvWeather = (TextView) findViewById(R.id.tv_weather);
        tvConsPart = (TextView) findViewById(R.id.tv_conspart);
        tvPersonNumber = (TextView) findViewById(R.id.tv_personnumber);
        tvRemark = (TextView) findViewById(R.id.tv_remark);



        if (mItem != null)
        {
            // The photo is loaded only when the stored path is longer than one character; its
            // first character is dropped and the rest is appended to the server host. The default
            // face shows while loading and when loading fails.
            if (mItem.getReportphotourl().length()>1) {
                String url = mAppContext.getHttphost() + mItem.getReportphotourl().substring(1);
                Glide.with(mContext)
                        .load(url)
                        .placeholder(R.drawable.widget_default_face)
                        .error(R.drawable.widget_default_face)
                        .transform(new GlideCircleTransform(mContext))
                        .into(reportPhoto);
            }
            reportName.setText(mItem.getReportempname().toString());

            tvDeptName.setText(mItem.getOrgname() + " " + mItem.getDeptname());
            try {
                // The date is parsed as yyyy-MM-dd and shown again in that form, followed by the
                // full weekday name in the default locale; a value that fails to parse leaves the
                // date view unchanged and only prints the stack trace.
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(mItem.getReportdate());
                String reportdate = new SimpleDateFormat("yyyy-MM-dd").format(date) + " " +
                        new SimpleDateFormat("EEEE").format(date);
                tvReportDate.setText(reportdate);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            tvWeather.setText(mItem.getWeather());
            tvConsPart.setText(mItem.getConspart());
            tvPersonNumber.setText(mItem.getPersonnumber());
            tvRemark.setText(mItem.getRemark());

            FragmentManager fm = getFragmentManager();
            // Looking up the "annex" tag first keeps a second fragment from being added when the
            // activity is recreated and the fragment manager has already restored the first one.
            annexFragment = (AnnexFragment) fm.findFragmentByTag("annex");
            if (annexFragment == null) {
                annexFragment = AnnexFragment.newInstance(mItem.getAnnexguid().toString(),3, 4, false);
                fm.beginTransaction().add(R.id.fgAnnex, annexFragment, "annex").commit();
            }

        }
    }
}
