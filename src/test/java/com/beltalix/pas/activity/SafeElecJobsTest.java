/*
 * Robolectric tests that drive the electrical patrol and device screens, the emergency-rescue
 * plan, a record's photo block and the single-choice pickers, then check the rows the fake backend
 * in server.store holds afterwards. Started screens are not run by Robolectric, so each test
 * captures the started intent with shadowOf, builds that screen itself, acts on it and hands its
 * result back with receiveResult, in that order. Most tests enter through plat, which logs in and
 * opens a platform tile. The helpers child and open find and click rows of grouped lists, and fail
 * marks a check row as failed. The tests share MainActivity's static fields (model,
 * JuHeWeatherMaster) and the backend store.
 */
package com.beltalix.pas.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltalix.pas.PasTest;
import com.beltalix.pas.R;
import com.beltalix.pas.RealTabHost;
import com.beltalix.pas.bean.Annex;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.bean.OrgDept;
import com.beltalix.pas.fragment.AnnexFragment;
import com.google.gson.JsonObject;
import com.zzti.fengyongge.imagepicker.PhotoSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import me.kareluo.imaging.IMGEditActivity;

/** electrical patrols and devices (电工平台), the emergency-rescue plan, photos of a record, the pickers. */
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class SafeElecJobsTest extends PasTest {
    /** 李四, team leader and electrician (safeRole elec). */
    static final String[] ELEC = {"13800000003", "team123"};

    /** Logs in, opens 电工平台 from the 安全 tab, clicks the platform tile with the id and builds the screen it opens. */
    private <T extends Activity> T plat(String[] who, String tile, Class<T> screen) throws Exception {
        Activity plat = buildFromTile(who[0], who[1], "安全", R.id.gv_lanuch_safe, "elecplat", SafeElecPlatDialogActivity.class);
        waitFor(() -> !MainActivity.JuHeWeatherMaster.isEmpty()); // GetJuHeWeather's answer: the patrol form takes the weather on creation
        // The tile id chooses which screen the platform dialog starts, and the screen class says
        // which started intent to build, so the two must agree.
        return clickTile(plat, R.id.gv_lanuch_elecplat, tile, screen);
    }

    /** The row (child view) of a grouped list showing all the texts, once the list shows it (its flat position as tag R.id.list, for open). */
    private static View child(ExpandableListView list, String... shows) throws Exception {
        // A one-element array lets the lambda store the found row, because captured locals must
        // stay effectively final.
        final View[] got = new View[1];
        // The scan runs inside waitFor, so a list whose data has not arrived yet just yields false
        // for that check.
        waitFor(() -> {
            ExpandableListAdapter a = list.getExpandableListAdapter();
            for (int g = 0; g < a.getGroupCount(); g++) {
                for (int c = 0; c < a.getChildrenCount(g); c++) {
                    // With a null convertView the adapter inflates a new view that is not attached
                    // to the list, so the row's position has to travel with it as a tag.
                    View v = a.getChildView(g, c, false, null, list);
                    // Every given text must appear in the row. Because the loop does not break,
                    // the last matching row scanned is the one returned.
                    if (texts(v).containsAll(java.util.Arrays.asList(shows))) {
                        // A child has a flat list position only while its group is expanded, and
                        // open clicks by that flat position.
                        list.expandGroup(g);
                        got[0] = v;
                        // R.id.list is only a key for the tag here. The stored value is the flat
                        // position that open passes to performItemClick.
                        got[0].setTag(R.id.list, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)));
                    }
                }
            }
            return got[0] != null;
        });
        return got[0];
    }

    private static void open(ExpandableListView list, View child) {
        // The view must come from child, because a view without this tag gives null, and unboxing
        // null fails.
        int at = (Integer) child.getTag(R.id.list);
        // ExpandableListView reads the position as a flat position and sends a child click to its
        // child-click listener, as a real tap on the row would.
        list.performItemClick(child, at, at);
    }

    private static boolean shown(View row, int id) {
        // Only VISIBLE counts, so both GONE and INVISIBLE give false.
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String field(JsonObject o, String name) {
        // JsonObject.get returns null for an absent member, so each column a test reads must exist
        // in the stored row.
        return o.get(name).getAsString();
    }

    /** Ticks the check row pos 不合格 and writes its note in the note editor the row opens. */
    private static void fail(Activity edit, int pos, String note) {
        ListView items = (ListView) edit.findViewById(R.id.list);
        // The fresh row view carries the row's own click handlers, so clicks on it reach the
        // screen just as clicks on a shown row would.
        View row = items.getAdapter().getView(pos, null, items);
        row.findViewById(R.id.checkBox2).performClick();
        // The note button starts the note editor for a result. The next line takes that request
        // from the edit screen's shadow.
        row.findViewById(R.id.item_remark).performClick();
        ShadowActivity.IntentForResult go = shadowOf(edit).getNextStartedActivityForResult();
        // The editor is built from the captured intent, so it gets the extras the row put there.
        Activity editor = Robolectric.buildActivity(SafeElecReportDetailEditActivity.class, go.intent).setup().get();
        ((TextView) editor.findViewById(R.id.et_remark)).setText(note);
        editor.findViewById(R.id.btn_ok).performClick();
        // receiveResult finds the pending request by its intent, so passing go.intent routes the
        // note back to the row that asked for it.
        shadowOf(edit).receiveResult(go.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    @Test
    public void electricianRecordsAPatrolOfADevice() throws Exception {
        // The flashlight tile opens the patrol form with no device chosen yet.
        SafeElecReportEditActivity edit = plat(ELEC, "flashlight", SafeElecReportEditActivity.class);
        edit.findViewById(R.id.btn_select_equip).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(PickSafeElecEquipActivity.class, pick.intent).setup().get();
        ExpandableListView devices = (ExpandableListView) picker.findViewById(R.id.list);
        // Two texts pin the row to one device, its code plus its location.
        open(devices, child(devices, "PD-01 【配电箱】", "3号楼北侧"));
        shadowOf(edit).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The device field shows only the code, not the bracketed type that the picker row shows.
        assertEquals("PD-01", ((TextView) edit.findViewById(R.id.tv_equipCode)).getText().toString());
        ListView items = (ListView) edit.findViewById(R.id.list);
        // The check items load after a device is chosen, so the test waits for them before marking
        // one as failed.
        waitFor(() -> items.getAdapter().getCount() > 3);
        // Failing row position 1 is what makes the result read 1项不合格, and it is also the second
        // detail row checked below.
        fail(edit, 1, "试验按钮无动作");
        submitConfirmed(edit);

        JsonObject r = server.store.table("safeElecReport").get(0);
        assertEquals("PD-01", field(r, "equipcode"));
        assertEquals("1项不合格", field(r, "reportresult"));
        // The weather stored is the same static value that plat waited for.
        assertEquals(MainActivity.JuHeWeatherMaster, field(r, "weather"));
        assertEquals(app.getAddress(), field(r, "address"));
        // Detail rows are joined to their report by reportid.
        List<JsonObject> checks = server.store.where("safeElecReportDetail", o -> field(o, "reportid").equals(field(r, "reportid")));
        assertEquals(3, checks.size());
        // The second detail row matches list position 1, the one marked as failed, so its state is
        // 0 and it carries the note.
        JsonObject bad = checks.get(1);
        assertEquals("漏电保护器动作灵敏", field(bad, "itemname"));
        assertEquals("0", field(bad, "state"));
        assertEquals("试验按钮无动作", field(bad, "remark"));
    }

    @Test
    public void browsesEditsAndDeletesPatrolRecords() throws Exception {
        // The backend is given a second report straight through a request, as if the electrician
        // had submitted it earlier, so the list shows one older record and one from today.
        server.call(server.newReq("Method", "SubmitSafeElecReport", "ReportID", "0", "ReportEmpID", "1003", "EquipID", "522",
                "Weather", "晴", "Address", "钢筋加工棚", "AnnexGuid", "elec-new", "ItemList", "0ж514ж1жü0ж515ж1ж"));
        SafeElecReportActivity list = plat(ELEC, "report", SafeElecReportActivity.class);
        // The new button appears only once the screen knows the user is an electrician, so its
        // visibility marks the point where the rows' actions are settled.
        waitFor(() -> list.findViewById(R.id.bill_new).getVisibility() == View.VISIBLE);
        ExpandableListView records = (ExpandableListView) list.findViewById(R.id.list);
        View older = child(records, "一工区 - 配电箱【PD-01】", "1项不合格"), today = child(records, "一工区 - 电焊机【DH-03】", "正常");
        // The first text of group 0's header names the patrolling electrician.
        assertEquals("巡查电工：李四", texts(records.getExpandableListAdapter().getGroupView(0, true, null, records)).get(0));
        // The older record's row hides its action bar, while today's shows it, so only today's
        // record can be edited or deleted.
        assertFalse(shown(older, R.id.ll_action));
        older.findViewById(R.id.btn_item_toDetail).performClick();
        // The detail screen is opened with a plain start, not for a result, so waitForStart gives
        // its intent.
        Activity detail = Robolectric.buildActivity(SafeElecReportDetailActivity.class, waitForStart(SafeElecReportDetailActivity.class)).setup().get();
        waitFor(() -> texts(detail.getWindow().getDecorView()).contains("试验按钮失灵，已报修"));

        assertTrue(shown(today, R.id.ll_action));
        today.findViewById(R.id.btn_item_toEdit).performClick();
        ShadowActivity.IntentForResult go = shadowOf(list).getNextStartedActivityForResult();
        Activity edit = Robolectric.buildActivity(SafeElecReportEditActivity.class, go.intent).setup().get();
        // The edit screen reloads the record's check items before one can be marked.
        waitFor(() -> ((ListView) edit.findViewById(R.id.list)).getAdapter().getCount() > 2);
        fail(edit, 0, "一次线超长");
        submitConfirmed(edit);
        // Handing the result back makes the list reload, which is why the row below already shows
        // the new result.
        shadowOf(list).receiveResult(go.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        JsonObject r = server.store.table("safeElecReport").get(0);
        assertEquals("1项不合格", field(r, "reportresult"));
        // After the edit the report still has two detail rows, so a resubmit replaces its checks
        // rather than adding to them.
        assertEquals(2, server.store.where("safeElecReportDetail", o -> field(o, "reportid").equals(field(r, "reportid"))).size());

        // The row is found by its updated result text, which also shows that the list reloaded.
        child(records, "一工区 - 电焊机【DH-03】", "1项不合格").findViewById(R.id.btn_item_toDelete).performClick();
        clickDialogOk();
        waitForToast("删除成功");
        assertNull(server.store.find("safeElecReport", "reportid", field(r, "reportid")));
        // Deleting a report also removes every one of its detail rows.
        assertTrue(server.store.where("safeElecReportDetail", o -> field(o, "reportid").equals(field(r, "reportid"))).isEmpty());
    }

    @Test
    public void electricianRegistersADevice() throws Exception {
        SafeElecEquipEditActivity form = plat(ELEC, "plus", SafeElecEquipEditActivity.class);
        // The type dialog is filled from the private typeDataSource list, so tapping it before the
        // list loads would offer nothing. The area spinner must also have a selection, because its
        // name is submitted.
        waitFor(() -> ((AdapterView<?>) form.findViewById(R.id.area_org)).getSelectedItem() != null
                && !((List<?>) ReflectionHelpers.getField(form, "typeDataSource")).isEmpty());
        form.findViewById(R.id.tv_typename).performClick();
        // Item 2 is the third type in the dialog, which is stored as 临时照明.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ((TextView) form.findViewById(R.id.et_equipcode)).setText("ZM-07");
        ((TextView) form.findViewById(R.id.et_remark)).setText("塔吊下方照明");
        submitConfirmed(form);

        JsonObject q = server.store.table("safeElecEquip").get(0);
        assertEquals("ZM-07", field(q, "equipcode"));
        assertEquals("临时照明", field(q, "typename"));
        assertEquals("一工区", field(q, "areaorgname"));
        // Address and latitude are taken from the application's current location, not typed in.
        assertEquals(app.getAddress(), field(q, "address"));
        assertEquals(app.getLat(), field(q, "lat"));
        // 1003 is the employee id of the logged-in electrician, the same id the seeded report in
        // the earlier test uses.
        assertEquals("1003", field(q, "empid"));
    }

    @Test
    public void browsesTheEquipmentLibraryAndEditsOrDeletesADevice() throws Exception {
        SafeElecEquipActivity lib = plat(ELEC, "library", SafeElecEquipActivity.class);
        ExpandableListView list = (ExpandableListView) lib.findViewById(R.id.list);
        open(list, child(list, "PD-01 【配电箱】"));
        // Tapping a library row starts the detail screen without asking for a result.
        Activity detail = Robolectric.buildActivity(SafeElecEquipDetailActivity.class, waitForStart(SafeElecEquipDetailActivity.class)).setup().get();
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("配电箱", "总配电箱", "李四")));
        // The total shows the number of devices in the library, here two.
        assertEquals("2项", ((TextView) lib.findViewById(R.id.tv_total)).getText().toString());

        child(list, "DH-03 【电焊机】").findViewById(R.id.btn_item_toEdit).performClick();
        ShadowActivity.IntentForResult go = shadowOf(lib).getNextStartedActivityForResult();
        Activity form = Robolectric.buildActivity(SafeElecEquipEditActivity.class, go.intent).setup().get();
        // The edit form opens already filled with the device's current type.
        assertEquals("电焊机", ((TextView) form.findViewById(R.id.tv_typename)).getText().toString());
        waitFor(() -> ((AdapterView<?>) form.findViewById(R.id.area_org)).getSelectedItem() != null);
        ((TextView) form.findViewById(R.id.et_address)).setText("钢筋加工棚东侧");
        // The backend row is updated on submit, before the result reaches the library, so the next
        // check does not depend on the list reloading.
        submitConfirmed(form);
        assertEquals("钢筋加工棚东侧", field(server.store.find("safeElecEquip", "equipid", "522"), "address"));
        shadowOf(lib).receiveResult(go.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());

        // Finding the row by its new address proves the library reloaded after receiving the
        // result.
        child(list, "DH-03 【电焊机】", "钢筋加工棚东侧").findViewById(R.id.btn_item_toDelete).performClick();
        clickDialogOk();
        waitForToast("删除成功");
        assertNull(server.store.find("safeElecEquip", "equipid", "522"));
    }

    @Test
    public void looksUpTheEmergencyRescuePlan() throws Exception {
        // The emer tile opens the plan screen directly, with no platform dialog in between.
        SafeAmbActivity amb = buildFromTile(ELEC[0], ELEC[1], "安全", R.id.gv_lanuch_safe, "emer", SafeAmbActivity.class);
        // Tapping a contact row starts a dial intent for that person's number.
        click((ListView) amb.fragment1.getListView(), "王建国");
        assertEquals("tel:13800000001", waitForStart().getDataString());
        WebView program = (WebView) amb.findViewById(R.id.webview1);
        // The first pager page shows the plan document as a web page loaded from the backend.
        waitFor(() -> (server.baseUrl() + "/Upload/Safe/doc-108.html").equals(shadowOf(program).getLastLoadedUrl()));
        ((ViewPager) amb.findViewById(R.id.viewpager)).setCurrentItem(2);
        settle();
        WebView resources = (WebView) amb.findViewById(R.id.webview_resource);
        waitFor(() -> (server.baseUrl() + "/Upload/Safe/doc-107.html").equals(shadowOf(resources).getLastLoadedUrl()));
    }

    @Test
    public void attachesCaptionsRedrawsAndRemovesPhotosOfARecord() throws Exception {
        // A real 320×200 PNG is written to the public Pictures folder so the photo picker has a
        // file to offer.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        File photo = new File(pictures, "site.png");
        BufferedImage image = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
        ImageIO.write(image, "png", photo);
        SafeElecEquipEditActivity form = plat(ELEC, "plus", SafeElecEquipEditActivity.class);
        AnnexFragment annex = (AnnexFragment) form.getFragmentManager().findFragmentByTag("annex");
        GridView grid = (GridView) annex.getView().findViewById(R.id.gv_annex);
        // A count of one means only the add tile is shown, with no photos yet.
        waitFor(() -> grid.getAdapter().getCount() == 1);
        cell(grid, 0).findViewById(R.id.add_IB).performClick();
        ShadowActivity.IntentForResult go = shadowOf(form).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(PhotoSelectorActivity.class, go.intent).setup().get();
        // The picker's views are reached by child index under the content root. Child 0 is the
        // photo list and child 1 is the button that confirms the choice.
        ViewGroup choices = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) choices.getChildAt(0)).performItemClick(null, 0, 0);
        choices.getChildAt(1).performClick();
        shadowOf(form).receiveResult(go.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The fragment's annexguid argument is the record code under which uploads are stored.
        String guid = (String) annex.getArguments().getSerializable("annexguid");
        // A count of two is the uploaded photo plus the add tile.
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // The original file is still there after the upload.
        assertTrue(photo.exists());
        JsonObject a = server.store.find("annex", "recordcode", guid);
        assertEquals("site.png", field(a, "originalname"));

        // Tapping a photo's title opens the caption editor for a result.
        cell(grid, 0).findViewById(R.id.tv_title).performClick();
        go = shadowOf(form).getNextStartedActivityForResult();
        Activity caption = Robolectric.buildActivity(AnnexTitleEditActivity.class, go.intent).setup().get();
        ((TextView) caption.findViewById(R.id.et_remark)).setText("北侧配电箱全景");
        caption.findViewById(R.id.btn_ok).performClick();
        shadowOf(form).receiveResult(go.intent, shadowOf(caption).getResultCode(), shadowOf(caption).getResultIntent());
        // This polls the same object the store returned earlier, so it sees the change only
        // because that object is the stored row itself.
        waitFor(() -> "北侧配电箱全景".equals(field(a, "remark")));
        assertTrue(texts(cell(grid, 0)).contains("北侧配电箱全景"));

        // The URL from before the redraw, used to tell when the redrawn image has been uploaded.
        String before = field(a, "fileurl");
        cell(grid, 0).findViewById(R.id.edit_IV).performClick();
        ShadowActivity.IntentForResult[] edit = new ShadowActivity.IntentForResult[1];
        // The image editor may not start right away, so the test polls until a request appears.
        // The array lets the lambda keep the request it finds.
        waitFor(() -> (edit[0] = shadowOf(form).getNextStartedActivityForResult()) != null);
        Activity editor = Robolectric.buildActivity(IMGEditActivity.class, edit[0].intent).setup().get();
        ((ViewGroup) ((ViewGroup) ((ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).getChildAt(1).performClick();
        shadowOf(form).receiveResult(edit[0].intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        // The redraw counts as done only when both the stored row and the fragment's first annex
        // carry the same new URL.
        waitFor(() -> !before.equals(field(a, "fileurl")) && field(a, "fileurl").equals(
                ((List<Annex>) ReflectionHelpers.getField(annex, "annexList")).get(0).getFileurl()));
        // Still one annex row for the record, so the redrawn image replaced the photo rather than
        // adding another.
        assertEquals(1, server.store.where("annex", o -> guid.equals(field(o, "recordcode"))).size());

        cell(grid, 0).findViewById(R.id.delete_IV).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        assertNull(server.store.find("annex", "recordcode", guid));
    }

    private static View cell(GridView grid, int pos) {
        // Like child, this inflates a fresh cell each time, so clicks go to the adapter's
        // handlers, not to a view on screen.
        return grid.getAdapter().getView(pos, null, grid);
    }

    @Test
    public void picksAnOrganisationAPersonAndATeamDepartment() throws Exception {
        // Only the static user model is set, with no main screen, which is all the pickers read.
        MainActivity.model = login("13800000002", "pas123");
        Activity orgs = Robolectric.buildActivity(PickOrganizationSingleActivity.class).setup().get();
        orgs.findViewById(R.id.tv_ok).performClick();
        // Confirming with nothing chosen is refused with a toast and the picker stays open.
        assertEquals("未选择单位!", toast());
        ListView tree = (ListView) orgs.findViewById(R.id.list);
        click(tree, "一工区");
        orgs.findViewById(R.id.tv_ok).performClick();
        assertEquals("一工区", ((Org) picked(orgs)).getOrgname());

        Activity people = Robolectric.buildActivity(PickPersonSingleActivity.class,
                new Intent(app, PickPersonSingleActivity.class).putExtra("OrgID", 4)).setup().get();
        ListView list = (ListView) people.findViewById(R.id.list);
        // The click goes to the row's item_layout, which handles the choice, not to the list's
        // item click.
        list.getAdapter().getView(rowShowing(list, "刘强"), null, list).findViewById(R.id.item_layout).performClick();
        assertEquals("刘强", ((Contact) picked(people)).getName());

        Activity depts = Robolectric.buildActivity(PickOrgDeptDialogActivity.class).setup().get();
        ListView teams = (ListView) depts.findViewById(R.id.list);
        // The team list counts as loaded once it has more than one row.
        waitFor(() -> teams.getAdapter().getCount() > 1);
        View first = teams.getAdapter().getView(0, null, teams);
        teams.performItemClick(first, 0, 0);
        OrgDept dept = (OrgDept) picked(depts);
        // The organisation spinner shows the team list's organisation, here the labour team's
        // name.
        assertEquals("宏达劳务队", ((AdapterView<?>) depts.findViewById(R.id.contact_org)).getSelectedItem().toString());
        // The picked department's name equals the first text shown in the clicked row.
        assertEquals(texts(first).get(0), dept.getDeptname());
    }

    /** Clicks the row of a list that shows the text, once it shows. */
    private static void click(ListView list, String text) throws Exception {
        int k = rowShowing(list, text);
        // The row is inflated fresh and then clicked at its adapter position, with the position
        // also used as the id.
        list.performItemClick(list.getAdapter().getView(k, null, list), k, k);
    }

    private static Object picked(Activity picker) {
        assertTrue(picker.isFinishing());
        // Result code 1 is Activity.RESULT_FIRST_USER, not RESULT_OK (-1), so the pickers return
        // this custom code.
        assertEquals(1, shadowOf(picker).getResultCode());
        // Each picker returns its choice as a Serializable under the key item, cast by the caller
        // to Org, Contact or OrgDept.
        return shadowOf(picker).getResultIntent().getSerializableExtra("item");
    }

    @Test
    public void patrolAndDeviceFormsRefuseNonElectriciansAndIncompleteInput() throws Exception {
        // The project user is not an electrician, so the platform tiles must refuse them.
        Activity plat = buildFromTile("13800000002", "pas123", "安全", R.id.gv_lanuch_safe, "elecplat", SafeElecPlatDialogActivity.class);
        ((AdapterView<?>) plat.findViewById(R.id.gv_lanuch_elecplat)).performItemClick(null, 0, 0);
        waitForToast("您不是电工，没有此权限");
        // The refusal only shows a toast and leaves the platform dialog open.
        assertFalse(plat.isFinishing());
        SafeElecReportActivity records = Robolectric.buildActivity(SafeElecReportActivity.class).setup().get();
        // Waiting for a record row means the list has loaded. Once the pending answers are
        // handled, the new button can be checked.
        child((ExpandableListView) records.findViewById(R.id.list), "一工区 - 配电箱【PD-01】");
        answered();
        assertFalse(records.findViewById(R.id.bill_new).getVisibility() == View.VISIBLE);

        MainActivity.model = login(ELEC[0], ELEC[1]);
        Activity patrol = Robolectric.buildActivity(SafeElecReportEditActivity.class).setup().get();
        // An empty patrol form is refused first for lacking a device.
        patrol.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择设备类型", toast());
        Activity device = Robolectric.buildActivity(SafeElecEquipEditActivity.class).setup().get();
        waitFor(() -> ((AdapterView<?>) device.findViewById(R.id.area_org)).getSelectedItem() != null
                && !((List<?>) ReflectionHelpers.getField(device, "typeDataSource")).isEmpty());
        // The device form checks the type first, then the code.
        device.findViewById(R.id.btn_submit).performClick();
        assertEquals("请选择设备类型", toast());
        device.findViewById(R.id.tv_typename).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        device.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入设备编号", toast());
        // settle lets any pending request finish before the store counts are read.
        settle();
        // One report and two devices, which means neither refused form added a row.
        assertEquals(1, server.store.table("safeElecReport").size());
        assertEquals(2, server.store.table("safeElecEquip").size());
    }
}
