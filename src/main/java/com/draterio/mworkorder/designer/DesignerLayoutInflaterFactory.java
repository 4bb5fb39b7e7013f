/*
 * Inflater factory that redirects DesignerRow and DesignerLayout tags to DesignTimeRowImpl and
 * DesignTimeLayoutImpl in the same package. For any other tag it returns null, so the inflater
 * creates that view itself. CustomizableActivity installs it for design mode.
 */
package com.draterio.mworkorder.designer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

class DesignerLayoutInflaterFactory implements LayoutInflater.Factory {

  final CustomizableActivity activity;
  private final LayoutInflater inflater;
  
  DesignerLayoutInflaterFactory(CustomizableActivity activity, LayoutInflater inflater) {
    this.activity = activity;
    this.inflater = inflater;
  }
  
  public View onCreateView(String name, Context context, AttributeSet attrs) {
    View result = null;
    
    try {
      // The full class name must match exactly. A missing target class is rethrown as an
      // InflateException.
      if ("com.draterio.mworkorder.designer.DesignerRow".compareTo(name) == 0) {
        result = inflater.createView("DesignTimeRowImpl", "com.draterio.mworkorder.designer.", attrs);
      } else if ("com.draterio.mworkorder.designer.DesignerLayout".compareTo(name) == 0) {
        result = inflater.createView("DesignTimeLayoutImpl", "com.draterio.mworkorder.designer.", attrs);
      }
    } catch (ClassNotFoundException e) {
      throw new InflateException(e);
    }
    
    return result;
  }
}
