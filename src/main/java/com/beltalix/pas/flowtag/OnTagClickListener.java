/*
 * Callback that receives the FlowTagLayout, the tapped tag view and its position.
 */
package com.beltalix.pas.flowtag;

import android.view.View;

/**
 * <p/>
 * 条目点击回调事件
 */
public interface OnTagClickListener {
    public void onItemClick(FlowTagLayout parent, View view, int position);
}
