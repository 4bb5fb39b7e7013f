/*
 * Mutable answer record whose public fields are read and written directly by the question views.
 */
package com.draterio.mworkorder.survey;

import java.util.ArrayList;

/**
 * The answer given to one survey question.
 */
public final class SurveyAnswer {
	public String value;
	public String description;
	public String remark;
	public String filePath;
	public int[] selectedIndexes;
	public boolean completed;
	public boolean answered;
	public boolean readOnly;

	/**
	 * Copies a list of Integer into a new int array, replacing any earlier selection; an empty
	 * list gives a zero-length array, and a null or non-Integer element throws.
	 */
	public final void setSelectedIndexes(ArrayList indexes) {
		selectedIndexes = new int[indexes.size()];
		for (int i = 0; i < indexes.size(); i++) {
			selectedIndexes[i] = ((Integer) indexes.get(i)).intValue();
		}
	}
}
