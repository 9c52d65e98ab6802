/*
 * Drives the car-request screens under Robolectric against the test backend held in `server`, and
 * checks both what the screens show and what ends up in that backend's carWork table. Orders are
 * seeded straight through backend calls (order, toAudit, move), so each test starts from a chosen
 * state. A user then opens CarWorkActivity from the 单车 tile and acts on rows of its readyFragment
 * list. Child screens (request form, audit, reject, dispatch) are taken with runNext, and their
 * results are handed back to the list with returnResult before the list rows and the stored order
 * are checked.
 */
package com.beltalix.pas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.beltalix.pas.PasTest;
import com.beltalix.pas.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** car requests (派车工单): apply, audit, dispatch, reject, the driver's accept/cancel and start. */
public class CarWorkJobsTest extends PasTest {
    /**
     * Two logins used by every test; the assertions tie ZHANG to 张明 (stored as employee 1002) and
     * WANG to 王建国.
     */
    private static final String ZHANG = "13800000002", ZHANG_PW = "pas123", WANG = "13800000001", WANG_PW = "admin123";

    /** 派车工单 opened from the 单车 tile by the user. */
    private CarWorkActivity carWork(String phone, String password) throws Exception {
        // openFromTile yields the Intent the list is built with, and setup() takes the activity
        // through create, start and resume before the test touches it.
        return Robolectric.buildActivity(CarWorkActivity.class, openFromTile(phone, password, "单车", R.id.gv_lanuch_car, "carbill")).setup().get();
    }

    /** Given: an order filed through the backend (Method SubmitCarWork and more, as name/value pairs); its id. */
    private String order(String... kv) throws Exception {
        // The first six slots hold the fixed Method, new-order WorkID and default reason;
        // toAudit's ten values make an array of 16.
        String[] all = new String[kv.length + 6];
        System.arraycopy(new String[]{"Method", "SubmitCarWork", "WorkID", "0", "UseReason", "去工地送图纸"}, 0, all, 0, 6);
        // Caller pairs follow the defaults, so each test adds only the fields it cares about.
        System.arraycopy(kv, 0, all, 6, kv.length);
        // The reply's value member is the new work id as a string, and stored() and move() look
        // the order up by it.
        return ((JsonObject) server.call(server.newReq(all))).get("value").getAsString();
    }

    /** Given: an order of 王建国 with 张明 driving 豫A·D1234, audited by 张明 (auditstate 0). */
    private String toAudit() throws Exception {
        // WorkType 1 is the type the apply form sends (form() asserts "1" for 派车申请), so this seeds
        // a request that names both a driver and a car.
        return order("WorkType", "1", "EmpID", "1001", "DriverEmpID", "1002", "CarID", "1", "UsePerson", "王建国");
    }

    /** Given: an order moved on by Methods (AuditCarWork, ReceiveCarWork...). */
    private void move(String id, String... methods) throws Exception {
        // Methods are sent in the given order, each with YesNo Y, so ("AuditCarWork",
        // "ReceiveCarWork") audits first and then accepts; the replies are not checked.
        for (String m : methods) server.call(server.newReq("Method", m, "WorkID", id, "YesNo", "Y"));
    }

    private JsonObject stored(String id) {
        // The delete test expects this to give null once the order is gone.
        return server.store.find("carWork", "workid", id);
    }

    private static String field(JsonObject o, String f) {
        // Gson's get returns null for a missing member, so an absent field fails here with a
        // NullPointerException rather than an assertion.
        return o.get(f).getAsString();
    }

    /** How many choices (drivers or cars) a flow-tag list of the screen shows. */
    private static int tags(Activity screen, int id) {
        // Counts only direct children, one per offered driver or car.
        return ((android.view.ViewGroup) screen.findViewById(id)).getChildCount();
    }

    /** The choice of a flow-tag list that shows the text. */
    private static View tag(Activity screen, int id, String text) {
        android.view.ViewGroup tags = (android.view.ViewGroup) screen.findViewById(id);
        // Matching uses contains on the choice's texts, so the first choice that includes the text
        // wins.
        for (int i = 0; i < tags.getChildCount(); i++) if (texts(tags.getChildAt(i)).contains(text)) return tags.getChildAt(i);
        // Fails the test, naming the text that no choice shows.
        throw new AssertionError(text + " is not offered");
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Opens the screen of the first row's button, types the decision's text, confirms it and returns to the list. */
    private void decide(CarWorkActivity list, int button, Class<? extends Activity> type, String text) throws Exception {
        // Always acts on row 0, so callers seed only the order they mean to decide.
        listRow(list.readyFragment, 0).findViewById(button).performClick();
        Activity screen = runNext(type);
        ((TextView) screen.findViewById(R.id.car_auditresult)).setText(text);
        screen.findViewById(R.id.btn_ok).performClick();
        // Passes the decision screen's result back to the list before the caller checks toasts and
        // rows.
        returnResult(list, screen);
    }

    /** The request form opened from the list's header button, checked for the work type and title it gets. */
    private CarWorkEditActivity form(CarWorkActivity list, int button, String workType, String title) throws Exception {
        list.findViewById(button).performClick();
        CarWorkEditActivity edit = runNext(CarWorkEditActivity.class);
        assertEquals(workType, edit.getIntent().getStringExtra("WorkType"));
        // The title confirms which header button opened the form, since both buttons start the
        // same activity.
        assertEquals(title, ((TextView) edit.findViewById(R.id.carwork_title)).getText().toString());
        return edit;
    }

    @Test
    public void requestsACarWithDriverAndCar() throws Exception {
        CarWorkActivity list = carWork(ZHANG, ZHANG_PW);
        CarWorkEditActivity edit = form(list, R.id.carwork_apply, "1", "派车申请");
        // The driver and car lists fill after the form opens; waiting for two of each keeps the
        // test from typing or submitting before the first choices are preselected.
        waitFor(() -> tags(edit, R.id.driver_flow_layout) == 2 && tags(edit, R.id.car_flow_layout) == 2);
        ((TextView) edit.findViewById(R.id.et_useperson)).setText("张明、刘工");
        ((TextView) edit.findViewById(R.id.et_usereason)).setText("去郑州东站接专家");
        // One tap raises the riding count, and 109 expects 2 as a result.
        edit.findViewById(R.id.btn_plus).performClick();
        edit.findViewById(R.id.btn_submit).performClick();
        // Confirms the submit dialog that the form shows before sending.
        clickDialogOk();
        returnResult(list, edit);
        // Nothing was seeded, so the only stored order is the one just submitted.
        JsonObject w = server.store.table("carWork").get(0);
        assertEquals("派车申请已提交，等待王建国审核", toast());
        // The applicant is 张明, but the preselected first driver is 王建国, who is also the auditor
        // (1001).
        assertEquals("1002", field(w, "applyempid"));
        assertEquals("王建国", field(w, "drivername"));
        assertEquals("1001", field(w, "auditempid"));
        assertEquals("豫A·D1234", field(w, "carno"));
        assertEquals("去郑州东站接专家", field(w, "usereason"));
        assertEquals("2", field(w, "ridingnumber"));
        View row = listRow(list.readyFragment, 0);
        assertTrue(texts(row).contains("王建国，豫A·D1234"));
        assertTrue(texts(row).contains("待审核"));
        // The applicant gets neither an audit nor an edit button on his own pending request.
        assertFalse(shown(row, R.id.btn_item_toAudit));
        assertFalse(shown(row, R.id.btn_item_toEdit));
    }

    @Test
    public void aRequestThatOnlyTheApplicantCouldApproveIsRefusedAndNotStored() throws Exception {
        CarWorkEditActivity edit = form(carWork(WANG, WANG_PW), R.id.carwork_apply, "1", "派车申请");
        waitFor(() -> tags(edit, R.id.driver_flow_layout) == 2 && tags(edit, R.id.car_flow_layout) == 2);
        // When WANG applies, choosing 张明 as driver is what 122 relies on: that driver's car
        // becomes the selected one.
        tag(edit, R.id.driver_flow_layout, "张明").performClick();
        assertTrue(tag(edit, R.id.car_flow_layout, "豫A·F5678").isSelected());
        ((TextView) edit.findViewById(R.id.et_useperson)).setText("王建国");
        ((TextView) edit.findViewById(R.id.et_usereason)).setText("去项目工地");
        int before = server.store.table("carWork").size();
        edit.findViewById(R.id.btn_submit).performClick();
        clickDialogOk();
        // The backend refuses the order, and its reason arrives in a dialog rather than a toast.
        waitFor(() -> dialogTexts().contains("未设置审批人，请联系管理员"));
        // Comparing with the count taken before submit shows that nothing was stored.
        assertEquals(before, server.store.table("carWork").size());
        // The form stays open so the user can still change the request.
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aSecondTapClearsTheChosenDriverOrCarAndTheRequestWaitsForOne() throws Exception {
        CarWorkEditActivity edit = form(carWork(ZHANG, ZHANG_PW), R.id.carwork_apply, "1", "派车申请");
        waitFor(() -> tags(edit, R.id.driver_flow_layout) == 2 && tags(edit, R.id.car_flow_layout) == 2);
        View driver = ((android.view.ViewGroup) edit.findViewById(R.id.driver_flow_layout)).getChildAt(0);
        View car = ((android.view.ViewGroup) edit.findViewById(R.id.car_flow_layout)).getChildAt(0);
        // The first driver and the first car are preselected once the lists load.
        assertTrue(driver.isSelected() && car.isSelected());
        // Tapping a selected choice clears it, and submit then stops at the driver check.
        driver.performClick();
        assertFalse(driver.isSelected());
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择司机", toast());
        driver.performClick();
        car.performClick();
        // Reselecting the driver leaves the car untouched, so clearing the car is the only missing
        // choice and the car check fires.
        assertTrue(driver.isSelected() && !car.isSelected());
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择车辆", toast());
    }

    @Test
    public void anOfficeRequestNeedsPeopleAndPurposeButNoDriverOrCar() throws Exception {
        CarWorkEditActivity edit = form(carWork(ZHANG, ZHANG_PW), R.id.carwork_office, "2", "办公室派车");
        // An office request hides the driver and car sections, because the dispatcher picks those
        // later.
        assertFalse(edit.findViewById(R.id.ll_driver).isShown() || edit.findViewById(R.id.ll_car).isShown());
        edit.findViewById(R.id.btn_submit).performClick();
        // Validation checks the people before the purpose, so an empty form reports 随车人员 first.
        assertEquals("请输入随车人员", toast());
        ((TextView) edit.findViewById(R.id.et_useperson)).setText("张明");
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入派车用途", toast());
        ((TextView) edit.findViewById(R.id.et_usereason)).setText("去项目工地");
        edit.findViewById(R.id.btn_submit).performClick();
        clickDialogOk();
        waitFor(edit::isFinishing);
        assertEquals("派车申请已提交，等待王建国派车", toast());
        JsonObject w = server.store.table("carWork").get(0);
        // auditstate -3 with an empty driverempid is the state the dispatch and reject tests start
        // from.
        assertEquals("-3", field(w, "auditstate"));
        assertEquals("", field(w, "driverempid"));
    }

    @Test
    public void editsAndDeletesMyReturnedRequests() throws Exception {
        String rejected = order("WorkType", "2", "EmpID", "1002", "UsePerson", "张明");
        // Rejection is sent with a reason and without YesNo, which gives the 派车驳回 text checked in
        // 178.
        server.call(server.newReq("Method", "RejectCarWork", "WorkID", rejected, "AuditResult", "车辆不足"));
        String cancelled = toAudit();
        // 王建国's order is audited and then cancelled by its driver.
        move(cancelled, "AuditCarWork", "CancelCarWork");
        CarWorkActivity list = carWork(ZHANG, ZHANG_PW);
        // Row 1 is the rejected order and row 0 the cancelled one, which 192 checks.
        View row = listRow(list.readyFragment, 1);
        assertTrue(texts(row).contains("派车驳回:车辆不足"));
        assertTrue(shown(row, R.id.btn_item_toEdit) && shown(row, R.id.btn_item_toDelete));
        row.findViewById(R.id.btn_item_toEdit).performClick();
        CarWorkEditActivity edit = runNext(CarWorkEditActivity.class);
        assertEquals("办公室派车", ((TextView) edit.findViewById(R.id.carwork_title)).getText().toString());
        // Editing loads the stored order, including the default reason that order() filed.
        assertEquals("去工地送图纸", ((TextView) edit.findViewById(R.id.et_usereason)).getText().toString());
        ((TextView) edit.findViewById(R.id.et_usereason)).setText("周一去工地送图纸");
        edit.findViewById(R.id.btn_submit).performClick();
        clickDialogOk();
        waitFor(edit::isFinishing);
        assertEquals("周一去工地送图纸", field(stored(rejected), "usereason"));
        // Resubmitting an edited return puts the order back to -3, waiting for dispatch.
        assertEquals("-3", field(stored(rejected), "auditstate"));

        // 王建国's order cancelled by its driver: only 王建国 may delete it.
        assertFalse(shown(listRow(list.readyFragment, 0), R.id.btn_item_toDelete));
        // Logged in again as WANG, the applicant of the cancelled order, who is shown the delete
        // button.
        CarWorkActivity mine = carWork(WANG, WANG_PW);
        View cancelledRow = listRow(mine.readyFragment, 0);
        assertTrue(texts(cancelledRow).contains("司机取消工单"));
        cancelledRow.findViewById(R.id.btn_item_toDelete).performClick();
        clickDialogOk();
        waitForToast("删除成功");
        // After deletion the order is no longer in the store.
        assertNull(stored(cancelled));
    }

    @Test
    public void auditsARequestForHisCar() throws Exception {
        String id = toAudit();
        CarWorkActivity list = carWork(ZHANG, ZHANG_PW);
        decide(list, R.id.btn_item_toAudit, CarWorkAuditActivity.class, "同意，注意安全");
        assertEquals("审核通过，已通知司机", toast());
        // Auditing moves the order to auditstate 1 and keeps the typed text as auditresult.
        assertEquals("1", field(stored(id), "auditstate"));
        assertEquals("同意，注意安全", field(stored(id), "auditresult"));
        waitFor(() -> texts(listRow(list.readyFragment, 0)).contains("已派车:同意，注意安全"));
    }

    @Test
    public void dispatchesAnOfficeRequestToADriverAndCar() throws Exception {
        String id = order("WorkType", "2", "EmpID", "1002", "UsePerson", "张明");
        CarWorkActivity list = carWork(WANG, WANG_PW);
        View row = listRow(list.readyFragment, 0);
        // The dispatcher sees dispatch and reject buttons on a -3 office order.
        assertTrue(shown(row, R.id.btn_item_toDispatch) && shown(row, R.id.btn_item_toReject));
        row.findViewById(R.id.btn_item_toDispatch).performClick();
        CarWorkDispatchActivity dispatch = runNext(CarWorkDispatchActivity.class);
        waitFor(() -> tags(dispatch, R.id.driver_flow_layout) == 2 && tags(dispatch, R.id.car_flow_layout) == 2);
        ((android.view.ViewGroup) dispatch.findViewById(R.id.driver_flow_layout)).getChildAt(1).callOnClick();
        dispatch.findViewById(R.id.btn_submit).performClick();
        clickDialogOk();
        returnResult(list, dispatch);
        assertEquals("派车成功，已通知司机张明", toast());
        JsonObject w = stored(id);
        // Dispatch sets auditstate 1 directly, the same state an audit gives.
        assertEquals("1", field(w, "auditstate"));
        assertEquals("1002", field(w, "driverempid"));
        assertEquals("豫A·F5678", field(w, "carno"));
        waitFor(() -> texts(listRow(list.readyFragment, 0)).contains("张明，豫A·F5678"));
    }

    @Test
    public void rejectsAnOfficeRequestWithAReason() throws Exception {
        String id = order("WorkType", "2", "EmpID", "1002", "UsePerson", "张明");
        CarWorkActivity list = carWork(WANG, WANG_PW);
        decide(list, R.id.btn_item_toReject, CarWorkRejectActivity.class, "本周车辆已排满");
        // Rejecting gives auditstate -1, and 242 shows the reject button is gone afterwards.
        assertEquals("-1", field(stored(id), "auditstate"));
        assertEquals("本周车辆已排满", field(stored(id), "auditresult"));
        waitFor(() -> texts(listRow(list.readyFragment, 0)).contains("派车驳回:本周车辆已排满"));
        assertFalse(shown(listRow(list.readyFragment, 0), R.id.btn_item_toReject));
    }

    @Test
    public void driverAcceptsOneOrderAndCancelsAnother() throws Exception {
        String first = toAudit(), second = toAudit();
        move(first, "AuditCarWork");
        move(second, "AuditCarWork");
        CarWorkActivity list = carWork(ZHANG, ZHANG_PW);
        // The first-filed order appears in row 1, after the newer one.
        View row = listRow(list.readyFragment, 1);
        assertTrue(shown(row, R.id.btn_item_toReceive) && shown(row, R.id.btn_item_toCancel));
        row.findViewById(R.id.btn_item_toReceive).performClick();
        clickDialogOk();
        waitForToast("接单成功");
        // Accepting moves the order to auditstate 2, after which the row offers start instead of
        // accept.
        assertEquals("2", field(stored(first), "auditstate"));
        View accepted = listRow(list.readyFragment, 1);
        assertTrue(shown(accepted, R.id.btn_item_toStart));
        assertFalse(shown(accepted, R.id.btn_item_toReceive));

        // Row 0 is the second order; the driver's cancel gives auditstate -2 and the 司机取消工单 text.
        listRow(list.readyFragment, 0).findViewById(R.id.btn_item_toCancel).performClick();
        clickDialogOk();
        waitForToast("已取消工单");
        assertEquals("-2", field(stored(second), "auditstate"));
        assertTrue(texts(listRow(list.readyFragment, 0)).contains("司机取消工单"));
    }

    @Test
    public void driverStartsTheTripAfterCheckingDriverAndPlate() throws Exception {
        String id = toAudit();
        move(id, "AuditCarWork", "ReceiveCarWork");
        CarWorkActivity list = carWork(ZHANG, ZHANG_PW);
        listRow(list.readyFragment, 0).findViewById(R.id.btn_item_toStart).performClick();
        // The start dialog opens with the driver's name and the plate, separated by a CRLF, for
        // the driver to check before confirming.
        assertTrue(shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith("司机姓名：张明\r\n车辆牌照：豫A·D1234"));
        clickDialogOk();
        // A started trip leaves the ready list, so the test waits until that list is empty.
        waitFor(() -> list.readyFragment.getListAdapter().getCount() == 0);
        assertEquals("0", field(stored(id), "workstate"));
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(1);
        assertTrue(texts(listRow(list.processFragment, 0)).contains("王建国"));
    }
}
