/*
 * Lets the user pick hazard-source filters from a list the caller passes in, then hands the
 * updated list back. The list arrives in the "list" extra and is shown as tags in a multi-select
 * flow layout. initSelected then marks the tags whose entries are already flagged selected. The
 * tag listener and the select-all row keep a count label in step with the selected tags, and the
 * confirm row copies each tag's state back onto its entry before returning. Every loop pairs list
 * index i with flow child i, so the layout must hold one child per entry, in the same order.
 */
package com.beltalix.pas.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.TagAdapter;
import com.beltalix.pas.bean.SafeDangerFilter;
import com.beltalix.pas.bean.SafeDangerTemplete;
import com.beltalix.pas.flowtag.FlowTagLayout;
import com.beltalix.pas.flowtag.OnTagSelectListener;

import java.util.ArrayList;
import java.util.List;

public class SafeDangerTempleteFilterActivity extends BaseActivity {
	private Context mContext;
	private ImageView pageCancel;
	private TextView pageTitle;
	private LinearLayout okLayout;
	private TextView NumberOfTemplete;
	private RadioButton rbtnSelectAll;
	private LinearLayout selectAllLayout;
	private FlowTagLayout mFlow;
	private AppContext mAppContext;
	private TagAdapter<SafeDangerFilter> mDangerTagAdapter;
	private ArrayList<SafeDangerFilter> bills = new ArrayList<SafeDangerFilter>();
	private SafeDangerTemplete selectDanger=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safedenger_templete_filter);
		mContext = this;
		mAppContext = (AppContext) getApplication();
		// Replaces the empty list from the field initializer; every later step works on this
		// instance, and it is the one sent back.
		bills=(ArrayList<SafeDangerFilter>)getIntent().getSerializableExtra("list");

		initview();
	}

	private void initview() {
		pageCancel = (ImageView) findViewById(R.id.page_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pageTitle = (TextView) findViewById(R.id.page_title);
		pageTitle.setText("筛选危险源");

		mFlow = (FlowTagLayout) findViewById(R.id.flow1);
		mDangerTagAdapter = new TagAdapter<SafeDangerFilter>(this);
		// multi-select mode
		mFlow.setTagCheckedMode(2);
		mFlow.setAdapter(mDangerTagAdapter);
		mDangerTagAdapter.onlyAddAll(bills);

        rbtnSelectAll = (RadioButton) findViewById(R.id.document_select_all);
        selectAllLayout=(LinearLayout) findViewById(R.id.document_select_all_layout);
        
        NumberOfTemplete = (TextView) findViewById(R.id.ok_number_of_templete);
        okLayout=(LinearLayout) findViewById(R.id.ok_layout);
        
        mFlow.setOnTagSelectListener(new OnTagSelectListener() {
			@Override
			public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList) {
				// Counts the selected child views instead of using selectedList, so the label also
				// agrees with tags that the select-all row set directly.
				int number=0;
				for(int i=0;i<bills.size();i++){
					if (mFlow.getChildAt(i).isSelected()) {
						number++;
					}
				}
				NumberOfTemplete.setText("筛选(" + number + ")");
			}
		});
        
        selectAllLayout.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
					// Toggles on the radio button's current state. Checked clears every tag and
					// shows 0; unchecked selects every tag and shows the list size, e.g. 5 for
					// five entries.
					if(rbtnSelectAll.isChecked()){
						rbtnSelectAll.setChecked(false);
						for(int i=0;i<bills.size();i++){
							mFlow.getChildAt(i).setSelected(false);
						}
						NumberOfTemplete.setText("筛选(" + 0 + ")");
					}else{
						rbtnSelectAll.setChecked(true);
						for(int i=0;i<bills.size();i++){
							mFlow.getChildAt(i).setSelected(true);
						}
						NumberOfTemplete.setText("筛选(" + bills.size() + ")");
					}
			}
		});
        
        okLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With an empty list the screen closes without setting a result, so no "list"
				// extra is returned.
				if(bills.size()>0){
					Intent intent=new Intent();
					Bundle bundle=new Bundle();

					for(int i=0;i<bills.size();i++){
						// Writes each view's state back onto its bean so the returned list carries
						// the user's choices; the key "list" matches the one read in onCreate.
						bills.get(i).setSelected(mFlow.getChildAt(i).isSelected());
					}
					bundle.putSerializable("list", bills);
					intent.putExtras(bundle);
					setResult(1, intent);
					finish();
				}else{
					finish();
				}
				
			}
		});
        
        // Must run after the adapter is filled and the label and radio button are found, since it
        // touches child views and both widgets.
        initSelected(bills);
	}
	
	private void initSelected(ArrayList<SafeDangerFilter> list){
		int number=0;
		for(int i=0;i<list.size();i++){
			if(list.get(i).isSelected()){
				mFlow.getChildAt(i).setSelected(true);
				number++;
			}
		}
		NumberOfTemplete.setText("筛选(" + number + ")");
		// Select-all starts checked only when every entry is selected, so 3 of 5 selected leaves
		// it unchecked; an empty list gives 0 == 0, so it starts checked.
		rbtnSelectAll.setChecked(number==list.size());
	}

}
