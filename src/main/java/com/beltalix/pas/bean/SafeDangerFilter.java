/*
 * Pairs one danger source name with a boolean selected flag.
 */
package com.beltalix.pas.bean;

import java.io.Serializable;

public class SafeDangerFilter extends Base implements Serializable {

    private static final long serialVersionUID = -2935565111439578442L;

    private String dangersource;
    private boolean selected = false;

    /**
     * A null argument leaves dangersource null and selected false; otherwise both values are
     * copied, including the selection.
     */
    public SafeDangerFilter(SafeDangerFilter bill) {
        if (bill != null) {
            this.setDangersource(bill.getDangersource());
            this.setSelected(bill.isSelected());
        }
    }

    /**
     * A new object always starts unselected, whatever state an earlier object with the same source
     * had.
     */
    public SafeDangerFilter(String dangersource) {
        this.setDangersource(dangersource);
        this.setSelected(false);
    }

    public String getDangersource() {
        return dangersource;
    }

    public void setDangersource(String dangersource) {
        this.dangersource = dangersource;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
