/*
 * Wraps a rectification notice as one entry of a grouped list: type ITEM copies the given notice,
 * and type SECTION makes an empty notice that carries only groupName.
 */
package com.beltalix.pas.bean;

/**安全整改通知单列表item类
 */
public class SafeReFormItem extends SafeReForm {
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public int type;    //区分item与section
    public String groupName;//分组名称：type=SECTION有效

    public SafeReFormItem(int type, SafeReForm bill) { //type = ITEM
        super(bill);
        this.type = type;
    }

    public SafeReFormItem(int type, String groupName) { //type = SECTION
        super(null);
        this.type = type;
        this.groupName = groupName;
    }
}
