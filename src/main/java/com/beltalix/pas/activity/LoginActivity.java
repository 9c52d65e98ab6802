/*
 * Runs the sign-in screen: the user picks a unit (host) through LoginSelectHostActivity, enters a
 * phone number and password, and a chain of three requests to the chosen host's
 * /Android/Action.ashx follows. LoginVerify returns the employee id, which is stored in AppContext
 * with the credentials. GetAndroidMenuList then fills AppContext's menu list, and GetEmployee
 * loads the employee record that is handed to MainActivity before this screen closes. Each step
 * starts the next only from its success callback, and the shared progress dialog is dismissed by
 * whichever callback ends the chain. On start it also checks for mobile or Wi-Fi connectivity and
 * offers the system wireless settings when neither is up.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.AndroidMenu;
import com.beltalix.pas.bean.Employee;
import com.beltalix.pas.bean.EmployeeList;
import com.beltalix.pas.bean.Host;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.common.UserInfoValidator;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity {

    /**
     * Credential inputs; their trimmed text is what LoginVerify receives and what is saved with
     * the employee on success.
     */
    private EditText mAccount;
    private EditText mPassword;
    private TextView tvServerHost;
    private TextView tvUserProtocol;
    /**
     * Shows the selected unit's name; an empty label blocks login. It is filled from AppContext at
     * start and from the host picker's reply.
     */
    private TextView login_tv_hostname;
    private TextView login_tv_selcethost;         // 设置登录单位
    private Button mBtnLogin;
    private Button mBtnCancel;
    private ImageView mPhoto;

    private Context context;
    private AppContext appContext;

    private InputMethodManager imm;

    /**
     * Created just before loginMethod runs; every callback that ends the login chain, on success
     * or failure, dismisses it, so it must exist before the first request goes out.
     */
    private AlertDialog loginProcessDialog;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        this.context = this;
        // Cast to the app's AppContext, which holds the host URL, host name, login id and menu
        // list that the other screens also read.
        this.appContext = (AppContext) getApplication();
        initView();
        CheckNetworkState();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mAccount = (EditText) findViewById(R.id.login_edtId);
        mPassword = (EditText) findViewById(R.id.login_edtPwd);
        mBtnLogin = (Button) findViewById(R.id.login_btnLogin);
        tvServerHost = (TextView) findViewById(R.id.login_tv_servicehost);
        tvUserProtocol = (TextView) findViewById(R.id.login_tv_userprotocol);
        login_tv_hostname = (TextView) findViewById(R.id.login_tv_hostname);
        // Starts from the unit name last stored in AppContext; if that is empty the label stays
        // empty and the login button refuses to proceed.
        this.login_tv_hostname.setText(this.appContext.getHttpHostName());
        login_tv_selcethost = (TextView) findViewById(R.id.login_tv_selcethost);

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The unit is judged by this label's text, not by AppContext's host URL, so a host
                // typed in LoginSet alone still leaves login blocked until a unit name is shown
                // here.
                String hostname = LoginActivity.this.login_tv_hostname.getText().toString();
                if (hostname.length() == 0) {
                    UIHelper.ToastMessage(view.getContext(), "请设置登录单位");
                } else {
                    String account = mAccount.getText().toString().trim();
                    String password = mPassword.getText().toString().trim();

                    // Both fields must be non-empty after trimming, so whitespace-only input
                    // counts as missing.
                    if (account.equals("") || password.equals("") || account == null || password == null) {
                        UIHelper.ToastMessage(view.getContext(), "请输入完整信息");
                    } else {
                        // The account must pass UserInfoValidator's phone-number check; only then
                        // is the dialog shown and the request chain started, otherwise just a
                        // toast appears.
                        if (UserInfoValidator.validateTeleNumber(account)) {
                            loginProcessDialog = new SpotsDialog(context, "登录·····");
                            loginProcessDialog.show();
                            loginMethod(account, password, LoginActivity.this);
                        } else {
                            UIHelper.ToastMessage(view.getContext(), "手机号码不正确");
                        }
                    }
                }
            }
        });

        // 服务器设置
        tvServerHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LoginSet.class);
                startActivity(intent);
            }
        });

        // 设置登录单位
        login_tv_selcethost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LoginSelectHostActivity.class);
                // Request code 1 ties the picker's reply to onActivityResult, which updates the
                // label and the host settings.
                startActivityForResult(intent, PICK_DIALOG_REQUEST_CODE);
            }
        });

        // 用户协议
        tvUserProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, UserProtocolActivity.class);
                startActivity(intent);
            }
        });

        mPhoto = (ImageView) findViewById(R.id.login_logo);
        mPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoClick();
            }
        });
    }


    /**
     * 点击Logo，暂无操作
     */
    public void PhotoClick() {
    }

    /**
     * 登录验证
     */
    private void loginMethod(final String account, final String password, Context context) {
        // getApplication returns the same Application object, so this is the AppContext already
        // stored in onCreate.
        appContext = (AppContext) getApplication();
        // All three calls in the chain hit this same endpoint and are told apart only by the
        // Method parameter.
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .post()
                .addParams("Method", "LoginVerify")
                .addParams("account", account)
                .addParams("password", password)
                .url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // A transport failure ends the chain here: the dialog closes and nothing
                        // is stored.
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(appContext, "登录失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        JsonResult result = new JsonResult();
                        result = JsonUtils.parseJsonResult(response);
                        if (result.isSuccess()) {
                            // On success the value field carries the employee id as a decimal
                            // string; for example "42" becomes login uid 42 and the Employee's
                            // empid. A non-numeric value makes Integer.parseInt throw
                            // NumberFormatException.
                            LoginActivity.this.appContext.setLoginUid(Integer.parseInt(result.getValue()));
                            Employee emp = new Employee();
                            emp.setEmpid(Integer.parseInt(result.getValue()));
                            emp.setPhonenumber(account);
                            emp.setPassword(password);
                            // The uid stored above is what getEmployeeInfo later sends as EmpID;
                            // the phone number and password are saved together with it.
                            appContext.saveLoginInfo(emp);
                            UIHelper.ToastMessage(LoginActivity.this, result.getMessage());
                            // The dialog stays open because the chain continues with the menu
                            // request.
                            getAndroidMenu();
                        } else {
                            // A rejected login shows the server's message and ends the chain with
                            // nothing stored.
                            loginProcessDialog.dismiss();
                            UIHelper.ToastMessage(LoginActivity.this, result.getMessage());
                        }
                    }
                });
    }

    /**
     * 获取Menu
     */
    public void getAndroidMenu() {
        // Reached from a successful LoginVerify; this request sends only the Method name, with no
        // employee id or credentials.
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetAndroidMenuList")
                .url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed menu fetch ends the chain, yet the login uid and credentials
                        // stored by loginMethod remain in AppContext.
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(appContext, "获取Menu失败。");
                    }

                    @Override
                    public void onResponse(String response) {
                        List<AndroidMenu> list = JsonUtils.parseAndroidMenu(response);
                        // The menu list is stored before the employee lookup starts, so it is
                        // already in place when MainActivity is opened.
                        appContext.setMenuList(list);
                        getEmployeeInfo();
                    }
                });
    }

    /**
     * 获取登录人信息
     */
    private void getEmployeeInfo() {
        // Looks up the employee by the uid that loginMethod stored in AppContext.
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetEmployee")
                .addParams("EmpID", String.valueOf(appContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(appContext, "获取登录人信息失败。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // Dismissed first because every outcome of this last request ends the
                        // chain.
                        loginProcessDialog.dismiss();
                        EmployeeList entity = new EmployeeList();
                        // An empty response and an empty parsed list both fall through to the
                        // failure toast at the end.
                        if (!StringUtils.isEmpty(response)) {
                            List<Employee> employeelist = new ArrayList<>();
                            employeelist = JsonUtils.parseEmployee(response);
                            entity.setList(employeelist);
                            if (employeelist.size() > 0) {
                                // Only the first employee is used; it travels to MainActivity
                                // under "Item", with LOGIN set to true.
                                Employee employee = employeelist.get(0);
                                // 直接进入首页
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("Item", employee);
                                bundle.putBoolean("LOGIN", true);
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                // finish removes the login screen from the back stack, and the
                                // return skips the failure toast below.
                                finish();
                                return;
                            }
                        }
                        UIHelper.ToastMessage(LoginActivity.this, "获取登录人信息失败。");
                    }
                });
    }

    /**
     * 检测网络状态
     */
    public void CheckNetworkState() {
        // 获取连通管理器对象
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // 移动网络和WIFI均未连接（也不在连接中）时视为无网络；设备不支持的网络类型按未连接处理
        NetworkInfo gprsInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State gprs = gprsInfo != null ? gprsInfo.getState() : NetworkInfo.State.DISCONNECTED;
        NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : NetworkInfo.State.DISCONNECTED;
        // A network that is still connecting counts as available; for example Wi-Fi CONNECTING
        // with mobile DISCONNECTED shows no dialog.
        if (gprs != NetworkInfo.State.CONNECTED && gprs != NetworkInfo.State.CONNECTING && wifi != NetworkInfo.State.CONNECTED && wifi != NetworkInfo.State.CONNECTING) {
            // 无网络时，调用showTips()方法“用于提示用户是否打开网络设置”
            showTips();
        }
    }

    // 用于提示用户是否打开网络设置
    private void showTips() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle("没有可用网络");
        builder.setMessage("当前网络不可用，是否设置网络？");
        // Confirm opens the system wireless settings on top of this screen, which stays open
        // underneath.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);// 直接进入手机中的wirless网络设置界面
                LoginActivity.this.startActivity(intent);// 开启Activity
            }
        });
        // Cancel closes the dialog and the login screen itself.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                finish();
            }
        });
        builder.create();// 创建对话框
        builder.show();// 显示对话框
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity, and the key event is still passed on to the default handling
        // afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private long firstClickTime = 0;   //第一次点击的时间
    private int clickCount = 0;        //计总的击数

    /**
     * The result code must match the 1 that LoginSelectHostActivity passes to setResult when a
     * unit is chosen.
     */
    final int PICK_DIALOG_REQUEST_CODE = 1;
    final int PICK_DIALOG_RESULT_CODE = 1;

    /**
     * LoginSet also sets result code 1, but it is started with startActivity, so its result never
     * arrives here; only the host picker's reply does.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PICK_DIALOG_REQUEST_CODE && resultCode == PICK_DIALOG_RESULT_CODE) {
            // The picked entry is read under the key "item"; its name goes to the label and to
            // AppContext, and its host becomes the base URL for all later requests.
            Host host = (Host) data.getSerializableExtra("item");
            this.login_tv_hostname.setText(host.getHostname());
            this.appContext.setHttphost(host.getHost());
            this.appContext.setHttpHostName(host.getHostname());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
