/*
 * Main screen for the employee passed in the intent extra "Item": it builds a bottom tab bar
 * filtered by the menus held in the application context, shows the employee's name, organisation
 * and photo, and asks the server for per-tab badge counts. It also requests runtime permissions,
 * checks the notification permission through reflection, starts a location client that reports
 * once a second into the application context, and fetches weather for the located district.
 * onCreate fixes the order: views first, then tabs, then employee details, because hiding tabs
 * needs the tab bar already built. Back presses use a two-second double-press handshake through a
 * handler, and onDestroy stops the location client.
 */
package com.beltalix.pas.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.okhttp.Request;
import com.sunfusheng.FirUpdater;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.AppManager;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.AndroidMenu;
import com.beltalix.pas.bean.Employee;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.JuHeWeather;
import com.beltalix.pas.bean.MainBadge;
import com.beltalix.pas.bean.Version;
import com.beltalix.pas.bean.YoutuAccount;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.fragment.CarFragment;
import android.support.v4.app.FragmentTabHost;
import com.beltalix.pas.fragment.HomeProjectFragment;
import com.beltalix.pas.fragment.OfficeProjectFragment;
import com.beltalix.pas.fragment.SafeFragment;
import com.beltalix.pas.fragment.TabDB;
import com.beltalix.pas.youtu.Youtu;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 主界面
 */
public class MainActivity extends FragmentActivity implements
		EasyPermissions.PermissionCallbacks {
	private static final int RC_EXTERNAL_STORAGE = 4;
	private HomeProjectFragment homeFragment;
	private OfficeProjectFragment officeFragment;
	private CarFragment carFragment;
	private SafeFragment safeFragment;
	private Version mVersion;
	private FirUpdater firUpdater;
	/**
	 * Application object cast in onCreate; it supplies the login id, host, menu list and Youtu
	 * account, and stores the latest location.
	 */
	public AppContext appContext;

	/**
	 * Static handle set to the newest instance in onCreate, so code holding no activity reference
	 * can reach it.
	 */
	public static MainActivity instance = null;
	/**
	 * Tabbar控件
	 */
	public static FragmentTabHost mFragmentTabHost;

	/**
	 * 我的头像控件
	 */
	private ImageView mPhoto;
	/**
	 * Logged-in employee from the starting intent; initTab and getTabView read getOrgtype from it,
	 * where values below 5 select the organisation tab set and others the project tab set.
	 */
	public static Employee model = null;
	private TextView mName;
	private TextView mOrgname;
	private TextView mLocationCity;

	/**
	 * Sound type values read by createLocalMp3; any other number plays the default notification
	 * sound.
	 */
	private final int NewCarWork = 1;// 新到一条出车任务提示音
	private final int Audit = 2;// 审核提示音

	private ImageView mContact;
	private ImageView mTeam;
	private ImageView mSet;
	private ImageView mMonitor;

	private MediaPlayer mediaPlayer;

	/**
	 * Created in the instance initializer below, so it exists before onCreate and before exit can
	 * post to it.
	 */
	Handler mHandler;
	/**
	 * True for two seconds after the first back press; a second press inside that window sends the
	 * task to the background.
	 */
	boolean isExit;
	private LocationClient mLocClient;
	/**
	 * The same listener object is registered in initLocation and unregistered in onDestroy, so the
	 * unregister matches the registration.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private int mCurrentDirection = 0;
	private double mCurrentLat = 0.0;
	private double mCurrentLon = 0.0;
	private float mCurrentAccracy;
	private String mCurrentCity = "";// 当前城市
	private String mCurrentProvince = "";
	private String mCurrentDistrict = "";// 所在区
	private String mCurrentCityCode = "";
	private String mAddress = "";
	private String mLocationDescribe = "";

	Window _window;
	/**
	 * Static, and combined with the district both in the location callback and in the weather
	 * response; stays empty until the first weather reply arrives.
	 */
	public static String JuHeWeatherSimple = "";// 从聚合获取的天气信息简要
	public static String JuHeWeatherMaster = "";// 从聚合获取的天气信息主要
	/**
	 * Lets only the first location fix start a weather request.
	 */
	boolean isFirstLoc = true;
	/**
	 * Counts location callbacks; with the one-second scan span, 7200 callbacks is roughly two
	 * hours.
	 */
	int LocSumCount = 0;

	public Context mContext;
	public AlertDialog loginProcessDialog;

	public static final String ACTION_NOTICE = "ACTION_NOTICE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Null when the intent carries no "Item" extra, in which case getEmployeeInfo is skipped.
		model = (Employee) getIntent().getSerializableExtra("Item");
		instance = this;
		mContext = this;
		this.appContext = (AppContext) getApplication(); // 获取全局变量

		// A login id of 0 means no valid session: the start screen is shown, and the first-visit
		// flag is set so the next main screen runs the version check again.
		if (appContext.getLoginUid() == 0) { // 判断登录信息是否过期
			this.finish();
			AppContext.isFirstComing = true;
			UIHelper.showStart(mContext);
		}

		if (!appContext.isNetworkConnected()) {
			UIHelper.ToastMessage(this, R.string.network_not_connected);
		}

		PushAgent.getInstance(mContext).onAppStart();// 友盟推送统计应用启

		// initView must run before getEmployeeInfo, which loads the photo into mPhoto, and before
		// the location listener writes to mLocationCity.
		initView();
		// Tabs are built before employee details because getEmployeeInfo hides tabs by walking the
		// tab widget.
		initTab();

		if (model != null) {
			getEmployeeInfo();
		}

		// 检查APP所需权限
		String[] perms = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
				Manifest.permission.READ_PHONE_STATE };
		// Only missing permissions trigger a request; the outcome returns through
		// onRequestPermissionsResult into onPermissionsGranted or onPermissionsDenied.
		if (!EasyPermissions.hasPermissions(this, perms)) {
			// 请求权限

			EasyPermissions
					.requestPermissions(this, "微达惠心必要的权限",
							0, perms);
		}
		// isNotificationEnabled returns false whenever its reflection fails, so the prompt also
		// appears on devices where the check cannot run.
		if (!isNotificationEnabled(mContext)) {
			DialogHelper.getConfirmDialog(this, "提示",
					"微达惠心APP需要开启通知栏，是否现在开启", "去开启", "取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							goToSet();
						}
					}).show();
		}

		appContext.getRegisterDeviceToken(String.valueOf(appContext
				.getLoginUid()), "ANDROID");// 获取用户设备码

		appContext.getYoutuAccount();// 去服务端获取Youtu账号

		initLocation();// 获取当前位置信息

		// The version check runs once per fresh entry: the flag is cleared right after, and only
		// the expired-login path sets it again.
		if (AppContext.isFirstComing) {
			if (appContext.isCheckUp()) {
				// 在这里检查新版本
				firUpdater = new FirUpdater(this);
				firUpdater.httpHost(appContext.getHttphost()).appId(
						appContext.getAppID()).checkVersion(true);
			}

			AppContext.isFirstComing = false;
		}

		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * 初始化定位程序
	 */
	public void initLocation() {
		// High accuracy with GPS, bd09ll coordinates and a fix every 1000 ms, plus address and
		// location description, which the listener copies into the application context.
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
		option.setScanSpan(1000);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setIsNeedLocationDescribe(true);// 可选，设置是否需要地址描述
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	// 播放提示音乐
	public void playMusic(int MusicType) {
		// createLocalMp3 returns a player that is already stopped, so prepare must run before
		// start; the completion listener releases the player after one playback, and each call
		// makes a new player.
		mediaPlayer = createLocalMp3(MusicType);
		mediaPlayer
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mediaPlayer) {
						// 播放结束释放资源
						mediaPlayer.release();
					}
				});
		try {
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 根据不同的type播放不同的声音
	 * 
	 * @param type
	 * @return
	 */
	public MediaPlayer createLocalMp3(int type) {
		MediaPlayer mp = null;
		switch (type) {
		case NewCarWork:
			mp = MediaPlayer.create(this, R.raw.newcarwork);
			break;
		case Audit:
			mp = MediaPlayer.create(this, R.raw.audit);
			break;
		default:
			mp = MediaPlayer.create(this, R.raw.notificationsound);
			break;
		}
		// MediaPlayer.create hands back a prepared player; stopping it moves it to the stopped
		// state, which is why playMusic prepares it again.
		mp.stop();
		return mp;

	}

	/**
	 * 获取聚合天气信息
	 */
	private void getJuHeWeather(String city, String district) {
		String url = appContext.getHttphost() + "/Android/Action.ashx";
		// Sends Method GetJuHeWeather with URL-encoded city and district; on failure only a toast
		// is shown, and the label keeps its previous text.
		OkHttpUtils.get().addParams("Method", "GetJuHeWeather").addParams("City", URLEncoder.encode(city))
				.addParams("District", URLEncoder.encode(district)).url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				UIHelper.ToastMessage(appContext, "获取失败，请检查网络连接。");
			}

			@Override
			public void onResponse(String response) {
				List<JuHeWeather> list = JsonUtils.parseJuHeWeather(response);
				// Only the first parsed entry is used, and an empty list leaves both static
				// strings and the label unchanged; for district D, weather W and temp T the label
				// becomes "D W T".
				if (list.size() > 0) {
					JuHeWeather jhw = list.get(0);
					JuHeWeatherSimple = jhw.getWeather() + " " + jhw.getTemp();
					JuHeWeatherMaster = jhw.getWeather() + " " + jhw.getWind() + " " + jhw.getTemperature();
					String LocationTitle = mCurrentDistrict + " " + JuHeWeatherSimple;
					mLocationCity.setText(LocationTitle);
				}
			}
		});
	}

	// 绑定员工信息
	private void getEmployeeInfo() {
		// Any non-empty version name is shown as a toast.
		if (model.getVersionname().length() > 0) {
			UIHelper.ToastMessage(appContext, model.getVersionname());
		}
		mName = (TextView) findViewById(R.id.tv_name);
		mName.setText(model.getName());
		mOrgname = (TextView) findViewById(R.id.tv_orgname);
		mOrgname.setText(model.getOrgname() + "." + model.getDeptname());
		if (!model.getThumphotourl().isEmpty()) {
			// The stored path loses its first character and is appended to the host; the model
			// then keeps the full URL, so later readers of the model see the absolute address.
			String url = appContext.getHttphost() + model.getThumphotourl().substring(1);
			model.setThumphotourl(url);
			Glide.with(mContext).load(url).placeholder(R.drawable.widget_default_face).error(R.drawable.widget_default_face)
					.transform(new GlideCircleTransform(mContext)).into(mPhoto);
		} else {

			// With no photo path, a dialog asks the user to upload a photo from the personal info
			// page.
			DialogHelper.getMessageDialog(mContext, "未上传电子照片", "请您进入个人信息页，上传电子照片，以免无法签到。", R.mipmap.face_detection_icon, "知道了")
					.show();

		}

		// 根据人员隐藏TAB
		if (model.getOrgtype() == 7) {
			// The tabs of TabDB's positions 1 and 2 are looked up by their text, since the menu
			// filter in initTab may have left tabs out.
			for (int i = 0; i < mFragmentTabHost.getTabWidget().getTabCount(); i++) {
				View tab = mFragmentTabHost.getTabWidget().getChildTabViewAt(i);
				String text = ((TextView) tab.findViewById(R.id.itemTextView)).getText().toString();
				if (text.equals(TabDB.getProjectTabText()[1]) || text.equals(TabDB.getProjectTabText()[2])) {
					// GONE keeps the view in the widget, so the child positions that updateTab
					// uses do not shift.
					tab.setVisibility(View.GONE);
				}
			}
		}
	}

	private void initTab() {
		mFragmentTabHost = (FragmentTabHost) findViewById(R.id.tabhost);
		mFragmentTabHost.setup(mContext, getSupportFragmentManager(), R.id.contentLayout);

		mFragmentTabHost.getTabWidget().setDividerDrawable(null);
		String[] tabs;
		// The same org-type test picks the arrays here, in addTab and in getTabView, so the text,
		// icon and fragment at index i belong together.
		if (model.getOrgtype() < 5) {
			tabs = TabDB.getOrgTabText();
		} else {
			tabs = TabDB.getProjectTabText();
		}
		for (int i = 0; i < tabs.length; i++) {
			// A tab is added only when the menu list has an entry with exactly this name, so the
			// widget may hold fewer tabs than the array; if the second name is missing, the third
			// array entry becomes widget child 1.
			if (isExist(appContext.getMenuList(), tabs[i])) {
				TabHost.TabSpec tabSpec = mFragmentTabHost.newTabSpec(tabs[i]).setIndicator(getTabView(i));
				mFragmentTabHost.addTab(tabSpec, model.getOrgtype() < 5 ? TabDB.getOrgFragments()[i] : TabDB
						.getProjectFragments()[i], null);
				// Overwritten on each pass, so after the loop the tag is the array index of the
				// last tab added.
				mFragmentTabHost.setTag(i);
			}
		}
		// 不显示TAB分隔线
		mFragmentTabHost.getTabWidget().setShowDividers(0);

		// Badges are requested after the tabs exist, because the response marks tab views by
		// position.
		getMainBadge();// 主页面TAB的badge提示信息
	}

	/**
	 * 判断权限列表中是否存在指定权限
	 * 
	 * @param list
	 * @param menuname
	 * @return
	 */
	private boolean isExist(List<AndroidMenu> list, String menuname) {
		// Linear search by exact menu name; an empty list returns false, which leaves out every
		// tab.
		boolean isexist = false;
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getMenuname().equals(menuname)) {
				isexist = true;
				break;
			}
		}
		return isexist;
	}

	private View getTabView(int idx) {
		// Inflated without a parent; the badge starts hidden and only updateTab shows it.
		View view = LayoutInflater.from(mContext).inflate(R.layout.tabitem_havetext, null);
		TextView textView = (TextView) view.findViewById(R.id.itemTextView);
		BGABadgeImageView iv_gridview = (BGABadgeImageView) view.findViewById(R.id.iv_gridview);
		iv_gridview.hiddenBadge();
		iv_gridview.getBadgeViewHelper().setBadgePaddingDp(4);
		iv_gridview.setImageResource(model.getOrgtype() < 5 ? TabDB.getOrgTabImg()[idx] : TabDB.getProjectTabImg()[idx]);
		textView.setText(model.getOrgtype() < 5 ? TabDB.getOrgTabText()[idx] : TabDB.getProjectTabText()[idx]);
		return view;
	}

	/**
	 * 更新底部标签图标显示
	 * 
	 * @param tabIndex
	 * @param isCircleHasPoint
	 */
	public void updateTab(int tabIndex, boolean isCircleHasPoint) {
		try {
			// tabIndex is a position among the widget's children, not an index into the TabDB
			// arrays; past the last tab getChildAt returns null, the exception is swallowed and
			// nothing changes.
			BGABadgeImageView iv_gridview = (BGABadgeImageView) mFragmentTabHost.getTabWidget().getChildAt(tabIndex)
					.findViewById(R.id.iv_gridview);
			if (isCircleHasPoint) {
				iv_gridview.showCirclePointBadge();
			} else {
				iv_gridview.hiddenBadge();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 获取某个人的主页TAB的badge提示
	 */
	private void getMainBadge() {
		String mainurl = appContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "GetMainBadge").addParams("EmpID", String.valueOf(appContext.getLoginUid())).url(mainurl).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						UIHelper.ToastMessage(appContext, e.toString());
					}

					@Override
					public void onResponse(String response) {

						List<MainBadge> list = JsonUtils.parseMainBadge(response);
						if (list.size() > 0) {
							// Server counts map to positions 0 to 3 in this order; a count above
							// zero shows a dot, and zero or less hides the badge.
							updateTab(0, list.get(0).getMainnum() > 0 ? true : false);
							updateTab(1, list.get(0).getOfficenum() > 0 ? true : false);
							updateTab(2, list.get(0).getCarnum() > 0 ? true : false);
							updateTab(3, list.get(0).getSafenum() > 0 ? true : false);
						}
					}
				});
	}

	/**
	 * 初始化View控件
	 */
	public void initView() {

		mLocationCity = (TextView) findViewById(R.id.tv_location);
		mContact = (ImageView) findViewById(R.id.iv_logo_contact);
		mContact.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, ContactBillActivity.class);
				startActivity(intent);
			}
		});
		mMonitor = (ImageView) findViewById(R.id.iv_logo_monitor);
		mMonitor.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, MonitorActivity.class);
				startActivity(intent);
			}
		});
		mSet = (ImageView) findViewById(R.id.iv_logo_setting);
		mSet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
				startActivity(intent);
			}
		});
		mPhoto = (ImageView) findViewById(R.id.iv_photo);
		mPhoto.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, PersonalInfoActivity.class);
				// Request code 10 comes back in onActivityResult, where a changed photo triggers
				// getEmployeePhoto.
				startActivityForResult(intent, 10);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Result code 1 with isChangeMainPhoto set reloads the photo using the model's photo guid.
		if (requestCode == 10 && resultCode == 1) {// 个人信息
			boolean isChangeMainPhoto = data.getBooleanExtra("isChangeMainPhoto", false);
			if (isChangeMainPhoto) {
				getEmployeePhoto(model.getPhotoguid());// 获取员工相片
			}
		}

		if (requestCode == 20 && resultCode == 1) {// 单车 显示数据
			// Fragments are looked up by tab tag, which initTab sets to the tab text; the lookup
			// gives null when that tab was filtered out or its fragment not yet created, and then
			// nothing is refreshed.
			CarFragment _carFragment = (CarFragment) getSupportFragmentManager().findFragmentByTag("单车");
			if (_carFragment != null) {
				_carFragment.GetHaveCarWork();
				_carFragment.GetHaveMileageOfLastMonth();
			}
		}
		if (requestCode == 30 && resultCode == 1) {// 安全 显示数据
			SafeFragment _safeFragment = (SafeFragment) getSupportFragmentManager().findFragmentByTag("安全");
			if (_safeFragment != null) {
				_safeFragment.GetSafeMessages();
			}
		}
		if (requestCode == 31 && resultCode == 1) {// 安全 显示数据
			SafeFragment _safeFragment = (SafeFragment) getSupportFragmentManager().findFragmentByTag("安全");
			if (_safeFragment != null) {
				_safeFragment.GetSafeLicenseMessages();
			}
		}
	}

	/**
	 * 获取某个人的电子照片路径
	 * 
	 * @param guid
	 */
	private void getEmployeePhoto(String guid) {
		String url = appContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "GetPhotoPath").addParams("guid", guid).url(url).build().execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				UIHelper.ToastMessage(appContext, "获取电子照片失败，请检查网络连接");
			}

			@Override
			public void onResponse(String response) {
				JsonResult json = new JsonResult();
				json = JsonUtils.parseJsonResult(response);

				// Success with an empty message clears the stored photo URL and shows the default
				// face; an unsuccessful result leaves the current photo as it is.
				if (json.isSuccess()) {
					if (json.getMessage().length() > 0) {
						// As in getEmployeeInfo, the first character of the returned path is
						// dropped before the host is prepended.
						String photourl = appContext.getHttphost() + json.getMessage().substring(1);
						model.setThumphotourl(photourl);
						Glide.with(mContext).load(photourl).placeholder(R.drawable.widget_default_face)
								.error(R.drawable.widget_default_face).transform(new GlideCircleTransform(mContext)).into(mPhoto);
					} else {
						model.setThumphotourl("");
						Glide.with(mContext).load(R.drawable.widget_default_face).into(mPhoto);
					}
				}
			}
		});
	}

	// 双击返回键退出系统
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning false for back without calling super skips the default finish, so the activity
		// stays alive and exit decides what happens.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		if (!isExit) {
			// The first press sets isExit; the delayed message reaches mHandler after 2000 ms and
			// clears it, closing the double-press window.
			isExit = true;
			UIHelper.ToastMessage(appContext, "再按一次退出程序");
			// 利用handler延迟发送更改状态信息
			mHandler.sendEmptyMessageDelayed(0, 2000);
		} else {
			// 将整个任务Task推送到后台，注意不是某一个Activity
			moveTaskToBack(true);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Declining any requested permission offers a jump to the system application settings
		// list.
		DialogHelper.getConfirmDialog(this, "提示", "微达惠心APP需要开启必要的权限，是否现在开启", "去开启", "取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(
								Settings.ACTION_APPLICATION_SETTINGS);
						startActivity(intent);
					}
				}).show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		// Forwards the system result to EasyPermissions, which then calls onPermissionsGranted or
		// onPermissionsDenied on this activity.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions,
				grantResults, this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	// 两秒后恢复退出状态
	{
		// Any message delivered to this handler resets isExit; exit only sends message 0.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				isExit = false;
			}
		};
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, leaving all fields and the label as they were.
			if (location == null)
				return;
			mCurrentLat = location.getLatitude();
			mCurrentLon = location.getLongitude();
			// Coordinates are stored as strings on the application context, so the latest fix is
			// available outside this activity.
			appContext.setLat(String.valueOf(mCurrentLat));
			appContext.setLon(String.valueOf(mCurrentLon));
			mCurrentAccracy = location.getRadius();
			// Each address part falls back to an empty string when the location SDK gives null, so
			// the label and the weather query never contain the text "null".
			mCurrentCity = location.getCity() != null ? location.getCity() : "";
			mCurrentProvince = location.getProvince() != null ? location.getProvince() : "";
			mCurrentDistrict = location.getDistrict() != null ? location.getDistrict() : "";
			String LocationTitle = mCurrentDistrict + " " + JuHeWeatherSimple;
			mLocationCity.setText(LocationTitle);
			mCurrentCityCode = location.getCityCode() != null ? location.getCityCode() : "";
			mAddress = location.getAddrStr() != null ? location.getAddrStr() : "";
			mLocationDescribe = location.getLocationDescribe() != null ? location.getLocationDescribe() : "";
			// Address and description are joined with a comma, so address A and description B give
			// "A,B"; with both missing the stored value is just ",".
			appContext.setAddress(mAddress + "," + mLocationDescribe);
			if (isFirstLoc) {
				isFirstLoc = false;
				getJuHeWeather(mCurrentCity, mCurrentDistrict);// 获取聚合天气信息简要
			}
			LocSumCount++;
			// With 1000 ms scans, callback 7200 comes about two hours in, then 14400, and so on;
			// the first fetch is triggered separately through isFirstLoc.
			if (LocSumCount > 0 && LocSumCount % 7200 == 0) {// 每隔2小时更新聚合天气
				getJuHeWeather(mCurrentCity, mCurrentDistrict);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering and stopping ends the one-second callbacks, which otherwise keep writing
		// to this activity's fields and views.
		mLocClient.unRegisterLocationListener(myListener);
		mLocClient.stop();
		AppManager.getAppManager().finishActivity(this);
	}

	/**
	 * 判断应用的通知栏权限是否开启
	 */
	private boolean isNotificationEnabled(Context context) {

		String CHECK_OP_NO_THROW = "checkOpNoThrow";
		String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";

		AppOpsManager mAppOps = (AppOpsManager) context
				.getSystemService(Context.APP_OPS_SERVICE);
		ApplicationInfo appInfo = context.getApplicationInfo();
		String pkg = context.getApplicationContext().getPackageName();
		int uid = appInfo.uid;

		Class appOpsClass = null;
		try {
			appOpsClass = Class.forName(AppOpsManager.class.getName());
			Method checkOpNoThrowMethod = appOpsClass.getMethod(
					CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
			Field opPostNotificationValue = appOpsClass
					.getDeclaredField(OP_POST_NOTIFICATION);

			// OP_POST_NOTIFICATION is a static field, so the argument to get is ignored; its int
			// value is the op code passed to checkOpNoThrow.
			int value = (Integer) opPostNotificationValue.get(Integer.class);
			// The method and the op constant are reached by reflection because they are not public
			// API; only MODE_ALLOWED counts as enabled, and any reflective failure falls through
			// to false.
			return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid,
					pkg) == AppOpsManager.MODE_ALLOWED);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * 跳转到系统设置页面
	 */
	private void goToSet() {
		// Opens the general system settings screen.
		if (Build.VERSION.SDK_INT >= 1) {
			Intent intent = new Intent(Settings.ACTION_SETTINGS);

			startActivity(intent);
		} else if (Build.VERSION.SDK_INT >= 21) {// 5.0及以上
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			startActivity(intent);
		}
	}
	
	// 获取人员照片并更新人脸信息
	private void GetEmpPhotoInfoList() {
		// Fetches the employees tied to the login id; for each one with a photo path, the photo is
		// loaded as a bitmap and passed to CreateFace, one load per employee.
		String url = appContext.getHttphost() + "/Android/Action.ashx";
		OkHttpUtils.get().addParams("Method", "GetEmpPhotoInfoList").addParams("EmpID", String.valueOf(appContext.getLoginUid())).url(url).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Request request, Exception e) {
						loginProcessDialog.dismiss();
						UIHelper.ToastMessage(appContext, "获取失败，请检查网络连接。");
					}

					@Override
					public void onResponse(String response) {
						if (!StringUtils.isEmpty(response)) {
							List<Employee> lstEmployee = new ArrayList<Employee>();
							lstEmployee = JsonUtils.parseEmployee(response);
							for (final Employee emp : lstEmployee) {
								if (!emp.getPhotourl().isEmpty()) {
									String url = appContext.getHttphost() + emp.getPhotourl().substring(1);
									SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
										@Override
										public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
											// Runs only once the bitmap has loaded; a failed load
											// never reaches CreateFace.
											CreateFace(resource, emp.getEmpid(), emp.getProjectid());// 初始化工作面孔识别系统
										}

										@Override
										public void onLoadStarted(Drawable placeholder) {
											super.onLoadStarted(placeholder);
										}

										@Override
										public void onLoadFailed(Exception e, Drawable errorDrawable) {
											super.onLoadFailed(e, errorDrawable);
										}
									};
									Glide.with(mContext).load(url).asBitmap().into(target);
								}
							}
						}
					}
				});
	}
	
	private void CreateFace(final Bitmap PhotoImage, final int empid, final int projectid) {
		// Created on the calling thread, so CreateFace needs a thread with a looper, such as the
		// main thread where Glide delivers bitmaps; the handler ignores every message it receives.
		final Handler faceHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				// msg.what stays 0 on success and becomes -1 when no account is stored or the
				// client call throws.
				Message msg = new Message();
				/**
				 * 第一步、组装Youtu登录信息
				 */
				YoutuAccount youtuAccount = appContext.getYoutu();
				if (youtuAccount != null) {
					Youtu faceYoutu = new Youtu(youtuAccount.getAppid(), youtuAccount.getSecretid(), youtuAccount.getSecretkey(),
							"http://api.youtu.qq.com/youtu/");
					try {
						String person_id = String.valueOf(empid);
						List<String> group_ids = new ArrayList<String>();
						group_ids.add(String.valueOf(projectid));
						// DelPerson runs before NewPerson for the same id string, with the project
						// id as the only group; if either call throws, the rest is skipped and the
						// message is marked -1.
						faceYoutu.DelPerson(person_id);
						faceYoutu.NewPerson(PhotoImage, person_id, group_ids);
					} catch (Exception e) {
						e.printStackTrace();
						msg.what = -1;
					}
				} else {
					msg.what = -1;
				}
				faceHandler.sendMessage(msg);
			}
		}).start();
	}
}
