package com.beltalix.pas.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same full-height list as widget.MyListView, under the name the car-work screens use.
 */
public class MyListView extends com.beltalix.pas.widget.MyListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
