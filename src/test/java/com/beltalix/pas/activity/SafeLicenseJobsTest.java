/*
 * Robolectric tests drive the safety-permit screens end to end against the fake server of the base
 * test, whose store tables are seeded, edited and asserted directly. Each test logs in through
 * plat with the leader or checker account, reaches a screen via the platform tiles, and then
 * builds every child screen itself from the intent the parent recorded. Submitting a child and
 * passing its result back with receiveResult must happen in that order, so the parent's result
 * handling runs before its list rows are searched. The tests expect a seeded permit coded XK-411
 * (id 411) that is issued to the team and ends four days from today.
 */
package com.beltalix.pas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltalix.pas.PasTest;
import com.beltalix.pas.R;
import com.beltalix.pas.RealTabHost;
import com.beltalix.pas.bean.SafeLicense;
import com.beltalix.pas.view.graph.Line;
import com.beltalix.pas.view.graph.LinePoint;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** safety permits (安全许可证): apply, follow and open, extend, approve, suspend, statistics. */
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class SafeLicenseJobsTest extends PasTest {
    /** 李四, team leader of 宏达劳务队 (orgtype 7): applies. 张明, project user: 初审, 审核 and 签发 (safeRole license1..3). */
    static final String[] LEADER = {"13800000003", "team123"}, CHECKER = {"13800000002", "pas123"};

    /** Logs in, opens 安全许可证 from the 安全 tab, clicks the platform tile with the id and builds the screen it opens. */
    private <T extends Activity> T plat(String[] who, String tile, Class<T> screen) throws Exception {
        // The safety tab's licence tile opens the platform dialog first. Its grid then holds the
        // apply, audit and safestatis tiles that the second step clicks by id.
        Activity plat = buildFromTile(who[0], who[1], "安全", R.id.gv_lanuch_safe, "licence", SafeLicensePlatDialogActivity.class);
        return clickTile(plat, R.id.gv_lanuch_dangerplat, tile, screen);
    }

    /** The row of a permit list showing all the texts, once the list shows it. */
    private static View row(ListFragment list, String... shows) throws Exception {
        // Passing a null convertView makes the adapter inflate a fresh row for the position
        // rowShowing found. The tests then read that row and click its buttons directly.
        return list.getListView().getAdapter().getView(rowShowing(list.getListView(), shows), null, list.getListView());
    }

    /** Whether some text of the screen contains the part. */
    private static boolean shows(Activity a, String part) {
        // The text comes from the whole decor view, so a match may sit on any pager page that has
        // been built, not only the one on screen.
        return texts(a.getWindow().getDecorView()).toString().contains(part);
    }

    // Only VISIBLE counts, so INVISIBLE and GONE both read as hidden. The id must exist in the
    // row, or findViewById returns null and this throws.
    private static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    // Counts whole days in the default time zone; for example, day(4) formats now plus 4 ×
    // 86400000 ms as yyyy-MM-dd. The long literal keeps the product from overflowing int, because
    // 30 days is already 2592000000 ms.
    private static String day(int fromToday) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + fromToday * 86400000L));
    }

    // JsonObject.get returns null for a missing member, so asking for an absent column throws a
    // NullPointerException instead of returning a default.
    private static String field(JsonObject o, String name) {
        return o.get(name).getAsString();
    }

    /** Given: 李四's application for 宏达劳务队, waiting for 张明's 初审; returns its licence code. */
    private String applied(String jobcontent) throws Exception {
        // Submits straight to the fake server without any UI, as applicant 1003 for org 4, running
        // from today to ten days ahead. The annex guid is made unique per job content.
        server.call(server.newReq("Method", "SubmitSafeLicense", "LicenseID", "0", "ApplyEmpID", "1003", "OrgID", "4",
                "Company", "宏达劳务有限公司", "Leader", "李四", "JobRange", "2号楼", "JobContent", jobcontent,
                "StartDate", day(0), "EndDate", day(10), "AnnexGuid", "g-" + jobcontent));
        // Like the tests that submit through the form, this reads the new permit from index 0 of
        // the table.
        return field(server.store.table("safeLicense").get(0), "licensecode");
    }

    // Returns the tab labels in display order; a tab with no text becomes the string "null".
    private static List<String> tabs(Activity a) {
        TabLayout t = (TabLayout) a.findViewById(R.id.tab);
        List<String> out = new ArrayList<>();
        for (int k = 0; k < t.getTabCount(); k++) out.add(String.valueOf(t.getTabAt(k).getText()));
        return out;
    }

    @Test
    public void teamLeaderAppliesForAPermitThatWaitsForTheFirstCheck() throws Exception {
        SafeLicenseApplyActivity list = plat(LEADER, "apply", SafeLicenseApplyActivity.class);
        list.findViewById(R.id.bill_new).performClick();
        // Robolectric records the started intent but does not launch it, so the edit screen is
        // built here from that intent, and that same intent is used when the result is delivered.
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        Activity form = Robolectric.buildActivity(SafeLicenseApplyEditActivity.class, edit).setup().get();
        // The org spinner fills asynchronously, so the fields are only filled and submitted once
        // it has a selection.
        waitFor(() -> ((AdapterView<?>) form.findViewById(R.id.spinner_org)).getSelectedItem() != null);
        int[] ids = {R.id.et_company, R.id.et_leader, R.id.et_jobrange, R.id.et_jobcontent, R.id.tv_startDate, R.id.tv_endDate};
        String[] values = {"宏达劳务有限公司", "李四", "2号楼屋面", "防水卷材热熔施工", day(1), day(7)};
        // ids and values are paired by index, so the two arrays must keep the same length and
        // order.
        for (int k = 0; k < ids.length; k++) ((TextView) form.findViewById(ids[k])).setText(values[k]);
        submitConfirmed(form);

        JsonObject l = server.store.table("safeLicense").get(0);
        assertEquals("防水卷材热熔施工", field(l, "jobcontent"));
        assertEquals("宏达劳务队", field(l, "orgname"));
        assertEquals(day(7), field(l, "enddate"));
        // After submission the first check is assigned to employee 1002, and the org name is
        // resolved from the spinner, not typed.
        assertEquals("1002", field(l, "auditempid"));
        shadowOf(list).receiveResult(edit, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        // Permits that are not yet issued are listed by noPassFragment, on the first pager page.
        assertTrue(texts(row(list.noPassFragment, field(l, "licensecode"))).contains("等待张明初审"));
    }

    @Test
    public void followsMyPermitsAndOpensThePermitFile() throws Exception {
        SafeLicenseApplyActivity list = plat(LEADER, "apply", SafeLicenseApplyActivity.class);
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(1);
        // Pager page 1 holds passFragment, which lists issued permits.
        View issued = row(list.passFragment, "XK-411", "已签发", "宏达劳务队");
        issued.findViewById(R.id.btn_item_toDetail).performClick();
        SafeLicenseDetailMutilActivity file = Robolectric.buildActivity(SafeLicenseDetailMutilActivity.class,
                waitForStart(SafeLicenseDetailMutilActivity.class)).setup().get();
        assertEquals(Arrays.asList("申请单", "审批单", "审批流程", "许可证"), tabs(file));
        waitFor(() -> shows(file, "作业区域设置警戒线和警示标识"));
        // The annex row is added after the detail has loaded but before the photo screen opens, so
        // the photo screen's own fetch finds it.
        server.store.table("annex").add(JsonParser.parseString("{annexcode: 'p-412', recordcode: 'ld-412', remark: '警戒线全景', "
                + "serialid: '1', fileurl: '~/Upload/Safe/p-412.png', thumfileurl: '~/Upload/Safe/p-412.png'}").getAsJsonObject());
        ListView checks = (ListView) file.approveDetailFragment.getView().findViewById(R.id.list);
        // The list must hold more than four items before row 0 exists for the photo click.
        waitFor(() -> checks.getAdapter().getCount() > 4);
        checks.getAdapter().getView(0, null, checks).findViewById(R.id.item_photo).performClick();
        Activity photos = Robolectric.buildActivity(PhotoEditActivity.class, waitForStart(PhotoEditActivity.class)).setup().get();
        GridView grid = (GridView) photos.getFragmentManager().findFragmentByTag("annex").getView().findViewById(R.id.gv_annex);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        View photo = grid.getAdapter().getView(0, null, grid);
        // The photo shows its remark, and its delete icon is hidden, so an issued permit's photos
        // cannot be removed from here.
        assertTrue(texts(photo).contains("警戒线全景") && !shown(photo, R.id.delete_IV));

        ViewPager pages = (ViewPager) file.findViewById(R.id.viewpager);
        pages.setCurrentItem(2);
        View flow = file.findViewById(R.id.step_view0);
        // mTexts is a private field of the step view, read by reflection. The cast to Object
        // steers String.valueOf to its Object overload rather than the char[] one that the generic
        // return type could be inferred as.
        waitFor(() -> String.valueOf((Object) ReflectionHelpers.getField(flow, "mTexts")).contains("王建国 签发通过"));
        pages.setCurrentItem(3);
        ImageView permit = (ImageView) file.findViewById(R.id.iv_license);
        // Page 3 shows the permit image once Glide has finished loading it.
        waitFor(() -> permit.getDrawable() instanceof GlideBitmapDrawable);
    }

    @Test
    public void applicantExtendsAPermitAboutToExpire() throws Exception {
        SafeLicenseApplyActivity list = plat(LEADER, "apply", SafeLicenseApplyActivity.class);
        ((ViewPager) list.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The row showing "4天" days left offers the extend button, which needs a dialog
        // confirmation.
        row(list.passFragment, "XK-411", "4天").findViewById(R.id.btn_item_toDelay).performClick();
        clickDialogOk();
        waitForToast("延期申请已提交");
        JsonObject d = server.store.table("safeLicense").get(0);
        // The extension is stored as a new row that points back to 411. For example, with the old
        // end at day(4), the new period is day(4) to day(14), which is ten days.
        assertEquals("411", field(d, "delayof"));
        assertEquals(day(4), field(d, "startdate"));
        assertEquals(day(14), field(d, "enddate"));
        row(list.noPassFragment, field(d, "licensecode"), "等待张明初审");
    }

    @Test
    public void approverChecksReviewsAndIssuesAPermit() throws Exception {
        String code = applied("塔吊基础浇筑");
        SafeLicenseApproveActivity a = plat(CHECKER, "audit", SafeLicenseApproveActivity.class);
        ListFragment waiting = (ListFragment) a.getSupportFragmentManager().getFragments().get(0);
        // The checker account performs all three steps in turn. Each pass must find the row
        // waiting for that particular step.
        for (String step : new String[]{"初审", "审核", "签发"}) {
            View r = row(waiting, code, "等待张明" + step, step);
            r.findViewById(R.id.btn_item_toAudit).performClick();
            ShadowActivity.IntentForResult go = shadowOf(a).getNextStartedActivityForResult();
            Activity form = Robolectric.buildActivity(SafeLicenseApproveEditActivity.class, go.intent).setup().get();
            ListView items = (ListView) form.findViewById(R.id.list);
            // The step form loads its items asynchronously; more than four items means the
            // checklist rows are present.
            waitFor(() -> items.getAdapter().getCount() > 4);
            // Only the first check has a checklist: ticking items 0 to 3 makes it pass. The other
            // two steps submit without ticking anything.
            for (int k = 0; k < 4 && "初审".equals(step); k++) items.performItemClick(null, k, 0);
            Button submit = (Button) form.findViewById(R.id.btn_submit);
            // The submit label depends on the step: "签发" reads 同意签发许可证, and the other steps read
            // "<step>已通过".
            assertEquals("签发".equals(step) ? "同意签发许可证" : step + "已通过", submit.getText().toString());
            submit.performClick();
            clickDialogOk();
            // The result code and intent are read only after the form finishes, so both are
            // already set when they reach the list.
            waitFor(form::isFinishing);
            shadowOf(a).receiveResult(go.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        }
        JsonObject l = server.store.find("safeLicense", "licensecode", code);
        // After the third step the stored result becomes 1, and the generated permit image is
        // named after the licence code.
        assertEquals(1, l.get("auditresult").getAsInt());
        assertTrue(field(l, "licensephotourl").endsWith(code + ".png"));
        row(a.alreadyFragment, code, "已签发");
        // Once issued, the permit leaves the first (waiting) fragment and appears under
        // alreadyFragment.
        waitFor(() -> waiting.getListAdapter().getCount() == 0);
    }

    @Test
    public void auditorSuspendsAnIssuedPermit() throws Exception {
        SafeLicenseApproveActivity a = plat(CHECKER, "audit", SafeLicenseApproveActivity.class);
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        row(a.alreadyFragment, "XK-411").findViewById(R.id.btn_item_toSuspend).performClick();
        ShadowActivity.IntentForResult go = shadowOf(a).getNextStartedActivityForResult();
        Activity form = Robolectric.buildActivity(SafeLicenseSuspendEditActivity.class, go.intent).setup().get();
        ((TextView) form.findViewById(R.id.et_describe)).setText("动火点未设专人监护");
        submitConfirmed(form);
        // Submitting the suspend form sets issuspend on the stored permit with id 411.
        assertTrue(server.store.find("safeLicense", "licenseid", "411").get("issuspend").getAsBoolean());
        shadowOf(a).receiveResult(go.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        View suspended = row(a.alreadyFragment, "XK-411", "已中止");
        // A suspended permit no longer offers suspension, and its row reads 已中止.
        assertFalse(shown(suspended, R.id.btn_item_toSuspend));
        suspended.findViewById(R.id.btn_item_toDetail).performClick();
        Activity file = Robolectric.buildActivity(SafeLicenseDetailMutilActivity.class,
                waitForStart(SafeLicenseDetailMutilActivity.class)).setup().get();
        // For a suspended permit the detail tabs swap: 中止单 comes in at index 2 and the 许可证 tab is
        // gone.
        assertEquals(Arrays.asList("申请单", "审批单", "中止单", "审批流程"), tabs(file));
        ((ViewPager) file.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(() -> shows(file, "动火点未设专人监护"));
    }

    @Test
    public void showsPermitStatisticsAndPermitsAboutToExpire() throws Exception {
        SafeLicenseStatisticsActivity s = plat(CHECKER, "safestatis", SafeLicenseStatisticsActivity.class);
        View month = null;
        // Searches the touchable views for a TextView whose text is exactly " 月 ", spaces
        // included. The last match wins, and if none is found, month stays null and the click
        // throws.
        for (View v : s.getWindow().getDecorView().getTouchables()) if (v instanceof TextView && " 月 ".equals(((TextView) v).getText().toString())) month = v;
        month.performClick();
        View chart = s.findViewById(R.id.line_chat);
        // Switching the chart to months must leave exactly one issued permit summed across its
        // points.
        waitFor(() -> issued(chart) == 1);

        ((ViewPager) s.findViewById(R.id.viewpager)).setCurrentItem(1);
        ListView soon = (ListView) s.expireFragment.getListView();
        int k = rowShowing(soon, "XK-411");
        // Passes the row's own view, with position and id both set to k, to the list's item click.
        soon.performItemClick(soon.getAdapter().getView(k, null, soon), k, k);
        // The detail screen receives the chosen permit as a serializable extra under "Item".
        SafeLicense item = (SafeLicense) waitForStart(SafeLicenseDetailMutilActivity.class).getSerializableExtra("Item");
        assertEquals(411, item.getLicenseid());
    }

    /** The permits issued in all periods the chart shows. */
    private static int issued(View chart) {
        // mLines is a private field of the chart, read by reflection.
        List<Line> lines = ReflectionHelpers.getField(chart, "mLines");
        int sum = 0;
        // Only the first line's points are summed, and an empty chart gives 0. Each value is
        // truncated to int before it is added.
        for (LinePoint p : lines.isEmpty() ? new ArrayList<LinePoint>() : lines.get(0).getPoints()) sum += (int) p.getValue();
        return sum;
    }

    @Test
    public void rejectedApplicationGoesBackToTheApplicantToCorrectOrDelete() throws Exception {
        String fixed = applied("脚手架搭设"), dropped = applied("外墙吊篮安装");
        SafeLicenseApproveActivity a = plat(CHECKER, "audit", SafeLicenseApproveActivity.class);
        row((ListFragment) a.getSupportFragmentManager().getFragments().get(0), fixed).findViewById(R.id.btn_item_toAudit).performClick();
        Activity check = Robolectric.buildActivity(SafeLicenseApproveEditActivity.class,
                shadowOf(a).getNextStartedActivityForResult().intent).setup().get();
        ListView items = (ListView) check.findViewById(R.id.list);
        waitFor(() -> items.getAdapter().getCount() > 4);
        // Item 0 is clicked twice, so the second click undoes the first. That leaves one checklist
        // item unticked, and the button then reads 初审未通过.
        for (int k : new int[]{0, 0, 1, 2, 3}) items.performItemClick(null, k, 0);
        assertEquals("初审未通过", ((Button) check.findViewById(R.id.btn_submit)).getText().toString());
        submitConfirmed(check);
        // The second application is marked rejected with -1 directly in the store, without going
        // through the check screen.
        server.store.find("safeLicense", "licensecode", dropped).addProperty("auditresult", -1);

        SafeLicenseApplyActivity list = plat(LEADER, "apply", SafeLicenseApplyActivity.class);
        View r = row(list.noPassFragment, fixed, "初审未通过");
        assertTrue(shown(r, R.id.btn_item_toEdit) && shown(r, R.id.btn_item_toDelete));
        row(list.noPassFragment, dropped).findViewById(R.id.btn_item_toDelete).performClick();
        clickDialogOk();
        waitForToast("删除成功");
        // After deletion, store.find returns null for that licence code.
        assertEquals(null, server.store.find("safeLicense", "licensecode", dropped));

        row(list.noPassFragment, fixed).findViewById(R.id.btn_item_toEdit).performClick();
        ShadowActivity.IntentForResult go = shadowOf(list).getNextStartedActivityForResult();
        Activity form = Robolectric.buildActivity(SafeLicenseApplyEditActivity.class, go.intent).setup().get();
        TextView content = (TextView) form.findViewById(R.id.et_jobcontent);
        assertEquals("脚手架搭设", content.getText().toString());
        content.setText("脚手架搭设（已配专职监护）");
        // As with a new application, the org spinner must have a selection before the resubmission
        // is sent.
        waitFor(() -> ((AdapterView<?>) form.findViewById(R.id.spinner_org)).getSelectedItem() != null);
        submitConfirmed(form);
        JsonObject l = server.store.find("safeLicense", "licensecode", fixed);
        // Resubmitting the corrected application resets its result to 0, so it waits for the first
        // check again and no longer offers edit.
        assertEquals(0, l.get("auditresult").getAsInt());
        assertEquals("脚手架搭设（已配专职监护）", field(l, "jobcontent"));
        shadowOf(list).receiveResult(go.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertFalse(shown(row(list.noPassFragment, fixed, "等待张明初审"), R.id.btn_item_toEdit));
    }

    @Test
    public void applicationFormRefusesMissingContentAndInvertedDates() throws Exception {
        // Sets the logged-in model directly instead of going through plat. The form is built with
        // no intent, as for a new application.
        MainActivity.model = login(LEADER[0], LEADER[1]);
        Activity form = Robolectric.buildActivity(SafeLicenseApplyEditActivity.class).setup().get();
        waitFor(() -> ((AdapterView<?>) form.findViewById(R.id.spinner_org)).getSelectedItem() != null);
        int[] ids = {R.id.et_company, R.id.et_leader, R.id.et_jobrange, R.id.tv_startDate, R.id.tv_endDate};
        // The start date of day(5) is after the end date of day(1), so the date check fails once
        // the content is filled in.
        String[] values = {"宏达劳务有限公司", "李四", "2号楼", day(5), day(1)};
        for (int k = 0; k < ids.length; k++) ((TextView) form.findViewById(ids[k])).setText(values[k]);
        form.findViewById(R.id.btn_submit).performClick();
        // The missing job content is reported before the inverted dates are checked.
        assertEquals("请输入作业内容", toast());
        ((TextView) form.findViewById(R.id.et_jobcontent)).setText("钢筋焊接");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("开始日期不能大于结束日期", toast());
        settle();
        // After settling, the table still holds only its single seeded row, so neither refused
        // submit reached the server.
        assertEquals(1, server.store.table("safeLicense").size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void rowActionsFollowTheApplicantTheAuditorsAndTheDaysLeft() throws Exception {
        JsonObject seeded = server.store.find("safeLicense", "licenseid", "411");
        // deepCopy keeps the edits to the new rows from changing the seeded permit.
        JsonObject expired = seeded.deepCopy(), later = seeded.deepCopy();
        // Each entry is a row, its id, its code and its end date: 412 ended yesterday, and 413
        // ends 20 days from now.
        for (Object[] o : new Object[][]{{expired, "412", "XK-412", day(-1)}, {later, "413", "XK-413", day(20)}}) {
            ((JsonObject) o[0]).addProperty("licenseid", (String) o[1]);
            ((JsonObject) o[0]).addProperty("licensecode", (String) o[2]);
            ((JsonObject) o[0]).addProperty("enddate", (String) o[3]);
            server.store.table("safeLicense").add((JsonObject) o[0]);
        }
        SafeLicenseApplyActivity mine = plat(LEADER, "apply", SafeLicenseApplyActivity.class);
        ((ViewPager) mine.findViewById(R.id.viewpager)).setCurrentItem(1);
        View soon = row(mine.passFragment, "XK-411", "4天"), over = row(mine.passFragment, "XK-412", "已过期"), far = row(mine.passFragment, "XK-413");
        // Extend is offered at 4 days left and once expired, but not at 20 days left.
        assertTrue(shown(soon, R.id.btn_item_toDelay) && shown(over, R.id.btn_item_toDelay) && !shown(far, R.id.btn_item_toDelay));
        // The applicant's list never offers suspension.
        assertFalse(shown(soon, R.id.btn_item_toSuspend) || shown(far, R.id.btn_item_toSuspend));
        soon.findViewById(R.id.btn_item_toDelay).performClick();
        clickDialogOk();
        waitForToast("延期申请已提交");
        // A second extend on the same permit is refused with a toast, because an extension is
        // already waiting for approval.
        soon.findViewById(R.id.btn_item_toDelay).performClick();
        clickDialogOk();
        waitForToast("已申请延期，请等待审批");
        // Built with the leader's model still set, so clicking the third tile is refused with
        // 没有使用权限.
        Activity plat = Robolectric.buildActivity(SafeLicensePlatDialogActivity.class).setup().get();
        ((AdapterView<?>) plat.findViewById(R.id.gv_lanuch_dangerplat)).performItemClick(null, 2, 2);
        assertEquals("没有使用权限", toast());

        SafeLicenseApproveActivity audited = plat(CHECKER, "audit", SafeLicenseApproveActivity.class);
        ((ViewPager) audited.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The auditor may suspend the active permit but not the expired one.
        assertTrue(shown(row(audited.alreadyFragment, "XK-411"), R.id.btn_item_toSuspend));
        assertFalse(shown(row(audited.alreadyFragment, "XK-412"), R.id.btn_item_toSuspend));
        Spinner team = (Spinner) audited.alreadyFragment.getView().findViewById(R.id.spinner_org);
        // Passing false selects the team without animation. That team has no permits, so the
        // filtered list empties.
        team.setSelection(2, false);
        assertEquals("顺安劳务队", team.getSelectedItem().toString());
        waitFor(() -> audited.alreadyFragment.getListAdapter().getCount() == 0);
    }
}
