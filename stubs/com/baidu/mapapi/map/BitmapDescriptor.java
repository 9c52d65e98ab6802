/* Stand-in for the Baidu map renderer (com.baidu.mapapi), not rebuilt: a marker image, held as the app's drawable resource id. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class BitmapDescriptor {
    public final int resId;

    BitmapDescriptor(int resId) {
        this.resId = resId;
    }

    Drawable getDrawable(Context context) {
        return ContextCompat.getDrawable(context, resId);
    }
}
