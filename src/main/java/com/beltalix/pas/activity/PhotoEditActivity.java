/*
 * Hosts an AnnexFragment that shows the photo attachments identified by the "AnnexGuid" extra. The
 * IsEdit and Limit extras set whether the photos can be edited and how many are allowed, and both
 * are passed to the fragment. The cancel image simply finishes the activity.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.fragment.AnnexFragment;

public class PhotoEditActivity extends BaseActivity {
    private String mAnnexGuid = "";
    private boolean mIsEdit = false;
    private AppContext mAppContext;                    // 全局Context

    private Context mContext;
    private ImageView pageCancel;
    private AlertDialog loginProcessDialog;

    private int mLimit = 3;    //限制上传照片的个数

    private AnnexFragment annexFragment = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_edit);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        mAnnexGuid = getIntent().getStringExtra("AnnexGuid");
        mIsEdit = getIntent().getBooleanExtra("IsEdit", false);
        // This replaces the field's initial 3; if the Limit extra is absent, the limit becomes 9.
        mLimit =getIntent().getIntExtra("Limit",9);
        initview();
    }

    private void initview() {
        // 取消
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //附件区
        FragmentManager manager = getFragmentManager();
        // The fragment goes into R.id.fgAnnex under the tag "annex"; a recreated screen keeps the
        // restored one.
        annexFragment = (AnnexFragment) manager.findFragmentByTag("annex");
        if (annexFragment == null) {
            // The second argument is a fixed 3, passed separately from mLimit.
            annexFragment = AnnexFragment.newInstance(mAnnexGuid, 3,mLimit, mIsEdit);
            manager.beginTransaction().add(R.id.fgAnnex,annexFragment,"annex").commit();
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
