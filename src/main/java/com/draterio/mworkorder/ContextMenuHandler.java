/*
 * Builds a context menu holding one entry, labelled with the Clear string, whose item id is the id
 * of the long-pressed view; any earlier entries are removed first.
 */
package com.draterio.mworkorder;

import android.content.Context;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.View;

final class ContextMenuHandler implements View.OnCreateContextMenuListener {

	final Context context;

	ContextMenuHandler(Context context) {
		this.context = context;
	}

	public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.clear();

		final int itemId = v.getId();

		menu.add(Menu.NONE, itemId, Menu.NONE, context.getString(R.string.Clear));
	}
}
