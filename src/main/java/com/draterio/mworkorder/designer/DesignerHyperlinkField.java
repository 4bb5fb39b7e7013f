package com.draterio.mworkorder.designer;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * Read-only field that renders its text as an HTML link to callbackURL; clicking stays enabled
 * because setClickable always passes true.
 */
public class DesignerHyperlinkField extends DesignerReadonlyField {
	private String callbackURL = "";

	public DesignerHyperlinkField(Context context) {
		super(context, null);
	}

	public DesignerHyperlinkField(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// this view must be clickable because we need to get click events
		// this object is responsible for the clicking when such feature is used here
		super.setClickable(true);
	}
	
	public DesignerHyperlinkField(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// this view must be clickable because we need to get click events
		// this object is responsible for the clicking when such feature is used here
		super.setClickable(true);
	}

	@Override
	public void restoreInstanceState(Bundle state) {
		// Nothing is saved, so the text is set again by whoever fills the field after a restore.
		; // no state
	}

	@Override
	public void saveInstanceState(Bundle state) {
		; // no state
	}
	
	@Override
	public int getTypeId() {
		return 1003;
	}

	public String getCallbackURL() {
		return callbackURL;
	}

	public void setCallbackURL(String callbackURL) {
		this.callbackURL = callbackURL;
	}
	
	@Override
	public void setClickable(boolean clickable) {
		// this object is responsible for proper handling of clicking when used as a link
		super.setClickable(true);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		// A null text is dropped, leaving the previous text shown.
		if (text != null) {
			// wrap the text in a link unless in edit mode, already spanned or not clickable
			if (isInEditMode() || hasURL(text, type) || isClickable() == false) {
				super.setText(text, type);
			} else {
				// The callback URL is read at setText time, so setCallbackURL must be called
				// before the text is set. The text is not escaped, so markup in it is parsed as
				// HTML.
				String link = "<a href=\"" + callbackURL + "\">" + text + "</a>";
				super.setText(Html.fromHtml(link), BufferType.SPANNABLE);
			}
		}
	}

	private boolean hasURL(CharSequence text, BufferType type) {
		// checks whether the text already carries spans, e.g. an existing html link
		
		boolean result = true;
		
		// Any buffer type other than NORMAL or SPANNABLE, such as EDITABLE, counts as already
		// having a link and is shown as is.
		if (type == BufferType.NORMAL) {
			// NORMAL text has no spans
			result = false;
		} else if (type == BufferType.SPANNABLE) {
			if (text == null) {
				// nothing to parse
			} else {
				// run the text through the html parser and look for any spans
				Spanned sp = Html.fromHtml(text.toString());
				Object [] spans = sp.getSpans(0, sp.length(), Object.class);
				if (spans == null || spans.length == 0) {
					result = false;
				}
			}
		}
		
		return result;
	}
	
}
