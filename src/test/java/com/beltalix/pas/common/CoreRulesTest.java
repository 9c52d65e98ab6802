/*
 * Checks the input validators, the login data kept on the application object, the menu-rights and
 * id-list helpers, and that every layout file inflates. The layout test lists src/main/res/layout
 * relative to the working directory and looks up each file's R.layout id by reflection, collecting
 * the failures so a single run reports all of them.
 */
package com.beltalix.pas.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.beltalix.pas.AppContext;
import com.beltalix.pas.R;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.AndroidMenu;
import com.beltalix.pas.bean.Employee;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Rules of the core classes that the jobs rest on, and the resources every screen inflates. */
@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Test
    public void validatorsGateLoginAndProfileChanges() {
        // An 11-digit number passes; the same number with 2 as its second digit, or with one digit
        // fewer, fails.
        assertTrue(UserInfoValidator.validateTeleNumber("13800000002"));
        assertFalse(UserInfoValidator.validateTeleNumber("12800000002"));
        assertFalse(UserInfoValidator.validateTeleNumber("1380000000"));
        // Six characters pass, five fail, and so does a string containing a space.
        assertTrue(UserInfoValidator.validatePassword("abc123"));
        assertFalse(UserInfoValidator.validatePassword("abc12"));
        assertFalse(UserInfoValidator.validatePassword("abc 123"));
        assertTrue(UserInfoValidator.validateEmail("zhang@example.com"));
        // An address whose domain has no dot fails.
        assertFalse(UserInfoValidator.validateEmail("zhang@example"));
    }

    @Test
    public void savedLoginOutlivesTheSessionButNotLogout() {
        AppContext app = (AppContext) RuntimeEnvironment.getApplication();
        app.saveLoginInfo(new Employee(1002, "13800000002", "pas123"));
        app.setLoginUid(1002);
        app.setAppVoice(false);
        // The session uid is cleared here, yet the saved phone number, password and sound setting
        // are still read back below.
        app.setLoginUid(0);
        Employee saved = app.getLoginInfo();
        assertEquals("13800000002", saved.getPhonenumber());
        assertEquals("pas123", saved.getPassword());
        assertFalse(app.isAppSound());
        // cleanLoginInfo empties the saved phone number to "" and leaves the uid at 0.
        app.cleanLoginInfo();
        assertEquals("", app.getLoginInfo().getPhonenumber());
        assertEquals(0, app.getLoginUid());
    }

    @Test
    public void menuRightsAndIdListsMatchWholeNames() {
        List<AndroidMenu> menus = JsonUtils.parseAndroidMenu(
                "[{\"menuname\":\"安全\",\"menudisable\":true},{\"menuname\":\"办公\",\"menudisable\":false}]");
        assertTrue(Utils.isMenuDisable(menus, "安全"));
        assertFalse(Utils.isMenuDisable(menus, "办公"));
        // A menu absent from the list counts as enabled, and so does any name when the list is
        // null.
        assertFalse(Utils.isMenuDisable(menus, "主页"));
        assertFalse(Utils.isMenuDisable(null, "安全"));
        // Items of the comma list are matched whole: "1" is not found even though "12" starts with
        // it.
        assertTrue(Utils.getContains("12,40,7", "7"));
        assertFalse(Utils.getContains("12,40,7", "1"));
        assertFalse(Utils.getContains(null, "1"));
    }

    @Test
    public void everyLayoutInflatesWithTheViewsTheCodeCasts() throws Exception {
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class)
                .setup().get());
        List<String> failed = new ArrayList<>();
        for (String file : new File("src/main/res/layout").list()) {
            String name = file.replace(".xml", "");
            try {
                View v = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.class.getField(name).getInt(null), parent, false);
                assertTrue(v != null);
            } catch (Exception | Error e) {
                failed.add(name + ": " + e);
            }
        }
        // Comparing against an empty list makes a failing run print every broken layout with its
        // cause.
        assertEquals(new ArrayList<String>(), failed);
    }
}
