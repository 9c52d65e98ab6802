/*
 * Lets the user type the server base URL: the field starts with AppContext's current host, and
 * publishing a non-empty value stores it with setHttphost, shows a toast and closes with result
 * code 1.
 */
package com.beltalix.pas.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;

/**
 * 
 * APP配置信息界面
 * 
 */
public class LoginSet extends BaseActivity {

	AppContext ac;
	// 控制
	private ImageButton mClose; // 关闭
	private EditText mServerAddress; // 服务器地址
	private Button mPublish; // 发布

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loginset);
		ac = (AppContext) getApplication();
		initView();
	}

	// 初始化控件
	private void initView() {
		mClose = (ImageButton) findViewById(R.id.login_set_close_button);
		mServerAddress = (EditText) findViewById(R.id.login_set_address);
		mServerAddress.setText(ac.getHttphost());
		mPublish = (Button) findViewById(R.id.login_set_publish);

		mClose.setOnClickListener(UIHelper.finish(this));
		mPublish.setOnClickListener(publishClickListener);
	}

	// 发表
	private View.OnClickListener publishClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String servername = mServerAddress.getText().toString();
			// Only emptiness is checked; any other text, spaces included, is stored as the prefix
			// that LoginActivity and NoticeActivity put before /Android/Action.ashx.
			if (StringUtils.isEmpty(servername)) {
				UIHelper.ToastMessage(LoginSet.this, "服务器地址不能为空");
			} else {
				ac.setHttphost(servername);
				UIHelper.ToastMessage(LoginSet.this, "服务器设置成功");
				Intent intent=new Intent();
				LoginSet.this.setResult(1, intent);
				finish();
			}
		}
	};

}
