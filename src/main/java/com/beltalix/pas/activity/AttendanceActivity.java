/*
 * Signs an employee in for the day from a map screen. Startup draws the employee's fences on the
 * map, starts location updates and asks the server for the sign mode and whether today is already
 * signed. The sign button then sends the current position straight to the server, or, in face
 * mode, first takes a photo and checks it against a reference face on a background thread. A
 * second button picks another person and signs for them through the same face path. The fields
 * mCurrentLat/mCurrentLon, EmpID, PhotoImage, mSelfSign and isTodaySign are shared between the
 * listeners, network callbacks and activity results, so the order in which those callbacks arrive
 * decides what gets sent.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.MapPoint;
import com.beltalix.pas.bean.MapPointList;
import com.beltalix.pas.bean.YoutuAccount;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.GPSUtils;
import com.beltalix.pas.common.ImageUtils;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.fragment.HomeProjectFragment;
import com.beltalix.pas.youtu.Youtu;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤签到页面
 */
public class AttendanceActivity extends BaseActivity implements SensorEventListener {
    /**
     * mMapView is set to null in onDestroy, and the location listener checks that to ignore any
     * position updates that arrive afterwards.
     */
    MapView mMapView;
    BaiduMap mBaiduMap;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    /**
     * Rebuilt both by onSensorChanged and by the location listener, so each rebuild combines the
     * latest heading with the latest position.
     */
    private MyLocationData locData;//定位数据
    private float mCurrentAccracy;//定位精度
    BitmapDescriptor mCurrentMarker;
    private Button mAttendance_sign;
    private Button mAttendance_sign_other;
    private ImageView mAttendance_location;
    private ImageView mAttendance_maptype;
    private ImageView pageCancel;
    private SensorManager mSensorManager;//传感器管理
    /**
     * The previous orientation reading, compared against each new one to decide whether the marker
     * heading is redrawn.
     */
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;
    /**
     * Stay at 0.0 until the first location result arrives; the locate button and the sign request
     * use whatever value is held at the time.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Filled by the location listener and joined with a comma into the Address parameter of the
     * sign request.
     */
    private String mAddress = "";
    private String mLocationDescribe = "";
    private String mCurrentCity = "";
    private String mCurrentCityCode = "";
    private static final int accuracyCircleFillColor = 0xAAFFFF88;//定位圈填充色
    private static final int accuracyCircleStrokeColor = 0xAA00FF00;//定位圈边界色

    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();

    /**
     * Starts as the intent's EmpID; signing for another person overwrites it with the picked
     * person's ID, and the sign button reads it back from the intent.
     */
    private int EmpID;
    private int ProjectID;
    /**
     * Reference face registered before each face check; when it is null the face thread reports
     * what=0 and no comparison is made.
     */
    Bitmap PhotoImage = null;

    /**
     * Cleared by the first location result, so only that first result moves the camera to the
     * user's position.
     */
    boolean isFirstLoc = true;//是否第一次定位
    /**
     * Set once the server reports or accepts today's sign; when it is set, the self-sign paths
     * return early and the sign button stays disabled.
     */
    private boolean isTodaySign = false;//是否当天已经签到
    /**
     * Set as soon as any fence polygon is drawn; the sign button refuses to sign while it is
     * false, including before the fence request has answered.
     */
    private boolean hasFance = false;//是否有电子围栏
    /**
     * Stays 0 until GetAttendanceModel answers; a sign click does nothing while it is 0 or any
     * value other than 1 or 2.
     */
    private int attendanceModel = 0;//考勤签到模式，1人脸识别签到，2普通定位签到
    private AppContext appContext;
    private Context context;
    public static final int RESULT_LOAD_IMAGE = 200;
    /**
     * Request code for the camera intent; doPhoto ignores results with any other code.
     */
    public static final int RESULT_CAMERA_IMAGE = 300;
    /**
     * Request code for the location settings screen; its result always triggers a fresh GPS check.
     */
    private int GPS_REQUEST_CODE = 100;
    /**
     * True for the main sign button, false after the proxy button; it chooses the front camera and
     * decides whether a success updates this user's sign state.
     */
    private boolean mSelfSign = true;//是否为自己签到
    /**
     * Shared by the sign and face steps; each step creates a new dialog here, and callbacks
     * dismiss whichever one is current.
     */
    private AlertDialog loginProcessDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance);
        context = this;
        appContext = (AppContext) getApplication();
        // Read before initView because the model and sign-state requests started there send EmpID.
        EmpID = getIntent().getIntExtra("EmpID", 0);
        ProjectID = getIntent().getIntExtra("ProjectID", 0);
        PhotoImage = getIntent().getParcelableExtra("PhotoImage");
        // The camera app can run while this activity is recreated, so the path of the pending
        // photo is restored from the saved state.
        if (savedInstanceState != null) {
            mCurrentPhotoPath = savedInstanceState.getString("mCurrentPhotoPath");
        }
        initView();
        // Must come before openGPSSettings, because initLocation only starts when mBaiduMap is
        // already set.
        initBaiduMap();
        //弹出GPS打开提示框
        openGPSSettings();
    }

    private void initBaiduMap() {
        // Only obtained here; the orientation listener is registered in onResume and removed in
        // onStop.
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);//传感器
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;//定位模式
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        // Registers a map-loaded callback, so the fence request starts only after the map is
        // ready.
        setMapPoint();
    }

    //是否打开GPS,未打开则弹出提醒框
    private void openGPSSettings() {
        // When location is off, nothing starts here; the dialog sends the user to settings, and
        // onActivityResult calls this method again on return.
        if (GPSUtils.isOPen(context)) {
            initLocation();
        } else {
            DialogHelper.getConfirmDialog(AttendanceActivity.this, "缺少必要权限 ", "当前应用需要开启定位功能。\n\n请点击\"设置\"-\"定位服务\"-开启定位功能。",
                    "去开启", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            //跳转GPS设置界面
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            // Comes back to onActivityResult with GPS_REQUEST_CODE whatever the
                            // user changed.
                            startActivityForResult(intent, GPS_REQUEST_CODE);
                        }
                    }).show();
        }
    }

    private void initLocation() {
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(true);//开启定位图层
            mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
            mCurrentMarker = null;

            // The true argument turns direction display on, so the heading pushed from
            // onSensorChanged rotates the location marker.
            mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
            MapStatus.Builder builder1 = new MapStatus.Builder();
            // Overlook 0 keeps the map flat, without tilt.
            builder1.overlook(0);
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));
            // 定位初始化

            mLocClient = new LocationClient(this);
            // The listener is registered before start() so the first result reaches it.
            mLocClient.registerLocationListener(myListener);
            LocationClientOption option = new LocationClientOption();
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            option.setOpenGps(true); // 打开gps
            // Results come in bd09ll coordinates, and the listener draws and sends those values
            // unchanged.
            option.setCoorType("bd09ll"); // 设置坐标类型
            // With a 1000 ms span the listener is called about once per second, and each call
            // replaces the stored position.
            option.setScanSpan(1000);//设置发起定位请求的间隔时间为1000ms
            // Address and description are requested because the sign request sends them as
            // Address.
            option.setIsNeedAddress(true);//需要地址
            option.setIsNeedLocationDescribe(true);//设置是否需要地址描述
            mLocClient.setLocOption(option);
            mLocClient.start();
        }
    }

    // 地图加载完成后获取并绘制电子围栏
    public void setMapPoint() {
        if (mBaiduMap != null) {
            mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
                public void onMapLoaded() {
                    // 获取电子围栏点
                    String url = appContext.getHttphost() + "/Android/Action.ashx";
                    // The fences returned depend on EmpID.
                    OkHttpUtils.get().addParams("Method", "GetMapPointList").addParams("EmpID", String.valueOf(EmpID)).url(url).build().execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            UIHelper.ToastMessage(appContext, "获取电子围栏失败，请检查网络连接。");
                        }

                        @Override
                        public void onResponse(String response) {
                            MapPointList object = new MapPointList();
                            // An empty response does nothing: there is no toast and hasFance stays
                            // false, so signing stays blocked.
                            if (!StringUtils.isEmpty(response)) {
                                List<MapPoint> plist = new ArrayList<MapPoint>();
                                plist = JsonUtils.parseMapPoint(response);
                                object.setList(plist);

                                // Points from several fences arrive in one list, each tagged with
                                // a lineid.
                                if (plist.size() > 0) {
                                    //电子围栏数量不可预知,先得取出所有围栏组，再根据组来取出点
                                    List<MapPoint> mapVertexeGroup = new ArrayList<MapPoint>();
                                    // A group is started wherever lineid differs from the previous
                                    // point; for lineids 1,1,1,2,2 this keeps indexes 0 and 3,
                                    // giving two fences.
                                    for (int i = 0; i < plist.size(); i++) {
                                        MapPoint p_current = plist.get(i);
                                        if (i == 0) {
                                            mapVertexeGroup.add(p_current);
                                        } else {
                                            //与上一项的组ID不同
                                            MapPoint p_previous = plist.get(i - 1);
                                            if (p_current.getLineid() != p_previous.getLineid()) {
                                                mapVertexeGroup.add(p_current);
                                            }
                                        }
                                    }

                                    // For each group, every point in the whole list with the same
                                    // lineid becomes a vertex, in list order.
                                    for (MapPoint p_group : mapVertexeGroup) {
                                        List<LatLng> mapVertexes = new ArrayList<LatLng>();
                                        for (MapPoint p : plist) {
                                            if (p.getLineid() == p_group.getLineid()) {
                                                mapVertexes.add(new LatLng(p.getLat(), p.getLng()));
                                            }
                                        }
                                        // Set before the polygon is added, so a fence that later
                                        // fails to draw still enables signing.
                                        hasFance = true;
                                        // Any exception while building or adding one polygon is
                                        // printed, and the remaining fences are still drawn.
                                        try {
                                            //多边形
                                            OverlayOptions overlayOptions = new PolygonOptions().points(mapVertexes)
                                                    .stroke(new Stroke(4, Color.rgb(0XFF, 0X06, 0X01)))
                                                    .fillColor(0x30FFFFFF);

                                            mBaiduMap.addOverlay(overlayOptions);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                } else {
                                    // The server answered with a list but it held no points, so
                                    // hasFance stays false.
                                    UIHelper.ToastMessage(appContext, "未设置电子围栏。");
                                }
                            }
                        }
                    });

                }
            });
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // Skips events that arrive when no sensor manager is held.
        if (mSensorManager != null) {
            // With the orientation sensor this value is the azimuth in degrees.
            double x = sensorEvent.values[SensorManager.DATA_X];
            // Redraws only on a jump of more than one degree from the last event; for example 90.0
            // to 91.5 redraws, 90.0 to 90.5 does not.
            if (Math.abs(x - lastX) > 1.0) {
                mCurrentDirection = (int) x;
                locData = new MyLocationData.Builder().accuracy(mCurrentAccracy).direction(mCurrentDirection).latitude(mCurrentLat).longitude(mCurrentLon).build();
                mBaiduMap.setMyLocationData(locData);
            }
            // Stored on every event, so a slow drift of under one degree per event (90.0, 90.5,
            // 91.2) never triggers a redraw.
            lastX = x;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    private void initView() {
        mAttendance_location = (ImageView) findViewById(R.id.attendance_location);
        mAttendance_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaiduMap != null) {
                    // Before the first location result these are 0.0, 0.0.
                    LatLng ll = new LatLng(mCurrentLat, mCurrentLon);
                    MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(17).build();
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                    mBaiduMap.animateMapStatus(mMapStatusUpdate);
                }
            }
        });

        mAttendance_maptype = (ImageView) findViewById(R.id.attendance_maptype);
        mAttendance_maptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaiduMap != null) {
                    // Switches between normal and satellite on each click.
                    if (mBaiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
                        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                    } else {
                        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                    }
                }
            }
        });

        mAttendance_sign = (Button) findViewById(R.id.attendance_sign);
        mAttendance_sign_other = (Button) findViewById(R.id.attendance_sign_other);
        //获取是否人脸识别签到模式
        GetAttendanceModel();
        //获取是否当天已经签到
        GetAttendanceSignState();
        mAttendance_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelfSign = true;
                // Undoes the identity a previous proxy sign put into EmpID and PhotoImage, so this
                // click signs the intent's employee.
                EmpID = getIntent().getIntExtra("EmpID", 0);
                PhotoImage = getIntent().getParcelableExtra("PhotoImage");
                // Requires a drawn fence, then branches on the server's mode: 1 takes a photo for
                // the face check, 2 sends the position at once.
                if (hasFance) {
                    if (attendanceModel > 0) {
                        if (attendanceModel == 1)//人脸识别签到模式
                        {
                            GetAttendancePhotoSign();
                        } else if (attendanceModel == 2)//普通定位签到模式
                        {
                            GetAttendanceSign();
                        }
                    }
                } else {
                    UIHelper.ToastMessage(appContext, "未找到电子围栏，无法签到。");
                }
            }
        });

        mAttendance_sign_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the next sign as done for someone else, which skips the already-signed
                // checks and leaves this user's button alone.
                mSelfSign = false;
                //选择代签人员
                Intent intent = new Intent(context, PickPersonSingleActivity.class);
                Bundle mBundle = new Bundle();
                // The picker is limited to the organisation of the user held in
                // MainActivity.model.
                mBundle.putInt("OrgID", MainActivity.model.getOrgid());
                intent.putExtras(mBundle);
                // The picker answers with request code 10 and result code 1, which
                // onActivityResult handles.
                startActivityForResult(intent, 10);
            }
        });

        pageCancel = (ImageView) findViewById(R.id.attendance_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //获取当前考勤签到模式
    private void GetAttendanceModel() {
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get().addParams("Method", "GetAttendanceModel").addParams("EmpID", String.valueOf(EmpID)).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                UIHelper.ToastMessage(appContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                JsonResult json = new JsonResult();
                json = JsonUtils.parseJsonResult(response);
                if (json.isSuccess()) {
                    // The result value is parsed as the mode number, 1 for face and 2 for plain
                    // location.
                    attendanceModel = Integer.valueOf(json.getValue());
                    if (attendanceModel == 1 && !isTodaySign) {
                        mAttendance_sign.setText("人脸签到");
                    }
                    if (attendanceModel == 2 && !isTodaySign) {
                        mAttendance_sign.setText("普通签到");
                    }
                }
            }
        });
    }

    //获取是否当天已经签到
    private void GetAttendanceSignState() {
        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get().addParams("Method", "GetAttendanceSignState").addParams("EmpID", String.valueOf(EmpID)).url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                UIHelper.ToastMessage(appContext, "获取失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                JsonResult json = new JsonResult();
                json = JsonUtils.parseJsonResult(response);
                if (json.isSuccess()) {
                    // A successful reply means today is already signed, so the button is locked
                    // and greyed.
                    isTodaySign = true;
                    mAttendance_sign.setText("今日已签到");
                    mAttendance_sign.setEnabled(false);
                    mAttendance_sign.setBackgroundResource(R.color.gray);
                }
            }
        });
    }

    /**
     * Method: GetAttendanceSign
     * Params:
     * EmpID 员工ID
     * Lat 纬度
     * Lng 经度
     * Address 详细地址
     * DeviceID 设备标识
     * DeviceModel 设备型号
     * return JsonResult
     */
    private void GetAttendanceSign() {
        // Only self-signing stops when today is already signed; proxy signing always goes on.
        if (mSelfSign) {
            if (isTodaySign)
                return;
        }
        loginProcessDialog = new SpotsDialog(context, "签到处理中···");
        loginProcessDialog.show();

        String url = appContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get()
                .addParams("Method", "GetAttendanceSign")
                .addParams("EmpID", String.valueOf(EmpID))
                .addParams("Lat", String.valueOf(mCurrentLat))
                .addParams("Lng", String.valueOf(mCurrentLon))
                .addParams("Address", mAddress + "," + mLocationDescribe)
                .addParams("DeviceID", appContext.getDeviceToken())
                .addParams("DeviceModel", Build.MODEL)
                .url(url).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // A network failure re-enables the button so the user can try again.
                loginProcessDialog.dismiss();
                mAttendance_sign.setEnabled(true);
                UIHelper.ToastMessage(appContext, "签到失败，请检查网络连接。");
            }

            @Override
            public void onResponse(String response) {
                loginProcessDialog.dismiss();
                JsonResult json = new JsonResult();
                json = JsonUtils.parseJsonResult(response);
                if (json.isSuccess()) {
                    // Only a self sign locks the button and records today's sign; a proxy sign
                    // leaves this user's state untouched.
                    if (mSelfSign) {
                        isTodaySign = true;
                        mAttendance_sign.setText("今日已签到");
                        mAttendance_sign.setEnabled(false);
                        mAttendance_sign.setBackgroundResource(R.color.gray);

                        // A value of "reward" picks the reward dialog with the server's message as
                        // title; any other value shows the plain sign dialog.
                        if (json.getValue().equals("reward")) {
                            DialogHelper.getMessageDialog(context, json.getMessage(), "每日签到得奖励，月末还有机会抽大奖。进入签到奖励页面，可查看具体信息。", R.mipmap.pay_pressed, "知道了").show();
                        } else {
                            DialogHelper.getMessageDialog(context, "上班签到", json.getMessage(), R.mipmap.app_attendance_ico, "知道了").show();
                        }
                        // Clears the count on the first home menu item and the badge, when the
                        // home fragment's list holds at least one item.
                        if (HomeProjectFragment.homeMenuDataList != null && HomeProjectFragment.homeMenuDataList.size() >= 1) {
                            //清零首页签到红点
                            HomeProjectFragment.homeMenuDataList.get(0).setNum("0");
                            HomeProjectFragment.homeMenuAdapter.notifyDataSetChanged();
                            HomeProjectFragment.setCirclePointBadge(0);
                        }
                    } else {
                        // Same dialogs as a self sign, without changing this user's state.
                        if (json.getValue().equals("reward")) {
                            DialogHelper.getMessageDialog(context, json.getMessage(), "每日签到得奖励，月末还有机会抽大奖。进入签到奖励页面，可查看具体信息。", R.mipmap.pay_pressed, "知道了").show();
                        } else {
                            DialogHelper.getMessageDialog(context, "上班签到", json.getMessage(), R.mipmap.app_attendance_ico, "知道了").show();
                        }
                    }
                } else {
                    // On a refusal the button is enabled again; value "002" means the position is
                    // outside the fence, and any other value shows the server's message.
                    mAttendance_sign.setEnabled(true);
                    if (json.getValue().equals("002")) {
                        DialogHelper.getMessageDialog(context, "未进入电子围栏", "当前定位不在电子围栏内,进入电子围栏后请重新签到。", R.mipmap.fance_icon, "知道了").show();
                    } else {
                        UIHelper.ToastMessage(appContext, json.getMessage());
                    }
                }
            }
        });
    }

    //人脸识别签到，先拍照
    private void GetAttendancePhotoSign() {
        // Self-signing stops when today is already signed; proxy signing goes straight to the
        // camera.
        if (mSelfSign) {
            if (isTodaySign)
                return;
        }
        takePhoto();
    }

    //拍照
    private void takePhoto() {
        // The photo is written to external storage, so a missing card stops here with a toast.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (mSelfSign)//自己签到时请求前置摄像头
            {
                // Requests the front camera only when the user signs for themselves.
                takePictureIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
            }
            // When no app can take the picture, nothing happens and no message is shown.
            if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                // Also records the file's path in mCurrentPhotoPath, which doPhoto later loads.
                File photoFile = createImageFile();
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (photoFile != null) {
                    if (currentapiVersion < 24) {
                        // 从文件中创建uri
                        Uri uri = Uri.fromFile(photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    } else {
                        //android7.0及以上通过MediaStore获取uri
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, photoFile.getAbsolutePath());
                        Uri uri = appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    }
                    // The result comes back to onActivityResult as RESULT_CAMERA_IMAGE, and only
                    // RESULT_OK goes on to doPhoto.
                    startActivityForResult(takePictureIntent, RESULT_CAMERA_IMAGE);
                } else {
                    Toast.makeText(AttendanceActivity.this, "读写权限禁用或存储空间不足!", Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(AttendanceActivity.this, "内存卡不存在!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Saved in onSaveInstanceState, loaded by doPhoto, and deleted by the face handler once the
     * check finishes.
     */
    public String mCurrentPhotoPath;

    private File createImageFile() {
        File image = null;
        // 获取公有的照片目录
        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        try {
            // createTempFile adds random characters between the prefix and ".jpg", so two photos
            // taken in the same second still get different names.
            image = File.createTempFile(
                    generateFileName(),  /* 前缀 */
                    ".jpg",         /* 后缀 */
                    storageDir      /* 目录 */
            );
            // 保存文件路径
            mCurrentPhotoPath = image.getAbsolutePath();
        } catch (IOException e) {
            // On failure image stays null, and takePhoto shows the storage toast.
            Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
        return image;
    }

    /**
     * 生成文件名
     */
    public static String generateFileName() {
        // Gives a prefix of the form JPEG_yyyyMMdd_HHmmss_ using the device's current time.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        return imageFileName;
    }

    //获取拍照后的照片
    private void doPhoto(int requestCode, Intent data) {
        // The intent data is not read because the camera wrote the photo to the path passed as
        // EXTRA_OUTPUT.
        if (requestCode == RESULT_CAMERA_IMAGE) {
            if (mSelfSign) {
                // Disabled while the photo loads and the face check runs, so repeated clicks
                // cannot start a second check.
                mAttendance_sign.setEnabled(false);//防止多点击
            }

            SimpleTarget target = new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    // 图片加载完成后，压缩并进行人脸识别
                    Bitmap signImg = compressBitmapToFile(resource);
                    FaceVerify(signImg);
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    super.onLoadStarted(placeholder);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    // 加载失败
                    mAttendance_sign.setEnabled(!isTodaySign);
                    UIHelper.ToastMessage(appContext, "照片加载失败，请重新签到。");
                    super.onLoadFailed(e, errorDrawable);
                }
            };
            // Loads the file recorded by createImageFile, which may have been restored after the
            // activity was recreated.
            Glide.with(context).load(mCurrentPhotoPath).asBitmap().into(target);
        }
    }


    //压缩图片尺寸
    private Bitmap compressBitmapToFile(Bitmap bmp) {
        //设置大小，这里设置为150
        int newWidth = 150;
        // Scales to a width of 150 and keeps the aspect ratio; for a 600x800 photo, ratio =
        // 600/150 = 4.0 and the height is 800/4 = 200, giving 150x200.
        float ratio = (float) bmp.getWidth() / newWidth;
        int newHeight = (int) (bmp.getHeight() / ratio);
        Bitmap modifyBitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(modifyBitmap);
        Rect reRect = new Rect(0, 0, newWidth, newHeight);
        // A null source rect draws the whole photo stretched into the 150-wide target.
        canvas.drawBitmap(bmp, null, reRect, null);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        modifyBitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        // The scaled bitmap is what FaceVerify receives.
        return modifyBitmap;
    }

    //人脸识别
    private void FaceVerify(final Bitmap SignImg) {
        // Stays up until the handler gets a reply; on a match it is dismissed and
        // GetAttendanceSign shows its own dialog.
        loginProcessDialog = new SpotsDialog(context, "人脸识别中···");
        loginProcessDialog.show();
        // Created on the main thread, where FaceVerify is called, so handleMessage can touch views
        // and dialogs.
        final Handler faceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                //删除拍摄的照片文件
                ImageUtils.deletefile(mCurrentPhotoPath);
                if (isDestroyed()) {
                    return;
                }

                // what is 1 when the service returned a result, 0 when there was no reference
                // photo, and -1 when there was no account or an exception.
                if (msg.what > 0) {
                    JSONObject obj = (JSONObject) msg.obj;
                    try {
                        // A match goes on to the location sign, which still checks the fence on
                        // the server.
                        if ((Boolean) obj.get("ismatch")) {
                            loginProcessDialog.dismiss();
                            GetAttendanceSign();
                        } else {
                            DialogHelper.getMessageDialog(context, "人脸识别未通过", "温馨提示，请在合适光线环境下,正面自拍照片,不要拍美颜照片。", R.mipmap.face_compare_icon, "知道了").show();
                            mAttendance_sign.setEnabled(true);
                            loginProcessDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        mAttendance_sign.setEnabled(true);
                        loginProcessDialog.dismiss();
                        e.printStackTrace();
                    }
                } else if (msg.what == 0) {
                    DialogHelper.getMessageDialog(context, "未获取到电子照片", "请先进入个人信息页，上传一张电子照片，然后签到。", R.drawable.widget_default_face, "知道了").show();
                    UIHelper.ToastMessage(appContext, "未获取到电子照片");
                    mAttendance_sign.setEnabled(true);
                    loginProcessDialog.dismiss();
                } else if (msg.what == -1) {
                    UIHelper.ToastMessage(appContext, "发生异常");
                    mAttendance_sign.setEnabled(true);
                    loginProcessDialog.dismiss();
                }
            }
        };

        // The face service calls are network calls, so they run on a separate thread and report
        // back only through faceHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // Without an account no call is made and the handler gets -1.
                final YoutuAccount youtuAccount = appContext.getYoutu();
                if (youtuAccount != null) {
                    Youtu faceYoutu = new Youtu(youtuAccount.getAppid(), youtuAccount.getSecretid(), youtuAccount.getSecretkey(), "http://api.youtu.qq.com/youtu/");
                    try {
                        String person_id = String.valueOf(EmpID);
                        List<String> group_ids = new ArrayList<String>();
                        group_ids.add(String.valueOf(ProjectID));
                        if (PhotoImage != null) {
                            // The person is deleted and created again each time, so the reference
                            // is always the current PhotoImage, under EmpID and in the ProjectID
                            // group.
                            faceYoutu.DelPerson(person_id);
                            faceYoutu.NewPerson(PhotoImage, person_id, group_ids);

                            // Compares the 150-wide photo with the reference just registered; the
                            // returned JSON carries the ismatch flag the handler reads.
                            JSONObject respose = faceYoutu.FaceVerify(SignImg, person_id);
                            msg.what = 1;
                            msg.obj = respose;
                        } else {
                            msg.what = 0;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                        msg.what = -1;
                    }
                } else {
                    msg.what = -1;
                }
                // Every path sets msg.what, so exactly one message reaches the handler per check.
                faceHandler.sendMessage(msg);
            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mMapView != null) {
            // The map view follows the activity lifecycle.
            mMapView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
        if (mSensorManager != null) {
            // Registered on each resume and removed in onStop, so heading updates only run while
            // the screen is visible.
            mSensorManager.registerListener(this,
                    mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                    SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    protected void onStop() {
        //取消注册传感器监听
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the pending photo path in case the activity is recreated while the camera is open.
        outState.putString("mCurrentPhotoPath", mCurrentPhotoPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mLocClient != null) {
            // Stops location updates so the listener receives no more results.
            mLocClient.unRegisterLocationListener(myListener);
            mLocClient.stop();
        }
        if (mBaiduMap != null) {
            mBaiduMap.setMyLocationEnabled(false);
        }
        if (mMapView != null) {
            mMapView.onDestroy();
            // Nulled so any late location result is ignored by the listener.
            mMapView = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Any successful result is passed on; doPhoto only acts on the camera request code.
            doPhoto(requestCode, data);
        }
        //GPS打开处理
        if (requestCode == GPS_REQUEST_CODE) {
            // Checks GPS again after returning from settings; if it is still off, the dialog is
            // shown again.
            openGPSSettings();
        }

        //选择联系人处理
        if (requestCode == 10 && resultCode == 1) {
            // The picker returns the chosen Contact under "item".
            final Contact item = (Contact) data.getSerializableExtra("item");
            // A person without a stored photo cannot be checked by face, so proxy signing stops
            // here.
            if ("".equals(item.getEmpphotourl())) {
                UIHelper.ToastMessage(appContext, item.getName() + "未上传头像,无法签到。");
            } else {
                // The first character of the stored photo path is dropped before it is appended to
                // the host.
                String url = appContext.getHttphost() + item.getEmpphotourl().substring(1);
                Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // 头像加载完成后，以该人员身份进行人脸签到
                        PhotoImage = resource;
                        EmpID = Integer.parseInt(item.getEmpid());
                        // Proxy signing always uses the face path, whatever attendanceModel is and
                        // whether a fence was drawn.
                        GetAttendancePhotoSign();
                    }
                });
            }
        }
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            // Keeps the latest position and address for the sign request and the locate button.
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            mCurrentCity = location.getCity();
            mCurrentCityCode = location.getCityCode();
            mAddress = location.getAddrStr();
            mLocationDescribe = location.getLocationDescribe();

            // Uses the heading stored by onSensorChanged, so the marker keeps its rotation between
            // sensor redraws.
            locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(mCurrentDirection).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);

            // Only the first result zooms to 17 on the user; later results move the marker but not
            // the camera.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(17);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Back is routed through the cancel button, so both close the screen the same way.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //后退按钮处理
            pageCancel.performClick();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * 标题栏考勤记录按钮点击触发
     *
     * @param v
     */
    public void iconClickListener(View v) {
        if (v.getId() == R.id.tv_bill) {
            //判断组织机构类别
            MainActivity instance = MainActivity.instance;
            // Organisation types below 5 open the single attendance record page; others open the
            // multi-person page.
            int orgtype = MainActivity.model.getOrgtype();
            if (orgtype < 5) {
                Intent intent = new Intent(context, AttendanceBillActivity.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, AttendanceMutilActivity.class);
                startActivity(intent);
            }
        }
    }
}
