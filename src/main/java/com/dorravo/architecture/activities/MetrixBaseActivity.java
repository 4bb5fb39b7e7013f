/*
 * Declares the hooks every screen must supply: building its form, filling default values, showing
 * counts, reacting before a start or update fails, wiring listeners and offering an ignore-error
 * dialog. It also holds public fields that other code reads for the screen's help text and the
 * screen to open next.
 */
package com.dorravo.architecture.activities;

import android.support.v4.app.FragmentActivity;

import com.dorravo.architecture.services.MetrixIntentService;

/**
 * Base of all screens: declares the form hooks the screens fill in and the help text and next screen they set.
 */
public abstract class MetrixBaseActivity extends FragmentActivity
{
    public String helpText;
    public Class nextActivity;

    public MetrixBaseActivity()
    {
        super();
    }

    protected abstract void defaultValues();

    protected abstract void defineForm();

    protected abstract void displayPreviousCount();

    public abstract MetrixIntentService getSyncService();

    protected abstract void beforeStartForError();

    protected abstract void beforeUpdateForError();

    protected abstract void setListeners();

    public abstract void showIgnoreErrorDialog(String message, Class nextActivity, boolean closeOnContinue);
}//EOC
