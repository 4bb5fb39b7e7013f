/*
 * Declares Robolectric shadows for TabHost and its TabSpec that add no behaviour, the host one
 * extending ShadowViewGroup.
 */
package com.draterio.mworkorder;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Lets TabHost and its tab specs run their own code under Robolectric, which otherwise keeps tabs without their indicator views. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
