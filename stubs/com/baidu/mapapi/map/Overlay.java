/* Stand-in for the Baidu map renderer (com.baidu.mapapi), not rebuilt: an overlay added to a BaiduMap (addOverlay gives a
 * Marker for MarkerOptions). */
package com.baidu.mapapi.map;

public class Overlay {
    public final OverlayOptions options;

    Overlay(OverlayOptions options) {
        this.options = options;
    }
}
