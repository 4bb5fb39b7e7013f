package com.obtanex.mobile.jsf.message;

/**
 * A utility class to format exception message text.
 */

public final class MessageFormatter {

	/*
	 * Find the next occurrence of a parameter placeholder in the buffer, starting
	 * at the given index, and return the index of the match. If it isn't found,
	 * -1 is returned.
	 */

	private static int findPlaceholder(StringBuffer buffer, String numMatch, int pos) {
		for (int i = pos; i < buffer.length(); i++) {
			if (buffer.charAt(i) == numMatch.charAt(0)) {
				boolean match = true;

				for (int j = 1; j < numMatch.length(); j++) {
					if (i + j >= buffer.length())
						return -1;

					if (buffer.charAt(i + j) != numMatch.charAt(j))
						match = false;
				}

				if (match)
					return i;
			}
		}

		return -1;
	}

	/**
	 * Strip a leading "CODE:" prefix (but not an "ORA-" one) and substitute
	 * the arguments.
	 */

	public static String formatMessage(String message, String arg1, String arg2, String arg3, String arg4, String arg5) {

		if (message == null)
			return null;

		// The names are swapped: space holds the ": " position and colon holds the first blank.
		int space = message.indexOf(": ");

		int colon = message.indexOf(" ");

		if (space < 0)
			space = message.indexOf(":");

		// A prefix is stripped only when the colon comes before any blank and the text does not
		// start with "ORA-". Example: "BADSERIALMODE:Invalid value" becomes "Invalid value".
		if ((space < 0) || (colon < space) || message.startsWith("ORA-"))
			return substituteArgs(message, arg1, arg2, arg3, arg4, arg5);
		else if (message.charAt(space + 1) == ' ')
			return substituteArgs(message.substring(space + 2), arg1, arg2, arg3, arg4, arg5);
		else
			return substituteArgs(message.substring(space + 1), arg1, arg2, arg3, arg4, arg5);
	}

	/*
	 * Replace the placeholders &1 to &5 with the arguments; a null argument
	 * removes its placeholder.
	 */

	private static String substituteArgs(String message, String arg1, String arg2, String arg3, String arg4, String arg5) {

		StringBuffer buffer = new StringBuffer(message);

		String args[] = { arg1, arg2, arg3, arg4, arg5 };

		// Placeholders are handled in order &1 to &5. A &1 also matches the start of &10, and text
		// inserted for one argument can hold a later placeholder, which then gets replaced too.
		for (int arg = 0; arg < args.length; arg++) {
			String numMatch = "&" + (arg + 1);

			int pos = 0;

			do {
				pos = findPlaceholder(buffer, numMatch, pos);

				if (pos != -1) {
					if (args[arg] != null) {
						buffer.replace(pos, pos + numMatch.length(), args[arg]);

						// Searching goes on after the inserted text, so an argument that itself
						// holds its own placeholder does not loop forever.
						pos += args[arg].length();
					} else {
						buffer.delete(pos, pos + numMatch.length());
					}
				}
			} while (pos != -1);
		}

		return buffer.toString();
	}
}
