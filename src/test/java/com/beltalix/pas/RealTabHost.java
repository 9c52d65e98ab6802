package com.beltalix.pas;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run: Robolectric's default TabHost shadow adds the tab views
 * to the host itself instead of its TabWidget, so getTabWidget().getChildTabViewAt(i) is null.
 * Every test uses it (src/test/resources/robolectric.properties).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
