/*
 * Shows a map for an organisation picked from a spinner. The organisation list for the logged-in
 * employee is fetched when the view is created. Each selection resets the map (initMap), centres
 * it on the organisation at zoom 13 with a marker (initMarker), and requests heat points that are
 * drawn as a heat layer (initHeatPoint). The marker carries the selected Org in its extra Bundle,
 * which the marker-click handler reads to build an info window; tapping the map hides it.
 * initMapPoint, when called, draws fence polygons grouped by line id, and the MapView receives the
 * fragment's pause, resume and destroy calls.
 */
package com.beltalix.pas.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Gradient;
import com.baidu.mapapi.map.HeatMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.OrgSpinnerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.AttLngLat;
import com.beltalix.pas.bean.MapPoint;
import com.beltalix.pas.bean.MapPointList;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

public class PersonRealtimeMapFragment extends Fragment {
    public AppContext mAppContext;
    private Activity mActivity;
    private Context mContext;
    public AlertDialog loginProcessDialog;
    private Spinner mOrg;
    /**
     * Refilled on each org-list reply and used as the data of the spinner adapter.
     */
    private List<Org> orgList = new ArrayList<Org>();

    MapView mMapView;
    /**
     * Last heat layer added; kept so initMap can remove it before the next organisation is drawn.
     */
    HeatMap heatmap;
    /**
     * Incremented for each heat request; replies carrying an older value are ignored.
     */
    private int mHeatSeq = 0;
    BaiduMap mBaiduMap;
    /**
     * Marker icon, recreated from R.drawable.location_red on each initMarker call.
     */
    private BitmapDescriptor mMarker;
    /**
     * These four fields point to the views of the info window built most recently and are
     * overwritten on each marker tap.
     */
    private TextView mOrgname;
    private TextView mAddress;
    private TextView mLng;
    private TextView mLat;

    /**
     * No arguments are set, so the fragment takes no parameters.
     */
    public static PersonRealtimeMapFragment newInstance() {
        PersonRealtimeMapFragment fragment = new PersonRealtimeMapFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mContext = mActivity;
        // The application object must be an AppContext, or this cast throws ClassCastException.
        mAppContext = (AppContext) mActivity.getApplication();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_realtime_map, container, false);
        mOrg = (Spinner) view.findViewById(R.id.spinner_org);
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        // mBaiduMap is taken once from the view and used by every drawing method; loadOrgList
        // starts only after it is set, so selection callbacks can draw.
        mBaiduMap = mMapView.getMap();
        loadOrgList();
        return view;
    }

    private void loadOrgList() {
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils
                .get()
                .addParams("Method", "GetOrgList")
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
                        // The list is cleared only when a reply arrives, so after a network error
                        // the previous entries stay.
                        orgList.clear();
                        // With an empty reply the spinner is not rebuilt and nothing is drawn.
                        if (!StringUtils.isEmpty(response)) {
                            ArrayList<Org> list = JsonUtils.parseOrg(response);
                            orgList.addAll(list);
                            seletOrg();
                        }
                    }
                });
    }

    /**
     * Setting a new adapter makes the Spinner report its first item, which draws the first
     * organisation without user action.
     */
    private void seletOrg() {
        // 1. 将数据填充到 Spinner
        OrgSpinnerAdapter adapter = new OrgSpinnerAdapter(mAppContext,
                R.layout.simple_spinner_item, orgList);

        // 下拉列表风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // 设置Adapter到Spinner上
        mOrg.setAdapter(adapter);
        mOrg.setPrompt("请选择单位:");

        mOrg.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Order matters: initMap clears the old overlays and resets the listeners first,
                // then the marker and the heat layer are added on top.
                initMap();
                initMarker();
                initHeatPoint();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initMap() {
        // clear() removes the previous marker and polygons; the heat layer is removed through its
        // own handle.
        mBaiduMap.clear();
        if (heatmap != null) {
            heatmap.removeHeatMap();
        }
        mBaiduMap.setMyLocationEnabled(false); // 设置不可以监听用户当前位置
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

        mBaiduMap.setTrafficEnabled(false);// 关闭交通图
        mBaiduMap.getUiSettings().setOverlookingGesturesEnabled(false);
        // The listeners are set again on every selection, replacing the previous ones.
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // The Org is read from the Bundle that initMarker stores under "info"; only
                // markers added there carry it.
                Org info = (Org) marker.getExtraInfo().getSerializable("info"); // 获取marker中的单位信息
                LatLng latLng = marker.getPosition();

                // 将坐标换算成屏幕坐标，并沿Y轴向上偏移
                Point p = mBaiduMap.getProjection().toScreenLocation(latLng);
                // Example: a marker drawn at screen point (300, 500) gets its window anchored at
                // (300, 453), which is converted back to a LatLng, so the window sits 47 pixels
                // higher.
                p.y -= 47;
                // 换算回经纬度显示

                LatLng ll = mBaiduMap.getProjection().fromScreenLocation(p);

                View v = getInfoWindoView(info); // 获取infoWindow的view
                InfoWindow infoWindow = new InfoWindow(v, ll, 0); // 使用infoWindow显示Layout
                mBaiduMap.showInfoWindow(infoWindow);

                // Returning true marks the marker click as handled.
                return true;
            }
        });

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // A plain map tap closes the open info window; POI taps return false and are not
                // handled here.
                mBaiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
    }

    /**
     * 初始化标记图标
     */
    private void initMarker() {
        // Returns without drawing when nothing is selected or the selection's toString is empty.
        if (mOrg.getSelectedItem() == null || StringUtils.isEmpty(mOrg.getSelectedItem().toString()))
            return;
        Org info =null;
        if (mOrg.getSelectedItem() != null) {
            info = (Org) mOrg.getSelectedItem();
        }
        final Org model = info;
        mMarker = BitmapDescriptorFactory
                .fromResource(R.drawable.location_red);

        // LatLng takes latitude first, so getLat comes before getLng.
        LatLng latLng = new LatLng(info.getLat(), info.getLng());
        // The camera jumps to the organisation at zoom level 13 before the marker is added.
        MapStatus mMapStatus = new MapStatus.Builder().target(latLng).zoom(13)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                .newMapStatus(mMapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        OverlayOptions options = new MarkerOptions().position(latLng) // 必传参数
                .icon(mMarker) // 必传参数
                .zIndex(5); // 设置marker所在层级

        // The cast relies on addOverlay returning a Marker for MarkerOptions.
        Marker marker = (Marker) mBaiduMap.addOverlay(options);

        // The Serializable Org travels with the marker, so the click handler can fill the info
        // window without another lookup.
        Bundle arg0 = new Bundle();
        arg0.putSerializable("info", model); // 把信息展示在地图上
        marker.setExtraInfo(arg0);
    }

    /**
     * Unlike initHeatPoint it uses no sequence number, so every reply is drawn; its request also
     * sends the employee id with the organisation id.
     */
    public void initMapPoint() {
        if (mOrg.getSelectedItem() == null || StringUtils.isEmpty(mOrg.getSelectedItem().toString()))
            return;
        Org info =null;
        if (mOrg.getSelectedItem() != null) {
            info = (Org) mOrg.getSelectedItem();
        }
        final Org model = info;
        if (mBaiduMap != null) {

            String url = mAppContext.getHttphost() + "/Android/Action.ashx";

            OkHttpUtils
                    .get()
                    .addParams("Method", "GetMapPointList")
                    .addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                    .addParams("OrgID", String.valueOf(model.getOrgid()))
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            UIHelper.ToastMessage(mAppContext, "获取电子围栏失败，请检查网络连接。");
                        }

                        @Override
                        public void onResponse(String response) {
                            MapPointList object = new MapPointList();
                            if (!StringUtils.isEmpty(response)) {
                                List<MapPoint> list = new ArrayList<>();
                                list = JsonUtils.parseMapPoint(response);
                                object.setList(list);
                                // An empty parsed list means no fence is set, and a toast is shown
                                // instead of drawing.
                                if (list.size() > 0) {
                                    // Collects the first point of each run of equal line ids; with
                                    // line ids [1,1,1,2,2,2,2] it keeps points 0 and 3.
                                    List<MapPoint> mapVertexeGroup = new ArrayList<>();
                                    for (int i = 0; i < list.size(); i++) {
                                        MapPoint p_current = list.get(i);
                                        if (i == 0)
                                            mapVertexeGroup.add(p_current);
                                        else {
                                            MapPoint p_previous = list.get(i - 1);
                                            if (p_current.getLineid() != p_previous.getLineid()) {
                                                mapVertexeGroup.add(p_current);
                                            }
                                        }
                                    }

                                    // For each kept point, every point in the whole list with the
                                    // same line id becomes a vertex in list order; the example
                                    // above gives a 3-vertex and a 4-vertex polygon.
                                    for (MapPoint p_group : mapVertexeGroup) {

                                        List<LatLng> mapVertexes = new ArrayList<>();
                                        for (MapPoint p : list) {
                                            if (p.getLineid() == p_group.getLineid()) {
                                                mapVertexes.add(new LatLng(p.getLat(), p.getLng()));
                                            }
                                        }

                                        // A failure while building or adding one polygon is
                                        // printed, and the loop goes on to the next fence.
                                        try {
                                            // Every fence gets a 4-pixel outline. The fill is white
                                            // with alpha 0x30, about 19% opacity.
                                            OverlayOptions overlayOptions = new PolygonOptions()
                                                    .points(mapVertexes)
                                                    .stroke(new Stroke(4, Color.rgb(0xff, 0x6, 0x01)))
                                                    .fillColor(0x30FFFFFF);

                                            mBaiduMap.addOverlay(overlayOptions);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                } else {
                                    UIHelper.ToastMessage(mAppContext, "未设置电子围栏。");
                                }
                            }
                        }
                    });
        }
    }

    /**
     * 初始化标记热力点
     */
    private void initHeatPoint() {
        if (mOrg.getSelectedItem() == null || StringUtils.isEmpty(mOrg.getSelectedItem().toString()))
            return;
        Org info =null;
        if (mOrg.getSelectedItem() != null) {
            info = (Org) mOrg.getSelectedItem();
        }
        final Org model = info;
        // Taken before the request, so the reply can tell whether a newer selection has started
        // since.
        final int seq = ++mHeatSeq;
        if (mBaiduMap != null) {

            String url = mAppContext.getHttphost() + "/Android/Action.ashx";

            OkHttpUtils
                    .get()
                    .addParams("Method", "GetHeatMapList")
                    .addParams("OrgID", String.valueOf(model.getOrgid()))
                    .url(url)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Request request, Exception e) {
                            UIHelper.ToastMessage(mAppContext, "获取热力图失败，请检查网络连接。");
                        }

                        @Override
                        public void onResponse(String response) {
                            // A reply for an organisation no longer selected is ignored.
                            if (seq != mHeatSeq) {
                                return;
                            }
                            List<AttLngLat> list = new ArrayList<>();
                            list = JsonUtils.parseMapLngLat(response);
                            // No heat layer is added when no points are returned; initMap has
                            // already removed the previous one.
                            if (list.size() > 0) {
                                List<LatLng> latlngs = new ArrayList<>();
                                for (AttLngLat row : list) {
                                    // Each row becomes one heat point, with latitude passed first.
                                    LatLng ll = new LatLng(row.getMaplat(), row.getMaplng());
                                    latlngs.add(ll);
                                }

                                // Two-stop gradient: intensities from 0.2 upward shade from green
                                // (102, 225, 0) to red at 1.0.
                                int[] DEFAULT_GRADIENT_COLORS = {Color.rgb(102, 225, 0), Color.rgb(255, 0, 0)};
                                float[] DEFAULT_GRADIENT_START_POINTS = {0.2f, 1f};
                                Gradient gradient = new Gradient(DEFAULT_GRADIENT_COLORS, DEFAULT_GRADIENT_START_POINTS);

                                // Stored in heatmap so the next initMap can remove it.
                                heatmap = new HeatMap.Builder().data(latlngs).gradient(gradient).build();

                                mBaiduMap.addHeatMap(heatmap);
                            }
                        }
                    });
        }
    }

    /**
     * Inflates a new view on each call with no parent, fills it from the Org and points the four
     * TextView fields at it.
     */
    private View getInfoWindoView(Org info) {
        View view = LayoutInflater.from(mActivity).inflate(
                R.layout.item_org_info, null);
        mOrgname = (TextView) view.findViewById(R.id.tv_item_orgName);
        mAddress = (TextView) view.findViewById(R.id.tv_item_address);
        mLng = (TextView) view.findViewById(R.id.tv_item_lng);
        mLat = (TextView) view.findViewById(R.id.tv_item_lat);

        mOrgname.setText(info.getOrgname());
        mAddress.setText(info.getAddress());
        // The coordinates are shown in the default string form of a double.
        mLng.setText(String.valueOf(info.getLng()));
        mLat.setText(String.valueOf(info.getLat()));
        return view;
    }

    /**
     * The MapView needs the host's lifecycle calls; each override passes its event on after
     * calling super.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 在activity执行onPause时必须调用mMapView. onPause ()
        mMapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 在activity执行onResume时必须调用mMapView. onResume ()
        mMapView.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时必须调用mMapView.onDestroy()
        mMapView.onDestroy();
        // The view reference is dropped once the MapView is destroyed.
        mMapView = null;
    }
}
