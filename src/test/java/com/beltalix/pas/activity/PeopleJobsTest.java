/*
 * Robolectric tests of the 人员 tab for the project and team-leader accounts, run with native
 * graphics so face photos are compared by their pixels. Before each test, a local face service is
 * started and its URL goes into the Youtu base-URL property, and the device is prepared with
 * storage, a camera app and a media-store provider. Tests log in, build MainActivity through home,
 * click tiles, and follow the started intents with open or forResult. Activity results are passed
 * back by hand with receiveResult. Server data in server.store and server.files is seeded before a
 * screen opens and inspected afterwards, and dialogs, toasts and rows are read as strings. After
 * each test the properties are cleared and the face service is stopped, so no later test inherits
 * them.
 */
package com.beltalix.pas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PolygonOptions;
import com.beltalix.pas.PasTest;
import com.beltalix.pas.R;
import com.beltalix.pas.RealTabHost;
import com.beltalix.pas.bean.Employee;
import com.beltalix.pas.bean.MenuEntity;
import com.beltalix.pas.bean.YoutuAccount;
import com.beltalix.pas.fragment.HomeProjectFragment;
import com.beltalix.pas.view.graph.Line;
import com.beltalix.pas.view.graph.LineGraph;
import com.beltalix.pas.view.graph.LinePoint;
import com.beltalix.pas.youtu.Youtu;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import standin.face.FaceServer;

/** the 人员 tab of project users and what it opens. Faces are compared by pixels: native graphics. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class PeopleJobsTest extends PasTest {
    // Phone and password pairs passed to login: PROJECT signs in as employee 1002 and LEADER as
    // 1003.
    static final String PROJECT = "13800000002", PROJECT_PW = "pas123", LEADER = "13800000003", LEADER_PW = "team123";
    private FaceServer face;

    @Before
    public void startFaceServiceAndDevice() throws Exception {
        face = FaceServer.start(0);
        // Youtu reads its base URL from this property, so face calls go to the local service.
        System.setProperty(Youtu.BASE_URL_PROPERTY, face.baseUrl());
        device();
    }

    @After
    public void stopFaceService() {
        // Undoes the spinner property that device() sets, so other test classes see default
        // spinner behaviour.
        System.clearProperty("robolectric.useRealSpinnerSelection");
        System.clearProperty(Youtu.BASE_URL_PROPERTY);
        face.stop();
    }

    /** A phone with storage, a camera app, a media store taking file paths (to Android 10), device-like spinners. */
    static void device() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The DCIM directory is created so the screens have a folder to save photos into.
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).mkdirs();
        ResolveInfo cam = new ResolveInfo();
        cam.activityInfo = new ActivityInfo();
        cam.activityInfo.packageName = "com.example.camera";
        cam.activityInfo.name = "com.example.camera.Capture";
        // Registering a resolver entry for ACTION_IMAGE_CAPTURE lets the screens find a camera app
        // and start it for a result.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), cam);
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new OldMediaStore());
    }

    public static class OldMediaStore extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Every insert returns the same uri with id 1 appended; query gives no cursor, and delete
         * and update report 0 rows.
         */
        public Uri insert(Uri uri, ContentValues values) { return ContentUris.withAppendedId(uri, 1); }
        public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) { return null; }
        public String getType(Uri uri) { return null; }
        public int delete(Uri uri, String where, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    // ---------------------------------------------------------------- how a user gets around

    /** The main screen with the employee the login handed over, once its 人员 grid is up. */
    static void home(Employee me) throws Exception {
        // Clearing the static instance first makes the wait below see the new fragment rather than
        // one left over from an earlier test.
        HomeProjectFragment.instance = null;
        Robolectric.buildActivity(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Item", me)).setup();
        waitFor(() -> HomeProjectFragment.instance != null && HomeProjectFragment.instance.getView() != null);
    }

    static void tile(String id) {
        // Uses the fragment's static menu list, whose index is taken as the grid position.
        tile((AdapterView<?>) HomeProjectFragment.instance.getView().findViewById(R.id.gv_lanuch_home), HomeProjectFragment.homeMenuDataList, id);
    }

    static void tile(AdapterView<?> grid, List<MenuEntity> menus, String id) {
        // The menu list and the grid adapter must be in the same order, because the list index is
        // used as the adapter position; an id with no entry fails the test.
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).getId().equals(id)) {
                grid.performItemClick(grid.getAdapter().getView(i, null, (ViewGroup) grid), i, i);
                return;
            }
        }
        throw new AssertionError("no tile " + id);
    }

    /** The next intent of the source with the action or class (others are passed over). */
    private static Intent next(Callable<Intent> source, String what) throws Exception {
        // A one-element array lets the lambda store its match.
        final Intent[] got = new Intent[1];
        waitFor(() -> {
            // The source is drained until a match or a null; intents that do not match are
            // consumed and dropped. When the source is empty, waitFor tries again later, and a
            // match can be either an action such as ACTION_IMAGE_CAPTURE or a component class
            // name.
            for (Intent i; got[0] == null && (i = source.call()) != null; ) {
                if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName())) got[0] = i;
            }
            return got[0] != null;
        });
        return got[0];
    }

    static <T extends Activity> T open(Class<T> type) throws Exception {
        Intent i = next(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), type.getName());
        return Robolectric.buildActivity(type, i).setup().get();
    }

    static Intent forResult(Activity any, String what) throws Exception {
        return next(() -> {
            // A null entry means nothing was started for a result yet, which ends the drain for
            // this round.
            ShadowActivity.IntentForResult r = shadowOf(any).getNextStartedActivityForResult();
            return r == null ? null : r.intent;
        }, what);
    }

    /** The camera app answers the screen: it writes the picture where the screen asked and returns OK. */
    static void camera(Activity screen, Callable<String> photoPath, byte[] picture) throws Exception {
        Intent capture = forResult(screen, MediaStore.ACTION_IMAGE_CAPTURE);
        // The path is asked for only after the capture intent exists, because the screen sets its
        // photo path when it builds that intent.
        FileOutputStream out = new FileOutputStream(photoPath.call());
        out.write(picture);
        out.close();
        // The empty result intent is enough, because the screen reads the file at the path it
        // chose itself.
        shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
    }

    /** Every row of the list as its adapter draws it, texts joined. */
    static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        // A list with no adapter yet gives an empty list instead of failing.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.add(String.join(" ", texts(list.getAdapter().getView(i, null, (ViewGroup) list))));
        }
        return out;
    }

    static View row(AdapterView<?> list, String text) {
        List<String> rows = rows(list);
        // Returns the first row whose joined text contains the text, rebuilt from the adapter with
        // no convert view.
        for (int i = 0; i < rows.size(); i++) if (rows.get(i).contains(text)) return list.getAdapter().getView(i, null, (ViewGroup) list);
        throw new AssertionError("no row with " + text + " in " + rows);
    }

    static String rowText(AdapterView<?> list, String text) {
        return String.join(" ", texts(row(list, text)));
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Gives "" when there is no dialog or it is hidden, and "title|message" otherwise, so
        // waits can match on a prefix.
        return d == null || !d.isShowing() ? "" : shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage();
    }

    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    static void find(View v, Class<?> type, List<View> out) {
        // Depth-first, and the starting view itself is included when it matches.
        if (type.isInstance(v)) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) find(((ViewGroup) v).getChildAt(i), type, out);
    }

    private List<JsonObject> signs(String empid) {
        return server.store.where("attendanceBill", a -> empid.equals(a.get("empid").getAsString()));
    }

    private JsonObject employee(String empid) {
        return server.store.find("employee", "empid", empid);
    }

    private byte[] photoOf(String empid) {
        return server.files.get("/Upload/Photo/photo-" + empid + ".png");
    }

    private static byte[] blackPicture() {
        // A 300 by 300 all-black PNG is used as a face that should match nobody; PNG ignores the
        // quality argument.
        Bitmap black = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        black.eraseColor(Color.BLACK);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        black.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** The sign-in screen the 上班签到 tile opens, once its mode and fence have arrived. */
    private AttendanceActivity attendance(String phone, String password) throws Exception {
        home(login(phone, password));
        tile("attendance");
        AttendanceActivity att = open(AttendanceActivity.class);
        // The screen is ready once the button shows one of its three modes and the map holds at
        // least one overlay, the fence.
        waitFor(() -> text(att, R.id.attendance_sign).matches("普通签到|人脸签到|今日已签到")
                && !((MapView) att.findViewById(R.id.bmapView)).getMap().overlays.isEmpty());
        return att;
    }

    /** 外勤签到 for the person picked by name. */
    private static void signOtherAs(AttendanceActivity att, String name) throws Exception {
        click(att, R.id.attendance_sign_other);
        Intent pick = forResult(att, PickPersonSingleActivity.class.getName());
        PickPersonSingleActivity picker = Robolectric.buildActivity(PickPersonSingleActivity.class, pick).setup().get();
        AdapterView<?> list = (AdapterView<?>) picker.findViewById(R.id.list);
        // The picker loads its people asynchronously, so the row is only clicked once the name
        // shows.
        waitFor(() -> rows(list).toString().contains(name));
        row(list, name).findViewById(R.id.item_layout).performClick();
        shadowOf(att).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    /** The points of the statistics chart with the title. */
    @SuppressWarnings("unchecked")
    private static List<LinePoint> curve(Activity a, String title) throws Exception {
        List<View> graphs = new ArrayList<>();
        find(a.getWindow().getDecorView(), LineGraph.class, graphs);
        // mLines is private, so it is read by reflection.
        Field lines = LineGraph.class.getDeclaredField("mLines");
        lines.setAccessible(true);
        for (View g : graphs) {
            List<Line> l = (List<Line>) lines.get(g);
            // The chart is identified by the title text in its parent; only the first line's
            // points are returned, and a chart with no lines is skipped so the caller's wait keeps
            // polling.
            if (title.equals(text((View) g.getParent(), R.id.dsr_trend_name)) && !l.isEmpty()) return l.get(0).getPoints();
        }
        return new ArrayList<>();
    }

    /** 刘强 resigned today (what a team leader resigning him leaves behind). */
    private void liuQiangResigned() throws Exception {
        // The resignation request for employee 1004 goes straight to the server, with YesNo set to
        // Y.
        server.call(server.newReq("Method", "GetResignSubmit", "EmpID", "1004", "YesNo", "Y"));
    }

    // ---------------------------------------------------------------- the jobs

    @Test
    public void signsInInsideTheFenceAndClearsTheHomeDot() throws Exception {
        // a fence of five points (one on an edge) gets the outline of any other fence
        server.store.table("fence").add(JsonParser.parseString("{orgid:'2',lineid:1,lat:34.746,lng:113.615}").getAsJsonObject());
        AttendanceActivity att = attendance(PROJECT, PROJECT_PW);
        // The first overlay is the fence polygon; its five points include the seeded edge point.
        PolygonOptions fence = (PolygonOptions) ((MapView) att.findViewById(R.id.bmapView)).getMap().overlays.get(0).options;
        assertEquals(5, fence.points.size());
        assertEquals(4, fence.stroke.strokeWidth);
        // The badge on the first tile is empty before signing in and turns into "0" afterwards.
        waitFor(() -> "".equals(HomeProjectFragment.homeMenuDataList.get(0).getNum()));
        assertEquals("", HomeProjectFragment.homeMenuDataList.get(0).getNum());
        assertEquals("普通签到", text(att, R.id.attendance_sign));
        int before = signs("1002").size();
        click(att, R.id.attendance_sign);
        waitFor(() -> "今日已签到".equals(text(att, R.id.attendance_sign)));
        // Exactly one new attendance row for 1002 is expected.
        assertEquals(before + 1, signs("1002").size());
        assertTrue(dialog(), dialog().startsWith("上班签到|张明签到成功"));
        assertEquals("0", HomeProjectFragment.homeMenuDataList.get(0).getNum());
    }

    @Test
    public void aUserWithoutAPhotoStillSignsInByLocation() throws Exception {
        // A blank photo url on the signing user still allows a sign-in by location.
        employee("1002").addProperty("thumphotourl", "");
        AttendanceActivity att = attendance(PROJECT, PROJECT_PW);
        click(att, R.id.attendance_sign);
        waitFor(() -> "今日已签到".equals(text(att, R.id.attendance_sign)));
    }

    @Test
    public void signsInAnotherWorkerByHisFaceWithAReward() throws Exception {
        AttendanceActivity att = attendance(PROJECT, PROJECT_PW);
        // Face sign-in needs the Youtu account, so the test waits for it first.
        waitFor(() -> app.getYoutu() != null);
        signOtherAs(att, "陈刚");
        int before = signs("1005").size();
        // The path is read lazily because mCurrentPhotoPath is only set once the camera intent is
        // built.
        camera(att, () -> att.mCurrentPhotoPath, photoOf("1005"));
        // The reward text is checked together with the new row, because the dialog shows only
        // after the server call returns.
        waitFor(() -> signs("1005").size() > before && dialog().startsWith("陈刚签到成功，获得奖励1.00元|"));
        // A successful face sign-in has enrolled 1005 with the face service.
        assertTrue(face.persons.containsKey("1005"));
        assertEquals("普通签到", text(att, R.id.attendance_sign));
    }

    @Test
    public void showsMyAttendanceRecordAndSignInRewards() throws Exception {
        click(attendance(LEADER, LEADER_PW), R.id.tv_bill);
        AttendanceMutilActivity bill = open(AttendanceMutilActivity.class);
        AdapterView<?> days = bill.attendanceBillFragment.getListView();
        View totals = bill.attrewardFragment.getView();
        // All three conditions are awaited together, because the fragments load separately.
        waitFor(() -> rows(bill.attrewardFragment.getListView()).toString().contains("奖励兑现到工资卡") && "1.5".equals(text(totals, R.id.cashmoney))
                && rows(days).toString().contains("上班签到普通签到"));
        // Exactly two of the day rows are normal morning sign-ins.
        assertEquals(2, rows(days).stream().filter(r -> r.contains("上班签到普通签到")).count());
        assertEquals("2", text(totals, R.id.rewardmoney));
        assertEquals("0.5", text(totals, R.id.leavemoney));
    }

    @Test
    public void showsMyRegistrationFormAndLabourConfirmation() throws Exception {
        home(login(LEADER, LEADER_PW));
        tile("archives");
        ArchivesMutilActivity archives = open(ArchivesMutilActivity.class);
        ImageView form = (ImageView) archives.registerBookFragment.getView().findViewById(R.id.imageBook);
        ImageView relation = (ImageView) archives.laborBookFragment.getView().findViewById(R.id.imageBook);
        waitFor(() -> form.getDrawable() != null && relation.getDrawable() != null);
        // Opening the archives has stored the registration book image for 1003 on the server.
        assertTrue(server.files.containsKey("/Upload/RegBook/1003.png"));
        form.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // the answers that come after the screen is closed are dropped
        CountDownLatch held = new CountDownLatch(1);
        // Every HTTP call now blocks until the latch opens.
        com.zhy.http.okhttp.OkHttpUtils.getClient().interceptors().add(chain -> {
            try {
                held.await();
            } catch (InterruptedException e) {
                throw new java.io.InterruptedIOException();
            }
            return chain.proceed(chain.request());
        });
        tile("archives");
        ShadowChoreographer.setPaused(true); // frames only as the clock moves: the spinners animate while the calls are held
        try {
            ActivityController<ArchivesMutilActivity> closed = Robolectric.buildActivity(ArchivesMutilActivity.class,
                    waitForStart(ArchivesMutilActivity.class)).setup();
            waitFor(() -> closed.get().laborBookFragment.getView() != null);
            // The screen is closed while its calls are still held.
            closed.pause().stop().destroy();
        } finally {
            // Opening the latch in finally lets the held calls go on even if building the screen
            // failed.
            held.countDown();
        }
        answered();
    }

    @Test
    public void confirmsReceiptOfAWageBillOwedInPart() throws Exception {
        // A bill of 4500.0 for 1003 with billstate '0', which the list shows as 未回执.
        server.store.table("salaryBill").add(JsonParser.parseString("{billid:9001,empid:1003,billtype:'工资',billdate:'2026-11-01',"
                + "billtitle:'622848001122334456',billsubtitle:'李四',billstate:'0',salaryid:'77',remark:'',qijian:'2026年11月',billmoney:4500.0}")
                .getAsJsonObject());
        home(login(LEADER, LEADER_PW));
        tile("archives");
        ArchivesMutilActivity archives = open(ArchivesMutilActivity.class);
        ((ViewPager) archives.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(() -> archives.salaryFragment.getView() != null);
        AdapterView<?> bills = archives.salaryFragment.getListView();
        waitFor(() -> rows(bills).toString().contains("未回执"));
        bills.performItemClick(row(bills, "未回执"), 1, 1);
        Intent ask = forResult(archives, SalaryReadActivity.class.getName());
        SalaryReadActivity read = Robolectric.buildActivity(SalaryReadActivity.class, ask).setup().get();
        type(read, R.id.salary_shouldmoney, "5000");
        // Entering 5000 against the bill's 4500.0 gives 500.0 still owed for the period.
        assertEquals("2026年11月份还欠发工资500.0元", text(read, R.id.salary_leavemoney));
        click(read, R.id.btn_ok);
        waitFor(read::isFinishing);
        shadowOf(archives).receiveResult(ask, shadowOf(read).getResultCode(), shadowOf(read).getResultIntent());
        waitFor(() -> rows(bills).toString().contains("已回执"));
        JsonObject bill = server.store.find("salaryBill", "salaryid", "77");
        assertEquals("1", bill.get("billstate").getAsString());
        // The stored remark writes the same amount with two decimals, 500.00.
        assertTrue(bill.get("remark").getAsString().contains("还欠发工资500.00元"));
    }

    @Test
    public void readsMyMessageAndGreysItsRow() throws Exception {
        home(login(LEADER, LEADER_PW));
        // The badge on tile 2 counts one unread message before the list is opened.
        waitFor(() -> "1".equals(HomeProjectFragment.homeMenuDataList.get(2).getNum()));
        tile("notice");
        AdapterView<?> list = (AdapterView<?>) open(NoticeActivity.class).findViewById(R.id.list);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = row(list, "本周六上午召开安全生产例会");
        list.performItemClick(row, 0, 0);
        assertEquals("【工作通知】本周六上午召开安全生产例会|请各班组长准时参加。", dialog());
        // Reading the message turns its title grey.
        assertEquals(Color.GRAY, ((TextView) row.findViewById(R.id.item_notice_name)).getCurrentTextColor());
    }

    @Test
    public void showsTheWorkersRightsBulletin() throws Exception {
        home(login(PROJECT, PROJECT_PW));
        tile("bulletin");
        ImageView board = (ImageView) open(BulletinActivity.class).findViewById(R.id.bulletinbook);
        waitFor(() -> board.getDrawable() != null);
        board.performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aLockedWorkerAgreesToResignAndIsLoggedOut() throws Exception {
        Employee me = login("13800000004", "work123");
        // The login for account 13800000004 returns an employee already marked locked, which is
        // what makes home ask about resigning.
        assertTrue(me.isLocked());
        home(me);
        waitFor(() -> dialog().startsWith("是否离职|您多日未签到"));
        answer(DialogInterface.BUTTON_POSITIVE);
        ResignBookActivity book = open(ResignBookActivity.class);
        waitFor(() -> ((ImageView) book.findViewById(R.id.resignbook)).getDrawable() != null);
        click(book, R.id.btn_submit);
        // Submitting the paper asks for confirmation once more.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> dialog().endsWith("刘强离职办理完成"));
        answer(DialogInterface.BUTTON_POSITIVE);
        open(LoginActivity.class);
        // After logout the login screen opens and the stored login uid is 0.
        assertEquals(0, app.getLoginUid());
        assertFalse(employee("1004").get("leavedate").getAsString().isEmpty());
    }

    @Test
    public void showsHeadcountStatisticsOverSevenAndThirtyDays() throws Exception {
        home(login(PROJECT, PROJECT_PW));
        tile("person_set");
        PersonSetDialogActivity set = open(PersonSetDialogActivity.class);
        // The statistics tile sits in the dialog screen's own grid, so its static menu list is
        // used.
        tile((AdapterView<?>) set.findViewById(R.id.gv_lanuch_personset), PersonSetDialogActivity.personSetMenuDataList, "personchart");
        PersonStatisticsActivity stats = open(PersonStatisticsActivity.class);
        waitFor(() -> curve(stats, "在册人数").size() == 7);
        // The last of the seven points, today, holds 4 registered people.
        assertEquals(4f, curve(stats, "在册人数").get(6).getValue(), 0);
        ((ViewGroup) stats.findViewById(R.id.dsr_navigationbar)).getChildAt(2).performClick();
        waitFor(() -> curve(stats, "在册人数").size() == 30);
    }

    @Test
    public void findsAWorkerByFacePhotoAndByText() throws Exception {
        home(login(PROJECT, PROJECT_PW));
        tile("findperson");
        PersonFindActivity find = open(PersonFindActivity.class);
        waitFor(() -> app.getYoutu() != null);
        YoutuAccount acc = app.getYoutu();
        // 1005's photo is enrolled directly under group "2", so the photo search has a face to
        // match.
        new Youtu(acc.getAppid(), acc.getSecretid(), acc.getSecretkey(), "").NewPerson(
                BitmapFactory.decodeByteArray(photoOf("1005"), 0, photoOf("1005").length), "1005", Collections.singletonList("2"));
        click(find, R.id.btn_takephoto);
        camera(find, () -> find.mCurrentPhotoPath, photoOf("1005"));
        AdapterView<?> list = (AdapterView<?>) find.findViewById(R.id.list);
        waitFor(() -> "查询结果(1)".equals(text(find, R.id.tv_result)) && rows(list).toString().contains("陈刚"));
        // The text query 钢筋工 finds 刘强 alone, and the count stays at 1.
        type(find, R.id.et_key, "钢筋工");
        click(find, R.id.btn_query);
        waitFor(() -> rows(list).toString().contains("刘强"));
        assertEquals("查询结果(1)", text(find, R.id.tv_result));
    }

    @Test
    public void teamLeaderResignsAWorker() throws Exception {
        home(login(LEADER, LEADER_PW));
        tile("leave");
        open(PersonLeaveNewActivity.class);
        AdapterView<?> staff = PersonLeaveNewActivity.jobFragment.getListView();
        waitFor(() -> rows(staff).toString().contains("刘强"));
        // Deleting from the job list asks for confirmation before the worker resigns.
        row(staff, "刘强").findViewById(R.id.btn_item_toDelete).performClick();
        waitFor(() -> dialog().startsWith("是否离职|确定办理离职吗"));
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "离职办理完成".equals(toast()));
        // The worker leaves the job list and shows up in the leave list.
        assertFalse(rows(staff).toString().contains("刘强"));
        waitFor(() -> rows(PersonLeaveNewActivity.leaveFragment.getListView()).toString().contains("刘强"));
        assertFalse(employee("1004").get("leavedate").getAsString().isEmpty());
    }

    @Test
    public void showsADepartedWorkersResignationPaper() throws Exception {
        liuQiangResigned();
        home(login(LEADER, LEADER_PW));
        tile("leave");
        open(PersonLeaveNewActivity.class);
        AdapterView<?> gone = PersonLeaveNewActivity.leaveFragment.getListView();
        waitFor(() -> rows(gone).toString().contains("刘强"));
        row(gone, "刘强").findViewById(R.id.btn_item_toDetail).performClick();
        // The detail button opens the paper screen, whose image is awaited.
        ImageView paper = (ImageView) open(PersonLeaveBookActivity.class).findViewById(R.id.personleavebook);
        waitFor(() -> paper.getDrawable() != null);
    }

    @Test
    public void signsOffAPendingLeaverOnTheOrphanScreen() throws Exception {
        liuQiangResigned();
        // Sets the static model directly, since this screen is built without MainActivity.
        MainActivity.model = login(PROJECT, PROJECT_PW);
        AdapterView<?> list = (AdapterView<?>) Robolectric.buildActivity(PersonLeaveActivity.class).setup().get().findViewById(R.id.list);
        waitFor(() -> rows(list).toString().contains("刘强"));
        // Clicking the row opens the paper screen, which is consumed here.
        list.performItemClick(row(list, "刘强"), 1, 1);
        open(PersonLeaveBookActivity.class);
        // The detail button followed by a confirm marks the leaver as signed off.
        row(list, "刘强").findViewById(R.id.btn_item_toDetail).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "true".equals(employee("1004").get("isleavesign").getAsString()));
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void signInIsRefusedOutsideTheFenceAndTakenOnceADay() throws Exception {
        // Puts the device outside the fence; the finally block restores the default location.
        LocationClient.setDeviceLocation(new BDLocation(34.77, 113.68, 30f, "河南省", "郑州市", "金水区", "0371", "经三路100号", ""));
        try {
            AttendanceActivity att = attendance(PROJECT, PROJECT_PW);
            int before = signs("1002").size();
            click(att, R.id.attendance_sign);
            waitFor(() -> dialog().startsWith("未进入电子围栏|"));
            assertEquals(before, signs("1002").size());
            assertTrue(att.findViewById(R.id.attendance_sign).isEnabled());
            LocationClient.setDeviceLocation(LocationClient.DEFAULT_LOCATION);
            MapView map = (MapView) att.findViewById(R.id.bmapView);
            // Waits until the map shows the restored location, so the next click is checked
            // against it.
            waitFor(() -> map.getMap().myLocationData.latitude == LocationClient.DEFAULT_LOCATION.getLatitude());
            click(att, R.id.attendance_sign);
            waitFor(() -> signs("1002").size() == before + 1);
            // A second screen built with the same intent finds today's sign-in and disables the
            // button, so a second sign-in the same day is blocked.
            AttendanceActivity again = Robolectric.buildActivity(AttendanceActivity.class, att.getIntent()).setup().get();
            waitFor(() -> "今日已签到".equals(text(again, R.id.attendance_sign)));
            assertFalse(again.findViewById(R.id.attendance_sign).isEnabled());
        } finally {
            LocationClient.setDeviceLocation(LocationClient.DEFAULT_LOCATION);
        }
    }

    @Test
    public void faceSignInRefusesAStrangersFaceAndAWorkerWithoutPhoto() throws Exception {
        // attmodel "1" switches 1002 to face sign-in; 1005 loses its photo url.
        employee("1002").addProperty("attmodel", "1");
        employee("1005").addProperty("thumphotourl", "");
        AttendanceActivity att = attendance(PROJECT, PROJECT_PW);
        waitFor(() -> app.getYoutu() != null);
        assertEquals("人脸签到", text(att, R.id.attendance_sign));
        int before = signs("1002").size();
        click(att, R.id.attendance_sign);
        // 1003's photo does not match 1002, so the sign-in is refused and no row is written.
        camera(att, () -> att.mCurrentPhotoPath, photoOf("1003"));
        waitFor(() -> dialog().startsWith("人脸识别未通过|"));
        assertEquals(before, signs("1002").size());
        assertTrue(att.findViewById(R.id.attendance_sign).isEnabled());
        signOtherAs(att, "陈刚");
        // A worker without a photo is refused before any camera is started, with a toast.
        assertEquals("陈刚未上传头像,无法签到。", toast());
    }

    @Test
    public void findPersonReportsAStrangerAndAsksForQueryText() throws Exception {
        home(login(PROJECT, PROJECT_PW));
        tile("findperson");
        PersonFindActivity find = open(PersonFindActivity.class);
        // An empty query is refused with a toast, before any Youtu account is needed.
        click(find, R.id.btn_query);
        assertEquals("请输入查询信息", toast());
        waitFor(() -> app.getYoutu() != null);
        click(find, R.id.btn_takephoto);
        // The black picture matches no one, so the dialog reports a stranger.
        camera(find, () -> find.mCurrentPhotoPath, blackPicture());
        waitFor(() -> dialog().equals("查询结果|未找到匹配的对象,非本项目劳务人员。"));
    }

    @Test
    public void aLockedWorkerWhoClosesThePaperOrSaysNoStays() throws Exception {
        Employee me = login("13800000004", "work123");
        home(me);
        waitFor(() -> dialog().startsWith("是否离职|"));
        answer(DialogInterface.BUTTON_POSITIVE);
        ResignBookActivity book = open(ResignBookActivity.class);
        // Cancelling the paper closes it without recording a leave date.
        click(book, R.id.resign_cancel);
        waitFor(book::isFinishing);
        assertTrue(employee("1004").get("leavedate").getAsString().isEmpty());
        home(me);
        waitFor(() -> dialog().startsWith("是否离职|"));
        // Saying no unlocks the worker, both on the client model and on the server row.
        answer(DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> !MainActivity.model.isLocked());
        assertFalse(employee("1004").get("locked").getAsBoolean());
    }
}
