/*
 * Shows the route of one dispatched car on a Baidu map. Once the map has loaded, it asks the
 * server for the car's GPS history from the order's start time to now and draws the result in
 * initMarker. After that a Timer posts a message every 10 seconds, and the handler repeats the
 * request without a dialog. Setting mMapView to null in onDestroy is the signal that the handler
 * and the response callback check, so ticks or replies that arrive after the screen closes do
 * nothing. The map view's lifecycle is passed on in onPause, onResume and onDestroy.
 */
package com.beltalix.pas.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.CarGpsInfo;
import com.beltalix.pas.bean.CarWork;
import com.beltalix.pas.common.SafeCallback;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Follows an order that is on the road (the "CarWork" extra): the track from its start time to now,
 * a start marker and the car at its latest point, refreshed every 10 seconds.
 */
public class CarTrackingActivity extends BaseActivity {

    private Context mContext;
    private AppContext mAppContext;
    /**
     * Filled from the intent extra. When it is null no caption is shown and tracking never starts.
     */
    private CarWork mCarWork = null;

    MapView mMapView;
    BaiduMap mBaiduMap;
    private ImageView mCarMap_maptype;
    private ImageView pageCancel;
    private TextView mCarInfo;
    private TextView mGpsInfo;
    private Timer mTimer;
    // The camera follows the car; only the first draw also sets the zoom.
    private boolean isFirstLoc = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_tracking);
        mContext = this;
        mAppContext = (AppContext) getApplication();
        mCarWork = (CarWork) getIntent().getSerializableExtra("CarWork");
        initView();
    }

    private void initView() {
        mCarInfo = (TextView) findViewById(R.id.tv_car_info);
        mGpsInfo = (TextView) findViewById(R.id.tv_gps_info);
        if (mCarWork != null) {
            mCarInfo.setText(mCarWork.getDrivername() + "，" + mCarWork.getCarno() + "　出车：" + mCarWork.getStarttime());
        }
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        // Nothing is requested until the map has finished loading, so the first drawing happens on
        // a ready map.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // An empty IMEI means the car has no tracker. In that case only a toast is shown
                // and the timer is never created.
                if (mCarWork != null && mCarWork.getGpsimei().length() > 0) {
                    getGPSTracking("处理中···");
                    startTracking();
                } else {
                    UIHelper.ToastMessage(mAppContext, "该车辆未登记定位设备。");
                }
            }
        });
        mCarMap_maptype = (ImageView) findViewById(R.id.carmap_maptype);
        mCarMap_maptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches normal to satellite and any other type to normal.
                mBaiduMap.setMapType(mBaiduMap.getMapType() == BaiduMap.MAP_TYPE_NORMAL ? BaiduMap.MAP_TYPE_SATELLITE : BaiduMap.MAP_TYPE_NORMAL);
            }
        });
        pageCancel = (ImageView) findViewById(R.id.carmap_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Refreshes every 10000 ms after the first load; the tick only posts to the handler, so the
     * request and the map work run on the main thread.
     */
    private void startTracking() {
        mTimer = new Timer();
        // The first tick comes after 10000 ms rather than at once, because onMapLoaded has already
        // made the first request.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(1);
            }
        }, 10000, 10000);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Message 1 is the only message used. The null check drops ticks still queued after
            // onDestroy.
            if (msg.what == 1 && mMapView != null) {
                getGPSTracking(null);
            }
        }
    };

    /**
     * 行驶轨迹：出车时间至当前时间. dialogText null refreshes without a dialog.
     */
    private void getGPSTracking(String dialogText) {
        // The query window runs from the order's start time to the device's current time,
        // formatted to the second.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetGPSHistory")
                .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("IMEI", mCarWork.getGpsimei())
                .addParams("StartTime", mCarWork.getStarttime())
                .addParams("EndTime", now)
                .url(url)
                .build()
                .execute(new SafeCallback.Load(mContext, dialogText) {
                    @Override
                    public void onBody(String response) {
                        // The reply can arrive after the activity has closed; the map is then gone
                        // and the result is dropped.
                        if (mMapView != null) {
                            initMarker(JsonUtils.parseCarGpsInfo(response));
                        }
                    }
                });
    }

    private void initMarker(ArrayList<CarGpsInfo> infos) {
        // Every refresh removes all overlays and redraws the whole track from the full list.
        mBaiduMap.clear();
        // With an empty answer the map is left blank and only the text line says there is no data.
        if (infos.size() == 0) {
            mGpsInfo.setText("暂无定位数据");
            return;
        }
        ArrayList<LatLng> points = new ArrayList<LatLng>();
        for (CarGpsInfo info : infos) {
            points.add(new LatLng(info.getLat(), info.getLng()));
        }
        // The first point is where the route begins, so it gets the start marker.
        mBaiduMap.addOverlay(new MarkerOptions().position(points.get(0))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_start)).zIndex(5));
        if (points.size() > 1) {
            // A line needs at least two points. With a single point only the start marker and the
            // car marker are drawn, both on the same spot.
            mBaiduMap.addOverlay(new PolylineOptions().points(points).color(0xFFFF0000).width(10));
        }
        // The car sits at the latest point, red with the ignition on, turned to its heading.
        CarGpsInfo last = infos.get(infos.size() - 1);
        LatLng here = points.get(points.size() - 1);
        // String.valueOf works whatever type getAcc returns, and only the text "1" counts as the
        // ignition being on.
        boolean accOn = String.valueOf(last.getAcc()).equals("1");
        mBaiduMap.addOverlay(new MarkerOptions().position(here)
                .icon(BitmapDescriptorFactory.fromResource(accOn ? R.drawable.map_car_market_red : R.drawable.map_car_market_green))
                .zIndex(5).rotate(360 - (int) last.getCourse()));
        mGpsInfo.setText("速度：" + last.getSpeed() + "公里/小时　电源：" + (accOn ? "开启" : "关闭")
                + "　航向：" + StringUtils.toCourseString(Integer.valueOf((int) last.getCourse())));
        // The first drawing jumps to zoom 16 centred on the car. Later drawings only pan, with
        // animation, and keep whatever zoom the user has chosen.
        if (isFirstLoc) {
            isFirstLoc = false;
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(here).zoom(16f).build()));
        } else {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(here));
        }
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
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mTimer is still null if tracking never started, for example when the car has no IMEI.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mMapView.onDestroy();
        // Nulling the view after destroying it tells queued ticks and late replies to stop.
        mMapView = null;
    }
}
