package com.zalnetec.shdyc;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow puts each tab's indicator in the TabHost instead of its
 * TabWidget; these empty shadows take its place so the framework's TabHost and TabSpec run as on
 * a device (use with @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * Also empty, so Robolectric's TabSpec shadow is displaced and the framework's indicator and
     * content setup runs.
     */
    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
