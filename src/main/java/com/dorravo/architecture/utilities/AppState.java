/*
 * Holds one process-wide map from string keys to arbitrary objects that screens and services
 * share. SettingsValues, runtimeSettings, INSTANCE and instance are the same object. Every getter
 * and setter alias funnels into get, put, remove or containsKey, and those synchronize on that
 * object so no thread sees the map halfway through a change.
 */
package com.dorravo.architecture.utilities;

import java.util.HashMap;

/**
 * The one process-wide map of named objects the screens and services share (adapters, lookup definitions, flags).
 */
public final class AppState {

	public static final AppState SettingsValues = new AppState();
	public static final AppState runtimeSettings = SettingsValues;
	public static final AppState INSTANCE = SettingsValues;
	public static final AppState instance = SettingsValues;

	private final HashMap<String, Object> values = new HashMap<String, Object>();

	private AppState() {
	}

	/**
	 * Returns null both for a missing key and for a key stored with null; containsKey tells the
	 * two apart.
	 */
	public synchronized Object get(String key) {
		return values.get(key);
	}

	public Object getValue(String key) {
		return get(key);
	}

	public Object getSetting(String key) {
		return get(key);
	}

	public synchronized void put(String key, Object value) {
		values.put(key, value);
	}

	public void putValue(String key, Object value) {
		put(key, value);
	}

	public void setValue(String key, Object value) {
		put(key, value);
	}

	public void setSetting(String key, Object value) {
		put(key, value);
	}

	public void set(String key, Object value) {
		put(key, value);
	}

	public void save(String key, Object value) {
		put(key, value);
	}

	public synchronized void remove(String key) {
		values.remove(key);
	}

	public synchronized boolean containsKey(String key) {
		return values.containsKey(key);
	}

	public boolean contains(String key) {
		return containsKey(key);
	}
}
