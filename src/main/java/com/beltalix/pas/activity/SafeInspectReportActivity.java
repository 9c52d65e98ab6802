/*
 * Shows one inspect item passed in the intent extra "item": its name goes in tv_name and its
 * report attachments in an AnnexFragment in fgAnnex. Without that extra, the screen only offers
 * the cancel button.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeInspect;
import com.beltalix.pas.fragment.AnnexFragment;

public class SafeInspectReportActivity extends BaseActivity {
    public AlertDialog loginProcessDialog;
    private AppContext mAppContext;

    private Context mContext;

    private TextView mInspectName;
    private ImageView pageCancel;

    /**
     * Null until GetSafeInspecAnnex runs. Since onCreate is its only caller, the removal branch
     * there finds it null.
     */
    private AnnexFragment annexFragment = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safeinspect_report);
        mContext = this;
        mAppContext = (AppContext) getApplication();

        SafeInspect item = (SafeInspect) getIntent().getSerializableExtra("item");
        pageCancel = (ImageView) findViewById(R.id.bill_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
            }
        });

        // With no extra, tv_name is never looked up and no fragment is added.
        if (item != null) {
            mInspectName = (TextView) findViewById(R.id.tv_name);
            mInspectName.setText(item.getInspectname());
            // The report guid is used here, not the annex guid, so the fragment lists the report's
            // files.
            GetSafeInspecAnnex(item.getReportguid());
        }
    }



    /**
     * Removes any earlier fragment in its own transaction, then replaces fgAnnex's content with a
     * fragment for guid. The edit flag passed is false.
     */
    private void  GetSafeInspecAnnex(String guid){
        FragmentManager manager = this.getFragmentManager();
        if (annexFragment != null) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.remove(annexFragment).commit();
        }

        annexFragment = AnnexFragment.newInstance(guid, 3, 100,false,true);
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.fgAnnex, annexFragment, "annex").commit();
    }
}
