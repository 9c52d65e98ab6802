/*
 * Checks the car screens reached from the 单车 tab against the test backend: each test seeds or
 * edits rows in server.store, opens a screen from its tile, works its views and asserts both what
 * the screens show and what the backend then holds. Helpers build the given data (order,
 * onTheRoad, gps), find list rows by their texts while loads finish asynchronously (row, find) and
 * confirm dialogs. A screen the app starts is built by hand from the intent it started, and its
 * result is handed back with receiveResult so the starting screen reloads.
 */
package com.beltalix.pas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.beltalix.pas.PasTest;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.Car;
import com.beltalix.pas.bean.CarGpsInfo;
import com.beltalix.pas.bean.CarWork;
import com.beltalix.pas.fragment.CarFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

/** car pools, trips on the road and finished (派车工单), vehicle monitor, fuel, mileage and car statistics. */
public class CarTripJobsTest extends PasTest {

    /** Logs in, opens the main screen on the 单车 tab and clicks the tile with the id; returns the screen it starts. */
    private Intent tile(String phone, String password, String id) throws Exception {
        // The tab is chosen by its tag and the tile is looked up in the car grid by MenuEntity id.
        return openFromTile(phone, password, "单车", R.id.gv_lanuch_car, id);
    }

    /** 派车工单 opened from its tile, on the tab given (0 not started, 1 on the road, 2 finished). */
    private CarWorkActivity carWork(String phone, String password, int tab) throws Exception {
        // Built from the intent the tile started, so the screen gets the extras the app put in.
        CarWorkActivity a = Robolectric.buildActivity(CarWorkActivity.class, tile(phone, password, "carbill")).setup().get();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(tab);
        // Lets the newly chosen tab's fragment run its load before a test reads its list.
        settle();
        return a;
    }

    /** Given: an order like the seeded one (applied for and driven by 王建国 in 豫A·D1234), with the fields changed. */
    private JsonObject order(String... kv) {
        // Copies the seeded order so changing fields never alters row 1; kv holds key, value
        // pairs, and an odd count throws at the last key.
        JsonObject o = server.store.find("carWork", "workid", "1").deepCopy();
        o.addProperty("workid", "2");
        for (int i = 0; i < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1]);
        // The object returned is the stored one, so a test's later edits to it show in the table.
        server.store.table("carWork").add(o);
        return o;
    }

    private static String time(long millisAgo) {
        // Formats now minus millisAgo in the default time zone, e.g. 60000 gives the time one
        // minute ago.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - millisAgo));
    }

    /** The first row of the list whose texts hold all the given ones, waiting until there is one. */
    private static View row(Callable<ListAdapter> list, String... want) throws Exception {
        View[] hit = new View[1];
        // The adapter is fetched again on each step because a fragment may only set or replace it
        // once its load ends.
        waitFor(() -> (hit[0] = find(list.call(), want)) != null);
        return hit[0];
    }

    private static View find(ListAdapter a, String... want) {
        // A null adapter or no match gives null; the texts of a row are joined with "|" and each
        // wanted text only has to occur in that string, so a part of a shown text matches.
        for (int i = 0; a != null && i < a.getCount(); i++) {
            // A null parent makes the adapter inflate a fresh row, so its texts reflect the
            // current data.
            View v = a.getView(i, null, null);
            String all = String.join("|", texts(v));
            if (Arrays.stream(want).allMatch(all::contains)) return v;
        }
        return null;
    }

    /** Clicks the positive button of the dialog shown last and lets its listener run. */
    private static void confirm() {
        clickDialogOk();
        // Runs the main looper so the request started by the click goes out and its answer is
        // handled.
        settle();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void joinsACarPoolWithAMessageAndLeavesIt() throws Exception {
        // The copy is accepted by the driver and not yet started, and has another employee already
        // in its pool.
        order("auditstate", "2", "auditstatename", "司机已接单", "workstate", "-1", "starttime", "", "endtime", "");
        JsonObject other = new JsonObject();
        for (String[] f : new String[][]{{"poolid", "90"}, {"workid", "2"}, {"poolempid", "1005"}, {"name", "陈刚"},
                {"deptname", "瓦工班"}, {"happentime", time(60000)}, {"poolmessage", ""}}) other.addProperty(f[0], f[1]);
        server.store.table("carWorkPool").add(other);
        // Logged in as employee 1002, the one whose pool row the join must create.
        CarWorkActivity a = carWork("13800000002", "pas123", 0);
        View row = row(a.readyFragment::getListAdapter, "现场检查");
        row.findViewById(R.id.btn_item_toPool).performClick();
        // Confirming the join makes the app start the pool message screen.
        confirm();
        Intent join = waitForStart();
        CarWorkPoolEditActivity edit = Robolectric.buildActivity(CarWorkPoolEditActivity.class, join).setup().get();
        ((TextView) edit.findViewById(R.id.et_message)).setText("帮我带一箱图纸");
        edit.findViewById(R.id.btn_ok).performClick();
        waitFor(edit::isFinishing);
        assertEquals("已加入拼车", toast());
        // The backend now holds a pool row for 1002 on order 2.
        assertEquals("2", server.store.find("carWorkPool", "poolempid", "1002").get("workid").getAsString());

        // Returning the result makes the list reload; afterwards the join button is hidden on the
        // order since 1002 is in its pool.
        shadowOf(a).receiveResult(join, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        waitFor(() -> !shown(find(a.readyFragment.getListAdapter(), "现场检查"), R.id.btn_item_toPool));
        ListView pools = (ListView) find(a.readyFragment.getListAdapter(), "现场检查").findViewById(R.id.lv_carwork_pool);
        View others = find(pools.getAdapter(), "陈刚"), mine = find(pools.getAdapter(), "张明");
        // Only the user's own pool row offers leaving; another member's has the link gone.
        assertEquals(View.GONE, others.findViewById(R.id.tv_item_pool_cancel).getVisibility());
        assertTrue(texts(mine).contains("项目办公室【张明】加入拼车出行。\n捎话：帮我带一箱图纸"));
        mine.findViewById(R.id.tv_item_pool_cancel).performClick();
        confirm();
        waitForToast("已退出拼车");
        // After leaving, the pool table holds only the other member's row, the same object that
        // was seeded.
        assertEquals(Arrays.asList(other), server.store.table("carWorkPool"));
        assertTrue(shown(find(a.readyFragment.getListAdapter(), "现场检查"), R.id.btn_item_toPool));
    }

    @Test
    public void followsTheTripOnTheMapAndTheDriverFinishesIt() throws Exception {
        // Trip started 20 minutes ago with three GPS points: at start, 15 minutes ago and 5
        // minutes ago.
        String start = time(20 * 60000);
        onTheRoad("1002", "868120300000002", start);
        gps("868120300000002", start, 34.77, 113.73, time(15 * 60000), 34.78, 113.74, time(5 * 60000), 34.79, 113.76);
        CarWorkActivity a = carWork("13800000002", "pas123", 1);
        View row = row(a.processFragment::getListAdapter, "张明，豫A·F5678");
        row.findViewById(R.id.btn_item_toLocation).performClick();
        ActivityController<CarTrackingActivity> track = Robolectric.buildActivity(CarTrackingActivity.class, waitForStart()).setup();
        BaiduMap map = ((MapView) track.get().findViewById(R.id.bmapView)).getMap();
        // Three overlays: index 1 is the route through all three points and index 2 the marker at
        // the latest one (34.79).
        waitFor(() -> map.overlays.size() == 3);
        assertEquals(3, ((PolylineOptions) map.overlays.get(1).options).points.size());
        assertEquals(34.79, ((Marker) map.overlays.get(2)).getPosition().latitude, 1e-9);
        assertEquals(Arrays.asList("车辆跟踪", "张明，豫A·F5678　出车：" + start, "速度：30公里/小时　电源：开启　航向：东北"),
                texts(track.get().getWindow().getDecorView()));
        // The tracking screen is destroyed before the list is used again.
        track.pause().stop().destroy();

        row.findViewById(R.id.btn_item_toFinish).performClick();
        confirm();
        // Finishing takes the order off the on-the-road tab; the backend then marks it finished
        // (workstate 1) with 3.6 km, and the finished tab shows that mileage.
        waitFor(() -> a.processFragment.getListAdapter().getCount() == 0);
        JsonObject w = server.store.find("carWork", "workid", "2");
        assertEquals("1", w.get("workstate").getAsString());
        assertEquals("3.6", w.get("mileage").getAsString());
        row(a.finishFragment::getListAdapter, "张明，豫A·F5678", "3.6公里");
    }

    @Test
    public void replaysTheRouteOfAFinishedTrip() throws Exception {
        // The admin sees the seeded finished order of 5.6 km.
        CarWorkActivity a = carWork("13800000001", "admin123", 2);
        row(a.finishFragment::getListAdapter, "王建国，豫A·D1234", "5.6公里").findViewById(R.id.btn_item_toTrack).performClick();
        Intent track = waitForStart();
        ActivityController<CarHistoryActivity> c = Robolectric.buildActivity(CarHistoryActivity.class, track).setup();
        BaiduMap map = ((MapView) c.get().findViewById(R.id.bmapView)).getMap();
        waitFor(() -> map.overlays.size() == 3);
        List<LatLng> line = ((PolylineOptions) map.overlays.get(1).options).points;
        // The replayed route runs through the seeded points in time order.
        assertEquals(Arrays.asList(34.77, 34.759, 34.7466), Arrays.asList(line.get(0).latitude, line.get(1).latitude, line.get(2).latitude));
        assertEquals(113.6253, ((Marker) map.overlays.get(2)).getPosition().longitude, 1e-9);
        c.pause().stop().destroy();

        // a car without a GPS box has no route to ask for, and the screen waits for none
        CarWork noGps = (CarWork) track.getSerializableExtra("CarWork");
        // The intent's own extra is edited, so the next build gets a car with an empty GPS device
        // id.
        noGps.setGpsimei("");
        Dialog before = ShadowDialog.getLatestDialog();
        ShadowChoreographer.setPaused(true); // frames only as the clock moves: a spinner left showing animates for ever
        Robolectric.buildActivity(CarHistoryActivity.class, track.putExtra("CarWork", noGps)).setup();
        // Waits for the new screen's dialog to be created, then requires it already dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theFinishedTabSaysSoWhenThereAreNoTrips() throws Exception {
        // With no orders at all the finished tab must show its empty layout.
        server.store.table("carWork").clear();
        CarWorkActivity a = carWork("13800000001", "admin123", 2);
        // No dialog showing means the load has ended and the empty state is final.
        waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_empty_finish).getVisibility());
    }

    @Test
    public void createsTheReturnTripOrder() throws Exception {
        CarWorkActivity a = carWork("13800000001", "admin123", 2);
        row(a.finishFragment::getListAdapter, "王建国，豫A·D1234", "5.6公里").findViewById(R.id.btn_item_toReturn).performClick();
        // The first confirm asks whether to create the return trip; the second dialog summarises
        // the new application with the usage marked [返程].
        confirm();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("派车用途：现场检查[返程]"));
        confirm();
        waitForToast("派车申请已提交，等待张明审核");
        JsonObject back = server.store.find("carWork", "usereason", "现场检查[返程]");
        // The return order keeps the seeded driver, car and applicant and starts unaudited
        // (auditstate 0).
        assertEquals(Arrays.asList("1001", "1", "1001", "0"), Arrays.asList(back.get("driverempid").getAsString(),
                back.get("carid").getAsString(), back.get("applyempid").getAsString(), back.get("auditstate").getAsString()));
        // It appears on the not-started tab as awaiting audit.
        row(a.readyFragment::getListAdapter, "现场检查[返程]", "待审核");
    }

    @Test
    public void passengersFollowATripButOnlyTheDriverFinishesIt() throws Exception {
        // Driven by 1002 but viewed by the admin, a passenger, so the finish button is gone; the
        // car has no GPS device id.
        onTheRoad("1002", "", time(600000));
        CarWorkActivity a = carWork("13800000001", "admin123", 1);
        View row = row(a.processFragment::getListAdapter, "张明，豫A·F5678");
        assertEquals(View.GONE, row.findViewById(R.id.btn_item_toFinish).getVisibility());
        row.findViewById(R.id.btn_item_toLocation).performClick();
        Robolectric.buildActivity(CarTrackingActivity.class, waitForStart()).setup();
        // Tracking a car without a device only shows this toast.
        waitForToast("该车辆未登记定位设备。");
    }

    /** Given: the order on the road since start, driven by the employee in car 2 (豫A·F5678) with the GPS device. */
    private void onTheRoad(String driver, String imei, String start) {
        order("driverempid", driver, "drivername", "张明", "carid", "2", "carno", "豫A·F5678", "gpsimei", imei,
                "auditstate", "2", "workstate", "0", "workstatename", "行驶中", "starttime", start, "endtime", "", "mileage", "0");
    }

    /** Given: GPS points of a device, as (time, lat, lng) triples. */
    private void gps(String imei, Object... tll) {
        for (int i = 0; i < tll.length; i += 3) {
            JsonObject p = new JsonObject();
            p.addProperty("imei", imei);
            p.addProperty("gpstime", (String) tll[i]);
            p.addProperty("lat", (Double) tll[i + 1]);
            p.addProperty("lng", (Double) tll[i + 2]);
            p.addProperty("speed", 30);
            p.addProperty("acc", "1");
            p.addProperty("course", 45);
            server.store.table("gps").add(p);
        }
    }

    // ---------------------------------------------------------------- monitor, fuel, mileage, statistics

    @Test
    public void showsTheCarsLiveAndTheDetailsOfATappedOne() throws Exception {
        // The monitor shows two overlays; the first is a car marker carrying its CarGpsInfo under
        // "info".
        CarMonitorActivity a = Robolectric.buildActivity(CarMonitorActivity.class, tile("13800000001", "admin123", "carlocation")).setup().get();
        MapView view = (MapView) a.findViewById(R.id.bmapView);
        BaiduMap map = view.getMap();
        waitFor(() -> map.overlays.size() == 2);
        Marker car = (Marker) map.overlays.get(0);
        assertEquals("868120300000001", ((CarGpsInfo) car.getExtraInfo().getSerializable("info")).getImei());
        // Taps the marker: its map position is projected to screen coordinates and a down and up
        // are dispatched there.
        Point p = map.getProjection().toScreenLocation(car.getPosition());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p.x, p.y, 0));
        }
        assertTrue(a.IsShowInfo);
        TextView address = (TextView) map.infoWindow.view.findViewById(R.id.tv_item_address);
        // The address is looked up after the tap, so the test waits for it.
        waitFor(() -> address.getText().length() > 0);
        assertEquals(Arrays.asList("王建国", "豫A·D1234", "位置：", "郑州市金水区花园路1号附近0米", "航向：西南", "速度：0公里/小时",
                "电源：关闭", "距离：离我0米", "拨打电话"), texts(map.infoWindow.view));
    }

    @Test
    public void recordsAFillUpAtTheNearestStationAndDeletesOne() throws Exception {
        CarOilActivity list = Robolectric.buildActivity(CarOilActivity.class, tile("13800000002", "pas123", "caroil")).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list);
        row(rows::getAdapter, "豫A·D1234", "中石化经三路加油站");
        list.findViewById(R.id.caroil_new).performClick();
        Intent add = waitForStart();
        CarOilEditActivity edit = Robolectric.buildActivity(CarOilEditActivity.class, add).setup().get();
        TextView station = (TextView) edit.findViewById(R.id.caroil_station);
        // The edit screen fills in the nearest station and loads the car list asynchronously; both
        // must be there before submitting.
        waitFor(() -> station.getText().length() > 0 && ((Spinner) edit.findViewById(R.id.caroil_carno)).getSelectedItem() != null);
        assertEquals("金水路加油站", station.getText().toString());
        ((TextView) edit.findViewById(R.id.caroil_money)).setText("300");
        ((TextView) edit.findViewById(R.id.caroil_price)).setText("7.5");
        edit.findViewById(R.id.caroil_submit).performClick();
        confirm();
        waitFor(edit::isFinishing);
        assertEquals("加油记录已保存", toast());
        JsonObject oil = server.store.find("carOil", "petrolstation", "金水路加油站");
        // Quantity is money over price, 300 / 7.5 = 40.0 litres, and the record keeps the location
        // it was made at.
        assertEquals(Arrays.asList("1", "1002", "40.0", "34.7466"), Arrays.asList(oil.get("carid").getAsString(),
                oil.get("empid").getAsString(), oil.get("quantity").getAsString(), oil.get("lat").getAsString()));

        shadowOf(list).receiveResult(add, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // After the result the list reloads and shows the new record with the station's address.
        row(rows::getAdapter, "+300.0元", "金水路加油站,河南省郑州市金水区金水路101号");
        View old = row(rows::getAdapter, "中石化经三路加油站");
        // A long press on the old record asks to delete it.
        rows.getOnItemLongClickListener().onItemLongClick(rows, old, 0, 0);
        confirm();
        waitForToast("删除成功");
        assertEquals(null, server.store.find("carOil", "oilid", "1"));
        // The list must drop the deleted record while keeping the new one.
        waitFor(() -> find(rows.getAdapter(), "中石化经三路加油站") == null && find(rows.getAdapter(), "金水路加油站") != null);
    }

    @Test
    public void fuelRecordsKeepAmountsInRangeAndAnEditChangesTheRecord() throws Exception {
        CarOilActivity list = Robolectric.buildActivity(CarOilActivity.class, tile("13800000002", "pas123", "caroil")).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list);
        rows.performItemClick(row(rows::getAdapter, "中石化经三路加油站"), 1, 1);
        CarOilEditActivity edit = Robolectric.buildActivity(CarOilEditActivity.class, waitForStart()).setup().get();
        Spinner car = (Spinner) edit.findViewById(R.id.caroil_carno);
        waitFor(() -> car.getSelectedItem() != null);
        // Opening a record selects its car and fills in its amount and price.
        assertEquals("1", ((Car) car.getSelectedItem()).getCarid());
        TextView money = (TextView) edit.findViewById(R.id.caroil_money), price = (TextView) edit.findViewById(R.id.caroil_price);
        assertEquals(Arrays.asList("400", "7.6"), Arrays.asList(money.getText().toString(), price.getText().toString()));
        String[][] refused = {{".", "7.6", "金额超出正常范围[10-3000]"}, {"5", "7.6", "金额超出正常范围[10-3000]"},
                {"3001", "7.6", "金额超出正常范围[10-3000]"}, {"400", "0.5", "单价超出正常范围[1-10]"}, {"400", "10.5", "单价超出正常范围[1-10]"}};
        // Each entry is checked on click and refused with a toast right away, so the toast is read
        // without waiting: "." is not a number, 5 and 3001 lie outside 10 to 3000, 0.5 and 10.5
        // outside 1 to 10.
        for (String[] r : refused) {
            money.setText(r[0]);
            price.setText(r[1]);
            edit.findViewById(R.id.caroil_submit).performClick();
            assertEquals(r[2], toast());
        }
        price.setText("8");
        edit.findViewById(R.id.caroil_submit).performClick();
        confirm();
        waitForToast("加油记录已修改");
        JsonObject oil = server.store.find("carOil", "oilid", "1");
        // At price 8 the quantity becomes 400 / 8 = 50.0 litres; the station stays and no new
        // record is added.
        assertEquals(Arrays.asList("8.0", "50.0", "中石化经三路加油站"), Arrays.asList(oil.get("price").getAsString(),
                oil.get("quantity").getAsString(), oil.get("petrolstation").getAsString()));
        assertEquals(1, server.store.table("carOil").size());
    }

    /** The mileage label of last month, as the list shows it. */
    private static String lastMonth() {
        Calendar c = Calendar.getInstance();
        // Calendar.add steps back across a year end; the month is 0-based, hence the +1, and is
        // padded to two digits.
        c.add(Calendar.MONTH, -1);
        return String.format(Locale.ROOT, "%d年%02d月", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1);
    }

    @Test
    public void reportsLastMonthsMileageOfACar() throws Exception {
        CarMileageActivity list = Robolectric.buildActivity(CarMileageActivity.class, tile("13800000002", "pas123", "carmileage")).setup().get();
        // Waits for the car menu's fourth tile to show an empty count.
        waitFor(() -> "".equals(CarFragment.carMenuDataList.get(3).getNum()));
        assertEquals("", CarFragment.carMenuDataList.get(3).getNum());
        ListView rows = (ListView) list.findViewById(R.id.list);
        // Last month has no reading yet, so its total reads 0.
        rows.performItemClick(row(rows::getAdapter, "豫A·D1234", lastMonth(), ",行驶总里程0公里"), 0, 0);
        Intent open = waitForStart();
        CarMileageDetailActivity edit = Robolectric.buildActivity(CarMileageDetailActivity.class, open).setup().get();
        assertEquals("豫A·D1234 - " + lastMonth(), ((TextView) edit.findViewById(R.id.mileage_carno)).getText().toString());
        ((TextView) edit.findViewById(R.id.mileage_quantity)).setText("36900");
        // The screen derives the month's distance, 750 here, from the entered total.
        assertEquals("750", ((TextView) edit.findViewById(R.id.mileage_month)).getText().toString());
        edit.findViewById(R.id.btn_mileage_ok).performClick();
        waitFor(edit::isFinishing);
        // Exactly one reading for car 1 carries the saved total.
        assertEquals(1, server.store.where("carMileage", m -> m.get("carid").getAsString().equals("1")
                && m.get("mileagequantity").getAsString().equals("36900")).size());
        shadowOf(list).receiveResult(open, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        row(rows::getAdapter, "豫A·D1234", lastMonth(), ",行驶总里程36900公里", "+750公里");
    }

    @Test
    public void mileageCannotFallBelowTheLastOrRiseAboveTheNextReading() throws Exception {
        CarMileageActivity list = Robolectric.buildActivity(CarMileageActivity.class, tile("13800000002", "pas123", "carmileage")).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list);
        rows.performItemClick(row(rows::getAdapter, "豫A·F5678", "2026年10月"), 0, 0);
        CarMileageDetailActivity edit = Robolectric.buildActivity(CarMileageDetailActivity.class, waitForStart()).setup().get();
        TextView quantity = (TextView) edit.findViewById(R.id.mileage_quantity);
        // Each value is refused with its own toast: below the last reading, above the next, empty,
        // and out of range.
        String[][] refused = {{"81999", "里程不能小于上期里程数，请修改！"}, {"84621", "里程不能大于下期里程数，请修改！"}, {"", "累计里程不能为空"},
                {"99999999999", "里程超出正常范围，请修改！"}};
        for (String[] r : refused) {
            quantity.setText(r[0]);
            edit.findViewById(R.id.btn_mileage_ok).performClick();
            assertEquals(r[1], toast());
        }
        quantity.setText("");
        // Typed as key events so the field's input rules apply, which setText would bypass.
        for (android.view.KeyEvent key : android.view.KeyCharacterMap.load(android.view.KeyCharacterMap.VIRTUAL_KEYBOARD).getEvents("83500.5".toCharArray())) {
            quantity.dispatchKeyEvent(key);
        }
        assertEquals("the field takes whole numbers only", "835005", quantity.getText().toString());
        edit.findViewById(R.id.btn_mileage_ok).performClick();
        assertEquals("里程不能大于下期里程数，请修改！", toast());
        settle();
        // The refused entry leaves the stored reading as it was and the screen open.
        assertEquals("83400", server.store.find("carMileage", "mileageid", "2").get("mileagequantity").getAsString());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void showsTheMonthsFiguresOfACar() throws Exception {
        // Moves the seeded order's end and the fuel record's date to now, so both count in the
        // current month.
        server.store.find("carWork", "workid", "1").addProperty("endtime", time(0));
        server.store.find("carOil", "oilid", "1").addProperty("reportdate", time(0).substring(0, 10));
        CarStatisticsActivity list = Robolectric.buildActivity(CarStatisticsActivity.class, tile("13800000001", "admin123", "carstatis")).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.list);
        rows.performItemClick(row(rows::getAdapter, "豫A·D1234,王建国", "工单里程5.6公里"), 1, 1);
        CarStatisticsInfoActivity info = Robolectric.buildActivity(CarStatisticsInfoActivity.class, waitForStart()).setup().get();
        // Fuel volume is 400 / 7.6 = 52.63 litres; with 0.0 km actually driven the ratio shows 0%
        // and consumption 0.0.
        assertEquals(Arrays.asList("详细..", "豫A·D1234", "期间：", new SimpleDateFormat("yyyy年MM月").format(new Date()), "工单：", "出车1次",
                "工单里程：", "5.6公里", "实际里程：", "0.0公里", "里程比：", "0%", "加油：", "加油1次", "加油金额：", "400.0元",
                "加油量：", "52.63升", "百公里油耗：", "0.0升/百公里"), texts(info.getWindow().getDecorView()));
    }
}
