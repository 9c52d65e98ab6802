/* Part of the PAS backend stand-in (see BackendServer): the Methods of leave, seals, wages and cars. */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import static standin.backend.BackendServer.fail;
import static standin.backend.CoreMethods.daysAgo;
import static standin.backend.CoreMethods.dbl;
import static standin.backend.CoreMethods.now;
import static standin.backend.CoreMethods.put;
import static standin.backend.CoreMethods.today;
import static standin.backend.BackendServer.ok;
import static standin.backend.BackendServer.result;

final class OfficeCarMethods {
    /* Tables of the core section (CoreMethods) that this file reads. */
    private static final String EMP = "employee", ORG = "org", ATT = "attendanceBill", CARD = "bankCard";
    private static final String NO_AUDITOR = "未设置审批人，请联系管理员";
    private final BackendServer s;
    private final Store st;

    private OfficeCarMethods(BackendServer s) {
        this.s = s;
        this.st = s.store;
    }

    static void register(BackendServer s) {
        OfficeCarMethods m = new OfficeCarMethods(s);
        m.prepare();
        m.leave();
        m.seals();
        m.salary();
        m.cars();
    }

    // ---------------------------------------------------------------- shared helpers

    /** Seeded dates and times of these tables may be relative, as in the core seed: "-N" or "-N HH:mm:ss" = N days ago. */
    private void prepare() {
        for (String t : new String[]{"leaveNote", "sealApply", "salary", "carWork", "carOil", "gps"}) {
            for (JsonObject o : st.table(t)) {
                for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                    String v = f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : "";
                    if (!f.getKey().matches(".*(date|time)") || !v.matches("-\\d+( \\d\\d:\\d\\d:\\d\\d)?")) continue;
                    f.setValue(new JsonPrimitive(daysAgo(Integer.parseInt(v.split(" ")[0].substring(1))) + v.replaceAll("^-\\d+", "")));
                }
            }
        }
    }

    /** Registers a Method; one request at a time touches the records. */
    private void on(String method, BackendServer.Handler h) {
        s.on(method, req -> {
            synchronized (st) {
                return h.handle(req);
            }
        });
    }

    /** Day arithmetic is done in UTC, so a day number and its date agree in every time zone. */
    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.ROOT);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** The date normalised to yyyy-MM-dd, or null when it is none. */
    private static String day(String text) {
        long no = dayNo(text);
        return no < 0 ? null : utc("yyyy-MM-dd").format(new Date(no * 86400000L));
    }

    private static long dayNo(String ymd) {
        try {
            return utc("yyyy-MM-dd").parse(ymd.trim()).getTime() / 86400000L;
        } catch (ParseException e) {
            return -1;
        }
    }

    private static String g(JsonObject o, String f) {
        return Store.str(o, f);
    }

    private static int n(String v) {
        return (int) dbl(v);
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static Object done(JsonObject o, String message, Object... kv) {
        put(o, kv);
        return ok(message);
    }

    private static boolean among(String list, String id) {
        return !id.isEmpty() && Arrays.asList(list.split(",")).contains(id);
    }

    private static String first(String list) {
        return list.split(",")[0];
    }

    private static boolean blankId(String id) {
        return id.isEmpty() || "0".equals(id);
    }

    /** A new record at the head of the table, with a fresh id. */
    private JsonObject insert(String table, String idField) {
        JsonObject o = new JsonObject();
        o.addProperty(idField, String.valueOf(st.newId()));
        st.table(table).add(0, o);
        return o;
    }

    private void remove(String table, String field, String value) {
        st.table(table).removeIf(o -> value.equals(g(o, field)));
    }

    /** The rows, newest first by the field, as a list answer (the StartIndex/EndIndex window when paged). */
    private static JsonArray list(List<JsonObject> rows, String newestBy, BackendServer.Req req, boolean paged) {
        rows.sort((a, b) -> g(b, newestBy).compareTo(g(a, newestBy)));
        return Store.array(paged ? Store.page(rows, req) : rows);
    }

    /** The employee (a copy), with his org's name and type and his project filled in from the org tree. */
    private JsonObject emp(String id) {
        JsonObject e = st.find(EMP, "empid", id);
        if (e == null) return new JsonObject();
        JsonObject o = e.deepCopy(), org = st.find(ORG, "orgid", g(e, "orgid"));
        for (String f : new String[]{"orgname", "orgtype"}) if (g(o, f).isEmpty()) o.addProperty(f, g(org, f));
        if (g(o, "projectid").isEmpty() || "0".equals(g(o, "projectid"))) o.addProperty("projectid", projectOf(g(e, "orgid")));
        return o;
    }

    private boolean known(String id) {
        return !id.isEmpty() && st.find(EMP, "empid", id) != null;
    }

    private String name(String id) {
        return g(emp(id), "name");
    }

    /** The approvers of a kind ("leave", "seal", "salary", "payment", "dispatch") for someone of an org, nearest first:
     *  those set for his org, then for the orgs above it, then the unit's (orgid ""); never himself. Comma-joined. */
    private String auditors(String kind, String orgid, String who) {
        List<String> chain = new ArrayList<>();
        for (JsonObject o = st.find(ORG, "orgid", orgid); o != null && chain.size() < 20; o = st.find(ORG, "orgid", g(o, "parentnode"))) {
            chain.add(g(o, "orgid"));
        }
        chain.add("");
        StringBuilder b = new StringBuilder();
        for (String org : chain) {
            for (JsonObject a : st.where("auditor", a -> kind.equals(g(a, "kind")) && org.equals(g(a, "orgid")))) {
                if (!who.equals(g(a, "empid")) && !among(b.toString(), g(a, "empid"))) b.append(b.length() > 0 ? "," : "").append(g(a, "empid"));
            }
        }
        return b.toString();
    }

    /** Fills the applicant columns of a leave note or seal request from the employee. */
    private JsonObject applicant(JsonObject row, String who) {
        JsonObject e = emp(who);
        return put(row, "applyempid", who, "applyname", g(e, "name"), "applyphonenumber", g(e, "phonenumber"),
                "applyphotourl", g(e, "photourl"), "orgid", g(e, "orgid"), "orgname", g(e, "orgname"),
                "deptname", g(e, "deptname"), "projectid", g(e, "projectid"), "applydate", now());
    }

    // ---------------------------------------------------------------- approvals (leave notes, seals, wage sheets)

    private void step(String kind, String id, String text, String time, int state) {
        JsonObject o = put(new JsonObject(), "kind", kind, "recordid", id, "name", text, "time", time);
        o.addProperty("state", state);
        st.table("step").add(o);
    }

    /** The approval steps of a record (StepBean rows: name, time, state > 0 = done). */
    private JsonArray steps(String kind, String id) {
        return Store.array(st.where("step", o -> kind.equals(g(o, "kind")) && id.equals(g(o, "recordid"))));
    }

    /** Puts a record before its first approver: pending, with a done "submitted" step and a waiting step. */
    private Object startFlow(JsonObject row, String kind, String id, String who, String auditor, String done) {
        put(row, "auditempid", auditor, "auditname", name(auditor), "auditresult", "0", "auditresultname", "待审批");
        remove("step", "recordid", id);
        step(kind, id, name(who) + " 提交申请", now(), 1);
        step(kind, id, "等待" + name(auditor) + "审批", "", 0);
        return result(true, done, id);
    }

    /** One approver's decision; a sent next approver (leave notes) keeps the record pending with him. */
    private Object audit(String kind, String table, String idField, String id, BackendServer.Req req) {
        JsonObject row = st.find(table, idField, id);
        String who = req.p("AuditEmpID"), next = req.p("NextAuditEmpID"), info = req.p("AuditInfo");
        boolean yes = "Y".equalsIgnoreCase(req.p("YesNo"));
        if (row == null) return fail("记录不存在");
        if (!"0".equals(g(row, "auditresult"))) return fail("该申请已处理，不在待审批状态");
        if (!among(g(row, "auditempid"), who)) return fail("您不是该申请的当前审批人");
        st.table("step").removeIf(o -> id.equals(g(o, "recordid")) && kind.equals(g(o, "kind")) && "0".equals(g(o, "state")));
        step(kind, id, name(who) + (yes ? " 同意" : " 驳回") + (info.isEmpty() ? "" : "：" + info), now(), 1);
        put(row, "handled", g(row, "handled") + "," + who + ",");
        if (yes && !blankId(next) && known(next) && !next.equals(who)) {
            put(row, "auditempid", next, "auditname", name(next));
            step(kind, id, "等待" + name(next) + "审批", "", 0);
            return ok("已同意，转" + name(next) + "审批");
        }
        put(row, "auditresult", yes ? "1" : "-1", "auditresultname", yes ? "已通过" : "已驳回");
        return ok(yes ? "审批通过" : "已驳回");
    }

    private static boolean handledBy(JsonObject row, String who) {
        return g(row, "handled").contains("," + who + ",");
    }

    private Predicate<JsonObject> pending(String who) {
        return o -> "0".equals(g(o, "auditresult")) && among(g(o, "auditempid"), who);
    }

    /** Deletes a record that is not approved (a rejected one, a draft, or a pending one withdrawn), with its steps. */
    private Object delete(String table, String idField, String id) {
        JsonObject row = st.find(table, idField, id);
        if (row == null) return fail("记录不存在");
        if (n(g(row, "auditresult")) > 0) return fail("已审批通过，不能删除");
        remove(table, idField, id);
        remove("step", "recordid", id);
        return ok("删除成功");
    }

    /** The Methods leave notes and seal requests share. names: list, process list, badge, steps, audit, delete. */
    private void approvals(String kind, String table, String idField, String idParam, String... names) {
        on(names[0], req -> {
            String me = req.p("EmpID"), type = req.p("TypeName");
            return list(st.where(table, o -> "all".equals(type) ? n(g(o, "auditresult")) > 0
                    : "audit".equals(type) ? handledBy(o, me) : me.equals(g(o, "applyempid"))), "applydate", req, true);
        });
        on(names[1], req -> list(st.where(table, pending(req.p("EmpID"))), "applydate", req, false));
        on(names[2], req -> {
            int c = st.where(table, pending(req.p("EmpID"))).size();
            return c > 0 ? result(true, "有" + c + "条待审批", String.valueOf(c)) : fail("没有待审批的申请");
        });
        on(names[3], req -> steps(kind, req.p(idParam)));
        on(names[4], req -> audit(kind, table, idField, req.p(idParam), req));
        on(names[5], req -> delete(table, idField, req.p(idParam)));
    }

    // ---------------------------------------------------------------- leave notes

    private void leave() {
        approvals("leave", "leaveNote", "leaveid", "LeaveID", "GetLeaveNoteList", "GetLeaveNoteProcessList",
                "GetHaveAuditLeaveNote", "GetLeaveNoteAuditList", "AuditLeaveNote", "DeleteLeaveNote");
        on("GetDictionaryList", req -> Store.array(st.where("dic", o -> req.p("SignCode").equals(g(o, "signcode")))));
        on("SubmitLeaveNote", req -> {
            String who = req.p("ApplyEmpID"), a = day(req.p("StartDate")), b = day(req.p("EndDate"));
            JsonObject type = st.find("dic", "dicid", req.p("LeaveType"));
            if (!known(who)) return fail("员工不存在");
            if (type == null || !"LeaveType".equals(g(type, "signcode"))) return fail("请选择请假类型");
            if (a == null || b == null || b.compareTo(a) < 0) return fail("请假日期不正确");
            if (req.p("Reason").trim().isEmpty()) return fail("请填写请假事由");
            String auditor = first(auditors("leave", g(emp(who), "orgid"), who));
            if (!known(auditor)) return fail(NO_AUDITOR);
            for (JsonObject o : st.where("leaveNote", o -> who.equals(g(o, "applyempid")) && n(g(o, "auditresult")) >= 0)) {
                if (g(o, "startdate").compareTo(b) <= 0 && g(o, "enddate").compareTo(a) >= 0) {
                    return fail("该时段已有请假单（" + g(o, "startdate") + "至" + g(o, "enddate") + "）");
                }
            }
            JsonObject row = applicant(insert("leaveNote", "leaveid"), who);
            put(row, "leavetype", g(type, "dicid"), "leavetypename", g(type, "dicname"), "startdate", a, "enddate", b,
                    "daycount", String.valueOf(dayNo(b) - dayNo(a) + 1), "reason", req.p("Reason"), "jobagent", req.p("JobAgent"),
                    "annexguid", req.p("AnnexGuid"), "flowguid", req.p("FlowGuid"), "sickdate", "", "overdays", "0");
            return startFlow(row, "leave", g(row, "leaveid"), who, auditor, "请假单已提交");
        });
        // 1 = on leave today, 2 = leave starting later; approved notes of the asker's project.
        on("GetLeaveNotePersonList", req -> {
            String t = today(), project = g(emp(req.p("EmpID")), "projectid");
            boolean now = "1".equals(req.p("LeaveState"));
            return list(st.where("leaveNote", o -> n(g(o, "auditresult")) > 0 && sameProject(o, project)
                    && (now ? g(o, "startdate").compareTo(t) <= 0 && g(o, "enddate").compareTo(t) >= 0
                    : g(o, "startdate").compareTo(t) > 0)), "startdate", req, false);
        });
        on("GetLeaveNotePersonStatics", req -> {
            String project = g(emp(req.p("EmpID")), "projectid");
            Map<String, JsonObject> by = new LinkedHashMap<>();
            for (JsonObject o : st.where("leaveNote", o -> n(g(o, "auditresult")) > 0 && sameProject(o, project))) {
                for (long dn = dayNo(g(o, "startdate")); dn <= dayNo(g(o, "enddate")); dn++) {
                    String month = utc("yyyy-MM").format(new Date(dn * 86400000L)) + "-01";
                    JsonObject e = emp(g(o, "applyempid"));
                    JsonObject row = by.computeIfAbsent(month + "|" + g(o, "applyempid"), k -> put(new JsonObject(), "qijian", month,
                            "name", g(o, "applyname"), "orgname", g(o, "orgname"), "deptname", g(o, "deptname"),
                            "title", g(e, "title"), "photourl", g(o, "applyphotourl"), "leavedays", 0));
                    row.addProperty("leavedays", row.get("leavedays").getAsInt() + 1);
                }
            }
            return list(new ArrayList<>(by.values()), "qijian", req, true);
        });
    }

    private static boolean sameProject(JsonObject row, String project) {
        return project.isEmpty() || g(row, "projectid").isEmpty() || project.equals(g(row, "projectid"));
    }

    // ---------------------------------------------------------------- seals

    private void seals() {
        approvals("seal", "sealApply", "applyid", "ApplyID", "GetOfficeSealApplyList", "GetOfficeSealApplyProcessList",
                "GetHaveAuditOfficeSealApply", "GetOfficeSealApplyAuditList", "AuditOfficeSealApply", "DeleteOfficeSealApply");
        on("GetOfficeSealList", req -> {
            String project = g(emp(req.p("EmpID")), "projectid");
            return Store.array(st.where("seal", o -> sameProject(o, project)));
        });
        on("SubmitOfficeSealApply", req -> {
            String who = req.p("ApplyEmpID"), use = day(req.p("UseDate"));
            JsonObject seal = st.find("seal", "sealid", req.p("SealID"));
            if (!known(who)) return fail("员工不存在");
            if (seal == null) return fail("请选择印章");
            if (use == null) return fail("用章日期不正确");
            if (req.p("FileName").trim().isEmpty()) return fail("请填写文件名称");
            if (n(req.p("Number")) < 1) return fail("用章份数不正确");
            String auditor = first(g(seal, "auditempid").isEmpty() ? auditors("seal", g(emp(who), "orgid"), who) : g(seal, "auditempid"));
            if (!known(auditor)) return fail(NO_AUDITOR);
            JsonObject row = applicant(insert("sealApply", "applyid"), who);
            put(row, "sealid", g(seal, "sealid"), "sealname", g(seal, "sealname"), "usedate", use, "filename", req.p("FileName"),
                    "number", String.valueOf(n(req.p("Number"))), "remark", req.p("Remark"), "annexguid", req.p("AnnexGuid"),
                    "flowguid", req.p("FlowGuid"));
            return startFlow(row, "seal", g(row, "applyid"), who, auditor, "用章申请已提交");
        });
    }

    // ---------------------------------------------------------------- migrant-worker wage sheets

    private static final String[] LINE = {"id", "empid", "name", "sex", "deptname", "title", "empcartno", "cardno",
            "cardholder", "attdays", "shouldmoney", "deductmoney", "describe", "salarymoney", "remark"};

    private static String label(int year, int month) {
        return String.format(Locale.ROOT, "%d年%02d月", year, month);
    }

    /** The project (orgtype 5) an org belongs to, following parentnode; "" at company level. */
    private String projectOf(String orgid) {
        JsonObject o = st.find(ORG, "orgid", orgid);
        for (int i = 0; o != null && i < 20 && n(g(o, "orgtype")) >= 5; i++) {
            if (n(g(o, "orgtype")) == 5) return g(o, "orgid");
            o = st.find(ORG, "orgid", g(o, "parentnode"));
        }
        return "";
    }

    /** Days the worker signed in during the month (attendance of the core records). */
    private int attDays(String empid, int year, int month) {
        String prefix = String.format(Locale.ROOT, "%d-%02d", year, month);
        return (int) st.where(ATT, o -> empid.equals(g(o, "empid")) && g(o, "attdate").startsWith(prefix)).stream()
                .map(o -> g(o, "attdate").substring(0, 10)).distinct().count();
    }

    /** A proposed wage line of a team worker: his card and the month's attendance at the team's day wage. */
    private JsonObject candidate(JsonObject e, String orgid, int year, int month) {
        String id = g(e, "empid");
        JsonObject card = null;
        for (JsonObject c : st.where(CARD, c -> id.equals(g(c, "employeeid")))) if (card == null || g(c, "ismaincard").matches("主卡|1|true")) card = c;
        JsonObject rate = st.find("wageRate", "orgid", orgid);
        int days = attDays(id, year, month);
        double should = days * dbl(g(rate, "daywage"));
        JsonObject o = put(new JsonObject(), "id", 0, "salaryid", 0, "empid", n(id), "photourl", g(e, "photourl"),
                "cardno", card == null ? g(e, "banknum") : g(card, "bankcardno"), "cardholder", card == null ? g(e, "name") : g(card, "cardholder"),
                "name", g(e, "name"), "sex", g(e, "sex"), "title", g(e, "title"), "deptname", g(e, "deptname"),
                "empcartno", g(e, "cartno"), "describe", "", "remark", "", "signperson", "", "accountremark", "");
        return put(o, "attdays", days, "shouldmoney", should, "deductmoney", 0, "salarymoney", should, "accountresult", 0);
    }

    private List<JsonObject> details(String salaryid) {
        return st.where("salaryDetail", o -> salaryid.equals(g(o, "salaryid")));
    }

    private void totals(JsonObject sheet) {
        double sum = 0;
        List<JsonObject> rows = details(g(sheet, "salaryid"));
        for (JsonObject o : rows) sum += dbl(g(o, "salarymoney"));
        put(sheet, "empnum", String.valueOf(rows.size()), "salarymoney", money(sum));
    }

    private static Predicate<JsonObject> salaryState(int type, String me) {
        switch (type) {
            case 0: return o -> me.equals(g(o, "reportempid")) && n(g(o, "auditresult")) <= 0;
            case 1: return o -> me.equals(g(o, "reportempid")) && n(g(o, "auditresult")) > 0;
            case 2: return o -> "0".equals(g(o, "auditresult")) && among(g(o, "auditempid"), me);
            case 3: return o -> handledBy(o, me);
            case 4: return o -> n(g(o, "auditresult")) > 0 && n(g(o, "paymentresult")) == 0 && among(g(o, "paymenter"), me);
            default: return o -> n(g(o, "paymentresult")) > 0 && among(g(o, "paymenter"), me);
        }
    }

    private void salary() {
        // The workers of a team: the people of the org, as the core's address book lists them.
        on("GetSalaryEmpByOrgID", req -> s.call(s.newReq("Method", "GetEmpPhoneByOrgList", "OrgID", req.p("OrgID"), "EmpID", req.p("EmpID"))));
        on("GetSalaryQiJianList", req -> Store.array(st.where("salaryPeriod", p -> st.where("salary", o ->
                req.p("OrgID").equals(g(o, "orgid")) && g(p, "qijianyear").equals(g(o, "qijianyear"))
                        && g(p, "qijianmonth").equals(g(o, "qijianmonth"))).isEmpty())));
        on("GetSalaryDetailList", req -> {
            String sid = req.p("SalaryID"), org = req.p("OrgID"), who = req.p("EmpID");
            int y = req.i("QijianYear", 0), m = req.i("QijianMonth", 0);
            List<JsonObject> out = blankId(sid) ? new ArrayList<>()
                    : st.where("salaryDetail", o -> sid.equals(g(o, "salaryid")) && (who.isEmpty() || who.equals(g(o, "empid"))));
            if (out.isEmpty() && (blankId(sid) || !who.isEmpty())) {
                for (JsonObject e : st.where(EMP, e -> who.isEmpty() ? org.equals(g(e, "orgid")) && g(e, "leavedate").isEmpty()
                        : who.equals(g(e, "empid")))) {
                    out.add(candidate(e, org, y, m));
                }
            }
            return Store.array(out);
        });
        on("SubmitSalary", req -> {
            String who = req.p("ReportEmpID"), org = req.p("OrgID"), id = req.p("SalaryID"), y = req.p("QijianYear"), m = req.p("QijianMonth");
            JsonObject team = st.find(ORG, "orgid", org), sheet = blankId(id) ? null : st.find("salary", "salaryid", id);
            if (!known(who)) return fail("员工不存在");
            if (team == null) return fail("请选择班组");
            if (n(y) < 2000 || n(m) < 1 || n(m) > 12) return fail("请选择工资月份");
            if (!blankId(id) && (sheet == null || !who.equals(g(sheet, "reportempid")) || n(g(sheet, "auditresult")) >= 0)) {
                return fail("该工资单不能修改");
            }
            if (!st.where("salary", o -> org.equals(g(o, "orgid")) && y.equals(g(o, "qijianyear")) && m.equals(g(o, "qijianmonth"))
                    && !g(o, "salaryid").equals(id)).isEmpty()) {
                return fail(g(team, "orgname") + label(n(y), n(m)) + "的工资单已存在");
            }
            List<String[]> lines = new ArrayList<>();
            for (String line : BackendServer.decode(req.p("ItemList")).split("ü")) {
                String[] f = line.split("ж", -1);
                if (f.length >= LINE.length) lines.add(f);
            }
            if (lines.isEmpty()) return fail("工资明细不能为空");
            String auditor = first(auditors("salary", org, who));
            if (!known(auditor)) return fail(NO_AUDITOR);
            if (sheet == null) sheet = insert("salary", "salaryid");
            String sid = g(sheet, "salaryid");
            JsonObject e = emp(who);
            put(sheet, "reportempid", who, "reportname", g(e, "name"), "reportphotourl", g(e, "photourl"), "phonenumber", g(e, "phonenumber"),
                    "orgid", org, "orgname", g(team, "orgname"), "orgfullame", g(team, "orgname"), "orgtype", g(team, "orgtype"),
                    "parentnode", g(team, "parentnode"), "projectid", projectOf(org), "qijianyear", y, "qijianmonth", m,
                    "qijian", label(n(y), n(m)), "remark", BackendServer.decode(req.p("Remark")), "annexguid", req.p("AnnexGuid"),
                    "receiptguid", "", "reportdate", now(), "createon", now(), "paymentresult", "0", "paymentresultname", "未支付",
                    "paymenter", auditors("payment", org, who));
            remove("salaryDetail", "salaryid", sid);
            for (String[] f : lines) {
                JsonObject o = new JsonObject();
                for (int i = 0; i < LINE.length; i++) {
                    String v = "null".equals(f[i]) ? "" : f[i];
                    put(o, LINE[i], i == 1 || i == 9 ? (Object) n(v) : i >= 10 && i != 12 && i != 14 ? (Object) dbl(v) : v);
                }
                put(o, "id", blankId(g(o, "id")) ? st.newId() : n(g(o, "id")), "salaryid", n(sid),
                        "photourl", g(emp(g(o, "empid")), "photourl"), "signperson", "", "accountresult", "0", "accountremark", "");
                st.table("salaryDetail").add(o);
            }
            totals(sheet);
            if ("0".equals(req.p("State"))) return startFlow(sheet, "salary", sid, who, auditor, "工资单已提交审批");
            put(sheet, "auditempid", auditor, "auditname", name(auditor), "auditresult", "-1", "auditresultname", "草稿");
            return result(true, "工资单已保存为草稿", sid);
        });
        on("GetSalaryList", req -> {
            String org = req.p("OrgID");
            Predicate<JsonObject> p = salaryState(req.i("SalaryState", 0), req.p("EmpID"));
            return list(st.where("salary", o -> p.test(o) && (blankId(org) || org.equals(g(o, "orgid")))), "reportdate", req, true);
        });
        on("DeleteSalary", req -> {
            String id = req.p("SalaryID");
            Object r = delete("salary", "salaryid", id);
            if (st.find("salary", "salaryid", id) == null) remove("salaryDetail", "salaryid", id);
            return r;
        });
        on("DeleteSalaryDetail", req -> {
            JsonObject line = st.find("salaryDetail", "id", req.p("ID"));
            JsonObject sheet = line == null ? null : st.find("salary", "salaryid", g(line, "salaryid"));
            if (line == null) return fail("明细不存在");
            if (sheet != null && n(g(sheet, "auditresult")) >= 0) return fail("工资单已提交，不能删除明细");
            remove("salaryDetail", "id", req.p("ID"));
            if (sheet != null) totals(sheet);
            return ok("删除成功");
        });
        on("AuditSalary", req -> audit("salary", "salary", "salaryid", req.p("SalaryID"), req));
        on("GetSalaryAuditList", req -> steps("salary", req.p("SalaryID")));
        on("PaymentSalary", req -> {
            JsonObject sheet = st.find("salary", "salaryid", req.p("SalaryID"));
            if (sheet == null) return fail("工资单不存在");
            if (!salaryState(4, req.p("EmpID")).test(sheet)) return fail("该工资单不在您的待支付列表中");
            put(sheet, "paymentresult", "1", "paymentresultname", "已支付", "paymentmodel", req.p("PaymentModel"),
                    "paymentremark", req.p("PaymentRemark"), "paymentdate", now());
            String billdate = String.format(Locale.ROOT, "%d-%02d-01", n(g(sheet, "qijianyear")), n(g(sheet, "qijianmonth")));
            for (JsonObject line : details(g(sheet, "salaryid"))) {
                JsonObject b = put(insert("salaryBill", "billid"), "empid", n(g(line, "empid")), "billtype", "工资", "billdate", billdate,
                        "billtitle", g(line, "cardno"), "billsubtitle", g(line, "cardholder"), "billstate", "0",
                        "salaryid", g(sheet, "salaryid"), "remark", "", "qijian", g(sheet, "qijian"));
                b.addProperty("billmoney", dbl(g(line, "salarymoney")));
            }
            return ok("支付成功");
        });
        on("GetSalaryMessages", req -> {
            String me = req.p("EmpID");
            JsonObject m = put(new JsonObject(), "empid", n(me), "salaryauditcount", st.where("salary", salaryState(2, me)).size(),
                    "salarypaymentcount", st.where("salary", salaryState(4, me)).size());
            JsonArray a = new JsonArray();
            a.add(m);
            return a;
        });
        on("GetSalaryBill", req -> list(st.where("salaryBill", o -> req.p("EmpID").equals(g(o, "empid"))), "billdate", req, true));
        on("GetSalaryBillTotal", req -> {
            List<JsonObject> bills = st.where("salaryBill", o -> req.p("EmpID").equals(g(o, "empid")));
            double sum = 0;
            for (JsonObject o : bills) sum += dbl(g(o, "billmoney"));
            return result(true, money(sum), String.valueOf(bills.stream().map(o -> g(o, "billdate")).distinct().count()));
        });
        on("ReadSalary", req -> {
            JsonObject bill = null;
            for (JsonObject o : st.where("salaryBill", o -> req.p("EmpID").equals(g(o, "empid")) && req.p("SalaryID").equals(g(o, "salaryid")))) bill = o;
            double should = dbl(req.p("ShouldMoney")), got = dbl(g(bill, "billmoney"));
            if (bill == null) return fail("工资单不存在");
            if (!"0".equals(g(bill, "billstate"))) return fail("该工资已回执");
            if (req.p("ShouldMoney").trim().isEmpty() || should < 0 || should > 1000000) return fail("应发工资不正确");
            String month = g(bill, "billdate").substring(0, 4) + "年" + g(bill, "billdate").substring(5, 7) + "月份";
            put(bill, "billstate", "1", "readtime", now(), "remark", should == got ? month + "工资已发清。"
                    : month + "应发工资" + money(should) + "元，实收工资" + money(got) + "元，"
                    + (should > got ? "还欠发工资" + money(should - got) : "超发工资" + money(got - should)) + "元。");
            return ok("回执成功");
        });
        // Paid wage sheets of a project, by month and by team.
        on("GetProjectSalaryList", req -> {
            Map<String, JsonObject> by = new LinkedHashMap<>();
            for (JsonObject o : paid(req.p("OrgID"), null)) {
                JsonObject t = by.computeIfAbsent(g(o, "qijian"), q -> put(new JsonObject(), "projectid", n(req.p("OrgID")), "qijian", q,
                        "orgname", g(st.find(ORG, "orgid", req.p("OrgID")), "orgname"), "orgcount", 0, "empcount", 0, "salarymoney", 0.0, "teams", ""));
                if (!among(g(t, "teams"), g(o, "orgid"))) put(t, "teams", g(t, "teams") + "," + g(o, "orgid"), "orgcount", n(g(t, "orgcount")) + 1);
                put(t, "empcount", n(g(t, "empcount")) + n(g(o, "empnum")), "salarymoney", dbl(g(t, "salarymoney")) + dbl(g(o, "salarymoney")));
            }
            for (JsonObject t : by.values()) t.remove("teams");
            return list(new ArrayList<>(by.values()), "qijian", req, false);
        });
        on("GetPaymentSalaryList", req -> list(paid(req.p("OrgID"), req.p("QiJian")), "reportdate", req, false));
    }

    private List<JsonObject> paid(String project, String qijian) {
        return st.where("salary", o -> n(g(o, "paymentresult")) > 0 && project.equals(g(o, "projectid"))
                && (qijian == null || qijian.equals(g(o, "qijian"))));
    }

    // ---------------------------------------------------------------- cars

    private boolean dispatcher(String who) {
        return !st.where("auditor", o -> "dispatch".equals(g(o, "kind")) && who.equals(g(o, "empid"))).isEmpty();
    }

    private static boolean is(JsonObject o, String field, String... values) {
        return Arrays.asList(values).contains(g(o, field));
    }

    /** Enabled cars the employee drives or approves; the dispatcher's are all. */
    private List<JsonObject> carsOf(String who) {
        boolean all = dispatcher(who);
        return st.where("car", c -> !"1".equals(g(c, "disabled")) && (all || who.equals(g(c, "driverempid")) || who.equals(g(c, "auditempid"))));
    }

    private boolean onRoad(String field, String value) {
        return !st.where("carWork", w -> is(w, "workstate", "0") && value.equals(g(w, field))).isEmpty();
    }

    /** A car as the lists send it: with its driver's name, photo and phone, and whether it is out now. */
    private JsonArray carView(List<JsonObject> cars) {
        JsonArray a = Store.array(cars);
        for (int i = 0; i < a.size(); i++) {
            JsonObject c = a.get(i).getAsJsonObject(), e = emp(g(c, "driverempid"));
            put(c, "drivername", g(e, "name"), "driverphotourl", g(e, "photourl"), "driverphonenumber", g(e, "phonenumber"),
                    "isprocess", onRoad("carid", g(c, "carid")) ? "1" : "0");
        }
        return a;
    }

    /** Checks a driver and car chosen for an order and writes them into it (when the order is given). */
    private String assign(JsonObject work, String driver, String carid) {
        JsonObject car = st.find("car", "carid", carid);
        if (st.find("carDriver", "empid", driver) == null || !known(driver)) return "请选择司机";
        if (car == null || "1".equals(g(car, "disabled"))) return "请选择车辆";
        if (work != null) {
            JsonObject e = emp(driver);
            put(work, "driverempid", driver, "drivername", g(e, "name"), "driverphonenumber", g(e, "phonenumber"),
                    "carid", carid, "carno", g(car, "carno"), "gpsimei", g(car, "gpsimei"));
        }
        return null;
    }

    private static boolean involved(JsonObject w, String me, List<JsonObject> pools) {
        if (me.equals(g(w, "applyempid")) || me.equals(g(w, "driverempid")) || me.equals(g(w, "auditempid")) || me.equals(g(w, "dispatchempid"))) {
            return true;
        }
        for (JsonObject p : pools) if (g(p, "workid").equals(g(w, "workid"))) return true;
        return false;
    }

    /** A Method that moves one order (WorkID) when it is in the state the screen offers it in. */
    private void move(String method, Predicate<JsonObject> ready, String wrong, BiFunction<JsonObject, BackendServer.Req, Object> a) {
        on(method, req -> {
            JsonObject w = st.find("carWork", "workid", req.p("WorkID"));
            if (w == null) return fail("工单不存在");
            return ready.test(w) ? a.apply(w, req) : fail(wrong);
        });
    }

    private static double km(JsonObject a, JsonObject b) {
        double la1 = Math.toRadians(dbl(g(a, "lat"))), la2 = Math.toRadians(dbl(g(b, "lat")));
        double dl = Math.toRadians(dbl(g(b, "lng")) - dbl(g(a, "lng")));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dl / 2), 2);
        return 12742 * Math.asin(Math.sqrt(h));
    }

    /** GPS points of a device between two times, in track order (to now when the end is open). */
    private List<JsonObject> track(String imei, String from, String to) {
        String end = to.isEmpty() ? now() : to;
        List<JsonObject> pts = st.where("gps", o -> !imei.isEmpty() && imei.equals(g(o, "imei"))
                && g(o, "gpstime").compareTo(from) >= 0 && g(o, "gpstime").compareTo(end) <= 0);
        pts.sort((a, b) -> g(a, "gpstime").compareTo(g(b, "gpstime")));
        return pts;
    }

    private double trackKm(String imei, String from, String to) {
        List<JsonObject> pts = track(imei, from, to);
        double sum = 0;
        for (int i = 1; i < pts.size(); i++) sum += km(pts.get(i - 1), pts.get(i));
        return sum;
    }

    private void cars() {
        // Car orders are for the staff of the company and projects (not the labour teams) and for the drivers.
        on("GetSendCarPermission", req -> known(req.p("EmpID")) && (n(g(emp(req.p("EmpID")), "orgtype")) < 7
                || st.find("carDriver", "empid", req.p("EmpID")) != null) ? ok("") : fail("您没有派车工单权限"));
        on("GetAuditPermission", req -> dispatcher(req.p("EmpID")) || st.find("car", "auditempid", req.p("EmpID")) != null
                ? ok("") : fail("您没有车辆监控和统计权限"));
        for (String m : new String[]{"GetOilPermission", "GetMileagePermission"}) {
            on(m, req -> carsOf(req.p("EmpID")).isEmpty() ? fail("您名下没有登记车辆") : ok(""));
        }
        on("GetCarWorkConItemList", req -> Store.array(st.table("carConItem")));
        on("GetFreeDriverList", req -> {
            JsonArray a = new JsonArray();
            for (JsonObject d : st.table("carDriver")) {
                if (!onRoad("driverempid", g(d, "empid"))) a.add(put(new JsonObject(), "empid", g(d, "empid"), "name", name(g(d, "empid"))));
            }
            return a;
        });
        on("GetFreeCarList", req -> carView(st.where("car", c -> !"1".equals(g(c, "disabled")))));
        on("GetCarListByEmpID", req -> carView(carsOf(req.p("EmpID"))));
        orders();
        fuelAndMileage();
        on("GetCarStatistics", req -> {
            String when = day(req.p("Date"));
            if (when == null) return new JsonArray();
            String month = when.substring(0, 7);
            JsonArray a = new JsonArray();
            for (JsonObject c : carsOf(req.p("EmpID"))) {
                String id = g(c, "carid");
                List<JsonObject> works = st.where("carWork", w -> id.equals(g(w, "carid")) && is(w, "workstate", "1") && g(w, "endtime").startsWith(month));
                List<JsonObject> oils = st.where("carOil", o -> id.equals(g(o, "carid")) && g(o, "reportdate").startsWith(month));
                double work = 0, oilMoney = 0, oilQty = 0, fact = 0;
                for (JsonObject w : works) work += dbl(g(w, "mileage"));
                for (JsonObject o : oils) {
                    oilMoney += dbl(g(o, "money"));
                    oilQty += dbl(g(o, "quantity"));
                }
                for (JsonObject m : mileage(c)) if (g(m, "qijian").equals(label(n(month.substring(0, 4)), n(month.substring(5))))) fact = dbl(g(m, "monthmileage"));
                a.add(put(new JsonObject(), "carid", id, "carno", g(c, "carno"), "drivername", name(g(c, "driverempid")),
                        "tankcapacity", g(c, "tankcapacity"), "carphotourl", g(c, "photopath"), "qijian", when,
                        "workinfo", "出车" + works.size() + "次", "oilinfo", "加油" + oils.size() + "次",
                        "mileagerate", fact > 0 ? String.format(Locale.ROOT, "%.0f%%", work * 100 / fact) : "0%",
                        "workmileage", Math.round(work * 10) / 10.0, "factmileage", fact, "oilmoney", oilMoney, "oilquantity", oilQty,
                        "oilconsumption", fact > 0 ? Math.round(oilQty * 1000 / fact) / 10.0 : 0));
            }
            return a;
        });
        on("GetGPSMonitor", req -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : carsOf(req.p("EmpID"))) {
                List<JsonObject> pts = track(g(c, "gpsimei"), "", "");
                if (!pts.isEmpty()) a.add(pts.get(pts.size() - 1).deepCopy());
            }
            return a;
        });
        on("GetGPSHistory", req -> Store.array(track(req.p("IMEI"), req.p("StartTime"), req.p("EndTime"))));
        on("GetCarAddress", req -> {
            JsonObject here = put(new JsonObject(), "lat", req.p("Lat"), "lng", req.p("Lng")), best = null;
            for (JsonObject o : st.where(ORG, o -> !g(o, "address").isEmpty())) if (best == null || km(here, o) < km(here, best)) best = o;
            if (best == null) return String.format(Locale.ROOT, "北纬%.5f，东经%.5f", dbl(req.p("Lat")), dbl(req.p("Lng")));
            double far = km(here, best);
            return g(best, "address") + "附近" + (far < 1 ? Math.round(far * 1000) + "米" : String.format(Locale.ROOT, "%.1f公里", far));
        });
    }

    /** Car work orders. auditstate: -3 waits for the dispatcher, 0 for the approver, 1 dispatched (driver to accept),
     *  2 accepted, -1 rejected, -2 cancelled by the driver; workstate: -1 not started, 0 on the road, 1 finished. */
    private void orders() {
        on("SubmitCarWork", req -> {
            String me = req.p("EmpID"), id = req.p("WorkID");
            boolean direct = "1".equals(req.p("WorkType"));
            JsonObject w = blankId(id) ? null : st.find("carWork", "workid", id);
            if (!known(me)) return fail("员工不存在");
            if (!blankId(id) && (w == null || !me.equals(g(w, "applyempid")) || !is(w, "auditstate", "-1", "-2"))) return fail("该工单不能修改");
            if (req.p("UsePerson").trim().isEmpty() || req.p("UseReason").trim().isEmpty()) return fail("请输入随车人员和派车用途");
            String err = direct ? assign(null, req.p("DriverEmpID"), req.p("CarID")) : null;
            if (err != null) return fail(err);
            String dispatch = first(auditors("dispatch", g(emp(me), "orgid"), me));
            if (!direct && !known(dispatch)) return fail("未设置派车人，请联系管理员");
            // The car's approver, unless there is none or it is the applicant himself: then the dispatcher (never the applicant).
            String carAuditor = direct ? g(st.find("car", "carid", req.p("CarID")), "auditempid") : "";
            String auditor = known(carAuditor) && !carAuditor.equals(me) ? carAuditor : dispatch;
            if (direct && !known(auditor)) return fail(NO_AUDITOR);
            if (w == null) {
                JsonObject e = emp(me);
                w = put(insert("carWork", "workid"), "applyempid", me, "applyname", g(e, "name"), "applyphotourl", g(e, "photourl"),
                        "worktime", now(), "workstate", "-1", "workstatename", "未出车", "starttime", "", "endtime", "", "mileage", "0", "expendtime", "");
            }
            put(w, "worktype", direct ? "1" : req.p("WorkType"), "gotime", req.p("GoTime"), "goaddress", req.p("GoAddress"),
                    "useperson", req.p("UsePerson"), "usereason", req.p("UseReason"), "remark", req.p("Remark"),
                    "ridingnumber", req.p("RidingNumber").isEmpty() ? "1" : req.p("RidingNumber"), "auditresult", "", "dispatchempid", dispatch,
                    "driverempid", "", "drivername", "", "driverphonenumber", "", "carid", "", "carno", "", "gpsimei", "");
            if (!direct) {
                put(w, "auditempid", "", "auditstate", "-3", "auditstatename", "待派车");
                return result(true, "派车申请已提交，等待" + name(dispatch) + "派车", g(w, "workid"));
            }
            assign(w, req.p("DriverEmpID"), req.p("CarID"));
            put(w, "auditempid", auditor, "auditstate", "0", "auditstatename", "待审核");
            return result(true, "派车申请已提交，等待" + name(g(w, "auditempid")) + "审核", g(w, "workid"));
        });
        on("GetCarWorkList", req -> {
            String me = req.p("EmpID"), state = req.p("WorkState");
            List<JsonObject> pools = st.where("carWorkPool", p -> me.equals(g(p, "poolempid")));
            // Not-started orders that are dispatched or accepted are open to everyone for car pooling.
            return list(st.where("carWork", w -> state.equals(g(w, "workstate")) && (involved(w, me, pools)
                    || ("-1".equals(state) && is(w, "auditstate", "1", "2")))), "worktime", req, true);
        });
        on("GetHaveCarWork", req -> {
            String me = req.p("EmpID");
            int c = st.where("carWork", w -> (is(w, "auditstate", "0") && me.equals(g(w, "auditempid")))
                    || (is(w, "auditstate", "-3") && me.equals(g(w, "dispatchempid")))
                    || (is(w, "auditstate", "1", "2") && !is(w, "workstate", "1") && me.equals(g(w, "driverempid")))).size();
            return c > 0 ? result(true, "有" + c + "个派车工单待处理", String.valueOf(c)) : fail("没有待处理的派车工单");
        });
        move("AuditCarWork", w -> is(w, "auditstate", "0"), "该工单不在待审核状态", (w, req) -> {
            boolean yes = "Y".equalsIgnoreCase(req.p("YesNo"));
            put(w, "auditstate", yes ? "1" : "-1", "auditstatename", yes ? "已派车" : "审核未通过", "auditresult", req.p("AuditResult"));
            return ok(yes ? "审核通过，已通知司机" : "已驳回");
        });
        move("DispatchCarWork", w -> is(w, "auditstate", "-3"), "该工单不在待派车状态", (w, req) -> {
            if (!req.p("EmpID").equals(g(w, "dispatchempid"))) return fail("您不是该工单的派车人");
            String err = assign(w, req.p("DriverEmpID"), req.p("CarID"));
            if (err != null) return fail(err);
            put(w, "auditstate", "1", "auditstatename", "已派车", "auditempid", req.p("EmpID"));
            return ok("派车成功，已通知司机" + g(w, "drivername"));
        });
        move("RejectCarWork", w -> is(w, "auditstate", "-3"), "该工单不在待派车状态", (w, req) ->
                done(w, "已驳回", "auditstate", "-1", "auditstatename", "派车驳回", "auditresult", req.p("AuditResult")));
        move("CancelCarWork", w -> is(w, "auditstate", "1"), "该工单不能取消", (w, req) ->
                done(w, "已取消工单", "auditstate", "-2", "auditstatename", "司机取消工单"));
        move("ReceiveCarWork", w -> is(w, "auditstate", "1"), "该工单不能接单", (w, req) ->
                done(w, "接单成功", "auditstate", "2", "auditstatename", "司机已接单"));
        move("StartCarWork", w -> is(w, "auditstate", "2") && is(w, "workstate", "-1"), "该工单不能发车", (w, req) -> {
            if (onRoad("carid", g(w, "carid"))) return fail(g(w, "carno") + "正在出车，请先结束上一个工单");
            put(w, "workstate", "0", "workstatename", "行驶中", "starttime", now());
            return ok("已发车，" + g(w, "carno") + "出发时间" + g(w, "starttime"));
        });
        move("FinishCarWork", w -> is(w, "workstate", "0"), "该工单不在行驶中", (w, req) -> {
            put(w, "workstate", "1", "workstatename", "已完成", "endtime", now());
            put(w, "mileage", String.format(Locale.ROOT, "%.1f", trackKm(g(w, "gpsimei"), g(w, "starttime"), g(w, "endtime"))));
            return ok("行程结束，本次行驶" + g(w, "mileage") + "公里");
        });
        move("DeleteCarWork", w -> is(w, "auditstate", "-1", "-2") && is(w, "workstate", "-1"), "该工单不能删除", (w, req) -> {
            remove("carWorkPool", "workid", g(w, "workid"));
            remove("carWork", "workid", g(w, "workid"));
            return ok("删除成功");
        });
        on("GetCarWorkPoolList", req -> Store.array(st.where("carWorkPool", p -> among(req.p("WorkIDList"), g(p, "workid")))));
        move("SubmitCarWorkPool", w -> is(w, "workstate", "-1", "0") && !is(w, "auditstate", "-1", "-2"), "该工单不能拼车", (w, req) -> {
            String me = req.p("EmpID");
            if (!known(me)) return fail("员工不存在");
            if (me.equals(g(w, "applyempid")) || st.where("carWorkPool", p -> g(w, "workid").equals(g(p, "workid"))
                    && me.equals(g(p, "poolempid"))).size() > 0) {
                return fail("您已在该工单中");
            }
            JsonObject e = emp(me);
            JsonObject pool = put(insert("carWorkPool", "poolid"), "workid", g(w, "workid"), "poolempid", me, "name", g(e, "name"),
                    "deptname", g(e, "deptname"), "happentime", now(), "poolmessage", req.p("Message"));
            return result(true, "已加入拼车", g(pool, "poolid"));
        });
        on("DeleteCarWorkPool", req -> {
            if (st.find("carWorkPool", "poolid", req.p("PoolID")) == null) return fail("拼车记录不存在");
            remove("carWorkPool", "poolid", req.p("PoolID"));
            return ok("已退出拼车");
        });
    }

    /** Monthly odometer rows of a car up to last month (missing months are opened empty), with the neighbours' readings. */
    private List<JsonObject> mileage(JsonObject car) {
        String carid = g(car, "carid");
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -1);
        int lastNo = last.get(Calendar.YEAR) * 12 + last.get(Calendar.MONTH);
        List<JsonObject> rows = st.where("carMileage", o -> carid.equals(g(o, "carid")));
        int from = lastNo;
        for (JsonObject o : rows) from = Math.min(from, n(g(o, "qijianyear")) * 12 + n(g(o, "qijianmonth")) - 1);
        for (int no = from; no <= lastNo; no++) {
            final int y = no / 12, m = no % 12 + 1;
            if (rows.stream().noneMatch(o -> n(g(o, "qijianyear")) == y && n(g(o, "qijianmonth")) == m)) {
                rows.add(put(insert("carMileage", "mileageid"), "carid", carid, "qijianyear", String.valueOf(y),
                        "qijianmonth", String.valueOf(m), "mileagequantity", "0"));
            }
        }
        rows.sort((a, b) -> n(g(a, "qijianyear")) * 12 + n(g(a, "qijianmonth")) - n(g(b, "qijianyear")) * 12 - n(g(b, "qijianmonth")));
        List<JsonObject> out = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            int q = n(g(rows.get(i), "mileagequantity")), prev = n(g(car, "initmileage")), next = 0;
            for (int j = 0; j < i; j++) if (n(g(rows.get(j), "mileagequantity")) > 0) prev = n(g(rows.get(j), "mileagequantity"));
            for (int j = rows.size() - 1; j > i; j--) if (n(g(rows.get(j), "mileagequantity")) > 0) next = n(g(rows.get(j), "mileagequantity"));
            JsonObject e = emp(g(car, "driverempid")), o = rows.get(i).deepCopy();
            out.add(0, put(o, "carno", g(car, "carno"), "carmodel", g(car, "carmodel"), "fixedassetsno", g(car, "fixedassetsno"),
                    "qijian", label(n(g(o, "qijianyear")), n(g(o, "qijianmonth"))), "drivername", g(e, "name"),
                    "driverempid", g(car, "driverempid"), "initmileage", String.valueOf(n(g(car, "initmileage"))), "projectid", g(car, "projectid"),
                    "lastmileage", String.valueOf(prev), "nextmileage", String.valueOf(next),
                    "monthmileage", String.valueOf(q > prev ? q - prev : 0), "mileagequantity", String.valueOf(q)));
        }
        return out;
    }

    private void fuelAndMileage() {
        on("GetCarOilList", req -> {
            String me = req.p("EmpID");
            List<String> ids = new ArrayList<>();
            for (JsonObject c : carsOf(me)) ids.add(g(c, "carid"));
            return list(st.where("carOil", o -> ids.contains(g(o, "carid")) || me.equals(g(o, "empid"))), "reportdate", req, true);
        });
        on("SubmitCarOil", req -> {
            String id = req.p("OilID"), date = day(req.p("ReportDate"));
            JsonObject car = st.find("car", "carid", req.p("CarID")), oil = blankId(id) ? null : st.find("carOil", "oilid", id);
            double money = dbl(req.p("Money")), price = dbl(req.p("Price")), qty = dbl(req.p("Quantity"));
            if (!known(req.p("EmpID"))) return fail("员工不存在");
            if (car == null) return fail("请选择车辆");
            if (!blankId(id) && oil == null) return fail("加油记录不存在");
            if (date == null || date.compareTo(today()) > 0) return fail("加油日期不正确");
            if (money <= 0 || price <= 0) return fail("请输入加油金额和单价");
            if (req.p("PetrolStation").trim().isEmpty()) return fail("请选择加油站");
            if (oil == null) oil = insert("carOil", "oilid");
            put(oil, "carid", g(car, "carid"), "carno", g(car, "carno"), "empid", req.p("EmpID"), "reportdate", date,
                    "money", money, "price", price, "quantity", qty > 0 ? qty : Math.round(money / price * 100) / 100.0,
                    "petrolstation", req.p("PetrolStation"), "petroladdress", req.p("PetrolAddress"), "lng", dbl(req.p("Lng")),
                    "lat", dbl(req.p("Lat")));
            return result(true, blankId(id) ? "加油记录已保存" : "加油记录已修改", g(oil, "oilid"));
        });
        on("DeleteCarOil", req -> {
            if (st.find("carOil", "oilid", req.p("OilID")) == null) return fail("加油记录不存在");
            remove("carOil", "oilid", req.p("OilID"));
            return ok("删除成功");
        });
        on("GetCarMileageList", req -> {
            JsonArray a = new JsonArray();
            for (JsonObject c : carsOf(req.p("EmpID"))) for (JsonObject m : mileage(c)) a.add(m);
            return a;
        });
        on("SubmitCarMileage", req -> {
            JsonObject row = st.find("carMileage", "mileageid", req.p("MileageID"));
            JsonObject car = row == null ? null : st.find("car", "carid", g(row, "carid"));
            String q = req.p("MileageQuantity").trim();
            if (car == null) return fail("里程记录不存在");
            JsonObject view = null;
            for (JsonObject m : mileage(car)) if (g(m, "mileageid").equals(g(row, "mileageid"))) view = m;
            int v = n(q), last = n(g(view, "lastmileage")), next = n(g(view, "nextmileage"));
            if (!q.matches("\\d+") || v > 10000000) return fail("里程超出正常范围");
            if (v < last) return fail("里程不能小于上期里程数" + last);
            if (next > 0 && v > next) return fail("里程不能大于下期里程数" + next);
            put(row, "mileagequantity", String.valueOf(v), "reportdate", now());
            return ok("里程已保存");
        });
        on("GetHaveMileageOfLastMonth", req -> {
            Calendar last = Calendar.getInstance();
            last.add(Calendar.MONTH, -1);
            String label = label(last.get(Calendar.YEAR), last.get(Calendar.MONTH) + 1);
            for (JsonObject c : carsOf(req.p("EmpID"))) {
                for (JsonObject m : mileage(c)) {
                    if (label.equals(g(m, "qijian")) && n(g(m, "mileagequantity")) <= 0) return fail(g(c, "carno") + " " + label + "里程未填报");
                }
            }
            return ok("上月里程已填报");
        });
    }
}
