/*
 * Drives the wage-sheet screens end to end under Robolectric against the backend server from
 * PasTest. The team leader creates, edits, submits, saves as draft and deletes sheets and opens a
 * sheet's detail pages, while the project office approves sheets and records payment. Helpers
 * either seed sheets straight through backend calls (sheet, call) or walk the UI, launching
 * activities from home tiles and handing results back between them. Assertions check both what the
 * screens show and the rows in the server's store. Every click waits first, through waitFor polls,
 * until the list, dialog or editor it targets has finished loading.
 */
package com.beltalix.pas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltalix.pas.PasTest;
import com.beltalix.pas.R;
import com.beltalix.pas.RealTabHost;
import com.beltalix.pas.bean.MenuEntity;
import com.beltalix.pas.bean.SalaryDetail;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import standin.backend.BackendServer;

/** migrant-worker wage sheets: the team leader's sheets, their approval and payment. */
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class SalaryJobsTest extends PasTest {
    // Two logins: mySheets signs in with the first pair (the team leader), office with the second
    // (the project office).
    private static final String LI = "13800000003", LI_PW = "team123", ZHANG = "13800000002", ZHANG_PW = "pas123";

    /** The team leader's 民工工资 screen, opened from his home tile. */
    private SalaryApplyActivity mySheets() throws Exception {
        // setup() takes the activity through create, start and resume, so its list fragments begin
        // loading before the caller looks at them.
        return Robolectric.buildActivity(SalaryApplyActivity.class, openFromTile(LI, LI_PW, "人员", R.id.gv_lanuch_home, "salary")).setup().get();
    }

    /** The project office's 民工工资 tile, then the tile of the dialog with the id ("audit" / "payment"). */
    private Intent office(String id) throws Exception {
        Intent dialog = openFromTile(ZHANG, ZHANG_PW, "办公", R.id.gv_lanuch_office, "salary");
        List<MenuEntity> tiles = SalaryPlatDialogActivity.MenuDataList;
        // MenuDataList is a static list that the dialog also reads, so every count is reset to "0"
        // first; the wait below can then pass only once the count is set to "1" again after this
        // reset.
        for (MenuEntity t : tiles) t.setNum("0");
        Activity plat = Robolectric.buildActivity(SalaryPlatDialogActivity.class, dialog).setup().get();
        // An index loop rather than for-each, because performItemClick needs the tile's grid
        // position i.
        for (int i = 0; i < tiles.size(); i++) {
            MenuEntity t = tiles.get(i);
            if (id.equals(t.getId())) {
                // Each office test seeds exactly one sheet, so the tile's count reads "1" once the
                // dialog's load has finished.
                waitFor(() -> "1".equals(t.getNum()));
                ((AdapterView<?>) plat.findViewById(R.id.gv_lanuch_dangerplat)).performItemClick(null, i, i);
            }
        }
        // Returns the intent the tile click started; the caller builds the approve or payment
        // activity from it.
        return waitForStart();
    }

    /** Given: a sheet of 李四's team 宏达劳务队 for a month of 2026 filed through the backend (State -1 draft, 0 submitted)
     *  with lines for 李四 and 刘强; its id. */
    private String sheet(int month, int state, String annexGuid) throws Exception {
        // Rows of ItemList are joined with "ü", while line() joins the fields inside a row with
        // "ж".
        String lines = line(1003, "李四", "班组长", 7000) + "ü" + line(1004, "刘强", "钢筋工", 6000);
        // SalaryID "0" files a new sheet, and the reply's value is that sheet's id, which the
        // tests pass to stored() and AuditSalary. AnnexGuid is the key that UploadAnnex's
        // RecordCode must match for a file to show on the sheet.
        JsonObject r = (JsonObject) server.call(server.newReq("Method", "SubmitSalary", "SalaryID", "0", "ReportEmpID", "1003",
                "OrgID", "4", "QijianYear", "2026", "QijianMonth", String.valueOf(month), "State", String.valueOf(state),
                "AnnexGuid", annexGuid, "ItemList", lines, "Remark", ""));
        return r.get("value").getAsString();
    }

    private static String line(int empid, String name, String title, int money) {
        // Fields go in a fixed order. The amount is written at two positions with "0.0" between
        // them, and the detail page later totals the two seeded rows as 7000 + 6000 = 13000.00元.
        return String.join("ж", "0", String.valueOf(empid), name, "男", "钢筋班", title, "", "", name, "20",
                money + ".0", "0.0", "", money + ".0", "");
    }

    private void call(String... kv) throws Exception {
        server.call(server.newReq(kv));
    }

    private JsonObject stored(String id) {
        // Gives null when no row has that id, which the draft-deletion test relies on.
        return server.store.find("salary", "salaryid", id);
    }

    private static String field(JsonObject o, String f) {
        return o.get(f).getAsString();
    }

    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The row of a list fragment that shows the text, once there is one. */
    private static View rowWith(android.support.v4.app.ListFragment f, String text) throws Exception {
        // A one-element array, so the polling lambda can hand the row out.
        final View[] found = new View[1];
        waitFor(() -> {
            // The adapter is null until the fragment's first load, so the null check sits inside
            // the loop condition and the poll simply retries.
            for (int i = 0; f.getListAdapter() != null && i < f.getListAdapter().getCount(); i++) {
                // A fresh row is built for each position (no recycled view); if several rows
                // match, the last one wins.
                View row = f.getListAdapter().getView(i, null, f.getListView());
                if (texts(row).contains(text)) found[0] = row;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The wage-sheet editor opened with 新增, once the team's workers of the first free month are listed. */
    private SalaryApplyEditActivity newSheet(SalaryApplyActivity sheets) throws Exception {
        sheets.findViewById(R.id.bill_new).performClick();
        SalaryApplyEditActivity edit = runNext(SalaryApplyEditActivity.class);
        waitFor(() -> edit.bills.size() == 2);
        return edit;
    }

    private static SalaryDetail lineOf(SalaryApplyEditActivity edit, String name) {
        // Gives null when no line has the name.
        for (SalaryDetail d : edit.bills) if (d.getName().equals(name)) return d;
        return null;
    }

    @Test
    public void teamLeaderFixesALineAndSubmitsTheMonthsSheet() throws Exception {
        SalaryApplyActivity sheets = mySheets();
        SalaryApplyEditActivity edit = newSheet(sheets);
        ExpandableListView lines = (ExpandableListView) edit.findViewById(R.id.list);
        lines.expandGroup(0);
        // With group 0 expanded, its header takes flat position 0 and child k sits at k+1. So the
        // second worker's line is at 1 if it is first in bills, and at 2 otherwise.
        int liu = lineOf(edit, "刘强") == edit.bills.get(0) ? 1 : 2;
        lines.performItemClick(null, liu, 0);
        SalaryApplyDetailEditActivity one = runNext(SalaryApplyDetailEditActivity.class);
        ((TextView) one.findViewById(R.id.et_shouldmoney)).setText("9000");
        ((TextView) one.findViewById(R.id.et_deductmoney)).setText("500.5");
        // The form recomputes the net amount as the fields change, before OK is pressed: 9000 −
        // 500.5 = 8499.5.
        assertEquals("8499.5", ((TextView) one.findViewById(R.id.tv_salarymoney)).getText().toString());
        ((TextView) one.findViewById(R.id.et_describe)).setText("扣工具损耗");
        one.findViewById(R.id.btn_ok).performClick();
        // Hands the detail form's result back to the editor, which is where the edited line lands.
        returnResult(edit, one);
        ((TextView) edit.findViewById(R.id.et_remark)).setText("十二月工资");
        // btn_submit2 sends the sheet for approval behind a confirm dialog; btn_submit1 in the
        // next test saves a draft without one.
        edit.findViewById(R.id.btn_submit2).performClick();
        clickDialogOk();
        returnResult(sheets, edit);
        assertEquals("工资单已提交审批", toast());
        // No sheet is seeded in this test, so the only stored sheet is the one just submitted.
        JsonObject s = server.store.table("salary").get(0);
        assertEquals("2026年12月", field(s, "qijian"));
        // auditresult "0" is submitted and waiting; the tests also show "-1" for a draft and "1"
        // for an approved sheet.
        assertEquals("0", field(s, "auditresult"));
        assertEquals("张明", field(s, "auditname"));
        assertEquals("十二月工资", field(s, "remark"));
        JsonObject liuLine = server.store.find("salaryDetail", "name", "刘强");
        assertEquals(8499.5, liuLine.get("salarymoney").getAsDouble(), 0.001);
        assertEquals("扣工具损耗", field(liuLine, "describe"));
        // Exactly two lines sit under the sheet's id, so the edit replaced the second worker's
        // line instead of adding a new one.
        assertEquals(2, server.store.where("salaryDetail", o -> field(o, "salaryid").equals(field(s, "salaryid"))).size());
        assertTrue(texts(listRow(sheets.noPassFragment, 0)).contains("等待张明审批"));
    }

    /** Adds a line with the plus button: picks the worker in the picker, types the gross wage and confirms. */
    private SalaryApplyDetailEditActivity addLine(SalaryApplyEditActivity edit, String name, String wage) throws Exception {
        edit.findViewById(R.id.btn_plus).performClick();
        SalaryApplyDetailEditActivity one = runNext(SalaryApplyDetailEditActivity.class);
        one.findViewById(R.id.btn_select_emp).performClick();
        Activity people = runNext(PickPersonSingleActivity.class);
        ListView list = (ListView) people.findViewById(R.id.list);
        // Waits until the picker's list has loaded more than two rows.
        waitFor(() -> list.getAdapter().getCount() > 2);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (texts(row).contains(name)) row.findViewById(R.id.item_layout).performClick();
        }
        returnResult(one, people);
        // The picked name appearing on the form shows that the picker's result has arrived.
        waitFor(() -> name.equals(((TextView) one.findViewById(R.id.tv_name)).getText().toString()));
        ((TextView) one.findViewById(R.id.et_shouldmoney)).setText(wage);
        one.findViewById(R.id.btn_ok).performClick();
        // The form is returned so callers can see whether validation kept it open.
        return one;
    }

    @Test
    public void aPickedWorkerIsAddedOnceWithinTheWageRangeAndADraftIsSaved() throws Exception {
        SalaryApplyEditActivity edit = newSheet(mySheets());
        ExpandableListView lines = (ExpandableListView) edit.findViewById(R.id.list);
        // A child's index in group 0 equals its index in bills, so the delete button is found from
        // the line's position there.
        lines.getExpandableListAdapter().getChildView(0, edit.bills.indexOf(lineOf(edit, "刘强")), false, null, lines)
                .findViewById(R.id.item_delete).performClick();
        clickDialogOk();
        settle();
        assertEquals(1, edit.bills.size());
        // Adding the team leader a second time is refused with a toast, and the form stays open.
        assertFalse(addLine(edit, "李四", "5000").isFinishing());
        assertEquals("【李四】已存在", toast());
        // The too-large wage is refused, and that same still-open form is then corrected to 6600
        // and confirmed.
        SalaryApplyDetailEditActivity one = addLine(edit, "刘强", "1000000");
        assertEquals("应发工资超出正常业务范围，请修改！", toast());
        ((TextView) one.findViewById(R.id.et_shouldmoney)).setText("6600");
        one.findViewById(R.id.btn_ok).performClick();
        returnResult(edit, one);
        assertEquals(6600f, lineOf(edit, "刘强").getSalarymoney(), 0.001f);
        // After one delete and one re-add the sheet counts two people again.
        assertEquals("2人", ((TextView) edit.findViewById(R.id.tv_number)).getText().toString());
        edit.findViewById(R.id.btn_submit1).performClick();
        // Saving a draft closes the editor by itself, with no result passed back by hand.
        waitFor(edit::isFinishing);
        assertEquals("工资单已保存为草稿", toast());
        assertEquals("-1", field(server.store.table("salary").get(0), "auditresult"));
        assertEquals(6600, server.store.find("salaryDetail", "name", "刘强").get("salarymoney").getAsDouble(), 0.001);
    }

    @Test
    public void fixesAReturnedSheetAndDeletesADraft() throws Exception {
        // Two seeded sheets: November submitted (it is rejected next) and October left as a draft.
        String returned = sheet(11, 0, "g-11"), draft = sheet(10, -1, "g-10");
        // YesNo "N" rejects the sheet with a reason, so its row shows 已驳回 with both the edit and
        // delete buttons.
        call("Method", "AuditSalary", "SalaryID", returned, "AuditEmpID", "1002", "YesNo", "N", "AuditInfo", "刘强出勤天数不对");
        SalaryApplyActivity sheets = mySheets();
        View row = rowWith(sheets.noPassFragment, "已驳回");
        assertTrue(shown(row, R.id.btn_item_toEdit) && shown(row, R.id.btn_item_toDelete));
        row.findViewById(R.id.btn_item_toEdit).performClick();
        SalaryApplyEditActivity edit = runNext(SalaryApplyEditActivity.class);
        waitFor(() -> edit.bills.size() == 2);
        assertEquals("2026年11月", ((TextView) edit.findViewById(R.id.tv_qijian)).getText().toString());
        ((TextView) edit.findViewById(R.id.et_remark)).setText("已核对出勤");
        edit.findViewById(R.id.btn_submit2).performClick();
        clickDialogOk();
        returnResult(sheets, edit);
        // Resubmitting updates the same id back to "0" instead of filing a new sheet.
        assertEquals("0", field(stored(returned), "auditresult"));
        assertEquals("已核对出勤", field(stored(returned), "remark"));
        // Once a sheet is waiting for approval its edit button is hidden.
        assertFalse(shown(rowWith(sheets.noPassFragment, "等待张明审批"), R.id.btn_item_toEdit));

        rowWith(sheets.noPassFragment, "草稿").findViewById(R.id.btn_item_toDelete).performClick();
        clickDialogOk();
        waitForToast("删除成功");
        assertNull(stored(draft));
        // Only the resubmitted sheet is left after the draft is deleted.
        assertEquals(1, sheets.noPassFragment.getListAdapter().getCount());
    }

    @Test
    public void opensASheetWithItsLinesApprovalStepsAndWageSheetFile() throws Exception {
        sheet(12, 0, "sheet-guid");
        // RecordCode matches this sheet's AnnexGuid, which ties the uploaded file to it.
        BackendServer.Req upload = server.newReq("Method", "UploadAnnex", "AnnexCode", "a-1", "RecordCode", "sheet-guid");
        upload.files.put("Filedata", new BackendServer.Upload("sheet.png", new byte[]{(byte) 0x89, 'P', 'N', 'G'}));
        server.call(upload);
        SalaryApplyActivity sheets = mySheets();
        listRow(sheets.noPassFragment, 0).findViewById(R.id.btn_item_toDetail).performClick();
        SalaryDetailMutilActivity detail = Robolectric.buildActivity(SalaryDetailMutilActivity.class, waitForStart()).setup().get();
        settle();
        ViewPager pages = (ViewPager) detail.findViewById(R.id.viewpager);
        // Three pages: lines and header, approval steps, and files (index 2, used below).
        assertEquals(3, pages.getAdapter().getCount());
        ListView lines = (ListView) detail.applyDetailFragment.getView().findViewById(R.id.list);
        waitFor(() -> lines.getAdapter().getCount() == 2);
        List<String> head = texts(detail.applyDetailFragment.getView());
        // "2人" is the line count and 13000.00元 is 7000 + 6000 from the seeded lines.
        assertTrue(head.toString(), head.containsAll(java.util.Arrays.asList("李四", "2026年12月", "宏达劳务队", "2人", "13000.00元", "等待张明审批")));
        assertTrue(texts(lines.getAdapter().getView(1, null, lines)).contains("6000.0元"));
        View steps = detail.flowDetailFragment.getView().findViewById(R.id.step_view0);
        waitFor(() -> {
            // The step view fills in asynchronously, so each poll re-measures it at a fixed width
            // and free height until it has grown tall enough.
            steps.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
            return steps.getMeasuredHeight() > 80 * steps.getResources().getDisplayMetrics().density; // two steps of 40dp
        });
        pages.setCurrentItem(2);
        settle();
        GridView files = (GridView) detail.findViewById(R.id.gv_annex);
        waitFor(() -> files.getAdapter().getCount() == 1);
        // Tapping the file's image opens a preview dialog.
        files.getAdapter().getView(0, null, files).findViewById(R.id.add_IB).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void projectOfficeApprovesAWageSheet() throws Exception {
        String id = sheet(12, 0, "g");
        SalaryApproveActivity approve = Robolectric.buildActivity(SalaryApproveActivity.class, office("audit")).setup().get();
        View row = listRow(approve.waitFragment, 0);
        assertTrue(texts(row).contains("宏达劳务队"));
        row.findViewById(R.id.btn_item_toAudit).performClick();
        SalaryApplyAuditActivity audit = runNext(SalaryApplyAuditActivity.class);
        ((TextView) audit.findViewById(R.id.auditresult)).setText("同意发放");
        audit.findViewById(R.id.btn_ok).performClick();
        returnResult(approve, audit);
        assertEquals("审批通过", toast());
        assertEquals("1", field(stored(id), "auditresult"));
        // The approved sheet leaves the waiting list and shows up under the already-handled tab.
        waitFor(() -> approve.waitFragment.getListAdapter().getCount() == 0);
        assertTrue(texts(listRow(approve.alreadyFragment, 0)).contains("已通过"));
    }

    @Test
    public void projectOfficeConfirmsTheWagePayment() throws Exception {
        String id = sheet(12, 0, "g");
        // The sheet is approved through the backend first, which is what puts it on the payment
        // waiting list.
        call("Method", "AuditSalary", "SalaryID", id, "AuditEmpID", "1002", "YesNo", "Y", "AuditInfo", "");
        SalaryPaymentActivity pay = Robolectric.buildActivity(SalaryPaymentActivity.class, office("payment")).setup().get();
        View row = listRow(pay.waitFragment, 0);
        assertTrue(texts(row).contains("未支付"));
        row.findViewById(R.id.btn_item_toPayment).performClick();
        clickDialogOk();
        waitForToast("支付成功");
        assertEquals("1", field(stored(id), "paymentresult"));
        assertEquals("银行转账", field(stored(id), "paymentmodel"));
        // The payment writes one salaryBill row per line of the sheet, and the seeded sheet has
        // two lines.
        assertEquals(2, server.store.where("salaryBill", o -> id.equals(field(o, "salaryid"))).size());
        assertEquals(0, pay.waitFragment.getListAdapter().getCount());
        assertTrue(texts(listRow(pay.alreadyFragment, 0)).contains("已支付"));
    }
}
