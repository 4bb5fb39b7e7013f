/*
 * Records an expense line on order 1002 and then opens a server-posted external line, which must
 * come up read-only. The save helper from WorkOrderActionsListTest returns the toast text, so each
 * check in the save path is asserted by its message: an empty quantity first, then a sales part
 * the catalog does not know, then success. The line is then followed through sync to the server
 * and back through the list of previous entries.
 */
package com.draterio.mworkorder.mmaint;

import static com.draterio.mworkorder.mmaint.WorkOrderActionsListTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;
import com.draterio.mworkorder.system.SyncTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderExpensesTest extends ServerTest {

    @Test
    public void anExpenseIsRecordedAfterTheChecks() {
        // external lines are read only where the server says so
        server.insertRow("metrix_app_params", java.util.Map.of("param_name", "AUTO_AUTH_SIGN_EXT", "param_value", "TRUE"));
        // an external line posted on the server
        server.insertRow("mobile_expenses", java.util.Map.of("wo_no", "1002", "line_no", "1", "contract", "MAIN", "catalog_no", "TRAVEL",
                "qty", "10", "list_price", "1", "amount", "10", "mobmgr_wo_cost_type", "EXTERNAL", "cre_date", "2026-12-10 09:00"));
        // Opens the actions list; the server rows inserted above are already in place, so the
        // external line is loaded with the rest of the order.
        Activity list = WorkOrderActionsListTest.actions(server);
        Activity expense = WorkOrderActionsListTest.open(list, "Expenses");

        AppDriver.type(expense, R.id.mobile_expenses__catalog_no, "TRAVEL");
        AppDriver.type(expense, R.id.mobile_expenses__qty, "0");
        AppDriver.type(expense, R.id.mobile_expenses__list_price, "1");
        // A quantity of 0 fails the not-null check before the sales part is checked.
        assertEquals(expense.getString(R.string.WoExpensesNotNull), save(expense));
        AppDriver.type(expense, R.id.mobile_expenses__qty, "40");
        AppDriver.type(expense, R.id.mobile_expenses__catalog_no, "PARKING");
        // The catalog number is only checked once the quantity passes, so this message tells that
        // step apart from the one before.
        assertEquals(String.format(expense.getString(R.string.SalesPartNotValid), "PARKING"), save(expense));
        AppDriver.type(expense, R.id.mobile_expenses__catalog_no, "TRAVEL");
        assertEquals("Saved successfully", save(expense));
        assertEquals("[{r=2 TRAVEL 40 EXPENSES}]", SyncTest.local("select line_no || ' ' || catalog_no || ' ' || qty || ' ' || mobmgr_wo_cost_type r from mobile_expenses where line_no = 2"));
        WorkOrderScreens.sync(list);
        // The server rows are in insertion order, so index 1 is the line created here.
        assertEquals("40", server.rows("mobile_expenses").get(1).get("qty"));

        // the external line opens read-only from the list
        Activity again = WorkOrderActionsListTest.next(expense, WorkOrderExpenses.class);
        again.findViewById(R.id.view_previous_entries).performClick();
        Activity previous = WorkOrderActionsListTest.next(again, WorkOrderExpensesList.class);
        android.widget.ListView rows = previous.findViewById(android.R.id.list);
        // The list fills its adapter asynchronously, so the test waits for both lines before
        // tapping.
        AppDriver.waitFor(() -> rows.getAdapter().getCount() == 2);
        // Position 0 is the external line, since the screen it opens shows External.
        rows.performItemClick(null, 0, 0);
        Activity external = WorkOrderActionsListTest.next(previous, WorkOrderExpenses.class);
        assertTrue(AppDriver.texts(external).toString(), AppDriver.texts(external).contains("External"));
        // The read-only screen offers no Save button.
        assertFalse(AppDriver.texts(external).toString(), AppDriver.texts(external).contains("Save"));
    }
}
