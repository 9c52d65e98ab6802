/* Stand-in for the Baidu map renderer's POI search (com.baidu.mapapi.search), not rebuilt: the details of the POI asked for by uid (RESULT_NOT_FOUND when unknown). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
    private final PoiInfo poi;

    PoiDetailResult(PoiInfo poi) {
        super(poi != null);
        this.poi = poi;
    }

    public String getName() {
        return poi != null ? poi.name : null;
    }

    public String getAddress() {
        return poi != null ? poi.address : null;
    }
}
