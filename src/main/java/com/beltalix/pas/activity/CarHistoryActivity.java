/*
 * Shows the recorded GPS track of one car job on a map. onCreate reads the CarWork passed in the
 * intent, asks for any missing permissions and calls initView, which sets up the map and its
 * buttons. Once the map reports it has loaded, getGSPHistory sends the GPS IMEI and the start and
 * end times to the server. Each returned point is appended to mHistoryPoints, and initMarker then
 * draws a start marker, a red polyline and an end marker. The pause, resume and destroy callbacks
 * forward to the MapView so the map follows the activity lifecycle.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.CarGpsInfo;
import com.beltalix.pas.bean.CarWork;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.util.ArrayList;

import pub.devrel.easypermissions.EasyPermissions;

public class CarHistoryActivity extends BaseActivity {

    private Context mContext;
    private AppContext mAppContext;
    /**
     * Stays null when the intent has no "CarWork" extra; getGSPHistory then skips the request and
     * only closes its dialog.
     */
    private CarWork mCarWork = null;

    /////地图相关////////////////////////////////////////////////////////////////////////////////////////////////////
    // 地图
    MapView mMapView;
    BaiduMap mBaiduMap;
    private ImageView mCarMap_maptype;//普通图,卫星图
    /**
     * One descriptor field reused for both icons: initMarker sets it to the start icon, adds that
     * marker, then swaps in the end icon.
     */
    private BitmapDescriptor mMarker = null;
    /**
     * Filled only by getGSPHistory's response, in server order; initMarker treats the first entry
     * as the start and the last as the end.
     */
    private ArrayList<LatLng> mHistoryPoints = new ArrayList<LatLng>();

    private TextView mCarSpeed;
    private TextView mCarAcc;
    private TextView mCarDistance;
    private TextView mCarCourse;
    private TextView mCarCurrentAddress;

    public TextView mCarNo;//车牌号
    public TextView mDriverName;//司机姓名
    public LinearLayout toCall;
    public ImageView mCarPhoto;
    public ImageView mDriverPhoto;
    /**
     * Progress dialog for the history request; each of the three outcomes (no IMEI, error,
     * response) dismisses it.
     */
    private AlertDialog loginProcessDialog;
    private ImageView pageCancel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carhistory);
        mContext=this;
        mAppContext = (AppContext) getApplication();
        mCarWork= (CarWork) this.getIntent().getSerializableExtra("CarWork");

        /*****************************************************
         * 动态申请部分权限
         */
        String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION"};
        // Permissions are requested only when at least one is missing, with request code 0;
        // initView runs right away without waiting for the user's answer.
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, "云途车管必要的权限", 0, perms);
        }

        initView();

    }

    //显示在地图上
    private void initView() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap=mMapView.getMap();
        // The location layer and traffic overlay stay off, so only the track overlays appear.
        mBaiduMap.setMyLocationEnabled(false);
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        mBaiduMap.setTrafficEnabled(false);

        // 让其Y轴方向不能有角度
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        // Map clicks are ignored, and onMapPoiClick returns false so POI taps are not consumed.
        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        // The history fetch waits for this callback so the camera move and overlays are applied to
        // a map that has finished loading.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {

                getGSPHistory();
            }
        });

        mCarMap_maptype = (ImageView) findViewById(R.id.carmap_maptype);
        mCarMap_maptype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the two types; any type other than normal switches back to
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
            public void onClick(View v) {
                finish();
            }
        });

    }

    //线路图
    private void getGSPHistory() {
        // A new dialog is created on each call and shown before the IMEI check, so the else branch
        // must dismiss it.
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();
        // The request needs a job with a non-empty GPS IMEI; otherwise no request is made and
        // nothing is drawn.
        if (mCarWork!=null&&mCarWork.getGpsimei().length()>0) {
            String url = mAppContext.getHttphost() + "/Android/Action.ashx";
            // GET to Action.ashx with Method=GetGPSHistory plus the login user id, the IMEI and
            // the job's start and end times as query parameters.
            OkHttpUtils
                    .get()
                    .addParams("Method", "GetGPSHistory")
                    .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                            .addParams("IMEI", mCarWork.getGpsimei()).addParams("StartTime", mCarWork.getStarttime()).addParams("EndTime", mCarWork.getEndtime())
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
                                    // Existing overlays are removed before any parsing, so an
                                    // empty response leaves a blank map.
                                    mBaiduMap.clear();
                                    if (!StringUtils.isEmpty(response)) {

                                        // Each CarGpsInfo becomes a LatLng from its lat and lng,
                                        // kept in list order, and that order is the drawing order
                                        // of the polyline.
                                        ArrayList<CarGpsInfo> mCarGspInfoList = JsonUtils.parseCarGpsInfo(response);
                                        for (CarGpsInfo infoe:mCarGspInfoList) {
                                            mHistoryPoints.add(new LatLng(infoe.getLat(),infoe.getLng()));

                                        }
                                        initMarker();

                                    }
                                }
                            }

                            );
        } else {
            loginProcessDialog.dismiss();
        }


    }

    //线路图
    private void initMarker() {
        // With zero points nothing is drawn and the camera is not moved.
        if (mHistoryPoints.size() > 0) {
            mMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_start);
            LatLng llA = new LatLng(mHistoryPoints.get(0).latitude, mHistoryPoints.get(0).longitude);
            // Centres on the first point at zoom 14; for example, a track starting at (30.5,
            // 114.3) opens there, and later points may fall off screen.
            MapStatus mMapStatus = new MapStatus.Builder().target(llA).zoom(14f).build();
            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
            mBaiduMap.setMapStatus(mMapStatusUpdate);//移动到指定地点
            OverlayOptions option = new MarkerOptions().position(llA).icon(mMarker)
                    .zIndex(5);
            Marker markera = (Marker) this.mBaiduMap.addOverlay(option);
            // A polyline needs at least two points; with a single point, the start and end markers
            // are drawn on the same spot.
            if (mHistoryPoints.size()>1) {
                OverlayOptions PolylineOption =
                        new PolylineOptions().points(mHistoryPoints).color(0xFFFF0000).width(10);
                mBaiduMap.addOverlay(PolylineOption);
            }

            mMarker = BitmapDescriptorFactory.fromResource(R.drawable.icon_end);
            LatLng llB = new LatLng(mHistoryPoints.get(mHistoryPoints.size() - 1).latitude, mHistoryPoints.get(mHistoryPoints.size() - 1).longitude);
            option = new MarkerOptions().position(llB).icon(mMarker).zIndex(5);
            Marker markerb = (Marker) this.mBaiduMap.addOverlay(option);
        }

    }

    @Override
    protected void onPause() {
        // MapView needs these lifecycle calls to pause and resume its rendering together with the
        // activity.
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
        // The MapView is destroyed and its field set to null, so no map call may follow onDestroy.
        super.onDestroy();
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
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
}
