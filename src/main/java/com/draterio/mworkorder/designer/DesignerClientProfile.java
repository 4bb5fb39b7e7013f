/*
 * Profile store for designer layouts, keyed by process, entity and screen size, that caches both
 * hits and misses in memory. getFromProfile checks a cache of parsed custom layouts, then a cache
 * of keys known to have none, and only then queries the stored entries, falling back from the
 * requested size to smaller ones. setProfile writes or clears an entry and updates both caches so
 * later reads agree with it. ConfigSettings separately loads designer options from a config
 * profile path, keeping defaults for anything absent.
 */
package com.draterio.mworkorder.designer;

import android.support.v4.util.LruCache;

import android.content.res.Configuration;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.mobile.jsf.record.token.HexCodec;
import com.draterio.mworkorder.designer.DesignerLoader.StoredLayout;
import com.draterio.mworkorder.designer.DesignerStorage.JsonWriterStorage;
import com.draterio.mworkorder.designer.DesignerStorage.StorageNode;
import com.draterio.mworkorder.system.ProfileEntry;
import com.draterio.mworkorder.system.ProfileStore;
import com.draterio.mworkorder.system.ProfileVisitor;

import java.io.IOException;
import java.util.StringTokenizer;

public class DesignerClientProfile extends ProfileStore {

	/**
	 * Designer options with their defaults. entry matches names case-insensitively and ignores
	 * unknown ones.
	 */
	static class ConfigSettings implements ProfileVisitor {
		
		int exitDoubleClickTimeout = 5000;
		float widthAdjustment = 0.05f;
		boolean sortLists = true;
		int showLargeEditIfLongerThan = 100;
		float[] defaultColumnWeights = null;
        boolean hideColumnsAlreadyInUse = true;
		
		@Override
		public void entry(String name, String value) {
			if ("exit_double_click_timeout".equalsIgnoreCase(name)) {
				this.exitDoubleClickTimeout = Integer.parseInt(value);
			} else if ("width_adjustment".equalsIgnoreCase(name)) {
				this.widthAdjustment = Float.parseFloat(value);
			} else if ("sort_lists".equalsIgnoreCase(name)) {
				this.sortLists = Boolean.parseBoolean(value);
			} else if ("show_large_edit_if_longer_than".equalsIgnoreCase(name)) {
				this.showLargeEditIfLongerThan = Integer.parseInt(value);
			} else if ("default_column_weights".equalsIgnoreCase(name)) {
				// A list that cannot be parsed leaves the weights null.
				this.defaultColumnWeights = DesignerClientProfile.parseWeightsArray(value);
			} else if ("add_new_dialog_hide_columns_already_in_use".equalsIgnoreCase(name)) {
                this.hideColumnsAlreadyInUse = Boolean.parseBoolean(value);
            }
		}
		
		ConfigSettings load() {
			ProfileStore config = new ProfileStore("User/MWO/Android/Custom/Config/");
			// Any exception from the query is swallowed, including a number format error thrown by
			// entry, so options not yet applied keep their defaults.
			try {
				config.query(this);
			} catch (Exception e) {
			}
			return this;
		}
	}
	
	/**
	 * Splits a semicolon-separated list into floats, trimming each token; StringTokenizer skips
	 * empty tokens. Example: "1; 2;;3" gives [1.0, 2.0, 3.0]. A null string or any bad number
	 * gives null, and an empty string gives an empty array.
	 */
	static float[] parseWeightsArray(String s) {
		if (s != null) {
			try {
				StringTokenizer st = new StringTokenizer(s, ";");
				float[] result = new float[st.countTokens()];
				for (int i = 0; st.hasMoreTokens(); ++i) {
					result[i] = Float.valueOf(st.nextToken().trim());
				}
				return result; 
			} catch (NumberFormatException e) {
			}
		}
		return null;
	}
	
	/**
	 * Caches parsed custom layouts by key, holding up to 20 entries.
	 */
	private static final LruCache customLayouts = new LruCache(20);
	/**
	 * Remembers up to 50 keys known to have no stored custom layout, so repeated misses skip the
	 * database query.
	 */
	private static final LruCache defaultLayouts = new LruCache(50);
	
	public DesignerClientProfile() {
		super("User/MWO/Android/Custom/Templates/");
	}

	/**
	 * Any size other than small, normal or large, such as xlarge or undefined, maps to normal.
	 */
	private String sizeToString(int size) {
		switch (size) {
		case Configuration.SCREENLAYOUT_SIZE_SMALL: return "small";
		case Configuration.SCREENLAYOUT_SIZE_NORMAL: return "normal";
		case Configuration.SCREENLAYOUT_SIZE_LARGE: return "large";
		}
		return "normal";
	}
	
	/**
	 * Drops both caches, so the next lookups go back to the stored profile.
	 */
	static void clear() {
		defaultLayouts.evictAll();
		customLayouts.evictAll();
	}
	
	/**
	 * Finds the entries whose names start with process/entity/ and returns the first whose last
	 * path segment is the requested size, else one of the next smaller size. Example: process WO
	 * and entity Main give keyLength 8, matching the prefix WO/Main/. A request for normal tries
	 * normal and then small, never large.
	 */
	private ProfileEntry queryProfile(String processName, String entityName, String size, boolean ignoreSize) {
		// We first need to find out if we have a customized entry in the client profile.
		// If we have, find out which one is the best suitable.
		int keyLength = processName.length() + entityName.length() + 2;
		// Quotes are doubled so the names cannot break out of the SQL string literal.
		ProfileEntry[] entries = super.query(" substr(profile_entry,1," + keyLength + ")='" + processName.replace("'", "''") + "/" + entityName.replace("'", "''") + "/'");
		if (entries != null && entries.length > 0) {
			String[] sizes = new String[] { sizeToString(Configuration.SCREENLAYOUT_SIZE_LARGE), sizeToString(Configuration.SCREENLAYOUT_SIZE_NORMAL), sizeToString(Configuration.SCREENLAYOUT_SIZE_SMALL) };
			// First check the exact layout, if we do not have match
			// search with other layouts. Note that large/normal/small
			// is checked in order.
			int startSizeIx = -1;
			for (int i = 0; i < sizes.length; ++i) {
				if (sizes[i].equals(size)) {
					startSizeIx = i;
					break;
				}
			}
			// sizeToString only yields the three names listed above, so sizes coming from it
			// always match one of them.
			if (startSizeIx == -1) {
				throw new RuntimeException("unknown size");
			}
			for (int i = startSizeIx; i < sizes.length; ++i) {
				for (int j = 0; j < entries.length; ++j) {
					// Entries whose name has no slash are skipped.
					int ix = entries[j].profileEntry.lastIndexOf('/');
					if (ix >= 0) {
						String tempSize = entries[j].profileEntry.substring(ix + 1);
						if (sizes[i].equals(tempSize)) {
							return entries[j];
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Returns the custom layout for the key, or null when none is stored. A hit in the negative
	 * cache returns null without querying. Otherwise the entry's binary value is decoded and
	 * parsed, and the result is cached. An entry with no binary value, or one that parses to no
	 * root, is recorded as a miss. Parse or IO failures propagate and leave both caches unchanged.
	 */
	final StoredLayout getFromProfile(String processName, String entityName, int size) throws ParseFailure, IOException {
		String sizeAsString = sizeToString(size);
		String key = processName + "/" + entityName + "/" + sizeAsString;
		StoredLayout stored = (StoredLayout) customLayouts.get(key);
		if (stored == null) { // Not cached
			if (defaultLayouts.get(key) != null) {
				return null;
			}
	        ProfileEntry entry = queryProfile(processName, entityName, sizeAsString, false);
			if (entry != null && entry.profileBinaryValue != null) {
				StorageNode templateRoot = DesignerStorage.getReader(HexCodec.deflateToBytes(entry.profileBinaryValue)).getRoot();
				if (templateRoot != null) {
					stored = new StoredLayout(templateRoot);
					customLayouts.put(key, stored);
					return stored;
				}
			}
			defaultLayouts.put(key, Boolean.FALSE);
		}
		return stored;
	}
	
	/**
	 * With flush false, the layout is only cached and not written, so it lasts until it is evicted
	 * or the caches are cleared.
	 */
	final void setProfile(String processName, String entityName, int size, StoredLayout stored, boolean flush) throws ParseFailure, IOException {
		String sizeAsString = sizeToString(size);
		String key = processName + "/" + entityName + "/" + sizeAsString;
		if (stored == null || stored.getTemplate() == null) {
			// A null layout or template removes the stored entry and drops the cached custom
			// layout.
			super.clear(key);
			customLayouts.remove(key);
		} else {
			// The stored node wraps the template under a root named by the key.
			StorageNode root = new StorageNode(key);
			root.addNode(stored.getTemplate());
			JsonWriterStorage writer = new DesignerStorage.JsonWriterStorage(root);
			if (flush) {
				super.set(key, writer.getBytes());
			}
			customLayouts.put(key, stored);
			defaultLayouts.remove(key); // Make sure there is no conflicts between default and custom.  
		}
	}
}
