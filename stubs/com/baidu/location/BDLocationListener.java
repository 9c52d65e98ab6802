/* Stand-in for the device location (Baidu Location SDK, com.baidu.location), not rebuilt: receives the fixes of a LocationClient. */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
