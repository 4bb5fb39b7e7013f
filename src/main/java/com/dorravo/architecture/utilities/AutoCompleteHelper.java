/*
 * Keeps a most-recent-first list of up to twenty texts per key in the settings, stored as one
 * newline-joined string, and binds it as the suggestion list of an AutoCompleteTextView.
 * saveAutoCompleteValue updates the list and binds it again.
 */
package com.dorravo.architecture.utilities;

import android.app.Activity;
import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Remembers the texts searched for in a search field and offers them again as suggestions.
 */
public final class AutoCompleteHelper {
	private static final int MAX_ENTRIES = 20;
	private static final String SEPARATOR = "\n";

	private static String settingKey(String key) {
		return "AutoComplete_" + key;
	}

	private static ArrayList<String> load(Context context, String key) {
		ArrayList<String> entries = new ArrayList<String>();
		String stored = SettingsHelper.getValue(context, settingKey(key));
		if (!StringUtils.isEmpty(stored))
			entries.addAll(Arrays.asList(stored.split(SEPARATOR)));
		return entries;
	}

	public static void setupAutoComplete(String key, AutoCompleteTextView view, Activity activity) {
		view.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_dropdown_item_1line, load(activity, key)));
		// Suggestions appear after a single typed character.
		view.setThreshold(1);
	}

	public static void saveAutoCompleteValue(String key, AutoCompleteTextView view) {
		String value = view.getText().toString().trim();
		if (value.length() == 0)
			return;
		Context context = view.getContext();
		ArrayList<String> entries = load(context, key);
		// Removing and then inserting at 0 moves a repeated text to the front instead of keeping
		// two copies; with b, a stored and a saved, the list becomes a, b.
		entries.remove(value);
		entries.add(0, value);
		while (entries.size() > MAX_ENTRIES)
			entries.remove(entries.size() - 1);
		StringBuilder stored = new StringBuilder();
		for (String entry : entries) {
			if (stored.length() > 0)
				stored.append(SEPARATOR);
			// A newline inside a text becomes a space, so the text cannot split into two entries
			// on the next load.
			stored.append(entry.replace(SEPARATOR, " "));
		}
		SettingsHelper.setValue(context, settingKey(key), stored.toString(), false);
		if (view.getContext() instanceof Activity)
			setupAutoComplete(key, view, (Activity) view.getContext());
	}
}
