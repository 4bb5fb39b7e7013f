/*
 * Static helpers for form views. Ids come from one shared atomic counter. findScrollView works
 * with the posted ScrollToViewTask to bring a view into sight. The date readers take a control's
 * value through ViewBinder, parse it with Preferences formats and return null on any failure.
 * makeReadOnly swaps or disables a control in place depending on its type.
 */
package com.draterio.mworkorder;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.draterio.mworkorder.ui.widget.MaxLengthTextView;
import com.dorravo.architecture.services2.ViewBinder;
import com.dorravo.architecture.utilities.Preferences;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public final class ViewHelper {

	/**
	 * Shared id source, starting at 0x100000.
	 */
	private static final AtomicInteger idCounter = new AtomicInteger(0x100000);

	public static int nextId() {
		// ids are counted from 2^20 and wrap back to 2^20 after 2^24-1
		int next;
		int now;
		// If another thread moves the counter between get and compareAndSet, the loop retries, so
		// no two callers get the same id. The value before the increment is returned, so 0xffffff
		// is handed out once before the wrap.
		do {
			now = idCounter.get();
			next = now + 1;
			if (next > 0xffffff) {
				next = 0x100000;
			}
		} while (!idCounter.compareAndSet(now, next));
		return now;
	}

	/**
	 * Walks up from the given parent and returns the nearest ScrollView, or null when none
	 * encloses it or the start is null.
	 */
	static ScrollView findScrollView(ViewParent view) {
		ScrollView scrollview = null;

		ViewParent parentView = view;
		while (parentView != null) {
			if (parentView instanceof ScrollView) {
				scrollview = (ScrollView) parentView;
				break;
			}
			parentView = parentView.getParent();
		}

		return scrollview;
	}

	public static void setVisibilityById(int id, ViewGroup container, boolean visible) {
		// A control not found in the container is ignored; a hidden control uses GONE, so it takes
		// no layout space.
		View control = (View) ViewBinder.getControl(Integer.valueOf(id), container);
		if (control != null) {
			control.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	public static void setVisible(int id, ViewGroup container, boolean visible) {
		setVisibilityById(id, container, visible);
	}

	public static void addContextMenu(Context context, View view) {
		// Tags the view under the Clear string id before attaching the handler that builds the
		// Clear menu.
		view.setTag(R.string.Clear, true);
		view.setOnCreateContextMenuListener(new ContextMenuHandler(context));
	}

	public static void showFinishWarning(Context context, Runnable runner) {
		AlertDialog.Builder alert = new AlertDialog.Builder(context);
		// One listener serves both buttons and runs the task only for Continue.
		DialogClickListener click = new DialogClickListener(runner);

		alert.setIcon(android.R.drawable.stat_sys_warning);
		alert.setTitle(R.string.Save);
		alert.setMessage(context.getString(R.string.PlannedFinishIsAfterRequestedFinish));
		alert.setPositiveButton(context.getString(R.string.Continue), click);
		alert.setNegativeButton(context.getString(R.string.Cancel), click);
		alert.show();
	}

	public static void makeReadOnly(View view) {
		if (view instanceof EditText) {
			EditText control = (EditText) view;

			final Context context = control.getContext();
			final ViewGroup parent = (ViewGroup) control.getParent();
			final int index = parent.indexOfChild(control);
			final ViewGroup.LayoutParams params = control.getLayoutParams();
			
			final TextView replacement = new TextView(context);
			replacement.setId(control.getId());
			replacement.setText(control.getText());
			replacement.setTextAppearance(context, R.style.TextViewBase_ReadOnlyValue_Table);
			replacement.setTextSize(TypedValue.COMPLEX_UNIT_PX, control.getTextSize());
			replacement.setPadding(3, 10, 3, 8);

			parent.removeView(control);
			parent.addView(replacement, index, params);
		} else if (view instanceof Spinner) {
			Spinner control = (Spinner) view;
			control.setEnabled(false);
			control.setBackgroundColor(Color.TRANSPARENT);
			control.setPadding(3, 10, 3, 8);
			control.setFocusable(false);
			control.setFocusableInTouchMode(false);
			control.setClickable(false);
		} else if (view instanceof MaxLengthTextView) {
			MaxLengthTextView control = (MaxLengthTextView) view;
			control.setEnabled(false);
			control.setBackgroundColor(Color.TRANSPARENT);
			control.setPadding(3, 10, 3, 8);
			control.setSingleLine(false);
			control.setCompoundDrawables(null, null, null, null);
			control.setFocusable(false);
			control.setFocusableInTouchMode(false);
			control.setClickable(false);
		}
	}

	/**
	 * True for any id up to 0xffffff, including zero and negative ids.
	 */
	public static boolean isValidId(int id) {
		return id <= 0xffffff;
	}

	public static Date parseDate(View view) {
		Date result = null;
		// Any exception, such as a non-string value or a parse failure, yields null.
		try {
			String text = (String) ViewBinder.getControlValue(view);
			result = Preferences.parseDisplayDate(text);
		} catch (Exception e) {
		}
		return result;
	}

	public static Calendar parseCalendar(View view) {
		Calendar result = null;
		try {
			String text = (String) ViewBinder.getControlValue(view);
			// Empty text yields null without parsing; other text is read with the date_time_format
			// pattern.
			if (!StringUtils.isNullOrEmpty(text)) {
				result = Preferences.toCalendar("date_time_format", text);
			}
		} catch (Exception e) {
		}
		return result;
	}

	public static void scrollToViewDelayed(final View element) {
		// scrolls the view into sight after a short delay
		final int delay = 20;
		// The task runs through the view's message queue about 20 milliseconds later.
		element.postDelayed(new ScrollToViewTask(element), delay);
	}

}
