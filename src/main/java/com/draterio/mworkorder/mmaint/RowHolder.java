/*
 * Mutable holder for a single row TextView; it has no behaviour of its own.
 */
package com.draterio.mworkorder.mmaint;

import android.widget.TextView;

final class RowHolder {
	TextView textView;
}
