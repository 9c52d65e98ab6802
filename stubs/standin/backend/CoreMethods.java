/*
 * Part of the PAS backend stand-in (see BackendServer): the Methods of core, login, people and attendance.
 * Seed logins (account = phone number / password):
 *   13800000001 / admin123  王建国, company user (中原建设集团, orgtype 1): org tabs, registration and statistics rights
 *   13800000002 / pas123    张明, project user (花园路项目部, orgtype 5): registration and statistics rights
 *   13800000003 / team123   李四, team leader (宏达劳务队 钢筋班, orgtype 7, isteamleader 1)
 *   13800000004 / work123   刘强, worker of 宏达劳务队, locked (asked to resign after login)
 *   13800000005 / work123   陈刚, worker of 顺安劳务队, labour relation not yet confirmed, no bank card
 * Drivers (car section): 王建国 drives 豫A·D1234 (approved by 张明), 张明 drives 豫A·F5678 (approved by 王建国).
 * No SMS can be sent here: GetSmsCheckCode shows the code in its message (and value). A worker added by SubmitEmpReg
 * logs in with his phone and the last 6 characters of his ID number. The sign-in fence of 花园路项目部 is the box
 * lat 34.7400-34.7520, lng 113.6150-113.6350, around the location stand-in's default fix.
 */
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static standin.backend.BackendServer.fail;
import static standin.backend.BackendServer.ok;
import static standin.backend.BackendServer.result;
import static standin.backend.Store.str;

final class CoreMethods {
    static final String EMP = "employee", ORG = "org", DEPT = "dept", ATT = "attendanceBill", CARD = "bankCard";
    private static final String[] TABLES = {"unit", ORG, DEPT, "laborCompany", EMP, CARD, "fence", ATT, "attReward",
            "notice", "bank", "weather", "youtu", "version", "menu"};
    /** String fields of Employee the app reads without null checks. */
    private static final String EMP_TEXT = "empcode orgcode orgname phonenumber weixinnumber email deptname title cartno name sex"
            + " nationality birthday address agency validdate cartbackguid cartfaceguid photoguid photourl thumphotourl joindate joinbook"
            + " joinname joinremark leavedate leavebook leavename leaveremark banknum cardname orgfullname versionname";
    private static final String CONTACT_TEXT = "name sex deptname phonenumber title orgname email cartno photoguid createon resignurl"
            + " leaveremark isleavesign leavedate joindate cardname address relation";
    /** A worker's menus: the four tabs, of which the app hides 办公 and 单车 for his labour team (orgtype 7). */
    private static final String WORKER_RIGHTS = "人员,办公,单车,安全";
    /** Face-search confidence from which a candidate counts as the person. */
    private static final double MATCH = 70;
    private static final Pattern RELATIVE = Pattern.compile("-(\\d+)( \\d\\d:\\d\\d:\\d\\d)?");

    private final BackendServer s;
    private final Store db;
    private final Random random = new Random();

    private CoreMethods(BackendServer s) {
        this.s = s;
        this.db = s.store;
    }

    static void register(BackendServer s) {
        CoreMethods c = new CoreMethods(s);
        c.prepare();
        c.login();
        c.profile();
        c.registration();
        c.people();
        c.orgs();
        c.attendance();
        c.messages();
    }

    private void on(String method, BackendServer.Handler h) {
        s.on(method, req -> {
            synchronized (db) {
                return h.handle(req);
            }
        });
    }

    // ---------------------------------------------------------------- shared helpers

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date());
    }

    static String today() {
        return now().substring(0, 10);
    }

    /** The date (yyyy-MM-dd) so many days before today. */
    static String daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(c.getTime());
    }

    static int num(JsonObject o, String f) {
        return (int) dbl(str(o, f));
    }

    static double dbl(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else o.addProperty((String) kv[i], v == null ? "" : v.toString());
        }
        return o;
    }

    private static void fill(JsonObject o, String fields) {
        for (String f : fields.split(" ")) if (!o.has(f) || o.get(f).isJsonNull()) o.addProperty(f, "");
    }

    private static JsonArray one(JsonObject o) {
        JsonArray a = new JsonArray();
        a.add(o);
        return a;
    }

    private static JsonArray map(List<JsonObject> rows, Function<JsonObject, JsonObject> view) {
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) a.add(view.apply(o));
        return a;
    }

    private static List<JsonObject> newest(List<JsonObject> rows, String field) {
        rows.sort((a, b) -> str(b, field).compareTo(str(a, field)));
        return rows;
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** Another Method's answer (the leave, seal, car, wage and safety Methods live in the sibling files). */
    private JsonElement ask(String method, String... kv) {
        try {
            BackendServer.Req r = s.newReq(kv);
            r.params.put("Method", method);
            return JsonParser.parseString(BackendServer.toText(s.call(r)));
        } catch (Exception e) {
            return fail(e.toString());
        }
    }

    /** A parameter the app URL-encodes itself: decoded once more when the transport left it encoded. */
    private static String text(BackendServer.Req r, String name) {
        String v = r.p(name).trim();
        return v.matches(".*%[0-9A-Fa-f]{2}.*") ? BackendServer.decode(v) : v;
    }

    private static boolean success(JsonElement j) {
        return j.isJsonObject() && j.getAsJsonObject().has("success") && j.getAsJsonObject().get("success").getAsBoolean();
    }

    private int flag(String method, String... kv) {
        return success(ask(method, kv)) ? 1 : 0;
    }

    // ---------------------------------------------------------------- organisations and people

    private JsonObject org(String id) {
        return db.find(ORG, "orgid", id);
    }

    private JsonObject emp(String id) {
        return id.isEmpty() ? null : db.find(EMP, "empid", id);
    }

    private static boolean gone(JsonObject e) {
        return !str(e, "leavedate").isEmpty();
    }

    /** The org and all below it, parents before their children; empty for an unknown org. */
    private List<String> subtree(String id) {
        List<String> out = new ArrayList<>();
        if (org(id) != null) below(id, out);
        return out;
    }

    private void below(String id, List<String> out) {
        out.add(id);
        for (JsonObject o : db.table(ORG)) if (str(o, "parentnode").equals(id) && !out.contains(str(o, "orgid"))) below(str(o, "orgid"), out);
    }

    /** The org and those above it, nearest first. */
    private List<String> ancestors(String id) {
        List<String> out = new ArrayList<>();
        for (JsonObject o = org(id); o != null && !out.contains(str(o, "orgid")); o = org(str(o, "parentnode"))) out.add(str(o, "orgid"));
        return out;
    }

    /** The project (orgtype 5, else a 6) an org belongs to, "0" for company level. */
    private String project(String orgid) {
        String area = "0";
        for (String a : ancestors(orgid)) {
            int t = num(org(a), "orgtype");
            if (t == 5) return a;
            if (t == 6 && area.equals("0")) area = a;
        }
        return area;
    }

    /** The orgs a user sees: his own and all below it. */
    private List<String> scope(String empid) {
        JsonObject e = emp(empid);
        return e == null ? new ArrayList<>() : subtree(str(e, "orgid"));
    }

    /** The orgs of a type a user sees; a type above his own org's (a team member asking for work areas) is looked up in his project. */
    private List<String> scopeOfType(String empid, int type) {
        JsonObject e = emp(empid);
        List<String> out = e != null && num(org(str(e, "orgid")), "orgtype") > type ? subtree(project(str(e, "orgid"))) : scope(empid);
        out.removeIf(id -> num(org(id), "orgtype") != type);
        return out;
    }

    /** The people (present and gone) of an org with those below it, of a work group node, or (0) of the user's scope. */
    private List<JsonObject> crowd(String orgid, String empid) {
        JsonObject d = db.find(DEPT, "deptid", orgid);
        if (d != null) {
            return db.where(EMP, e -> str(e, "orgid").equals(str(d, "orgid")) && str(e, "deptname").equals(str(d, "deptname")));
        }
        List<String> orgs = orgid.isEmpty() || orgid.equals("0") ? scope(empid) : subtree(orgid);
        return db.where(EMP, e -> orgs.contains(str(e, "orgid")));
    }

    private List<JsonObject> present(String orgid, String empid) {
        List<JsonObject> out = crowd(orgid, empid);
        out.removeIf(CoreMethods::gone);
        out.sort((a, b) -> (str(a, "deptname") + str(a, "empid")).compareTo(str(b, "deptname") + str(b, "empid")));
        return out;
    }

    /** The present employee with this phone number (the login account), or null. */
    private JsonObject byPhone(String phone) {
        for (JsonObject e : db.where(EMP, e -> str(e, "phonenumber").equals(phone))) if (!gone(e)) return e;
        return null;
    }

    private static Set<String> rights(JsonObject e) {
        return new HashSet<>(Arrays.asList(str(e, "rights").split(",")));
    }

    /** Sets the fields of an employee that follow from his org (kept on the record, as the sibling files read them). */
    private void complete(JsonObject e) {
        String orgid = str(e, "orgid");
        JsonObject o = org(orgid);
        StringBuilder full = new StringBuilder();
        for (String a : ancestors(orgid)) full.insert(0, full.length() > 0 ? str(org(a), "orgname") + "." : str(org(a), "orgname"));
        put(e, "orgname", str(o, "orgname"), "orgcode", str(o, "orgcode"), "orgtype", num(o, "orgtype"), "parentnode", num(o, "parentnode"),
                "projectid", Integer.parseInt(project(orgid)), "comid", num(o, "comid"), "orgfullname", full.toString());
        fill(e, EMP_TEXT);
        for (String f : new String[]{"isteamleader", "relationid", "cartid", "joinid", "leaveid", "tieid"}) if (!e.has(f)) e.addProperty(f, 0);
        if (!e.has("locked")) e.addProperty("locked", false);
    }

    private static JsonObject empView(JsonObject e) {
        JsonObject o = e.deepCopy();
        o.remove("password");
        o.remove("rights");
        return o;
    }

    /** The Contact row of an employee (the person row of the roster, address book and search). */
    private static JsonObject contact(JsonObject e) {
        JsonObject c = new JsonObject();
        for (String f : CONTACT_TEXT.split(" ")) c.addProperty(f, str(e, f));
        return put(c, "empid", str(e, "empid"), "orgid", str(e, "orgid"), "orgtype", str(e, "orgtype"), "empphotourl", str(e, "thumphotourl"),
                "bankcardno", str(e, "banknum"), "salaryinfo", "", "relationid", num(e, "relationid"), "comid", num(e, "comid"));
    }

    private JsonArray orgRows(List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) a.add(org(id).deepCopy());
        return a;
    }

    private JsonObject deptView(JsonObject d) {
        JsonObject o = org(str(d, "orgid"));
        JsonObject v = put(d.deepCopy(), "orgname", str(o, "orgname"), "orgtype", num(o, "orgtype"));
        fill(v, "name");
        return v;
    }

    // ---------------------------------------------------------------- pictures

    /** A PNG showing the lines: a photo (a square in a colour and pattern of its own) or a paper (white, as tall as its lines). */
    static byte[] png(boolean paper, String... lines) {
        int w = paper ? 640 : 300, h = paper ? 40 + 34 * lines.length : 300;
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(paper ? Color.WHITE : new Color(0x808080 | (Arrays.hashCode(lines) & 0x7F7F7F)));
        g.fillRect(0, 0, w, h);
        // A photo's face: a pattern of its own (4 x 4 blocks from the hash), so no two people's photos look alike.
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; !paper && i < 16; i++) if ((Arrays.hashCode(lines) >>> (i + 8) & 1) != 0) g.fillRect(i % 4 * 75, i / 4 * 75, 75, 75);
        g.setColor(Color.BLACK);
        g.setFont(new Font("Dialog", Font.PLAIN, paper ? 20 : 24));
        for (int i = 0; i < lines.length; i++) g.drawString(lines[i], 20, paper ? 40 + 34 * i : 140 + 34 * i);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(im, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** Draws a paper at the path and returns its app URL ("~/..."). */
    private String paper(String path, String... lines) {
        s.files.put(path, png(true, lines));
        return "~" + path;
    }

    /** Stores an uploaded file under a guid; returns its app URL. */
    private String save(String dir, String guid, BackendServer.Upload u) {
        String g = guid.replaceAll("[^A-Za-z0-9-]", "_");
        String path = "/Upload/" + dir + "/" + g + "-" + db.newId() + (u.fileName.toLowerCase(Locale.ROOT).endsWith(".png") ? ".png" : ".jpg");
        s.files.put(path, u.data);
        db.table("image").removeIf(o -> str(o, "guid").equals(guid));
        db.table("image").add(put(new JsonObject(), "guid", guid, "url", "~" + path));
        return "~" + path;
    }

    /**
     * Relative seed dates of the core tables ("-3" = three days ago, "-3 08:00:00" with a time), the employees'
     * derived fields, and a picture for every seeded ~/Upload image URL of any table.
     */
    private void prepare() {
        for (String t : TABLES) {
            for (JsonObject o : db.table(t)) {
                for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                    boolean text = f.getValue().isJsonPrimitive() && f.getValue().getAsJsonPrimitive().isString();
                    Matcher m = RELATIVE.matcher(text ? f.getValue().getAsString() : "");
                    if (m.matches()) f.setValue(new JsonPrimitive(daysAgo(Integer.parseInt(m.group(1))) + (m.group(2) == null ? "" : m.group(2))));
                }
            }
        }
        for (JsonObject e : db.table(EMP)) complete(e);
        for (String t : db.names()) {
            for (JsonObject o : db.table(t)) {
                for (Map.Entry<String, JsonElement> f : o.entrySet()) {
                    String v = f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : "", k = f.getKey();
                    if (!v.startsWith("~/Upload/") || !v.matches(".*\\.(png|jpg|jpeg)") || s.files.containsKey(v.substring(1))) continue;
                    String title = !str(o, "name").isEmpty() ? str(o, "name") : !str(o, "orgname").isEmpty() ? str(o, "orgname") : str(o, "company");
                    boolean paper = !k.endsWith("photourl") || k.startsWith("auth") || k.startsWith("corp");
                    s.files.put(v.substring(1), png(paper, title, v.substring(v.lastIndexOf('/') + 1)));
                }
            }
        }
    }

    // ---------------------------------------------------------------- login, menus, host list, version, device

    private List<JsonObject> versions(BackendServer.Req r) {
        String app = r.p("AppID"), soft = r.p("SoftName");
        List<JsonObject> v = db.where("version", o -> (app.isEmpty() || app.equals(str(o, "appid"))) && (soft.isEmpty() || soft.equals(str(o, "softname"))));
        v.sort((a, b) -> num(b, "versioncode") - num(a, "versioncode"));
        return v;
    }

    private void login() {
        on("GetHostList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject u : db.table("unit")) a.add(put(u.deepCopy(), "host", r.server.baseUrl()));
            return a;
        });
        on("LoginVerify", r -> {
            JsonObject e = byPhone(r.p("account"));
            if (e == null) return fail("账号不存在或已离职");
            if (!str(e, "password").equals(r.p("password"))) return fail("密码错误");
            db.table("login").add(put(new JsonObject(), "empid", str(e, "empid"), "time", now()));
            return result(true, "登录成功", str(e, "empid"));
        });
        // No EmpID is sent: the menus of the last one to log in (all menus before anyone has).
        on("GetAndroidMenuList", r -> {
            List<JsonObject> logins = db.table("login");
            JsonObject e = logins.isEmpty() ? null : emp(str(logins.get(logins.size() - 1), "empid"));
            Set<String> rights = rights(e), tabs = new HashSet<>();
            for (JsonObject m : db.table("menu")) if (num(m, "parentnode") == 0 && (e == null || rights.contains(str(m, "menuname")))) tabs.add(str(m, "menuid"));
            return Store.array(db.where("menu", m -> tabs.contains(str(m, "menuid")) || tabs.contains(str(m, "parentnode"))));
        });
        on("GetEmployee", r -> {
            JsonObject e = emp(r.p("EmpID"));
            return e == null ? new JsonArray() : one(empView(e));
        });
        on("GetVersion", r -> Store.array(versions(r)));
        on("GetAppInstallUrl", r -> {
            List<JsonObject> v = versions(r);
            if (v.isEmpty()) return fail("未找到该应用的下载地址");
            return result(true, str(v.get(0), "versionname"), r.server.baseUrl() + str(v.get(0), "url").substring(1));
        });
        on("GetYoutuAccount", r -> Store.array(db.table("youtu")));
        on("GetRegisterDeviceToken", r -> {
            String id = r.p("EmpID"), token = r.p("DeviceID");
            if (emp(id) == null) return fail("人员不存在");
            db.table("deviceToken").removeIf(o -> str(o, "empid").equals(id));
            db.table("deviceToken").add(put(new JsonObject(), "empid", id, "devicetoken", token, "devicetype", r.p("DeviceType"), "time", now()));
            return ok("设备已登记");
        });
        on("GetRemoveDeviceToken", r -> {
            db.table("deviceToken").removeIf(o -> str(o, "empid").equals(r.p("EmpID")));
            return ok("设备已注销");
        });
    }

    // ---------------------------------------------------------------- own profile: photo, phone, e-mail, WeChat, password, cards

    private String checkCode(String mobile, String code) {
        JsonObject c = db.find("smsCode", "mobile", mobile);
        if (c == null || code.isEmpty() || !str(c, "code").equals(code)) return "验证码错误";
        if (System.currentTimeMillis() - c.get("time").getAsLong() > 10 * 60 * 1000) return "验证码已过期，请重新获取";
        return null;
    }

    private void modify(String method, String param, String field, String rule, String bad, String done) {
        on(method, r -> {
            JsonObject e = emp(r.p("EmpID"));
            String v = r.p(param).trim();
            if (e == null) return fail("人员不存在");
            if (!v.matches(rule)) return fail(bad);
            e.addProperty(field, v);
            return ok(done);
        });
    }

    private static boolean luhn(String no) {
        if (!no.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < no.length(); i++) {
            int d = no.charAt(no.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** An 18-character resident ID number with a right check character. */
    static boolean validId(String no) {
        if (!no.matches("\\d{17}[\\dXx]")) return false;
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (no.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(no.charAt(17));
    }

    /** Why a card cannot be the wage card of the employee, or null. */
    private String cardProblem(String no, String empid) {
        if (!luhn(no)) return "银行卡号无效";
        for (JsonObject c : db.where(CARD, c -> str(c, "bankcardno").equals(no) && !str(c, "employeeid").equals(empid))) {
            JsonObject other = emp(str(c, "employeeid"));
            if (other != null && !gone(other)) return "该银行卡已被" + str(other, "name") + "使用";
        }
        return null;
    }

    private void setMainCard(JsonObject e, String no, String bank) {
        String id = str(e, "empid");
        JsonObject card = null;
        for (JsonObject c : db.where(CARD, c -> str(c, "employeeid").equals(id))) if (card == null || "主卡".equals(str(c, "ismaincard"))) card = c;
        if (card == null) {
            card = put(new JsonObject(), "bankcardid", db.newId(), "employeeid", num(e, "empid"), "ismaincard", "主卡");
            db.table(CARD).add(card);
        }
        put(card, "bankcardno", no, "cardholder", str(e, "name"), "cardname", bank);
        put(e, "banknum", no, "cardname", bank);
    }

    private void profile() {
        on("GetUpdatePhotoConfig", r -> {
            JsonObject e = emp(r.p("EmpID"));
            return e == null || gone(e) ? fail("人员不存在或已离职") : ok("可以更换电子照片");
        });
        on("uploadImg", r -> {
            BackendServer.Upload u = r.files.get("img");
            String guid = r.p("guid");
            if (u == null || u.data.length == 0 || guid.isEmpty()) return fail("没有收到照片");
            String url = save("Photo", guid, u);
            for (JsonObject e : db.where(EMP, e -> str(e, "photoguid").equals(guid))) put(e, "photourl", url, "thumphotourl", url);
            return ok("照片上传成功");
        });
        on("GetPhotoPath", r -> {
            String guid = r.p("guid");
            JsonObject e = guid.isEmpty() ? null : db.find(EMP, "photoguid", guid), im = guid.isEmpty() ? null : db.find("image", "guid", guid);
            if (e != null) return ok(str(e, "thumphotourl"));
            return im == null ? fail("未找到照片") : ok(str(im, "url"));
        });
        on("GetEmpPhotoInfoList", r -> {
            JsonObject e = emp(r.p("EmpID"));
            String pid = e == null ? "" : str(e, "projectid");
            List<JsonObject> rows = present(pid.equals("0") ? str(e, "orgid") : pid, "");
            rows.removeIf(o -> str(o, "photourl").isEmpty());
            return map(rows, CoreMethods::empView);
        });
        modify("ModifyEmail", "Email", "email", "[^@\\s]+@[^@\\s]+\\.[^@\\s]+", "邮箱格式不正确", "邮箱修改成功");
        modify("ModifyWeiXin", "WeiXinNumber", "weixinnumber", "\\S{1,40}", "微信号格式不正确", "微信号修改成功");
        modify("ModifyPassword", "Password", "password", "[A-Za-z0-9]{6,20}", "密码须为6-20位字母或数字", "密码修改成功");
        on("GetSmsCheckCode", r -> {
            String mobile = r.p("Mobile").trim();
            if (!mobile.matches("1[3-9]\\d{9}")) return fail("手机号码格式不正确");
            JsonObject holder = byPhone(mobile);
            if (holder != null) return fail("该手机号已被" + str(holder, "name") + "使用");
            String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
            db.table("smsCode").removeIf(o -> str(o, "mobile").equals(mobile));
            db.table("smsCode").add(put(new JsonObject(), "mobile", mobile, "code", code, "time", System.currentTimeMillis(), "verified", false, "empid", r.p("EmpID")));
            return result(true, "验证码已发送至" + mobile + "（演示服务器不发短信，验证码：" + code + "）", code);
        });
        on("ModifyPhone", r -> {
            JsonObject e = emp(r.p("EmpID"));
            String phone = r.p("PhoneNumber").trim(), bad = checkCode(phone, r.p("CheckCode").trim());
            if (e == null) return fail("人员不存在");
            if (bad != null) return fail(bad);
            JsonObject holder = byPhone(phone);
            if (holder != null && holder != e) return fail("该手机号已被" + str(holder, "name") + "使用");
            db.table("smsCode").removeIf(o -> str(o, "mobile").equals(phone));
            e.addProperty("phonenumber", phone);
            return ok("手机号修改成功");
        });
        on("GetBankCardList", r -> Store.array(db.where(CARD, c -> str(c, "employeeid").equals(r.p("EmpID")))));
        on("GetJuHeBankList", r -> Store.array(db.table("bank")));
        on("GetBankCardAuthNew", r -> {
            String bad = emp(r.p("EmpID")) == null ? "人员不存在" : cardProblem(r.p("BankCard").trim(), r.p("EmpID"));
            return bad == null ? ok("银行卡验证通过") : fail(bad);
        });
        on("ModifyBankCard", r -> {
            JsonObject e = emp(r.p("EmpID"));
            String no = r.p("BankCardNo").trim(), bad = e == null ? "人员不存在" : cardProblem(no, r.p("EmpID"));
            if (bad != null) return fail(bad);
            setMainCard(e, no, r.p("CardName").trim());
            return ok("银行卡已保存");
        });
    }

    // ---------------------------------------------------------------- worker registration, labour relation, papers

    private void registration() {
        on("GetJoinRegOrgList", r -> orgRows(scopeOfType(r.p("EmpID"), 7)));
        on("GetJoinRegListByOrgID", r -> map(present(r.p("OrgID"), ""), CoreMethods::contact));
        on("GetMobileAuth", r -> {
            String mobile = r.p("Mobile").trim(), bad = checkCode(mobile, r.p("CheckCode").trim());
            if (bad != null) return fail(bad);
            JsonObject holder = byPhone(mobile);
            if (holder != null) return fail("该手机号已被" + str(holder, "name") + "使用");
            db.find("smsCode", "mobile", mobile).addProperty("verified", true);
            return ok("手机号验证通过");
        });
        on("GetIdentityAuth", r -> {
            String no = r.p("CartNo").trim();
            if (!validId(no)) return fail("身份证号码无效");
            for (JsonObject e : db.where(EMP, e -> str(e, "cartno").equalsIgnoreCase(no))) {
                if (!gone(e)) return fail(str(e, "name") + "已在" + str(e, "orgname") + "登记，不能重复登记");
            }
            return ok("身份证验证通过");
        });
        on("UploadEmpRegImg", r -> {
            BackendServer.Upload face = r.files.get("CartFaceImg"), back = r.files.get("CartBackImg");
            if (face == null || back == null || r.p("CartFaceGuid").isEmpty() || r.p("CartBackGuid").isEmpty()) return fail("请拍摄身份证正反面");
            save("Card", r.p("CartFaceGuid"), face);
            save("Card", r.p("CartBackGuid"), back);
            if (!r.p("PhotoGuid").isEmpty()) save("Photo", r.p("PhotoGuid"), face);
            return ok("身份证照片已上传");
        });
        on("GetBankCardAuth", r -> {
            String bad = cardProblem(r.p("BankCard").trim(), "");
            if (bad == null && !validId(r.p("IDCard").trim())) bad = "身份证号码无效";
            if (bad == null && r.p("RealName").trim().isEmpty()) bad = "持卡人姓名不能为空";
            return bad == null ? ok("银行卡验证通过") : fail(bad);
        });
        on("SubmitEmpReg", r -> {
            JsonObject team = org(r.p("OrgID")), sms = db.find("smsCode", "mobile", r.p("PhoneNumber").trim());
            String no = r.p("CartNo").trim(), phone = r.p("PhoneNumber").trim(), name = r.p("Name").trim();
            if (emp(r.p("EmpID")) == null) return fail("登记人不存在");
            if (team == null) return fail("请选择劳务队");
            if (name.isEmpty() || !validId(no)) return fail("身份证信息不完整");
            if (sms == null || !sms.get("verified").getAsBoolean() || byPhone(phone) != null) return fail("手机号未通过验证");
            for (JsonObject e : db.where(EMP, e -> str(e, "cartno").equalsIgnoreCase(no))) if (!gone(e)) return fail(name + "已登记");
            String bank = r.p("BankCardNo").trim(), badCard = bank.isEmpty() ? null : cardProblem(bank, "");
            if (badCard != null) return fail(badCard);
            JsonObject photo = db.find("image", "guid", r.p("PhotoGuid"));
            int id = db.newId();
            JsonObject e = put(new JsonObject(), "empid", id, "name", name, "sex", r.p("Sex"), "nationality", r.p("Nationality"),
                    "birthday", r.p("Birthday"), "address", r.p("Address"), "agency", r.p("Agency"), "validdate", r.p("ValidDate"),
                    "cartno", no.toUpperCase(Locale.ROOT), "phonenumber", phone, "password", no.substring(12).toUpperCase(Locale.ROOT), "rights", WORKER_RIGHTS,
                    "orgid", num(team, "orgid"), "deptname", r.p("DeptName"), "title", r.p("Title"), "photoguid", r.p("PhotoGuid"),
                    "photourl", str(photo, "url"), "thumphotourl", str(photo, "url"), "cartfaceguid", r.p("CartFaceGuid"),
                    "cartbackguid", r.p("CartBackGuid"), "joinbook", r.p("JoinBook"), "joinname", str(emp(r.p("EmpID")), "name"),
                    "joindate", today(), "createon", now(), "relationid", 0, "relation", "", "locked", false);
            complete(e);
            db.table(EMP).add(e);
            if (!bank.isEmpty()) setMainCard(e, bank, r.p("CardName").trim());
            db.table("smsCode").remove(sms);
            return result(true, name + "登记成功", String.valueOf(id));
        });
        on("GetLaborCompanyList", r -> Store.array(db.where("laborCompany", c -> str(c, "comid").equals(r.p("ComID")))));
        on("SubmitLaborRelation", r -> {
            JsonObject e = emp(r.p("EmpID")), com = db.find("laborCompany", "comid", r.p("ComID"));
            if (e == null || gone(e)) return fail("人员不存在或已离职");
            if (com == null) return fail("劳务公司不存在");
            int rel = db.newId();
            String url = paper("/Upload/Labor/relation-" + str(e, "empid") + "-" + rel + ".png", "劳务关系确认书  Labour relation",
                    "劳务公司: " + str(com, "company"), "法定代表人: " + str(com, "corporation"), "务工人员: " + str(e, "name"),
                    "身份证号: " + str(e, "cartno"), "劳务队/班组: " + str(e, "orgname") + " " + str(e, "deptname"),
                    "工种: " + str(e, "title"), "确认人: " + str(emp(r.p("OpEmpID")), "name"), "确认日期: " + today());
            put(e, "relationid", rel, "relation", "劳务关系已确认", "relationurl", url, "laborcomid", str(com, "comid"), "relationphotoguid", r.p("PhotoGuid"));
            return result(true, "劳务关系已确认", String.valueOf(rel));
        });
        on("GetLaborRelationUrl", r -> {
            JsonObject e = emp(r.p("EmpID"));
            if (e == null) return fail("人员不存在");
            return num(e, "relationid") > 0 ? result(true, "", str(e, "relationurl")) : ok("未找到确认书");
        });
        on("GetRegisterInfoBook", r -> {
            JsonObject e = emp(r.p("EmpID"));
            if (e == null) return fail("人员不存在");
            return result(true, "", paper("/Upload/RegBook/" + str(e, "empid") + ".png", "人员登记表  Registration form",
                    "姓名: " + str(e, "name") + "   性别: " + str(e, "sex") + "   民族: " + str(e, "nationality"),
                    "出生日期: " + str(e, "birthday"), "身份证号: " + str(e, "cartno"), "住址: " + str(e, "address"),
                    "手机号码: " + str(e, "phonenumber"), "单位: " + str(e, "orgname") + " " + str(e, "deptname"),
                    "工种/职务: " + str(e, "title"), "进场日期: " + str(e, "joindate"),
                    "工资卡: " + str(e, "cardname") + " " + str(e, "banknum"), "登记人: " + str(e, "joinname")));
        });
        on("SubmitOrgDept", r -> {
            JsonObject o = org(r.p("OrgID"));
            String name = text(r, "DeptName");
            if (o == null) return fail("单位不存在");
            if (name.isEmpty()) return fail("班组名称不能为空");
            if (!db.where(DEPT, d -> str(d, "orgid").equals(r.p("OrgID")) && str(d, "deptname").equals(name)).isEmpty()) return fail(name + "已存在");
            int id = db.newId();
            db.table(DEPT).add(put(new JsonObject(), "deptid", id, "orgid", num(o, "orgid"), "deptname", name, "name", ""));
            return result(true, "班组已添加", String.valueOf(id));
        });
        on("GetOrgDeptList", r -> map(db.where(DEPT, d -> str(d, "orgid").equals(r.p("OrgID"))), this::deptView));
        on("GetOrgDeptNameList", r -> map(db.where(DEPT, d -> str(d, "orgid").equals(r.p("OrgID"))), this::deptView));
    }

    // ---------------------------------------------------------------- search, permissions, statistics, resignation

    private void permission(String method, String right, String denied) {
        on(method, r -> rights(emp(r.p("EmpID"))).contains(right) ? ok("") : fail(denied));
    }

    /** A search hit: the person row plus his last wage and safety-paper receipts (from the sibling files' Methods). */
    private JsonObject found(JsonObject e) {
        JsonObject c = contact(e);
        String id = str(e, "empid");
        JsonElement bills = ask("GetSalaryBill", "EmpID", id, "StartIndex", "1", "EndIndex", "1");
        JsonObject last = bills.isJsonArray() && bills.getAsJsonArray().size() > 0 ? bills.getAsJsonArray().get(0).getAsJsonObject() : null;
        c.addProperty("salaryinfo", last == null ? "无工资发放记录" : "最近工资：" + str(last, "billdate") + " " + str(last, "billmoney") + "元");
        receipt(c, "educ", "三级安全教育", ask("GetSafeEducState", "EmpID", id));
        receipt(c, "tech", "安全技术交底", ask("GetSafeBookState", "EmpID", id, "NodeType", "2"));
        receipt(c, "duty", "包保责任状", ask("GetSafeBookState", "EmpID", id, "NodeType", "3"));
        return c;
    }

    private static void receipt(JsonObject c, String field, String what, JsonElement state) {
        boolean done = success(state);
        put(c, "is" + field, done ? "1" : "0", field, what + (done ? "：已回执" : "：未回执"));
    }

    /** The present employees named by face-search candidates ("empid-confidence,..."), surest first. */
    private List<JsonObject> identify(String group) {
        Map<String, Double> best = new LinkedHashMap<>();
        for (String pair : group.split(",")) {
            int dash = pair.lastIndexOf('-');
            if (dash <= 0) continue;
            String id = pair.substring(0, dash).trim();
            double conf = dbl(pair.substring(dash + 1));
            JsonObject e = emp(id);
            if (conf >= MATCH && e != null && !gone(e) && conf > best.getOrDefault(id, 0.0)) best.put(id, conf);
        }
        List<String> ids = new ArrayList<>(best.keySet());
        ids.sort((a, b) -> Double.compare(best.get(b), best.get(a)));
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) out.add(emp(id));
        return out;
    }

    private static boolean onDuty(JsonObject e, String day) {
        String in = str(e, "joindate"), out = str(e, "leavedate");
        return (in.isEmpty() || in.substring(0, Math.min(10, in.length())).compareTo(day) <= 0) && (out.isEmpty() || out.compareTo(day) > 0);
    }

    private List<JsonObject> signs(List<JsonObject> people) {
        Set<String> ids = new HashSet<>();
        for (JsonObject e : people) ids.add(str(e, "empid"));
        return db.where(ATT, a -> ids.contains(str(a, "empid")));
    }

    private static int signers(List<JsonObject> signs, String day) {
        Set<String> ids = new HashSet<>();
        for (JsonObject a : signs) if (str(a, "attdate").startsWith(day)) ids.add(str(a, "empid"));
        return ids.size();
    }

    private static int count(List<JsonObject> people, Function<JsonObject, Boolean> test) {
        int n = 0;
        for (JsonObject e : people) if (test.apply(e)) n++;
        return n;
    }

    private JsonObject resignLetter(JsonObject e) {
        String url = paper("/Upload/Resign/" + str(e, "empid") + "-" + db.newId() + ".png", "离职确认书  Resignation", "姓名: " + str(e, "name"),
                "身份证号: " + str(e, "cartno"), "单位: " + str(e, "orgname") + " " + str(e, "deptname"), "工种: " + str(e, "title"),
                "进场日期: " + str(e, "joindate"), "离职日期: " + today(), "本人自愿办理离职退场，工资已结清，无其他争议。");
        return put(e, "resignurl", url);
    }

    private void people() {
        permission("GetJoinRegAuthForCard", "joinreg", "您没有人员登记的权限");
        permission("GetEmpStatisticsPermission", "statis", "您没有查看统计的权限");
        on("GetEmpInfoListByQueryValue", r -> {
            String v = text(r, "QueryValue");
            List<JsonObject> hits;
            if ("1".equals(r.p("QueryType"))) {
                List<String> ids = Arrays.asList(v.split(","));
                hits = db.where(EMP, e -> ids.contains(str(e, "empid")));
            } else {
                List<String> orgs = scope(r.p("EmpID"));
                hits = db.where(EMP, e -> !v.isEmpty() && orgs.contains(str(e, "orgid")) && (str(e, "name") + "|" + str(e, "phonenumber") + "|"
                        + str(e, "cartno") + "|" + str(e, "title") + "|" + str(e, "deptname")).contains(v));
            }
            return map(hits, this::found);
        });
        on("GetEmpIdentify", r -> {
            List<JsonObject> hits = identify(r.p("PersonGroup"));
            return hits.isEmpty() ? new JsonArray() : one(empView(hits.get(0)));
        });
        on("GetMultiEmpIdentify", r -> map(identify(r.p("PersonGroup")), CoreMethods::empView));
        on("GetEmpStatisticsOrgList", r -> orgRows(scope(r.p("EmpID"))));
        on("GetEmpStatisticsListByOrgID", r -> {
            List<JsonObject> people = crowd(r.p("OrgID"), r.p("EmpID")), signs = signs(people);
            JsonArray a = new JsonArray();
            for (int i = Math.max(1, r.i("LastDays", 7)) - 1; i >= 0; i--) {
                String d = daysAgo(i);
                int valid = count(people, e -> onDuty(e, d)), signed = signers(signs, d);
                a.add(put(new JsonObject(), "countdate", d, "regcount", valid,
                        "leavecount", count(people, e -> str(e, "leavedate").startsWith(d)), "validcount", valid, "signcount", signed,
                        "signrate", valid == 0 ? 0 : Math.round(signed * 1000f / valid) / 10f));
            }
            return a;
        });
        on("GetRealtimeEmployeeNumberList", r -> {
            List<JsonObject> people = crowd(r.p("OrgID"), r.p("EmpID")), signs = signs(people);
            String t = today(), y = daysAgo(1);
            return one(put(new JsonObject(), "refreshtime", now(), "rtime", 0, "signnumber", signers(signs, t), "lastsignnumber", signers(signs, y),
                    "regnumber", count(people, e -> onDuty(e, t)), "lastregnumber", count(people, e -> onDuty(e, y)),
                    "leavenumber", count(people, e -> str(e, "leavedate").startsWith(t)), "lastleavenumber", count(people, e -> str(e, "leavedate").startsWith(y))));
        });
        on("GetRealtimeSignNumberList", r -> {
            int[] hours = new int[24];
            String t = today();
            for (JsonObject a : signs(crowd(r.p("OrgID"), r.p("EmpID")))) if (str(a, "attdate").startsWith(t)) hours[Integer.parseInt(str(a, "attdate").substring(11, 13))]++;
            JsonArray a = new JsonArray();
            for (int h = 0; h < 24; h++) a.add(put(new JsonObject(), "rtime", h, "signnumber", hours[h]));
            return a;
        });
        on("GetHeatMapList", r -> {
            JsonArray a = new JsonArray();
            for (JsonObject x : signs(crowd(r.p("OrgID"), r.p("EmpID")))) {
                if (str(x, "attdate").startsWith(today())) a.add(put(new JsonObject(), "maplat", dbl(str(x, "lat")), "maplng", dbl(str(x, "lng"))));
            }
            return a;
        });
        on("GetResignStart", r -> {
            JsonObject e = emp(r.p("EmpID"));
            if (e == null) return fail("人员不存在");
            return gone(e) ? fail(str(e, "name") + "已离职") : ok("可以办理离职");
        });
        on("GetResignAsk", r -> {
            JsonObject e = emp(r.p("EmpID"));
            if (e == null || gone(e)) return fail("人员不存在或已离职");
            if (!"Y".equalsIgnoreCase(r.p("YesNo"))) return ok(str(put(e, "locked", false), "name") + "继续在岗");
            return ok(str(resignLetter(e), "resignurl"));
        });
        on("GetResignSubmit", r -> {
            JsonObject e = emp(r.p("EmpID"));
            if (e == null || gone(e)) return fail("人员不存在或已离职");
            if (!"Y".equalsIgnoreCase(r.p("YesNo"))) return ok(str(put(e, "resignurl", ""), "name") + "已取消离职");
            if (str(e, "resignurl").isEmpty()) resignLetter(e);
            put(e, "leavedate", today(), "locked", false, "isleavesign", "false", "leaveremark", "", "leavebook", str(e, "resignurl"));
            return ok(str(e, "name") + "离职办理完成");
        });
        on("GetPersonLeaveList", r -> {
            List<JsonObject> rows = crowd(r.p("OrgID"), "");
            rows.removeIf(e -> !gone(e));
            return map(newest(rows, "leavedate"), CoreMethods::contact);
        });
        on("GetLeaveSignList", r -> {
            List<JsonObject> rows = crowd("0", r.p("EmpID"));
            rows.removeIf(e -> !gone(e));
            return map(Store.page(newest(rows, "leavedate"), r), CoreMethods::contact);
        });
        on("LeaveSign", r -> {
            JsonObject e = emp(r.p("EmpID"));
            if (e == null || !gone(e)) return fail("该人员未办理离职");
            if ("true".equals(str(e, "isleavesign"))) return fail("已签字确认");
            return ok(str(put(e, "isleavesign", "true", "leaveremark", "已签字确认 " + now()), "leaveremark"));
        });
    }

    // ---------------------------------------------------------------- org pickers and the address book

    private void orgs() {
        on("GetOrgList", r -> orgRows(scope(r.p("EmpID"))));
        on("GetSubOrgList", r -> orgRows(scopeOfType(r.p("EmpID"), r.i("OrgType", -1))));
        on("GetTeamList", r -> {
            String p = r.p("ProjectID");
            List<String> ids = p.isEmpty() || p.equals("0") ? scope(r.p("EmpID")) : subtree(p);
            ids.removeIf(id -> num(org(id), "orgtype") != 7);
            return orgRows(ids);
        });
        // The tree of the user's orgs with their work groups as nodes of orgtype 8 named "[班组]..." / "[部门]...".
        on("GetOrgTreeList", r -> {
            List<String> ids = scope(r.p("EmpID"));
            JsonArray a = orgRows(ids);
            if (a.size() > 0) a.get(0).getAsJsonObject().addProperty("parentnode", "0");
            for (JsonObject d : db.where(DEPT, d -> ids.contains(str(d, "orgid")))) {
                JsonObject o = org(str(d, "orgid"));
                a.add(put(new JsonObject(), "orgid", str(d, "deptid"), "parentnode", str(d, "orgid"), "orgtype", "8",
                        "orgname", (num(o, "orgtype") == 7 ? "[班组]" : "[部门]") + str(d, "deptname"), "remark", str(d, "name"),
                        "address", str(o, "address"), "orgcode", "", "lat", dbl(str(o, "lat")), "lng", dbl(str(o, "lng"))));
            }
            return a;
        });
        on("GetEmpPhoneByOrgList", r -> map(present(r.p("OrgID"), r.p("EmpID")), CoreMethods::contact));
    }

    // ---------------------------------------------------------------- attendance

    /** The fence points that hold for an org: those of the orgs above it and below it, by line. */
    private List<JsonObject> fence(String orgid) {
        Set<String> orgs = new HashSet<>(ancestors(orgid));
        orgs.addAll(subtree(orgid));
        List<JsonObject> rows = db.where("fence", f -> orgs.contains(str(f, "orgid")));
        rows.sort((a, b) -> num(a, "lineid") - num(b, "lineid"));
        return rows;
    }

    private static boolean inside(List<JsonObject> points, double lat, double lng) {
        Map<String, List<JsonObject>> lines = new LinkedHashMap<>();
        for (JsonObject p : points) lines.computeIfAbsent(str(p, "lineid"), k -> new ArrayList<>()).add(p);
        for (List<JsonObject> poly : lines.values()) {
            boolean in = false;
            for (int i = 0, j = poly.size() - 1; i < poly.size(); j = i++) {
                double yi = dbl(str(poly.get(i), "lat")), xi = dbl(str(poly.get(i), "lng")), yj = dbl(str(poly.get(j), "lat")), xj = dbl(str(poly.get(j), "lng"));
                if ((yi > lat) != (yj > lat) && lng < (xj - xi) * (lat - yi) / (yj - yi) + xi) in = !in;
            }
            if (in) return true;
        }
        return false;
    }

    private boolean signedToday(String empid) {
        String t = today();
        return !db.where(ATT, a -> str(a, "empid").equals(empid) && str(a, "attdate").startsWith(t)).isEmpty();
    }

    /** 1 = face sign-in, 2 = plain GPS sign-in: the employee's own setting, else his project's. */
    private String attModel(JsonObject e) {
        String m = str(e, "attmodel");
        return m.isEmpty() ? str(org(str(e, "projectid")), "attmodel").isEmpty() ? "2" : str(org(str(e, "projectid")), "attmodel") : m;
    }

    private void attendance() {
        on("GetAttendanceModel", r -> {
            JsonObject e = emp(r.p("EmpID"));
            return e == null ? fail("人员不存在") : result(true, "", attModel(e));
        });
        on("GetAttendanceSignState", r -> signedToday(r.p("EmpID")) ? ok("今日已签到") : fail("今日未签到"));
        on("GetMapPointList", r -> {
            JsonObject e = emp(r.p("EmpID"));
            String org = r.p("OrgID").isEmpty() || r.p("OrgID").equals("0") ? str(e, "orgid") : r.p("OrgID");
            JsonArray a = new JsonArray();
            for (JsonObject p : fence(org)) a.add(put(new JsonObject(), "lineid", num(p, "lineid"), "lat", dbl(str(p, "lat")), "lng", dbl(str(p, "lng"))));
            return a;
        });
        on("GetAttendanceSign", r -> {
            JsonObject e = emp(r.p("EmpID"));
            if (e == null || gone(e)) return fail("人员不存在或已离职");
            if (signedToday(r.p("EmpID"))) return fail(str(e, "name") + "今日已签到");
            List<JsonObject> fence = fence(str(e, "orgid"));
            double lat = dbl(r.p("Lat")), lng = dbl(r.p("Lng"));
            if (fence.isEmpty()) return fail("未设置电子围栏");
            if (!inside(fence, lat, lng)) return result(false, "不在签到范围内", "002");
            String time = now(), month = time.substring(0, 7);
            db.table(ATT).add(put(new JsonObject(), "attid", db.newId(), "empid", num(e, "empid"), "attdate", time, "atttype", 1,
                    "atttypename", "上班签到", "signtypename", attModel(e).equals("1") ? "人脸签到" : "普通签到", "attarea", r.p("Address"),
                    "lat", lat, "lng", lng, "orgid", str(e, "orgid"), "deviceid", r.p("DeviceID"), "devicemodel", r.p("DeviceModel")));
            double reward = dbl(str(org(str(e, "projectid")), "signreward"));
            if (reward > 0 && num(e, "orgtype") == 7) {
                db.table("attReward").add(put(new JsonObject(), "empid", num(e, "empid"), "billtype", "签到奖励", "billdate", time,
                        "billtitle", "上班签到奖励", "billsubtitle", month, "billmoney", reward, "billstate", "1", "salaryid", "", "remark", ""));
                return result(true, str(e, "name") + "签到成功，获得奖励" + money(reward) + "元", "reward");
            }
            return result(true, str(e, "name") + "签到成功，签到时间" + time.substring(11), "");
        });
        on("GetAttendanceBill", r -> {
            List<JsonObject> mine = newest(db.where(ATT, a -> str(a, "empid").equals(r.p("EmpID"))), "attdate");
            return map(Store.page(mine, r), a -> put(a.deepCopy(), "monthsigncount",
                    count(mine, b -> str(b, "attdate").startsWith(str(a, "attdate").substring(0, 7)))));
        });
        on("GetAttRewardBill", r -> Store.array(Store.page(newest(db.where("attReward", b -> str(b, "empid").equals(r.p("EmpID"))), "billdate"), r)));
        on("GetAttRewardBillTotal", r -> {
            double got = 0, paid = 0;
            for (JsonObject b : db.where("attReward", b -> str(b, "empid").equals(r.p("EmpID")))) {
                if ("奖励兑现".equals(str(b, "billtype"))) paid += dbl(str(b, "billmoney"));
                else got += dbl(str(b, "billmoney"));
            }
            return result(true, money(paid), money(got));
        });
    }

    // ---------------------------------------------------------------- notices, badges, bulletin, weather

    private int unread(String empid) {
        return db.where("notice", n -> str(n, "empid").equals(empid) && num(n, "isread") == 0).size();
    }

    private void messages() {
        on("GetNoticeBill", r -> Store.array(newest(db.where("notice", n -> str(n, "empid").equals(r.p("EmpID"))), "pushdate")));
        on("GetEmpMessages", r -> {
            JsonElement bills = ask("GetSalaryBill", "EmpID", r.p("EmpID"), "StartIndex", "1", "EndIndex", "100000");
            int unpaid = 0;
            if (bills.isJsonArray()) for (JsonElement b : bills.getAsJsonArray()) if ("0".equals(str(b.getAsJsonObject(), "billstate"))) unpaid++;
            return one(put(new JsonObject(), "empid", num(emp(r.p("EmpID")), "empid"), "notice", unread(r.p("EmpID")), "salary", unpaid));
        });
        // Red dots of the four tabs: the home tab from sign-in and notices here, the others from the sibling files' "GetHave..." Methods.
        on("GetMainBadge", r -> {
            String id = r.p("EmpID");
            JsonObject e = emp(id);
            int main = (e != null && num(e, "orgtype") >= 5 && !signedToday(id) ? 1 : 0) + unread(id);
            return one(put(new JsonObject(), "mainnum", main,
                    "officenum", flag("GetHaveAuditLeaveNote", "EmpID", id) + flag("GetHaveAuditOfficeSealApply", "EmpID", id),
                    "carnum", flag("GetHaveCarWork", "EmpID", id),
                    "safenum", flag("GetHaveSafeEduc", "EmpID", id) + flag("GetHaveSafeBook", "EmpID", id, "NodeType", "2")
                            + flag("GetHaveSafeBook", "EmpID", id, "NodeType", "3")));
        });
        on("GetBulletinBook", r -> {
            JsonObject e = emp(r.p("EmpID"));
            String url = e == null ? "" : str(org(str(e, "projectid")), "bulletin");
            return url.isEmpty() ? fail("本项目暂未发布维权告示") : result(true, "", url);
        });
        on("GetJuHeWeather", r -> {
            String city = text(r, "City"), district = text(r, "District");
            JsonObject best = null;
            int score = -1;
            for (JsonObject w : db.table("weather")) {
                String c = str(w, "city"), d = str(w, "district");
                if ((!c.isEmpty() && !c.equals(city)) || (!d.isEmpty() && !d.equals(district))) continue;
                int sc = (c.isEmpty() ? 0 : 2) + (d.isEmpty() ? 0 : 1);
                if (sc > score) {
                    best = w;
                    score = sc;
                }
            }
            return best == null ? new JsonArray() : one(best.deepCopy());
        });
    }
}
