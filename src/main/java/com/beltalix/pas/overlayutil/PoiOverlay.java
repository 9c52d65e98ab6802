package com.beltalix.pas.overlayutil;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;
import com.beltalix.pas.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the POIs of a search result as markers on a map. Set as the map's marker click listener, it hands a tap
 * on one of its markers to onPoiClick with that POI's index in the result; subclasses override onPoiClick.
 */
public class PoiOverlay implements BaiduMap.OnMarkerClickListener {

    private final BaiduMap mBaiduMap;
    private PoiResult mPoiResult;
    private final List<Marker> mMarkers = new ArrayList<Marker>();

    public PoiOverlay(BaiduMap baiduMap) {
        mBaiduMap = baiduMap;
    }

    public void setData(PoiResult poiResult) {
        mPoiResult = poiResult;
    }

    public PoiResult getPoiResult() {
        return mPoiResult;
    }

    /**
     * Adds a marker for each POI that has a location; its extra info keeps the POI's index under "index".
     */
    public void addToMap() {
        if (mPoiResult == null) {
            return;
        }
        List<PoiInfo> pois = mPoiResult.getAllPoi();
        for (int i = 0; i < pois.size(); i++) {
            if (pois.get(i).location == null) {
                continue;
            }
            Marker marker = (Marker) mBaiduMap.addOverlay(new MarkerOptions().position(pois.get(i).location)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.location_red)).zIndex(5));
            Bundle extra = new Bundle();
            extra.putInt("index", i);
            marker.setExtraInfo(extra);
            mMarkers.add(marker);
        }
    }

    /**
     * Moves and zooms the map so that all markers of this overlay are in view.
     */
    public void zoomToSpan() {
        if (mMarkers.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Marker marker : mMarkers) {
            builder.include(marker.getPosition());
        }
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(builder.build()));
    }

    /**
     * Called when the marker of the POI at index i of getPoiResult().getAllPoi() is tapped. Returns whether the
     * tap is consumed; the base overlay does nothing.
     */
    public boolean onPoiClick(int i) {
        return false;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (!mMarkers.contains(marker)) {
            return false;
        }
        return onPoiClick(marker.getExtraInfo().getInt("index"));
    }
}
