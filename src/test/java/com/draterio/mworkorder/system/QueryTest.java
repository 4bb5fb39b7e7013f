/*
 * Checks the Query screen, opened from the options menu, which runs a typed SQL select and lists
 * the rows. Statements that are empty or lack a from are refused with the same toast and leave the
 * list without an adapter. A valid select fills the list with one row per result, showing the
 * first column as the item and the second as the description.
 */
package com.draterio.mworkorder.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QueryTest extends ServerTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aSelectListsItsColumnsAndAStatementWithoutFromIsRefused() {
        Activity home = AppDriver.activate(server, "JDOE", "Welcome1");
        LoginTest.chooseMenuItem(home, "Query");
        Activity query = AppDriver.next(home);
        ListView list = (ListView) query.findViewById(R.id.listview);

        AppDriver.type(query, R.id.search_criteria, "");
        query.findViewById(R.id.search).performClick();
        assertEquals("Please provide the SQL statement you wish to run.", ShadowToast.getTextOfLatestToast());
        // Resetting the toast record before each attempt proves the assertion sees a new toast
        // rather than the earlier one.
        ShadowToast.reset();
        AppDriver.type(query, R.id.search_criteria, "select 1");
        query.findViewById(R.id.search).performClick();
        assertEquals("Please provide the SQL statement you wish to run.", ShadowToast.getTextOfLatestToast());
        // The list was read once up front, and a refusal must leave it without any adapter.
        assertNull(list.getAdapter());
        // the prefilled "select " removed, "from" stands within the first seven characters
        ShadowToast.reset();
        AppDriver.type(query, R.id.search_criteria, "* from customer");
        query.findViewById(R.id.search).performClick();
        assertEquals("Please provide the SQL statement you wish to run.", ShadowToast.getTextOfLatestToast());
        assertNull(list.getAdapter());

        AppDriver.type(query, R.id.search_criteria, "select customer_id,name from customer order by customer_id");
        query.findViewById(R.id.search).performClick();
        ListAdapter adapter = list.getAdapter();
        // The count matches the customer table on the server, and order by customer_id makes C100
        // the first row.
        assertEquals(server.rows("customer").size(), adapter.getCount());
        View row = adapter.getView(0, null, list);
        assertEquals("C100", text(row, R.id.item1));
        // The name column, second in the select, fills the description text.
        assertEquals("Northwind Foods", text(row, R.id.itemdescription));
    }
}
