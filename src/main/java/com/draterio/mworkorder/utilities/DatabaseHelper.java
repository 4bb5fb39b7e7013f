/*
 * Tracks which kind of local database the app uses, and replaces or removes that database. The
 * chosen DatabaseType is saved by name through SettingsHelper and read back with a fallback to
 * None. Installing from a raw resource stages the file in an app folder on external storage, shuts
 * down DatabaseAccess, copies the staged file over the state file and deletes the staged copy.
 * Resetting shuts down and then deletes the state file. Both shut down before touching the state
 * file.
 */
package com.draterio.mworkorder.utilities;

import android.content.Context;
import android.os.Environment;

import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.SettingsHelper;
import com.dorravo.architecture.utilities.FolderHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public final class DatabaseHelper {
	/**
	 * Settings key under which the DatabaseType name is saved.
	 */
	private static String databaseTypeKey = "DatabaseType";
	
	public static DatabaseType getDatabaseType(Context context) {
		DatabaseType type = DatabaseType.None;
		try {
			// valueOf needs the exact enum name: a stored "Demo" gives Demo, while "demo", an
			// unknown name or a missing value throws and falls back to None.
			type = DatabaseType.valueOf(SettingsHelper.getValue(context, databaseTypeKey));
			
			if (type == null)
				type = DatabaseType.None;
		} catch (Exception ex) {
			type = DatabaseType.None;
		}
		return type;
	}

    /**
     * Returns the absolute path of databaseName inside com.dorravo.metrixmobile at the external
     * storage root, creating that folder if it is missing. Returns null when storage is not
     * mounted or an error occurs.
     */
    private static String getDatabasePath(String databaseName) {
    	try {
    		// check that we got access to the external storage
    		String state = Environment.getExternalStorageState();
    		if (state.equals(Environment.MEDIA_MOUNTED)) {
    			// get the application directory on the external storage and create the database file there
    			File applicationDirectory = new File(Environment.getExternalStorageDirectory(), "com.dorravo.metrixmobile");
    			if (!applicationDirectory.exists()) {
    				String message = "Could not get application directory: " + applicationDirectory.getAbsolutePath();
    				
    				applicationDirectory.mkdir();
    			}
    			
    			// get the full path to the file where we should store the database 
    			return new File(applicationDirectory, databaseName).getAbsolutePath();
    		} else {
    			String message = "Could not access database file because external storage state was " + state; 
    		}
    	} catch (Exception ex) {
    	}
    	
    	return null;
    }

    public static void copyDatabaseFromResource(int databaseResourceId, String databaseName, Context targetContext) {
    	try {
    		// get the resource
    		InputStream in = targetContext.getResources().openRawResource(databaseResourceId);
    		// the path where we would like to store the database
    		String databasePath = DatabaseHelper.getDatabasePath(databaseName);
    		// create a stream to the empty database file
    		OutputStream out = new BufferedOutputStream(new FileOutputStream(databasePath));
    		// copy the raw resource to the target file
    		byte[] buffer = new byte[1024];
    		int read = 0;
    		while ((read = in.read(buffer)) != -1)
    			out.write(buffer, 0, read);

    		
    		out.close();
    		in.close();
    		
    		// first remove and close the existing database
    		try {
    			// Errors are ignored, so a database that was never opened does not stop the
    			// install.
    			DatabaseAccess.shutdown();
    		} catch (Exception ex) {
    		}
    		
    		// now copy database file over state file, which can be considered as a newly installed application
    		File databaseFile = new File(databasePath);
    		File stateFile = new File(FolderHelper.getStateFilePath(targetContext));
    		// Copies only when the staged file exists. A missing state file is created first,
    		// together with its parent folders.
    		if (databaseFile.exists()) {
    			if (!stateFile.exists()) {
    				stateFile.getParentFile().mkdirs();
    				stateFile.createNewFile();
    			}
    				
    			FileInputStream inStream = new FileInputStream(databaseFile);
    			FileOutputStream outStream = new FileOutputStream(stateFile);
    			FileChannel inChanel = null;
    			FileChannel outChanel = null;
    			try {
    				inChanel = inStream.getChannel();
    				outChanel = outStream.getChannel();
    				// Copies the whole staged file in one transferTo call starting at offset 0.
    				inChanel.transferTo(0, inChanel.size(), outChanel);
    			} finally {
    				// The nested finally closes the output channel even if closing the input
    				// channel throws.
    				try {
    					if (inChanel != null)
    						inChanel.close();
    				} finally {
    					if (outChanel != null)
    						outChanel.close();
    				}
    			}
    		}
    		
    		// remove the now unused database file
    		new File(databasePath).delete();
    	} catch (Exception ex) {
    		// Any failure while staging, copying or deleting is logged and not rethrown.
    		Logger.getInstance().error(ex.getMessage());
    	}
    }
    
    public static void setDatabaseType(Context context, DatabaseType type) {
    	// This enum does not override toString, so the stored value is the name that
    	// getDatabaseType reads back.
    	SettingsHelper.setValue(context, databaseTypeKey, type.toString(), true);
    }
    
    /**
     * Reset database type and remove existing database.
     * 
     * @param context
     */
    public static void resetDatabase(Context context) {
    	// reset to no database type
    	DatabaseHelper.setDatabaseType(context, DatabaseType.None);
    	
    	// first remove and close the existing database
    	try {
    		// Shutdown comes before the file is deleted, and its errors are ignored so the reset
    		// still deletes the file.
    		DatabaseAccess.shutdown();
    	} catch (Exception ex) {
    	}

    	// then try to remove the database file
    	try {
    		File stateFile = new File(FolderHelper.getStateFilePath(context));
    		if (stateFile.exists()) {
    			stateFile.delete();
    		}
    	} catch (Exception ex) {
    		Logger.getInstance().error(ex.getMessage());
    	}
    }
}
