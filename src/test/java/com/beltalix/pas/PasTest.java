package com.beltalix.pas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.beltalix.pas.activity.BroadCast;
import com.beltalix.pas.activity.SafeElecPlatDialogActivity;
import com.beltalix.pas.bean.Employee;
import com.beltalix.pas.fragment.CarFragment;
import com.beltalix.pas.fragment.HomeOrgFragment;
import com.beltalix.pas.fragment.HomeProjectFragment;
import com.beltalix.pas.fragment.OfficeOrgFragment;
import com.beltalix.pas.fragment.OfficeProjectFragment;
import com.beltalix.pas.fragment.SafeFragment;
import com.beltalix.pas.fragment.SafeOrgFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.backend.BackendServer;

/**
 * Base of the app's tests: a fresh backend stand-in on a free port, the app pointed at it
 * (host-list setting and unit host), and waiting for the app's HTTP answers on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class PasTest {
    protected BackendServer server;
    protected AppContext app;

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        app = (AppContext) RuntimeEnvironment.getApplication();
        AppConfig.setSharedPreferences(AppConfig.getSharedPreferences(app, "config"), "hostlist.url",
                server.baseUrl() + "/Action.ashx");
        AppConfig.setSharedPreferences(AppConfig.getSharedPreferences(app, "config"), "perf_checkup", "false");
        app.setHttphost(server.baseUrl());
        app.setHttpHostName("测试单位");
        resetProcessState();
    }

    /** What a fresh process starts with: the static menu grids, the weather and the once-per-process flags. */
    private static void resetProcessState() throws Exception {
        for (List<?> menus : Arrays.asList(HomeProjectFragment.homeMenuDataList, HomeOrgFragment.homeMenuDataList,
                OfficeProjectFragment.officeMenuDataList, OfficeOrgFragment.officeMenuDataList,
                CarFragment.carMenuDataList, SafeFragment.safeMenuDataList, SafeOrgFragment.safeMenuDataList,
                SafeElecPlatDialogActivity.MenuDataList)) {
            menus.clear();
        }
        AppContext.isFirstComing = true;
        com.beltalix.pas.activity.MainActivity.JuHeWeatherSimple = com.beltalix.pas.activity.MainActivity.JuHeWeatherMaster = "";
        Field notices = BroadCast.class.getDeclaredField("lastNoticeCount");
        notices.setAccessible(true);
        notices.setInt(null, 0);
        LocationClient.setDeviceLocation(LocationClient.DEFAULT_LOCATION);
    }

    /** Closes the dialogs a test leaves showing (e.g. a leaked SpotsDialog): their animation would go on running in the next tests. */
    @After
    public void closeDialogs() {
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) if (d.isShowing()) d.dismiss();
    }

    @After
    public void stopBackend() {
        server.stop();
        com.zhy.http.okhttp.OkHttpUtils.getClient().interceptors().clear();
    }

    /** The URLs of the server calls the app makes from now on (none may carry a password). */
    protected static List<String> sentUrls() {
        List<String> urls = java.util.Collections.synchronizedList(new ArrayList<>());
        com.zhy.http.okhttp.OkHttpUtils.getClient().interceptors().add(chain -> {
            urls.add(chain.request().urlString());
            return chain.proceed(chain.request());
        });
        return urls;
    }

    /** Runs the main looper in bounded steps until the condition holds (SpotsDialog animates forever). */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (Boolean.TRUE.equals(condition.call())) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Waits until the server calls in flight are answered and their answers handled (for answers that show nothing). */
    protected static void answered() throws Exception {
        com.squareup.okhttp.Dispatcher calls = com.zhy.http.okhttp.OkHttpUtils.getClient().getDispatcher();
        waitFor(() -> calls.getRunningCallCount() + calls.getQueuedCallCount() == 0);
        settle();
    }

    /** Waits for the next screen the app starts (from an activity or the application context). */
    protected Intent waitForStart() throws Exception {
        final Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = shadowOf(app).getNextStartedActivity()) != null);
        return got[0];
    }

    /** Waits for the next start of the given screen, passing over others (e.g. MainActivity's permission request). */
    protected Intent waitForStart(Class<? extends Activity> screen) throws Exception {
        final Intent[] got = new Intent[1];
        waitFor(() -> (got[0] = shadowOf(app).getNextStartedActivity()) != null && got[0].getComponent() != null
                && screen.getName().equals(got[0].getComponent().getClassName()));
        return got[0];
    }

    /** Like openFromTile, but builds the screen the tile opens (passing over a permission request started first). */
    protected <T extends Activity> T buildFromTile(String phone, String password, String tab, int grid, String id,
                                                   Class<T> screen) throws Exception {
        Intent i = openFromTile(phone, password, tab, grid, id);
        boolean it = i.getComponent() != null && screen.getName().equals(i.getComponent().getClassName());
        return Robolectric.buildActivity(screen, it ? i : waitForStart(screen)).setup().get();
    }

    /** Clicks the tile (MenuEntity id) of a menu grid on a screen and builds the screen it opens. */
    protected <T extends Activity> T clickTile(Activity on, int grid, String id, Class<T> screen) throws Exception {
        android.widget.AdapterView<?> g = (android.widget.AdapterView<?>) on.findViewById(grid);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            if (id.equals(((com.beltalix.pas.bean.MenuEntity) g.getAdapter().getItem(i)).getId())) g.performItemClick(null, i, i);
        }
        return Robolectric.buildActivity(screen, waitForStart(screen)).setup().get();
    }

    /** The position of the first row of a list showing all the texts, once the list shows one. */
    protected static int rowShowing(android.widget.AdapterView<?> list, String... shows) throws Exception {
        final int[] at = {-1};
        waitFor(() -> {
            for (int k = 0; list.getAdapter() != null && k < list.getAdapter().getCount() && at[0] < 0; k++) {
                if (texts(list.getAdapter().getView(k, null, list)).containsAll(java.util.Arrays.asList(shows))) at[0] = k;
            }
            return at[0] >= 0;
        });
        return at[0];
    }

    /** Clicks the screen's R.id.btn_submit, confirms the dialog it shows and waits until the screen closes. */
    protected static void submitConfirmed(Activity form) throws Exception {
        form.findViewById(R.id.btn_submit).performClick();
        clickDialogOk();
        waitFor(form::isFinishing);
    }

    /** Waits until a toast with the text appears. */
    protected static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(toast()));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Logs in as a seeded employee the way the login screen does: uid, menus and saved login. */
    protected Employee login(String phone, String password) throws Exception {
        ActivityController<com.beltalix.pas.activity.LoginActivity> c =
                Robolectric.buildActivity(com.beltalix.pas.activity.LoginActivity.class).setup();
        ((TextView) c.get().findViewById(R.id.login_edtId)).setText(phone);
        ((TextView) c.get().findViewById(R.id.login_edtPwd)).setText(password);
        c.get().findViewById(R.id.login_btnLogin).performClick();
        Intent main = waitForStart();
        return (Employee) main.getSerializableExtra("Item");
    }

    /** Logs in, opens the main screen as login does (Item extra), turns to the tab (its tag, e.g. "单车") and clicks
     *  the tile of the grid whose MenuEntity id is given; returns the screen the app then starts. */
    protected Intent openFromTile(String phone, String password, String tab, int grid, String id) throws Exception {
        Activity main = Robolectric.buildActivity(com.beltalix.pas.activity.MainActivity.class, new Intent(app,
                com.beltalix.pas.activity.MainActivity.class).putExtra("Item", login(phone, password))).setup().get();
        settle();
        com.beltalix.pas.activity.MainActivity.mFragmentTabHost.setCurrentTabByTag(tab);
        settle();
        android.widget.AdapterView<?> g = (android.widget.AdapterView<?>) main.findViewById(grid);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            if (id.equals(((com.beltalix.pas.bean.MenuEntity) g.getAdapter().getItem(i)).getId())) g.performItemClick(null, i, i);
        }
        return waitForStart();
    }

    /** Row pos of a list fragment's list, once the list has that many rows. */
    protected static View listRow(android.support.v4.app.ListFragment f, int pos) throws Exception {
        waitFor(() -> f.getListAdapter() != null && f.getListAdapter().getCount() > pos);
        return f.getListAdapter().getView(pos, null, f.getListView());
    }

    private final java.util.Map<Activity, Intent> startedWith = new java.util.HashMap<>();

    /** Runs the screen the app starts next, remembering its intent for returnResult. */
    protected <T extends Activity> T runNext(Class<T> type) throws Exception {
        Intent intent = waitForStart();
        T screen = Robolectric.buildActivity(type, intent).setup().get();
        startedWith.put(screen, intent);
        return screen;
    }

    /** Waits for a screen run by runNext to close and hands its result to the screen that started it. */
    protected void returnResult(Activity to, Activity screen) throws Exception {
        waitFor(screen::isFinishing);
        shadowOf(to).receiveResult(startedWith.get(screen), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Clicks the positive button of the dialog shown last (e.g. a confirm dialog). */
    protected static void clickDialogOk() {
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Logs in and opens the main screen with the extras the login screen puts (Item, LOGIN). */
    protected com.beltalix.pas.activity.MainActivity openMain(String phone, String password) throws Exception {
        Intent intent = new Intent(app, com.beltalix.pas.activity.MainActivity.class)
                .putExtra("Item", login(phone, password)).putExtra("LOGIN", true);
        return Robolectric.buildActivity(com.beltalix.pas.activity.MainActivity.class, intent).setup().get();
    }

    /** Every text of the dialogs now showing. */
    protected static List<String> dialogTexts() {
        List<String> out = new ArrayList<>();
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) out.addAll(texts(d.getWindow().getDecorView()));
        }
        return out;
    }

    /** Every text the view tree shows, in order. */
    protected static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
