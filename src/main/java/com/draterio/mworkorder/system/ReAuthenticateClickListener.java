/*
 * Click handler that opens the ReAuthenticate screen and passes along an error text when one was
 * given.
 */
package com.draterio.mworkorder.system;

import android.content.Intent;
import android.view.View;

import com.dorravo.architecture.utilities.ActivityNavigator;

final class ReAuthenticateClickListener implements View.OnClickListener
{
	final MworkorderBaseActivity owner;
	final String error;
	
	ReAuthenticateClickListener(MworkorderBaseActivity owner, String error)
	{
		this.owner = owner;
		this.error = error;
	}
	
	@Override
	public final void onClick(View v)
	{
		Intent reAuthenticate = null;
		reAuthenticate = ActivityNavigator.createIntent(owner, ReAuthenticate.class);
		// The ERROR extra is added only for a non-null error; otherwise the target receives no
		// such extra.
		if (error != null)
		{
			reAuthenticate.putExtra("ERROR", error);
		}
		
		owner.startActivity(reAuthenticate);
	}
}
