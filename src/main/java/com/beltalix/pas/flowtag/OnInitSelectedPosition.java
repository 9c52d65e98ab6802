/*
 * Callback that answers, for each tag position, whether it begins selected.
 */
package com.beltalix.pas.flowtag;

/**
 * <p/>
 * 为TagAdapter提供：是否默认选择处理事件。
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
