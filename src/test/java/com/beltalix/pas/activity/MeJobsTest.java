/*
 * Drives the screens reached from the main screen's header (profile and its edit screens,
 * settings, phone book, monitoring) and checks both what they show and what the test server
 * stores. Starts for a result do not run on their own under Robolectric, so each test takes the
 * intent from the starting activity's shadow, builds the next activity from it and hands its
 * result back with receiveResult; the fields main, profileStart and editing carry that chain from
 * main to profile to edit screen and back. nextForResult skips negative request codes and
 * permission requests so only the app's own result-starts are seen. Stored values are read from
 * employee 1002 in the server's store.
 */
package com.beltalix.pas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.beltalix.pas.PasTest;
import com.beltalix.pas.R;
import com.beltalix.pas.RealTabHost;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.youtu.Youtu;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import standin.backend.Store;
import standin.face.FaceServer;

/** the header of the main screen: my profile and its edit screens, settings, share, phone book, monitoring. */
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class MeJobsTest extends PasTest {

    // The main screen of the current test; the photo test returns the profile's result to it.
    private MainActivity main;
    // profileStart is the main screen's start of the profile; editing is the latest start from the
    // profile, set by edit and read by back, so back must follow the edit that set it.
    private ShadowActivity.IntentForResult profileStart, editing;

    /** Opens my profile the way the main screen's photo does (for result, code 10). */
    private PersonalInfoActivity profile() throws Exception {
        // Logs in as the project user; tapping the header photo starts the profile for result code
        // 10.
        main = openMain("13800000002", "pas123");
        main.findViewById(R.id.iv_photo).performClick();
        profileStart = nextForResult(main);
        assertEquals(10, profileStart.requestCode);
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class, profileStart.intent).setup().get();
        // Profile details load asynchronously, so the test waits for the user's name before
        // returning.
        waitFor(() -> texts(info.getWindow().getDecorView()).contains("张明"));
        return info;
    }

    /** The next screen started for a result, passing over plain starts and permission requests. */
    private static ShadowActivity.IntentForResult nextForResult(Activity a) {
        ShadowActivity.IntentForResult r;
        // Drains result-starts until one has a non-negative code and is not a permission request;
        // returns null once the queue is empty.
        do r = shadowOf(a).getNextStartedActivityForResult();
        while (r != null && (r.requestCode < 0 || "android.content.pm.action.REQUEST_PERMISSIONS".equals(r.intent.getAction())));
        return r;
    }

    /** Taps a profile row and opens the edit screen it starts for a result with that request code. */
    private <T extends Activity> T edit(PersonalInfoActivity info, int row, Class<T> screen, int code) {
        info.findViewById(row).performClick();
        editing = nextForResult(info);
        // Each row has its own request code (phone 10, WeChat 20, email 30), checked here.
        assertEquals(code, editing.requestCode);
        return Robolectric.buildActivity(screen, editing.intent).setup().get();
    }

    /** Hands the edit screen's result back to the profile, as the system does when it closes. */
    private void back(PersonalInfoActivity info, Activity edit) {
        // The edit screen must already be finishing; its result code and intent go to the profile
        // together with the intent that started it, as the system would deliver them.
        assertTrue(edit.isFinishing());
        shadowOf(info).receiveResult(editing.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Types into the field and taps the toolbar's OK. */
    private static void submit(Activity edit, int input, String value) {
        type(edit, input, value);
        edit.findViewById(R.id.toolbar_btn_ok).performClick();
    }

    private String mine(String field) {
        // Reads employee 1002 straight from the server's store, so assertions see what was saved
        // rather than what a screen shows.
        return Store.str(server.store.find("employee", "empid", "1002"), field);
    }

    @Test
    public void viewsMyProfileAndChangesMyEPhoto() throws Exception {
        // A local face server on a free port (0); the Youtu base URL property points the app at
        // it, and finally undoes both so other tests are unaffected.
        FaceServer face = FaceServer.start(0);
        System.setProperty(Youtu.BASE_URL_PROPERTY, face.baseUrl());
        try {
            PersonalInfoActivity info = profile();
            // The ID card and phone number are shown masked, the email, WeChat id, department and
            // card number in full.
            assertTrue(texts(info.getWindow().getDecorView()).containsAll(Arrays.asList("33010819******4027", "138****0002",
                    "zhangm@example.com", "zhangming", "花园路项目部.项目办公室", "621700123400567802")));
            waitFor(() -> app.getYoutu() != null);

            info.findViewById(R.id.personal_info_photo_layout).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            // Item 1 of the photo source dialog leads to a gallery pick, checked by the
            // ACTION_PICK action.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
            ShadowActivity.IntentForResult pick = nextForResult(info);
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
            File picture = new File(app.getCacheDir(), "selfie.jpg");
            BufferedImage selfie = new BufferedImage(600, 800, BufferedImage.TYPE_INT_RGB);
            // Fills a 600x800 gradient so the JPEG has real content: red follows x and green
            // follows y, e.g. pixel (300, 400) gets red 300*255/600 = 127 and green 400*255/800 =
            // 127.
            for (int y = 0; y < 800; y++) for (int x = 0; x < 600; x++) selfie.setRGB(x, y, x * 255 / 600 << 16 | y * 255 / 800 << 8);
            ImageIO.write(selfie, "jpg", picture);
            Uri picked = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/7");
            // The media authority is answered by a provider that returns one DATA row holding the
            // file's path for any query, which is how the app turns the picked URI into a file.
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
                @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
                    MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
                    c.addRow(new Object[]{picture.getAbsolutePath()});
                    return c;
                }
                @Override public boolean onCreate() { return true; }
                @Override public String getType(Uri uri) { return "image/jpeg"; }
                @Override public Uri insert(Uri uri, ContentValues values) { return null; }
                @Override public int delete(Uri uri, String where, String[] args) { return 0; }
                @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
            });
            // Hands the pick result back with the media URI of item 7.
            shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
            waitForToast("照片上传成功");
            String url = mine("photourl");
            // The stored URL starts with one extra character before the server's file key, hence
            // substring(1).
            BufferedImage stored = ImageIO.read(new ByteArrayInputStream(server.files.get(url.substring(1))));
            // Stored width 300 from a 600-wide picture shows the app scaled the photo down before
            // upload.
            assertEquals(300, stored.getWidth());

            info.findViewById(R.id.personal_info_cancel).performClick();
            // Returning the profile's result to the main screen makes it refresh the model's
            // thumbnail URL, awaited below against the server's base URL plus the stored path.
            shadowOf(main).receiveResult(profileStart.intent, shadowOf(info).getResultCode(), shadowOf(info).getResultIntent());
            waitFor(() -> MainActivity.model.getThumphotourl().equals(server.baseUrl() + url.substring(1)));
        } finally {
            System.clearProperty(Youtu.BASE_URL_PROPERTY);
            face.stop();
        }
    }

    @Test
    public void changesMyPhoneNumberWithTheSmsCode() throws Exception {
        PersonalInfoActivity info = profile();
        PhoneEditActivity edit = edit(info, R.id.personal_info_phone_layout, PhoneEditActivity.class, 10);
        // The edit screen is prefilled with the current number.
        assertEquals("13800000002", text(edit, R.id.et_phonenumber));
        type(edit, R.id.et_phonenumber, "13900000009");
        edit.findViewById(R.id.tv_verification_code).performClick();
        waitFor(() -> toast().startsWith("验证码已发送至13900000009"));
        // Reads the code the server generated for the new number from the smsCode table.
        String code = Store.str(server.store.find("smsCode", "mobile", "13900000009"), "code");
        // Builds a wrong code by changing only the first digit: a leading 0 becomes 1, anything
        // else becomes 0, e.g. 4821 turns into 0821.
        submit(edit, R.id.et_verification_code, (code.charAt(0) == '0' ? "1" : "0") + code.substring(1));
        waitForToast("验证码错误");
        // A rejected code leaves the stored number unchanged.
        assertEquals("13800000002", mine("phonenumber"));
        submit(edit, R.id.et_verification_code, code);
        waitForToast("手机号修改成功");
        assertEquals("13900000009", mine("phonenumber"));
        back(info, edit);
        // The profile shows the new number masked like the old one.
        assertEquals("139****0009", text(info, R.id.personal_info_phonenumber));
    }

    /** Types the new value into the edit screen, saves it, and sees it stored and back on the profile. */
    private void save(PersonalInfoActivity info, Activity edit, int input, String value, String done, String field, int shown) throws Exception {
        // Submits, waits for the success toast, checks the stored field, returns the result and
        // checks the profile row shows the value unmasked.
        submit(edit, input, value);
        waitForToast(done);
        assertEquals(value, mine(field));
        back(info, edit);
        assertEquals(value, text(info, shown));
    }

    @Test
    public void changesMyWeChatId() throws Exception {
        PersonalInfoActivity info = profile();
        WeiXinEditActivity edit = edit(info, R.id.personal_info_weixin_layout, WeiXinEditActivity.class, 20);
        assertEquals("zhangming", text(edit, R.id.personal_edit_weixin));
        // WeChat edits use request code 20 and store into weixinnumber.
        save(info, edit, R.id.personal_edit_weixin, "zm_site2", "微信号修改成功", "weixinnumber", R.id.personal_info_weixin);
    }

    @Test
    public void changesMyEmailAndRefusesAMalformedOne() throws Exception {
        PersonalInfoActivity info = profile();
        EmailEditActivity edit = edit(info, R.id.personal_info_email_layout, EmailEditActivity.class, 30);
        assertEquals("zhangm@example.com", text(edit, R.id.personal_edit_email));
        // A value without @ is refused on the device: the toast is checked at once, with no wait
        // for the server.
        submit(edit, R.id.personal_edit_email, "zhangm.example.com");
        assertEquals("请输入正确电子邮箱", toast());
        save(info, edit, R.id.personal_edit_email, "zm@site.cn", "邮箱修改成功", "email", R.id.personal_info_email);
    }

    @Test
    public void changesMyLoginPassword() throws Exception {
        PersonalInfoActivity info = profile();
        // Takes the recorded request URLs so the end of the test can check the new password never
        // travelled in one.
        List<String> urls = sentUrls();
        info.findViewById(R.id.personal_info_password_layout).performClick();
        PasswordEditActivity edit = Robolectric.buildActivity(PasswordEditActivity.class, waitForStart(PasswordEditActivity.class)).setup().get();
        type(edit, R.id.personal_edit_password, "site2024");
        // The mismatch is reported before any rule check.
        submit(edit, R.id.personal_edit_confirm_pwd, "site2025");
        assertEquals("两次输入密码不同", toast());
        type(edit, R.id.personal_edit_password, "abc");
        submit(edit, R.id.personal_edit_confirm_pwd, "abc");
        // Matching but short input fails the password rule.
        assertTrue(toast().startsWith("输入密码不符合规则"));
        type(edit, R.id.personal_edit_password, "site2024");
        submit(edit, R.id.personal_edit_confirm_pwd, "site2024");
        waitForToast("密码修改成功");
        assertTrue(edit.isFinishing());
        // Logging in with the new password returns the same employee, which shows the server
        // changed it.
        assertEquals("张明", login("13800000002", "site2024").getName());
        assertFalse(urls.toString().contains("site2024"));
    }

    @Test
    public void listsMyWageCardsMasked() throws Exception {
        PersonalInfoActivity info = profile();
        info.findViewById(R.id.personal_info_default_bankcard_layout).performClick();
        BankCardActivity cards = Robolectric.buildActivity(BankCardActivity.class, waitForStart(BankCardActivity.class)).setup().get();
        // The card list loads asynchronously; the user has exactly one card.
        waitFor(() -> cards.getListAdapter().getCount() == 1);
        View row = cards.getListAdapter().getView(0, null, cards.getListView());
        // Masking keeps the first 5 and last 7 of the 18 digits: 621700123400567802 shows as
        // 62170, six asterisks, 0567802.
        assertEquals(Arrays.asList("中国建设银行", "主卡 62170******0567802", "张明"), texts(row));
    }

    /** The next screen the app starts with this action, passing over others. */
    private Intent nextStart(String action) throws Exception {
        Intent[] got = new Intent[1];
        // A one-element array lets the lambda hand back the intent; each poll consumes one start,
        // so starts with other actions are discarded.
        waitFor(() -> (got[0] = shadowOf(app).getNextStartedActivity()) != null && action.equals(got[0].getAction()));
        return got[0];
    }

    @Test
    public void settingsKeepTheSoundFlagClearTheCacheCheckForUpdatesAndTakeFeedback() throws Exception {
        main = openMain("13800000002", "pas123");
        File junk = new File(app.getCacheDir(), "old-photo.jpg");
        // A 4096-byte file in the cache makes the shown cache size non-zero before cleaning.
        Files.write(junk.toPath(), new byte[4096]);
        main.findViewById(R.id.iv_logo_setting).performClick();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, waitForStart(SettingsActivity.class)).setup().get();
        ToggleButton sound = (ToggleButton) settings.findViewById(R.id.tglMessageSound);
        // Sound is on by default; one tap clears the app's sound flag.
        assertTrue(sound.isChecked());
        sound.performClick();
        assertFalse(app.isAppSound());
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(new Intent("com.beltalix.pas.action.APPWIDGET_UPDATE").putExtra("notice", 2));
        waitFor(() -> shadowOf(notices).getAllNotifications().size() == 1);
        // The notification posted after the toggle has the DEFAULT_SOUND bit clear.
        assertEquals(0, shadowOf(notices).getAllNotifications().get(0).defaults & Notification.DEFAULT_SOUND);
        // A zero count clears that notification again.
        app.sendBroadcast(new Intent("com.beltalix.pas.action.APPWIDGET_UPDATE").putExtra("notice", 0));
        settle();

        assertFalse("0KB".equals(text(settings, R.id.settings_tv_cache_size)));
        settings.findViewById(R.id.settings_cleanCacheLayout).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Confirming the dialog deletes the cache file and the size drops to 0KB.
        assertFalse(junk.exists());
        assertEquals("0KB", text(settings, R.id.settings_tv_cache_size));

        settings.findViewById(R.id.settings_updateVersionLayout).performClick();
        // With only the current version on the server, the manual check reports it is up to date.
        waitForToast("已经是最新版本了");

        settings.findViewById(R.id.settings_feedbackLayout).performClick();
        // Feedback opens a chooser wrapping a mailto intent with no address.
        Intent mail = nextStart(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
    }

    @Test
    public void shareTellsWhenWeChatIsMissing() {
        // Built with no intent or login; the test environment has no WeChat app installed, so
        // sharing only shows the toast.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_shareLayout).performClick();
        assertEquals("您还未安装微信。", toast());
    }

    /** The rows of a list as they are drawn (phone book: department titles and "name （title） phone" people), less the empty footer. */
    private static List<String> book(ListView list) {
        List<String> rows = new ArrayList<>();
        // Each row's texts are joined with a space, e.g. a person row reads name, title in
        // brackets, phone.
        for (int i = 0; i < list.getAdapter().getCount(); i++) rows.add(String.join(" ", texts(list.getAdapter().getView(i, null, list))));
        // remove("") drops only the first empty row, the footer.
        rows.remove("");
        return rows;
    }

    @Test
    public void phoneBookListsColleaguesByOrgAndDials() throws Exception {
        main = openMain("13800000002", "pas123");
        main.findViewById(R.id.iv_logo_contact).performClick();
        ContactBillActivity contacts = Robolectric.buildActivity(ContactBillActivity.class, waitForStart(ContactBillActivity.class)).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.list);
        // People load asynchronously, so the test waits for a known colleague before checking the
        // rest.
        waitFor(() -> book(list).contains("李四 （班组长） 13800000003"));
        assertTrue(book(list).containsAll(Arrays.asList("项目办公室", "张明 （项目经理） 13800000002", "钢筋班")));
        int row = book(list).indexOf("李四 （班组长） 13800000003");
        // Clicking a person row dials the number with ACTION_CALL and a tel: URI.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        assertEquals("tel:13800000003", nextStart(Intent.ACTION_CALL).getDataString());

        Spinner orgs = (Spinner) contacts.findViewById(R.id.contact_org);
        // setSelection(i, false): Robolectric's setSelection(i) calls the listener itself besides the spinner's own notice
        for (int i = 0; i < orgs.getCount(); i++) if (((Org) orgs.getItemAtPosition(i)).getOrgname().equals("顺安劳务队")) orgs.setSelection(i, false);
        // Waits until the labour team's people have arrived and the earlier department is gone;
        // settle then lets late loads finish before the exact comparison.
        waitFor(() -> book(list).contains("陈刚 （瓦工） 13800000005") && !book(list).contains("钢筋班"));
        settle();
        // After the switch the list holds only that team's title and its one member.
        assertEquals(Arrays.asList("瓦工班", "陈刚 （瓦工） 13800000005"), book(list));
    }

    @Test
    public void companyUserPicksTheOrgFromTheTree() throws Exception {
        main = openMain("13800000001", "admin123");
        main.findViewById(R.id.iv_logo_contact).performClick();
        ContactBillActivity contacts = Robolectric.buildActivity(ContactBillActivity.class, waitForStart(ContactBillActivity.class)).setup().get();
        ListView list = (ListView) contacts.findViewById(R.id.list);
        // A company user starts on the company itself as the selected org.
        assertEquals("中原建设集团", text(contacts, R.id.tv_orgname));
        waitFor(() -> book(list).contains("王建国 （工程部经理） 13800000001"));
        contacts.findViewById(R.id.tv_orgname).performClick();
        ShadowActivity.IntentForResult pick = nextForResult(contacts);
        // The org name field opens the tree picker for result code 10.
        assertEquals(10, pick.requestCode);
        PickOrganizationSingleActivity picker = Robolectric.buildActivity(PickOrganizationSingleActivity.class, pick.intent).setup().get();
        ListView tree = (ListView) picker.findViewById(R.id.list);
        // The tree loads asynchronously; the node's row text carries a + before the name.
        waitFor(() -> tree.getAdapter() != null && book(tree).contains("+ 花园路项目部"));
        int node = book(tree).indexOf("+ 花园路项目部");
        tree.performItemClick(tree.getAdapter().getView(node, null, tree), node, node);
        picker.findViewById(R.id.tv_ok).performClick();
        // The picker's OK result is handed back to the phone book, which then shows the chosen
        // org.
        shadowOf(contacts).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("花园路项目部", text(contacts, R.id.tv_orgname));
        // The list reloads for the project department, so its people appear and the company user's
        // own row leaves.
        waitFor(() -> book(list).contains("张明 （项目经理） 13800000002") && !book(list).contains("王建国 （工程部经理） 13800000001"));
    }

    @Test
    public void cloudMonitoringOpensItsPage() throws Exception {
        main = openMain("13800000002", "pas123");
        main.findViewById(R.id.iv_logo_monitor).performClick();
        MonitorActivity monitor = Robolectric.buildActivity(MonitorActivity.class, waitForStart(MonitorActivity.class)).setup().get();
        // The monitoring screen is checked only by its page title.
        assertEquals("云监控", text(monitor, R.id.page_title));
    }
}
