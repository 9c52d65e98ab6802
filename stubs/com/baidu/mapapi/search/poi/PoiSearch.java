/* Stand-in for the Baidu map renderer's POI search (com.baidu.mapapi.search), not rebuilt: answers from a small list of POIs
 * instead of the Baidu servers. The list is a setting: PoiSearch.setPoiList(list) (tests); by default DEFAULT_POIS, three
 * filling stations within 4 km of the default device location of LocationClient. A nearby search keeps the POIs
 * whose name holds the keyword and that lie within the radius (great-circle distance), sorts them by distance
 * when asked and returns the page asked for; a detail search finds the POI by uid. Answers reach the listener on
 * the main thread. */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    public static final List<PoiInfo> DEFAULT_POIS = Collections.unmodifiableList(Arrays.asList(
            poi("standin-poi-1", "金水路加油站", "河南省郑州市金水区金水路101号", 34.7580, 113.6400),
            poi("standin-poi-2", "人民路加油站", "河南省郑州市金水区人民路58号", 34.7550, 113.6650),
            poi("standin-poi-3", "中原路加油站", "河南省郑州市中原区中原路32号", 34.7470, 113.5900)));
    private static List<PoiInfo> pois = DEFAULT_POIS;
    private final Handler main = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;

    /** The setting: the POIs every search answers from. */
    public static void setPoiList(List<PoiInfo> list) {
        pois = new ArrayList<PoiInfo>(list);
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public void searchNearby(final PoiNearbySearchOption option) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo poi : pois) {
            if ((option.keyword == null || poi.name.contains(option.keyword))
                    && DistanceUtil.getDistance(option.location, poi.location) <= option.radius) {
                found.add(poi);
            }
        }
        if (option.sortType == PoiSortType.distance_from_near_to_far) {
            Collections.sort(found, new Comparator<PoiInfo>() {
                public int compare(PoiInfo a, PoiInfo b) {
                    return Double.compare(DistanceUtil.getDistance(option.location, a.location),
                            DistanceUtil.getDistance(option.location, b.location));
                }
            });
        }
        int from = Math.min(found.size(), option.pageNum * option.pageCapacity);
        final PoiResult result = new PoiResult(new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + option.pageCapacity))));
        main.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onGetPoiResult(result);
                }
            }
        });
    }

    public void searchPoiDetail(PoiDetailSearchOption option) {
        PoiInfo hit = null;
        for (PoiInfo poi : pois) {
            if (poi.uid.equals(option.uid)) {
                hit = poi;
            }
        }
        final PoiDetailResult result = new PoiDetailResult(hit);
        main.post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onGetPoiDetailResult(result);
                }
            }
        });
    }

    /** Drops the listener and the answers not yet delivered. */
    public void destroy() {
        listener = null;
        main.removeCallbacksAndMessages(null);
    }

    private static PoiInfo poi(String uid, String name, String address, double latitude, double longitude) {
        PoiInfo poi = new PoiInfo();
        poi.uid = uid;
        poi.name = name;
        poi.address = address;
        poi.location = new LatLng(latitude, longitude);
        return poi;
    }
}
