/*
 * Runs the app's start flow against a backend chosen by system properties, in one Robolectric
 * test: after PasTest's setup it clears the unit host and name, builds StartActivity and the login
 * screen it starts, opens the unit picker, takes a unit row and hands the picker's result back to
 * login, then logs in and builds the main screen. Each screen reached passes through show, which
 * prints its visible texts and returns the same activity so calls can chain. The picker must be
 * answered before login, since login's unit comes from that result.
 */
package com.beltalix.pas;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.beltalix.pas.activity.LoginActivity;
import com.beltalix.pas.activity.LoginSelectHostActivity;
import com.beltalix.pas.activity.MainActivity;
import com.beltalix.pas.activity.StartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start example: does the host's part (Robolectric) and no more. It points the
 * host-list setting at the backend named by -Dpas.backend, launches StartActivity, chooses the
 * first unit, logs in with -Dpas.phone / -Dpas.password and prints each screen it reaches.
 */
public class StartExample extends PasTest {

    @Test
    public void run() throws Exception {
        String backend = System.getProperty("pas.backend", "http://127.0.0.1:8080");
        AppConfig.setSharedPreferences(AppConfig.getSharedPreferences(app, "config"), "hostlist.url",
                backend + "/Action.ashx");
        // Empties the host and name that PasTest filled in, so the run starts with no unit chosen.
        app.setHttphost("");
        app.setHttpHostName("");
        show(Robolectric.buildActivity(StartActivity.class).setup().get());
        Activity login = show(Robolectric.buildActivity(LoginActivity.class, waitForStart()).setup().get());
        login.findViewById(R.id.login_tv_selcethost).performClick();
        Intent pick = shadowOf(login).getNextStartedActivityForResult().intent;
        Activity hosts = Robolectric.buildActivity(LoginSelectHostActivity.class, pick).setup().get();
        ListView list = (ListView) hosts.findViewById(R.id.list);
        // The row-0 check below may pass over the first row, so at least two rows must have loaded
        // before one is picked.
        waitFor(() -> list.getAdapter().getCount() > 1);
        show(hosts);
        // Uses row 0 when its view type is 0, otherwise row 1, so a first row of another view type
        // is never clicked.
        int row = list.getAdapter().getItemViewType(0) == 0 ? 0 : 1;
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // Delivers the picker's result code and intent to login under the intent it started, as
        // the framework would on return.
        shadowOf(login).receiveResult(pick, shadowOf(hosts).getResultCode(), shadowOf(hosts).getResultIntent());
        ((TextView) login.findViewById(R.id.login_edtId)).setText(System.getProperty("pas.phone", "13800000002"));
        ((TextView) login.findViewById(R.id.login_edtPwd)).setText(System.getProperty("pas.password", "pas123"));
        show(login).findViewById(R.id.login_btnLogin).performClick();
        Activity main = Robolectric.buildActivity(MainActivity.class, waitForStart()).setup().get();
        settle();
        show(main);
    }

    private static Activity show(Activity a) {
        System.out.println("== " + a.getClass().getSimpleName() + ": " + texts(a.getWindow().getDecorView()));
        return a;
    }
}
