/*
 * Converts JSON text into the app's bean objects: parseJsonResult reads one JsonResult, and each
 * other method reads a top-level JSON array of one bean type. Every method follows the same steps:
 * build a fresh default Gson, preset a fallback result, then overwrite it with what Gson reads
 * through an anonymous TypeToken that carries the generic type. Any exception during reading is
 * printed and swallowed, so malformed input returns the preset fallback instead of throwing, while
 * null input comes back as null. Nothing is kept between calls, so the methods can be called in
 * any order.
 */
package com.beltalix.pas.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.beltalix.pas.bean.AndroidMenu;
import com.beltalix.pas.bean.Annex;
import com.beltalix.pas.bean.AttLngLat;
import com.beltalix.pas.bean.AttendanceBill;
import com.beltalix.pas.bean.BankCard;
import com.beltalix.pas.bean.BankJuHe;
import com.beltalix.pas.bean.Bill;
import com.beltalix.pas.bean.Car;
import com.beltalix.pas.bean.CarDriver;
import com.beltalix.pas.bean.CarGpsInfo;
import com.beltalix.pas.bean.CarMileage;
import com.beltalix.pas.bean.CarOil;
import com.beltalix.pas.bean.CarStatistics;
import com.beltalix.pas.bean.CarWork;
import com.beltalix.pas.bean.CarWorkConItem;
import com.beltalix.pas.bean.CarWorkPool;
import com.beltalix.pas.bean.Contact;
import com.beltalix.pas.bean.Dic;
import com.beltalix.pas.bean.Employee;
import com.beltalix.pas.bean.Host;
import com.beltalix.pas.bean.JsonResult;
import com.beltalix.pas.bean.JuHeWeather;
import com.beltalix.pas.bean.LaborCompany;
import com.beltalix.pas.bean.LeaveNote;
import com.beltalix.pas.bean.LeaveNoteStatistics;
import com.beltalix.pas.bean.MainBadge;
import com.beltalix.pas.bean.MapPoint;
import com.beltalix.pas.bean.Msg;
import com.beltalix.pas.bean.Notice;
import com.beltalix.pas.bean.Org;
import com.beltalix.pas.bean.OrgDept;
import com.beltalix.pas.bean.PersonStatistics;
import com.beltalix.pas.bean.ProjectSalaryTotal;
import com.beltalix.pas.bean.Qijian;
import com.beltalix.pas.bean.RealtimeEmployeeNumber;
import com.beltalix.pas.bean.SafeAmbOrg;
import com.beltalix.pas.bean.SafeDangerTemplete;
import com.beltalix.pas.bean.SafeEduc;
import com.beltalix.pas.bean.SafeElecEquip;
import com.beltalix.pas.bean.SafeElecReport;
import com.beltalix.pas.bean.SafeElecReportDetail;
import com.beltalix.pas.bean.SafeElecType;
import com.beltalix.pas.bean.SafeElecTypeItem;
import com.beltalix.pas.bean.SafeForm;
import com.beltalix.pas.bean.SafeFormDanger;
import com.beltalix.pas.bean.SafeFormResp;
import com.beltalix.pas.bean.SafeFormStatistics;
import com.beltalix.pas.bean.SafeInspect;
import com.beltalix.pas.bean.SafeInspectPerson;
import com.beltalix.pas.bean.SafeLicense;
import com.beltalix.pas.bean.SafeLicenseDetail;
import com.beltalix.pas.bean.SafeLicenseStatistics;
import com.beltalix.pas.bean.SafeMeetingWork;
import com.beltalix.pas.bean.SafeReApply;
import com.beltalix.pas.bean.SafeReForm;
import com.beltalix.pas.bean.Salary;
import com.beltalix.pas.bean.SalaryDetail;
import com.beltalix.pas.bean.Seal;
import com.beltalix.pas.bean.SealApply;
import com.beltalix.pas.bean.Update;
import com.beltalix.pas.bean.Version;
import com.beltalix.pas.bean.YoutuAccount;
import com.beltalix.pas.stepview.bean.StepBean;

import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    /**
     * 将json字符串转换成json对象
     *
     * @param string
     * @return JsonResult
     */
    public static JsonResult parseJsonResult(String string) {
        // Default Gson settings: JSON keys are matched to Java field names as written, and keys
        // with no matching field are skipped without error.
        Gson gson = new Gson();
        // Preset fallback: if reading throws, the caller gets this freshly constructed JsonResult,
        // so a malformed reply yields an object holding only its constructed values rather than
        // null.
        JsonResult employee = new JsonResult();
        try {
            // For a non-generic class the TypeToken gives the same Type as JsonResult.class. Gson
            // returns null for null input without throwing, so that case bypasses the fallback and
            // the caller receives null. A JSON array such as [1,2] where an object is expected
            // throws here and leaves the fallback in place.
            employee = gson.fromJson(string, new TypeToken<JsonResult>() {
            }.getType());
        } catch (Exception e) {
            // The failure is only printed to standard error and nothing is rethrown, so callers
            // cannot tell a parse error from a reply whose fields were simply absent.
            e.printStackTrace();
        }
        return employee;
    }

    /**
     * 将json字符转换成服务器列表
     *
     * @param userstring
     * @return Host
     */
    public static List<Host> parseHost(String userstring) {
        // Each list parser below repeats this setup on its own and shares no Gson instance with
        // the others.
        Gson gson = new Gson();
        // Empty fallback, returned when reading fails, for example for {"a":1}, which is an object
        // where an array is expected.
        List<Host> msgs = new ArrayList<Host>();
        try {
            // The anonymous TypeToken subclass keeps Host as the element type; with a raw
            // List.class Gson would fill the list with generic maps instead of Host objects. Gson
            // supplies an ArrayList for the List interface, and element order follows the JSON
            // array.
            msgs = gson.fromJson(userstring, new TypeToken<List<Host>>() {
            }.getType());
        } catch (Exception e) {
            // One bad element fails the whole array: for three hosts where the third is malformed,
            // the caller gets the empty fallback, not the first two.
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成模块菜单列表
     *
     * @param userstring
     * @return AndroidMenu
     */
    public static List<AndroidMenu> parseAndroidMenu(String userstring) {
        Gson gson = new Gson();
        // An empty JSON array [] also produces an empty list, so callers cannot tell "no menus"
        // from a failed parse.
        List<AndroidMenu> msgs = new ArrayList<AndroidMenu>();
        try {
            // A null element, as in [null], is kept as a null entry in the list, so code that
            // iterates the result must allow for it.
            msgs = gson.fromJson(userstring, new TypeToken<List<AndroidMenu>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成经纬度列表
     *
     * @param userstring
     * @return AttLngLat
     */
    public static List<AttLngLat> parseMapLngLat(String userstring) {
        Gson gson = new Gson();
        List<AttLngLat> msgs = new ArrayList<AttLngLat>();
        try {
            // Duplicate coordinates in the array are kept as separate entries; nothing here
            // merges, filters or sorts them.
            msgs = gson.fromJson(userstring, new TypeToken<List<AttLngLat>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成用户列表
     *
     * @param userstring
     * @return Employee
     */
    public static List<Employee> parseEmployee(String userstring) {
        Gson gson = new Gson();
        List<Employee> msgs = new ArrayList<Employee>();
        try {
            // Null input returns null from Gson rather than the empty list built on the line
            // above, so a caller that iterates the result without a null check fails when the text
            // is missing.
            msgs = gson.fromJson(userstring, new TypeToken<List<Employee>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成劳务公司列表
     *
     * @param userstring
     * @return LaborCompany
     */
    public static List<LaborCompany> parseLaborCompany(String userstring) {
        Gson gson = new Gson();
        List<LaborCompany> msgs = new ArrayList<LaborCompany>();
        try {
            // Extra content after the array, as in [] [], makes Gson reject the document as not
            // fully consumed; the exception lands in the catch and the empty list is returned.
            msgs = gson.fromJson(userstring, new TypeToken<List<LaborCompany>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成首页所需列表
     *
     * @param userstring
     * @return MainBadge
     */
    public static List<MainBadge> parseMainBadge(String userstring) {
        Gson gson = new Gson();
        List<MainBadge> msgs = new ArrayList<MainBadge>();
        try {
            // Keys the JSON omits leave those MainBadge fields as the bean's construction left
            // them; that is not treated as an error.
            msgs = gson.fromJson(userstring, new TypeToken<List<MainBadge>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成聚合天气
     *
     * @param userstring
     * @return JuHeWeather
     */
    public static List<JuHeWeather> parseJuHeWeather(String userstring) {
        Gson gson = new Gson();
        List<JuHeWeather> msgs = new ArrayList<JuHeWeather>();
        try {
            // A single weather object not wrapped in [ ] throws here, so the caller gets the empty
            // list; the text must be an array.
            msgs = gson.fromJson(userstring, new TypeToken<List<JuHeWeather>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成支持银行
     *
     * @param userstring
     * @return BankCard
     */
    public static List<BankCard> parseBankCard(String userstring) {
        Gson gson = new Gson();
        List<BankCard> msgs = new ArrayList<BankCard>();
        try {
            // If a BankCard field is numeric and the JSON gives non-numeric text for it, Gson
            // throws and the whole list is lost, not just that card.
            msgs = gson.fromJson(userstring, new TypeToken<List<BankCard>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成聚合支持银行
     *
     * @param userstring
     * @return BankJuHe
     */
    public static List<BankJuHe> parseBankJuHe(String userstring) {
        Gson gson = new Gson();
        List<BankJuHe> msgs = new ArrayList<BankJuHe>();
        try {
            // Read into its own bean type, separately from parseBankCard; the two lists are never
            // combined here.
            msgs = gson.fromJson(userstring, new TypeToken<List<BankJuHe>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成步骤列表
     *
     * @param userstring
     * @return StepBean
     */
    public static List<StepBean> parseStepBean(String userstring) {
        Gson gson = new Gson();
        // Fallback returned when Gson throws while reading the steps.
        List<StepBean> msgs = new ArrayList<StepBean>();
        try {
            // StepBean is read with the same default Gson rules as the beans in
            // com.beltalix.pas.bean.
            msgs = gson.fromJson(userstring, new TypeToken<List<StepBean>>() {
            }.getType());
        } catch (Exception e) {
            // The stack trace goes to standard error only; the caller still receives a list, so a
            // failure shows up as an empty step list.
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成工资分配单
     *
     * @param userstring
     * @return AttendanceBill
     */
    public static ArrayList<AttendanceBill> parseAttendanceBill(String userstring) {
        Gson gson = new Gson();
        // This method declares ArrayList rather than List, so the TypeToken names ArrayList too;
        // Gson then builds exactly that class and the assignment needs no cast.
        ArrayList<AttendanceBill> msgs = new ArrayList<AttendanceBill>();
        try {
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<AttendanceBill>>() {
            }.getType());
        } catch (Exception e) {
            // Catching Exception covers Gson's JsonSyntaxException and any other runtime error
            // raised while reading.
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成车机
     *
     * @param userstring
     * @return CarWork
     */
    public static ArrayList<CarWork> parseCarWork(String userstring) {
        Gson gson = new Gson();
        ArrayList<CarWork> msgs = new ArrayList<CarWork>();
        try {
            // Runtime errors thrown while Gson builds CarWork objects are swallowed along with
            // syntax errors, because the catch takes any Exception.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<CarWork>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成车辆项目,用于进行绑定
     *
     * @param userstring
     * @return CarWorkConItem
     */
    public static ArrayList<CarWorkConItem> parseCarWorkConItem(String userstring) {
        Gson gson = new Gson();
        ArrayList<CarWorkConItem> msgs = new ArrayList<CarWorkConItem>();
        try {
            // Each array element becomes its own CarWorkConItem; two identical elements give two
            // separate objects.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<CarWorkConItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成车辆项目
     *
     * @param userstring
     * @return CarWorkPool
     */
    public static ArrayList<CarWorkPool> parseCarWorkPool(String userstring) {
        Gson gson = new Gson();
        ArrayList<CarWorkPool> msgs = new ArrayList<CarWorkPool>();
        try {
            // Null input yields null here as in the other parsers, despite the ArrayList preset
            // one line earlier.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<CarWorkPool>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成安全教育
     *
     * @param userstring
     * @return SafeEduc
     */
    public static ArrayList<SafeEduc> parseSafeEduc(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeEduc> msgs = new ArrayList<SafeEduc>();
        try {
            // Entries keep the order of the JSON array; no sorting happens here.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeEduc>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成安全整改单
     *
     * @param userstring
     * @return SafeReForm
     */
    public static ArrayList<SafeReForm> parseSafeReForm(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeReForm> msgs = new ArrayList<SafeReForm>();
        try {
            // The input [{}] gives a one-element list whose SafeReForm has no fields set from
            // JSON, since an empty object is valid input.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeReForm>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成安全整改回复单
     *
     * @param userstring
     * @return SafeReApply
     */
    public static ArrayList<SafeReApply> parseSafeReApply(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeReApply> msgs = new ArrayList<SafeReApply>();
        try {
            // A JSON array of strings such as ["x"] cannot be read as SafeReApply objects; Gson
            // throws and the empty list is returned.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeReApply>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成安全巡查危险源
     *
     * @param userstring
     * @return SafeFormDanger
     */
    public static ArrayList<SafeFormDanger> parseSafeFormDanger(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeFormDanger> msgs = new ArrayList<SafeFormDanger>();
        try {
            // The Gson here is local and dropped on return, so nothing from one parse affects the
            // next.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeFormDanger>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成安全巡查责任人
     *
     * @param userstring
     * @return SafeFormResp
     */
    public static ArrayList<SafeFormResp> parseSafeFormResp(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeFormResp> msgs = new ArrayList<SafeFormResp>();
        try {
            // An element whose value is the wrong JSON kind for its field, such as an array where
            // an object field is declared, fails the whole parse.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeFormResp>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成危险源模板
     *
     * @param userstring
     * @return SafeDangerTemplete
     */
    public static ArrayList<SafeDangerTemplete> parseSafeDangerTemplete(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeDangerTemplete> msgs = new ArrayList<SafeDangerTemplete>();
        try {
            // When parsing succeeds the caller gets the new ArrayList Gson built, which it may
            // modify freely.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeDangerTemplete>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成 安全巡查
     *
     * @param userstring
     * @return SafeForm
     */
    public static ArrayList<SafeForm> parseSafeForm(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeForm> msgs = new ArrayList<SafeForm>();
        try {
            // Any nested objects or lists inside each SafeForm are read recursively by the same
            // Gson, so an error deep inside one element still empties the whole result.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeForm>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成 安全融合单
     *
     * @param userstring
     * @return SafeMeetingWork
     */
    public static ArrayList<SafeMeetingWork> parseSafeMeetingWork(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeMeetingWork> msgs = new ArrayList<SafeMeetingWork>();
        try {
            // Callers see two empty-looking cases: null for null input and an empty list for
            // malformed input, and must handle both.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeMeetingWork>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成 安全用电-用电类别
     *
     * @param userstring
     * @return SafeElecType
     */
    public static ArrayList<SafeElecType> parseSafeElecType(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeElecType> msgs = new ArrayList<SafeElecType>();
        try {
            // Types are parsed here and their items by parseSafeElecTypeItem; linking a type to
            // its items is left to the caller.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeElecType>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }
    /**
     * 将json字符转换成 安全用电-用电类别项
     *
     * @param userstring
     * @return SafeElecTypeItem
     */
    public static ArrayList<SafeElecTypeItem> parseSafeElecTypeItem(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeElecTypeItem> msgs = new ArrayList<SafeElecTypeItem>();
        try {
            // Only a top-level array is accepted, so a reply that wraps items inside an object
            // throws and yields the empty list.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeElecTypeItem>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }
    /**
     * 将json字符转换成 安全用电-用电设备台账
     *
     * @param userstring
     * @return SafeElecEquip
     */
    public static ArrayList<SafeElecEquip> parseSafeElecEquip(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeElecEquip> msgs = new ArrayList<SafeElecEquip>();
        try {
            // If a field is an int, a JSON number outside its range such as 3000000000 makes Gson
            // throw, which empties the whole list.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeElecEquip>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }
    /**
     * 将json字符转换成 安全用电-用电安全自查表
     *
     * @param userstring
     * @return SafeElecReport
     */
    public static ArrayList<SafeElecReport> parseSafeElecReport(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeElecReport> msgs = new ArrayList<SafeElecReport>();
        try {
            // The fallback is a mutable ArrayList, so callers can add to the result whether
            // parsing succeeded or not.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeElecReport>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }
    /**
     * 将json字符转换成 安全用电-用电安全自查表明细
     *
     * @param userstring
     * @return SafeElecReportDetail
     */
    public static ArrayList<SafeElecReportDetail> parseSafeElecReportDetail(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeElecReportDetail> msgs = new ArrayList<SafeElecReportDetail>();
        try {
            // Reading is all-or-nothing: Gson fills its list element by element, but an exception
            // discards that partial list and the fallback is returned.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeElecReportDetail>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }
    /**
     * 将json字符转换成 安全个人持证
     *
     * @param userstring
     * @return SafeLicense
     */
    public static ArrayList<SafeLicense> parseSafeLicense(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeLicense> msgs = new ArrayList<SafeLicense>();
        try {
            // Each element must be a JSON object or null; an array of arrays such as [[1]] throws
            // because no SafeLicense can be read from an inner array.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeLicense>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }
    /**
     * 将json字符转换成 安全个人持证项目
     *
     * @param userstring
     * @return SafeLicenseDetail
     */
    public static ArrayList<SafeLicenseDetail> parseSafeLicenseDetail(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeLicenseDetail> msgs = new ArrayList<SafeLicenseDetail>();
        try {
            // Whitespace and line breaks around and inside the array are allowed; the reader skips
            // them.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeLicenseDetail>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }
    /**
     * 将json字符转换成 安全定期检测
     *
     * @param userstring
     * @return SafeInspect
     */
    public static ArrayList<SafeInspect> parseSafeInspect(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeInspect> msgs = new ArrayList<SafeInspect>();
        try {
            // String values are unescaped by Gson, so a JSON \n inside a field becomes a real line
            // break in the bean.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeInspect>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }
    /**
     * 将json字符转换成 安全定期检测持证人
     *
     * @param userstring
     * @return SafeInspectPerson
     */
    public static ArrayList<SafeInspectPerson> parseSafeInspectPerson(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeInspectPerson> msgs = new ArrayList<SafeInspectPerson>();
        try {
            // Persons are parsed into a list of their own; nothing here ties them to entries
            // returned by parseSafeInspect.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeInspectPerson>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成 紧急救援组织
     *
     * @param userstring
     * @return SafeAmbOrg
     */
    public static ArrayList<SafeAmbOrg> parseSafeAmbOrg(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeAmbOrg> msgs = new ArrayList<SafeAmbOrg>();
        try {
            // Whatever Gson returns replaces the preset list, even when Gson's list is empty too.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeAmbOrg>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成车辆
     *
     * @param userstring
     * @return Car
     */
    public static ArrayList<Car> parseCar(String userstring) {
        Gson gson = new Gson();
        ArrayList<Car> msgs = new ArrayList<Car>();
        try {
            // For [] the result is an empty ArrayList from Gson, for {} it is the empty preset
            // after an exception, and for null input it is null.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<Car>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成司机
     *
     * @param userstring
     * @return CarDriver
     */
    public static ArrayList<CarDriver> parseCarDriver(String userstring) {
        Gson gson = new Gson();
        ArrayList<CarDriver> msgs = new ArrayList<CarDriver>();
        try {
            // Each call parses the full text again with no caching, so repeated calls on the same
            // text return distinct lists.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<CarDriver>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成缴费账单
     *
     * @param userstring
     * @return Bill
     */
    public static ArrayList<Bill> parseBill(String userstring) {
        Gson gson = new Gson();
        ArrayList<Bill> msgs = new ArrayList<Bill>();
        try {
            // If a Bill field is a double, a JSON 0.1 is stored as the nearest binary double, not
            // as an exact decimal.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<Bill>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成工作信息
     *
     * @param userstring
     * @return Notice
     */
    public static ArrayList<Notice> parseNotice(String userstring) {
        Gson gson = new Gson();
        ArrayList<Notice> msgs = new ArrayList<Notice>();
        try {
            // The whole array is read into memory before returning; there is no paging or size
            // limit here.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<Notice>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成附件信息
     *
     * @param userstring
     * @return Annex
     */
    public static ArrayList<Annex> parseAnnex(String userstring) {
        Gson gson = new Gson();
        ArrayList<Annex> msgs = new ArrayList<Annex>();
        try {
            // A key present with the value null sets an object field to null and leaves a
            // primitive field unchanged.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<Annex>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成移动轨迹
     *
     * @param userstring
     * @return CarGpsInfo
     */
    public static ArrayList<CarGpsInfo> parseCarGpsInfo(String userstring) {
        Gson gson = new Gson();
        ArrayList<CarGpsInfo> msgs = new ArrayList<CarGpsInfo>();
        try {
            // Points are kept in array order; any ordering by time has to be present in the JSON
            // already.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<CarGpsInfo>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成车辆统计
     *
     * @param userstring
     * @return CarStatistics
     */
    public static ArrayList<CarStatistics> parseCarStatistics(String userstring) {
        Gson gson = new Gson();
        ArrayList<CarStatistics> msgs = new ArrayList<CarStatistics>();
        try {
            // When the reply is malformed the caller receives an empty list rather than an
            // exception.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<CarStatistics>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成安全巡查统计
     *
     * @param userstring
     * @return SafeFormStatistics
     */
    public static ArrayList<SafeFormStatistics> parseSafeFormStatistics(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeFormStatistics> msgs = new ArrayList<SafeFormStatistics>();
        try {
            // The all-or-nothing rule holds here too: one unreadable entry loses every statistics
            // entry.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeFormStatistics>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成安全持证统计
     *
     * @param userstring
     * @return SafeLicenseStatistics
     */
    public static ArrayList<SafeLicenseStatistics> parseSafeLicenseStatistics(String userstring) {
        Gson gson = new Gson();
        ArrayList<SafeLicenseStatistics> msgs = new ArrayList<SafeLicenseStatistics>();
        try {
            // An empty array and a failed parse both give an empty list here.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SafeLicenseStatistics>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成印章列表
     *
     * @param userstring
     * @return Seal
     */
    public static List<Seal> parseSeal(String userstring) {
        Gson gson = new Gson();
        // The method signature and TypeToken both use List again; Gson supplies an ArrayList as
        // the concrete instance.
        List<Seal> msgs = new ArrayList<Seal>();
        try {
            msgs = gson.fromJson(userstring, new TypeToken<List<Seal>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成申请印章
     *
     * @param userstring
     * @return SealApply
     */
    public static List<SealApply> parseSealApply(String userstring) {
        Gson gson = new Gson();
        List<SealApply> msgs = new ArrayList<SealApply>();
        try {
            // Null input returns null, not the preset list.
            msgs = gson.fromJson(userstring, new TypeToken<List<SealApply>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成请假信息
     *
     * @param userstring
     * @return LeaveNote
     */
    public static List<LeaveNote> parseLeaveNote(String userstring) {
        Gson gson = new Gson();
        List<LeaveNote> msgs = new ArrayList<LeaveNote>();
        try {
            // An object where an array is expected throws and returns the empty fallback.
            msgs = gson.fromJson(userstring, new TypeToken<List<LeaveNote>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成请假统计信息
     *
     * @param userstring
     * @return LeaveNoteStatistics
     */
    public static List<LeaveNoteStatistics> parseLeaveNoteStatistics(String userstring) {
        Gson gson = new Gson();
        List<LeaveNoteStatistics> msgs = new ArrayList<LeaveNoteStatistics>();
        try {
            // Keys in each element with no matching field are skipped.
            msgs = gson.fromJson(userstring, new TypeToken<List<LeaveNoteStatistics>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成数据字典
     *
     * @param userstring
     * @return Dic
     */
    public static List<Dic> parseDic(String userstring) {
        Gson gson = new Gson();
        List<Dic> msgs = new ArrayList<Dic>();
        try {
            // Dictionary entries come back as a flat list in JSON order; no lookup map is built
            // here.
            msgs = gson.fromJson(userstring, new TypeToken<List<Dic>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }


    /**
     * 将json字符转换个人统计信息列表
     *
     * @param userstring
     * @return PersonStatistics
     */
    public static List<PersonStatistics> parsePersonStatistics(String userstring) {
        Gson gson = new Gson();
        List<PersonStatistics> msgs = new ArrayList<PersonStatistics>();
        try {
            // One malformed element empties the whole result.
            msgs = gson.fromJson(userstring, new TypeToken<List<PersonStatistics>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换个人统计地图信息列表
     *
     * @param userstring
     * @return MapPoint
     */
    public static List<MapPoint> parseMapPoint(String userstring) {
        Gson gson = new Gson();
        List<MapPoint> msgs = new ArrayList<MapPoint>();
        try {
            // Duplicate points stay as separate entries.
            msgs = gson.fromJson(userstring, new TypeToken<List<MapPoint>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }


    /**
     * 将json字符转换成版本信息
     *
     * @param userstring
     * @return Version
     */
    public static List<Version> parseVersion(String userstring) {
        Gson gson = new Gson();
        List<Version> msgs = new ArrayList<Version>();
        try {
            // Even a single version has to arrive wrapped in an array; a bare object throws and
            // the empty list is returned.
            msgs = gson.fromJson(userstring, new TypeToken<List<Version>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成消息
     *
     * @param userstring
     * @return Msg
     */
    public static List<Msg> parseMsg(String userstring) {
        Gson gson = new Gson();
        List<Msg> msgs = new ArrayList<Msg>();
        try {
            // A [null] array gives a list holding one null message.
            msgs = gson.fromJson(userstring, new TypeToken<List<Msg>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成Update对象数组
     *
     * @param userstring
     * @return Update
     */
    public static List<Update> parseUpdate(String userstring) {
        Gson gson = new Gson();
        // The local is named updates instead of msgs; the steps match the other List parsers.
        List<Update> updates = new ArrayList<Update>();
        try {
            updates = gson.fromJson(userstring, new TypeToken<List<Update>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updates;
    }

    /**
     * 将json字符转换成用工实时统计-人数
     *
     * @param userstring
     * @return RealtimeEmployeeNumber
     */
    public static ArrayList<RealtimeEmployeeNumber> parseRealtimeEmployeeNumber(String userstring) {
        Gson gson = new Gson();
        ArrayList<RealtimeEmployeeNumber> msgs = new ArrayList<RealtimeEmployeeNumber>();
        try {
            // ArrayList is declared for both the result and the TypeToken, so Gson builds that
            // class directly.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<RealtimeEmployeeNumber>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成项目工资计算-项目工资统计
     *
     * @param userstring
     * @return ProjectSalaryTotal
     */
    public static ArrayList<ProjectSalaryTotal> parseProjectSalaryTotal(String userstring) {
        Gson gson = new Gson();
        ArrayList<ProjectSalaryTotal> msgs = new ArrayList<ProjectSalaryTotal>();
        try {
            // A numeric field given non-numeric text throws and loses every total in the reply.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<ProjectSalaryTotal>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成选择签到点
     *
     * @param userstring
     * @return Org
     */
    public static ArrayList<Org> parseOrg(String userstring) {
        Gson gson = new Gson();
        ArrayList<Org> msgs = new ArrayList<Org>();
        try {
            // Entries keep the order of the JSON array.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<Org>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成选择部门
     *
     * @param userstring
     * @return OrgDept
     */
    public static ArrayList<OrgDept> parseOrgDept(String userstring) {
        Gson gson = new Gson();
        ArrayList<OrgDept> msgs = new ArrayList<OrgDept>();
        try {
            // An empty array and a failed parse both yield an empty list.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<OrgDept>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成通讯录
     *
     * @param userstring
     * @return Contact
     */
    public static ArrayList<Contact> parseContact(String userstring) {
        Gson gson = new Gson();
        ArrayList<Contact> msgs = new ArrayList<Contact>();
        try {
            // Null input yields null rather than the preset list.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<Contact>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成车辆里程明细
     *
     * @param userstring
     * @return CarMileage
     */
    public static ArrayList<CarMileage> parseMileage(String userstring) {
        Gson gson = new Gson();
        ArrayList<CarMileage> msgs = new ArrayList<CarMileage>();
        try {
            // The method name differs from its bean type: it reads CarMileage elements.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<CarMileage>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成车辆油耗明细
     *
     * @param userstring
     * @return CarOil
     */
    public static ArrayList<CarOil> parseCarOil(String userstring) {
        Gson gson = new Gson();
        ArrayList<CarOil> msgs = new ArrayList<CarOil>();
        try {
            // One bad element empties the whole list.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<CarOil>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成工资单明细
     *
     * @param userstring
     * @return Salary
     */
    public static ArrayList<Salary> parseSalary(String userstring) {
        Gson gson = new Gson();
        ArrayList<Salary> msgs = new ArrayList<Salary>();
        try {
            // Keys without a matching Salary field are skipped.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<Salary>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成工资单明细明细
     *
     * @param userstring
     * @return SalaryDetail
     */
    public static ArrayList<SalaryDetail> parseSalaryDetail(String userstring) {
        Gson gson = new Gson();
        ArrayList<SalaryDetail> msgs = new ArrayList<SalaryDetail>();
        try {
            // Detail rows come back as a separate list; nothing here links them to entries from
            // parseSalary.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<SalaryDetail>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成签卡
     *
     * @param userstring
     * @return Qijian
     */
    public static ArrayList<Qijian> parseQijian(String userstring) {
        Gson gson = new Gson();
        ArrayList<Qijian> msgs = new ArrayList<Qijian>();
        try {
            // A top-level object instead of an array throws, and the empty fallback is returned.
            msgs = gson.fromJson(userstring, new TypeToken<ArrayList<Qijian>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

    /**
     * 将json字符转换成添加人脸
     *
     * @param userstring
     * @return YoutuAccount
     */
    public static List<YoutuAccount> parseYoutuAccount(String userstring) {
        Gson gson = new Gson();
        List<YoutuAccount> msgs = new ArrayList<YoutuAccount>();
        try {
            // Uses the List form again: null input gives null, a failed parse gives the empty
            // preset, and success gives Gson's ArrayList.
            msgs = gson.fromJson(userstring, new TypeToken<List<YoutuAccount>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return msgs;
    }

}
