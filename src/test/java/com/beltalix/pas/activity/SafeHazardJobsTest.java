/*
 * Robolectric tests of the 安全 tab: reading the safety documents and signing for them, pre-shift
 * meetings, hazard notices with their re-inspection and review, special inspections, and a company
 * user's choice of project. safeTab starts the main screen for a logged-in user. tile and platform
 * tap grid entries by menu id. open drains started intents until one of the wanted screen appears
 * and builds it, and back returns a finished screen's result to its caller. call sends a
 * SafeAction request straight to the backend, so a test can stage what another user did before it
 * logs in. Static fragment references and menu lists survive between screens and tests, so helpers
 * reset or wait on them, and every test ends by checking rows in server.store.
 */
package com.beltalix.pas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.beltalix.pas.PasTest;
import com.beltalix.pas.R;
import com.beltalix.pas.RealTabHost;
import com.beltalix.pas.bean.MenuEntity;
import com.beltalix.pas.bean.SafeEducItem;
import com.beltalix.pas.fragment.AnnexFragment;
import com.beltalix.pas.fragment.SafeFragment;
import com.beltalix.pas.fragment.SafeOrgFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** the 安全 tab (SafeFragment, SafeOrgFragment): education, books, meetings, hazards and their review, special inspections. */
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class SafeHazardJobsTest extends PasTest {
    /** 张明 (project user, reporter of notice 311, safety officer); 李四 (team leader, responsible for notice 311). */
    private static final String PM = "13800000002", PM_PW = "pas123", LEADER = "13800000003", LEADER_PW = "team123";

    /** Logs in, opens the main screen on the 安全 tab and waits for its grid. */
    private void safeTab(String phone, String password) throws Exception {
        // The static instance outlives earlier main screens, so it is cleared first. Otherwise the
        // wait below could see an older fragment.
        SafeFragment.instance = null;
        // The user returned by login travels in the Item extra, which the main screen reads when
        // it is created.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("Item", login(phone, password))).setup();
        MainActivity.mFragmentTabHost.setCurrentTabByTag("安全");
        waitFor(() -> SafeFragment.instance != null && SafeFragment.instance.getView() != null);
    }

    /** Taps the tile with the menu id in a menu grid. */
    private static void tile(AdapterView<?> grid, String id) {
        // The tile is found by its MenuEntity id, not its position, so a change in tile order does
        // not break the tests.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (id.equals(((MenuEntity) grid.getAdapter().getItem(i)).getId())) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                return;
            }
        }
        // A missing tile fails at once rather than leaving a later wait to time out.
        throw new AssertionError("no tile " + id);
    }

    private static void safeTile(String id) {
        tile((AdapterView<?>) SafeFragment.instance.getView().findViewById(R.id.gv_lanuch_safe), id);
    }

    /** Taps the 安全 tile, then the tile of the platform dialog it opens (grid id); returns the screen that starts. */
    private <T extends Activity> T platform(String safeTile, Class<? extends Activity> dialog, int grid, String id, Class<T> type) throws Exception {
        safeTile(safeTile);
        // The safe tile starts the platform dialog, whose own grid then starts the target screen,
        // so open runs twice, once for each started intent.
        tile((AdapterView<?>) open(dialog).findViewById(grid), id);
        return open(type);
    }

    private <T extends Activity> T hazardPlatform(String id, Class<T> type) throws Exception {
        return platform("dangerplat", SafeDangerPlatDialogActivity.class, R.id.gv_lanuch_dangerplat, id, type);
    }

    /** The special inspections, as the 安全 tile "inspect" and its dialog's tile "inspect" open them. */
    private SafeInspectActivity inspections() throws Exception {
        return platform("inspect", SafeInspectDialogActivity.class, R.id.gv_lanuch_inspect, "inspect", SafeInspectActivity.class);
    }

    /** The next screen of the type the app starts (other starts are passed over), built and set up. */
    private <T extends Activity> T open(Class<T> type) throws Exception {
        final Intent[] got = new Intent[1];
        waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so starts of other screens
            // are dropped here and cannot be fetched later.
            Intent i = shadowOf(app).getNextStartedActivity();
            // Intents without a component, such as a dial intent, are skipped.
            if (i != null && i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) got[0] = i;
            return got[0] != null;
        });
        // Building from the captured intent passes its extras to the new screen.
        return Robolectric.buildActivity(type, got[0]).setup().get();
    }

    /** Hands the result a finished screen set back to the screen that started it. */
    private static void back(Activity caller, Activity callee) {
        // The called screen must already have finished, which means it has set its result.
        assertTrue(callee.isFinishing());
        // callee.getIntent() is the intent the caller's start recorded, so receiveResult can match
        // the pending request and its request code.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** The list positions of the document rows of a reading list (level rows skipped). */
    private static List<Integer> rows(ListView list) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object o = list.getAdapter().getItem(i);
            // Only items of type 0 are documents. Other items, the level headings, are skipped,
            // and the positions stay in list order.
            if (o instanceof SafeEducItem && ((SafeEducItem) o).type == 0) out.add(i);
        }
        return out;
    }

    private static void clickRow(ListView list, int position) {
        // Same pattern as elsewhere: a fresh row view clicked at its adapter position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Photos chosen in the picker of a screen's editable photo block (AnnexFragment, once its add tile shows), uploaded. */
    private static void addPhotos(Activity a, int count) throws Exception {
        // The photo fragment is added under the tag annex, and it may not exist yet when the
        // screen is first set up.
        waitFor(() -> a.getFragmentManager().findFragmentByTag("annex") != null);
        AnnexFragment annex = (AnnexFragment) a.getFragmentManager().findFragmentByTag("annex");
        waitFor(() -> annex.getView() != null);
        AdapterView<?> grid = (AdapterView<?>) annex.getView().findViewById(R.id.gv_annex);
        // The grid has one more cell than the fragment's photo count once the add tile shows,
        // which means the block is ready and editable.
        waitFor(() -> grid.getAdapter().getCount() > annex.getSize());
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // The temp files only hold short text, which is enough for an upload, and each has
            // different content.
            File f = File.createTempFile("photo", ".jpg");
            Files.write(f.toPath(), ("photo " + i).getBytes("UTF-8"));
            paths.add(f.getPath());
        }
        int before = annex.getSize();
        // The picker screen is skipped by calling the fragment's onActivityResult directly with
        // the photos path list, the way the picker would return it.
        annex.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("photos", paths));
        // getSize grows by the count only after the uploads are answered, so later submits see
        // every photo.
        waitFor(() -> annex.getSize() == before + count);
    }

    /** Puts the backend into a state by a SafeAction Method, as another user's app would (params name, value, ...). */
    private void call(String method, String... params) throws Exception {
        // Parameters come in name and value pairs, so the array length must be even. Only the
        // values are URL-encoded.
        StringBuilder q = new StringBuilder(server.baseUrl() + "/Android/SafeAction.ashx?Method=" + method);
        for (int i = 0; i < params.length; i += 2) q.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        // Opening the stream sends the GET request. The body is ignored, and only the request's
        // effect on the store matters.
        new URL(q.toString()).openStream().close();
    }

    /** A private field of a drawn view (the step list, the chart's lines): what it draws has no text view to read. */
    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField sees only a class's own fields, so the search climbs the superclass
        // chain up to Object.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (NoSuchFieldException e) {
                // in a superclass
            }
        }
        // Reached when no class in the chain declares the name.
        throw new NoSuchFieldException(name);
    }

    private static String s(JsonObject o, String field) {
        return o.get(field).getAsString();
    }

    // ---------------------------------------------------------------- education, books and meetings

    /** Opens every document of a reading list (the page the detail screen shows), then signs the receipt. */
    private void readAllAndSign(Activity list, Class<? extends Activity> detail, String firstPage) throws Exception {
        ListView docs = (ListView) list.findViewById(R.id.list);
        Button ok = (Button) list.findViewById(R.id.btn_ok);
        // The receipt button stays disabled until every document has been opened.
        waitFor(() -> rows(docs).size() > 0);
        assertFalse(ok.isEnabled());
        boolean first = true;
        // The positions are read once, before any clicks, and each click starts a detail screen
        // that open consumes in turn.
        for (int position : rows(docs)) {
            clickRow(docs, position);
            WebView page = (WebView) open(detail).findViewById(R.id.webview1);
            // Only the first document's page address is checked.
            if (first) assertEquals(server.baseUrl() + firstPage, shadowOf(page).getLastLoadedUrl());
            first = false;
        }
        // Opening the last document enables signing, and signing disables it again.
        waitFor(ok::isEnabled);
        ok.performClick();
        waitForToast("已回执");
        assertFalse(ok.isEnabled());
    }

    @Test
    public void takesTheThreeLevelEducationAndSignsForIt() throws Exception {
        safeTab(PM, PM_PW);
        // The first menu entry's count reads empty before signing and 0 afterwards, as checked
        // below.
        waitFor(() -> "".equals(SafeFragment.safeMenuDataList.get(0).getNum()));
        safeTile("threeeduc");
        readAllAndSign(open(SafeEducActivity.class), SafeEducDetailActivity.class, "/Upload/Safe/doc-101.html");
        // Each document opened left a read record for employee 1002, three in all.
        assertEquals(3, server.store.where("safeRead", o -> "1002".equals(s(o, "empid"))).size());
        // nodetype 1 marks this receipt as the three-level education, while the disclosure test
        // expects 2.
        assertEquals("1", s(server.store.table("safeReceipt").get(0), "nodetype"));
        assertEquals("0", SafeFragment.safeMenuDataList.get(0).getNum());
        // A freshly built list screen shows the signed state, so the receipt is kept on the
        // backend, not only on the screen.
        Button again = (Button) Robolectric.buildActivity(SafeEducActivity.class).setup().get().findViewById(R.id.btn_ok);
        waitFor(() -> "已回执".equals(again.getText().toString()));
        assertFalse(again.isEnabled());
    }

    @Test
    public void readsAndSignsTheSafetyDisclosure() throws Exception {
        safeTab(LEADER, LEADER_PW);
        // The disclosure's count is the second menu entry, and the team leader signs it.
        waitFor(() -> "".equals(SafeFragment.safeMenuDataList.get(1).getNum()));
        safeTile("techbook");
        readAllAndSign(open(SafeBookActivity.class), SafeBookDetailActivity.class, "/Upload/Safe/doc-104.html");
        assertEquals("2", s(server.store.table("safeReceipt").get(0), "nodetype"));
        assertEquals("0", SafeFragment.safeMenuDataList.get(1).getNum());
    }

    @Test
    public void recordsAPreShiftMeetingForAChosenTeam() throws Exception {
        safeTab(PM, PM_PW);
        safeTile("beforemeeting");
        SafeMeetingWorkActivity meetings = open(SafeMeetingWorkActivity.class);
        ListView list = (ListView) meetings.findViewById(R.id.list);
        // The list must show the existing meeting before the new button is used.
        waitFor(() -> texts(list).contains("3号楼5层钢筋绑扎"));
        meetings.findViewById(R.id.bill_new).performClick();
        SafeMeetingWorkEditActivity edit = open(SafeMeetingWorkEditActivity.class);
        edit.findViewById(R.id.btn_select_orgdept).performClick();
        PickOrgDeptDialogActivity pick = open(PickOrgDeptDialogActivity.class);
        ListView teams = (ListView) pick.findViewById(R.id.list);
        waitFor(() -> teams.getAdapter().getCount() > 1);
        clickRow(teams, 0);
        // The picked team comes back to the form through its result.
        back(edit, pick);
        type(edit, R.id.et_conspart, "2号楼3层模板支设");
        type(edit, R.id.et_personnumber, "8");
        // A meeting needs at least four photos, so this first submit is refused.
        edit.findViewById(R.id.btn_submit).performClick();
        assertEquals("图片不能少于4张", toast());
        addPhotos(edit, 4);
        edit.findViewById(R.id.btn_submit).performClick();
        clickDialogOk();
        waitFor(edit::isFinishing);
        JsonObject m = server.store.table("safeMeeting").get(0);
        assertEquals("2号楼3层模板支设", s(m, "conspart"));
        // The stored orgid is the team picked in row 0, and the project is the user's own.
        assertEquals("4", s(m, "orgid"));
        assertEquals("2", s(m, "projectid"));
        // All four uploads are linked to the meeting through its annexguid.
        assertEquals(4, server.store.where("annex", a -> s(m, "annexguid").equals(s(a, "recordcode"))).size());
        back(meetings, edit);
        waitFor(() -> rowOf(list, "2号楼3层模板支设") != null);
        // The existing meeting cannot be deleted by this user, but the one just made can.
        assertEquals(View.GONE, rowOf(list, "3号楼5层钢筋绑扎").findViewById(R.id.btn_item_toDelete).getVisibility());
        rowOf(list, "2号楼3层模板支设").findViewById(R.id.btn_item_toDelete).performClick();
        clickDialogOk();
        waitForToast("删除成功");
        assertEquals(1, server.store.table("safeMeeting").size());
    }

    // ---------------------------------------------------------------- hazard notices and their review

    /** Picks one person in the multi-person picker (the people of the user's project, its first org), then OK. */
    private static void pickPerson(PickPersonMultiActivity pick, String name) throws Exception {
        ListView people = (ListView) pick.findViewById(R.id.list);
        // The row must be listed and the latest dialog closed before the tap, so the click is not
        // made while that dialog is up.
        waitFor(() -> rowOf(people, name) != null && !ShadowDialog.getLatestDialog().isShowing());
        rowOf(people, name).findViewById(R.id.item_layout).performClick();
        // The choice takes effect only on OK, which finishes the picker with its result.
        pick.findViewById(R.id.ok_layout).performClick();
    }

    /** The row view of a list that shows the text, or null. */
    private static View rowOf(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The first row showing the text wins. Rows are inflated fresh, so this is for reading
            // and clicking, not for checking what is on screen.
            View v = list.getAdapter().getView(i, null, list);
            if (v != null && texts(v).contains(text)) return v;
        }
        return null;
    }

    @Test
    public void reportsAHazardWithItsClausesToTheResponsiblePerson() throws Exception {
        safeTab(PM, PM_PW);
        SafeFormEditActivity edit = hazardPlatform("discovery", SafeFormEditActivity.class);
        // The area spinner must have a selection before submitting, because its id is stored as
        // areaorgid.
        waitFor(() -> ((Spinner) edit.findViewById(R.id.spinner_area)).getSelectedItem() != null);
        View submit = edit.findViewById(R.id.btn_submit);
        // The checks run in a fixed order: description, then responsible person, then clauses.
        // Each refusal names the first thing still missing.
        submit.performClick();
        assertEquals("请输入隐患描述", toast());
        type(edit, R.id.et_describe, "塔吊限位失灵");
        submit.performClick();
        assertEquals("请选择整改责任人", toast());
        edit.findViewById(R.id.btn_select_person).performClick();
        PickPersonMultiActivity pick = open(PickPersonMultiActivity.class);
        pickPerson(pick, "李四");
        back(edit, pick);
        submit.performClick();
        assertEquals("请选择隐患条款", toast());
        // Selecting all clauses twice still gives one row per level 1 clause, so choosing a clause
        // again does not add a duplicate.
        for (int k = 0; k < 2; k++) {
            edit.findViewById(R.id.btn_select_danger).performClick();
            SafeDangerTempleteActivity clauses = open(SafeDangerTempleteActivity.class);
            waitFor(() -> ((ExpandableListView) clauses.findViewById(R.id.list)).getExpandableListAdapter().getGroupCount() > 0);
            clauses.findViewById(R.id.document_select_all_layout).performClick();
            clauses.findViewById(R.id.ok_layout).performClick();
            back(edit, clauses);
        }
        // The first tab, 一般隐患, lists the level 1 clauses only.
        int count = 0, fine = 0;
        for (JsonObject t : server.store.table("safeTemplete")) {
            if (t.get("levelid").getAsInt() == 1) {
                count++;
                fine += t.get("deduct").getAsInt();
            }
        }
        TextView total = (TextView) edit.findViewById(R.id.total_deduct);
        assertEquals("条款" + count + "项,罚款" + fine + "元", total.getText().toString());
        // Tapping row 0 waives that clause's fine, here 200. With two clauses of 200 and 300, for
        // example, the total goes from 罚款500元 to 罚款300元.
        clickRow((ListView) edit.findViewById(R.id.list), 0);
        assertEquals("条款" + count + "项,罚款" + (fine - 200) + "元", total.getText().toString());
        submit.performClick();
        clickDialogOk();
        waitFor(edit::isFinishing);
        JsonObject f = server.store.table("safeForm").get(0);
        assertEquals("塔吊限位失灵", s(f, "describe"));
        assertEquals("1003", s(f, "targetempid"));
        assertEquals("3", s(f, "areaorgid"));
        List<JsonObject> items = server.store.where("safeFormDanger", d -> s(f, "formid").equals(s(d, "formid")));
        assertEquals(count, items.size());
        // Template 201, the waived clause, is stored with a deduction of 0, while every other
        // clause keeps its original deduction from deductbak.
        for (JsonObject d : items) assertEquals("201".equals(s(d, "templeteid")) ? "0" : s(d, "deductbak"), s(d, "deduct"));
    }

    @Test
    public void reporterWorksThroughTheNoticesAndDeletesAnUnansweredOne() throws Exception {
        safeTab(PM, PM_PW);
        SafeFormActivity forms = hazardPlatform("safeform", SafeFormActivity.class);
        // The reporter's first open notice shows the number, the review state and the responsible
        // team and person.
        View row = listRow(forms.readyFragment, 0);
        assertTrue(texts(row).containsAll(Arrays.asList("ZG-311", "未申请复查", "宏达劳务队 李四")));
        // The reporter cannot ask for re-inspection but can delete, while the responsible person
        // sees the opposite below.
        assertEquals(View.GONE, row.findViewById(R.id.btn_item_toReset).getVisibility());
        row.findViewById(R.id.btn_item_toDelete).performClick();
        clickDialogOk();
        waitForToast("删除成功");
        assertNull(server.store.find("safeForm", "formid", "311"));
        // Deleting a notice removes all its clause rows as well.
        assertEquals(0, server.store.table("safeFormDanger").size());
        assertEquals(0, forms.readyFragment.getListAdapter().getCount());
    }

    @Test
    public void asksForReInspectionAndWithdrawsTheRejectedRequest() throws Exception {
        safeTab(LEADER, LEADER_PW);
        SafeFormActivity forms = hazardPlatform("safeform", SafeFormActivity.class);
        View row = listRow(forms.readyFragment, 0);
        assertEquals(View.GONE, row.findViewById(R.id.btn_item_toDelete).getVisibility());
        row.findViewById(R.id.btn_item_toReset).performClick();
        SafeReApplyEditActivity apply = open(SafeReApplyEditActivity.class);
        // An empty request is refused once confirmed, with a message in a dialog, and the button
        // stays enabled so the request can be sent again.
        apply.findViewById(R.id.btn_submit).performClick();
        clickDialogOk();
        waitFor(() -> dialogTexts().contains("请填写整改情况"));
        assertTrue("a refused request can be sent again", apply.findViewById(R.id.btn_submit).isEnabled());
        type(apply, R.id.et_describe, "临边防护栏杆已补设，配电箱已上锁");
        addPhotos(apply, 1);
        apply.findViewById(R.id.btn_submit).performClick();
        clickDialogOk();
        waitFor(apply::isFinishing);
        back(forms, apply);
        // After the result is handed back, the list row shows that re-inspection was requested.
        assertTrue(texts(listRow(forms.readyFragment, 0)).contains("已申请复查"));
        // The notice's applyid links it to the request row that holds the description.
        String applyid = s(server.store.find("safeForm", "formid", "311"), "applyid");
        assertEquals("临边防护栏杆已补设，配电箱已上锁", s(server.store.find("safeReApply", "applyid", applyid), "describe"));

        // The reviewer's rejection is staged on the backend, as the reviewer's app would send it.
        call("RejectSafeReApply", "ApplyID", applyid, "RejectReason", "栏杆高度不足");
        // The same user opens the review list, whose static readyFragment then holds the rejected
        // request.
        hazardPlatform("safereform", SafeReFormActivity.class);
        listRow(SafeReFormActivity.readyFragment, 0).findViewById(R.id.btn_item_toDelete).performClick();
        clickDialogOk();
        waitForToast("删除成功");
        assertEquals(0, server.store.table("safeReApply").size());
        // Deleting the rejected request resets the notice's applyid to 0, so a new request can be
        // made.
        assertEquals("0", s(server.store.find("safeForm", "formid", "311"), "applyid"));
    }

    /** 李四's request for re-inspection of notice 311, as his app sends it; returns its id. */
    private String requestReInspection() throws Exception {
        call("SubmitSafeReApply", "FormID", "311", "ApplyID", "0", "ApplyEmpID", "1003", "Describe", "已整改");
        // The new request's id is read back from the notice it was made for.
        return s(server.store.find("safeForm", "formid", "311"), "applyid");
    }

    @Test
    public void opensTheCaseFileOfAReviewedNotice() throws Exception {
        String applyid = requestReInspection();
        // The review is staged as passed before the reporter logs in, so the notice appears in the
        // finished list.
        call("SubmitSafeReForm", "FormID", "311", "ApplyID", applyid, "ReEmpID", "1002", "ReFormState", "1", "DangerIDList", "313,1;314,1");
        safeTab(PM, PM_PW);
        SafeFormActivity forms = hazardPlatform("safeform", SafeFormActivity.class);
        ListView done = forms.finishFragment.getListView();
        waitFor(() -> rowOf(done, "ZG-311") != null);
        rowOf(done, "ZG-311").findViewById(R.id.btn_item_toDetail).performClick();
        SafeFormDetailMutilActivity file = open(SafeFormDetailMutilActivity.class);
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) file.findViewById(R.id.tab);
        assertEquals(4, tabs.getTabCount());
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) file.findViewById(R.id.viewpager);
        // The expected text for each of the four pages, in the same order as pages. The track page
        // draws its steps and has no text view, so its text is read from the step view's private
        // mTexts.
        String[] shown = {"单号：ZG-311", "整改情况：已整改", "状态：复查通过", null};
        android.app.Fragment[] pages = {file.formDetailFragment, file.applyDetailFragment, file.reFormDetailFragment, file.trackFragment};
        for (int i = 0; i < 4; i++) {
            // Each page is selected first, so the pager creates its view before it is checked.
            pager.setCurrentItem(i);
            android.app.Fragment page = pages[i];
            String text = shown[i];
            waitFor(() -> page.getView() != null && (text == null ? field(page.getView().findViewById(R.id.step_view0), "mTexts").toString()
                    .contains("张明 复查通过") : texts(page.getView()).contains(text)));
        }
    }

    // Set by reInspect, so the tests can hand the review screen's result back to this list.
    private SafeReFormActivity reviews;

    /** 张明's 复查 list (安全 tile "dangerplat", its tile "safereform") and the re-inspection of 李四's request for notice 311. */
    private SafeReFormEditActivity reInspect() throws Exception {
        requestReInspection();
        safeTab(PM, PM_PW);
        reviews = hazardPlatform("safereform", SafeReFormActivity.class);
        listRow(SafeReFormActivity.readyFragment, 0).findViewById(R.id.btn_item_toReset).performClick();
        SafeReFormEditActivity check = open(SafeReFormEditActivity.class);
        // The review screen lists the notice's clauses, and the test waits until they have loaded.
        waitFor(() -> ((ListView) check.findViewById(R.id.list)).getAdapter().getCount() > 2);
        return check;
    }

    @Test
    public void reInspectsAndPassesEveryClause() throws Exception {
        SafeReFormEditActivity check = reInspect();
        ListView clauses = (ListView) check.findViewById(R.id.list);
        Button submit = (Button) check.findViewById(R.id.btn_submit);
        // Submit stays disabled until every clause is marked as passed or failed.
        assertFalse(submit.isEnabled());
        for (int i = 0; i < 2; i++) clauses.getAdapter().getView(i, null, clauses).findViewById(R.id.btn_item_toPass).performClick();
        // Passing every clause changes the button to 复查已通过.
        assertEquals("复查已通过", submit.getText().toString());
        submit.performClick();
        clickDialogOk();
        waitFor(check::isFinishing);
        back(reviews, check);
        // The list shows the 已受理 toast once it receives the review's result.
        assertEquals("已受理", toast());
        JsonObject f = server.store.find("safeForm", "formid", "311");
        // A passed review closes the notice, formstate 1, and moves it to the finished list.
        assertEquals("1", s(f, "formstate"));
        assertEquals("复查通过", s(f, "reformstatename"));
        ListView history = SafeReFormActivity.finishFragment.getListView();
        waitFor(() -> rowOf(history, "ZG-311") != null);
    }

    @Test
    public void rejectsAReInspectionRequestWithAReason() throws Exception {
        String applyid = requestReInspection();
        safeTab(PM, PM_PW);
        SafeReFormActivity reviews = hazardPlatform("safereform", SafeReFormActivity.class);
        listRow(SafeReFormActivity.readyFragment, 0).findViewById(R.id.btn_item_toReject).performClick();
        SafeReApplyRejectActivity reject = open(SafeReApplyRejectActivity.class);
        reject.findViewById(R.id.btn_ok).performClick();
        // A rejection needs a reason, and the screen stays open until one is given.
        waitForToast("请填写驳回原因");
        type(reject, R.id.et_message, "配电箱仍未上锁");
        reject.findViewById(R.id.btn_ok).performClick();
        waitFor(reject::isFinishing);
        back(reviews, reject);
        assertTrue(texts(listRow(SafeReFormActivity.readyFragment, 0)).contains("已驳回"));
        // The rejected request is stored with state -1, and its reason is copied onto the notice.
        assertEquals("-1", s(server.store.find("safeReApply", "applyid", applyid), "applystate"));
        assertEquals("配电箱仍未上锁", s(server.store.find("safeForm", "formid", "311"), "applyrejectreason"));
    }

    // ---------------------------------------------------------------- special inspections (the photo and statistics screens are orphans, launched directly)

    @Test
    public void plansASpecialInspectionAndFinishesIt() throws Exception {
        safeTab(PM, PM_PW);
        SafeInspectActivity inspections = inspections();
        View add = inspections.findViewById(R.id.bill_new);
        ListView list = (ListView) inspections.findViewById(R.id.list);
        // The new button appears after the inspection list and its rights have loaded.
        waitFor(() -> add.getVisibility() == View.VISIBLE && rowOf(list, "节前安全大检查") != null);
        add.performClick();
        SafeInspectEditActivity edit = open(SafeInspectEditActivity.class);
        type(edit, R.id.et_inspectName, "脚手架专项检查");
        type(edit, R.id.et_inspectContent, "连墙件、剪刀撑、脚手板");
        edit.findViewById(R.id.btn_select_person).performClick();
        PickPersonMultiActivity pick = open(PickPersonMultiActivity.class);
        pickPerson(pick, "李四");
        back(edit, pick);
        edit.findViewById(R.id.btn_submit).performClick();
        clickDialogOk();
        waitFor(edit::isFinishing);
        JsonObject i = server.store.table("safeInspect").get(0);
        assertEquals("脚手架专项检查", s(i, "inspectname"));
        // persons holds the chosen people's employee ids, here just one.
        assertEquals("1003", s(i, "persons"));
        back(inspections, edit);
        waitFor(() -> rowOf(list, "脚手架专项检查") != null);
        rowOf(list, "脚手架专项检查").findViewById(R.id.btn_item_toFinish).performClick();
        clickDialogOk();
        waitForToast("专项检查已结束");
        // i is the stored row itself, so it shows the new state without a fresh lookup.
        assertEquals("1", s(i, "inspectstate"));
        // Only a finished inspection shows its report button.
        assertEquals(View.VISIBLE, rowOf(list, "脚手架专项检查").findViewById(R.id.btn_item_toReport).getVisibility());
    }

    @Test
    public void generatesAndReadsTheReportOfAFinishedInspection() throws Exception {
        // Inspection 301 is finished on the backend first, so its report button appears.
        call("FinishSafeInspect", "InspectID", "301");
        safeTab(PM, PM_PW);
        SafeInspectActivity inspections = inspections();
        ListView list = (ListView) inspections.findViewById(R.id.list);
        waitFor(() -> rowOf(list, "节前安全大检查") != null);
        rowOf(list, "节前安全大检查").findViewById(R.id.btn_item_toReport).performClick();
        SafeInspectReportActivity report = open(SafeInspectReportActivity.class);
        assertEquals("节前安全大检查", ((TextView) report.findViewById(R.id.tv_name)).getText().toString());
        // The report's photo block is found by its tag, then the test waits until both photos of
        // the inspection have loaded.
        waitFor(() -> report.getFragmentManager().findFragmentByTag("annex") != null
                && ((AnnexFragment) report.getFragmentManager().findFragmentByTag("annex")).getSize() == 2);
    }

    @Test
    public void addsPhotosToARunningInspection() throws Exception {
        MainActivity.model = login(PM, PM_PW);
        // This screen is built directly, with the user model set, instead of being reached from a
        // tile.
        SafeInspectPhotoNewActivity photos = Robolectric.buildActivity(SafeInspectPhotoNewActivity.class).setup().get();
        addPhotos(photos, 1);
        // The upload is filed under the running inspection's record code.
        assertEquals(1, server.store.where("annex", a -> "inspect-301".equals(s(a, "recordcode"))).size());
    }

    @Test
    public void showsTheStatisticsOfAnInspection() throws Exception {
        MainActivity.model = login(PM, PM_PW);
        SafeInspectStatisticsActivity stats = Robolectric.buildActivity(SafeInspectStatisticsActivity.class).setup().get();
        View chart = stats.oneFragment.getView().findViewById(R.id.line_chat_one);
        // The chart's lines are private, so they are read by reflection once the data has arrived.
        waitFor(() -> !((List<?>) field(chart, "mLines")).isEmpty());
        float forms = 0;
        for (com.beltalix.pas.view.graph.LinePoint p : ((List<com.beltalix.pas.view.graph.Line>) field(chart, "mLines")).get(0).getPoints()) forms += p.getValue();
        // The values of the first line add up to one, a single form across all points.
        assertEquals(1f, forms, 0f);
    }

    // ---------------------------------------------------------------- rules, branches and error paths

    @Test
    public void hazardStatisticsTileIsRefusedWithoutTheRightAndStaysUsableAfterTheCheck() throws Exception {
        safeTab(LEADER, LEADER_PW);
        safeTile("dangerplat");
        tile((AdapterView<?>) open(SafeDangerPlatDialogActivity.class).findViewById(R.id.gv_lanuch_dangerplat), "safestatis");
        // The leader is refused the statistics with a toast.
        waitForToast("没有隐患统计权限");
        safeTab(PM, PM_PW);
        hazardPlatform("safestatis", SafeFormStatisticsActivity.class);
        // After the refusal and a new login, menu entry 3 in the static list is not left disabled,
        // so the statistics tile still works.
        assertFalse(SafeDangerPlatDialogActivity.MenuDataList.get(3).isDisable());
    }

    /** Taps the SafeOrgFragment tile and picks the project in its "选择项目部" list; returns the screen that starts. */
    private <T extends Activity> T orgTile(String id, String project, Class<T> type) throws Exception {
        // The project list must be loaded before the tile is tapped, because the choice dialog is
        // built from it.
        waitFor(() -> field(SafeOrgFragment.instance, "ProjectItems") != null);
        tile((AdapterView<?>) SafeOrgFragment.instance.getView().findViewById(R.id.gv_lanuch_safe), id);
        ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // Every item whose text contains the project name is clicked, and if none matches, open
        // keeps waiting.
        for (int i = 0; i < choice.getItems().length; i++) if (choice.getItems()[i].toString().contains(project)) choice.clickOnItem(i);
        return open(type);
    }

    @Test
    public void companyUserOpensTheNoticesAndInspectionsOfTheChosenProject() throws Exception {
        // Like safeTab, but for the company user, whose 安全 tab is SafeOrgFragment.
        SafeOrgFragment.instance = null;
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class).putExtra("Item", login("13800000001", "admin123"))).setup();
        MainActivity.mFragmentTabHost.setCurrentTabByTag("安全");
        waitFor(() -> SafeOrgFragment.instance != null && SafeOrgFragment.instance.getView() != null);
        SafeFormActivity forms = orgTile("dangerplat", "花园路项目部", SafeFormActivity.class);
        // The chosen project's id reaches the notice screen as mProjectID.
        assertEquals(2, forms.mProjectID);
        assertTrue(texts(listRow(forms.readyFragment, 0)).contains("ZG-311"));
        SafeInspectActivity inspections = orgTile("inspect", "花园路项目部", SafeInspectActivity.class);
        ListView list = (ListView) inspections.findViewById(R.id.list);
        waitFor(() -> rowOf(list, "节前安全大检查") != null);
        // A company user can view the inspections but can neither add nor edit them.
        assertEquals(View.GONE, inspections.findViewById(R.id.bill_new).getVisibility());
        assertEquals(View.GONE, rowOf(list, "节前安全大检查").findViewById(R.id.btn_item_toEdit).getVisibility());
    }

    @Test
    public void failedReInspectionKeepsTheNoticeOpenWithTheFailedClause() throws Exception {
        SafeReFormEditActivity check = reInspect();
        ListView clauses = (ListView) check.findViewById(R.id.list);
        Button submit = (Button) check.findViewById(R.id.btn_submit);
        clauses.getAdapter().getView(0, null, clauses).findViewById(R.id.btn_item_toPass).performClick();
        // One passed clause is not enough to enable submit while another is still undecided.
        assertFalse(submit.isEnabled());
        clauses.getAdapter().getView(1, null, clauses).findViewById(R.id.btn_item_toNoPass).performClick();
        assertEquals("复查未通过", submit.getText().toString());
        submit.performClick();
        clickDialogOk();
        waitFor(check::isFinishing);
        back(reviews, check);
        JsonObject f = server.store.find("safeForm", "formid", "311");
        // A failed review keeps the notice open (formstate 0) and marks the failed clause with
        // state -1.
        assertEquals("0", s(f, "formstate"));
        assertEquals("-1", s(server.store.find("safeFormDanger", "dangerid", "314"), "dangerstate"));
        SafeFormActivity forms = hazardPlatform("safeform", SafeFormActivity.class);
        View row = listRow(forms.readyFragment, 0);
        // The open notice's row names the failed review and the failed clause.
        assertTrue(texts(row).containsAll(Arrays.asList("复查未通过", "复查未通过：配电箱")));
    }

    @Test
    public void inspectionCreatorEditsAndDeletesARunningInspection() throws Exception {
        safeTab(PM, PM_PW);
        SafeInspectActivity inspections = inspections();
        ListView list = (ListView) inspections.findViewById(R.id.list);
        waitFor(() -> rowOf(list, "节前安全大检查") != null);
        // A running inspection hides its report button.
        assertEquals(View.GONE, rowOf(list, "节前安全大检查").findViewById(R.id.btn_item_toReport).getVisibility());
        rowOf(list, "节前安全大检查").findViewById(R.id.btn_item_toEdit).performClick();
        SafeInspectEditActivity edit = open(SafeInspectEditActivity.class);
        assertEquals("节前安全大检查", ((TextView) edit.findViewById(R.id.et_inspectName)).getText().toString());
        ListView persons = (ListView) edit.findViewById(R.id.personlist);
        // The edit form loads the inspection's two assigned people.
        waitFor(() -> persons.getAdapter().getCount() == 2);
        type(edit, R.id.et_inspectName, "节前安全大检查（复查）");
        edit.findViewById(R.id.btn_submit).performClick();
        clickDialogOk();
        waitFor(edit::isFinishing);
        JsonObject i = server.store.find("safeInspect", "inspectid", "301");
        assertEquals("节前安全大检查（复查）", s(i, "inspectname"));
        // Only the name was changed, so the assigned people are saved back unchanged.
        assertEquals("1002,1001", s(i, "persons"));
        back(inspections, edit);
        waitFor(() -> rowOf(list, "节前安全大检查（复查）") != null);
        rowOf(list, "节前安全大检查（复查）").findViewById(R.id.btn_item_toDelete).performClick();
        clickDialogOk();
        waitForToast("删除成功");
        // Deleting the only inspection empties the table.
        assertEquals(0, server.store.table("safeInspect").size());
    }
}
