/*
 * Key listener that consumes Enter key-down events so the view does not act on them, and lets
 * every other key pass through.
 */
package com.draterio.mworkorder.mmaint;

import android.view.KeyEvent;
import android.view.View;

final class DetailsEnterKeyListener implements View.OnKeyListener {
	final SeparateWorkOrderDetails details;
	
	DetailsEnterKeyListener(SeparateWorkOrderDetails details) {
		this.details = details;
	}	
	
	@Override 
	public final boolean onKey(View v, int keyCode, KeyEvent event) {
	    // Returning true marks the event handled. Enter key-up and every other key return false
	    // and reach the view's default handling.
	    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {	    	
	        return true;
	    }
	    return false;
	}
}
