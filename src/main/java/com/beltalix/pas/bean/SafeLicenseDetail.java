/*
 * Holds one inspection line of a safety license, linked to its parent license by licenseid and to
 * a project by projectid, and built only through its copy constructor. The numeric state and its
 * display name statename are stored separately and never derived from each other here.
 */
package com.beltalix.pas.bean;

public class SafeLicenseDetail extends Base{
    /**
     * A serialization version tag declared even though this class does not itself name
     * Serializable; it only takes effect if the class is serializable through its superclass.
     */
    private static final long serialVersionUID = -2935435111439578442L;
    private int detailid;               //明细id
    private int projectid;           //项目id
    private int licenseid;           //许可证主ID
    private String statename;           //检验状态名称
    private String describe;            //内容描述
    private String inspector;           //检验人
    private int state;                  //检验状态
    private int templetid;              //模板id
    private String annexguid;           //附件信息

    /**
     * Copies all nine fields from the source; null leaves every int at 0 and every string null, so
     * a blank detail is made with a null argument.
     */
    public SafeLicenseDetail(SafeLicenseDetail bill) {
        if (bill != null) {
            setLicenseid( bill.getLicenseid() );
            setDetailid( bill.getDetailid() );
            setProjectid( bill.getProjectid() );
            setTempletid( bill.getTempletid() );
            setDescribe( bill.getDescribe() );
            setInspector( bill.getInspector() );
            // State code and state name are copied together, so the copy keeps whatever pairing
            // the source had, matched or not.
            setState( bill.getState() );
            setStatename( bill.getStatename() );
            setAnnexguid( bill.getAnnexguid() );
        }
    }

    public int getDetailid() {
        return detailid;
    }

    public void setDetailid(int detailid) {
        this.detailid = detailid;
    }

    public int getProjectid() {
        return projectid;
    }

    public void setProjectid(int projectid) {
        this.projectid = projectid;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getInspector() {
        return inspector;
    }

    public void setInspector(String inspector) {
        this.inspector = inspector;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getAnnexguid() {
        return annexguid;
    }

    public void setAnnexguid(String annexguid) {
        this.annexguid = annexguid;
    }

    public int getTempletid() {
        return templetid;
    }

    public void setTempletid(int templetid) {
        this.templetid = templetid;
    }

    public int getLicenseid() {
        return licenseid;
    }

    public void setLicenseid(int licenseid) {
        this.licenseid = licenseid;
    }

    public String getStatename() {
        return statename;
    }

    public void setStatename(String statename) {
        this.statename = statename;
    }
}
