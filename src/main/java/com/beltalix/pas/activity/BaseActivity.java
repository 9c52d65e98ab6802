/*
 * Registers each activity in AppManager's stack when it is created and removes it when it is
 * destroyed, calling super first in both cases, so a subclass only needs to extend this class.
 */
package com.beltalix.pas.activity;

import android.app.Activity;
import android.os.Bundle;

import com.beltalix.pas.AppManager;

/**
 * 应用程序Activity的基类：每个界面创建时加入AppManager的堆栈，销毁时移除，
 * 所以退出登录时AppManager.finishAllActivity能关闭它们。
 */
public class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().finishActivity(this);
    }
}
