/* Stand-in for the Baidu map renderer (com.baidu.mapapi), not rebuilt: a point of interest of the base map. The placeholder
 * draws no base map, so none is ever handed to OnMapClickListener.onMapPoiClick. */
package com.baidu.mapapi.map;

public class MapPoi {
}
