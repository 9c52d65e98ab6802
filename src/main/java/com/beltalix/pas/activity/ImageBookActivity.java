/*
 * Shows a single image under a title. The "photourl" extra is joined to the server host, Glide
 * loads the image into the view, and tapping the image opens it in ImageZoom.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.liji.imagezoom.util.ImageZoom;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;

public class ImageBookActivity extends BaseActivity {
	private AlertDialog loginProcessDialog;
	private Context context;
	private AppContext appContext;
	private String photourl = "";
	private String title = "标题";
	private ImageView mBook;
	private ImageView pageCancel;
	private TextView pageTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_imagebook);
		context = this;
		appContext = (AppContext) this.getApplication();
		String url = getIntent().getStringExtra("photourl");
		// The first character of the extra is dropped before it is appended to the host; for
		// example, an extra of "x/a.jpg" yields host + "/a.jpg". A missing extra throws here.
		photourl = appContext.getHttphost() + url.substring(1);
		title = getIntent().getStringExtra("title");
		initView();
	}

	private void initView() {
		pageCancel = (ImageView) findViewById(R.id.page_cancel);
		pageCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pageTitle = (TextView) findViewById(R.id.page_title);
		pageTitle.setText(title);

		mBook = (ImageView) findViewById(R.id.imageBook);
		Glide.with(context).load(photourl).into(mBook);
		mBook.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The zoom view opens only for a non-empty URL.
				if (photourl.length() > 0) {
					ImageZoom.show(ImageBookActivity.this, photourl);
				}
			}
		});
	}
}
