package com.fendalin.aixue.prps.app;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.TabActivity;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's own TabActivity, TabHost and TabSpec shadows keep tabs in a list of their own and
 * hand out a detached TabHost, so the tabs' activities never start; these let the framework's own
 * code run, as on a device.
 */
@Implements(TabActivity.class)
public class RealTabHostShadow extends ShadowActivityGroup {

    @RealObject
    private TabActivity realTabActivity;

    @Implementation
    protected TabHost getTabHost() {
        return reflector(TabActivityReflector.class, realTabActivity).getTabHost();
    }

    /** TabHost as the framework writes it. */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /** TabSpec as the framework writes it. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @ForType(TabActivity.class)
    interface TabActivityReflector {
        @Direct
        TabHost getTabHost();
    }
}
