/* Stand-in for the Baidu map renderer's POI search (com.baidu.mapapi.search), not rebuilt: receives the answers of a PoiSearch. */
package com.baidu.mapapi.search.poi;

public interface OnGetPoiSearchResultListener {
    void onGetPoiResult(PoiResult result);

    void onGetPoiDetailResult(PoiDetailResult result);

    void onGetPoiIndoorResult(PoiIndoorResult result);
}
