/*
 * Robolectric tests that sign in as a project user and drive the on-site worker screens against
 * the in-process server that PasTest supplies, whose `store` records and `files` map the
 * assertions read back. Each flow step builds the next activity from the intent the previous
 * screen started, and results are handed back by hand with `receiveResult`. The card reader is
 * driven by typing its fields and pressing its last text view. Most tests check a toast or list
 * row and then the server record, so a screen change can pass the UI check and still fail on
 * stored data.
 */
package com.beltalix.pas.activity;

import static com.beltalix.pas.activity.PeopleJobsTest.answer;
import static com.beltalix.pas.activity.PeopleJobsTest.camera;
import static com.beltalix.pas.activity.PeopleJobsTest.click;
import static com.beltalix.pas.activity.PeopleJobsTest.dialog;
import static com.beltalix.pas.activity.PeopleJobsTest.find;
import static com.beltalix.pas.activity.PeopleJobsTest.forResult;
import static com.beltalix.pas.activity.PeopleJobsTest.home;
import static com.beltalix.pas.activity.PeopleJobsTest.open;
import static com.beltalix.pas.activity.PeopleJobsTest.row;
import static com.beltalix.pas.activity.PeopleJobsTest.rowText;
import static com.beltalix.pas.activity.PeopleJobsTest.rows;
import static com.beltalix.pas.activity.PeopleJobsTest.text;
import static com.beltalix.pas.activity.PeopleJobsTest.tile;
import static com.beltalix.pas.activity.PeopleJobsTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltalix.pas.PasTest;
import com.beltalix.pas.R;
import com.beltalix.pas.RealTabHost;
import com.beltalix.pas.bean.OrgDept;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import cn.com.daltator.cardocr.lib.CaptureActivity;
import cn.com.daltator.cardocr.lib.bean.IdCardInfo;

/** registering a new worker on site (phone, ID card, bank card, team), labour relation, wage bank card. */
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class PeopleRegisterJobsTest extends PasTest {
    // The registered worker is later looked up by `cartno` equal to ID_NO. The invalid card in the
    // error test differs from CARD_NO only in its last digit.
    static final String ID_NO = "411526199001011238", CARD_NO = "6228480402564890018";

    @Before
    public void phone() {
        // Runs the shared device setup from PeopleJobsTest before every test, so each test starts
        // from the same device state.
        PeopleJobsTest.device();
    }

    @After
    public void spinners() {
        // Clearing the property after each test keeps a spinner-selection mode set during one test
        // from carrying into the next.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The 人员管理 dialog tile as a project user reaches it, and the screen it opens. */
    private <T extends Activity> T personSet(String id, Class<T> screen) throws Exception {
        // The login result goes straight to `home`, then the `person_set` tile opens the dialog;
        // the tile id picks an entry from the dialog's static menu list.
        home(login(PeopleJobsTest.PROJECT, PeopleJobsTest.PROJECT_PW));
        tile("person_set");
        PersonSetDialogActivity set = open(PersonSetDialogActivity.class);
        tile((AdapterView<?>) set.findViewById(R.id.gv_lanuch_personset), PersonSetDialogActivity.personSetMenuDataList, id);
        return open(screen);
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        // Must follow the click that started `type` from `from`, because the intent comes from
        // `from`'s started-for-result activity matched by class name; `setup()` runs the activity
        // through create, start and resume.
        return Robolectric.buildActivity(type, forResult(from, type.getName())).setup().get();
    }

    /** The screen as its caller starts it, with the caller's extras. */
    private <T extends Activity> T screen(Class<T> type, Intent extras) {
        // Enters a flow mid-way, skipping earlier steps. `setClass` changes the passed intent
        // itself. Tests call `login` first so the screen's server requests carry a session.
        return Robolectric.buildActivity(type, extras.setClass(app, type)).setup().get();
    }

    // Fills only name and ID, enough for the screens that take an `IdCardInfo` extra without a
    // real scan.
    private static IdCardInfo zhaoLiu() {
        IdCardInfo card = new IdCardInfo();
        card.setName("赵六");
        card.setId(ID_NO);
        return card;
    }

    /** Types the card's fields into the card reader the screen started and hands its result back. */
    private static void scan(Activity screen, String... fields) throws Exception {
        // The reader must have just been started for result by `screen`, since its request intent
        // is fetched by class name.
        Intent ask = forResult(screen, CaptureActivity.class.getName());
        CaptureActivity reader = Robolectric.buildActivity(CaptureActivity.class, ask).setup().get();
        List<View> inputs = new ArrayList<>();
        find(reader.findViewById(android.R.id.content), TextView.class, inputs);
        // Fields go into the reader's text views in the order `find` collects them, so argument
        // order must match the layout; e.g. the bank card scan passes bank, card name, card type,
        // number.
        for (int i = 0; i < fields.length; i++) ((TextView) inputs.get(i)).setText(fields[i]);
        // The last text view found acts as the confirm control, so callers pass fewer fields than
        // there are text views.
        inputs.get(inputs.size() - 1).performClick();
        // The reader's own result code and intent go back under the original request, as the
        // screen would receive them.
        shadowOf(screen).receiveResult(ask, shadowOf(reader).getResultCode(), shadowOf(reader).getResultIntent());
    }

    @Test
    public void registersANewWorkerWithPhoneIdCardBankCardAndTeam() throws Exception {
        PersonJoinActivity join = personSet("joinregister", PersonJoinActivity.class);
        AdapterView<?> people = (AdapterView<?>) join.findViewById(R.id.list);
        // Waits until the existing worker 刘强 is listed, so the list has loaded before the flow
        // starts and its later refresh can be told apart.
        waitFor(() -> rows(people).toString().contains("刘强"));
        click(join, R.id.tv_person_register);

        PersonJoinPhoneActivity phone = next(join, PersonJoinPhoneActivity.class);
        type(phone, R.id.et_phonenumber, "13900000009");
        click(phone, R.id.tv_verification_code);
        // No SMS is sent, so the test waits for the server to store the code for this number, then
        // types that stored code.
        waitFor(() -> server.store.find("smsCode", "mobile", "13900000009") != null && toast().contains("验证码"));
        type(phone, R.id.et_verification_code, server.store.find("smsCode", "mobile", "13900000009").get("code").getAsString());
        ((CheckBox) phone.findViewById(R.id.checkbox_userprotocol)).setChecked(true);
        click(phone, R.id.btn_add_next);

        PersonJoinIDCardActivity card = next(phone, PersonJoinIDCardActivity.class);
        click(card, R.id.ivIdCardFront);
        // Front side: name, sex, ethnicity, birth date, address, ID number.
        scan(card, "赵六", "男", "汉", "1990-01-01", "河南省信阳市平桥区五里店", ID_NO);
        click(card, R.id.ivIdCardBack);
        // Back side: issuing authority and validity range; the authority is later asserted as the
        // worker's `agency`.
        scan(card, "信阳市公安局平桥分局", "2015.01.01-2035.01.01");
        click(card, R.id.btn_add_next);

        PersonJoinBankCardActivity bank = next(card, PersonJoinBankCardActivity.class);
        click(bank, R.id.iv_add_camera);
        scan(bank, "中国农业银行", "金穗借记卡", "借记卡", CARD_NO);
        click(bank, R.id.btn_add_next);

        PersonJoinFinishActivity finish = next(bank, PersonJoinFinishActivity.class);
        Spinner teams = (Spinner) finish.findViewById(R.id.join_org_dept);
        // The team spinner fills asynchronously; 钢筋班 must be the default selection.
        waitFor(() -> teams.getSelectedItem() != null);
        assertEquals("钢筋班", ((OrgDept) teams.getSelectedItem()).getDeptname());
        type(finish, R.id.et_title, "钢筋工");
        click(finish, R.id.btn_add_next);
        // Confirms the final submission dialog before the success toast appears.
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "赵六登记成功".equals(toast()));

        JsonObject worker = server.store.find("employee", "cartno", ID_NO);
        assertEquals("13900000009", worker.get("phonenumber").getAsString());
        assertEquals("钢筋班", worker.get("deptname").getAsString());
        assertEquals(CARD_NO, worker.get("banknum").getAsString());
        assertEquals("信阳市公安局平桥分局", worker.get("agency").getAsString());
        // The worker's `cartfaceguid` must point at an image stored on the server, so the ID front
        // image was uploaded too.
        assertNotNull(server.store.find("image", "guid", worker.get("cartfaceguid").getAsString()));
        // The original list screen must show the new worker without being reopened.
        waitFor(() -> rows(people).toString().contains("赵六"));
    }

    @Test
    public void switchesTheLabourTeamAndAddsATeamWhileRegistering() throws Exception {
        login(PeopleJobsTest.PROJECT, PeopleJobsTest.PROJECT_PW);
        // Starts at the bank card screen with phone and ID extras; clicking next without a card
        // still moves on to the finish screen.
        PersonJoinBankCardActivity bank = screen(PersonJoinBankCardActivity.class, new Intent().putExtra("PhoneNumber", "13900000009")
                .putExtra("IdCardInfo", zhaoLiu()));
        click(bank, R.id.btn_add_next);
        PersonJoinFinishActivity finish = next(bank, PersonJoinFinishActivity.class);
        Spinner labour = (Spinner) finish.findViewById(R.id.join_org), teams = (Spinner) finish.findViewById(R.id.join_org_dept);
        // The first labour org has two teams; choosing the second org must reload the team spinner
        // to its single team 瓦工班.
        waitFor(() -> teams.getCount() == 2);
        labour.setSelection(1);
        waitFor(() -> teams.getCount() == 1);
        assertEquals("瓦工班", ((OrgDept) teams.getSelectedItem()).getDeptname());
        click(finish, R.id.btn_add_dept);
        OrgDeptAddActivity add = next(finish, OrgDeptAddActivity.class);
        type(add, R.id.et_deptname, "模板班");
        click(add, R.id.btn_ok);
        waitFor(add::isFinishing);
        // Delivers the add screen's result to the finish screen, which must then reload its teams
        // to include the new one.
        shadowOf(finish).receiveResult(add.getIntent(), shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        waitFor(() -> teams.getCount() == 2);
        assertEquals("模板班", ((OrgDept) teams.getItemAtPosition(1)).getDeptname());
        // The test expects the new team stored with `orgid` 5, tying it to the labour org selected
        // at index 1.
        assertEquals("5", server.store.find("dept", "deptname", "模板班").get("orgid").getAsString());
    }

    @Test
    public void confirmsAWorkersLabourRelationWithHisPhoto() throws Exception {
        PersonJoinActivity join = personSet("joinregister", PersonJoinActivity.class);
        AdapterView<?> people = (AdapterView<?>) join.findViewById(R.id.list);
        waitFor(() -> rows(people).toString().contains("刘强"));
        // Opens the labour relation screen for 刘强 by clicking his row.
        people.performItemClick(row(people, "刘强"), 1, 1);
        PersonLaborEditActivity labor = next(join, PersonLaborEditActivity.class);
        waitFor(() -> "宏达劳务有限公司".equals(text(labor, R.id.tv_company)));
        click(labor, R.id.btn_readbook);
        assertEquals("授权书", ((TextView) open(ImageBookActivity.class).findViewById(R.id.page_title)).getText().toString());
        click(labor, R.id.ivWorkerPhoto);
        // Picks the first item of the photo source dialog; `camera` then places the server's photo
        // file at the path the screen reads lazily through the supplier.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        camera(labor, () -> labor.mCurrentPhotoPath, server.files.get("/Upload/Photo/photo-1004.png"));
        waitFor(() -> "照片上传成功".equals(toast()));
        click(labor, R.id.btn_submit);
        answer(DialogInterface.BUTTON_POSITIVE);
        waitFor(labor::isFinishing);
        shadowOf(join).receiveResult(labor.getIntent(), shadowOf(labor).getResultCode(), shadowOf(labor).getResultIntent());
        // The returned result must make the list mark 刘强 as confirmed; the failure message prints
        // all rows.
        assertTrue(rows(people).toString(), rowText(people, "刘强").contains("已确认"));
        JsonObject liu = server.store.find("employee", "empid", "1004");
        assertTrue(liu.get("relationid").getAsInt() > 0);
        // The first character of `relationurl` is dropped before the lookup in `server.files`.
        assertTrue(server.files.containsKey(liu.get("relationurl").getAsString().substring(1)));
    }

    @Test
    public void recordsTheWageCardOfAWorkerWithoutOne() throws Exception {
        PersonRecordBankCardActivity cards = personSet("recordbankcard", PersonRecordBankCardActivity.class);
        AdapterView<?> people = (AdapterView<?>) cards.findViewById(R.id.list);
        waitFor(() -> rows(people).toString().contains("刘强"));
        ((Spinner) cards.findViewById(R.id.bill_org)).setSelection(1);
        waitFor(() -> rows(people).toString().contains("陈刚"));
        assertTrue(rowText(people, "陈刚").contains("未登记"));
        people.performItemClick(row(people, "陈刚"), 1, 1);
        PersonRecordBankCardEditActivity edit = next(cards, PersonRecordBankCardEditActivity.class);
        click(edit, R.id.iv_add_camera);
        scan(edit, "中国建设银行", "龙卡", "借记卡", "6217001234005678881");
        click(edit, R.id.btn_add_next);
        waitFor(edit::isFinishing);
        shadowOf(cards).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertTrue(rowText(people, "陈刚").contains("已登记"));
        JsonObject chen = server.store.find("employee", "empid", "1005");
        assertEquals("6217001234005678881", chen.get("banknum").getAsString());
        // The stored card name joins bank name and card name with a comma.
        assertEquals("中国建设银行,龙卡", chen.get("cardname").getAsString());
    }

    // ---------------------------------------------------------------- rules and error paths

    @Test
    public void registrationRefusesBadPhonesCodesKnownIdsUsedCardsAndTakenTeams() throws Exception {
        login(PeopleJobsTest.PROJECT, PeopleJobsTest.PROJECT_PW);
        PersonJoinPhoneActivity phone = screen(PersonJoinPhoneActivity.class, new Intent());
        type(phone, R.id.et_phonenumber, "13800000003");
        click(phone, R.id.tv_verification_code);
        // A phone number already held by 李四 is refused before any code is sent.
        waitFor(() -> "该手机号已被李四使用".equals(toast()));
        type(phone, R.id.et_phonenumber, "13900000008");
        click(phone, R.id.tv_verification_code);
        waitFor(() -> server.store.find("smsCode", "mobile", "13900000008") != null);
        // A seven-digit code that cannot match the stored one must be rejected.
        type(phone, R.id.et_verification_code, "1234567");
        ((CheckBox) phone.findViewById(R.id.checkbox_userprotocol)).setChecked(true);
        click(phone, R.id.btn_add_next);
        waitFor(() -> "验证码错误".equals(toast()));

        PersonJoinIDCardActivity card = screen(PersonJoinIDCardActivity.class, new Intent().putExtra("PhoneNumber", "13900000008"));
        click(card, R.id.ivIdCardFront);
        scan(card, "李四", "男", "汉", "1988-08-08", "安徽省六安市金安区城北乡", "341222198808085137");
        click(card, R.id.ivIdCardBack);
        scan(card, "六安市公安局", "2010.01.01-2030.01.01");
        click(card, R.id.btn_add_next);
        // 李四's ID is already registered with another labour team, so the ID step refuses him.
        waitFor(() -> "李四已在宏达劳务队登记，不能重复登记".equals(toast()));

        PersonJoinBankCardActivity bank = screen(PersonJoinBankCardActivity.class, new Intent().putExtra("IdCardInfo", zhaoLiu()));
        type(bank, R.id.et_bankcard, "6228480402564890019");
        click(bank, R.id.btn_add_next);
        // A card number that fails validation is refused locally.
        waitFor(() -> "银行卡号无效".equals(toast()));
        type(bank, R.id.et_bankcard, "622848001122334456");
        click(bank, R.id.btn_add_next);
        // A valid card number already on file for 李四 is refused.
        waitFor(() -> "该银行卡已被李四使用".equals(toast()));

        OrgDeptAddActivity team = screen(OrgDeptAddActivity.class, new Intent().putExtra("OrgID", "4"));
        type(team, R.id.et_deptname, "钢筋班");
        click(team, R.id.btn_ok);
        // `dialog()` gives title and message joined by `|`; adding an existing team name to org 4
        // must fail.
        waitFor(() -> dialog().equals("添加班组|钢筋班已存在"));
        // None of the refused steps may have created an employee for the new phone.
        assertEquals(null, server.store.find("employee", "phonenumber", "13900000008"));
    }

    @Test
    public void personSetTilesNeedTheServersPermission() throws Exception {
        // Replaces employee 1002's rights before login so the session gets exactly this list.
        server.store.find("employee", "empid", "1002").addProperty("rights", "人员,办公,单车,安全");
        home(login(PeopleJobsTest.PROJECT, PeopleJobsTest.PROJECT_PW));
        tile("person_set");
        PersonSetDialogActivity set = open(PersonSetDialogActivity.class);
        AdapterView<?> grid = (AdapterView<?>) set.findViewById(R.id.gv_lanuch_personset);
        tile(grid, PersonSetDialogActivity.personSetMenuDataList, "joinregister");
        waitFor(() -> "您没有人员登记的权限".equals(toast()));
        tile(grid, PersonSetDialogActivity.personSetMenuDataList, "personchart");
        waitFor(() -> "您没有查看统计的权限".equals(toast()));
        // Drains every started intent; each must lack a component, so neither denied screen was
        // opened.
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) assertTrue(i.getComponent() == null);
    }
}
