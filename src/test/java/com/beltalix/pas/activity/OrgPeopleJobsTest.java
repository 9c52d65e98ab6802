/*
 * Robolectric tests of the 人员 tab for an org account, run against the server field's store. Each
 * test seeds rows into server.store tables, opens a screen through the home tile, and waits with
 * waitFor for the screen's asynchronous loads. It then reads back list rows, painted chart texts
 * and started intents. Charts are read in two steps: drawn captures what a view paints by
 * overriding Canvas text calls, and sweep touches the chart across its width so each selected
 * point paints its label. Screens that start the org picker get their answer from pickOrg, which
 * drives the picker and passes its result back by hand.
 */
package com.beltalix.pas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.beltalix.pas.PasTest;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.MenuEntity;
import com.beltalix.pas.bean.Salary;
import com.beltalix.pas.tree.Node;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** the 人员 tab of an org user (HomeOrgFragment): headcount, map, roster, wage payments, hazard statistics. */
public class OrgPeopleJobsTest extends PasTest {

    /** The company user (org tabs) clicks the 人员 tile with the menu id; returns the started screen. */
    private Intent tile(String id) throws Exception {
        // Logs in with the org account, switches to the 人员 tab and clicks the tile whose menu id
        // matches in the gv_lanuch_home grid; returns the intent that click started.
        return openFromTile("13800000001", "admin123", "人员", R.id.gv_lanuch_home, id);
    }

    /** Clicks the tile with the menu id in a screen's menu grid. */
    private static void clickMenu(Activity a, int grid, String id) {
        AdapterView<?> g = (AdapterView<?>) a.findViewById(grid);
        // There is no break, so every entry carrying the id is clicked; the view argument is null
        // and the position doubles as the row id.
        for (int i = 0; i < g.getCount(); i++) {
            if (id.equals(((MenuEntity) g.getItemAtPosition(i)).getId())) g.performItemClick(null, i, i);
        }
    }

    /** The texts a view paints (charts and step lists draw theirs). */
    static List<String> drawn(View v) {
        final List<String> out = new ArrayList<>();
        // Both sides are raised to at least 1 because Bitmap.createBitmap rejects a zero width or
        // height, which a view that has not been laid out reports.
        v.draw(new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                out.add(text);
            }

            @Override
            public void drawTextRun(CharSequence text, int start, int end, int cs, int ce, float x, float y, boolean rtl, Paint paint) {
                // Only the [start, end) slice is kept; the surrounding context range is ignored.
                out.add(text.subSequence(start, end).toString());
            }

            @Override
            public void drawTextRun(char[] text, int index, int count, int ci, int cc, float x, float y, boolean rtl, Paint paint) {
                // Only the count characters from index are kept, matching what the run paints.
                out.add(new String(text, index, count));
            }
        });
        return out;
    }

    /** Touches a chart at every few pixels across and collects what it paints: the label of each point it selects. */
    private static Set<String> sweep(View chart) {
        Set<String> out = new LinkedHashSet<>();
        // Steps 2 pixels at a time along the vertical middle, so a 100-pixel-wide chart gets 50
        // touches; the LinkedHashSet drops repeated labels and keeps the order they first appeared
        // in.
        for (int x = 0; x < chart.getWidth(); x += 2) {
            chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, chart.getHeight() / 2f, 0));
            out.addAll(drawn(chart));
        }
        return out;
    }

    /** The texts of every row of a list, once it has at least min rows besides headers and footers. */
    static List<String> rows(ListView list, int min) throws Exception {
        // Header and footer views are subtracted before comparing with min: an adapter count of 7
        // with one header and one footer gives 5 data rows, which satisfies min 5.
        waitFor(() -> list.getAdapter() != null
                && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= min);
        List<String> out = new ArrayList<>();
        // The loop runs over the full adapter count, so texts from header and footer positions are
        // included as well.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.addAll(texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    static String day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, fromToday);
        // Locale.ROOT keeps the digits ASCII whatever the default locale is; for example,
        // fromToday -5 gives the date five days before today as yyyy-MM-dd.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    /** Given: a sign-in today at the hour by the employee. */
    private void signedToday(int empid, String hour, double lat, double lng) {
        JsonObject a = new JsonObject();
        a.addProperty("attid", server.store.newId());
        a.addProperty("empid", empid);
        // The hour must be two digits; "07" gives today's date followed by 07:05:00.
        a.addProperty("attdate", day(0) + " " + hour + ":05:00");
        a.addProperty("lat", lat);
        a.addProperty("lng", lng);
        server.store.table("attendanceBill").add(a);
    }

    /** Picks the org by name in the single-org picker the screen started for a result, and hands the choice back. */
    private void pickOrg(Activity from, String... path) throws Exception {
        // The caller must already have made the screen start the picker for a result; otherwise
        // there is no intent to take.
        Intent pick = shadowOf(from).getNextStartedActivityForResult().intent;
        Activity picker = Robolectric.buildActivity(PickOrganizationSingleActivity.class, pick).setup().get();
        ListView tree = (ListView) picker.findViewById(R.id.list);
        // Names are matched in order, each one only after the list has rows again, so a later name
        // can be found among rows that appear after the earlier click; a name with no matching row
        // is passed over without failing.
        for (String name : path) {
            waitFor(() -> tree.getAdapter() != null && tree.getAdapter().getCount() > 0);
            for (int i = 0; i < tree.getAdapter().getCount(); i++) {
                if (name.equals(((Node) tree.getAdapter().getItem(i)).getName())) {
                    tree.performItemClick(null, i, i);
                    break;
                }
            }
        }
        picker.findViewById(R.id.tv_ok).performClick();
        // Robolectric does not route results between separately built activities, so the picker's
        // result code and intent are handed to the starting screen here.
        shadowOf(from).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void showsTheLiveHeadcountAndTheHourCurve() throws Exception {
        // One sign-in at 07 and two at 08 feed both the headcount and the per-hour curve.
        signedToday(1003, "07", 34.7461, 113.6252);
        signedToday(1004, "08", 34.7458, 113.6247);
        signedToday(1005, "08", 34.747, 113.626);
        Activity a = Robolectric.buildActivity(PersonRealtimeMutilActivity.class, tile("locale")).setup().get();
        TextView sign = (TextView) a.findViewById(R.id.tv_signnumber), change = (TextView) a.findViewById(R.id.tv_signchange);
        waitFor(() -> change.getText().length() > 0);
        // With 3 signed today, "increased by 1 since yesterday" means yesterday held 2; the later
        // "decreased by 2" after today's rows are cleared agrees with that.
        assertEquals("3|较昨天增加1人|5", sign.getText() + "|" + change.getText() + "|" + ((TextView) a.findViewById(R.id.tv_regnumber)).getText());

        a.findViewById(R.id.tv_hourbutton).performClick();
        Intent hours = waitForStart();
        // The hour screen is opened for orgid "0".
        assertEquals("0", hours.getStringExtra("orgid"));
        Activity curve = Robolectric.buildActivity(PersonRealtime24HourActivity.class, hours).setup().get();
        View chart = curve.findViewById(R.id.select_chart);
        // The sweep only starts once the chart has painted "22", so the touches land on a drawn
        // chart.
        waitFor(() -> drawn(chart).contains("22"));
        Set<String> labels = sweep(chart);
        // The labels match the seeds: 1 at 07, 2 at 08 and none at 09.
        assertTrue(labels.toString(), labels.contains("7时1人签到") && labels.contains("8时2人签到") && labels.contains("9时0人签到"));

        // Today's rows are found by attdate prefix; the refresh must re-query to reach 0.
        server.store.table("attendanceBill").removeIf(o -> o.get("attdate").getAsString().startsWith(day(0)));
        a.findViewById(R.id.iv_refresh).performClick();
        waitFor(() -> "0".equals(sign.getText().toString()));
        assertEquals("较昨天减少2人", change.getText().toString());
    }

    @Test
    public void showsTheOrgAndTodaysSignInsOnTheMap() throws Exception {
        signedToday(1003, "07", 34.7461, 113.6252);
        signedToday(1005, "08", 34.747, 113.626);
        PersonRealtimeMutilActivity a = Robolectric.buildActivity(PersonRealtimeMutilActivity.class, tile("locale")).setup().get();
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        MapView view = (MapView) a.heatmapFragment.getView().findViewById(R.id.bmapView);
        BaiduMap map = view.getMap();
        waitFor(() -> map.heatMap != null);
        // Two seeded sign-ins give two heat points; index 1 is the second seed, at 34.747.
        assertEquals(2, map.heatMap.data.size());
        assertEquals(34.747, map.heatMap.data.get(1).latitude, 1e-5);

        Marker marker = (Marker) map.overlays.get(0);
        assertEquals(34.77, marker.getPosition().latitude, 1e-9);
        // The marker's map position is projected to a screen point, and a down and up at that
        // point taps it to open the info window.
        Point p = map.getProjection().toScreenLocation(marker.getPosition());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, p.x, p.y, 0));
        assertTrue(texts(map.infoWindow.view).contains("中原建设集团"));

        Spinner orgs = (Spinner) a.heatmapFragment.getView().findViewById(R.id.spinner_org);
        // Choosing the last org moves the org marker, which the wait detects by its new longitude;
        // after settle the heat layer is expected to be gone.
        orgs.setSelection(orgs.getCount() - 1);
        waitFor(() -> ((Marker) map.overlays.get(0)).getPosition().longitude == 113.73);
        settle();
        assertNull(map.heatMap);
    }

    @Test
    public void listsTheRosterOfTheChosenOrg() throws Exception {
        PersonRosterActivity a = Robolectric.buildActivity(PersonRosterActivity.class, tile("roster")).setup().get();
        ListView list = (ListView) a.findViewById(R.id.list);
        List<String> all = rows(list, 5);
        assertTrue(all.toString(), all.contains("王建国") && all.contains("陈刚") && all.contains("李四"));

        a.findViewById(R.id.tv_orgname).performClick();
        pickOrg(a, "花园路项目部", "宏达劳务队");
        assertEquals("宏达劳务队", ((TextView) a.findViewById(R.id.tv_orgname)).getText().toString());
        // The list reloads asynchronously after the pick, so the wait polls until the team member
        // 刘强 shows.
        waitFor(() -> rows(list, 1).contains("刘强"));
        List<String> team = rows(list, 1);
        assertTrue(team.toString(), team.contains("李四") && !team.contains("陈刚") && !team.contains("王建国"));
    }

    /** Given: a paid wage sheet of a team of 花园路项目部 for the month. */
    private void paidSheet(int id, int team, String teamName, int people, String money) {
        JsonObject o = new JsonObject();
        // Every value is stored as a string, including the ids and counts; both sheets share
        // project 2 and the 2026年11月 period, with audit and payment results of 1.
        for (String[] kv : new String[][]{{"salaryid", "" + id}, {"projectid", "2"}, {"orgid", "" + team}, {"orgname", teamName},
                {"qijian", "2026年11月"}, {"qijianyear", "2026"}, {"qijianmonth", "11"}, {"empnum", "" + people}, {"salarymoney", money},
                {"auditresult", "1"}, {"paymentresult", "1"}, {"reportdate", "2026-12-02 09:00:00"}}) {
            o.addProperty(kv[0], kv[1]);
        }
        server.store.table("salary").add(o);
    }

    @Test
    public void reviewsPaidWagesByMonthAndTeam() throws Exception {
        paidSheet(801, 4, "宏达劳务队", 2, "10500.00");
        paidSheet(802, 5, "顺安劳务队", 1, "6000.50");
        Activity total = Robolectric.buildActivity(ProjectSalaryTotalActivity.class, tile("salary")).setup().get();
        ListView months = (ListView) total.findViewById(R.id.list);
        List<String> row = rows(months, 1);
        // Two sheets give 2 teams and 2 + 1 = 3 people, and 10500.00 + 6000.50 = 16500.5, which is
        // shown without a trailing zero.
        assertTrue(row.toString(), row.contains("2026年11月") && row.contains("劳务队伍:2支,已支付总人数:3人") && row.contains("16500.5元"));

        months.performItemClick(months.getAdapter().getView(0, null, months), 0, 0);
        Activity detail = Robolectric.buildActivity(ProjectSalaryDetailActivity.class, waitForStart()).setup().get();
        assertEquals("2026年11月民工工资支付表", ((TextView) detail.findViewById(R.id.page_title)).getText().toString());
        ListView teams = (ListView) detail.findViewById(R.id.list);
        List<String> lines = rows(teams, 2);
        // lines is a flat list of every row's texts, so each contains check can be met by any
        // team's row.
        assertTrue(lines.toString(), lines.contains("宏达劳务队") && lines.contains("已支付总人数:1人") && lines.contains("6000.50元"));

        teams.performItemClick(teams.getAdapter().getView(0, null, teams), 0, 0);
        Intent sheet = waitForStart();
        assertEquals(SalaryDetailMutilActivity.class.getName(), sheet.getComponent().getClassName());
        // The id only has to exceed 800, so either seeded sheet satisfies it whichever row comes
        // first.
        assertTrue(((Salary) sheet.getSerializableExtra("Item")).getSalaryid() > 800);
    }

    @Test
    public void chartsHazardFormsAndLevelsPerPeriodAndOrg() throws Exception {
        SafeFormStatisticsActivity a = Robolectric.buildActivity(SafeFormStatisticsActivity.class, tile("danger")).setup().get();
        View forms = a.oneFragment.getView().findViewById(R.id.line_chat_one);
        View levels = a.twoFragment.getView().findViewById(R.id.line_chat_two);
        waitFor(() -> drawn(forms).contains(day(-5)));
        // A selected point paints " yyyy-MM-dd: a b", with the two counts of that day.
        assertTrue(sweep(forms).contains(" " + day(-2) + ": 1 0"));
        assertTrue(sweep(levels).contains(" " + day(-2) + ": 2 0"));

        ViewGroup periods = (ViewGroup) a.findViewById(R.id.navigationbar);
        // Child 5 of the navigation bar switches to the period whose labels are the year alone.
        periods.getChildAt(5).performClick();
        String year = day(0).substring(0, 4);
        waitFor(() -> drawn(forms).contains(year));
        assertTrue(sweep(forms).contains(" " + year + ": 1 0"));

        a.findViewById(R.id.tv_name).performClick();
        pickOrg(a, "郑东道路项目部");
        assertEquals("郑东道路项目部", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        // After picking 郑东道路项目部, the same year's point falls to 0 0.
        waitFor(() -> sweep(forms).contains(" " + year + ": 0 0"));
    }

    @Test
    public void projectUserReachesWagePaymentsThroughTheStatisticsTile() throws Exception {
        paidSheet(801, 4, "宏达劳务队", 2, "10500.00");
        Activity plat = Robolectric.buildActivity(SalaryPlatDialogActivity.class,
                openFromTile("13800000002", "pas123", "办公", R.id.gv_lanuch_office, "salary")).setup().get();
        clickMenu(plat, R.id.gv_lanuch_dangerplat, "salarystatis");
        Activity total = Robolectric.buildActivity(ProjectSalaryTotalActivity.class, waitForStart()).setup().get();
        // A project user gets no org selector: the org row is GONE and the list shows only the
        // seeded sheet, 10500.0元.
        assertEquals(View.GONE, total.findViewById(R.id.org_layout).getVisibility());
        assertTrue(rows((ListView) total.findViewById(R.id.list), 1).contains("10500.0元"));
    }

    @Test
    public void projectUserReachesHazardStatisticsThroughThePlatformTile() throws Exception {
        Activity plat = Robolectric.buildActivity(SafeDangerPlatDialogActivity.class,
                openFromTile("13800000002", "pas123", "安全", R.id.gv_lanuch_safe, "dangerplat")).setup().get();
        clickMenu(plat, R.id.gv_lanuch_dangerplat, "safestatis");
        SafeFormStatisticsActivity a = Robolectric.buildActivity(SafeFormStatisticsActivity.class, waitForStart()).setup().get();
        View forms = a.oneFragment.getView().findViewById(R.id.line_chat_one);
        // The wait for five days ago's label shows the chart has drawn before the sweep.
        waitFor(() -> drawn(forms).contains(day(-5)));
        assertTrue(sweep(forms).contains(" " + day(-2) + ": 1 0"));
    }
}
