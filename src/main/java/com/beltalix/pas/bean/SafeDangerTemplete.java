/*
 * Describes one danger check template entry: its ids, serial, danger source, sub item,
 * description, a deduct value, a remark and a selected flag. The copy constructor lets a subclass
 * such as SafeDangerTempleteItem wrap an existing entry by duplicating its fields.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

public class SafeDangerTemplete extends Base implements Serializable {

    private static final long serialVersionUID = -2935435111439578442L;

    private int templeteid;
    private int levelid;
    private String serialid;
    private String dangersource;
    private String subitem;
    private String describe;
    /**
     * deduct is a plain int with no range check, so zero or negative values are kept as given.
     */
    private int deduct;
    private String remark;
    private boolean selected = false;

    /**
     * Copies each field through its setter, so a field added to the class also needs a line here,
     * or copies and SafeDangerTempleteItem rows silently keep its default. A null argument yields
     * an entry with 0 ids, null strings, deduct 0 and selected false, which is how section headers
     * are built. The implicit super() call means Base must offer an accessible no-argument
     * constructor.
     */
    public SafeDangerTemplete(SafeDangerTemplete bill) {
        if (bill != null) {
            this.setTempleteid(bill.getTempleteid());
            this.setLevelid(bill.getLevelid());
            this.setSerialid(bill.getSerialid());
            this.setDangersource(bill.getDangersource());
            this.setSubitem(bill.getSubitem());
            this.setDescribe(bill.getDescribe());
            this.setDeduct(bill.getDeduct());
            this.setRemark(bill.getRemark());
            this.setSelected(bill.isSelected());
        }
    }

    public int getTempleteid() {
        return templeteid;
    }

    public void setTempleteid(int templeteid) {
        this.templeteid = templeteid;
    }

    public int getLevelid() {
        return levelid;
    }

    public void setLevelid(int levelid) {
        this.levelid = levelid;
    }

    public String getSerialid() {
        return serialid;
    }

    public void setSerialid(String serialid) {
        this.serialid = serialid;
    }

    public String getDangersource() {
        return dangersource;
    }

    public void setDangersource(String dangersource) {
        this.dangersource = dangersource;
    }

    public String getSubitem() {
        return subitem;
    }

    public void setSubitem(String subitem) {
        this.subitem = subitem;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public int getDeduct() {
        return deduct;
    }

    public void setDeduct(int deduct) {
        this.deduct = deduct;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
