/*
 * Carries the details of an available app version: a numeric code, a display name, a download
 * location and a change log. Unlike the other records it does not extend Base, and it has only the
 * implicit no-argument constructor.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

/**更新实体类
 */
public class Update implements Serializable {
    public static final String NODE_ROOT = "tccx";        //ROOT结点
    public static final String UTF8 = "UTF-8";
    private static final long serialVersionUID = -1234066752439556442L;
    private int versioncode;    //版本号
    private String versionname; //版本名称
    private String downloadurl; //下载地址
    private String updatelog;   //更新日志

    //-------get/set-------
    public int getVersionCode() {
        return versioncode;
    }

    public void setVersionCode(int versionCode) {
        this.versioncode = versionCode;
    }

    public String getVersionName() {
        return versionname;
    }

    public void setVersionName(String versionName) {
        this.versionname = versionName;
    }

    public String getDownloadUrl() {
        return downloadurl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadurl = downloadUrl;
    }

    public String getUpdateLog() {
        return updatelog;
    }

    public void setUpdateLog(String updateLog) {
        this.updatelog = updateLog;
    }

}
