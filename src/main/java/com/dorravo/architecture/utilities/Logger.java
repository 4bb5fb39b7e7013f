/*
 * A singleton log that sends every message through write. Each message goes to the Android log and
 * is appended as a timestamped line to mobile.log in the app's external files folder, or the
 * internal one when there is none; errors are also inserted into mm_mobile_log. The instance needs
 * a Context before any file write and takes one lazily, either from BaseApplication or from the
 * first getInstance(Context) caller; the debug switch is read from the settings at that moment.
 * The many logging aliases all reach debug, info, warn or error.
 */
package com.dorravo.architecture.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.dorravo.architecture.app.BaseApplication;
import com.dorravo.architecture.database.DatabaseAccess;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * The app's log: writes to the Android log and to a log file that can be sent by e-mail; errors also go to the mobile log table (mm_mobile_log).
 */
public final class Logger {

	private static final String TAG = "MWorkOrder";
	private static final String LOG_FILE = "mobile.log";
	private static final long MAX_FILE_LENGTH = 1024 * 1024;

	private static Logger instance;

	/**
	 * A per-thread guard that stops writeTable from re-entering itself when the insert it makes
	 * logs an error of its own.
	 */
	private static final ThreadLocal<Boolean> writingTable = new ThreadLocal<Boolean>();

	private Context context;
	private boolean debugEnabled;

	private Logger() {
	}

	public static synchronized Logger getInstance() {
		if (instance == null) {
			instance = new Logger();
		}

		// This is checked on every call, so a logger created before the application context
		// existed picks it up later.
		if (instance.context == null && BaseApplication.getAppContext() != null) {
			instance.setContext(BaseApplication.getAppContext());
		}
		return instance;
	}

	public static synchronized Logger getInstance(Context context) {
		Logger logger = getInstance();

		if (logger.context == null && context != null) {
			// The application context is kept instead of an activity, so the singleton does not
			// hold on to a closed screen.
			logger.setContext(context.getApplicationContext() == null ? context : context.getApplicationContext());
		}
		return logger;
	}

	public static Logger instance() {
		return getInstance();
	}

	public static Logger forActivity(Activity activity) {
		return getInstance(activity);
	}

	private void setContext(Context context) {
		this.context = context;
		// Until a context is set, debugEnabled stays false, so debug messages sent before then are
		// dropped.
		this.debugEnabled = "DEBUG".equalsIgnoreCase(SettingsHelper.getLogLevel(context));
	}

	public void setLevel(LogLevel level) {
		// The setting is read only once, when the context is first set, so a later setLevel call
		// stays in force.
		debugEnabled = level != null && "DEBUG".equalsIgnoreCase(level.toString());
	}

	public void debug(String message) {
		if (debugEnabled) {
			write(Log.DEBUG, "DEBUG", message);
		}
	}

	public void info(String message) {
		write(Log.INFO, "INFO", message);
	}

	public void log(String message) {
		info(message);
	}

	public void logInfo(String message) {
		info(message);
	}

	public void logMessage(String message) {
		info(message);
	}

	public void warn(String message) {
		write(Log.WARN, "WARN", message);
	}

	public void error(String message) {
		write(Log.ERROR, "ERROR", message);
	}

	public void error(Throwable throwable) {
		error(describe(throwable));
	}

	public void logError(String message) {
		error(message);
	}

	public void logError(Throwable throwable) {
		error(throwable);
	}

	public void log(Throwable throwable) {
		error(throwable);
	}

	public void logException(Throwable throwable) {
		error(throwable);
	}

	/**
	 * Offers the log file to an e-mail (or other sending) app.
	 */
	public void sendLog(Activity activity) {
		File file = getLogFile(activity);

		// The file exists only after some message has been written while a context was set.
		if (file == null || !file.exists()) {
			throw new IllegalStateException("There is no log file to send.");
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, "Mobile log");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		activity.startActivity(Intent.createChooser(intent, "Send log"));
	}

	private static String describe(Throwable throwable) {
		if (throwable == null) {
			return "null";
		}

		StringWriter text = new StringWriter();
		// The full stack trace text, causes included, becomes the message.
		throwable.printStackTrace(new PrintWriter(text));
		return text.toString();
	}

	private static File getLogFile(Context context) {
		if (context == null) {
			return null;
		}

		File folder = context.getExternalFilesDir(null);
		return new File(folder == null ? context.getFilesDir() : folder, LOG_FILE);
	}

	private void write(int priority, String level, String message) {
		String text = message == null ? "null" : message;
		Log.println(priority, TAG, text);
		writeFile(level, text);

		if (priority == Log.ERROR) {
			writeTable(level, text);
		}
	}

	private synchronized void writeFile(String level, String message) {
		File file = getLogFile(context);

		// Without a context no file location is known, so the message reaches only the Android
		// log.
		if (file == null) {
			return;
		}

		try {
			// The file starts over once it grows past its limit.
			boolean append = file.length() < MAX_FILE_LENGTH;
			// Past 1 MiB (1,048,576 bytes) the stream opens without append, which empties the file
			// so it restarts with this line.
			Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");

			try {
				writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + level + " " + message + "\n");
			} finally {
				writer.close();
			}
		} catch (IOException ex) {
			Log.w(TAG, "The log file could not be written: " + ex.getMessage());
		}
	}

	/**
	 * Adds the entry to mm_mobile_log once the database is open; a failure there is not logged again.
	 */
	private void writeTable(String level, String message) {
		// Skipped while this thread is already inside writeTable, before the UPDATE adapter
		// exists, or when the schema has no mm_mobile_log table.
		if (Boolean.TRUE.equals(writingTable.get()) || DatabaseAccess.getAdapter(DbTarget.UPDATE) == null || DbTarget.getTableDefinition("mm_mobile_log") == null) {
			return;
		}

		writingTable.set(Boolean.TRUE);

		try {
			String title = message.trim();
			int lineEnd = title.indexOf('\n');
			// The title is the first line, trimmed and cut to 100 characters; for a stack trace
			// that is the exception line, such as "java.lang.IllegalStateException: x".
			title = (lineEnd >= 0) ? title.substring(0, lineEnd).trim() : title;
			title = (title.length() > 100) ? title.substring(0, 100) : title;

			ArrayList values = new ArrayList();
			values.add(new ColumnValue("log_date", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).format(new Date())));
			values.add(new ColumnValue("class", level));
			values.add(new ColumnValue("title", title));
			values.add(new ColumnValue("message", message));
			DatabaseAccess.insert("mm_mobile_log", values);
		} catch (Exception ex) {
			Log.w(TAG, "The log entry could not be stored: " + ex.getMessage());
		} finally {
			// Reset in finally, so a failed insert does not leave this thread unable to log to the
			// table again.
			writingTable.set(Boolean.FALSE);
		}
	}
}
