/*
 * Welcome screen from which the user starts one of two demos. onCreate builds the layout, hides
 * the help icon, sets the title, hides the reset checkbox when the current database is not a demo,
 * and registers itself on both try buttons. A click maps the button to a DemoType, activates it
 * through DemoSetup with the reset checkbox as forceInstall, and starts the configured initial
 * activity. onStart shows the app version.
 */
package com.draterio.mworkorder.demo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.draterio.mworkorder.R;
import com.draterio.mworkorder.utilities.DatabaseHelper;
import com.draterio.mworkorder.utilities.DatabaseType;
import com.draterio.mworkorder.utilities.MobileConfig;
import com.dorravo.architecture.helpers.VersionHelper;
import com.dorravo.architecture.utilities.ActivityNavigator;
import com.dorravo.architecture.ui.DialogHelper;

public class DemoWelcome extends Activity implements View.OnClickListener
{
   private void startDemo(DemoType demoType)
   {
      // activateDemo runs to completion on this thread before the initial activity is started.
      DemoSetup.activateDemo(DemoWelcome.this, demoType, ((CheckBox) findViewById(R.id.reset_data)).isChecked());
      Intent intent = MobileConfig.getInitialIntent(this);
      // FLAG_ACTIVITY_CLEAR_TOP finishes activities above the target when it is already in the
      // task.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      ActivityNavigator.start(this, intent);
   }

   @Override
   public void onClick(View v)
   {
      try
      {
         int id = v.getId();
         switch (id)
         {
            case R.id.try_me_field_service:
               startDemo(DemoType.FieldService);
               break;
            case R.id.try_me_asset_management:
               startDemo(DemoType.AssetManagement);
               break;
         }
      }
      catch (Exception e)
      {
         // Failures from setup or navigation are shown in an error dialog instead of propagating.
         DialogHelper.showError(this, e.getMessage());
      }
   }

   @Override
   public void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Window features must be requested before setContentView, so this call sits above the try
      // block.
      this.requestWindowFeature(Window.FEATURE_NO_TITLE);
      try
      {

         this.setContentView(R.layout.demo_welcome);

         ImageView helpImage = (ImageView) findViewById(R.id.action_bar_help);
         if (helpImage != null)
            helpImage.setVisibility(View.GONE);
         TextView title = (TextView) findViewById(R.id.action_bar_title);
         if (title != null)
            title.setText(getResources().getString(R.string.Metrix));

         // Hiding the box is harmless on a non-demo database: getDemoType returns None there, so
         // the first activation always installs.
         if (DatabaseHelper.getDatabaseType(this) != DatabaseType.Demo)
             ((CheckBox) findViewById(R.id.reset_data)).setVisibility(View.GONE);

         ((Button) findViewById(R.id.try_me_asset_management)).setOnClickListener(this);
         ((Button) findViewById(R.id.try_me_field_service)).setOnClickListener(this);

      }
      catch (SQLException e)
      {
         DialogHelper.showError(this, e.getMessage());
      }
   }

   @Override
   protected void onStart()
   {
      super.onStart();
      try
      {
         TextView ver = (TextView) findViewById(R.id.app_version);
         ver.setText(getResources().getString(R.string.app_version, VersionHelper.getAppVersion(this)));
      }
      catch (Resources.NotFoundException e)
      {
         DialogHelper.showError(this, e.getMessage());
      }
   }
}
