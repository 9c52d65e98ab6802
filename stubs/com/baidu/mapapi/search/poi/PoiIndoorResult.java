/* Stand-in for the Baidu map renderer's POI search (com.baidu.mapapi.search), not rebuilt: the answer of an indoor search; the stand-in has no
 * indoor data and never sends one. */
package com.baidu.mapapi.search.poi;

public class PoiIndoorResult {
}
