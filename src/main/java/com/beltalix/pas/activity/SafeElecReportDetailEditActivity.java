/*
 * Edits the remark of one report detail row received as the "item" extra. The text box starts with
 * the row's current remark. OK writes the typed text back into that object and returns it under
 * "item" with result code 1, and cancel closes the screen through UIHelper.finish.
 */
package com.beltalix.pas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeElecReportDetail;
import com.beltalix.pas.common.UIHelper;

public class SafeElecReportDetailEditActivity extends BaseActivity {
    AppContext appContext;
    private EditText et_remark;
    private SafeElecReportDetail item;
    private Button btnCancel;
    private Button btnOk;

    private View.OnClickListener btnOkClickListener =new  View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String remark=et_remark.getText().toString();
            item.setRemark(remark);

            Intent intent=new Intent();
            intent.putExtra("item",item);
            // Result code 1 is what SafeElecReportEditActivity checks before reading the returned
            // row for request 11.
            setResult(1,intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safeelec_reportdetail_edit);

        item=(SafeElecReportDetail)getIntent().getSerializableExtra("item");
        et_remark=(EditText) findViewById(R.id.et_remark);
        // The "item" extra must be present; its remark fills the box, so pressing OK without
        // typing returns the remark unchanged.
        et_remark.setText(item.getRemark());
        appContext = (AppContext) getApplication();

        btnCancel=(Button) findViewById(R.id.btn_cancel);
        btnOk=(Button) findViewById(R.id.btn_ok);

        btnCancel.setOnClickListener(UIHelper.finish(this));
        btnOk.setOnClickListener(btnOkClickListener);
    }
}
