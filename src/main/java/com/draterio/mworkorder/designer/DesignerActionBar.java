/*
 * A designer action bar that, before normal relative layout, hides its title text when buttons,
 * text and icon do not fit the inner width, and also hides the icon if buttons and icon alone
 * still do not fit.
 */
package com.draterio.mworkorder.designer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draterio.mworkorder.R;

public class DesignerActionBar extends RelativeLayout {

	public DesignerActionBar(Context arg0) {
		super(arg0);
	}

	public DesignerActionBar(Context arg0, AttributeSet arg1) {
		super(arg0, arg1);
	}

	public DesignerActionBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	// Button is checked before TextView because a Button is itself a TextView; only the
    	// ImageView with the item icon id counts.
    	int itemsWidth = 0;
    	int textWidth = 0;
    	ImageView iconView = null;
    	TextView textView = null;
    	int iconWidth = 0;
    	for (int i = 0, n = getChildCount(); i < n; ++i) {
    		View v = getChildAt(i);
    		if (v instanceof Button) {
    			itemsWidth += v.getMeasuredWidth();
    		} else if (v instanceof ImageView) {
    			if (v.getId() == R.id.designer_action_bar_item_icon) {
    				iconView = (ImageView)v;
    				iconWidth = v.getMeasuredWidth(); 
    			}
    		} else if (v instanceof TextView) {
    			textWidth += v.getMeasuredWidth();
    			textView = (TextView)v;
    		}
    	}
    	
    	int clientWidth = (r - l) - (getPaddingLeft() + getPaddingRight());
    	// For example, with 200 pixels of room, buttons 150, icon 40 and text 60, the total of 250
    	// hides the text, and 190 fits, so the icon stays.
    	if (clientWidth < itemsWidth + textWidth + iconWidth) {
    		textView.setVisibility(View.GONE);
    		if (clientWidth < itemsWidth + iconWidth && iconView != null) {
    			iconView.setVisibility(View.GONE);
    		}
    	}
    	
    	super.onLayout(changed, l, t, r, b);
    }
}
