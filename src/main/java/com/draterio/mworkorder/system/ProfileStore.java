/*
 * Reads and writes named entries of one profile section in the client_profile_value table. Every
 * read goes through query(whereClause), which always limits rows to this store's section and
 * builds ProfileEntry objects from a cursor. getProfile narrows that to one entry name and takes
 * the first match. Writes (set, clear) look the entry up first, then pass a DELETE, UPDATE or
 * INSERT column expression to UpdateManager.update with a sync key on metrix_row_id. Binary values
 * are kept as text through HexCodec and turned back into bytes the same way on read.
 */
package com.draterio.mworkorder.system;

import android.database.Cursor;

import com.obtanex.mobile.jsf.record.token.HexCodec;
import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.managers.UpdateManager;
import com.dorravo.architecture.data.ColumnExpression;
import com.dorravo.architecture.data.SyncKey;
import com.dorravo.architecture.utilities.ColumnValue;

import java.io.IOException;
import java.util.ArrayList;

public class ProfileStore {

	public static final String ENCODING_UTF_8 = "UTF-8";

	protected static final String PROFILE_TABLE = "client_profile_value";
	protected static final String METRIX_ROW_ID = "metrix_row_id";
	protected static final String PROFILE_SECTION = "profile_section";
	protected static final String PROFILE_ENTRY = "profile_entry";
	protected static final String PROFILE_OWNER = "owner";
	protected static final String PROFILE_VALUE = "profile_value";
	protected static final String PROFILE_BINARY_VALUE = "profile_binary_value";
	protected static final String BINARY_VALUE_TYPE = "binary_value_type";

	/**
	 * Every query and write is scoped to this section name, which is quoted into SQL through
	 * escapeQuotes.
	 */
	protected final String profileSection;

	public ProfileStore(String profileSection) {
		this.profileSection = profileSection;
	}

	// doubles single quotes so the value can be placed inside a quoted SQL literal
	private static String escapeQuotes(String value) {
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * When several rows share the entry name, the first row returned wins; the result is null when
	 * none match.
	 */
	private final ProfileEntry getProfile(String profileEntry) {
		ProfileEntry[] values = queryProfile(profileEntry);
		return values == null ? null : values[0];
	}

	private final ProfileEntry[] queryProfile(String profileEntry) {
		ProfileEntry[] entries = null;
		String whereClause = null;
		// A null name adds no condition, so the result is every row in the section;
		// query(ProfileVisitor) depends on this.
		if (profileEntry != null) {
			StringBuilder builder = new StringBuilder();
			builder.append(PROFILE_ENTRY).append("='").append(escapeQuotes(profileEntry)).append('\'');
			whereClause = builder.toString();
		}
		entries = query(whereClause);
		// An empty array is folded into null, so callers only ever test for null.
		if ((entries == null) || (entries.length <= 0)) {
			entries = null;
		}
		return entries;
	}

	public void clear(String profileEntry) {
		try {
			ArrayList<ColumnExpression> expressions = new ArrayList<ColumnExpression>();
			ProfileEntry prof = getProfile(profileEntry);
			// A missing entry makes clear a no-op; nothing is sent to UpdateManager.
			if (prof != null) {
				// The delete is keyed on the row id found by the lookup, not on the entry name.
				ColumnExpression expression = new ColumnExpression(PROFILE_TABLE, OperationType.DELETE, METRIX_ROW_ID + '=' + prof.rowId);
				expression.values.add(new ColumnValue(METRIX_ROW_ID, prof.rowId));
				expression.values.add(new ColumnValue(PROFILE_SECTION, profileSection));
				expression.values.add(new ColumnValue(PROFILE_ENTRY, profileEntry));
				expressions.add(expression);
				UpdateManager.update(expressions, true, SyncKey.create(PROFILE_TABLE, METRIX_ROW_ID), "update client profile", null);
			}
		} catch (Exception e) {
			// Any failure, including one from the lookup, is rethrown unchecked with the original
			// as cause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Returns defaultValue when the entry is missing or its text column is null.
	 */
	public String get(String profileEntry, String defaultValue) {
		String value = defaultValue;
		ProfileEntry entry = getProfile(profileEntry);
		// Entries written by set(byte[]) store an empty string in profile_value, so for them this
		// returns "" rather than defaultValue.
		if ((entry != null) && (entry.profileValue != null)) {
			value = entry.profileValue;
		}
		return value;
	}

	public byte[] get(String profileEntry, byte[] defaultValue) throws IOException {
		byte[] value = defaultValue;
		ProfileEntry entry = getProfile(profileEntry);
		if ((entry != null) && (entry.profileBinaryValue != null)) {
			// Stored text goes back to bytes through HexCodec.deflateToBytes, the reverse of the
			// inflateToString call in set; its IOException reaches the caller.
			value = HexCodec.deflateToBytes(entry.profileBinaryValue);
		}
		return value;
	}

	/**
	 * get entry list from client profile store
	 * 
	 * @param visitor receives the name and value of each entry
	 */
	public void query(ProfileVisitor visitor) {
		ProfileEntry[] entryList = queryProfile(null);
		if (entryList != null) {
			for (int index = 0; index < entryList.length; index++) {
				// For entries written through set(byte[]), the visitor receives "" as the value,
				// because the data lives in the binary column.
				visitor.entry(entryList[index].profileEntry, entryList[index].profileValue);
			}
		}
	}

	/**
	 * get the profile entries of this section from sqlite
	 * 
	 * @param whereClause additional condition, or null
	 * @return the matching entries, or null if there are none
	 */
	public final ProfileEntry[] query(String whereClause) {
		ProfileEntry[] entries = null;
		Cursor c = null;
		try {
			StringBuilder builder = new StringBuilder();
			builder.append("select * from ");
			builder.append(PROFILE_TABLE);
			builder.append(" where ");
			builder.append(PROFILE_SECTION);
			// The section condition always comes first; a caller's whereClause is joined with
			// "and" as raw SQL, so it must already be valid and escaped.
			builder.append("='").append(escapeQuotes(profileSection)).append('\'');
			if (whereClause != null) {
				builder.append(" and ");
				builder.append(whereClause);
			}
			c = DatabaseAccess.query(builder.toString(), (String[]) null);
			// With no rows, moveToFirst is false and entries stays null.
			if (c.moveToFirst()) {
				ArrayList<ProfileEntry> entryList = new ArrayList<ProfileEntry>(4);
				while (!c.isAfterLast()) {
					ProfileEntry profile = new ProfileEntry(this);
					profile.rowId = c.getInt(c.getColumnIndex(METRIX_ROW_ID));
					profile.profileSection = c.getString(c.getColumnIndex(PROFILE_SECTION));
					profile.profileEntry = c.getString(c.getColumnIndex(PROFILE_ENTRY));
					profile.owner = c.getString(c.getColumnIndex(PROFILE_OWNER));
					profile.profileValue = c.getString(c.getColumnIndex(PROFILE_VALUE));
					profile.profileBinaryValue = c.getString(c.getColumnIndex(PROFILE_BINARY_VALUE));
					profile.binaryValueType = c.getString(c.getColumnIndex(BINARY_VALUE_TYPE));
					entryList.add(profile);
					c.moveToNext();
				}
				entries = entryList.toArray(new ProfileEntry[entryList.size()]);
			}
		} finally {
			// The cursor is closed even if reading a column throws.
			if (c != null) {
				c.close();
			}
		}
		return entries;
	}

	public void set(String profileEntry, byte[] value) {
		try {
			ArrayList<ColumnExpression> expressions = new ArrayList<ColumnExpression>();
			ColumnExpression expression = null;
			ProfileEntry prof = getProfile(profileEntry);
			// A missing entry becomes an INSERT; an existing one becomes an UPDATE keyed on its
			// row id. Both then get the same column values below.
			if (prof == null) {
				expression = new ColumnExpression(PROFILE_TABLE, OperationType.INSERT, "");
				expressions.add(expression);
			} else {
				expression = new ColumnExpression(PROFILE_TABLE, OperationType.UPDATE, METRIX_ROW_ID + '=' + prof.rowId);
				expression.values.add(new ColumnValue(METRIX_ROW_ID, prof.rowId));
				expressions.add(expression);
			}
			expression.values.add(new ColumnValue(PROFILE_SECTION, profileSection));
			expression.values.add(new ColumnValue(PROFILE_ENTRY, profileEntry));
			// Owner is always written as the text "true".
			expression.values.add(new ColumnValue(PROFILE_OWNER, "true"));
			// The text column is blanked because the value is kept in the binary column.
			expression.values.add(new ColumnValue(PROFILE_VALUE, ""));
			// Bytes are stored as text through HexCodec.inflateToString, which get(String, byte[])
			// reverses.
			String inflated = HexCodec.inflateToString(value);
			expression.values.add(new ColumnValue(PROFILE_BINARY_VALUE, inflated));
			// Every binary write is tagged with the type "DataRow".
			expression.values.add(new ColumnValue(BINARY_VALUE_TYPE, "DataRow"));
			UpdateManager.update(expressions, true, SyncKey.create(PROFILE_TABLE, METRIX_ROW_ID), "update client profile", null);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
