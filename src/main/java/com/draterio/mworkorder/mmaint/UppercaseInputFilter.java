/*
 * Input filter that removes characters from text as it is entered. If the source is a
 * SpannableStringBuilder, it deletes in place each character that is both lower case and
 * restricted by PurchaseOrderLineReceipt, then returns that same source. For any other source, it
 * returns a new string keeping only the characters that are neither lower case nor restricted.
 */
package com.draterio.mworkorder.mmaint;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

final class UppercaseInputFilter implements InputFilter {

	final PurchaseOrderLineReceipt receipt;

	UppercaseInputFilter(PurchaseOrderLineReceipt receipt) {
		this.receipt = receipt;
	}

	@Override
	public final CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		if (source instanceof SpannableStringBuilder) {
			SpannableStringBuilder sourceAsSpannableBuilder = (SpannableStringBuilder) source;
			// Walks from the end, so each deletion does not shift the indexes still to be checked.
			for (int i = end - 1; i >= start; i--) {
				char currentChar = source.charAt(i);
				if (Character.isLowerCase(currentChar) && PurchaseOrderLineReceipt.isRestrictedCharacter(currentChar)) {
					sourceAsSpannableBuilder.delete(i, i+1);
				}
			}
			return source;
		} else {
			StringBuilder filteredStringBuilder = new StringBuilder();
			for (int i = 0; i < end; i++) {
				char currentChar = source.charAt(i);
				if (!Character.isLowerCase(currentChar) && !PurchaseOrderLineReceipt.isRestrictedCharacter(currentChar)) {
					filteredStringBuilder.append(currentChar);
				}
			}
			return filteredStringBuilder.toString();
		}		
	}
}
