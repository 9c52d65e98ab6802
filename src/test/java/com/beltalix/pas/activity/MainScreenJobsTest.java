/*
 * Exercises the main activity under Robolectric: each test logs in with openMain, then reads the
 * tab widget that MainActivity holds in a static field, the badge helpers and the fragment in the
 * content area to check what the user sees. The helpers tabs, badge and fragmentOf all read
 * MainActivity.mFragmentTabHost, so they only work after openMain has built a screen. The
 * notification test sends the app's update broadcast and reads back the posted notifications and
 * the home grid's tile badges, which live in static fields of HomeProjectFragment. The RealTabHost
 * shadows are registered for every test in the class.
 */
package com.beltalix.pas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.beltalix.pas.AppConfig;
import com.beltalix.pas.AppContext;
import com.beltalix.pas.PasTest;
import com.beltalix.pas.R;
import com.beltalix.pas.RealTabHost;
import com.beltalix.pas.bean.MenuEntity;
import com.beltalix.pas.fragment.CarFragment;
import com.beltalix.pas.fragment.HomeOrgFragment;
import com.beltalix.pas.fragment.HomeProjectFragment;
import com.beltalix.pas.fragment.OfficeOrgFragment;
import com.beltalix.pas.fragment.OfficeProjectFragment;
import com.beltalix.pas.fragment.SafeFragment;
import com.beltalix.pas.fragment.SafeOrgFragment;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

import cn.bingoogolapple.badgeview.BGABadgeImageView;

/** The main screen (tabs, badges, location and weather, start-up checks) and the new-messages notification. */
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class MainScreenJobsTest extends PasTest {

    // Reads a static field, so it reflects whichever main screen was opened last, not necessarily
    // the activity the caller holds.
    private static TabWidget tabs() {
        return MainActivity.mFragmentTabHost.getTabWidget();
    }

    private static boolean badge(int tab) {
        // Finds the badge image in the tab's view by iv_gridview and asks its badge helper whether
        // the badge is visible; a tab view without that child would throw NullPointerException.
        return ((BGABadgeImageView) tabs().getChildTabViewAt(tab).findViewById(R.id.iv_gridview)).getBadgeViewHelper().isShowBadge();
    }

    /** The fragment the user sees after tapping tab i. */
    private static Class<?> fragmentOf(MainActivity main, int tab) {
        // A click only queues the fragment switch.
        tabs().getChildTabViewAt(tab).performClick();
        // Runs the queued transaction now, so the lookup below finds the new tab's fragment
        // instead of the previous one.
        main.getSupportFragmentManager().executePendingTransactions();
        Fragment f = main.getSupportFragmentManager().findFragmentById(R.id.contentLayout);
        // Null when the content area holds no fragment.
        return f == null ? null : f.getClass();
    }

    @Test
    public void projectUserSeesHisTabsBadgesAndWeather() throws Exception {
        // The project-level account; its header, tabs and fragments are the project variants.
        MainActivity main = openMain("13800000002", "pas123");
        TextView header = (TextView) main.findViewById(R.id.tv_location);
        // The header is filled in asynchronously from location and weather, so the test polls
        // rather than asserting at once.
        waitFor(() -> header.getText().toString().equals("金水区 多云 23"));
        assertEquals("张明", ((TextView) main.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(Arrays.asList("人员", "办公", "单车", "安全"), texts(tabs()));
        waitFor(() -> badge(0));
        assertEquals("34.7466", app.getLat());
        assertEquals("113.6253", app.getLon());
        assertEquals("河南省郑州市金水区花园路1号,在花园路附近", app.getAddress());
        // Start-up is done only when the device token for employee 1002 has reached the server and
        // the app's Youtu client has been set.
        waitFor(() -> server.store.find("deviceToken", "empid", "1002") != null && app.getYoutu() != null);
        assertEquals(HomeProjectFragment.class, fragmentOf(main, 0));
        assertEquals(OfficeProjectFragment.class, fragmentOf(main, 1));
        assertEquals(CarFragment.class, fragmentOf(main, 2));
        assertEquals(SafeFragment.class, fragmentOf(main, 3));
    }

    @Test
    public void tabsFollowMenuRightsAndOrgType() throws Exception {
        // A company-level account gets the org variants of the home, office and safety fragments,
        // while the bike tab keeps the same class.
        MainActivity main = openMain("13800000001", "admin123");
        assertEquals(Arrays.asList("人员", "办公", "单车", "安全"), texts(tabs()));
        assertEquals(HomeOrgFragment.class, fragmentOf(main, 0));
        assertEquals(OfficeOrgFragment.class, fragmentOf(main, 1));
        assertEquals(CarFragment.class, fragmentOf(main, 2));
        assertEquals(SafeOrgFragment.class, fragmentOf(main, 3));

        // a team member (orgtype 7) keeps only the 人员 and 安全 tabs in view
        openMain("13800000003", "team123");
        assertEquals(Arrays.asList("人员", "安全"), texts(tabs()));
        // The hidden tab keeps its child index: index 1 still exists but is GONE, so the titles
        // read as two while the widget holds more children.
        assertEquals(View.GONE, tabs().getChildTabViewAt(1).getVisibility());
        // one whose menus leave out 办公 and 单车 keeps both tabs he has
        server.store.find("employee", "empid", "1005").addProperty("rights", "人员,安全");
        openMain("13800000005", "work123");
        assertEquals(Arrays.asList("人员", "安全"), texts(tabs()));

        // without the 单车 menu the tab is left out; no e-photo yet is told at once
        JsonObject me = server.store.find("employee", "empid", "1002");
        // Dropping the bike right moves the safety tab from index 3 to index 2, as checked below.
        me.addProperty("rights", "人员,办公,安全");
        // An empty thumbnail URL counts as no e-photo, which raises the dialog checked at the end.
        me.addProperty("thumphotourl", "");
        main = openMain("13800000002", "pas123");
        assertEquals(Arrays.asList("人员", "办公", "安全"), texts(tabs()));
        assertEquals(SafeFragment.class, fragmentOf(main, 2));
        assertTrue(dialogTexts().contains("未上传电子照片"));
    }

    @Test
    public void menuDisableFlagLocksTheTabGrid() throws Exception {
        // Only the first menu is marked disabled on the server before login.
        server.store.find("menu", "menuname", "人员").addProperty("menudisable", true);
        MainActivity main = openMain("13800000002", "pas123");
        // Every tile of the home grid carries the disable flag, not just the tile of the disabled
        // menu.
        for (MenuEntity tile : HomeProjectFragment.homeMenuDataList) assertTrue(tile.isDisable());
        // Clears earlier starts so the check below sees only what the grid click starts.
        shadowOf(app).clearNextStartedActivities();
        android.widget.GridView grid = (android.widget.GridView) main.findViewById(R.id.gv_lanuch_home);
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        // No next started activity means the click on tile 2 opened nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void updateCheckOffersANewerVersionOncePerProcess() throws Exception {
        // The update check runs only with perf_checkup set to "true" and the static first-coming
        // flag set; finally restores the flag because it is process-wide state.
        AppConfig.setSharedPreferences(AppConfig.getSharedPreferences(app, "config"), "perf_checkup", "true");
        AppContext.isFirstComing = true;
        try {
            openMain("13800000002", "pas123");
            answered();
            assertFalse(dialogTexts().toString().contains("发现新版本"));
            // The first open finds no newer version, yet the check still clears the flag.
            assertFalse(AppContext.isFirstComing);

            JsonObject v2 = JsonParser.parseString("{'appid':'com.beltalix.pas','softname':'pas','versioncode':2,'versionname':'2.0',"
                    + "'message':'新增云通讯录','url':'~/Upload/App/pas-2.0.apk'}").getAsJsonObject();
            // Adds a version 2 record to the server's version table.
            server.store.table("version").add(v2);
            openMain("13800000002", "pas123");
            answered();
            // The newer version is not offered because the flag was already cleared by the first
            // open.
            assertFalse("checked once per process", dialogTexts().toString().contains("发现新版本"));

            // Setting the flag again acts like a fresh process, so the third open runs the check
            // and shows the new version's name and message.
            AppContext.isFirstComing = true;
            openMain("13800000002", "pas123");
            waitFor(() -> dialogTexts().contains("发现新版本 2.0"));
            assertTrue(dialogTexts().contains("新增云通讯录"));
        } finally {
            // Leaves the flag set so later tests start as a fresh process.
            AppContext.isFirstComing = true;
        }
    }

    /** Sends the new-messages broadcast the way a push would. */
    private void newMessages(int notice, int salary) {
        // The notice and salary extras carry unread counts; settle lets the receiver and the UI
        // run before the caller checks.
        app.sendBroadcast(new Intent("com.beltalix.pas.action.APPWIDGET_UPDATE").putExtra("notice", notice).putExtra("salary", salary));
        settle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** The count the home grid draws on the tile with this menu id. */
    private static String tileNum(String id) {
        // Scans the static menu list for the id, renders that tile through the static adapter and
        // reads its badge text; returns null when no tile has the id.
        for (int i = 0; i < HomeProjectFragment.homeMenuDataList.size(); i++) {
            if (!HomeProjectFragment.homeMenuDataList.get(i).getId().equals(id)) continue;
            View tile = HomeProjectFragment.homeMenuAdapter.getView(i, null, null);
            return ((BGABadgeImageView) tile.findViewById(R.id.iv_menu_ico)).getBadgeViewHelper().getBadgeText();
        }
        return null;
    }

    @Test
    public void newMessagesPostANotificationAndUpdateTheHomeTiles() throws Exception {
        openMain("13800000003", "team123");
        // Waits for the unread count fetched at start-up so the push below is measured against a
        // known value.
        waitFor(() -> "1".equals(tileNum("notice"))); // GetEmpMessages: 李四's one unread notice, before the push
        newMessages(3, 2);
        assertEquals(1, notifications().size());
        Notification n = notifications().get(0);
        // The text counts the sum of both extras: 3 notices plus 2 salary messages gives 5.
        assertEquals("收到5条新消息，请及时查看...", shadowOf(n).getContentText().toString());
        // The notification's tap intent targets MainActivity with ACTION_NOTICE, kept for the last
        // step.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.ACTION_NOTICE, open.getAction());
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("3", tileNum("notice"));
        assertEquals("2", tileNum("salary"));

        // a lower count is only noted; 0 clears the notification
        newMessages(1, 1);
        // After counts of 1 and 1 the notification still says 5: a lower total does not rewrite
        // it, while the notice tile follows the new count.
        assertEquals("收到5条新消息，请及时查看...", shadowOf(notifications().get(0)).getContentText().toString());
        assertEquals("1", tileNum("notice"));
        newMessages(0, 0);
        // Both counts at zero remove the notification.
        assertTrue(notifications().isEmpty());

        // a tap on the notification opens the main screen of the same user
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertEquals("李四", ((TextView) opened.findViewById(R.id.tv_name)).getText().toString());
    }
}
