package com.beltalix.pas.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.beltalix.pas.widget.MyListView;

/**
 * A GridView that shows all its rows at full height, for use inside a ScrollView.
 */
public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MyListView.expandSpec());
    }
}
