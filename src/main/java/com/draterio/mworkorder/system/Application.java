/*
 * Supplies the app-wide sync status listener as an ApplicationSyncStatusListener bound to this
 * application, and at startup points UiMetaModel at the bundled UI meta model XML resource.
 */
package com.draterio.mworkorder.system;

import com.obtanex.uimodel.UiMetaModel;
import com.draterio.mworkorder.R;
import com.dorravo.architecture.app.BaseApplication;
import com.dorravo.architecture.services.SyncStatusCallback;

public class Application extends BaseApplication
{
	@Override
	public final SyncStatusCallback createServiceListener()
	{
		return new ApplicationSyncStatusListener(this);
	}

    @Override
    public void onCreate()
    {
        super.onCreate();
        UiMetaModel.xmlResId = R.xml.ui_meta_model_data;
    }
}
