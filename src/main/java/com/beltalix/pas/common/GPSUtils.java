/*
 * Looks up the LocationManager system service and reads only provider settings; it never requests
 * a location fix.
 */
package com.beltalix.pas.common;

import android.content.Context;
import android.location.LocationManager;

/**
 * 定位服务工具
 */
public class GPSUtils {

    /**
     * 定位服务是否开启（GPS或网络定位任一开启即可）
     */
    public static boolean isOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
