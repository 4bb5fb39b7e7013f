/*
 * Switches the app onto a demo database of a chosen DemoType. activateDemo prepares maintenance
 * and writes demo server settings. When the stored demo type differs from the requested one, or
 * forceInstall is set, it copies the bundled database for that type, opens it, shifts the listed
 * date columns forward so the earliest scheduled work order start falls on today, and shuts the
 * database down. It then reopens the database, sets the demo user and sync type, and finishes
 * maintenance.
 */
package com.draterio.mworkorder.demo;

import android.content.Context;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.DatabaseHelper;
import com.draterio.mworkorder.utilities.DatabaseType;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.database.DatabaseMaintenance;
import com.dorravo.architecture.utilities.SettingsHelper;
import com.dorravo.architecture.utilities.AppState;
import com.dorravo.architecture.utilities.Logger;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.SyncKeyType;
import com.dorravo.architecture.utilities.UserSession;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class DemoSetup
{
   /**
    * Settings key holding the active DemoType name; activateDemo writes it and getDemoType parses
    * it.
    */
   private static String DEMO_MODE_KEY = "DatabaseDemoMode";

   /**
    * Returns None unless the database type is Demo; a missing or unknown stored name makes valueOf
    * throw, which also yields None.
    */
   private static DemoType getDemoType(Context ctx)
   {
      DemoType t = DemoType.None;
      if (DatabaseHelper.getDatabaseType(ctx) == DatabaseType.Demo)
      {
         try
         {
            String demoType = SettingsHelper.getValue(ctx, DEMO_MODE_KEY);
            t = DemoType.valueOf(demoType);
            if (t == null)
               t = DemoType.None;
         }
         catch (Exception e)
         {
            t = DemoType.None;
         }
      }
      return t;
   }

   private static void setupDatabase(Context ctx, DemoType demoType)
   {
       // With encryption on, each demo type opens its own named database; otherwise both types use
       // the plain initialize call.
       if (MobileConfig.isEncryptDatabase(ctx))
       {
           String dbName = demoType == DemoType.AssetManagement
               ? "rei-demo-am"
               : "rei-demo-fs";
       
           DatabaseAccess.initializeWithName(ctx, MobileConfig.getDatabaseVersion(ctx), R.array.system_tables, R.array.business_tables, dbName);
       }
       else
       {
           DatabaseAccess.initialize(ctx, MobileConfig.getDatabaseVersion(ctx), R.array.system_tables, R.array.business_tables);
       }
   }

   public static void activateDemo(Context ctx, DemoType demoType, boolean forceInstall)
   {
      try
      {
         DatabaseMaintenance.prepare(ctx);
      }
      catch (Exception e)
      {
         Logger.getInstance().error(e.getMessage());
      }

      SettingsHelper.setServerName(ctx, "");
      SettingsHelper.setSyncInterval(ctx, 60);
      SettingsHelper.setServiceUrl(ctx, "http://demo.local/DemoBuild");

      // Reinstall only when the demo type changes or a reset is forced; otherwise the existing
      // demo data is kept and just reopened below.
      if (getDemoType(ctx) != demoType || forceInstall)
      {
         DatabaseHelper.setDatabaseType(ctx, DatabaseType.Demo);
         SettingsHelper.setValue(ctx, DEMO_MODE_KEY, demoType.toString(), true);

         int daysToAdd = 0;

         if (demoType == DemoType.AssetManagement)
            DatabaseHelper.copyDatabaseFromResource(R.raw.demo_database_am, "demo_database_import.db", ctx);
         else
            DatabaseHelper.copyDatabaseFromResource(R.raw.demo_database_fs, "demo_database_import.db", ctx);
         setupDatabase(ctx, demoType);

         // Earliest scheduled start and latest scheduled completion among work orders with
         // non-null identity; both are needed before any shift is computed.
         String from = Preferences.firstValue(
            DatabaseAccess.queryValueWithArgs("mobile_work_order_overview", "scheduled_start_date", "(identity is not null)", "scheduled_start_date ASC"),
            NumberFormat.getCurrencyInstance());
         Date startDate = Preferences.toDate(from);

         String to = Preferences.firstValue(
            DatabaseAccess.queryValueWithArgs("mobile_work_order_overview", "scheduled_completion_date", "(identity is not null)", "scheduled_completion_date DESC"),
            NumberFormat.getCurrencyInstance());
         Date endDate = Preferences.toDate(to);

         if (startDate != null && endDate != null)
         {
            Calendar cal = Calendar.getInstance();
            // Truncates the earliest start to midnight; Date.getYear counts from 1900, hence the
            // offset.
            cal.set(startDate.getYear() + 1900, startDate.getMonth(), startDate.getDate(), 0, 0, 0);
            Date dbStartDate = cal.getTime();
            if (!dbStartDate.after(endDate))
            {
               Date currDateTime = new Date();
               Date currDate = new Date(currDateTime.getYear(), currDateTime.getMonth(), currDateTime.getDate(), 0 ,0 ,0);

               // Whole days between the earliest scheduled start and today
               long diff = currDate.getTime() / 1000 - dbStartDate.getTime() / 1000;
               // Example: a start three days before today gives diff 259200 seconds and daysToAdd
               // 3; a start in the future gives a negative value, which the check below ignores.
               daysToAdd = (int) diff / 86400;
            }
         }

         // Only forward shifts are applied; zero or negative days leave the imported dates
         // unchanged.
         if (daysToAdd > 0)
         {
            HashMap<String, String[]> datesPerTable = new HashMap<String, String[]>();
            datesPerTable.put("mobile_route_work_order", new String[] { "plan_s_date", "plan_f_date", "scheduled_start_date", "scheduled_completion_date" });
            datesPerTable.put("mobile_separate_work_order", new String[] { "plan_s_date", "plan_f_date", "scheduled_start_date", "scheduled_completion_date", "req_s_date" });
            datesPerTable.put("mobile_tool_facility", new String[] { "from_date_time", "to_date_time" });
            datesPerTable.put("mobile_operation", new String[] { "date_from", "date_to" });
            datesPerTable.put("mobile_material_requisition_line", new String[] { "date_req" });
            datesPerTable.put("mobile_purch_req_line", new String[] { "date_wanted" });
            datesPerTable.put("purchase_order_line_new", new String[] { "wanted_delivery_date", "planned_delivery_date" });
            datesPerTable.put("mobile_work_order_job", new String[] { "date_from", "date_to" });

            Iterator<Map.Entry<String, String[]>> it = datesPerTable.entrySet().iterator();
            while (it.hasNext())
            {
               Map.Entry<String, String[]> curr = it.next();
               String tableName = curr.getKey();

               StringBuilder query = new StringBuilder();
               String[] dateFields = curr.getValue();
               for (String dateField : dateFields)
               {
                  if (query.length() > 0)
                     query.append(", ");
                  // With daysToAdd 3 this yields plan_s_date = strftime('%Y-%m-%dT%H:%M:%S',
                  // plan_s_date, '+3 day'); the UPDATE has no WHERE clause, so every row of the
                  // table moves.
                  query.append(dateField + " = strftime('%Y-%m-%dT%H:%M:%S', " + dateField + ", '+" + daysToAdd +" day')");
               }

               DatabaseAccess.executeStatement("UPDATE " + tableName + " SET " + query.toString());
            }
         }

         try
         {
            // Closes the database opened for the import so that setupDatabase below opens it
            // again; failures here are ignored.
            DatabaseAccess.shutdown();
         }
         catch (Exception e) { /* ignored */ }
      }

      // Runs on every activation, with or without a reinstall, so the demo database is opened
      // before the session is set up.
      setupDatabase(ctx, demoType);

      UserSession.setUser(demoType == DemoType.AssetManagement ? "REI-DEMO-AM" : "REI-DEMO-FS");
      SettingsHelper.setSyncType(ctx, SyncKeyType.TRANSACTION_INDEPENDENT.toString());
      AppState.SettingsValues.put("SYNC_TYPE", SettingsHelper.getSyncType(ctx));

      DatabaseMaintenance.finish();
   }
}
