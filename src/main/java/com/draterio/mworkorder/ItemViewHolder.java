/*
 * Caches one list row's five text views so a recycled row reuses them.
 */
package com.draterio.mworkorder;

import android.widget.TextView;

final class ItemViewHolder {

	TextView description;
	TextView firstItem;
	TextView secondItem;
	TextView thirdItem;
	TextView fourthItem;
}
