/*
 * Runs a form-definition query on a background thread and manages the lifetime of the resulting
 * cursor for a loader. loadInBackground builds the select SQL from the form, strips empty WHERE
 * clauses, splices in the optional extra where and order text, and runs the query. deliverResult
 * passes the new cursor on and closes the one it replaced. The start, stop and reset hooks reuse,
 * cancel or close the cached cursor.
 */
package com.draterio.mworkorder.designer;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;
import android.text.TextUtils;
import android.widget.LinearLayout;

import com.dorravo.architecture.data.TransactionGroup;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.forms.FormQueryBuilder;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Simple background loader for cursors built from a form definition.
 */
class SimpleCursorLoader extends AsyncTaskLoader<Cursor> {

    private Cursor currentCursor;
    private TransactionGroup formDef;
    private String whereStmt;
    private String orderByStmt;
    /**
     * Registered on each loaded cursor, so a reported content change triggers a reload while the
     * loader is started.
     */
    private final ForceLoadContentObserver contentObserver;

    public SimpleCursorLoader(Context context, TransactionGroup formDef, String whereStmt, String orderByStmt) {
    	super(context);
    	this.formDef = formDef;
    	this.whereStmt = whereStmt;
    	this.orderByStmt = orderByStmt;
    	contentObserver = new ForceLoadContentObserver();
    }

    private String sanitizeQuery(String sql) {
    	
    	// remove dangling WHERE clause
    	if (sql.trim().toLowerCase().endsWith(" where")) {
    		// A trailing where is dropped, for example "select a from t where" becomes "select a
    		// from t".
    		sql = sql.trim().substring(0, sql.trim().length() - 6);
    	} else {
    		// remove an empty WHERE clause before ORDER BY
    		int startIndex = sql.toLowerCase().indexOf(" where ");
    		if (startIndex >= 0) {
    			int endIndex = sql.toLowerCase().indexOf(" order by");
    			if (endIndex > startIndex) {
    				String whereClause = sql.substring(startIndex + 6, endIndex);
    				if (whereClause.trim().length() == 0) {
    					// Blank text between where and order by is removed, for example "select a
    					// from t where  order by a" becomes "select a from t  order by a".
    					sql = sql.substring(0, startIndex) + " " + sql.substring(endIndex);
    				}
    			}
    		}
    	}

    	return sql;
    }
    
    @Override public void deliverResult(Cursor cursor) {
    	if (isReset()) {
    		// An async query came in while the loader is reset
    		if (cursor != null) {
    			// A reset loader keeps nothing, so a late result is closed rather than leaked.
    			cursor.close();
    		}
    		
    	} else {
    		Cursor oldCursor = currentCursor;
    		currentCursor = cursor;
    		
    		if (isStarted()) {
    			super.deliverResult(cursor);
    		}
    		
    		// The replaced cursor is closed only after the new one has been delivered, and never
    		// when it is the same cursor.
    		if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
    			oldCursor.close();
    		}
    	}
    }
    
    @Override public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    	super.dump(prefix, fd, writer, args);
    	// The SQL is rebuilt against a fresh empty layout, as in loadInBackground, for the dump
    	// output.
    	writer.print(prefix); writer.print("rawQuery="); writer.println(FormQueryBuilder.buildSelectSql(new LinearLayout(getContext()), formDef));
    	writer.print(prefix); writer.print("whereStmt="); writer.println(whereStmt);
    	writer.print(prefix); writer.print("orderByStmt="); writer.println(orderByStmt);
    }

    @Override public Cursor loadInBackground() {
    	
    	LinearLayout tempRootLayout = new LinearLayout(getContext()); // build the query against an empty layout
    	String rawQuery = sanitizeQuery(FormQueryBuilder.buildSelectSql(tempRootLayout, formDef));
    	
    	if (!TextUtils.isEmpty(whereStmt)) {
	    	// The extra condition is joined with and when the query already filters, and otherwise
	    	// with where; it goes before any order by so the SQL stays valid.
	    	String extraWhereClauseKeyword = rawQuery.toLowerCase().contains(" where ") ? "and" : "where";
	    	int orderByPosition = rawQuery.toLowerCase().indexOf(" order by ");
	    	if (orderByPosition >= 0) {
	    		rawQuery = rawQuery.substring(0, orderByPosition) + " " + extraWhereClauseKeyword + " " + whereStmt + " " + rawQuery.substring(orderByPosition);
	    	} else {
	    		rawQuery = rawQuery + " " + extraWhereClauseKeyword + " " + whereStmt;
	    	}
    	}
    	
    	if (!TextUtils.isEmpty(orderByStmt)) {
    		// An extra order term is appended after existing ordering with a comma, for example
    		// "order by a" becomes "order by a, name COLLATE NOCASE".
    		String extraOrderByClauseKeyword = rawQuery.toLowerCase().contains("order by") ? ", " : " order by ";
    		rawQuery = rawQuery + extraOrderByClauseKeyword + orderByStmt;
    	}
    	
    	Cursor result = DatabaseAccess.query(rawQuery, (String[])null);
    	
    	if (result != null) {
    		// Calling getCount makes the query run here on the background thread instead of later
    		// on the UI thread.
    		result.getCount();
    		result.registerContentObserver(contentObserver);
    	}
    	return result;
	}

	@Override public void onCanceled(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

	@Override protected void onReset() {
        // Any running load is cancelled before the cached cursor is closed and cleared.
        onStopLoading();
        if (currentCursor != null && !currentCursor.isClosed()) {
            currentCursor.close();
        }
        currentCursor = null;
    }
	
	@Override protected void onStartLoading() {
        if (currentCursor != null) {
        	// A cached cursor is delivered again at once, and a new load starts only if there is
        	// none or its content changed.
        	deliverResult(currentCursor);
        }
        
        if (currentCursor == null || takeContentChanged()) {
        	forceLoad();
        }
	}

	@Override protected void onStopLoading() {
        cancelLoad();
    }
}
