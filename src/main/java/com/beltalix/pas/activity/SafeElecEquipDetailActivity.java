/*
 * Shows the fields of one equipment item passed in the launching Intent under "Item", and hosts an
 * attachment fragment for it. onCreate reads the item, then initview binds the views and fills
 * them; if the item is absent, the text views keep their layout contents and no fragment is added.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeElecEquip;
import com.beltalix.pas.fragment.AnnexFragment;

/**
 * 设备详情
 */
public class SafeElecEquipDetailActivity extends BaseActivity {
    private Context mContext;
    private AppContext mAppContext;
    private AlertDialog loginProcessDialog;
    private SafeElecEquip mItem = null;

    private AnnexFragment annexFragment = null;
    private ImageView pageCancel;

    private TextView typeName;
    private TextView equipCode;
    private TextView areaName;
    private TextView address;
    private TextView remark;
    private TextView empName;
    private TextView createOn;
    private TextView tvSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safeelec_equip_detail);

        mContext = this;
        mAppContext = (AppContext) getApplication();
        // Read as a Serializable extra; null if the Intent carries no "Item".
        mItem = (SafeElecEquip) getIntent().getSerializableExtra("Item");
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

        typeName = (TextView) findViewById(R.id.tv_typeName);
        equipCode = (TextView) findViewById(R.id.tv_equipCode);
        areaName = (TextView) findViewById(R.id.tv_areaName);
        address = (TextView) findViewById(R.id.tv_address);
        remark = (TextView) findViewById(R.id.tv_remark);
        empName = (TextView) findViewById(R.id.tv_empName);
        createOn = (TextView) findViewById(R.id.tv_createon);

        if (mItem != null) {
            typeName.setText(mItem.getTypename().toString());
            equipCode.setText(mItem.getEquipcode());
            areaName.setText(mItem.getAreaorgname());
            address.setText(mItem.getAddress());
            remark.setText(mItem.getRemark());
            empName.setText(mItem.getName());
            createOn.setText(mItem.getCreateon());
            //附件
            FragmentManager fm = getFragmentManager();
            // Looked up by tag first so that when the activity is recreated, the fragment restored
            // by the FragmentManager is reused instead of a second one being added.
            annexFragment = (AnnexFragment) fm.findFragmentByTag("annex");
            if (annexFragment == null) {
                // Built from the item's annex guid and added to the fgAnnex container under the
                // "annex" tag used by the lookup above.
                annexFragment = AnnexFragment.newInstance(mItem.getAnnexguid().toString(), 3, 9, false);
                fm.beginTransaction().add(R.id.fgAnnex, annexFragment, "annex").commit();
            }
        }
    }
}
