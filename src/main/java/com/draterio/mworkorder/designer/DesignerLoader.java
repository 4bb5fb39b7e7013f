/*
 * Converts a designer layout's rows and fields into a tree of storage nodes and back, and saves or
 * reads that tree through a client profile. save builds a template node with createTemplateStore,
 * where each non-empty row becomes a StoredRowInfo holding one StoredFieldInfo per field, then
 * wraps it in a StoredLayout with the modified flag and selected field id. loadDesign, save and
 * clear all address the profile by the same four parts: layout name plus layout key, orientation
 * and screen-size class. getRows turns a loaded template back into StoredRowInfo objects, and
 * static helpers read cursor columns as text.
 */
package com.draterio.mworkorder.designer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.widget.Toast;

import com.obtanex.mobile.jsf.message.ParseFailure;
import com.obtanex.uimodel.UiMetaModel;
import com.obtanex.uimodel.UiMetaModelField;
import com.draterio.mworkorder.ViewHelper;
import com.draterio.mworkorder.designer.DesignerStorage.StorageNode;
import com.dorravo.architecture.data.ColumnInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

final class DesignerLoader {

	/**
	 * Node and attribute names of the stored tree: rows are added as ROW children of a ROWS node,
	 * and each row's fields as FIELD children of its FIELDS node.
	 */
	private static final String ROW = "row";
	private static final String FIELDS = "fields";
	private static final String ROWS = "rows";
	private static final String SELECTION = "selection";
	private static final String MODIFIED = "modified";
	private static final String TEMPLATE = "template";

	private final Configuration conf;
	private final Customizable customizable;

	final Context context;
	final DesignerLayout layout;

	DesignerLoader(Context context, Customizable customizable, DesignerLayout layout) {
		this.customizable = customizable;
		this.layout = layout;
		// Only the application context is kept, while the configuration is read from the context
		// passed in.
		this.context = context.getApplicationContext();
		conf = context.getResources().getConfiguration();
	}

	/**
	 * Capitalizes the first character of each word and turns a single underscore after a word into
	 * a space. For example, "order_no" gives "Order No" and "a__b" gives "A _B", because the
	 * second underscore follows one already replaced. A leading underscore is kept, as in "_x" to
	 * "_X", and other letters keep their case.
	 */
	static String createDisplayName(String name) {

		StringBuilder sb = new StringBuilder(name);

		int sz = sb.length();
		boolean padSpace = true;
		for (int i = 0; i < sz; ++i) {
			char c = sb.charAt(i);
			if (c == '_') {
				if (padSpace == false) {
					sb.setCharAt(i, ' ');
					padSpace = true;
				}
			} else {
				if (padSpace) {
					sb.setCharAt(i, Character.toUpperCase(c));
					padSpace = false;
				}
			}
		}
		return sb.toString();
	}

	/*
	 * Helper methods for simplifying reading of db data
	 */
	static boolean getBoolean(Cursor cursor, String column) {
		// A null or missing value gives false, and only "true" in any case gives true.
		String str = getString(cursor, column);
		return Boolean.parseBoolean(str);
	}

	static int getInt(Cursor cursor, String column, int defaultValue) {
		String str = getString(cursor, column);
		// A null value gives defaultValue, while text that is not an integer throws
		// NumberFormatException.
		return str != null ? Integer.parseInt(str) : defaultValue;
	}

	static String getString(Cursor cursor, int column) {
		return cursor.getString(column);
	}

	static String getString(Cursor cursor, String column) {
		// The column index is looked up by name on every call.
		return getString(cursor, cursor.getColumnIndex(column));
	}

	@SuppressLint("DefaultLocale")
	static String getStringLower(Cursor cursor, String column) {
		String val = getString(cursor, column);
		// Lowercases with the device's default locale, so results can differ between locales; null
		// stays null.
		return val != null ? val.toLowerCase(Locale.getDefault()) : null;
	}

	/*
	 * Public methods to apply/delete designs.
	 */
	final void clear() {
		// Writes a null design, activated, under the current profile key, orientation and size
		// class. Any Throwable is caught and shown as a short toast with its text.
		try {
			String layoutName = customizable.getLayoutName();
			String key = layoutName + "." + layout.getKey();
			// Despite its name, this holds the orientation, either "landscape" or "portrait".
			String screenSize = (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) ? "landscape" : "portrait";
			// The mask keeps only the screen-size bits of screenLayout, dropping the other bits.
			int screenLayout = conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			DesignerClientProfile profile = new DesignerClientProfile();
			profile.setProfile(key, screenSize, screenLayout, null, true);
		}
		catch (Throwable th) {
			Toast.makeText(context, th.toString(), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Adds a ROWS node to updateTarget and saves each row with at least one field under it. The
	 * index counter grows only for saved rows, so stored indexes stay consecutive: children with
	 * 2, 0 and 3 fields are saved with indexes 0 and 1.
	 */
	final StorageNode createTemplateStore(StorageNode updateTarget) {

		// get number of rows
		int rows = layout.getChildCount();

		// With no children no ROWS node is added, so getRows returns null for such a template.
		if (rows > 0) {
			// persist each row if not empty
			int indexCounter = 0;
			StorageNode rowsNode = updateTarget.addChildren(ROWS);
			for (int i = 0; i < rows; i++) {
				// Every child must be a DesignTimeRowImpl, otherwise the cast throws
				// ClassCastException.
				DesignTimeRowImpl row = (DesignTimeRowImpl) layout.getChildAt(i);
				if (row != null && row.getFieldCount() > 0) {
					StoredRowInfo rowInfo = new StoredRowInfo(this, row, indexCounter++);
					rowInfo.save(rowsNode);
				}
			}
		}

		return updateTarget;
	}

	/*
	 * Load/Save methods
	 */
	final ArrayList getRows(StoredLayout design) {

		// Returns null when the design, its template or the ROWS node is missing, or when any
		// exception occurs while reading. A ROWS node with no children gives an empty list.
		ArrayList rows = null;
		try {
			// check template
			StorageNode template = design != null ? design.getTemplate() : null;
			if (template != null) {
				StorageNode rowsNode = template.findNode(ROWS);
				if (rowsNode != null) {
					rows = new ArrayList(4);

					int rowindex = 0;
					int rowCount = rowsNode.getChildCount();
					while (rowindex < rowCount) {
						StorageNode rowNode = rowsNode.getChildAt(rowindex);
						StoredRowInfo row = new StoredRowInfo(this, rowNode);
						rows.add(row);
						rowindex++;
					}
				}
			}
		}
		catch (Exception ex) {
			rows = null;
		}
		return rows;
	}

	/**
	 * Returns whatever the profile holds for the current key, orientation and size class, or null
	 * if any exception occurs.
	 */
	final StoredLayout loadDesign() {
		StoredLayout design = null;
		try {
			String layoutName = customizable.getLayoutName();
			String key = layoutName + "." + layout.getKey();
			String screenSize = (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) ? "landscape" : "portrait";
			int screenLayout = conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			DesignerClientProfile profile = new DesignerClientProfile();
			design = profile.getFromProfile(key, screenSize, screenLayout);
		}
		catch (Exception ex) {
		}
		return design;
	}

	/**
	 * Failures from building or storing the profile propagate to the caller instead of being
	 * caught.
	 */
	final void save(boolean activate) throws ParseFailure, IOException {

		// create a new store
		StorageNode template = new StorageNode(TEMPLATE);

		// persist layout/field
		createTemplateStore(template);

		// persist template and selection
		String layoutName = customizable.getLayoutName();
		String key = layoutName + "." + layout.getKey();
		String screenSize = (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) ? "landscape" : "portrait";
		int screenLayout = conf.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		// Requires layout to be a DesignTimeLayoutImpl; a null selected field is stored as -1.
		StoredLayout design = new StoredLayout(template, ((DesignTimeLayoutImpl) layout).isModified(), ((DesignTimeLayoutImpl) layout).findSelectedField());

		DesignerClientProfile profile = new DesignerClientProfile();
		profile.setProfile(key, screenSize, screenLayout, design, activate);
	}

	static class StoredLayout {

		private final boolean modified;
		private final int selection;
		private final StorageNode template;

		/**
		 * Reads a saved design from a parent node. The parent's TEMPLATE child becomes the
		 * template, and modified (default false) and selection (default -1) are attributes of the
		 * parent itself.
		 */
		StoredLayout(StorageNode template) {
			this.template = template.findNode(TEMPLATE);
			modified = template.getAttribute(MODIFIED, false);
			selection = template.getAttribute(SELECTION, -1);
		}

		StoredLayout(StorageNode template, boolean modified, DesignTimeFieldImpl selection) {
			this.template = template;
			this.modified = modified;
			// -1 marks that no field is selected.
			this.selection = selection != null ? selection.getId() : -1;
		}

		final int getSelection() {
			return selection;
		}

		StorageNode getTemplate() {
			return template;
		}

		final boolean isModified() {
			return modified;
		}
	}

	/**
	 * Holds one field's stored form: resource name and id, input type, position within its row,
	 * optional bound table and column, extra attributes and layout parameters.
	 */
	static class StoredFieldInfo {

		private static final String RES_ID = "id";
		private static final String INPUT_TYPE = "input";
		/**
		 * COLUMN_INDEX and STORE_COL share the text "col" but are written on different nodes: the
		 * field node and its column_def child.
		 */
		private static final String COLUMN_INDEX = "col";
		private static final String COLUMN_DEF = "column_def";
		private static final String FIELD_ATTRS = "attrs";
		private static final String FIELD_LAYOUT = "layout";
		private static final String FIELD = "field";
		private static final String STORE_TABLE = "table";
		private static final String STORE_COL = "col";

		private DesignerColumnDef cachedColumnDef;

		final int resId;
		final int inputType;
		final int column;
		final String resName;
		final String boundTableName;
		final String boundColumnName;

		final DesignerLoader loader;
		final DesignerExtraAttributes attrs;
		final DesignerExtraAttributes layoutParams;

		StoredFieldInfo(DesignerLoader designerLoader, DesignTimeFieldImpl field) {
			loader = designerLoader;
			resId = field.getId();
			resName = field.toString();
			inputType = field.getType();
			// The column is the field's position within the row that owns it, looked up through
			// the layout.
			column = ((DesignTimeLayoutImpl) loader.layout).getOwnerRow(field).getFieldIndex(field);

			ColumnInfo columnDef = field.getColumnDef();
			// Table and column names are kept only for a DesignerColumnDef that reports itself
			// bound. Anything else is saved unbound.
			DesignerColumnDef bound = columnDef instanceof DesignerColumnDef ? (DesignerColumnDef) columnDef : null;
			if (bound != null && bound.isBound()) {
				boundTableName = bound.getTableName();
				boundColumnName = bound.getColumnName();
			} else {
				boundTableName = null;
				boundColumnName = null;
			}

			attrs = new DesignerExtraAttributes();
			attrs.addAll(field.getAttrs());
			// The editor view's visibility is saved alongside the field's attributes under the key
			// "visibility".
			attrs.put("visibility", field.editor().getVisibility());
			layoutParams = field.getLayoutParams();
		}

		StoredFieldInfo(DesignerLoader designerLoader, StorageNode field) {
			loader = designerLoader;
			resName = field.getAttribute(RES_ID, null); 
			resId = new DesignerStorage(loader.context).resourceNameToResourceId(resName);
			inputType = field.getAttribute(INPUT_TYPE, EditorType.defaultType());
			column = field.getAttribute(COLUMN_INDEX, -1);

			StorageNode attrsNode = field.findNode(FIELD_ATTRS);
			// Unlike the constructor that takes a live field, attrs and layoutParams stay null
			// when their nodes are absent.
			attrs = attrsNode != null ? new DesignerExtraAttributes(attrsNode) : null;

			StorageNode layoutNode = field.findNode(FIELD_LAYOUT);
			layoutParams = layoutNode != null ? new DesignerExtraAttributes(layoutNode) : null;

			StorageNode bound = field.findNode(COLUMN_DEF);
			if (bound != null) {
				boundTableName = bound.getAttribute(STORE_TABLE, null);
				boundColumnName = bound.getAttribute(STORE_COL, null);
			} else {
				boundTableName = null;
				boundColumnName = null;
			}
		}

		/**
		 * Returns null when unbound or when the meta model has no such field. A found definition
		 * is cached per instance, and each call returns a copy with a fresh id from
		 * ViewHelper.nextId. A failed lookup is not cached, so it is tried again on the next call.
		 */
		public DesignerColumnDef createColumnDef() {
			DesignerColumnDef copy = null;
			if (isBound()) {
				if (cachedColumnDef == null) {
					UiMetaModelField metaModelField = UiMetaModel.instance.getField(getBoundTableName(), getBoundColumnName());
					if (metaModelField != null) {
						cachedColumnDef = DesignerColumnDef.createFromField(metaModelField);
					}
				}
				if (cachedColumnDef != null) {
					copy = cachedColumnDef.copy();
					copy.id = ViewHelper.nextId();
				}
			}
			return copy;
		}

		public String getBoundColumnName() {
			return boundColumnName;
		}

		public String getBoundTableName() {
			return boundTableName;
		}

		public boolean isBound() {
			return boundTableName != null && boundColumnName != null;
		}

		void save(StorageNode rowsNode) {

			StorageNode fieldNode = rowsNode.addChildren(FIELD);
			DesignerStorage storage = new DesignerStorage(loader.context);
			// An id of -1 is written as "-1" without a resource-name lookup.
			fieldNode.add(RES_ID, resId == -1 ? "-1" : storage.resourceIdToResourceName(resId));
			fieldNode.add(INPUT_TYPE, inputType);
			fieldNode.add(COLUMN_INDEX, column);

			if (isBound()) {
				// save column info
				StorageNode columnDef = fieldNode.addChildren(COLUMN_DEF);
				columnDef.add(STORE_TABLE, boundTableName);
				columnDef.add(STORE_COL, boundColumnName);
			}

			// save attributes
			if (attrs != null && !attrs.isEmpty()) {
				StorageNode attrsNode = fieldNode.addChildren(FIELD_ATTRS);
				attrs.save(attrsNode);
			}

			if (layoutParams != null && !layoutParams.isEmpty()) {
				StorageNode layoutNode = fieldNode.addChildren(FIELD_LAYOUT);
				layoutParams.save(layoutNode);
			}
		}
	}

	/**
	 * Holds one row's stored form: its resource id, its index among saved rows and its field
	 * infos.
	 */
	static class StoredRowInfo {

		static private final String ITEM_INDEX = "index";
		static private final String RES_ID = "id";

		final int resId;
		final int index;
		final DesignerLoader loader;
		final ArrayList fields;

		StoredRowInfo(DesignerLoader loader, DesignTimeRowImpl row, int index) {
			this.loader = loader;
			resId = row.getId();
			fields = new ArrayList(4);
			this.index = index;
			for (DesignTimeFieldImpl field : row.getAllFields()) {
				fields.add(new StoredFieldInfo(loader, field));
			}
		}

		/**
		 * fields stays null when the row node has no FIELDS child, and index defaults to -1.
		 */
		StoredRowInfo(DesignerLoader loader, StorageNode row) {
			this.loader = loader;
			ArrayList fields = null;
			String resName = row.getAttribute(RES_ID, null); 
			resId = new DesignerStorage(loader.context).resourceNameToResourceId(resName);
			index = row.getAttribute(ITEM_INDEX, -1);
			StorageNode fieldsNode = row.findNode(FIELDS);
			if (fieldsNode != null) {
				fields = new ArrayList(4);
				int fieldindex = 0;
				int fieldCount = fieldsNode.getChildCount();
				while (fieldindex < fieldCount) {
					StorageNode fieldNode = fieldsNode.getChildAt(fieldindex);
					StoredFieldInfo field = new StoredFieldInfo(loader, fieldNode);
					fields.add(field);
					fieldindex++;
				}
			}
			this.fields = fields;
		}

		void save(StorageNode rowsNode) {
			StorageNode rowNode = rowsNode.addChildren(ROW);
			rowNode.add(ITEM_INDEX, index);
			DesignerStorage storage = new DesignerStorage(loader.context);
			rowNode.add(RES_ID, resId == -1 ? "-1" : storage.resourceIdToResourceName(resId));
			// Rows without fields get no FIELDS node.
			if (fields != null && fields.size() > 0) {
				StorageNode fieldsNode = rowNode.addChildren(FIELDS);
				for (StoredFieldInfo fieldInfo : (ArrayList<StoredFieldInfo>) fields) {
					fieldInfo.save(fieldsNode);
				}
			}
		}
	}
}
