package com.quarovex.app;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets TabHost run its real code (Robolectric's own shadows keep tabs in a list and never build their views). */
@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

    /** The same for TabHost.TabSpec, whose indicator the real TabHost builds. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpecShadow {
    }
}
