/*
 * Holds one home menu entry: its title, icon and subtitle, plus the Home screen it belongs to.
 */
package com.draterio.mworkorder;

import android.graphics.drawable.Drawable;

final class HomeMenuItem {

	final Home home;
    public String title;
    public Drawable icon;
    public String subtitle;

    public HomeMenuItem(Home home, String aTitle, Drawable aIcon, String aSubtitle) {
    	this.home = home;
        title = aTitle;
        icon = aIcon;
        subtitle = aSubtitle;
    }
}
