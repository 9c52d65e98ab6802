/* Stand-in for the device location (Baidu Location SDK, com.baidu.location), not rebuilt: gives fixes of a device location set by a setting.
 * The setting is static: LocationClient.setDeviceLocation(new BDLocation(...)) (tests; null makes the client
 * deliver null). Until set it is DEFAULT_LOCATION, central Zhengzhou. start() delivers the current setting to the
 * registered listeners on the main thread, then again every scan span while started when the option's span is at
 * least 1000 ms (otherwise once per start); stop() ends the fixes. */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final BDLocation DEFAULT_LOCATION = new BDLocation(34.7466, 113.6253, 30f, "河南省", "郑州市", "金水区",
            "0371", "河南省郑州市金水区花园路1号", "在花园路附近");
    private static BDLocation device = DEFAULT_LOCATION;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private final Runnable fix = new Runnable() {
        public void run() {
            BDLocation location = device == null ? null : device.asRequested(option.needAddress, option.needLocationDescribe);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                main.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** The setting: where the device is from now on. */
    public static void setDeviceLocation(BDLocation location) {
        device = location;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            main.post(fix);
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacks(fix);
    }

    public boolean isStarted() {
        return started;
    }
}
