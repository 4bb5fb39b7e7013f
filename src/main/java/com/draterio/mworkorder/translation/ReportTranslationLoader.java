package com.draterio.mworkorder.translation;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * This class loads the mappings for translation strings
 */
public final class ReportTranslationLoader {

	private final static String LOG_TAG = "Report Translation Service";
	/**
	 * Asset paths are relative to the assets root, so mappings are read from
	 * report/mappings/<reportName>.json.
	 */
	private static final String MAPPINGS_DIR = "report" + File.separator + "mappings" + File.separator;

	/**
	 * Loads the corresponding translation file defined by reportName param
	 * @returns a mapping from string id to translated string
	 */
	public static Hashtable loadMappings(Context context, String reportName) {
		Hashtable mappings = new Hashtable();
		
		String jsonString = readAsset(context, reportName + ".json");
		try {
			if (jsonString != null) {
				JSONObject root = new JSONObject(jsonString);
				Iterator keys = root.keys();

				String id, value;

				for(; keys.hasNext();) {
					id = (String)keys.next();
					value = root.getString(id);
					
					// A mapping value that names a string resource is replaced by its localized
					// text; any other value is kept as the literal translation.
					int resourceId = context.getResources().getIdentifier(value, "string", context.getPackageName());	
					if (resourceId != 0) {
						mappings.put(id, context.getString(resourceId));
					} else {
						mappings.put(id, value);
					}
				}
			}
		} catch (Exception e) {
			// the mappings read so far are returned
		} 
		// Never null: a missing asset or malformed JSON gives an empty or partial table, so
		// callers must handle absent ids.
		return mappings;
	}
	
	/**
	 * Read the contents of an asset file
	 * 
	 * @param context						Application context to access the asset
	 * @param assetName					File name of the asset to open
	 * @return							Contents of the file, or null if it is empty or cannot be opened
	 */
	private static String readAsset(Context context, String assetName) {
		String file = null;
		InputStream in = null;
		try {
			in = context.getAssets().open(MAPPINGS_DIR + assetName);
			// available() is taken as the whole asset length, and a single read() is expected to
			// fill the buffer.
			int size = in.available();
			if (size > 0) {
				byte[] buffer = new byte[size];
				in.read(buffer);
				// Decoded with the platform default charset, so the mapping files must use that
				// encoding.
				file = new String(buffer);
			}
		} catch (IOException e) {
			// a missing or unreadable asset yields null
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// closing failures are ignored
				}
			}
		}
		// Null when the asset is missing, unreadable or zero-length.
		return file;
	}
}
