/*
 * Exercises start-up and login against the test backend: StartActivity routing with and without a
 * saved login, picking the unit from the host list, setting the server address by hand, login
 * validation, the user agreement page and logging out. Started activities are read with
 * waitForStart or the shadow of the activity. A list of sent URLs is taken before the screens act
 * and is checked afterwards, so the tests can show that passwords never appear in request URLs.
 */
package com.beltalix.pas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltalix.pas.AppManager;
import com.beltalix.pas.PasTest;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.Employee;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

/** start, choose the unit, set the server, log in, the agreement, log out. */
public class LoginJobsTest extends PasTest {

    private static final String PHONE = "13800000002";
    private static final String PASSWORD = "pas123";

    @Test
    public void startLogsInFromTheSavedLoginOrAsksForOne() throws Exception {
        // The list is taken before StartActivity runs so that 327 can search the URLs of every
        // request it makes.
        List<String> urls = sentUrls();
        Robolectric.buildActivity(StartActivity.class).setup();
        // With no saved login, start goes to the login screen.
        assertEquals(LoginActivity.class.getName(), waitForStart().getComponent().getClassName());

        // A saved phone and password make start log in on its own and open MainActivity with the
        // employee as the "Item" extra.
        app.saveLoginInfo(new Employee(0, PHONE, PASSWORD));
        Robolectric.buildActivity(StartActivity.class).setup();
        Intent main = waitForStart();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("张明", ((Employee) main.getSerializableExtra("Item")).getName());
        assertTrue(app.getLoginUid() > 0);
        assertTrue(app.getMenuList().size() > 0);
        assertFalse(urls.toString().contains(PASSWORD));
    }

    @Test
    public void choosesTheLoginUnitFromTheHostList() throws Exception {
        // Clearing the host and its name forces the unit to be chosen from the list.
        app.setHttphost("");
        app.setHttpHostName("");
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_tv_selcethost).performClick();
        // The picker is built from the intent the login screen started for a result, so its result
        // can be sent back to it.
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity hosts = Robolectric.buildActivity(LoginSelectHostActivity.class, pick).setup().get();
        ListView list = (ListView) hosts.findViewById(R.id.list);
        // The wait is for more than one entry, since the list can hold rows that are not hosts.
        waitFor(() -> list.getAdapter().getCount() > 1);
        int row = firstHostRow(list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Robolectric does not route results by itself, so the picker's code and intent are given
        // to the login screen here.
        shadowOf(login).receiveResult(pick, shadowOf(hosts).getResultCode(), shadowOf(hosts).getResultIntent());
        assertEquals(server.baseUrl(), app.getHttphost());
        assertEquals(app.getHttpHostName(), ((TextView) login.findViewById(R.id.login_tv_hostname)).getText().toString());
        assertTrue(app.getHttpHostName().length() > 0);
    }

    private static int firstHostRow(ListView list) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // View type 0 marks a host row, and other types are skipped.
            if (list.getAdapter().getItemViewType(i) == 0) return i;
        }
        throw new AssertionError("no host row");
    }

    @Test
    public void setsTheServerAddressByHand() {
        Activity set = Robolectric.buildActivity(LoginSet.class).setup().get();
        TextView address = (TextView) set.findViewById(R.id.login_set_address);
        address.setText("");
        set.findViewById(R.id.login_set_publish).performClick();
        // An empty address is refused with a toast and is not saved.
        assertEquals("服务器地址不能为空", toast());
        address.setText("http://127.0.0.1:9");
        set.findViewById(R.id.login_set_publish).performClick();
        assertEquals("http://127.0.0.1:9", app.getHttphost());
        // A non-empty address is saved as the host and the screen closes.
        assertTrue(set.isFinishing());
    }

    @Test
    public void logsInAndRefusesIncompleteOrWrongInput() throws Exception {
        List<String> urls = sentUrls();
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView phone = (TextView) login.findViewById(R.id.login_edtId);
        TextView password = (TextView) login.findViewById(R.id.login_edtPwd);
        login.findViewById(R.id.login_btnLogin).performClick();
        // Both fields empty gives the incomplete-input toast.
        assertEquals("请输入完整信息", toast());
        phone.setText("12345");
        password.setText(PASSWORD);
        login.findViewById(R.id.login_btnLogin).performClick();
        // A five-digit phone fails the phone check before any request is sent.
        assertEquals("手机号码不正确", toast());
        phone.setText(PHONE);
        password.setText("wrong1");
        login.findViewById(R.id.login_btnLogin).performClick();
        waitFor(() -> toast().contains("密码"));
        // A wrong password shows a toast about the password and opens nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        Employee me = login(PHONE, PASSWORD);
        assertEquals("张明", me.getName());
        assertEquals(PHONE, app.getLoginInfo().getPhonenumber());
        // A successful login saves the phone and password for the next start.
        assertEquals(PASSWORD, app.getLoginInfo().getPassword());
        assertFalse(urls.toString().contains("wrong1") || urls.toString().contains(PASSWORD));
    }

    @Test
    public void showsTheUserAgreementOfTheUnit() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_tv_userprotocol).performClick();
        Activity page = Robolectric.buildActivity(UserProtocolActivity.class, waitForStart()).setup().get();
        WebView web = (WebView) page.findViewById(R.id.webview1);
        // The agreement page loads UserProtocol.htm under the chosen server's base URL.
        assertEquals(server.baseUrl() + "/UserProtocol.htm", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void logsOutToTheLoginScreenWithTheSavedLoginCleared() throws Exception {
        login(PHONE, PASSWORD);
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.toolbar_btn_exit).performClick();
        assertEquals("已退出登录", toast());
        // Logout clears the saved phone and the login uid, which is what sends the next start to
        // the login screen.
        assertEquals("", app.getLoginInfo().getPhonenumber());
        assertEquals(0, app.getLoginUid());
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), waitForStart().getComponent().getClassName());
        // Finishes every activity AppManager still tracks once the checks are done.
        AppManager.getAppManager().finishAllActivity();
    }
}
