/*
 * Shows short messages in an information bar with eight text slots, one message per slot. showInfo
 * and showLinkInfo write a marker-prefixed message into the first slot whose text is empty, then
 * make that slot and the bar visible. hideInfoBar hides the bar and empties every slot. Free slots
 * are found by their text, so clearing the text on hide is what makes the slots usable again.
 */
package com.draterio.mworkorder.utilities;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.StringUtils;

/**
 * Helper class for the important information bar shown at the top of a screen.
 * Important information is shown in the same way from many 
 * different screens. To make the UI standard this helper class should always be used.
 */
public final class ImportantInfo {

	/**
	 * Empties the slot's text so that findFreeInfoField sees it as free, then hides it. A missing
	 * view or any other failure is ignored.
	 */
	private static void clearInfoField(int viewId, final ViewGroup parent) {
		try {
			View textView = ViewBinder.findView(viewId, parent);
			ViewBinder.setViewText(textView, "");
			textView.setVisibility(View.GONE);
		} catch (Exception e) {
		}
	}
	
	public static void hideInfoBar(final ViewGroup parent) {
		// Does nothing when the layout has no information bar.
		if (ViewBinder.findView(R.id.important_information_bar, parent) != null) {
			ViewBinder.findView(R.id.important_information_bar, parent).setVisibility(View.GONE);
			clearInfoField(R.id.important_information, parent);
			clearInfoField(R.id.important_information2, parent);
			clearInfoField(R.id.important_information3, parent);
			clearInfoField(R.id.important_information4, parent);
			clearInfoField(R.id.important_information5, parent);
			clearInfoField(R.id.important_information6, parent);
			clearInfoField(R.id.important_information7, parent);
			clearInfoField(R.id.important_information8, parent);
		}
	}
	
	public static void showInfo(final ViewGroup parent, final String message) {
		// Returns without any change when parent is null, the message is null or empty, or the
		// layout has no information bar.
		if ((parent == null) || StringUtils.isEmpty(message) || (ViewBinder.findView(R.id.important_information_bar, parent) == null))
			return;
		
		String infoMessage = "\u0095 " + message;
		
		int freeInfoField = findFreeInfoField(parent);
		try {
			// Exceptions raised while filling or showing the slot are swallowed and never reach
			// the caller.
			ViewBinder.setText(freeInfoField, parent, infoMessage);
			ViewBinder.findView(freeInfoField, parent).setVisibility(View.VISIBLE);
			ViewBinder.findView(R.id.important_information_bar, parent).setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}
		
	public static void showLinkInfo(final ViewGroup parent, final String message, final String messageToLink, final View.OnClickListener listener) {
		if ((parent == null) || StringUtils.isEmpty(message) || (ViewBinder.findView(R.id.important_information_bar, parent) == null))
			return;
		
		String infoMessage = "\u0095 " + message;
		SpannableString str = new SpannableString(infoMessage);

		// Underlines the first occurrence of messageToLink in the prefixed text, so the indexes
		// include the two-character prefix. For example, message "Tap here to sync" with link
		// "here" gives a span from 6 to 10.
		if (!StringUtils.isEmpty(messageToLink) && infoMessage.contains(messageToLink))
			str.setSpan(new UnderlineSpan(), infoMessage.indexOf(messageToLink), infoMessage.indexOf(messageToLink) + messageToLink.length(), 0);
		
		try {
			
			int freeInfoField = findFreeInfoField(parent);
			TextView textView = (TextView) ViewBinder.findView(freeInfoField, parent);
			textView.setText(str);
			textView.setVisibility(View.VISIBLE);
			
			if ((textView != null) && (listener != null)) {
				// The listener is set on the whole text view, so a tap anywhere on the message
				// fires it, not only on the underlined part.
				textView.setOnClickListener(listener);
			}
			
			ViewBinder.findView(R.id.important_information_bar, parent).setVisibility(View.VISIBLE);
		} catch (Exception e) {
		}
	}

	/**
	 * @return The resource id of the first empty info field or -1 if all are in use.
	 */
	private static int findFreeInfoField(final ViewGroup parent) {
		// Slots are tested by their text in order 1 to 8, so messages fill them in that order.
		int value = -1;
		if (StringUtils.isEmpty(ViewBinder.getText(R.id.important_information, parent)))
			value = R.id.important_information;
		else if (StringUtils.isEmpty(ViewBinder.getText(R.id.important_information2, parent)))
			value = R.id.important_information2;
		else if (StringUtils.isEmpty(ViewBinder.getText(R.id.important_information3, parent)))
			value = R.id.important_information3;
		else if (StringUtils.isEmpty(ViewBinder.getText(R.id.important_information4, parent)))
			value = R.id.important_information4;
		else if (StringUtils.isEmpty(ViewBinder.getText(R.id.important_information5, parent)))
			value = R.id.important_information5;
		else if (StringUtils.isEmpty(ViewBinder.getText(R.id.important_information6, parent)))
			value = R.id.important_information6;
		else if (StringUtils.isEmpty(ViewBinder.getText(R.id.important_information7, parent)))
			value = R.id.important_information7;
		else if (StringUtils.isEmpty(ViewBinder.getText(R.id.important_information8, parent)))
			value = R.id.important_information8;
		return value;
	}
}
