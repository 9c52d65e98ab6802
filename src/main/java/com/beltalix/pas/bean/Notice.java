/*
 * Describes one notice: its identity, title, type code with a display name, push date, publisher,
 * read flag, body text and attachment details. Plain setters store every value as given, so the
 * date text and type name are never parsed or checked against the numeric fields.
 */
package com.beltalix.pas.bean;

public class Notice extends Base {

    private static final long serialVersionUID = -2933442232439578442L;


    /**
     * projectid is a String here, while ProjectSalaryTotal and SafeElecReport hold projectid as an
     * int, so moving values between them needs a conversion.
     */
    private String projectid;
    private int noticeid;
    private String noticetitle;
    private int noticetype;
    private String noticetypename;
    private String pushdate;
    private String publisher;
    /**
     * isread is an int with no range check, and any value the setter receives is kept as is.
     */
    private int isread;
    private String noticetext;
    /**
     * annexcount and annexguid are set separately, so nothing keeps the count consistent with the
     * attachments the guid refers to.
     */
    private int annexcount;
    private String annexguid;

    public String getProjectid() {
        return projectid;
    }

    public void setProjectid(String projectid) {
        this.projectid = projectid;
    }

    public int getNoticeid() {
        return noticeid;
    }

    public void setNoticeid(int noticeid) {
        this.noticeid = noticeid;
    }

    public String getNoticetitle() {
        return noticetitle;
    }

    public void setNoticetitle(String noticetitle) {
        this.noticetitle = noticetitle;
    }

    public int getNoticetype() {
        return noticetype;
    }

    public void setNoticetype(int noticetype) {
        this.noticetype = noticetype;
    }

    public String getNoticetypename() {
        return noticetypename;
    }

    public void setNoticetypename(String noticetypename) {
        this.noticetypename = noticetypename;
    }

    public String getPushdate() {
        return pushdate;
    }

    public void setPushdate(String pushdate) {
        this.pushdate = pushdate;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public int getIsread() {
        return isread;
    }

    public void setIsread(int isread) {
        this.isread = isread;
    }

    public String getNoticetext() {
        return noticetext;
    }

    public void setNoticetext(String noticetext) {
        this.noticetext = noticetext;
    }

    public int getAnnexcount() {
        return annexcount;
    }

    public void setAnnexcount(int annexcount) {
        this.annexcount = annexcount;
    }

    public String getAnnexguid() {
        return annexguid;
    }

    public void setAnnexguid(String annexguid) {
        this.annexguid = annexguid;
    }
}
