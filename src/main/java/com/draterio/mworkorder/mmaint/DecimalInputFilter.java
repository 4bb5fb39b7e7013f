package com.draterio.mworkorder.mmaint;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.text.DecimalFormatSymbols;

/**
 * Android InputFilter that limits a field to a signed or unsigned decimal number with at most
 * maxIntegers integer digits and maxDecimals fraction digits; a negative maxIntegers means no
 * integer limit.
 */
public final class DecimalInputFilter implements InputFilter {

	private static char[] SIGNS = new char[] { '+', '-' };
	private static char[] DIGITS = new char[] { '0', '1', '2', '3',
			'4', '5', '6', '7', '8', '9' };

	private final char decimalSeparator;
	private final boolean allowSign, hasDecimals;
	private final int maxIntegers, maxDecimals;
	private final char[] allowedChars;

	private DecimalInputFilter(char decimalSeparator, boolean allowSign, int maxIntegers, int maxDecimals) {

		// A limit is only checked when both values are non-negative; for example 2 integers with 3
		// decimals is rejected.
		if ( maxIntegers >= 0 && maxDecimals >= 0 && maxDecimals > maxIntegers ) {
			throw new IllegalArgumentException("You can not create a filter that allows more decimals than total number of characters");
		}

		this.decimalSeparator = decimalSeparator;
		this.allowSign = allowSign;
		this.maxIntegers = maxIntegers;
		this.maxDecimals = maxDecimals;

		// Zero decimals leaves the separator out of allowedChars, so integer-only fields never
		// take a separator.
		hasDecimals = maxDecimals != 0;

		StringBuilder chars = new StringBuilder();
		chars.append(DIGITS);
		if ( allowSign ) chars.append(SIGNS);
		if ( hasDecimals ) chars.append(decimalSeparator);

		allowedChars = chars.toString().toCharArray();
	}

	public static DecimalInputFilter forIntegers(int maxIntegers) {
		// Integer fields always allow a sign; the separator passed here is unused because
		// maxDecimals is 0.
		return new DecimalInputFilter(
				DecimalFormatSymbols.getInstance().getDecimalSeparator(), true, maxIntegers, 0);
	}

	public static DecimalInputFilter forCurrency(int maxIntegers, int maxDecimals) {
		return new DecimalInputFilter(
				DecimalFormatSymbols.getInstance().getMonetaryDecimalSeparator(), true, maxIntegers, maxDecimals);
	}

	public static DecimalInputFilter forUnlimitedIntegers(boolean allowSign) {
		return new DecimalInputFilter(
				DecimalFormatSymbols.getInstance().getDecimalSeparator(), allowSign, -1, 0);
	}

	public static DecimalInputFilter forNumbers(boolean allowSign, int maxIntegers, int maxDecimals) {
		return new DecimalInputFilter(
				DecimalFormatSymbols.getInstance().getDecimalSeparator(), allowSign, maxIntegers, maxDecimals);
	}

	private static boolean isDigit(char c) {
		boolean result = false;
		for (char digit : DIGITS) {
			if ( digit == c ) {
				result = true;
				break;
			}
		}
		return result;
	}

	private static boolean isSign(char c) {
		boolean result = false;
		for (char sign : SIGNS) {
			if ( sign == c ) {
				result = true;
				break;
			}
		}
		return result;
	}

	public final char[] getAllowedChars() {
		return allowedChars;
	}

	public final boolean isSignAllowed() {
		return allowSign;
	}

	public final boolean hasDecimals() {
		return hasDecimals;
	}

	@Override
	public final CharSequence filter(final CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

		int destDecimalPosition = -1;
		boolean valid = true;

		if ( allowSign ) {
			// sign is only allowed at the beginning
			int destLength = dest.length();
			// An existing sign after the edit point means the new text would land in front of it,
			// so the whole edit is refused.
			for (int i = dend; i < destLength; i++) {
				if ( isSign(dest.charAt(i)) ) {
					return "";
				}
			}
		}

		// create a mutable copy
		SpannableStringBuilder builder = 
				new SpannableStringBuilder(source, start, end);

		// iterate over the source string, drop all invalid characters
		int length = builder.length();
		int dstLength = dest.length();
		int newDecimalPosition = -1;
		for (int i = 0; i < length; i++) {

			char c = builder.charAt(i);

			// A sign is kept only as the first typed character and only when inserting at the very
			// start of the field.
			if ( allowSign && i == 0 && dstart == 0 && isSign(c) ) {
				continue; // sign is allowed
			}

			if ( hasDecimals && newDecimalPosition < 0 && c == decimalSeparator ) {
				newDecimalPosition = i;
				continue; // decimal separator is allowed once
			}

			if ( !isDigit(c) ) {
				valid = false;
				builder.delete(i, i  + 1);
				// Step back after a delete so the character that moved into slot i is also
				// checked.
				length--; i--;
			}
		}

		// Only one separator may exist in the final text, so a typed one is dropped if dest keeps
		// one before or after the replaced range.
		if ( newDecimalPosition >= 0 ){

			// check if there already is a decimal separator before the replaced characters
			for (int i = 0; i < dstart; i++) {

				if ( dest.charAt(i) == decimalSeparator ) {

					// drop the new decimal separator, there already is one
					valid = false;
					builder.delete(newDecimalPosition, newDecimalPosition  + 1);
					length--; newDecimalPosition = -1;
					destDecimalPosition = i;
					break;
				}
			}

			// no decimal separator before, look for one after the replaced characters
			if ( newDecimalPosition >= 0 ) {

				for (int i = dend; i < dstLength; i++) {

					if ( dest.charAt(i) == decimalSeparator ) {

						// drop the new decimal separator, it adds a duplicate
						valid = false;
						builder.delete(newDecimalPosition, newDecimalPosition  + 1);
						length--; newDecimalPosition = -1;
						destDecimalPosition = i;
						break;
					}
				}
			}
		}

		// destDecimalPosition is also needed for the decimal check when no new separator was
		// typed.
		if ( maxIntegers >= 0 || (maxDecimals > 0 && newDecimalPosition < 0 && destDecimalPosition < 0) ) {

			// find previous decimal position
			for (int i = 0; i < dstart; i++) {
				if ( dest.charAt(i) == decimalSeparator ) {
					destDecimalPosition = i;
					break;
				}
			}

			if ( destDecimalPosition < 0 ) {
				// check if there is a decimal separator after the replaced characters
				for (int i = dend; i < dstLength; i++) {
					if ( dest.charAt(i) == decimalSeparator ) {
						destDecimalPosition = i;
						break;
					}
				}
			}
		}

		if ( maxIntegers >= 0 ) {

			// characters before the replace + characters after the replace + the new characters in source
			int maxLength = dstart + (dstLength - dend) + length;

			// a decimal separator will not be counted
			if ( newDecimalPosition >= 0 || destDecimalPosition >= 0 ) {
				maxLength -= 1;
			}

			// a sign will not be counted
			if ( allowSign && length > 0 && isSign(builder.charAt(0)) ) {
				maxLength -= 1;
			}
			else {
				// is there a sign already in the dstring?
				for (int i = 0; i < dstart; i++) {
					if ( isSign(dest.charAt(i)) ) {
						maxLength -= 1;
						break;
					}
				}
			}

			// Surplus characters are trimmed from the end of the typed text only; existing dest
			// text is never removed.
			if ( maxLength > maxIntegers ) {

				int excessLength = maxLength - maxIntegers;

				// run through the new sign, decimal and digits backwards from end to start
				for (int i = length - 1; i >= 0; i--) {

					// never delete the decimal separator or sign
					if ( i == newDecimalPosition || (i == 0 && isSign(builder.charAt(i))) ) continue;

					builder.delete(i, i  + 1);
					length--;
					valid = false;

					excessLength--;
					if ( excessLength == 0 ) break;
				}
			}
		}

		if ( maxDecimals > 0 ) {

			// Applies only when the edit is to the right of a separator, that is a typed one or
			// one in dest before dend.
			if ( destDecimalPosition < dend && (newDecimalPosition >= 0 || destDecimalPosition >= 0) ) {

				// Counts fraction digits after the separator; for example dest "1.2" with "34"
				// typed at the end gives 2 + 3 - 3 + 1 = 3.
				int maxLength = length + dstLength - dend;
				if ( newDecimalPosition >= 0 ) {
					maxLength -= newDecimalPosition + 1;
				}
				if ( destDecimalPosition >= 0 && destDecimalPosition < dstart ) {
					maxLength += dstart - destDecimalPosition - 1;
				}

				int excessLength = maxLength - maxDecimals;

				if ( excessLength > 0 ) {

					// Fraction overflow is trimmed from the end of the typed text, stopping at a
					// typed separator.
					for (int i = length - 1; i >= 0; i--) {

						// stop at the decimal separator itself
						if ( i == newDecimalPosition ) break;

						builder.delete(i, i  + 1);
						valid = false;

						excessLength--;
						if ( excessLength == 0 ) break;
					}
				}
			}
		}

		// return null if valid
		return valid 
				? null 
						: builder.toString();
	}
}
