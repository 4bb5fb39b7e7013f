package com.draterio.mworkorder.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.draterio.mworkorder.R;

/**
 * Special linear layout that hides action bar and signature view if the window
 * shrinks.
 */
public class SignatureLinearLayout extends LinearLayout {
	
	public SignatureLinearLayout(Context context) {
		super(context);
	}
	
	public SignatureLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Compares the new measured height with the current height and hides the
	 * signature view and action bar when it got smaller, showing them otherwise.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int newHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// A measured height below the current height, as when the soft keyboard opens, hides the
		// signature parts; an equal or larger height shows them again.
		if (getHeight() > newHeight) {
			// Both views are looked up on every measure and may be absent, hence the null checks.
			RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.signature_area_action_bar);
			SignatureArea sig = (SignatureArea) findViewById(R.id.signature_area);
			if (actionBar != null) {
				actionBar.setVisibility(View.GONE);
			}
			if (sig != null) {
				sig.setVisibility(View.GONE);
			}
		} else {
			RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.signature_area_action_bar);
			SignatureArea sig = (SignatureArea) findViewById(R.id.signature_area);
			if (actionBar != null) {
				actionBar.setVisibility(View.VISIBLE);
			}
			if (sig != null) {
				sig.setVisibility(View.VISIBLE);
			}
		}
		
		// Visibility is changed before measuring so hidden views take no space in this pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
