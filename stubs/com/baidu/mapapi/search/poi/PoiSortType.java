/* Stand-in for the Baidu map renderer's POI search (com.baidu.mapapi.search), not rebuilt: the order of nearby search results. */
package com.baidu.mapapi.search.poi;

public enum PoiSortType {
    distance_from_near_to_far
}
