/* Stand-in for the device location (Baidu Location SDK, com.baidu.location), not rebuilt: what a LocationClient is asked for. The scan span
 * and the address/description switches act on the stand-in; GPS, coordinate type, POI list and mode do not (the
 * device location is a setting, already in bd09ll). */
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;
    boolean needAddress;
    boolean needLocationDescribe;

    /** Milliseconds between fixes; below 1000 the client locates once per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public void setIsNeedLocationDescribe(boolean needLocationDescribe) {
        this.needLocationDescribe = needLocationDescribe;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setCoorType(String coorType) {
    }

    public void setIsNeedLocationPoiList(boolean needPoiList) {
    }

    public void setLocationMode(LocationMode mode) {
    }

    public enum LocationMode {
        Hight_Accuracy
    }
}
