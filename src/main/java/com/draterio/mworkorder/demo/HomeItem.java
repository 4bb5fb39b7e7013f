/*
 * Plain holder for one DemoHome entry: its title, icon and subtitle, plus the owning DemoHome
 * activity.
 */
package com.draterio.mworkorder.demo;

import android.graphics.drawable.Drawable;

final class HomeItem {
   final DemoHome home;
   public String title;
   public Drawable icon;
   public String subtitle;

   public HomeItem(DemoHome act, String title, Drawable icon, String subtitle)
   {
       this.home = act;
       this.title = title;
       this.icon = icon;
       this.subtitle = subtitle;
   }
}
