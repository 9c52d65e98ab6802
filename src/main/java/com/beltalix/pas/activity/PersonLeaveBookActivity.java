/*
 * Shows one leave form image. The relative url from the "url" extra is joined to the server host
 * and loaded with Glide into an ImageView; tapping the image opens the same address in ImageZoom,
 * and the cancel icon finishes the activity.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.liji.imagezoom.util.ImageZoom;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;

public class PersonLeaveBookActivity extends BaseActivity {
		private Context context;
        private AppContext appContext;
	    private ImageView pageCancel;
        private AlertDialog loginProcessDialog;
        private ImageView mBulletin;
        private String url;

	    @Override
	    public void onCreate(Bundle savedInstanceState) {

	        super.onCreate(savedInstanceState);

	        setContentView(R.layout.activity_personleave_book);
	        context = this;
	        appContext = (AppContext) getApplication();
            // PersonLeaveActivity starts this screen only after checking that this url is not
            // empty.
            url=getIntent().getStringExtra("url");
            initView();
	    }

        private void initView()
        {
            pageCancel = (ImageView) this.findViewById(R.id.personleave_cancel);
            pageCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    PersonLeaveBookActivity.this.finish();
                }

            });

            mBulletin=(ImageView) findViewById(R.id.personleavebook);
            // Nothing is loaded for an empty url, and the image view then stays blank.
            if (url.length()>0)
            {
                // The first character of url is dropped and the rest is appended to the host, so
                // "xabc" becomes host + "abc".
                url=appContext.getHttphost()+url.substring(1);
                Glide.with(context)
                        .load(url)
                        .into(mBulletin);
                // url was reassigned above, so the zoom view gets the same full address that Glide
                // loaded.
                mBulletin.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageZoom.show(PersonLeaveBookActivity.this, url);
                    }
                });

            }
        }

}
