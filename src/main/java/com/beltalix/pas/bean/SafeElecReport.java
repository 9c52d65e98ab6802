/*
 * Holds one electrical safety report: the project and area, the equipment, the reporter's details
 * and photo link, the date, weather and address with coordinates, a today flag, an attachment
 * guid, and a numeric state with a result text. The copy constructor duplicates every field so
 * that SafeElecReportItem can wrap a report. Given null, it produces an empty report, which serves
 * as a section header.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

public class SafeElecReport extends Base implements Serializable {

    /**
     * The serialization id is fixed; changing it makes instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -293426322439578442L;


    private int reportid;
    private int projectid;
    private int areaorgid;
    private String areaorgname;
    private int equipid;
    private String equipcode;
    private String typename;
    private String phonenumber;
    /**
     * reportempid is a String here, unlike integer employee ids such as Msg.empid, so comparing
     * the two needs a conversion.
     */
    private String reportempid;
    private String reportname;
    private String reportphotourl;
    private String reportdate;
    private String weather;
    private String address;
    /**
     * The coordinates are floats; near 116 degrees, neighbouring float values are 2^-17 (about
     * 7.6e-6 degrees) apart, so finer positions are rounded.
     */
    private float lng;
    private float lat;
    /**
     * istoday is text, not a boolean, and nothing here checks what it holds.
     */
    private String istoday;
    private String annexguid;
    /**
     * reportstate is a bare int code kept beside the free-text reportresult, and nothing here
     * keeps the two in step.
     */
    private int reportstate;
    private String reportresult;

    /**
     * Copies all twenty fields through their setters, in a different order from the declarations;
     * since each setter only assigns, the order has no effect. A field added later needs its own
     * line here, or copies and SafeElecReportItem rows keep its default. A null argument leaves
     * the numbers at 0, the coordinates at 0.0 and the strings null. The implicit super() call
     * requires Base to have an accessible no-argument constructor.
     */
    public SafeElecReport(SafeElecReport bill) {
        if (bill != null) {
            this.setReportid(bill.getReportid());
            this.setProjectid(bill.getProjectid());
            this.setAreaorgid(bill.getAreaorgid());
            // Strings are shared rather than duplicated, which is harmless because String is
            // immutable, while the ints and float coordinates are copied by value.
            this.setAreaorgname(bill.getAreaorgname());
            this.setEquipid(bill.getEquipid());
            this.setEquipcode(bill.getEquipcode());
            this.setTypename(bill.getTypename());
            this.setPhonenumber(bill.getPhonenumber());
            this.setReportempid(bill.getReportempid());
            this.setReportname(bill.getReportname());
            this.setReportphotourl(bill.getReportphotourl());
            this.setReportdate(bill.getReportdate());
            this.setWeather(bill.getWeather());
            this.setAddress(bill.getAddress());
            this.setLng(bill.getLng());
            this.setLat(bill.getLat());
            this.setIstoday(bill.getIstoday());
            this.setAnnexguid(bill.getAnnexguid());
            this.setReportstate(bill.getReportstate());
            this.setReportresult(bill.getReportresult());
        }
    }

    public int getReportid() {
        return reportid;
    }

    public void setReportid(int reportid) {
        this.reportid = reportid;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public int getAreaorgid() {
        return areaorgid;
    }

    public void setAreaorgid(int areaorgid) {
        this.areaorgid = areaorgid;
    }

    public String getAreaorgname() {
        return areaorgname;
    }

    public void setAreaorgname(String areaorgname) {
        this.areaorgname = areaorgname;
    }

    public int getEquipid() {
        return equipid;
    }

    public void setEquipid(int equipid) {
        this.equipid = equipid;
    }

    public String getEquipcode() {
        return equipcode;
    }

    public void setEquipcode(String equipcode) {
        this.equipcode = equipcode;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    public String getPhonenumber() {
        return phonenumber;
    }

    public void setPhonenumber(String phonenumber) {
        this.phonenumber = phonenumber;
    }

    public String getReportname() {
        return reportname;
    }

    public void setReportname(String reportname) {
        this.reportname = reportname;
    }

    public String getReportphotourl() {
        return reportphotourl;
    }

    public void setReportphotourl(String reportphotourl) {
        this.reportphotourl = reportphotourl;
    }

    public String getReportdate() {
        return reportdate;
    }

    public void setReportdate(String reportdate) {
        this.reportdate = reportdate;
    }

    public String getWeather() {
        return weather;
    }

    public void setWeather(String weather) {
        this.weather = weather;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public float getLng() {
        return lng;
    }

    public void setLng(float lng) {
        this.lng = lng;
    }

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public String getAnnexguid() {
        return annexguid;
    }

    public void setAnnexguid(String annexguid) {
        this.annexguid = annexguid;
    }

    public String getIstoday() {
        return istoday;
    }

    public void setIstoday(String istoday) {
        this.istoday = istoday;
    }

    public String getReportempid() {
        return reportempid;
    }

    public void setReportempid(String reportempid) {
        this.reportempid = reportempid;
    }

    public int getReportstate() {
        return reportstate;
    }

    public void setReportstate(int reportstate) {
        this.reportstate = reportstate;
    }

    public String getReportresult() {
        return reportresult;
    }

    public void setReportresult(String reportresult) {
        this.reportresult = reportresult;
    }
}
