package com.draterio.mworkorder.mmaint;

import android.text.InputFilter;
import android.text.Spanned;

import java.text.DecimalFormatSymbols;

/**
 * Limits the digits before and after the locale's decimal separator in edited text. A negative
 * limit disables that check.
 */
public final class MaxDigitsInputFilter implements InputFilter {
	private final int maxIntegerDigits;
	private final int maxDecimalDigits;

	public MaxDigitsInputFilter(final int intDigits, final int decimalDigits) {

		maxDecimalDigits = decimalDigits;
		maxIntegerDigits = intDigits;
	}

	@Override
	public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
		// The text after the edit is counted as dest before the edit point, then the inserted
		// source, then dest after the replaced range. For example, with limits (3,2), typing "5"
		// after "12.3" gives 2 integer and 2 decimal digits, which is accepted.
		int nvalue;
		int dlen = 0;

		boolean dotHit = false;
		int decimals = 0;
		DecimalFormatSymbols decimalSymbols = new DecimalFormatSymbols();

		char decimalSignth = decimalSymbols.getDecimalSeparator();

		/* Collect the numbers of decimal point and digits before the digit being typed */
		for (int i = 0; i < dstart; i++) {
			if (dest.charAt(i) == decimalSignth) {
				dotHit = true;
				continue;
			}
			if (dotHit) {
				decimals++;
				continue;
			}
			dlen++;
		}

		/* Collect the numbers of any typed digits. */
		for (int i = start; i < end; i++) {
			if (source.charAt(i) == decimalSignth) {
				dotHit = true;
				continue;
			}
			if (dotHit) {
				decimals++;
				continue;
			}
			dlen++;
		}

		/* Colect the rest of the digits from the string, which is the digits after the digit being typed */
		for (int i = dend; i < dest.length(); i++) {
			if (dest.charAt(i) == decimalSignth) {
				dotHit = true;
				continue;
			}
			if (dotHit) {
				decimals++;
				continue;
			}
			dlen++;
		}

		// Setting the count equal to a negative limit makes the greater-than test below always
		// false.
		if (maxDecimalDigits < 0) {
			nvalue = maxDecimalDigits;
		} else {
			nvalue = decimals;
		}

		int ndlen;
		if (maxIntegerDigits < 0) {
			ndlen = maxIntegerDigits;
		} else {
			ndlen = dlen;
		}

		// A limit of 0 decimals rejects any separator. A rejection returns the replaced dest text,
		// which keeps the field unchanged. Null accepts the edit as typed.
		if (((nvalue > maxDecimalDigits) || (ndlen > maxIntegerDigits)) || ((maxDecimalDigits == 0) && dotHit)) {
			StringBuilder sb = new StringBuilder();
			for (int i = dstart; i < dend; i++) {
				sb.append(dest.charAt(i));
			}
			return sb.toString();
		} else {
			return null;
		}
	}
}
