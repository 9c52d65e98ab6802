/*
 * Lets the user edit the remark of the Annex passed in the "item" extra and hands the changed
 * object back to the caller as the activity result. The cancel button only closes the screen.
 */
package com.beltalix.pas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.Annex;
import com.beltalix.pas.common.UIHelper;

public class AnnexTitleEditActivity extends BaseActivity {
    private Annex item;
    private Button   btnCancel,btnOk;
    private EditText et_remark;
    AppContext appContext;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_annextitle_edit);

        item = (Annex)getIntent().getSerializableExtra("item");
        et_remark = (EditText)findViewById(R.id.et_remark);
        // A null remark leaves the field empty.
        et_remark.setText(item.getRemark());
        
        appContext = (AppContext)getApplication();

        btnCancel = (Button)findViewById(R.id.btn_cancel);
        btnOk = (Button)findViewById(R.id.btn_ok);
        
        btnCancel.setOnClickListener(UIHelper.finish(this)); 
        btnOk.setOnClickListener(btnOkClickListener);
    }
    
    private View.OnClickListener btnOkClickListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			String remark = et_remark.getText().toString();
			// Changes this activity's copy, which reaches the caller only through the result
			// intent below.
			item.setRemark(remark);
			Intent intent = new Intent();
			intent.putExtra("item", item);
			// OK returns result code 1 with the edited item under "item", so the caller should
			// check for 1 and read the Annex from that extra.
			setResult(1, intent);
			AnnexTitleEditActivity.this.finish();
		}
	};
}
