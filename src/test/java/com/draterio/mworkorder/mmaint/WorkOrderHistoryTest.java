/*
 * Opens the history list from the preview menu of order 1001 and checks that the one earlier order
 * of its object opens on a tabbed screen showing its number, details and the counts of its
 * operations, materials and tools.
 */
package com.draterio.mworkorder.mmaint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.ListView;

import com.draterio.mworkorder.AppDriver;
import com.draterio.mworkorder.R;
import com.draterio.mworkorder.ServerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkOrderHistoryTest extends ServerTest {

    @Test
    public void theObjectsHistoricalOrdersOpenWithTheirDetailsOperationsMaterialsAndTools() {
        Activity preview = WorkOrderScreens.preview(server, "1001");
        // Menu item id 4 opens WorkOrderHistoryList.
        preview.onContextItemSelected(new RoboMenuItem(4));
        Activity history = AppDriver.next(preview);
        assertEquals(WorkOrderHistoryList.class, history.getClass());
        ListView list = history.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());

        Shadows.shadowOf(list).performItemClick(0);
        Activity tabs = AppDriver.next(history);
        List<String> texts = AppDriver.texts(tabs);
        // The texts of every view are collected, so the asserts match labels on any tab.
        assertTrue(texts.toString(), texts.contains("Work order 900"));
        assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Seal replaced and tested", "Corrective maintenance",
                "Operations (1)", "Materials (1)", "Tools and facilities (1)")));
    }
}
