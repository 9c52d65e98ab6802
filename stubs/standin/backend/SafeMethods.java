/* Part of the PAS backend stand-in (see BackendServer): the Methods of safety - education and safety
 * books, pre-shift meetings, hazard notices with their re-inspection, special inspections, work permits, electrical
 * equipment and patrols, emergency rescue - and the photo annexes that every record keeps.
 * Three Methods have no sender in the first commit; the screens written for it send them:
 *   SubmitSafeForm(FormID, ProjectID, ReportEmpID, AreaOrgID, InspectID, ModuleType, Weather, Address, Describe, Remark,
 *     AnnexGuid, RespList rows "respid ж resporgid ж respdeptname ж respempid", ItemList rows
 *     "dangerid ж templeteid ж deduct ж remark ж annexguid", rows joined by ü) -> value = formid;
 *   SubmitSafeInspect(InspectID, ProjectID, EmpID, InspectName, InspectContent, StartDate, AnnexGuid, PersonList = empids
 *     "1,2") -> value = inspectid, and GetSafeInspectPersonList(InspectID) -> SafeInspectPerson rows;
 *   SubmitSafeLicense(LicenseID, ProjectID, ApplyEmpID, OrgID, Company, Leader, JobRange, JobContent, StartDate, EndDate,
 *     Remark, AnnexGuid) -> value = licenseid.
 * GetSafeFormList / GetSafeReApplyList / GetSafeReFormList also answer one record by FormID / ApplyID / ReFormID. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import static standin.backend.BackendServer.fail;
import static standin.backend.BackendServer.ok;
import static standin.backend.BackendServer.result;
import static standin.backend.CoreMethods.now;
import static standin.backend.CoreMethods.put;
import static standin.backend.CoreMethods.today;

final class SafeMethods {
    /* Tables: EMP and ORG belong to the core section (CoreMethods), the others to the "safe" section. */
    private static final String EMP = "employee", ORG = "org", DOC = "safeEduc", FORM = "safeForm", APPLY = "safeReApply",
            REFORM = "safeReForm", DANGER = "safeFormDanger", RESP = "safeFormResp", TEMPLETE = "safeTemplete",
            INSPECT = "safeInspect", LICENSE = "safeLicense", DETAIL = "safeLicenseDetail", EQUIP = "safeElecEquip",
            REPORT = "safeElecReport", CHECK = "safeElecReportDetail", MEETING = "safeMeeting", ANNEX = "annex", STEP = "safeStep";
    /** The approval steps of a permit by auditordernum ("1" 初审, "2" 审核, "3" 签发). */
    private static final String[] ORDER = {"审批", "初审", "审核", "签发"};
    private static final Pattern RELATIVE = Pattern.compile("([-+])(\\d+)( \\d\\d:\\d\\d:\\d\\d)?");
    /** Marks the rows reported today (the app offers edit and delete on them). */
    private static final Consumer<JsonObject> TODAY = o -> o.addProperty("istoday", g(o, "reportdate").startsWith(today()) ? "1" : "0");

    private final BackendServer s;
    private final Store st;

    private SafeMethods(BackendServer s) {
        this.s = s;
        this.st = s.store;
    }

    static void register(BackendServer s) {
        SafeMethods m = new SafeMethods(s);
        m.prepare();
        m.books();
        m.meetings();
        m.forms();
        m.reviews();
        m.inspections();
        m.licenses();
        m.elec();
        m.annexes();
    }

    // ---------------------------------------------------------------- shared helpers

    private void on(String method, BackendServer.Handler h) {
        s.on(method, req -> { synchronized (st) { return h.handle(req); } });
    }

    /** A permission Method: success when the test passes. */
    private void gate(String method, Predicate<BackendServer.Req> test, String denied) {
        on(method, req -> test.test(req) ? ok("") : fail(denied));
    }

    private static String g(JsonObject o, String f) {
        return Store.str(o, f);
    }

    private static int n(String v) {
        return (int) CoreMethods.dbl(v);
    }

    private static int n(JsonObject o, String f) {
        return n(g(o, f));
    }

    private static boolean among(String list, String id) {
        return !id.isEmpty() && Arrays.asList(list.replace(" ", "").split(",")).contains(id);
    }

    /** The date as yyyy-MM-dd, or null when it is none. */
    private static String day(String text) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            return f.format(f.parse(text.trim()));
        } catch (ParseException e) {
            return null;
        }
    }

    private JsonObject find(String table, String idField, String id) {
        return id.trim().isEmpty() ? null : st.find(table, idField, id.trim());
    }

    /** A new record at the head of its table, with a fresh id. */
    private JsonObject insert(String table, String idField) {
        JsonObject o = put(new JsonObject(), idField, st.newId());
        st.table(table).add(0, o);
        return o;
    }

    private static String code(String prefix, JsonObject o, String idField) {
        return prefix + today().replace("-", "") + "-" + g(o, idField);
    }

    private JsonObject emp(String id) {
        JsonObject e = st.find(EMP, "empid", id);
        return e == null ? new JsonObject() : e;
    }

    private String name(String id) {
        return g(emp(id), "name");
    }

    private String orgname(String id) {
        return g(find(ORG, "orgid", id), "orgname");
    }

    /** Whether the org is the given one or lies below it. */
    private boolean under(String orgid, String top) {
        for (JsonObject o = find(ORG, "orgid", orgid); o != null; o = find(ORG, "orgid", g(o, "parentnode"))) {
            if (top.equals(g(o, "orgid"))) return true;
        }
        return false;
    }

    /** The project (org type 5) an org belongs to, "0" when none. */
    private String projectOf(String orgid) {
        for (JsonObject o = find(ORG, "orgid", orgid); o != null; o = find(ORG, "orgid", g(o, "parentnode"))) {
            if (n(o, "orgtype") == 5) return g(o, "orgid");
        }
        return "0";
    }

    /** The project a list is for: ProjectID when one is sent, else the asking employee's ("0": every project). */
    private String project(BackendServer.Req req) {
        return n(req.p("ProjectID")) > 0 ? req.p("ProjectID") : g(emp(req.p("EmpID")), "projectid");
    }

    private static Predicate<JsonObject> inProject(String pid) {
        return o -> n(pid) <= 0 || n(o, "projectid") <= 0 || pid.equals(g(o, "projectid"));
    }

    /** Whether the employee has one of the safety roles (safeRole rows: safe, leader, statistics, elec, license1..3). */
    private boolean may(String empid, String... roles) {
        for (JsonObject o : st.where("safeRole", o -> empid.equals(g(o, "empid")))) {
            for (String r : roles) if (among(g(o, "roles"), r)) return true;
        }
        return false;
    }

    /** Who holds a role, someone of the project first; "" when nobody does. */
    private String holder(String role, String pid) {
        String any = "";
        for (JsonObject o : st.where("safeRole", o -> among(g(o, "roles"), role))) {
            if (pid.equals(g(emp(g(o, "empid")), "projectid"))) return g(o, "empid");
            if (any.isEmpty()) any = g(o, "empid");
        }
        return any;
    }

    /** A list answer: newest first by the field (null keeps the order), the StartIndex/EndIndex window, each copy completed by the view. */
    private static JsonArray out(List<JsonObject> rows, String by, BackendServer.Req req, Consumer<JsonObject> view) {
        if (by != null) rows.sort((a, b) -> g(b, by).compareTo(g(a, by)));
        JsonArray a = Store.array(Store.page(rows, req));
        if (view != null) for (JsonElement e : a) view.accept(e.getAsJsonObject());
        return a;
    }

    /** The one-element counter list of the badge Methods (Msg). */
    private static JsonArray msg(String me, Object... counts) {
        JsonArray a = new JsonArray();
        a.add(put(put(new JsonObject(), "empid", n(me)), counts));
        return a;
    }

    /** The rows of a list parameter, fields split (empty ones kept). */
    private static List<String[]> rows(String list, String rowSep, String fieldSep) {
        List<String[]> out = new ArrayList<>();
        for (String r : list.split(rowSep)) if (!r.trim().isEmpty()) out.add(r.split(fieldSep, -1));
        return out;
    }

    /** The rows of an ItemList: rows joined by ü, fields by ж. */
    private static List<String[]> rows(String list) {
        return rows(list, "ü", "ж");
    }

    private static String at(String[] r, int i) {
        return i < r.length ? r[i].trim() : "";
    }

    /** Puts the sent rows in place of a record's child rows; a row keeps its id (field 0) when it is one of the record's. */
    private List<JsonObject> children(String table, String idField, String parent, String parentId, List<String[]> sent) {
        List<JsonObject> out = new ArrayList<>();
        for (String[] r : sent) {
            JsonObject o = find(table, idField, at(r, 0));
            out.add(o != null && parentId.equals(g(o, parent)) ? o : put(new JsonObject(), idField, st.newId(), parent, n(parentId)));
        }
        st.table(table).removeIf(o -> parentId.equals(g(o, parent)));
        st.table(table).addAll(out);
        return out;
    }

    private void step(String table, String id, String text) {
        st.table(STEP).add(put(new JsonObject(), "kind", table, "recordid", id, "name", text, "time", now(), "state", 1));
    }

    /** A record's steps (StepBean), and the one it waits for (state 0) when there is one. */
    private JsonArray steps(String table, String id, String waiting) {
        JsonArray a = Store.array(st.where(STEP, o -> table.equals(g(o, "kind")) && id.equals(g(o, "recordid"))));
        if (!waiting.isEmpty()) a.add(put(new JsonObject(), "name", waiting, "time", "", "state", 0));
        return a;
    }

    /** A delete Method (its id parameter named as the id field): removes the record, when allowed, with its child rows and steps. */
    private void delete(String method, String table, String idField, Predicate<JsonObject> allowed, String refused, String... children) {
        on(method, req -> {
            JsonObject o = find(table, idField, req.p(idField));
            if (o == null) return fail("记录不存在");
            if (!allowed.test(o)) return fail(refused);
            drop(table, idField, g(o, idField), children);
            return ok("删除成功");
        });
    }

    private void drop(String table, String idField, String id, String... children) {
        for (String t : children) st.table(t).removeIf(o -> id.equals(g(o, idField)));
        st.table(table).removeIf(o -> id.equals(g(o, idField)));
        st.table(STEP).removeIf(o -> table.equals(g(o, "kind")) && id.equals(g(o, "recordid")));
    }

    /** The last six periods of a kind (1 day, 2 week, 3 month, 4 quarter, 5 half year, 6 year), oldest first: {from, to, label}. */
    private static List<String[]> periods(int type) {
        if (type < 1 || type > 6) type = 3;
        int field = type <= 2 ? Calendar.DAY_OF_MONTH : type == 6 ? Calendar.YEAR : Calendar.MONTH;
        int size = type == 2 ? 7 : type == 4 ? 3 : type == 5 ? 6 : 1;
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        if (type == 2) c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        if (type >= 3) c.set(Calendar.DAY_OF_MONTH, 1);
        if (type == 4 || type == 5) c.set(Calendar.MONTH, c.get(Calendar.MONTH) / size * size);
        if (type == 6) c.set(Calendar.MONTH, 0);
        c.add(field, -5 * size);
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        SimpleDateFormat label = new SimpleDateFormat(type <= 2 ? "yyyy-MM-dd" : type == 6 ? "yyyy" : "yyyy-MM", Locale.ROOT);
        List<String[]> out = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            String from = time.format(c.getTime()), text = label.format(c.getTime());
            c.add(field, size);
            out.add(new String[]{from, time.format(c.getTime()), text});
        }
        return out;
    }

    private static boolean in(String[] period, String date) {
        return !date.isEmpty() && date.compareTo(period[0]) >= 0 && date.compareTo(period[1]) < 0;
    }

    /** Relative seed dates of the safety tables ("-3 08:00:00" three days ago, "+3" in three days), the documents' pages, the issued permits' pictures. */
    private void prepare() {
        for (String t : st.names()) {
            if (!t.startsWith("safe")) continue;
            for (JsonObject o : st.table(t)) {
                for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                    Matcher m = f.getValue().isJsonPrimitive() && f.getValue().getAsJsonPrimitive().isString() ? RELATIVE.matcher(f.getValue().getAsString()) : null;
                    if (m == null || !m.matches()) continue;
                    int days = Integer.parseInt(m.group(2)) * ("-".equals(m.group(1)) ? 1 : -1);
                    f.setValue(new JsonPrimitive(CoreMethods.daysAgo(days) + (m.group(3) == null ? "" : m.group(3))));
                }
            }
        }
        for (JsonObject d : st.table(DOC)) {
            String html = "<html><head><meta charset=\"utf-8\"><title>" + g(d, "title") + "</title></head><body><h3>" + g(d, "title")
                    + "</h3>" + g(d, "content") + "</body></html>";
            if (g(d, "htmlurl").length() > 1) s.files.put(g(d, "htmlurl").substring(1), html.getBytes(StandardCharsets.UTF_8));
        }
        for (JsonObject l : st.where(LICENSE, l -> n(l, "auditresult") > 0)) picture(l);
    }

    // ---------------------------------------------------------------- education (NodeType 1) and safety books (2 disclosure, 3 responsibility, 4 resources, 5 emergency)

    private void books() {
        for (String w : new String[]{"Educ", "Book"}) {
            Function<BackendServer.Req, String> kind = "Educ".equals(w) ? r -> "1" : r -> r.p("NodeType");
            on("GetSafe" + w + "List", req -> out(docs(kind.apply(req), req), null, req,
                    o -> o.addProperty("isread", read(req.p("EmpID"), g(o, "templetid")) ? 1 : 0)));
            on("Safe" + w + "Read", req -> {
                String me = req.p("EmpID"), id = req.p("TempletID");
                if (find(DOC, "templetid", id) == null) return fail("文档不存在");
                if (!read(me, id)) st.table("safeRead").add(put(new JsonObject(), "empid", me, "templetid", id, "time", now()));
                return ok("已阅读");
            });
            on("GetSafe" + w + "State", req -> receipted(req.p("EmpID"), kind.apply(req)) ? ok("已回执")
                    : fail("Educ".equals(w) ? "阅读并参加三级教育" : "阅读并确认回执"));
            on("Safe" + w + "Receipt", req -> {
                String me = req.p("EmpID"), k = kind.apply(req);
                List<JsonObject> docs = docs(k, req);
                Set<Integer> levels = new HashSet<>();
                for (JsonObject d : docs) {
                    if (!read(me, g(d, "templetid"))) return fail("请先阅读：" + g(d, "title"));
                    levels.add(n(d, "level"));
                }
                if (docs.isEmpty()) return fail("没有需要回执的内容");
                if ("1".equals(k) && !levels.containsAll(Arrays.asList(1, 2, 3))) return fail("三级教育内容不全，不能回执");
                if (!receipted(me, k)) st.table("safeReceipt").add(put(new JsonObject(), "empid", me, "nodetype", k, "time", now()));
                return ok("已回执");
            });
            on("GetHaveSafe" + w, req -> !receipted(req.p("EmpID"), kind.apply(req)) && !docs(kind.apply(req), req).isEmpty()
                    ? ok("有未回执的内容") : fail("没有待阅读的内容"));
        }
    }

    private List<JsonObject> docs(String kind, BackendServer.Req req) {
        Predicate<JsonObject> mine = inProject(project(req));
        return st.where(DOC, o -> kind.equals(g(o, "nodetype")) && mine.test(o));
    }

    private boolean read(String me, String templetid) {
        return !st.where("safeRead", o -> me.equals(g(o, "empid")) && templetid.equals(g(o, "templetid"))).isEmpty();
    }

    private boolean receipted(String me, String kind) {
        return !st.where("safeReceipt", o -> me.equals(g(o, "empid")) && kind.equals(g(o, "nodetype"))).isEmpty();
    }

    // ---------------------------------------------------------------- pre-shift meetings, emergency organisation

    private void meetings() {
        on("GetSafeMeetingWorkList", req -> out(st.where(MEETING, inProject(project(req))), "reportdate", req, TODAY));
        on("SubmitSafeMeetingWork", req -> {
            String id = req.p("MeetingID"), who = req.p("ReportEmpID");
            JsonObject e = st.find(EMP, "empid", who), team = find(ORG, "orgid", req.p("OrgID")), m = n(id) > 0 ? find(MEETING, "meetingid", id) : null;
            if (e == null) return fail("员工不存在");
            if (n(id) > 0 && m == null) return fail("班前会记录不存在");
            if (team == null) return fail("请选择班组");
            if (req.p("ConsPart").trim().isEmpty()) return fail("请填写施工部位");
            if (m == null) m = put(insert(MEETING, "meetingid"), "reportdate", now());
            put(m, "projectid", n(projectOf(g(team, "orgid"))), "orgid", g(team, "orgid"), "orgtype", g(team, "orgtype"), "orgname", g(team, "orgname"),
                    "deptname", req.p("DeptName"), "reportempid", who, "reportempname", g(e, "name"), "reportphotourl", g(e, "photourl"),
                    "phonenumber", g(e, "phonenumber"), "conspart", req.p("ConsPart"), "personnumber", req.p("PersonNumber"),
                    "weather", req.p("Weather"), "remark", req.p("Remark"), "annexguid", req.p("AnnexGuid"));
            return ok("班前会已保存");
        });
        delete("DeleteSafeMeetingWork", MEETING, "meetingid", o -> true, "");
        on("GetSafeAmbOrgPersonList", req -> out(st.where("safeAmbOrg", inProject(project(req))), null, req, null));
    }

    // ---------------------------------------------------------------- hazard notices (SafeForm): formstate 0 open -> 1 closed by a passed review

    private void forms() {
        on("GetSafeDangerTempleteList", req -> out(st.where(TEMPLETE, o -> n(req.p("LevelID")) <= 0 || req.p("LevelID").equals(g(o, "levelid"))), null, req, null));
        on("SubmitSafeForm", req -> {
            String who = req.p("ReportEmpID"), id = req.p("FormID");
            JsonObject e = st.find(EMP, "empid", who), area = find(ORG, "orgid", req.p("AreaOrgID")), f = n(id) > 0 ? find(FORM, "formid", id) : null;
            List<String[]> resp = rows(req.p("RespList")), items = rows(req.p("ItemList"));
            if (e == null) return fail("员工不存在");
            if (n(id) > 0 && (f == null || n(f, "applyid") > 0 || n(f, "reformid") > 0)) return fail("整改通知单不存在或已在复查流程中，不能修改");
            if (area == null) return fail("请选择检查区域");
            if (resp.isEmpty()) return fail("请选择整改责任人");
            for (String[] r : resp) if (st.find(EMP, "empid", at(r, 3)) == null) return fail("整改责任人不存在");
            if (items.isEmpty()) return fail("请选择隐患条款");
            for (String[] r : items) if (find(TEMPLETE, "templeteid", at(r, 1)) == null) return fail("隐患条款不存在");
            if (f == null) {
                f = put(insert(FORM, "formid"), "reportdate", now(), "formstate", 0, "applyid", 0, "applystate", 0, "applystatename", "",
                        "applyrejectreason", "", "reformid", 0, "reformstate", 0, "reformstatename", "", "parentnode", 0, "auditresult", 0, "auditresultname", "");
                put(f, "formcode", code("ZG", f, "formid"));
                step(FORM, g(f, "formid"), g(e, "name") + " 下发整改通知单");
            }
            String fid = g(f, "formid");
            List<String> names = new ArrayList<>(), targets = new ArrayList<>();
            List<JsonObject> rs = children(RESP, "respid", "formid", fid, resp);
            for (int i = 0; i < rs.size(); i++) {
                String[] r = resp.get(i);
                JsonObject p = emp(at(r, 3)), org = find(ORG, "orgid", at(r, 1));
                put(rs.get(i), "resporgid", at(r, 1), "respdeptname", at(r, 2), "respempid", at(r, 3), "targetempid", at(r, 3), "remark", "",
                        "orgtype", g(org, "orgtype"), "orgname", g(org, "orgname"), "empname", g(p, "name"), "empphotourl", g(p, "photourl"));
                names.add((g(org, "orgname") + " " + g(p, "name")).trim());
                targets.add(at(r, 3));
            }
            List<JsonObject> ds = children(DANGER, "dangerid", "formid", fid, items);
            for (int i = 0; i < ds.size(); i++) {
                String[] r = items.get(i);
                JsonObject t = find(TEMPLETE, "templeteid", at(r, 1));
                put(ds.get(i), "templeteid", n(t, "templeteid"), "levelid", n(t, "levelid"), "serialid", g(t, "serialid"), "dangersource", g(t, "dangersource"),
                        "subitem", g(t, "subitem"), "describe", g(t, "describe"), "deductbak", n(t, "deduct"), "deduct", at(r, 2).isEmpty() ? n(t, "deduct") : n(at(r, 2)),
                        "remark", at(r, 3), "annexguid", at(r, 4).isEmpty() ? UUID.randomUUID().toString() : at(r, 4), "dangerstate", 0);
            }
            JsonObject insp = find(INSPECT, "inspectid", req.p("InspectID"));
            put(f, "projectid", n(projectOf(g(area, "orgid"))), "areaorgid", n(area, "orgid"), "areaorgname", g(area, "orgname"), "teamorgname", g(rs.get(0), "orgname"),
                    "orgname", g(e, "orgname"), "orgtype", g(e, "orgtype"), "reportempid", who, "reportname", g(e, "name"), "reportphotourl", g(e, "photourl"),
                    "phonenumber", g(e, "phonenumber"), "weather", req.p("Weather"), "address", req.p("Address"), "describe", req.p("Describe"),
                    "remark", req.p("Remark"), "annexguid", req.p("AnnexGuid"), "inspectid", n(insp, "inspectid"), "inspectname", g(insp, "inspectname"),
                    "moduletype", n(req.p("ModuleType")) > 0 ? req.p("ModuleType") : "1", "respname", String.join("，", names), "targetempid", String.join(",", targets));
            return result(true, "整改通知单已下发", fid);
        });
        on("GetSafeFormList", req -> {
            String id = req.p("FormID"), state = req.p("FormState"), module = n(req.p("ModuleType")) > 0 ? req.p("ModuleType") : "1";
            Predicate<JsonObject> mine = inProject(project(req));
            return out(st.where(FORM, n(id) > 0 ? o -> id.equals(g(o, "formid"))
                    : o -> mine.test(o) && state.equals(g(o, "formstate")) && module.equals(g(o, "moduletype"))), "reportdate", req, null);
        });
        delete("DeleteSafeForm", FORM, "formid", o -> n(o, "applyid") == 0 && n(o, "reformid") == 0, "整改通知单已在复查流程中，不能删除", DANGER, RESP);
        on("GetSafeFormRespList", req -> Store.array(st.where(RESP, o -> req.p("FormID").equals(g(o, "formid")))));
        on("GetSafeFormDangerList", req -> Store.array(st.where(DANGER, o -> req.p("FormID").equals(g(o, "formid")))));
        on("GetSafeFormTrack", req -> {
            JsonObject f = find(FORM, "formid", req.p("FormID"));
            if (f == null) return new JsonArray();
            return steps(FORM, g(f, "formid"), n(f, "formstate") > 0 ? ""
                    : n(f, "applyid") == 0 || n(f, "applystate") < 0 ? "等待整改：" + g(f, "respname") : "等待复查");
        });
        gate("GetSafeStatisticsPermission", req -> may(req.p("EmpID"), "statistics"), "没有隐患统计权限");
        on("GetSafeStatisticsNew", req -> {
            String org = req.p("OrgID"), dept = req.p("DeptName"), insp = req.p("InspectID");
            List<JsonObject> forms = st.where(FORM, f -> (n(org) <= 0 || under(g(f, "areaorgid"), org) || resp(f, r -> under(g(r, "resporgid"), org)))
                    && (dept.isEmpty() || resp(f, r -> dept.equals(g(r, "respdeptname")))) && (n(insp) <= 0 || insp.equals(g(f, "inspectid"))));
            JsonArray a = new JsonArray();
            for (String[] period : periods(n(req.p("QueryType")))) {
                int count = 0, done = 0, general = 0, great = 0, deduct = 0;
                for (JsonObject f : forms) {
                    if (!in(period, g(f, "reportdate"))) continue;
                    count++;
                    if (n(f, "formstate") > 0) done++;
                    for (JsonObject d : st.where(DANGER, d -> g(d, "formid").equals(g(f, "formid")))) {
                        if (n(d, "levelid") == 2) great++;
                        else general++;
                        deduct += n(d, "deduct");
                    }
                }
                a.add(put(new JsonObject(), "qijian", period[2], "areaorgid", org, "areaorgname", orgname(org), "orgname", n(org) > 0 ? orgname(org) : "全部",
                        "teamorgname", "", "deptname", dept, "name", "", "formcount", count, "reform", done, "unreform", count - done,
                        "danger", general + great, "general", general, "great", great, "important", great, "deduct", deduct));
            }
            return a;
        });
    }

    private boolean resp(JsonObject f, Predicate<JsonObject> test) {
        return !st.where(RESP, r -> g(r, "formid").equals(g(f, "formid")) && test.test(r)).isEmpty();
    }

    // ---------------------------------------------------------------- re-inspection requests (SafeReApply: 0 waiting, -1 rejected, 1 reviewed) and reviews (SafeReForm)

    private void reviews() {
        on("SubmitSafeReApply", req -> {
            String who = req.p("ApplyEmpID");
            JsonObject f = find(FORM, "formid", req.p("FormID")), e = st.find(EMP, "empid", who), a = find(APPLY, "applyid", req.p("ApplyID"));
            if (f == null || n(f, "formstate") > 0) return fail("整改通知单不存在或已整改完毕");
            if (e == null || !among(g(f, "targetempid"), who)) return fail("您不是该整改通知单的整改责任人");
            if (n(f, "applyid") > 0 && n(f, "applystate") >= 0) return fail("已申请复查，请等待复查");
            if (req.p("Describe").trim().isEmpty()) return fail("请填写整改情况");
            if (a == null || n(a, "applystate") >= 0 || !g(a, "formid").equals(g(f, "formid"))) {
                a = insert(APPLY, "applyid");
                put(a, "applycode", code("FC", a, "applyid"));
            }
            put(a, "formid", n(f, "formid"), "applyempid", who, "applyname", g(e, "name"), "applyphotourl", g(e, "photourl"), "phonenumber", g(e, "phonenumber"),
                    "weather", req.p("Weather"), "describe", req.p("Describe"), "remark", req.p("Remark"), "annexguid", req.p("AnnexGuid"), "applydate", now(),
                    "applystate", 0, "applystatename", "已申请复查", "rejectreason", "", "reformid", 0);
            put(f, "applyid", n(a, "applyid"), "applystate", 0, "applystatename", "已申请复查", "applyrejectreason", "");
            step(FORM, g(f, "formid"), g(e, "name") + " 申请复查：" + req.p("Describe"));
            return result(true, "复查申请已提交", g(a, "applyid"));
        });
        on("GetSafeReApplyList", req -> {
            String me = req.p("EmpID"), id = req.p("ApplyID");
            return out(st.where(APPLY, n(id) > 0 ? o -> id.equals(g(o, "applyid"))
                    : o -> n(o, "applystate") <= 0 && (me.equals(g(o, "applyempid")) || reviewer(me, form(o)))), "applydate", req, o -> join(o, me));
        });
        on("RejectSafeReApply", req -> {
            JsonObject a = find(APPLY, "applyid", req.p("ApplyID")), f = a == null ? null : form(a);
            String why = req.p("RejectReason").trim();
            if (a == null || n(a, "applystate") != 0) return fail("复查申请不存在或已处理");
            if (why.isEmpty()) return fail("请填写驳回原因");
            put(a, "applystate", -1, "applystatename", "已驳回", "rejectreason", why);
            if (f != null) put(f, "applystate", -1, "applystatename", "已驳回", "applyrejectreason", why);
            step(FORM, g(a, "formid"), "复查申请被驳回：" + why);
            return ok("已驳回");
        });
        on("DeleteSafeReApply", req -> {
            JsonObject a = find(APPLY, "applyid", req.p("ApplyID")), f = a == null ? null : form(a);
            if (a == null) return fail("记录不存在");
            if (n(a, "applystate") != -1) return fail("只能删除已驳回的复查申请");
            if (f != null && g(f, "applyid").equals(g(a, "applyid"))) put(f, "applyid", 0, "applystate", 0, "applystatename", "", "applyrejectreason", "");
            drop(APPLY, "applyid", g(a, "applyid"));
            return ok("删除成功");
        });
        on("SubmitSafeReForm", req -> {
            String who = req.p("ReEmpID");
            int state = n(req.p("ReFormState"));
            JsonObject a = find(APPLY, "applyid", req.p("ApplyID")), f = a == null ? null : form(a), e = st.find(EMP, "empid", who);
            if (f == null || n(a, "applystate") != 0 || !g(f, "formid").equals(req.p("FormID"))) return fail("复查申请不存在或已处理");
            if (e == null || !reviewer(who, f)) return fail("您没有复查权限");
            if (state != 1 && state != -1) return fail("请逐项确认复查结果");
            List<String> failed = new ArrayList<>();
            for (String[] d : rows(req.p("DangerIDList"), ";", ",")) {
                JsonObject x = find(DANGER, "dangerid", at(d, 0));
                if (x == null || !g(x, "formid").equals(g(f, "formid"))) continue;
                put(x, "dangerstate", n(at(d, 1)));
                if (n(at(d, 1)) < 0) failed.add(g(x, "subitem"));
            }
            String outcome = state > 0 ? "复查通过" : "复查未通过";
            JsonObject r = insert(REFORM, "reformid");
            put(r, "reformcode", code("FH", r, "reformid"), "formid", n(f, "formid"), "applyid", n(a, "applyid"), "reempid", who, "rename", g(e, "name"),
                    "rephotourl", g(e, "photourl"), "phonenumber", g(e, "phonenumber"), "redate", now(), "weather", req.p("Weather"),
                    "remark", req.p("Remark"), "reformstate", state, "reformstatename", outcome);
            put(a, "applystate", 1, "applystatename", "已复查", "reformid", n(r, "reformid"));
            put(f, "reformid", n(r, "reformid"), "reformstate", state, "reformstatename", outcome, "formstate", state > 0 ? 1 : 0,
                    "applystate", state > 0 ? 1 : -1, "applystatename", outcome, "applyrejectreason", state > 0 ? "" : outcome + "：" + String.join("、", failed));
            step(FORM, g(f, "formid"), g(e, "name") + " " + outcome);
            return ok(outcome);
        });
        on("GetSafeReFormList", req -> {
            String me = req.p("EmpID"), id = req.p("ReFormID");
            return out(st.where(REFORM, n(id) > 0 ? o -> id.equals(g(o, "reformid"))
                    : o -> me.equals(g(o, "reempid")) || involved(me, form(o))), "redate", req, o -> join(o, me));
        });
        on("GetSafeMessages", req -> {
            String me = req.p("EmpID");
            int forms = st.where(FORM, f -> n(f, "formstate") == 0 && among(g(f, "targetempid"), me) && (n(f, "applyid") == 0 || n(f, "applystate") < 0)).size();
            int applies = st.where(APPLY, a -> n(a, "applystate") == 0 && reviewer(me, form(a))).size();
            return msg(me, "formcount", forms, "applycount", applies);
        });
    }

    private JsonObject form(JsonObject o) {
        return find(FORM, "formid", g(o, "formid"));
    }

    /** Who may review a notice: its reporter, or a safety officer. */
    private boolean reviewer(String me, JsonObject f) {
        return f != null && (me.equals(g(f, "reportempid")) || may(me, "safe"));
    }

    private boolean involved(String me, JsonObject f) {
        return reviewer(me, f) || f != null && among(g(f, "targetempid"), me);
    }

    /** Completes a request or review with its notice's fields (the app shows them on the same row). */
    private void join(JsonObject o, String me) {
        JsonObject f = form(o);
        put(o, "formcode", g(f, "formcode"), "inspectid", n(f, "inspectid"), "inspectname", g(f, "inspectname"), "reportdate", g(f, "reportdate"),
                "reportname", g(f, "reportname"), "reportphotourl", g(f, "reportphotourl"), "address", g(f, "address"), "areaorgid", g(f, "areaorgid"),
                "areaorgname", g(f, "areaorgname"), "respname", g(f, "respname"), "projectid", n(f, "projectid"), "orgid", n(f, "areaorgid"),
                "orgname", g(f, "orgname"), "orgtype", g(f, "orgtype"), "formdescribe", g(f, "describe"), "formremark", g(f, "remark"),
                "isapproved", reviewer(me, f) ? 1 : 0);
    }

    // ---------------------------------------------------------------- special inspections: inspectstate 0 running -> 1 finished (then a report)

    private void inspections() {
        gate("GetSafeAndLeaderPermission", req -> may(req.p("EmpID"), "safe", "leader"), "没有专项检查权限");
        on("SubmitSafeInspect", req -> {
            String who = req.p("EmpID"), id = req.p("InspectID"), title = req.p("InspectName").trim();
            JsonObject e = st.find(EMP, "empid", who), i = n(id) > 0 ? find(INSPECT, "inspectid", id) : null;
            if (e == null || !may(who, "safe", "leader")) return fail("没有专项检查权限");
            if (n(id) > 0 && (i == null || n(i, "inspectstate") > 0 || !who.equals(g(i, "empid")))) return fail("只能修改自己发起的、进行中的专项检查");
            if (title.isEmpty()) return fail("请填写检查名称");
            if (i == null) {
                i = put(insert(INSPECT, "inspectid"), "empid", n(who), "name", g(e, "name"), "phonenumber", g(e, "phonenumber"), "photourl", g(e, "photourl"),
                        "createon", now(), "inspectstate", 0, "inspectstatename", "检查中", "enddate", "", "reportguid", UUID.randomUUID().toString());
            }
            put(i, "projectid", n(n(req.p("ProjectID")) > 0 ? req.p("ProjectID") : g(e, "projectid")), "inspectname", title,
                    "inspectcontent", req.p("InspectContent"), "startdate", day(req.p("StartDate")) == null ? today() : day(req.p("StartDate")),
                    "annexguid", req.p("AnnexGuid"), "persons", req.p("PersonList"));
            return result(true, "专项检查已保存", g(i, "inspectid"));
        });
        on("GetSafeInspectList", req -> out(st.where(INSPECT, inProject(project(req))), "createon", req, null));
        on("GetSafeInspectPersonList", req -> {
            JsonArray a = new JsonArray();
            for (String id : g(find(INSPECT, "inspectid", req.p("InspectID")), "persons").split(",")) {
                JsonObject e = st.find(EMP, "empid", id.trim());
                if (e != null) a.add(put(new JsonObject(), "empid", g(e, "empid"), "name", g(e, "name"), "title", g(e, "title"),
                        "phonenumber", g(e, "phonenumber"), "photourl", g(e, "photourl")));
            }
            return a;
        });
        gate("GetSafeInspectPersonPermission", req -> {
            JsonObject i = find(INSPECT, "inspectid", req.p("InspectID"));
            String me = req.p("EmpID");
            return i != null && n(i, "inspectstate") == 0 && (me.equals(g(i, "empid")) || among(g(i, "persons"), me));
        }, "您不是本次检查的检查人员，或检查已结束");
        on("FinishSafeInspect", req -> {
            JsonObject i = find(INSPECT, "inspectid", req.p("InspectID"));
            if (i == null || n(i, "inspectstate") > 0) return fail("专项检查不存在或已结束");
            put(i, "inspectstate", 1, "inspectstatename", "检查结束", "enddate", now());
            return ok("专项检查已结束");
        });
        delete("DeleteSafeInspect", INSPECT, "inspectid", o -> n(o, "inspectstate") == 0, "检查已结束，不能删除");
        on("CreateSafeInspectReport", req -> {
            JsonObject i = find(INSPECT, "inspectid", req.p("InspectID"));
            if (i == null || n(i, "inspectstate") == 0) return fail("专项检查尚未结束，不能生成报告");
            String id = g(i, "inspectid"), guid = g(i, "reportguid");
            for (JsonObject a : st.where(ANNEX, a -> guid.equals(g(a, "recordcode")))) unfile(a);
            st.table(ANNEX).removeIf(a -> guid.equals(g(a, "recordcode")));
            List<String> head = new ArrayList<>(Arrays.asList("专项检查报告：" + g(i, "inspectname"), "检查内容：" + g(i, "inspectcontent"),
                    "组织人：" + g(i, "name"), "检查时间：" + g(i, "startdate") + " 至 " + g(i, "enddate")));
            List<List<String>> pages = new ArrayList<>();
            pages.add(head);
            int hazards = 0, fine = 0, closed = 0;
            List<JsonObject> forms = st.where(FORM, f -> id.equals(g(f, "inspectid")));
            for (JsonObject f : forms) {
                List<String> p = new ArrayList<>(Arrays.asList("整改通知单 " + g(f, "formcode"), "区域：" + g(f, "areaorgname"), "责任人：" + g(f, "respname"),
                        "问题：" + g(f, "describe"), "状态：" + (n(f, "formstate") > 0 ? "已整改" : "待整改")));
                for (JsonObject d : st.where(DANGER, d -> g(d, "formid").equals(g(f, "formid")))) {
                    p.add(g(d, "serialid") + " " + g(d, "subitem") + "（" + (n(d, "levelid") == 2 ? "重大" : "一般") + "）罚" + n(d, "deduct") + "元");
                    hazards++;
                    fine += n(d, "deduct");
                }
                if (n(f, "formstate") > 0) closed++;
                pages.add(p);
            }
            head.add("整改通知单：" + forms.size() + "份，已整改" + closed + "份；隐患" + hazards + "项，罚款" + fine + "元");
            for (int k = 0; k < pages.size(); k++) {
                attach(guid + "-" + (k + 1), guid, "report-" + (k + 1) + ".png", CoreMethods.png(true, pages.get(k).toArray(new String[0])));
            }
            return ok("报告已生成，共" + pages.size() + "页");
        });
    }

    // ---------------------------------------------------------------- work permits: auditresult 0 pending (auditordernum 1..3) -> 1 issued / -1 rejected; issued -> -2 suspended

    private void licenses() {
        on("SubmitSafeLicense", req -> {
            String who = req.p("ApplyEmpID"), id = req.p("LicenseID"), from = day(req.p("StartDate")), to = day(req.p("EndDate"));
            JsonObject e = st.find(EMP, "empid", who), team = find(ORG, "orgid", req.p("OrgID")), l = n(id) > 0 ? find(LICENSE, "licenseid", id) : null;
            if (e == null) return fail("员工不存在");
            if (n(id) > 0 && (l == null || n(l, "auditresult") >= 0 || suspended(l) || !who.equals(g(l, "applyempid")))) return fail("只能修改自己未通过的申请");
            if (team == null) return fail("请选择作业班组");
            if (req.p("JobContent").trim().isEmpty()) return fail("请填写作业内容");
            if (from == null || to == null || to.compareTo(from) < 0) return fail("有效期不正确");
            String first = holder("license1", projectOf(g(team, "orgid")));
            if (first.isEmpty()) return fail("未设置初审人，请联系管理员");
            if (l == null) {
                l = insert(LICENSE, "licenseid");
                put(l, "licensecode", code("XK", l, "licenseid"), "flowguid", UUID.randomUUID().toString());
            }
            put(l, "projectid", n(projectOf(g(team, "orgid"))), "orgid", n(team, "orgid"), "orgname", g(team, "orgname"), "company", req.p("Company"),
                    "leader", req.p("Leader"), "jobrange", req.p("JobRange"), "jobcontent", req.p("JobContent"), "startdate", from, "enddate", to,
                    "remark", req.p("Remark"), "annexguid", req.p("AnnexGuid"), "applyempid", n(who), "name", g(e, "name"),
                    "phonenumber", g(e, "phonenumber"), "photourl", g(e, "photourl"));
            start(l, first);
            return result(true, "许可证申请已提交", g(l, "licenseid"));
        });
        on("GetSafeLicenseList", req -> {
            String me = req.p("EmpID"), org = req.p("OrgID");
            int type = n(req.p("LicenseState"));
            Predicate<JsonObject> mine = inProject(project(req));
            return out(st.where(LICENSE, l -> mine.test(l) && (n(org) <= 0 || org.equals(g(l, "orgid"))) && tab(l, type, me)), "applydate", req, null);
        });
        on("GetSafeLicenseDetailList", req -> {
            String id = req.p("LicenseID");
            if (n(id) > 0) return Store.array(st.where(DETAIL, d -> id.equals(g(d, "licenseid"))));
            JsonArray a = new JsonArray();
            for (JsonObject t : st.table("safeLicenseTemplet")) a.add(put(checklist(t, null), "detailid", 0, "annexguid", ""));
            return a;
        });
        on("GetSafeLicenseAuditList", req -> {
            JsonObject l = find(LICENSE, "licenseid", req.p("LicenseID"));
            if (l == null) return new JsonArray();
            return steps(LICENSE, g(l, "licenseid"), n(l, "auditresult") == 0 ? "等待" + g(l, "auditname") + ORDER[n(l, "auditordernum") % 4] : "");
        });
        on("ApproveSafeLicense", req -> {
            JsonObject l = find(LICENSE, "licenseid", req.p("LicenseID"));
            String info = BackendServer.decode(req.p("AuditInfo")), from = day(BackendServer.decode(req.p("StartDate"))), to = day(BackendServer.decode(req.p("EndDate")));
            int verdict = n(req.p("AuditResult")), order = n(l, "auditordernum");
            if (l == null || n(l, "auditresult") != 0) return fail("许可证不在审批中");
            if (!req.p("TheOrder").equals(g(l, "auditordernum"))) return fail("审批环节已变化，请刷新后再试");
            if (verdict == 0) return fail("请逐项检查安全条件");
            if (from == null || to == null || to.compareTo(from) < 0) return fail("有效期不正确");
            String next = verdict > 0 && order < 3 ? holder("license" + (order + 1), g(l, "projectid")) : "";
            if (verdict > 0 && order < 3 && next.isEmpty()) return fail("未设置" + ORDER[order + 1] + "人，请联系管理员");
            String id = g(l, "licenseid"), who = g(l, "auditempid");
            List<String[]> sent = rows(BackendServer.decode(req.p("ItemList")));
            List<JsonObject> ds = children(DETAIL, "detailid", "licenseid", id, sent);
            for (int k = 0; k < ds.size(); k++) {
                String[] r = sent.get(k);
                int state = n(at(r, 2));
                put(ds.get(k), "projectid", n(l, "projectid"), "templetid", n(at(r, 1)), "describe", g(find("safeLicenseTemplet", "templetid", at(r, 1)), "describe"),
                        "state", state, "statename", state > 0 ? "合格" : state < 0 ? "不合格" : "", "inspector", at(r, 3), "annexguid", at(r, 4));
            }
            step(LICENSE, id, name(who) + " " + ORDER[order] + (verdict > 0 ? "通过" : "未通过") + (info.trim().isEmpty() ? "" : "：" + info.trim()));
            put(l, "startdate", from, "enddate", to, "auditors", g(l, "auditors").isEmpty() ? who : among(g(l, "auditors"), who) ? g(l, "auditors") : g(l, "auditors") + "," + who);
            if (verdict < 0) {
                put(l, "auditresult", -1, "auditresultname", ORDER[order] + "未通过");
                return ok("已退回申请人");
            }
            if (order < 3) {
                put(l, "auditordernum", String.valueOf(order + 1), "auditempid", next, "auditname", name(next));
                return ok(ORDER[order] + "已通过，转" + name(next) + ORDER[order + 1]);
            }
            put(l, "auditresult", 1, "auditresultname", "已签发", "issuedate", now());
            picture(l);
            return ok("许可证已签发");
        });
        on("SuspendSafeLicense", req -> {
            JsonObject l = find(LICENSE, "licenseid", req.p("LicenseID"));
            String me = req.p("EmpID"), why = req.p("Describe").trim();
            if (l == null || n(l, "auditresult") <= 0 || suspended(l)) return fail("许可证不在有效状态");
            if (!among(g(l, "auditors"), me)) return fail("您不是该许可证的审批人");
            if (why.isEmpty()) return fail("请填写中止原因");
            put(l, "issuspend", true, "describe", why, "suspendempid", n(me), "suspendempname", name(me), "suspendtime", now(),
                    "suspendguid", req.p("AnnexGuid"), "auditresult", -2, "auditresultname", "已中止");
            step(LICENSE, g(l, "licenseid"), name(me) + " 中止许可证：" + why);
            return ok("许可证已中止");
        });
        on("DelaySafeLicense", req -> {
            JsonObject l = find(LICENSE, "licenseid", req.p("LicenseID"));
            String who = req.p("ApplyEmpID");
            if (l == null || n(l, "auditresult") <= 0 || suspended(l)) return fail("许可证不在有效状态");
            if (!who.equals(g(l, "applyempid"))) return fail("只有申请人可以申请延期");
            String id = g(l, "licenseid"), first = holder("license1", g(l, "projectid"));
            if (!st.where(LICENSE, o -> id.equals(g(o, "delayof")) && n(o, "auditresult") == 0).isEmpty()) return fail("已申请延期，请等待审批");
            if (first.isEmpty()) return fail("未设置初审人，请联系管理员");
            Calendar c = Calendar.getInstance();
            long days = 0;
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
                c.setTime(f.parse(g(l, "enddate")));
                days = (c.getTimeInMillis() - f.parse(g(l, "startdate")).getTime()) / 86400000L;
            } catch (ParseException e) {
                c.setTimeInMillis(System.currentTimeMillis());
            }
            c.add(Calendar.DAY_OF_MONTH, 1);
            String from = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
            c.add(Calendar.DAY_OF_MONTH, (int) days);
            JsonObject d = put(l.deepCopy(), "licenseid", st.newId(), "delayof", id, "startdate", from,
                    "enddate", new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime()), "remark", "延期申请（原许可证" + g(l, "licensecode") + "）");
            put(d, "licensecode", code("XK", d, "licenseid"), "flowguid", UUID.randomUUID().toString());
            st.table(LICENSE).add(0, d);
            start(d, first);
            return ok("延期申请已提交");
        });
        delete("DeleteSafeLicense", LICENSE, "licenseid", o -> n(o, "auditresult") <= 0 && !suspended(o), "许可证已签发，不能删除", DETAIL);
        on("GetSafeLicenseMessages", req -> msg(req.p("EmpID"), "licensecount", st.where(LICENSE, l -> tab(l, 2, req.p("EmpID"))).size()));
        on("GetSafeLicenseAwayExpireList", req -> {
            Predicate<JsonObject> mine = inProject(project(req));
            String first = today(), last = CoreMethods.daysAgo(-7);
            return out(st.where(LICENSE, l -> mine.test(l) && n(l, "auditresult") > 0 && !suspended(l)
                    && g(l, "enddate").compareTo(first) >= 0 && g(l, "enddate").compareTo(last) <= 0), "startdate", req, null);
        });
        on("GetSafeLicenseStatistics", req -> {
            String org = req.p("OrgID"), first = today();
            List<JsonObject> all = st.where(LICENSE, l -> n(org) <= 0 || under(g(l, "orgid"), org));
            JsonArray a = new JsonArray();
            for (String[] period : periods(n(req.p("QueryType")))) {
                int issued = 0, invalid = 0;
                for (JsonObject l : all) {
                    if (in(period, g(l, "issuedate"))) issued++;
                    if (in(period, g(l, "suspendtime")) || !suspended(l) && n(l, "auditresult") > 0 && g(l, "enddate").compareTo(first) < 0
                            && in(period, g(l, "enddate") + " 23:59:59")) invalid++;
                }
                a.add(put(new JsonObject(), "orgid", n(org), "qijian", period[2], "issuenumber", issued, "invalidnumber", invalid));
            }
            return a;
        });
    }

    /** Whether a permit shows in a tab: 0 mine not yet issued, 1 issued (mine or audited by me), 2 waiting for me, 3 audited by me.
     *  A suspended permit (auditresult -2, the detail screen's 中止单 test) counts as issued. */
    private static boolean tab(JsonObject l, int type, String me) {
        int r = suspended(l) ? 1 : n(l, "auditresult");
        boolean mine = me.equals(g(l, "applyempid")), audited = among(g(l, "auditors"), me);
        return type == 0 ? mine && r <= 0 : type == 1 ? r > 0 && (mine || audited) : type == 2 ? r == 0 && me.equals(g(l, "auditempid")) : audited;
    }

    private static boolean suspended(JsonObject l) {
        return "true".equals(g(l, "issuspend"));
    }

    /** A checklist row (SafeLicenseDetail) from a condition template. */
    private static JsonObject checklist(JsonObject t, JsonObject l) {
        return put(new JsonObject(), "licenseid", n(l, "licenseid"), "projectid", n(l, "projectid"), "templetid", n(t, "templetid"),
                "describe", g(t, "describe"), "state", 0, "statename", "", "inspector", "");
    }

    /** Puts a permit before its first approver, with a fresh checklist. */
    private void start(JsonObject l, String first) {
        String id = g(l, "licenseid");
        st.table(DETAIL).removeIf(o -> id.equals(g(o, "licenseid")));
        for (JsonObject t : st.table("safeLicenseTemplet")) {
            st.table(DETAIL).add(put(checklist(t, l), "detailid", st.newId(), "annexguid", UUID.randomUUID().toString()));
        }
        put(l, "applydate", now(), "auditresult", 0, "auditresultname", "", "auditordernum", "1", "auditempid", first, "auditname", name(first),
                "auditors", "", "issuspend", false, "describe", "", "suspendempid", 0, "suspendempname", "", "suspendtime", "", "licensephotourl", "", "issuedate", "");
        step(LICENSE, id, g(l, "name") + " 提交申请");
    }

    /** Draws the issued permit (SafeLicense.licensephotourl). */
    private void picture(JsonObject l) {
        String path = "/Upload/License/" + g(l, "licensecode") + ".png";
        s.files.put(path, CoreMethods.png(true, "安全许可证  " + g(l, "licensecode"), "作业单位：" + g(l, "company") + "  " + g(l, "orgname"),
                "负责人：" + g(l, "leader"), "作业范围：" + g(l, "jobrange"), "作业内容：" + g(l, "jobcontent"),
                "有效期：" + g(l, "startdate") + " 至 " + g(l, "enddate"), "签发：" + g(l, "auditname") + "  " + g(l, "issuedate")));
        put(l, "licensephotourl", "~" + path);
    }

    // ---------------------------------------------------------------- electrical equipment and patrol reports (reportstate 1 all items passed, -1 not)

    private void elec() {
        gate("GetSafeElecPermission", req -> may(req.p("EmpID"), "elec"), "您不是电工，没有此权限");
        on("GetSafeElecTypeList", req -> Store.array(st.table("safeElecType")));
        on("GetSafeElecTypeItemList", req -> Store.array(st.where("safeElecTypeItem", o -> req.p("TypeID").equals(g(o, "typeid")))));
        on("GetSafeElecEquipAllList", req -> out(st.where(EQUIP, inProject(project(req))), "createon", req, null));
        on("SubmitSafeElecEquip", req -> {
            String who = req.p("EmpID"), id = req.p("EquipID"), code = req.p("EquipCode").trim();
            JsonObject type = find("safeElecType", "typeid", req.p("TypeID")), area = find(ORG, "orgid", req.p("AreaOrgID")), q = n(id) > 0 ? find(EQUIP, "equipid", id) : null;
            if (st.find(EMP, "empid", who) == null) return fail("员工不存在");
            if (n(id) > 0 && q == null) return fail("设备不存在");
            if (area == null) return fail("请选择所在区域");
            if (type == null) return fail("请选择设备类型");
            if (code.isEmpty()) return fail("请填写设备编号");
            if (q == null) q = put(insert(EQUIP, "equipid"), "empid", who, "name", name(who), "createon", now());
            put(q, "projectid", n(projectOf(g(area, "orgid"))), "areaorgid", n(area, "orgid"), "areaorgname", g(area, "orgname"), "typeid", n(type, "typeid"),
                    "typename", g(type, "typename"), "equipcode", code, "address", req.p("Address"), "remark", req.p("Remark"),
                    "annexguid", req.p("AnnexGuid"), "lng", req.p("Lng"), "lat", req.p("Lat"));
            return ok("设备已保存");
        });
        delete("DeleteSafeElecEquip", EQUIP, "equipid", o -> true, "");
        on("GetSafeElecReportListByGroup", req -> out(st.where(REPORT, inProject(project(req))), "reportdate", req, TODAY));
        on("GetSafeElecReportDetailList", req -> Store.array(st.where(CHECK, o -> req.p("ReportID").equals(g(o, "reportid")))));
        on("SubmitSafeElecReport", req -> {
            String who = req.p("ReportEmpID"), id = req.p("ReportID");
            JsonObject e = st.find(EMP, "empid", who), q = find(EQUIP, "equipid", req.p("EquipID")), r = n(id) > 0 ? find(REPORT, "reportid", id) : null;
            List<String[]> items = rows(req.p("ItemList"));
            if (e == null) return fail("员工不存在");
            if (n(id) > 0 && r == null) return fail("巡查记录不存在");
            if (q == null) return fail("请选择巡查设备");
            if (items.isEmpty()) return fail("没有检查项目");
            if (r == null) r = put(insert(REPORT, "reportid"), "reportdate", now());
            int bad = 0;
            List<JsonObject> cs = children(CHECK, "detailid", "reportid", g(r, "reportid"), items);
            for (int k = 0; k < cs.size(); k++) {
                String[] it = items.get(k);
                put(cs.get(k), "itemid", n(at(it, 1)), "itemname", g(find("safeElecTypeItem", "itemid", at(it, 1)), "itemname"), "state", n(at(it, 2)), "remark", at(it, 3));
                if (n(at(it, 2)) != 1) bad++;
            }
            put(r, "projectid", n(q, "projectid"), "areaorgid", n(q, "areaorgid"), "areaorgname", g(q, "areaorgname"), "equipid", n(q, "equipid"),
                    "equipcode", g(q, "equipcode"), "typename", g(q, "typename"), "reportempid", who, "reportname", g(e, "name"),
                    "reportphotourl", g(e, "photourl"), "phonenumber", g(e, "phonenumber"), "weather", req.p("Weather"), "address", req.p("Address"),
                    "lng", CoreMethods.dbl(req.p("Lng")), "lat", CoreMethods.dbl(req.p("Lat")), "annexguid", req.p("AnnexGuid"), "remark", req.p("Remark"),
                    "reportstate", bad == 0 ? 1 : -1, "reportresult", bad == 0 ? "正常" : bad + "项不合格");
            return ok("巡查记录已提交");
        });
        delete("DeleteSafeElecReport", REPORT, "reportid", o -> true, "", CHECK);
    }

    // ---------------------------------------------------------------- annexes (photos of every record, by its annex guid = RecordCode)

    private void annexes() {
        on("UploadAnnex", req -> {
            BackendServer.Upload u = req.files.get("Filedata");
            if (u == null && !req.files.isEmpty()) u = req.files.values().iterator().next();
            if (u == null || u.data.length == 0) return fail("没有收到文件");
            if (req.p("AnnexCode").isEmpty() || req.p("RecordCode").isEmpty()) return fail("缺少附件编号");
            attach(req.p("AnnexCode"), req.p("RecordCode"), u.fileName, u.data);
            return ok("上传成功");
        });
        on("GetAnnexList", req -> {
            List<JsonObject> a = st.where(ANNEX, o -> req.p("AnnexGuid").equals(g(o, "recordcode")));
            a.sort(Comparator.comparingInt(o -> n(o, "serialid")));
            return Store.array(a);
        });
        on("GetAnnexByAnnexCode", req -> Store.array(st.where(ANNEX, o -> req.p("AnnexCode").equals(g(o, "annexcode")))));
        on("UpdateAnnexRemark", req -> {
            JsonObject a = find(ANNEX, "annexcode", req.p("AnnexCode"));
            if (a == null) return fail("附件不存在");
            put(a, "remark", req.p("Remark"));
            return ok("说明已保存");
        });
        on("DeleteAnnex", req -> {
            JsonObject a = find(ANNEX, "annexcode", req.p("AnnexCode"));
            if (a == null) return fail("附件不存在");
            unfile(a);
            st.table(ANNEX).remove(a);
            return ok("删除成功");
        });
    }

    /** Stores a file (and its thumbnail) as an annex of a record; an annex code already there gets the new file. */
    private void attach(String code, String record, String fileName, byte[] data) {
        JsonObject a = find(ANNEX, "annexcode", code);
        if (a == null) {
            int serial = 1;
            for (JsonObject o : st.where(ANNEX, o -> record.equals(g(o, "recordcode")))) serial = Math.max(serial, n(o, "serialid") + 1);
            a = put(new JsonObject(), "annexcode", code, "remark", "", "serialid", String.valueOf(serial));
            st.table(ANNEX).add(a);
        } else {
            unfile(a);
        }
        String base = "/Upload/Annex/" + code.replaceAll("[^A-Za-z0-9-]", "_") + "-" + st.newId();
        String ext = fileName.toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg";
        s.files.put(base + ext, data);
        s.files.put(base + "-s.jpg", thumbnail(data));
        put(a, "recordcode", record, "originalname", fileName, "fileurl", "~" + base + ext, "thumfileurl", "~" + base + "-s.jpg", "size", String.valueOf(data.length));
    }

    private void unfile(JsonObject a) {
        for (String k : new String[]{"fileurl", "thumfileurl"}) if (g(a, k).length() > 1) s.files.remove(g(a, k).substring(1));
    }

    /** A copy at most 240 pixels wide (the grid's thumbnail); the data itself when it is no picture or small already. */
    private static byte[] thumbnail(byte[] data) {
        try {
            BufferedImage in = ImageIO.read(new ByteArrayInputStream(data));
            if (in == null || in.getWidth() <= 240) return data;
            BufferedImage t = new BufferedImage(240, Math.max(1, in.getHeight() * 240 / in.getWidth()), BufferedImage.TYPE_INT_RGB);
            Graphics2D gr = t.createGraphics();
            gr.drawImage(in, 0, 0, t.getWidth(), t.getHeight(), null);
            gr.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(t, "jpg", out);
            return out.toByteArray();
        } catch (IOException e) {
            return data;
        }
    }
}
