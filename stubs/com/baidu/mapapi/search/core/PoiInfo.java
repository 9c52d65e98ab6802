/* Stand-in for the Baidu map renderer's POI search (com.baidu.mapapi.search), not rebuilt: one point of interest (PoiSearch answers from a
 * list of these). */
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public LatLng location;
}
