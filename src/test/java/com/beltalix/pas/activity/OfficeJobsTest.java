/*
 * Covers leave notes and seal requests on the 办公 tab end to end: the project user (1002) applies
 * and the company user (1001) approves. Data a test needs is put in place by calling the server
 * directly (leaveNote, sealRequest, decide) before a screen opens, while forms are driven through
 * their views. forResult records opener and started, and finish reads them to hand the form's
 * result back, so finish must follow forResult or newForm. Rows are found by their drawn text, and
 * MainActivity.model is set by as and cleared after each test.
 */
package com.beltalix.pas.activity;

import static com.beltalix.pas.activity.OrgPeopleJobsTest.day;
import static com.beltalix.pas.activity.OrgPeopleJobsTest.drawn;
import static com.beltalix.pas.activity.OrgPeopleJobsTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.beltalix.pas.PasTest;
import com.beltalix.pas.R;
import com.beltalix.pas.bean.LeaveNote;
import com.beltalix.pas.bean.SealApply;
import com.beltalix.pas.fragment.OfficeOrgFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

/**
 * the 办公 tab's leave notes and seal requests. 张明 (project user) applies, 王建国 (company user) is
 * the approver of his leave notes and of the unit's seals (OfficeCarMethods' auditor table).
 */
public class OfficeJobsTest extends PasTest {
    /**
     * Phone and password of the applicant and of the approver.
     */
    private static final String ZHANG = "13800000002", ZHANG_PW = "pas123", WANG = "13800000001", WANG_PW = "admin123";

    /** Logs in and clicks the 办公 tile with the menu id; returns the started screen. */
    private Intent office(String phone, String password, String id) throws Exception {
        // Logs in, opens the 办公 grid and returns the intent its tile with this menu id starts.
        return openFromTile(phone, password, "办公", R.id.gv_lanuch_office, id);
    }

    @After
    public void forgetEmployee() {
        // Screens read the logged-in employee from this static; clearing it keeps one test's login
        // out of the next.
        MainActivity.model = null;
    }

    /** Opens a screen directly as the employee, the way its tile does (no extras). */
    private <T extends Activity> T as(String phone, String password, Class<T> screen) throws Exception {
        // Sets the static employee without building the main screen, so screens built with no
        // extras still know the user.
        MainActivity.model = login(phone, password);
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Given: a leave note of 张明 from/to days from today, approved (Y) or rejected (N) by 王建国 unless null. */
    private String leaveNote(int from, int to, String yesNo) throws Exception {
        // Submits as 1002 with leave type 1, days counted from today and the reason 回家 plus the
        // start offset so rows can be found by text; the response's value is the new leave id.
        JsonObject r = (JsonObject) server.call(server.newReq("Method", "SubmitLeaveNote", "ApplyEmpID", "1002", "LeaveType", "1",
                "StartDate", day(from), "EndDate", day(to), "Reason", "回家" + from, "JobAgent", "", "AnnexGuid", "a" + from, "FlowGuid", "f"));
        return decide("AuditLeaveNote", "LeaveID", r.get("value").getAsString(), yesNo);
    }

    /** Given: a request of 张明 to use the 公章 for the file, approved (Y) or rejected (N) by 王建国 unless null. */
    private String sealRequest(String file, String yesNo) throws Exception {
        // Seal 1 for use tomorrow, 2 copies; the file name also serves as annex guid so each
        // request differs.
        JsonObject r = (JsonObject) server.call(server.newReq("Method", "SubmitOfficeSealApply", "ApplyEmpID", "1002", "SealID", "1",
                "UseDate", day(1), "FileName", file, "Number", "2", "Remark", "", "AnnexGuid", file, "FlowGuid", "f"));
        return decide("AuditOfficeSealApply", "ApplyID", r.get("value").getAsString(), yesNo);
    }

    private String decide(String method, String idName, String id, String yesNo) throws Exception {
        // A null decision leaves the request pending; otherwise 1001 audits it with Y or N and an
        // empty remark.
        if (yesNo != null) server.call(server.newReq("Method", method, idName, id, "AuditEmpID", "1001", "YesNo", yesNo, "AuditInfo", ""));
        return id;
    }

    /** The row of a list fragment that shows the text (waits for it). */
    private static View row(ListFragment f, String text) throws Exception {
        ListView list = f.getListView();
        // Waiting until the text is drawn guarantees the scan below finds a row, since the loop
        // has no upper bound.
        waitFor(() -> rows(list, 1).contains(text));
        for (int i = 0; ; i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (texts(v).contains(text)) return v;
        }
    }

    /** The approval steps a detail screen lists, once they have arrived. */
    private static List<String> steps(Activity detail) throws Exception {
        View steps = detail.findViewById(R.id.step_view0);
        // The steps arrive after the detail screen opens, so the wait precedes reading them.
        waitFor(() -> drawn(steps).size() > 0);
        return drawn(steps);
    }

    /**
     * Set by forResult and read by finish.
     */
    private Activity opener;
    private Intent started;

    /** Builds the screen the opener last started for a result. */
    private <T extends Activity> T forResult(Activity from, Class<T> type) {
        opener = from;
        // Takes the opener's next result-start and builds the form from its intent.
        started = shadowOf(from).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** 张明 opens the list screen from its 办公 tile and there its 新增 form. */
    private <T extends Activity> T newForm(Class<? extends Activity> list, String tile, int add, Class<T> form) throws Exception {
        Activity a = Robolectric.buildActivity(list, office(ZHANG, ZHANG_PW, tile)).setup().get();
        a.findViewById(add).performClick();
        return forResult(a, form);
    }

    /** Clicks the button (confirming when asked), waits for the toast and hands the screen's result back to its opener. */
    private void finish(Activity form, int button, boolean confirm, String toast) throws Exception {
        form.findViewById(button).performClick();
        // Some buttons ask for confirmation first; the OK is clicked before waiting for the toast.
        if (confirm) clickDialogOk();
        waitForToast(toast);
        // Returning the form's result to the list screen is what makes its list reload.
        shadowOf(opener).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Clicks the field that offers a list dialog (once its items have arrived) and picks the item. */
    private static void choose(View field, int item) throws Exception {
        // The click is repeated inside the wait because the dialog's items come from the server;
        // until they arrive a click shows no list.
        waitFor(() -> {
            field.performClick();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && d.getListView() != null;
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    // ---------------------------------------------------------------- leave notes

    @Test
    public void appliesForLeave() throws Exception {
        Activity form = newForm(LeaveNoteActivity.class, "leavenote", R.id.leavenote_office, LeaveNoteEditActivity.class);
        // Item 1 of the leave types is sick leave.
        choose(form.findViewById(R.id.tv_leaveType), 1);
        assertEquals("病假", text(form, R.id.tv_leaveType));
        // The start defaults to tomorrow, as the stored record shows; tomorrow to three days out
        // counts both ends, 3 days.
        date(form, R.id.tv_endDate, 3);
        assertEquals("3天", text(form, R.id.tv_dayCount));
        type(form, R.id.et_reason, "发烧就医");
        type(form, R.id.et_jobagent, "李工");
        finish(form, R.id.btn_submit, true, "请假单已提交");

        JsonObject note = server.store.table("leaveNote").get(0);
        // Fields are joined with | to compare in one assertion; the approver 1001 comes from the
        // server, not the form.
        assertEquals(day(1) + "|" + day(3) + "|病假|发烧就医|李工|1001", String.join("|", note.get("startdate").getAsString(),
                note.get("enddate").getAsString(), note.get("leavetypename").getAsString(), note.get("reason").getAsString(),
                note.get("jobagent").getAsString(), note.get("auditempid").getAsString()));
        // The new note heads the applicant's own list as waiting for the approver.
        assertTrue(texts(row(LeaveNoteActivity.myLeaveNoteFragment, "发烧就医")).contains("等待王建国审批"));
    }

    @Test
    public void followsMyLeaveNotesAndWithdrawsARejectedOne() throws Exception {
        leaveNote(5, 6, null);
        // One pending note 5 to 6 days out and one rejected note on day 8.
        String rejected = leaveNote(8, 8, "N");
        as(ZHANG, ZHANG_PW, LeaveNoteActivity.class);
        View pending = row(LeaveNoteActivity.myLeaveNoteFragment, "回家5");
        // A pending note offers no delete button; only the rejected one does.
        assertFalse(shown(pending, R.id.btn_item_toDelete));
        assertTrue(texts(pending).contains("等待王建国审批"));
        pending.findViewById(R.id.btn_item_toDetail).performClick();
        Activity detail = Robolectric.buildActivity(LeaveNoteDetailActivity.class, waitForStart()).setup().get();
        assertEquals(day(5), text(detail, R.id.tv_item_startDate));
        // Leave type 1 shows as personal leave.
        assertEquals("事假", text(detail, R.id.tv_item_leaveType));
        assertTrue(steps(detail).contains("等待王建国审批"));

        View no = row(LeaveNoteActivity.myLeaveNoteFragment, "回家8");
        assertTrue(texts(no).contains("已驳回"));
        no.findViewById(R.id.btn_item_toDelete).performClick();
        clickDialogOk();
        waitForToast("删除成功");
        // Withdrawing removes the record from the server's store, not just the row.
        assertNull(server.store.find("leaveNote", "leaveid", rejected));
        assertFalse(rows(LeaveNoteActivity.myLeaveNoteFragment.getListView(), 1).contains("回家8"));
    }

    @Test
    public void auditsALeaveNote() throws Exception {
        String id = leaveNote(2, 3, null);
        Activity notes = Robolectric.buildActivity(LeaveNoteActivity.class, office(WANG, WANG_PW, "leavenote")).setup().get();
        // Waits until the second office tile's count has loaded and reads empty before switching
        // pages.
        waitFor(() -> "".equals(OfficeOrgFragment.officeMenuDataList.get(1).getNum()));
        ((ViewPager) notes.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Page 1 of the pager holds the notes waiting for this approver.
        View pending = row(LeaveNoteActivity.processLeaveNoteFragment, "回家2");
        pending.findViewById(R.id.btn_item_toAudit).performClick();
        Activity form = forResult(notes, LeaveNoteAuditActivity.class);
        // The audit form received the note as the serializable Item extra with the same id.
        assertEquals(id, ((LeaveNote) started.getSerializableExtra("Item")).getLeaveid());
        type(form, R.id.auditresult, "注意安全");
        finish(form, R.id.btn_ok, false, "审批通过");
        // A second toast follows once the result reaches the list screen.
        assertEquals("已审批", toast());

        // Approval stores auditresult 1; the seal rejection below stores -1.
        assertEquals("1", server.store.find("leaveNote", "leaveid", id).get("auditresult").getAsString());
        assertTrue(texts(row(LeaveNoteActivity.auditLeaveNoteFragment, "回家2")).contains("已通过"));
        // The approved note leaves the pending list and shows on the audited list.
        assertEquals(0, LeaveNoteActivity.processLeaveNoteFragment.getListAdapter().getCount());
    }

    @Test
    public void showsWhoIsOnLeaveAndTheTotals() throws Exception {
        // One approved note covering today (-1 to 1), one approved upcoming (4 to 5), one pending
        // on day 7.
        String now = leaveNote(-1, 1, "Y");
        leaveNote(4, 5, "Y");
        leaveNote(7, 7, null);
        LeaveNoteStatisticsActivity a = Robolectric.buildActivity(LeaveNoteStatisticsActivity.class,
                office(ZHANG, ZHANG_PW, "leavenotestatistics")).setup().get();
        View on = row(a.fragment1, "请假期间：" + day(-1) + "至" + day(1));
        assertTrue(texts(on).contains("正在休假"));
        assertTrue(texts(row(a.fragment2, "请假期间：" + day(4) + "至" + day(5))).contains("即将休假"));
        // The pending day-7 note appears on neither list, since only approved notes count.
        assertFalse(rows(a.fragment2.getListView(), 1).contains("请假期间：" + day(7) + "至" + day(7)));

        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        settle();
        int days = 0;
        // Sums the rows ending in 天假: 3 days for -1 to 1 plus 2 days for 4 to 5 gives 5; the
        // pending day adds nothing.
        for (String t : rows(a.fragment3.getListView(), 1)) if (t.endsWith("天假")) days += Integer.parseInt(t.replace("天假", ""));
        assertEquals(5, days);

        // Clicking the current-leave row opens the detail screen with that note.
        a.fragment1.getListView().performItemClick(on, 1, 1);
        Intent detail = waitForStart();
        assertEquals(LeaveNoteDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(now, ((LeaveNote) detail.getSerializableExtra("Item")).getLeaveid());
    }

    // ---------------------------------------------------------------- seals

    @Test
    public void appliesToUseASeal() throws Exception {
        Activity form = newForm(SealApplyActivity.class, "seal", R.id.seal_office, SealApplyEditActivity.class);
        choose(form.findViewById(R.id.tv_sealName), 0);
        assertEquals("公章", text(form, R.id.tv_sealName));
        type(form, R.id.et_fileName, "施工合同");
        // Two taps of plus from the default of 1 give 3 copies, as stored.
        form.findViewById(R.id.btn_plus).performClick();
        form.findViewById(R.id.btn_plus).performClick();
        type(form, R.id.et_remark, "一式三份");
        finish(form, R.id.btn_submit, true, "用章申请已提交");

        JsonObject r = server.store.table("sealApply").get(0);
        // The approver 1001 and the use date tomorrow come from the server, compared in one joined
        // string.
        assertEquals("公章|施工合同|3|一式三份|" + day(1) + "|1001", String.join("|", r.get("sealname").getAsString(),
                r.get("filename").getAsString(), r.get("number").getAsString(), r.get("remark").getAsString(),
                r.get("usedate").getAsString(), r.get("auditempid").getAsString()));
        // The opener's own-request list reloads and shows the new request.
        row(((SealApplyActivity) opener).mySealFragment, "施工合同");
    }

    @Test
    public void followsMySealRequestsAndWithdrawsARejectedOne() throws Exception {
        sealRequest("分包合同", null);
        String rejected = sealRequest("授权书", "N");
        SealApplyActivity a = as(ZHANG, ZHANG_PW, SealApplyActivity.class);
        View pending = row(a.mySealFragment, "分包合同");
        // A pending request has no delete button.
        assertFalse(shown(pending, R.id.btn_item_toDelete));
        pending.findViewById(R.id.btn_item_toDetail).performClick();
        Activity detail = Robolectric.buildActivity(SealApplyDetailActivity.class, waitForStart()).setup().get();
        assertEquals("分包合同", text(detail, R.id.tv_item_fileName));
        // The first approval step names the applicant.
        assertTrue(steps(detail).contains("张明 提交申请"));

        row(a.mySealFragment, "授权书").findViewById(R.id.btn_item_toDelete).performClick();
        clickDialogOk();
        waitForToast("删除成功");
        // Withdrawing the rejected request removes it from the store.
        assertNull(server.store.find("sealApply", "applyid", rejected));
    }

    @Test
    public void auditsASealRequest() throws Exception {
        String id = sealRequest("投标文件", null);
        SealApplyActivity a = Robolectric.buildActivity(SealApplyActivity.class, office(WANG, WANG_PW, "seal")).setup().get();
        row(a.processSealFragment, "投标文件").findViewById(R.id.btn_item_toAudit).performClick();
        Activity form = forResult(a, SealApplyAuditActivity.class);
        assertEquals(id, ((SealApply) started.getSerializableExtra("Item")).getApplyid());
        // The reject option turns the OK into a rejection.
        form.findViewById(R.id.rejectGroupID).performClick();
        type(form, R.id.auditresult, "缺少附件");
        finish(form, R.id.btn_ok, false, "已驳回");

        assertEquals("-1", server.store.find("sealApply", "applyid", id).get("auditresult").getAsString());
        // The pending list reloads after the result and ends up empty.
        waitFor(() -> a.processSealFragment.getListAdapter().getCount() == 0);
    }

    @Test
    public void browsesTheSealUseRegister() throws Exception {
        String approved = sealRequest("竣工资料", "Y");
        sealRequest("草稿文件", null);
        SealApplyActivity a = as(WANG, WANG_PW, SealApplyActivity.class);
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(2);
        settle();
        View used = row(a.sealListFragment, "文件名称：竣工资料");
        // The pending request is not in the register.
        assertFalse(rows(a.sealListFragment.getListView(), 1).contains("文件名称：草稿文件"));
        a.sealListFragment.getListView().performItemClick(used, 1, 1);
        Intent detail = waitForStart();
        assertEquals(SealApplyDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(approved, ((SealApply) detail.getSerializableExtra("Item")).getApplyid());
    }

    // ---------------------------------------------------------------- rules and error paths

    /** Sets a date field of a form through its date dialog, days from today. */
    private static void date(Activity form, int field, int days) {
        form.findViewById(field).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Adds the offset to today's date; Calendar months and updateDate months are both
        // zero-based, so the month passes through unchanged.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        // settle lets the form recount the days after the dialog closes.
        settle();
    }

    @Test
    public void leaveFormRefusesIncompleteInputAndShowsTheServersRefusal() throws Exception {
        // A pending note on day 2 sets up the overlap the server refuses below.
        leaveNote(2, 2, null);
        Activity form = as(ZHANG, ZHANG_PW, LeaveNoteEditActivity.class);
        form.findViewById(R.id.btn_submit).performClick();
        // The leave type is checked before the dates.
        assertEquals("请选择请假类型", toast());
        choose(form.findViewById(R.id.tv_leaveType), 0);
        date(form, R.id.tv_startDate, 3);
        // A start three days out after an earlier end yields 0 days, not a negative count, and the
        // submit is refused.
        assertEquals("0天", text(form, R.id.tv_dayCount));
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("开始日期不能大于结束日期", toast());
        date(form, R.id.tv_startDate, 1);
        date(form, R.id.tv_endDate, 2);
        // A reason of blanks only counts as empty.
        type(form, R.id.et_reason, "   ");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入请假事由", toast());

        type(form, R.id.et_reason, "探亲");
        form.findViewById(R.id.btn_submit).performClick();
        // After the confirmation the server refuses the overlap with the day-2 note; the form
        // stays open, submit is enabled again and nothing new is stored.
        clickDialogOk();
        waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("该时段已有请假单"));
        assertFalse(form.isFinishing());
        assertTrue(form.findViewById(R.id.btn_submit).isEnabled());
        assertEquals(1, server.store.table("leaveNote").size());
    }

    @Test
    public void sealFormRefusesIncompleteInputAndShowsTheServersRefusal() throws Exception {
        // The company user has no approver set for seals, so the server refuses the request below.
        Activity form = as(WANG, WANG_PW, SealApplyEditActivity.class);
        form.findViewById(R.id.btn_decrease).performClick();
        // Decreasing from 1 stays at 1, the lower bound of the count.
        assertEquals("1", text(form, R.id.tv_number));
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择印章名称", toast());
        choose(form.findViewById(R.id.tv_sealName), 1);
        form.findViewById(R.id.btn_submit).performClick();
        // The seal is checked before the file name.
        assertEquals("请输入文件名称", toast());

        type(form, R.id.et_fileName, "年度报告");
        form.findViewById(R.id.btn_submit).performClick();
        clickDialogOk();
        waitFor(() -> "未设置审批人，请联系管理员".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertFalse(form.isFinishing());
        // Nothing is stored after the refusal and the form stays open.
        assertTrue(server.store.table("sealApply").isEmpty());
    }

    @Test
    public void auditOfARequestDecidedOrWithdrawnMeanwhileShowsWhyAndStaysOpen() throws Exception {
        MainActivity.model = login(WANG, WANG_PW);
        LeaveNote note = new LeaveNote(null);
        // The note is approved before the audit screen opens, so it is no longer pending.
        note.setLeaveid(leaveNote(2, 2, "Y"));
        // Built with a note that has only its id set, as an audit entry would pass it.
        Activity leave = Robolectric.buildActivity(LeaveNoteAuditActivity.class, new Intent().putExtra("Item", note)).setup().get();
        leave.findViewById(R.id.btn_ok).performClick();
        waitForToast("该申请已处理，不在待审批状态");
        // A refused audit leaves the screen open.
        assertFalse(leave.isFinishing());

        SealApply seal = new SealApply(null);
        seal.setApplyid(sealRequest("旧文件", null));
        // The request is withdrawn on the server before the audit screen opens.
        server.call(server.newReq("Method", "DeleteOfficeSealApply", "ApplyID", seal.getApplyid()));
        Activity audit = Robolectric.buildActivity(SealApplyAuditActivity.class, new Intent().putExtra("Item", seal)).setup().get();
        audit.findViewById(R.id.btn_ok).performClick();
        // Auditing a deleted request reports the missing record and keeps the screen open.
        waitForToast("记录不存在");
        assertFalse(audit.isFinishing());
    }
}
