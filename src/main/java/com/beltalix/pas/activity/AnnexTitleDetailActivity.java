/*
 * Shows, read-only, the remark of the Annex passed in the "item" extra, with a cancel button that
 * closes the screen.
 */
package com.beltalix.pas.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.Annex;
import com.beltalix.pas.common.UIHelper;

public class AnnexTitleDetailActivity extends BaseActivity {
    private Annex item;
    private Button   btnCancel;
    private TextView tv_remark;
    AppContext appContext;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_annextitle_detail);

        // The caller must put an Annex under "item"; the remark is read from it right away.
        item = (Annex)getIntent().getSerializableExtra("item");
        tv_remark = (TextView)findViewById(R.id.tv_remark);
        
        String remark;
        // A null or empty remark shows the placeholder "无" instead of a blank field.
        if(item.getRemark()==null||item.getRemark().length()==0){
        	remark = "无";
        }else{
        	remark = item.getRemark();
        }
        tv_remark.setText(remark);
        
        appContext = (AppContext)getApplication();

        btnCancel = (Button)findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(UIHelper.finish(this)); 
    }
}
