/*
 * Screen for entering or editing a fuel-purchase record: car, date, amount paid, unit price, and
 * the filling station with its address, which it then sends to the server. When started with a
 * CarOil under the "Item" extra, the form is pre-filled and the server receives that record's id;
 * otherwise it receives "0". The car list is fetched from the server into the spinner. A Baidu
 * location client updates the position every second, and the first fix or any tap on the map
 * starts a search for petrol stations within 8 km. Search results become markers: the nearest one
 * fills an empty station field, and tapping a marker fetches its details and overwrites station
 * and address. Submit validates the fields, asks for confirmation, then sends them with the latest
 * coordinates and a computed quantity, finishing with result code 1 on success.
 */
package com.beltalix.pas.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.squareup.okhttp.Request;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.adapter.CarSpinnerAdapter;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.Car;
import com.beltalix.pas.bean.CarOil;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.common.DialogHelper;
import com.beltalix.pas.common.StringUtils;
import com.beltalix.pas.common.UIHelper;
import com.beltalix.pas.overlayutil.PoiOverlay;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import dmax.dialog.SpotsDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds the form views, the date picker seed, the map and location objects, and the latest
 * coordinates, which both the location listener and map taps write and the submit path reads.
 */
public class CarOilEditActivity extends BaseActivity {

    /**
     * Replaced wholesale by each successful car list response; the spinner adapter is built on
     * whatever list is present at that moment.
     */
    List<Car> carDataSource = new ArrayList<Car>();
    /**
     * Record being edited, or null for a new one; null leads to OilID "0" on submit and to
     * selecting the first car.
     */
    private CarOil mCarOil = null;
    private Spinner mCarno;
    private EditText etMoney;
    private EditText etPrice;
    private TextView tvStation;
    private TextView tvAddress;
    private TextView caroilSubmit;
    private Context mContext;
    private AppContext mAppContext;
    /**
     * Progress dialog created anew for each submit and dismissed in both the error and the
     * response callback.
     */
    private AlertDialog loginProcessDialog;

    //加油时间的参数
    private TextView tvReportdate;
    /**
     * Seed values for the date picker: full year, month counted from 0 as java.util.Date and
     * DatePickerDialog use, and day of month.
     */
    private int mYear;
    private int mMonth;
    private int mDate;
    //返回
    private ImageView pageCancel;
    //百度地图参数
    private MapView mMapView;
    /**
     * Registered in initMapData and unregistered in onDestroy; the same instance must be used for
     * both.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private BaiduMap mBaiduMap = null;
    private LocationClient mLocClient;
    //当前位置聚集数据
    private MyLocationData locData;
    //当前位置默认当前
    private MyLocationConfiguration.LocationMode mCurrentMode;
    //基站方向
    private int mCurrentDirection = 0;
    //当前纬度
    private double mCurrentLat = 0.0;
    //当前经度
    private double mCurrentLng = 0.0;
    //是否是第一次定位
    boolean isFirstLoc = true;
    //加油站检索
    private PoiSearch poiSearch = null;
    //加油图标
    BitmapDescriptor mCurrentMarker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_caroil_edit);
        mContext = this;
        mAppContext = (AppContext) this.getApplication();
        // Must be read before initview, which uses it to pre-fill the form and to pick the car
        // selection.
        mCarOil = (CarOil) this.getIntent().getSerializableExtra("Item");

        // Views are bound before the map is set up because the search listener created in
        // initMapData writes into tvStation and tvAddress.
        initview();
        initMapData();


    }

    /**
     * 加载 报销界面
     */
    private void initview() {
        pageCancel = (ImageView)findViewById(R.id.caroil_cancel);
        pageCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CarOilEditActivity.this.finish();
            }
        });
        mCarno = (Spinner) findViewById(R.id.caroil_carno);
        tvReportdate = (TextView) findViewById(R.id.caroil_reportdate);
        tvReportdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With the managed-dialog API the dialog for id 0 is built by onCreateDialog on
                // first use and reused afterwards, so its starting date comes from the seed fields
                // at that first call.
                showDialog(0);
            }
        });

        etMoney = (EditText) findViewById(R.id.caroil_money);
        etPrice = (EditText) findViewById(R.id.caroil_price);
        tvStation = (TextView) findViewById(R.id.caroil_station);
        tvAddress = (TextView) findViewById(R.id.caroil_address);
        //填充数据
        Date reportdate = new Date();
        // Date.getYear counts from 1900 and getMonth from 0, so a date in March gives mMonth 2,
        // the form DatePickerDialog expects.
        mYear = reportdate.getYear() + 1900;
        mMonth = reportdate.getMonth();
        mDate = reportdate.getDate();
        SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");
        tvReportdate.setText(sim.format(reportdate));
        if (mCarOil != null) {
            try {
                // An unparsable stored date falls back to today for the picker seed, while the
                // text field below still shows the stored string.
                reportdate = new SimpleDateFormat("yyyy-MM-dd").parse(mCarOil.getReportdate());
            } catch (ParseException e) {
                reportdate = new Date();
            }
            mYear = reportdate.getYear() + 1900;
            mMonth = reportdate.getMonth();
            mDate = reportdate.getDate();
            tvReportdate.setText(mCarOil.getReportdate());
            // Locale.US pins '.' as the decimal separator, which Float.parseFloat on submit needs;
            // "0.##" drops trailing zeros, so 300.0 shows as 300 and 7.50 as 7.5.
            etMoney.setText(new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format( mCarOil.getMoney()));
            etPrice.setText(new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(mCarOil.getPrice()));
            tvStation.setText(mCarOil.getPetrolstation());
            tvAddress.setText(mCarOil.getPetroladdress());
        }

        //显示车辆，如果有选中车辆则默认选中
        getCarListByEmpID();
    }

    /**
     * Sets the map to zoom 15, enables the location layer, starts a location client asking for
     * bd09ll coordinates with address and POI data every 1000 ms, and wires map taps and station
     * searches. The client and search objects created here are released in onDestroy.
     */
    private void initMapData(){
        mMapView = (MapView) findViewById(R.id.bmapView);
        //获取百度地图
        mBaiduMap = mMapView.getMap();
        //放大比例
        MapStatus mapStatus = new MapStatus.Builder().zoom(15).build();
        //获取状态(更新状态，动画过渡)
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mapStatus);
        mBaiduMap.setMapStatus(mMapStatusUpdate);
        //启用定位图层
        mBaiduMap.setMyLocationEnabled(true);
        //创建一个定位配置类,有普通的，追踪的和罗盘的
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        //设置定位图层配置
        mBaiduMap.setMyLocationConfigeration(new
                MyLocationConfiguration(mCurrentMode, true, null));
        // 定位初始化
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        //创建一个定位属性类
        LocationClientOption option = new LocationClientOption();
        //当前坐标以及用法
        option.setCoorType("bd09ll");
        //可选，设置是否需要地址信息，默认不需要
        option.setIsNeedAddress(true);
         //可选，设置是否需要地址描述
         option.setIsNeedLocationDescribe(true);
         //可选，设置是否需要位置语义化结果，可以在BDLocation
         option.setIsNeedLocationPoiList(true);
         // 高精度
         option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //打开gps
        option.setOpenGps(true);
        //单位是毫秒 数值越小，定位的刷新就越快
        option.setScanSpan(1000);
        //业务方法里面不是在mapview种添加监听，而是添加到LocationClient 类中
        //将这个属性添加到开启里面
        mLocClient.setLocOption(option);
        // After start the listener receives a fix roughly every second, and each fix overwrites
        // mCurrentLat and mCurrentLng.
        mLocClient.start();

        //添加监听事件

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            /**
             * 地图单击事件回调函数
             *
             * @param latLng 点击的地理坐标
             */
            @Override
            public void onMapClick(LatLng latLng) {
                // A tap replaces the current coordinates, so the search centres on the tapped
                // point and a submit made before the next fix sends them; the next location fix
                // overwrites them again.
                mCurrentLat = latLng.latitude;
                mCurrentLng = latLng.longitude;
               nearbySearch();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                // Returning false leaves taps on the map's own labelled POIs unhandled here.
                return false;
            }
        });
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            /**
             * 地图加载完成回调函数
             */
            @Override
            public void onMapLoaded() {

            }
        });

        // 重新发起查找,获取加油站
        poiSearch = PoiSearch.newInstance();

        // One listener receives both nearby-search results and detail results from the same
        // PoiSearch.
        OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                // Null or not-found results only show a toast and leave the previous markers in
                // place.
                if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                    UIHelper.ToastMessage(mAppContext,"没有找到加油站。" );
                    return;
                }
                if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    // Clearing first removes markers from the previous search before the new ones
                    // are added.
                    mBaiduMap.clear();
                    MyPoiOverlay poiOverlay = new MyPoiOverlay(mBaiduMap);
                    poiOverlay.setData(poiResult);
                    // Marker taps are routed to the overlay, whose onPoiClick starts a detail
                    // search.
                    mBaiduMap.setOnMarkerClickListener(poiOverlay);
                    poiOverlay.addToMap();
                    poiOverlay.zoomToSpan();
                    //获取查询到的第一条数据
                    PoiInfo poiinfo = poiResult.getAllPoi().get(0);
                    //加油站为空时，按扫描到的第一条填充
                    if (tvStation.getText().length() == 0 ){
                        // Results are sorted nearest first, so index 0 is the closest station; the
                        // fill happens only when the field is empty, so a station loaded from an
                        // edited record or picked earlier is kept.
                        tvStation.setText(poiinfo.name);
                        tvAddress.setText(poiinfo.address);
                    }
                }
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {
                // Any error other than NO_ERROR only shows a toast; the fields stay unchanged.
                if (poiDetailResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    UIHelper.ToastMessage(mAppContext,"抱歉，未找到结果。" );
                }
                else {
                    // A chosen marker always overwrites station and address, unlike the automatic
                    // fill, which needs an empty field.
                    tvStation.setText(poiDetailResult.getName());
                    tvAddress.setText(poiDetailResult.getAddress());
                    UIHelper.ToastMessage(mAppContext, "名称：" + poiDetailResult.getName() + ",\r\n地址：" + poiDetailResult.getAddress());
                    }
            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult arg0) {

            }


        };
        poiSearch.setOnGetPoiSearchResultListener(poiListener);
    }

    /**
     * 扫描附件加油站
     */
    private void nearbySearch(){
        // Searches for the station keyword within 8*1000 = 8000 metres of the current coordinates:
        // first page, up to 100 results, nearest first. Results arrive asynchronously in
        // onGetPoiResult.
        PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
        nearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
        nearbySearchOption.location(new LatLng(mCurrentLat,mCurrentLng));
        nearbySearchOption.keyword("加油站");
        nearbySearchOption.pageCapacity(100);
        nearbySearchOption.radius(8*1000);
        nearbySearchOption.pageNum(0);
        poiSearch.searchNearby(nearbySearchOption);
    }

    /**
     * Builds the date picker for id 0, seeded from mYear, mMonth and mDate and limited to dates
     * from three months ago up to now; any other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dialog = null;
        switch (id) {
            case 0:
                dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDate);
                dialog.setTitle("选择日期");
                //设置可选日期的最大值
                dialog.getDatePicker().setMaxDate(new Date().getTime());
                Date d = new Date();
                //设置可选日期的最小值,前3个月
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                // Calendar.add with MONTH clamps the day when needed, so three months before the
                // 31st lands on the last day of a shorter month.
                calendar.add(Calendar.MONTH, -3);
                Date dBefore = calendar.getTime();
                dialog.getDatePicker().setMinDate(dBefore.getTime());
                break;
        }
        return dialog;
    }

    /**
     * Writes the picked date back into the seed fields and shows it as yyyy-MM-dd with zero
     * padding.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth) {
                    mYear = year;
                    //月日格式化
                    String mm, dd;
                    // monthOfYear counts from 0, so values below 9 are months 1 to 9 and need a
                    // leading zero: 2 becomes mMonth 3 and "03"; from here on mMonth holds the
                    // 1-based month.
                    if (monthOfYear < 9) {
                        mMonth = monthOfYear + 1;
                        mm = "0" + mMonth;
                    } else {
                        mMonth = monthOfYear + 1;
                        mm = String.valueOf(mMonth);
                    }
                    // Days below 10 are padded the same way, 5 becoming "05".
                    if (dayOfMonth < 10) {
                        mDate = dayOfMonth;
                        dd = "0" + mDate;
                    } else {
                        mDate = dayOfMonth;
                        dd = String.valueOf(mDate);
                    }
                    mDate = dayOfMonth;

                    tvReportdate.setText(mYear + "-" + mm + "-" + dd);
                }
            };

    /**
     * 获取当前员工的车辆列表
     */
    private void getCarListByEmpID() {

        // Same endpoint as the submit call; the Method parameter selects the operation.
        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        // Sends the logged-in user's id; the request is asynchronous, so the spinner has no
        // adapter until the response arrives.
        OkHttpUtils.get().addParams("Method", "GetCarListByEmpID").addParams("EmpID", String.valueOf(mAppContext.getLoginUid())).url(url)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                UIHelper.ToastMessage(mAppContext,"获取失败，请检查网络连接。" );
            }

            @Override
            public void onResponse(String response) {
                // An empty body leaves carDataSource and the spinner untouched.
                if (!StringUtils.isEmpty(response)) {
                    carDataSource = JsonUtils.parseCar(response);
                    //载入项目
                    seletCar();
                }
            }
        });
    }

    /**
     * 载入项目
     */
    private void seletCar() {
        // Binds the spinner to the current list, then selects the edited record's car by comparing
        // getCarid with equals, or the first car for a new record; if no id matches, the spinner
        // keeps its default position.
        CarSpinnerAdapter mCarnoAdapter = new CarSpinnerAdapter(this, android.R.layout.simple_spinner_item, carDataSource);
        mCarnoAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mCarno.setAdapter(mCarnoAdapter);
        mCarno.setPrompt("请选择项目:");
        if (carDataSource.size() > 0) {
            if (mCarOil != null) {
                //切换到当前的项目
                for (int i = 0; i < carDataSource.size(); i++) {
                    if (carDataSource.get(i).getCarid().equals(mCarOil.getCarid())) {
                        mCarno.setSelection(i, true);
                        break;
                    }
                }
            } else {
                //切换到第一个项目
                mCarno.setSelection(0, true);
            }
        }
    }

    /**
     * 隐藏输入法控件
     *
     * @param edt 控件对象
     */
    private void hideIM(View edt) {
        // The window token is null when the view is not attached, and then nothing is hidden; any
        // exception is swallowed so the submit flow goes on.
        try {
            InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder windowToken = edt.getWindowToken();
            if (windowToken != null) {
                im.hideSoftInputFromWindow(windowToken, 0);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 解析金额或单价，无法解析时返回 -1
     */
    private static double parseAmount(String text) {
        // Returning -1 for text that is not a number puts it below both lower bounds, 10 for money
        // and 1 for price, so such text fails the range check and gets the range message.
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Handles taps on the submit view. It checks car, date, money, price and station in that
     * order, shows a toast for the first problem and stops with break, then copies the values and
     * coordinates into finals for the confirmation dialog, whose positive button calls getSubmit.
     */
    public void iconClickListener(View v) {
        switch (v.getId()) {
            case R.id.caroil_submit:
                hideIM(v);

                //获取车辆信息
                final String carid;
                // carid is read before the check below; the empty string is never sent, because a
                // missing selection breaks out at that check first.
                if (mCarno.getSelectedItem() != null){
                    carid = ((Car)mCarno.getSelectedItem()).getCarid();
                } else {
                    carid = "";
                }
                if (mCarno.getSelectedItem() == null || StringUtils.isEmpty(mCarno.getSelectedItem().toString())) {
                    UIHelper.ToastMessage(v.getContext(), "请选择车辆");
                    break;
                }
                //判断日期不能为空
                final String reportdate = tvReportdate.getText().toString();
                if (StringUtils.isEmpty(reportdate)) {
                    UIHelper.ToastMessage(v.getContext(), "请选择日期");
                    break;
                }
                //判断金额不能为空或者不符合要求
                final String money = etMoney.getText().toString();
                if (etMoney.getText().length() == 0) {
                    UIHelper.ToastMessage(v.getContext(), "请输入金额");
                    break;
                }
                // Money must lie in 10 to 3000 inclusive: 9.99 and 3000.01 are refused, while 10
                // and 3000 pass.
                if (parseAmount(money) < 10 || parseAmount(money) > 3000) {
                    UIHelper.ToastMessage(v.getContext(), "金额超出正常范围[10-3000]");
                    break;
                }
                //判断单价不能为空或者不符合要求
                final String price = etPrice.getText().toString();
                if (etPrice.getText().length() == 0) {
                    UIHelper.ToastMessage(v.getContext(), "请输入单价");
                    break;
                }
                // Unit price must lie in 1 to 10 inclusive.
                if (parseAmount(price) < 1 || parseAmount(price) > 10) {
                    UIHelper.ToastMessage(v.getContext(), "单价超出正常范围[1-10]");
                    break;
                }
                //判断加油站不能为空
                final String station = tvStation.getText().toString();
                if (tvStation.getText().length() == 0) {
                    UIHelper.ToastMessage(v.getContext(), "请选择加油站");
                    break;
                }
                final String address = tvAddress.getText().toString();
                //获取当前坐标
                final double lng = mCurrentLng;
                final double lat = mCurrentLat;

                DialogHelper.getConfirmDialog(this.mContext, "询问", "确定提交本次加油记录?", "确定提交", "取消提交", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Money and price are parsed again as float; both already passed
                        // parseAmount, so they are numeric.
                        getSubmit(carid, reportdate, Float.parseFloat(money), Float.parseFloat(price), station, address, lng, lat);
                    }
                }).show();

                break;
        }
    }

    /**
     * Sends the record as GET parameters to the SubmitCarOil method, showing a progress dialog
     * until the server answers. OilID is "0" for a new record and the existing id otherwise, so
     * one call serves create and update. Amounts use Locale.US and ".00": money 300 and price 7.5
     * go out as "300.00" and "7.50", and Quantity 300 / 7.5 = 40 as "40.00". Since money is at
     * least 10 and price at most 10, quantity is at least 1, so the pattern never drops the
     * integer digit.
     */
    private void getSubmit(String carid, String reportdate, float money, float price, String station, String address, double lng, double lat) {
        loginProcessDialog = new SpotsDialog(mContext, "处理中···");
        loginProcessDialog.show();

        String url = mAppContext.getHttphost() + "/Android/Action.ashx";
        OkHttpUtils.get().addParams("Method", "SubmitCarOil").addParams("OilID", mCarOil == null ? "0" : mCarOil.getOilid().toString())
                .addParams("CarID", carid).addParams("EmpID", String.valueOf(mAppContext.getLoginUid()))
                .addParams("ReportDate", reportdate).addParams("Money", new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US)).format(money)).addParams("Price", new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US)).format(price))
                .addParams("Quantity", new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US)).format(( money / price)))
                .addParams("PetrolStation", station).addParams("PetrolAddress", address).addParams("Lng", String.valueOf(lng)).addParams("Lat", String.valueOf(lat))
                .url(url)
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                // Both callbacks dismiss the progress dialog before anything else.
                loginProcessDialog.dismiss();
                UIHelper.ToastMessage(mAppContext,"网络连接不可用，请稍后重试。" );
            }

            @Override
            public void onResponse(String response) {
                loginProcessDialog.dismiss();

                JsonResult result = new JsonResult();
                result = JsonUtils.parseJsonResult(response);
                // On success the server message is shown as a toast and the screen closes with
                // result code 1; on failure the message appears in a dialog and the form stays
                // open.
                if (result.isSuccess()) {
                    UIHelper.ToastMessage(mAppContext, result.getMessage());
                    //返回结果并关闭页面
                    Intent intent = new Intent();
                    CarOilEditActivity.this.setResult(1, intent);
                    CarOilEditActivity.this.finish();
                } else {
                    DialogHelper.getMessageDialog(mContext, "提交", result.getMessage(), R.drawable.widget_default_car, "知道了").setCancelable(true).show();
                }
            }
        });
    }

    /**
     * Unregisters and stops the location client before destroying the MapView, then sets mMapView
     * to null, which the location listener checks to ignore fixes that arrive afterwards; the POI
     * search is destroyed last.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //停止定位
        mLocClient.unRegisterLocationListener(myListener);
        mLocClient.stop();
        //关闭定位
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        //加油station，销毁
        poiSearch.destroy();
    }

    /**
     * Overlay of station markers whose tap handler turns a marker index into a detail search.
     */
    class MyPoiOverlay extends PoiOverlay {

        public MyPoiOverlay(BaiduMap arg0) {
            super(arg0);
        }

        @Override
        public boolean onPoiClick(int arg0) {
            super.onPoiClick(arg0);
            // arg0 indexes getAllPoi of the result given to setData, so the uid belongs to the
            // tapped marker; the detail result lands in onGetPoiDetailResult.
            PoiInfo poiInfo = getPoiResult().getAllPoi().get(arg0);
            poiSearch.searchPoiDetail((new PoiDetailSearchOption())
                    .poiUid(poiInfo.uid));
            // Returning true marks the marker tap as handled.
            return true;
        }

    }

    /**
     * 定义接收监听类的实现类，定位的回调函数
     */
    public class MyLocationListenner implements BDLocationListener {

        //接收对哪个异步位置做出相应的改变
        @Override
        public void onReceiveLocation(BDLocation location) {
            //mapview 销毁后不在处理新接收的位置
            if (location == null || mMapView == null)
                return;
            //接收正确的位置
            mCurrentLat = location.getLatitude();
            // Every fix replaces the coordinates used by searches and submit, including any set by
            // a map tap.
            mCurrentLng = location.getLongitude();
            // Accuracy comes from the fix radius; direction is mCurrentDirection, which stays 0
            // throughout this class.
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            mBaiduMap.setMyLocationData(locData);
            // Only the first fix recentres the map at zoom 18 and starts a station search; later
            // fixes only move the location dot, so the view and markers stay where the user left
            // them.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                //设置地图状态,更新动画，首先需要设置一个status
                MapStatus.Builder builder = new MapStatus.Builder();
                //集中到这个目标点
                builder.target(ll).zoom(18.0f);
                //设置mapview的状态变化
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                //扫描附件加油站
                nearbySearch();

            }

        }

    }
}
