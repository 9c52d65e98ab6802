/*
 * Shows the cloud-monitoring page with its title set in code; its only behaviour is the cancel
 * icon, which closes the screen.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;

/**
 * 云监控界面
 */
public class MonitorActivity extends BaseActivity {

    private ImageView pageCancel;
    private TextView pageTitle;

    private Context context;
    private AppContext appContext;
    private AlertDialog loginProcessDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_monitor);

        this.context = this;

        this.appContext = (AppContext) getApplication();

        initView();

    }

    /**
     * 初始化控件
     */
    private void initView() {

        pageCancel = (ImageView) findViewById(R.id.page_cancel);
        // The cancel icon just finishes the activity and returns to whichever screen opened it.
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The title comes from code rather than the layout, so this page shares the generic
        // page_title view with other screens.
        pageTitle = (TextView) findViewById(R.id.page_title);
        pageTitle.setText("云监控");
    }

}
