/*
 * Shows a live map of the logged-in employee's cars around the device's own position. On creation
 * it sets up the buttons, the map and a location client. Once the map has loaded it fetches the
 * car list, and only if that request succeeds does it start a timer that polls GPS positions and
 * redraws one marker per reporting car. Tapping a marker pauses the polling and opens an info
 * window filled from the matching car record; tapping the map closes it and lets polling resume.
 * Device location and compass heading feed the my-location layer and the distance shown in the
 * window, and the lifecycle methods start and stop the location client, the sensor and the timer.
 */
package com.beltalix.pas.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Car;
import com.beltalix.pas.bean.CarGpsInfo;
import com.beltalix.pas.bean.Employee;
import com.beltalix.pas.common.GlideCircleTransform;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements SensorEventListener so the orientation sensor can rotate the my-location arrow; it is
 * registered in onResume and unregistered in onStop.
 */
public class CarMonitorActivity extends BaseActivity implements SensorEventListener {

    BaiduMap mBaiduMap;
    MapView mMapView;
    private TextView mCurrentAddress, mDriverName, mCarNo, mCourse, mDistance, mSpeed, mAcc;
    private ImageView mDriverPhoto, pageCancel, mCarPhoto;
    public LinearLayout toCall;
    public MyLocationListenner myListener = new MyLocationListenner();
    private ImageView mCarMap_location, mCarMap_maptype;
    private BitmapDescriptor mMarker;
    LocationClient mLocClient;
    private SensorManager mSensorManager;
    /**
     * Heading from the previous sensor event, used to ignore changes of one degree or less.
     */
    private Double lastX = 0.0;
    private int mCurrentDirection = 0;
    /**
     * Last device fix from the location listener; until the first fix arrives these stay 0.0, so
     * distances and the locate button use 0,0.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentAccracy;
    private String mAddress = "";
    private String mLocationDescribe = "";
    private Employee model = null;
    private AppContext mAppContext;
    private AlertDialog loginProcessDialog;
    private Context mContext;
    private float direction;
    private MyLocationData locData;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    BitmapDescriptor mCurrentMarker;//定位图标.
    /**
     * Cleared by the first fix so the camera centres on the device only once, not on every
     * one-second update.
     */
    boolean isFirstLoc = true;// 是否首次定位
    /**
     * Replaced by getFreeCarList on a non-empty response; marker clicks search it by GPS IMEI to
     * find driver and plate details.
     */
    private ArrayList<Car> mCarList = new ArrayList<Car>();
    private static final int accuracyCircleFillColor = 0xAAFFFF88;
    private static final int accuracyCircleStrokeColor = 0xAA00FF00;
    /**
     * True while an info window is open; the handler checks it and skips each poll, so markers are
     * not cleared under an open window.
     */
    public boolean IsShowInfo = false;
    /**
     * Kept so onDestroy can cancel the polling timer started in getCarMonitor.
     */
    private Timer mTimer;

    public static final String APP_ID = "YOUR_APP_ID"; // 替换成您的APPID
    public static final String SECRET_ID = "YOUR_SECRET_ID";
    public static final String SECRET_KEY = "YOUR_SECRET_KEY";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carmonitor);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION};
        // The permission request is asynchronous and the map and location setup below run whether
        // or not it is granted.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "微达惠心必要的权限", 0, perms);
        }
        initView();
        initLocation();


    }

    /**
     * Configures the map, registers its listeners, and starts the location client with a
     * one-second scan span so MyLocationListenner receives roughly one fix per second.
     */
    private void initLocation() {
        /**传感器管理对象*/
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        //定位初始化
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;//定位图层显示方式
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        //开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 设置地图类型。参数：MAP_TYPE_NORMAL 普通图，MAP_TYPE_SATELLITE 卫星图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 设置地图为实时交通模式
        mBaiduMap.setTrafficEnabled(true);
        //设置是否允许俯视手势操作
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        //点击地图时恢复定时刷新车辆位置
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            public void onMapClick(LatLng point) {
                IsShowInfo = false;
            }

            public boolean onMapPoiClick(MapPoi poi) {
                IsShowInfo = false;
                return false;
            }
        });
        // Car data is only requested after the map finishes loading, so getFreeCarList and the
        // polling it starts always have a ready map to draw on.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                getFreeCarList();
            }
        });
        //*****************************************设置Mark的点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                Car currentCar = null;
                // Every marker added in initMarker carries its CarGpsInfo under the key "info", so
                // this cast relies on all markers coming from there.
                CarGpsInfo info = (CarGpsInfo) marker.getExtraInfo().getSerializable("info");
                if (mCarList != null) {
                    LatLng latlng = marker.getPosition();
                    // Converts the marker position to screen pixels, moves it up 47 pixels and
                    // converts back, so the info window is anchored above the marker point rather
                    // than on it.
                    Point p = mBaiduMap.getProjection().toScreenLocation(latlng);
                    p.y -= 47;
                    LatLng ll = mBaiduMap.getProjection().fromScreenLocation(p);
                    // The loop does not break, so if several cars share an IMEI the last one in
                    // the list is used.
                    for (Car car : mCarList) {
                        if (info.getImei().equals(car.getGpsimei())) {
                            currentCar = car;
                        }
                    }
                    View v;
                    if (currentCar != null) {
                        v = getInfoWindoView(marker, info, currentCar.getDrivername(), currentCar.getDriverphotourl(), currentCar.getDriverphonenumber(), currentCar.getCarno(), currentCar.getPhotopath());
                    } else {
                        // When no car in the list matches, placeholder driver and plate text is
                        // used, and the empty phone number makes the call button show a no-number
                        // toast.
                        v = getInfoWindoView(marker, info, "未登记司机", "", "", "未登记牌照", "");
                    }
                    InfoWindow infoWindow = new InfoWindow(v, ll, 0);
                    // Setting the flag before showing the window pauses polling until a map or POI
                    // click clears it.
                    IsShowInfo = true;
                    mBaiduMap.showInfoWindow(infoWindow);
                }
                return true;
            }
        });

        // Clicking the map or a POI both hides the window and clears IsShowInfo, so the next timer
        // tick refreshes the markers again.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                //地图点击事件处理
                IsShowInfo = false;
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                //地图poi的点击事件
                IsShowInfo = false;
                mBaiduMap.hideInfoWindow();
                return false;
            }
        });
        mCurrentMarker = null;
        // A null custom marker makes the location layer draw its default icon, with direction
        // enabled so the sensor heading is shown.
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));
        MapStatus.Builder builder = new MapStatus.Builder();
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
        //定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//定位模式(高精度定位模式，低功耗定位模式和仅用设备定位模式)
        option.setOpenGps(true); // 打开gps
        // bd09ll coordinates match the map's own coordinate system, so fixes can be drawn and
        // measured against car positions directly.
        option.setCoorType("bd09ll");     //设置坐标类型
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);//可选，设置是否需要地址信息，默认不需要
        option.setIsNeedLocationDescribe(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * With SENSOR_DELAY_UI the orientation value arrives often; the map's location data is rebuilt
     * only when the heading moves by more than one degree from the previous event, e.g. 10.4 then
     * 11.2 is ignored but 10.4 then 12.0 updates to 12.
     */
    public void onSensorChanged(SensorEvent sensorEvent) {
        double x = sensorEvent.values[SensorManager.DATA_X];
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;
            locData = new MyLocationData.Builder().accuracy(mCurrentAccracy).direction(mCurrentDirection).latitude(mCurrentLat).longitude(mCurrentLon).build();
            mBaiduMap.setMyLocationData(locData);
        }
        // lastX is updated on every event, not only when the map is updated, so the comparison is
        // always with the immediately previous reading.
        lastX = x;
    }

    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    private void initView() {
        mCarMap_location = (ImageView) findViewById(R.id.carmap_location);
        mCarMap_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recentres on the last known device fix at zoom 16; before any fix this is 0,0.
                LatLng ll = new LatLng(mCurrentLat, mCurrentLon);
                MapStatus mMapStatus = new MapStatus.Builder()
                        .target(ll)
                        .zoom(16)
                        .build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mBaiduMap.animateMapStatus(mMapStatusUpdate);
            }
        });
        mCarMap_maptype = (ImageView) findViewById(R.id.carmap_maptype);
        mCarMap_maptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles between normal and satellite; any other map type also falls back to
                // normal.
                if (mBaiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL) {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_SATELLITE);
                } else {
                    mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
                }
            }
        });
        pageCancel = (ImageView) findViewById(R.id.carmap_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarMonitorActivity.this.finish();
            }
        });
    }


    /**
     * Shows a progress dialog, loads the employee's car list, and on success starts polling; on
     * failure only a toast is shown and no polling timer is created.
     */
    private void getFreeCarList() {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();

        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetFreeCarList")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        loginProcessDialog.dismiss();
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        loginProcessDialog.dismiss();
                        // An empty response keeps the previous list, so marker clicks fall back to
                        // the placeholder text.
                        if (!StringUtils.isEmpty(response)) {
                            mCarList = JsonUtils.parseCar(response);
                        }
                        getCarMonitor();
                    }
                });
    }

    /**
     * The timer thread cannot touch the map, so each tick posts message 1 to mHandler, which runs
     * on the main thread; the first tick comes after 1 s and then every 10 s.
     */
    private void getCarMonitor() {
        Timer timer = new Timer();
        mTimer = timer;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                mHandler.sendMessage(message);
            }
        }, 1000, 10000);
    }

    /**
     * Created on the main thread, so GetGPSMonitor and its map updates run there; ticks while an
     * info window is open are simply dropped.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1) {
                if (!IsShowInfo) {
                    GetGPSMonitor();
                }
            }
        }
    };

    private void GetGPSMonitor() {
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetGPSMonitor")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        // onDestroy sets mMapView to null, so a response arriving after the
                        // activity is destroyed is ignored instead of drawing on a destroyed map.
                        if (mMapView == null) {
                            return;
                        }
                        // All overlays are cleared before redrawing, so markers from the previous
                        // poll are not duplicated; an empty response therefore leaves the map
                        // without car markers.
                        mBaiduMap.clear();
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<CarGpsInfo> list = JsonUtils.parseCarGpsInfo(response);
                            initMarker(list);
                        }
                    }
                });
    }

    /**
     * Adds one marker per car with usable data, red when the power flag is 1 and green otherwise,
     * and stores the CarGpsInfo on the marker for the click handler.
     */
    private void initMarker(ArrayList<CarGpsInfo> infos) {
        LatLng mlatlng = new LatLng(mCurrentLat, mCurrentLon);
        for (CarGpsInfo info : infos) {
            if (!String.valueOf(info.getSpeed()).equals("-9"))//-9表示无数据.不添加有问题的车辆
            {
                if (String.valueOf(info.getAcc()).equals("1"))//电源开启
                {
                    mMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_car_market_red);
                } else {
                    mMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_car_market_green);
                }
                LatLng latLng = new LatLng(info.getLat(), info.getLng());
                // The course is negated for the marker rotation, e.g. a course of 90 gives a
                // rotation of 270; zIndex 5 sets the marker's stacking level among overlays.
                OverlayOptions option = new MarkerOptions().position(latLng).icon(mMarker).zIndex(5).rotate(360 - (int) info.getCourse());
                Marker marker = (Marker) (mBaiduMap.addOverlay(option));
                Bundle mBundle = new Bundle();
                mBundle.putSerializable("info", info);
                marker.setExtraInfo(mBundle);
            }
        }
    }

    /**
     * Inflates a fresh window view on each click and rebinds the view fields to it, so the
     * asynchronous address request writes into the window most recently built.
     */
    private View getInfoWindoView(Marker marker, CarGpsInfo info, String drivername, String driverphotourl, final String driverphonenumber, String carno, String carphotourl) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_carmonitor, null);
        mDriverPhoto = (ImageView) view.findViewById(R.id.iv_item_driverPhoto);
        mDriverName = (TextView) view.findViewById(R.id.tv_item_driverName);
        mCarPhoto = (ImageView) view.findViewById(R.id.iv_item_carPhoto);
        mCarNo = (TextView) view.findViewById(R.id.tv_item_carNo);
        mCurrentAddress = (TextView) view.findViewById(R.id.tv_item_address);
        mCourse = (TextView) view.findViewById(R.id.tv_item_course);
        mSpeed = (TextView) view.findViewById(R.id.tv_item_speed);
        mAcc = (TextView) view.findViewById(R.id.tv_item_acc);
        mDistance = (TextView) view.findViewById(R.id.tv_item_distance);
        toCall = (LinearLayout) view.findViewById(R.id.btn_item_toCall);
        toCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (driverphonenumber.length() > 0) {
                    UIHelper.CallPhone(mContext, driverphonenumber);
                } else {
                    UIHelper.ToastMessage(mAppContext, "无电话号码");
                }
            }
        });

        // The stored path has its first character dropped before being appended to the HTTP host,
        // so only paths longer than one character are loaded; otherwise the image view keeps its
        // layout image.
        if (driverphotourl != null && driverphotourl.length() > 1) {
            String url = mAppContext.getHttphost() + driverphotourl.substring(1);
            Glide.with(mContext).load(url)
                    .placeholder(R.drawable.widget_default_face)
                    .error(R.drawable.widget_default_face)
                    .transform(new GlideCircleTransform(mContext))
                    .into(mDriverPhoto);
        }
        mDriverName.setText(drivername);
        if (carphotourl != null && carphotourl.length() > 1) {
            String url = mAppContext.getHttphost() + carphotourl.substring(1);
            Glide.with(mContext).load(url)
                    .placeholder(R.drawable.widget_default_car)
                    .error(R.drawable.widget_default_car)
                    .transform(new GlideCircleTransform(mContext))
                    .into(mCarPhoto);
        }
        mCarNo.setText(carno);
        // The address arrives later from the server and is written into mCurrentAddress when the
        // response comes.
        getCarAddress(info.getLat(), info.getLng());
        mCourse.setText("航向：" + StringUtils.toCourseString(Integer.valueOf((int) info.getCourse())));
        mSpeed.setText("速度：" + String.valueOf(info.getSpeed() + "公里/小时"));
        mAcc.setText("电源：" + (String.valueOf(info.getAcc()).equals("1") ? "开启" : "关闭"));

        //********计算距离
        LatLng p1 = new LatLng(mCurrentLat, mCurrentLon);
        LatLng p2 = new LatLng(info.getLat(), info.getLng());
        // Distance is measured from the device's last fix, so before the first fix it is measured
        // from 0,0.
        double distance1 = DistanceUtil.getDistance(p1, p2);
        String distring;
        // Up to 1000 m is shown in whole metres, e.g. 850.7 gives 850米 and 1000.9 gives 1000米; up
        // to 100 km two decimals, e.g. 2345.6 gives 2.35公里; beyond that whole kilometres, e.g.
        // 150000 gives 150公里.
        if (new Double(distance1).intValue() <= 1000) {
            distring = String.valueOf(new Double(distance1).intValue()) + "米";
        } else if (new Double(distance1).intValue() > 1000 && new Double(distance1).intValue() < 100000) {
            DecimalFormat df = new DecimalFormat("###0.00");
            distring = df.format(distance1 / 1000) + "公里";
        } else {
            DecimalFormat df = new DecimalFormat("#####0");
            distring = df.format(distance1 / 1000) + "公里";
        }
        mDistance.setText("距离：离我" + String.valueOf(distring));
        return view;
    }


    /**
     * Asks the server to turn a car position into an address and shows the raw response text in
     * the current info window.
     */
    private void getCarAddress(double Lat, double Lng) {
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetCarAddress")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("Lat", String.valueOf(Lat))
                .addParams("Lng", String.valueOf(Lng))
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        UIHelper.ToastMessage(mAppContext, "获取失败，请检查网络连接。");
                    }

                    @Override
                    public void onResponse(String response) {
                        mCurrentAddress.setText(response);
                    }
                });
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
        // The orientation sensor is registered only while the activity is resumed, so heading
        // updates stop in the background.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // onStop stops the location client, so it is restarted here when the activity becomes
        // visible again.
        if (!mLocClient.isStarted()) {
            mLocClient.start();
        }
    }

    @Override
    protected void onStop() {
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mLocClient.stop();
        mSensorManager.unregisterListener(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is only created after the car list loads, so it may still be null here.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // Drops any tick already posted, so GetGPSMonitor is not called after the map is
        // destroyed.
        mHandler.removeMessages(1);
        // 退出时销毁定位
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        // Nulling the view is what the GPS response callback and the location listener check to
        // stop working after destruction.
        mMapView = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives fixes about once a second, stores position, accuracy and address for the rest of
     * the activity, and feeds them to the my-location layer together with the latest sensor
     * heading.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // map view 销毁后不在处理新接收的位置
            if (location == null || mMapView == null) {
                return;
            }
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();
            mAddress = location.getAddrStr();
            mLocationDescribe = location.getLocationDescribe();
            locData = new MyLocationData.Builder().accuracy(location.getRadius()).direction(mCurrentDirection).latitude(location.getLatitude()).longitude(location.getLongitude()).build();

            mBaiduMap.setMyLocationData(locData);
            // Only the first fix moves the camera, animating to zoom 16 and then setting the
            // centre directly, so later fixes do not pull the view away from where the user has
            // panned.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(16f);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                //设置中心点坐标
                MapStatusUpdate msu = MapStatusUpdateFactory.newLatLng(ll);
                mBaiduMap.setMapStatus(msu);
            }


        }
    }


}
