/* Stand-in for the Baidu map renderer (com.baidu.mapapi), not rebuilt: makes BitmapDescriptors. */
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor(resId);
    }
}
