/*
 * Resolves the app's folder under external storage, where media and files go, and the database
 * file path, which lies in the app's private database directory instead. The database file name is
 * static and can be changed, so getStateFilePath follows the latest setDatabaseFileName call.
 */
package com.dorravo.architecture.utilities;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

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

	/**
	 * The file the media store chose for an item it was given only a name for (at this target SDK
	 * it refuses a given path), or the path passed in where it names none.
	 */
	public static String getMediaStorePath(Context context, Uri item, String path) {
		// Only the DATA column of the first row is read; a null cursor or an empty result leaves
		// the given path as the answer.
		Cursor cursor = context.getContentResolver().query(item, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst())
				path = cursor.getString(0);
			cursor.close();
		}
		return path;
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
		// The directory is kept in the settings under the LastDirectory key.
		SettingsHelper.setValue(context, "LastDirectory", directory, false);
	}
}
