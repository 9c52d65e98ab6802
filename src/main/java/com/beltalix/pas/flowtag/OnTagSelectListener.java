/*
 * Callback that receives the FlowTagLayout and the list of selected tag positions.
 */
package com.beltalix.pas.flowtag;

import java.util.List;

public interface OnTagSelectListener {

    public void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
