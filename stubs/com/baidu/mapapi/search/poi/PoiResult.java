/* Stand-in for the Baidu map renderer's POI search (com.baidu.mapapi.search), not rebuilt: the POIs a nearby search found (RESULT_NOT_FOUND when none). */
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> pois;

    PoiResult(List<PoiInfo> pois) {
        super(!pois.isEmpty());
        this.pois = pois;
    }

    public List<PoiInfo> getAllPoi() {
        return pois;
    }
}
