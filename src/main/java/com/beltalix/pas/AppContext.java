/*
 * Holds app-wide state for the activities. Each persisted setting is a string that is read and
 * written through getSetting and setSetting on one preferences file. The login uid, menu list,
 * location strings and Youtu account are plain fields that last only as long as the process. The
 * device-token and Youtu requests go through sendAction, which builds a GET on the saved host, so
 * a host must already be saved before they can reach the server. Their replies arrive later on the
 * callback, not when the method returns.
 */
package com.beltalix.pas;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.squareup.okhttp.Request;
import com.beltalix.pas.api.JsonUtils;
import com.beltalix.pas.bean.AndroidMenu;
import com.beltalix.pas.bean.Employee;
import com.beltalix.pas.bean.YoutuAccount;
import com.umeng.message.PushAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

/**
 * 全局应用程序类：保存登录信息、服务器地址、菜单权限、当前位置等
 * <p>
 * What must survive a restart (server host and unit name, saved login, message sound) is kept
 * in the SharedPreferences file "config" through AppConfig's helpers; the login uid, menu list,
 * location and Youtu account live only as long as the process, so a uid of 0 means the login
 * has to be redone (StartActivity logs in again from the saved info).
 */
public class AppContext extends Application {

    /**
     * Name of the preferences file. Each KEY_ below is a key inside it, and every value stored
     * under them is a String.
     */
    private static final String SETTINGS = "config";
    private static final String KEY_HOST = "httphost";
    private static final String KEY_HOST_NAME = "httphostname";
    private static final String KEY_EMPID = "user.empid";
    private static final String KEY_PHONE = "user.phonenumber";
    private static final String KEY_PASSWORD = "user.password";
    private static final String KEY_VOICE = "perf_voice";
    private static final String KEY_CHECKUP = "perf_checkup";
    private static final String KEY_HOST_LIST_URL = "hostlist.url";

    /**
     * True until MainActivity has run its once-per-process start-up checks.
     */
    public static boolean isFirstComing = true;

    /**
     * A value of 0 means "not logged in": cleanLoginInfo resets it to 0, and getYoutuAccount sends
     * whatever value it holds as EmpID.
     */
    private int loginUid = 0;
    private List<AndroidMenu> menuList;
    private String lat;
    private String lon;
    private String address;
    private YoutuAccount youtu;

    /**
     * Every read supplies a default, so an unset key yields defValue instead of null.
     */
    private String getSetting(String key, String defValue) {
        return AppConfig.getSharedPreferences(this, SETTINGS).getString(key, defValue);
    }

    /**
     * Only strings are written here; callers turn numbers and booleans into text with
     * String.valueOf first.
     */
    private void setSetting(String key, String value) {
        AppConfig.setSharedPreferences(AppConfig.getSharedPreferences(this, SETTINGS), key, value);
    }

    /**
     * 服务器地址，未设置时为""
     */
    public String getHttphost() {
        return getSetting(KEY_HOST, "");
    }

    public void setHttphost(String httphost) {
        setSetting(KEY_HOST, httphost);
    }

    /**
     * 登录单位名称，未设置时为""
     */
    public String getHttpHostName() {
        return getSetting(KEY_HOST_NAME, "");
    }

    public void setHttpHostName(String hostName) {
        setSetting(KEY_HOST_NAME, hostName);
    }

    /**
     * 登录单位列表的地址：设置了"hostlist.url"时用它，否则用代码给的默认地址
     */
    public String getHostListUrl(String defaultUrl) {
        // A saved "hostlist.url" value wins over defaultUrl whenever the key exists.
        return getSetting(KEY_HOST_LIST_URL, defaultUrl);
    }

    public int getLoginUid() {
        return loginUid;
    }

    public void setLoginUid(int loginUid) {
        this.loginUid = loginUid;
    }

    /**
     * 保存登录信息（人员id、手机号、密码）
     */
    public void saveLoginInfo(Employee employee) {
        // The id is stored as text and parsed back in getLoginInfo.
        setSetting(KEY_EMPID, String.valueOf(employee.getEmpid()));
        setSetting(KEY_PHONE, employee.getPhonenumber());
        setSetting(KEY_PASSWORD, employee.getPassword());
    }

    /**
     * 获取保存的登录信息；未保存的手机号、密码为""
     */
    public Employee getLoginInfo() {
        // A saved id that is not a number, such as "abc", leaves empid at 0 after the stack trace
        // is printed, which is the same as having no saved login.
        int empid = 0;
        try {
            empid = Integer.parseInt(getSetting(KEY_EMPID, "0"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return new Employee(empid, getSetting(KEY_PHONE, ""), getSetting(KEY_PASSWORD, ""));
    }

    /**
     * 清除登录信息：登录uid归0，保存的人员id、手机号、密码清空；服务器地址保留
     */
    public void cleanLoginInfo() {
        loginUid = 0;
        // Writing "0" and "" instead of removing the keys makes getLoginInfo read back the same
        // values as when nothing was ever saved.
        setSetting(KEY_EMPID, "0");
        setSetting(KEY_PHONE, "");
        setSetting(KEY_PASSWORD, "");
    }

    public List<AndroidMenu> getMenuList() {
        return menuList;
    }

    public void setMenuList(List<AndroidMenu> menuList) {
        this.menuList = menuList;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 检测网络是否可用
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // An active network that is still connecting counts as connected. When there is no active
        // network at all, the result is false.
        return ni != null && ni.isConnectedOrConnecting();
    }

    /**
     * 应用标识（包名），用于版本检查和获取安装地址
     */
    public String getAppID() {
        return getPackageName();
    }

    /**
     * 启动时是否检查新版本，默认检查
     */
    public boolean isCheckUp() {
        // Boolean.parseBoolean returns true only for "true" in any letter case, so any other
        // stored text turns the check off.
        return Boolean.parseBoolean(getSetting(KEY_CHECKUP, "true"));
    }

    /**
     * 新消息是否发出提示音，默认开启
     */
    public boolean isVoice() {
        return Boolean.parseBoolean(getSetting(KEY_VOICE, "true"));
    }

    /**
     * Same stored setting as isVoice; read by the notification receiver.
     */
    public boolean isAppSound() {
        return isVoice();
    }

    public void setAppVoice(boolean voice) {
        setSetting(KEY_VOICE, String.valueOf(voice));
    }

    /**
     * 判断当前系统版本是否不低于指定版本
     */
    public static boolean isMethodsCompat(int versionCode) {
        return Build.VERSION.SDK_INT >= versionCode;
    }

    /**
     * 本机设备码（推送服务给本机的注册码）
     */
    public String getDeviceToken() {
        return PushAgent.getInstance(this).getRegistrationId();
    }

    /**
     * 向服务端登记用户的设备码
     */
    public void getRegisterDeviceToken(String empid, String deviceType) {
        // Everything after the method name is name/value pairs, here EmpID, DeviceID and
        // DeviceType.
        sendAction(new QuietCallback(), "GetRegisterDeviceToken", "EmpID", empid, "DeviceID",
                getDeviceToken(), "DeviceType", deviceType);
    }

    /**
     * 退出时清除服务端登记的用户设备码
     */
    public void getRemoveDeviceToken(String empid) {
        sendAction(new QuietCallback(), "GetRemoveDeviceToken", "EmpID", empid, "DeviceID", getDeviceToken());
    }

    /**
     * 去服务端获取Youtu账号；结果到达后由getYoutu返回，之前为null
     */
    public void getYoutuAccount() {
        sendAction(new QuietCallback() {
            @Override
            public void onResponse(String response) {
                // Only the first account of a non-empty list is kept. A null list, an empty list
                // or a network error leaves the earlier value in place, so getYoutu may still
                // return null.
                List<YoutuAccount> list = JsonUtils.parseYoutuAccount(response);
                if (list != null && list.size() > 0) {
                    youtu = list.get(0);
                }
            }
        }, "GetYoutuAccount", "EmpID", String.valueOf(loginUid));
    }

    public YoutuAccount getYoutu() {
        return youtu;
    }

    /**
     * GET to host + /Android/Action.ashx with Method and the given name/value pairs.
     */
    private void sendAction(StringCallback callback, String method, String... params) {
        // Method is always added as the first query parameter.
        GetBuilder builder = OkHttpUtils.get().addParams("Method", method);
        // Walks params two at a time. With an odd count the last name has no partner and the i + 1
        // bound leaves it out: for ("EmpID", "5", "X") only EmpID=5 is added.
        for (int i = 0; i + 1 < params.length; i += 2) {
            builder = builder.addParams(params[i], params[i + 1]);
        }
        // The host is read again on every call, so a newly saved host is used from the next
        // request on.
        builder.url(getHttphost() + "/Android/Action.ashx").build().execute(callback);
    }

    /**
     * Ignores the answer and any network error.
     */
    private static class QuietCallback extends StringCallback {
        /**
         * Both handlers are empty, so an error or reply is dropped and the caller is never told
         * about it.
         */
        @Override
        public void onError(Request request, Exception e) {
        }

        @Override
        public void onResponse(String response) {
        }
    }
}
