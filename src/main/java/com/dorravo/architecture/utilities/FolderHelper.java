package com.dorravo.architecture.utilities;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * The application's folder on external storage and the location of its database file.
 */
public final class FolderHelper {
	private static final String FOLDER_NAME = "com.dorravo.metrixmobile";
	private static String databaseFileName = "metrix.sqlite";

	public static String getName() {
		return FOLDER_NAME;
	}

	public static String getFolderName() {
		return FOLDER_NAME;
	}

	public static String getFolderPath() {
		return new File(Environment.getExternalStorageDirectory(), FOLDER_NAME).getAbsolutePath();
	}

	public static String getMediaDirectory() {
		return getFolderPath();
	}

	public static String getMobileFilePath() {
		return getFolderPath();
	}

	public static void ensureFolder() {
		File folder = new File(getFolderPath());
		if (!folder.exists())
			folder.mkdirs();
	}

	public static void initialize() {
		ensureFolder();
	}

	public static String getDatabaseFileName() {
		return databaseFileName;
	}

	public static void setDatabaseFileName(String fileName) {
		databaseFileName = fileName;
	}

	public static String getStateFilePath(Context context) {
		return context.getDatabasePath(databaseFileName).getAbsolutePath();
	}

	public static void setLastDirectory(Context context, String directory) {
		SettingsHelper.setValue(context, "LastDirectory", directory, false);
	}
}
