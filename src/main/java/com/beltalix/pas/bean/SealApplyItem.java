/*
 * Wraps a seal request as one grouped-list entry: ITEM copies the given request, and SECTION makes
 * an empty request that carries only groupName for a heading.
 */
package com.beltalix.pas.bean;

/**用章申请列表item类
 */
public class SealApplyItem extends SealApply {
    public static final int ITEM = 0;
    public static final int SECTION = 1;

    public int type;    //区分item与section
    public String groupName;//分组名称：type=SECTION有效

    public SealApplyItem(int type, SealApply bill) { //type = ITEM
        super(bill);
        this.type = type;
    }

    public SealApplyItem(int type, String groupName) { //type = SECTION
        super(null);
        this.type = type;
        this.groupName = groupName;
    }
}
