/*
 * Builds intents for opening screens and starts them from the calling activity. An intent carries
 * either an empty extras bundle or a TransactionRecord holding an OperationType and a HashMap of
 * key values under one extra key, which the opened screen reads back. Every other create and start
 * method only forwards to createIntent or startActivity, so a change in behaviour belongs in those
 * few methods. The startNewActivity and restartActivity forms also finish the caller, which takes
 * it off the back stack.
 */
package com.dorravo.architecture.utilities;

import android.app.Activity;
import android.content.Intent;

import com.dorravo.architecture.constants.OperationType;
import com.dorravo.architecture.data.TransactionRecord;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the intents that open the app's screens, with the operation and key values they read back, and starts them.
 */
public final class ActivityNavigator {

	private ActivityNavigator() {
	}

	public static Intent createIntent(Activity activity, Class target) {
		// screens read their extras without a null check (ObjectMeasures), so the bundle is always there
		return new Intent(activity, target).putExtras(new android.os.Bundle());
	}

	/**
	 * The screen reads the operation and its key values back from the "MetrixActivityDef" extra.
	 */
	public static Intent createIntent(Activity activity, Class target, OperationType operationType, Map keyValues) {
		Intent intent = new Intent(activity, target);
		// A null map becomes an empty one and any other Map is copied into a new HashMap, so the
		// record always gets a HashMap and later edits to the caller's map do not reach the
		// intent.
		HashMap values = (keyValues == null) ? new HashMap() : new HashMap(keyValues);
		intent.putExtra("MetrixActivityDef", new TransactionRecord(operationType, values));
		return intent;
	}

	/**
	 * This and the following create methods only forward: the forms without an operation give just
	 * the empty bundle, and the forms with one give the record.
	 */
	public static Intent newIntent(Activity activity, Class target) {
		return createIntent(activity, target);
	}

	public static Intent createActivityIntent(Activity activity, Class target) {
		return createIntent(activity, target);
	}

	public static Intent createActivityIntent(Activity activity, Class target, OperationType operationType, Map keyValues) {
		return createIntent(activity, target, operationType, keyValues);
	}

	public static Intent createActivityIntentWithExtras(Activity activity, Class target, OperationType operationType, Map keyValues) {
		return createIntent(activity, target, operationType, keyValues);
	}

	public static Intent createOperationIntent(Activity activity, Class target, OperationType operationType, Map keyValues) {
		return createIntent(activity, target, operationType, keyValues);
	}

	public static Intent createIntentWithKeys(Activity activity, Class target, OperationType operationType, Map keyValues) {
		return createIntent(activity, target, operationType, keyValues);
	}

	public static Intent createFormIntent(Activity activity, Class target, OperationType operationType, Map keyValues) {
		return createIntent(activity, target, operationType, keyValues);
	}

	public static Intent createIntentWithParams(Activity activity, Class target, OperationType operationType, Map keyValues) {
		return createIntent(activity, target, operationType, keyValues);
	}

	public static Intent createIntentWithParameters(Activity activity, Class target, OperationType operationType, Map keyValues) {
		return createIntent(activity, target, operationType, keyValues);
	}

	public static Intent createIntentForOperation(Activity activity, Class target, OperationType operationType, Map keyValues) {
		return createIntent(activity, target, operationType, keyValues);
	}

	/**
	 * This is the one place an intent is handed to the platform; the start, launch, navigate and
	 * open aliases below all end up here.
	 */
	public static void startActivity(Activity activity, Intent intent) {
		activity.startActivity(intent);
	}

	public static void startActivity(Activity activity, Class target) {
		// A screen opened this way gets only the empty bundle, with no operation or key values.
		activity.startActivity(createIntent(activity, target));
	}

	/** Starts the screen in place of the current one, which is closed. */
	public static void startNewActivity(Activity activity, Intent intent) {
		startActivity(activity, intent);
		// Finishing after the start call takes the caller off the back stack, so Back from the new
		// screen skips it.
		activity.finish();
	}

	public static void startNewActivity(Activity activity, Class target) {
		startActivity(activity, target);
		activity.finish();
	}

	public static void start(Activity activity, Intent intent) {
		startActivity(activity, intent);
	}

	public static void start(Activity activity, Class target) {
		startActivity(activity, target);
	}

	public static void startIntent(Activity activity, Intent intent) {
		startActivity(activity, intent);
	}

	public static void launch(Activity activity, Intent intent) {
		startActivity(activity, intent);
	}

	public static void launchActivity(Activity activity, Intent intent) {
		startActivity(activity, intent);
	}

	public static void launchIntent(Activity activity, Intent intent) {
		startActivity(activity, intent);
	}

	public static void navigate(Activity activity, Intent intent) {
		startActivity(activity, intent);
	}

	public static void openActivity(Activity activity, Intent intent) {
		startActivity(activity, intent);
	}

	public static void openActivity(Activity activity, Class target) {
		startActivity(activity, target);
	}

	public static void navigateTo(Activity activity, Class target) {
		startActivity(activity, target);
	}

	public static void goToActivity(Activity activity, Class target) {
		startActivity(activity, target);
	}

	public static void openNext(Activity activity, Class target) {
		startActivity(activity, target);
	}

	public static void openPreviousEntries(Activity activity, Class target) {
		startActivity(activity, target);
	}

	/**
	 * Opens the screen anew over the ones below it and closes the current one.
	 */
	public static void restartActivity(Activity activity, Intent intent) {
		// The flag is set on the caller's own Intent object, so reusing that intent later keeps
		// it; when the target is already in the task, every screen above it is closed first.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}
}
