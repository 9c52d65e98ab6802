/* Stand-in for the Baidu map renderer's POI search (com.baidu.mapapi.search), not rebuilt: which POI a detail search asks for. */
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
    String uid;

    public PoiDetailSearchOption poiUid(String uid) {
        this.uid = uid;
        return this;
    }
}
