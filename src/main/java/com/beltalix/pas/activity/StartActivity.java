/*
 * Splash screen that shows the app version, fades the layout in over two seconds and checks
 * connectivity. When the fade ends it either opens the login screen or logs in silently with the
 * saved credentials. The silent login is a chain of three asynchronous requests to the same
 * Action.ashx handler: LoginVerify stores the user id, GetAndroidMenuList stores the menu list,
 * and GetEmployee fetches the employee record that is handed to MainActivity. Each request is
 * started only from the previous one's success callback, because it relies on what that step wrote
 * into AppContext. A failure at any step dismisses the progress dialog, opens the login screen and
 * finishes this activity.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.AndroidMenu;
import com.beltalix.pas.bean.Employee;
import com.beltalix.pas.bean.EmployeeList;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @todo:   APP启动页面
 */
public class StartActivity extends BaseActivity {
	/**
	 * Holds this activity so the anonymous callbacks can build the progress dialog and the
	 * MainActivity intent.
	 */
	private Context context;
	private TextView mVersion;
	/**
	 * Created and shown only in the auto-login branch; the callback that ends the request chain
	 * dismisses it.
	 */
	private AlertDialog loginProcessDialog;
	
	AppContext appContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		final View view = View.inflate(this, R.layout.activity_start, null);
		setContentView(view);
		context = this;
		
		// 获得界面中显示版本号的TextView控件
		mVersion = (TextView) findViewById(R.id.start_app_version);
		// The bare label is set first so the view still reads correctly if the package lookup
		// below throws.
		mVersion.setText("版本号:");
		try {
			// 获得当前应用程序的包管理器
			PackageManager pManager = getPackageManager();
			// 获得指定包名的信息
			PackageInfo pInfo = pManager.getPackageInfo(getPackageName(), 0);
			// 获得版本名称，设置控件的文本
			mVersion.setText("版本号:" + pInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}	
		// Fades from half to full opacity over 2000 ms; the end of this animation is what triggers
		// the login decision.
		AlphaAnimation aa = new AlphaAnimation(0.5f, 1.0f);
		aa.setDuration(2000);
		view.startAnimation(aa);
		
		// Shows the no-network dialog only when neither mobile nor Wi-Fi is connected or
		// connecting.
		CheckNetworkState();
		
		// 动画结束后，有保存的登录信息则自动登录，否则进入登录页面
		aa.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			public void onAnimationRepeat(Animation animation) {

			}

			public void onAnimationEnd(Animation animation) {
				appContext = (AppContext) getApplication();
				String apihost = appContext.getHttphost().toString();
				Employee employee = appContext.getLoginInfo();
				// If the host, phone number or password is empty there is nothing to log in with,
				// so the user goes straight to the login screen.
				if (apihost.equals("") || employee.getPhonenumber().equals("") || employee.getPassword().equals("")) {
   				UIHelper.showLogin(appContext);
   				finish();
				}
				else
				{
					//登录验证
					loginProcessDialog = new SpotsDialog(context, "登录·····");
					loginProcessDialog.show();
					// The dialog stays up across all three requests until the last callback
					// dismisses it.
					loginMethod(employee.getPhonenumber(), employee.getPassword(), StartActivity.this);
				}
			}
		});
	}	
	
	/**
	 * 
	 * @todo:   登录验证方法
	 * @param phoneNumber
	 * @param password 
	 * @param context
	 */
	private void loginMethod(String phoneNumber, String password, final Context context) {
		appContext = (AppContext) getApplication();
	
		// Every request goes to the same handler, and the Method parameter selects the server
		// action.
		String url = appContext.getHttphost() + "/Android/Action.ashx";

		OkHttpUtils.post()
		.addParams("Method", "LoginVerify")
		.addParams("account", phoneNumber)
		.addParams("password", password)
		.url(url).build()
		.execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				loginProcessDialog.dismiss();
				UIHelper.showLogin(appContext);
				UIHelper.ToastMessage(appContext, "网络连接不可用，请稍后重试。");
				finish();
			}

			@Override
			public void onResponse(String response) {
				JsonResult json = new JsonResult();
				// An empty body and a failed result are both treated as rejected credentials and
				// lead to the login screen.
				if (!StringUtils.isEmpty(response)) {
					// 获得json数据
					json = JsonUtils.parseJsonResult(response);			
					if (json.isSuccess()) {						
						// On success the result's value carries the employee id, which is stored
						// here so getEmployeeInfo can send it as EmpID.
						appContext.setLoginUid(Integer.parseInt(json.getValue()));
						//获得Menu菜单
						getAndroidMenu();							
					} else {
   					UIHelper.showLogin(appContext);
						finish();
					}
				}else{
					UIHelper.showLogin(appContext);
					finish();
				}
			}
		});
	}	
	
	/**
	 * 
	 * @todo:   获得Menu菜单
	 */
	public void getAndroidMenu() {
		String url = appContext.getHttphost() + "/Android/Action.ashx";

		OkHttpUtils.get()
		.addParams("Method", "GetAndroidMenuList")
		.url(url).build()
		.execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				loginProcessDialog.dismiss();
				UIHelper.ToastMessage(appContext, "获取Menu失败。");
				UIHelper.showLogin(appContext);
				finish();
			}

			@Override
			public void onResponse(String response) {
				// The menu list is stored before the employee request starts, so MainActivity can
				// read it from AppContext when it opens.
				List<AndroidMenu> list = JsonUtils.parseAndroidMenu(response);
				appContext.setMenuList(list);
				getEmployeeInfo();
			}
		});
	}
	
	/**
	 * 获得人员详细信息
	 */
	private void getEmployeeInfo() {
		String url = appContext.getHttphost() + "/Android/Action.ashx";

		OkHttpUtils.get()
		.addParams("Method", "GetEmployee")
		.addParams("EmpID", String.valueOf(appContext.getLoginUid()))
		.url(url).build()
		.execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				loginProcessDialog.dismiss();
				UIHelper.ToastMessage(appContext, "获取登录人信息失败。");
				UIHelper.showLogin(appContext);
				finish();
			}

			@Override
			public void onResponse(String response) {
				// Dismissed up front because every path below leaves this activity.
				loginProcessDialog.dismiss();
				// 保存列表记录 
				EmployeeList employeeList = new EmployeeList();
				List<Employee> list = new ArrayList<Employee>();
				if (!StringUtils.isEmpty(response)) {
					// 获得json数据
					list = JsonUtils.parseEmployee(response);
					employeeList.setList(list);
					
					// Only the first parsed employee is used; an empty list falls through to the
					// login screen.
					if(list.size()>0){
						Employee item = list.get(0);
						Bundle bundle = new Bundle();
						bundle.putSerializable("Item", item);
				         //是否登录
						bundle.putBoolean("LOGIN",true);
						Intent intent = new Intent(context, MainActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
						finish();
						// The return skips the fallback to the login screen below.
						return;
					}
				}
				UIHelper.showLogin(appContext);
				finish();
			}
		});
	}
	
	/**
	 * @Function:获得当前联网状态
	 */
	public void CheckNetworkState(){
		   //得到网络连接信息
		   ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		   //去进行判断网络是否连接
		   if (isState(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), NetworkInfo.State.CONNECTED)
				   ||isState(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI), NetworkInfo.State.CONNECTED)){

			   	}else if(isState(manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE), NetworkInfo.State.CONNECTING)
			   		|| isState(manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI), NetworkInfo.State.CONNECTING)){

			   		}	else{
			   			// A connecting network counts as available, so the tip appears only when
			   			// both network types are down or absent.
			   			showTips(); 
			   		}
	}

	private static boolean isState(NetworkInfo info, NetworkInfo.State state) {
		// A null NetworkInfo, returned when the device has no such network type, counts as not
		// being in the state.
		return info != null && info.getState() == state;
	}

	private void showTips() {

		AlertDialog.Builder builder = new AlertDialog.Builder(StartActivity.this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("没有可用网络");
		builder.setMessage("当前网络不可用，是否设置网络？");

		builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The positive button opens the system wireless settings, and the splash stays
				// open underneath.
				Intent intent = new Intent( Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(intent);
			}
		});

		builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				// The negative button closes the splash, so no login attempt follows from this
				// screen.
				StartActivity.this.finish();//关闭启动页面
			}
		});
		builder.create();
		builder.show();
	}
}
