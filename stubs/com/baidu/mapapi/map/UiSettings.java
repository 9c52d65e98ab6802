/* Stand-in for the Baidu map renderer (com.baidu.mapapi), not rebuilt: gesture switches of the map. */
package com.baidu.mapapi.map;

public class UiSettings {
    /** The placeholder has no tilt gesture; the switch is only kept. */
    public boolean overlookingGesturesEnabled = true;

    public void setOverlookingGesturesEnabled(boolean enabled) {
        overlookingGesturesEnabled = enabled;
    }
}
