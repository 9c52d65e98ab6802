/*
 * Shows one re-inspection application, passed in as the serializable "item" extra, as a read-only
 * detail page with an attachment list below it. onCreate reads the item, initview binds every view
 * from it, and an AnnexFragment is then added for the item's annex guid. If the extra is missing,
 * neither step runs, so the layout shows with nothing bound and no attachments. The close icon
 * only finishes the activity.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.SafeReApply;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.fragment.AnnexFragment;

public class SafeReApplyDetailActivity extends BaseActivity {

	private Context mContext;
	private ImageView pageCancel;
	private ImageView reportPhoto;
	private TextView reportName;
	private TextView formCode;
	private TextView applyCode;
	private RelativeLayout inspectLayout;
	private TextView inspectName;
	private TextView reportDate;
	private TextView state;
	private TextView weather;
	private TextView describe;

	private AppContext mAppContext;
	private AlertDialog loginProcessDialog;
	private SafeReApply mItem = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safereapply_detail);
		mContext = this;
		mAppContext = ((AppContext) getApplication());
		// The item is read once here, and both the view binding and the attachment fragment depend
		// on it being present.
		mItem = (SafeReApply) getIntent().getSerializableExtra("item");
		if (mItem != null) {
			initview();
			// 加载附件
			AnnexFragment annexFragment = AnnexFragment.newInstance(mItem.getAnnexguid().toString(), 3, 9, false);
			FragmentManager manager = getFragmentManager();
			// After a recreation the framework restores the fragment tagged "annex", so checking
			// the tag first keeps a second copy from being stacked into the same container.
			if (manager.findFragmentByTag("annex") == null) {
				manager.beginTransaction().add(R.id.fgAnnex, annexFragment, "annex").commit();
			}
		}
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
		formCode = (TextView) findViewById(R.id.tv_item_formCode);
		applyCode = (TextView) findViewById(R.id.tv_item_applyCode);
		inspectLayout = (RelativeLayout) findViewById(R.id.inspect_layout);
		inspectName = (TextView) findViewById(R.id.tv_inspectName);
		// The inspector row is filled in and shown only for a positive inspect id; zero or a
		// negative id leaves the layout's own visibility unchanged.
		if (mItem != null && mItem.getInspectid() > 0) {
			inspectName.setText(mItem.getInspectname());
			inspectLayout.setVisibility(View.VISIBLE);
		}
		reportDate = (TextView) findViewById(R.id.tv_item_reportTime);
		state = (TextView) findViewById(R.id.tv_item_state);
		weather = (TextView) findViewById(R.id.tv_item_weather);
		describe = (TextView) findViewById(R.id.tv_item_describe);

		// A stored path needs at least two characters. Its first character is dropped and the rest
		// is appended to the host, so a path such as ~/img/a.png becomes host + /img/a.png.
		// Shorter paths skip loading and keep whatever image the layout sets.
		if (mItem.getApplyphotourl().length() > 1) {
			String url = mAppContext.getHttphost() + mItem.getApplyphotourl().substring(1);
			// Glide shows the default face while loading and when loading fails, and the loaded
			// photo is cropped by GlideCircleTransform.
			Glide.with(mContext).load(url).placeholder(R.drawable.widget_default_face).error(R.drawable.widget_default_face)
					.transform(new GlideCircleTransform(mContext)).into(reportPhoto);
		}

		reportName.setText(mItem.getApplyname().toString());
		state.setText(mItem.getApplystatename().toString());
		formCode.setText(mItem.getFormcode().toString());
		applyCode.setText(mItem.getApplycode().toString());
		// The raw apply date string is converted by StringUtils.friendly_date before display, not
		// shown as stored.
		String reportTime = StringUtils.friendly_date(mItem.getApplydate().toString());
		reportDate.setText(reportTime);
		weather.setText(mItem.getWeather().toString());
		describe.setText(mItem.getDescribe().toString());
	}

}
