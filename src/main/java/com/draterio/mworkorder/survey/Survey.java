package com.draterio.mworkorder.survey;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.dorravo.architecture.database.DatabaseAccess;
import com.dorravo.architecture.utilities.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

/**
 * A single survey step (intro, final or question) with its answer alternatives, sorted by the
 * record's sort order, then title, order and sub order.
 */
public final class Survey extends Question implements Comparable {

	public SurveyStep kind = SurveyStep.QUESTION;	// indicates the kind of step this question represents (i.e. intro, final or normal question)
	public int index = -1;							// indicates the index of this question within the collection of questions
	public SurveyAnswerRecord data;					// reference to the underlying database record
	public int questionId2;							// question number, used to build the question id
	public int order;								// sort order of the question
	public int subOrder;							// sub order, also part of the question id
	
	public String text2;
	public String questionType;						// e.g. single choice, numeric, multiple choice, etc
	public String dependsOn;						// depends answer
	public String dependentAnswers;					// depends answer alternatives
	public String defaultAnswer;					// default answer(s)
	public String selectedValues;					// default answer values when there are several
	public String alternativeId;					// alternative id 
	public int selectableCount;
	public String remarkRequired;
	public int[] selectedIndexes;					// indicates which alternative indexes that are pre-selected
	
	public Survey parent;							// reference to the question that this question depends on
	
	private ArrayList alternatives;					// alternatives sorted by order

	/**
	 * Turns the default answer into alternative indexes; this only happens for MULTI_CHOICE
	 * questions. "No Default" counts as no default, and "Multiple Answer" reads the comma
	 * separated orders from selectedValues.
	 */
	private void buildSelectedIndexes() {
		ArrayList selectedIndexes = new ArrayList();
		
		if ("No Default".equals(defaultAnswer))
			defaultAnswer = null;
		
		if (!StringUtils.isNullOrEmpty(defaultAnswer)) {
			try {
				if ("MULTI_CHOICE".equals(questionType)) {
					if ("Multiple Answer".equals(defaultAnswer)) {
						if (!StringUtils.isNullOrEmpty(selectedValues)) {
							String[] values = selectedValues.split(",");
							for (int n = 0; n < values.length; n++) {
								int defaultAlternativeOrder = Integer.valueOf(values[n]);
								int index = findAlternativeIndex(defaultAlternativeOrder);
								if (index >= 0) {
									selectedIndexes.add(index);
								}
							}
						}
					} else {
						int defaultAlternativeOrder = Integer.valueOf(defaultAnswer);
						int index = findAlternativeIndex(defaultAlternativeOrder);
						if (index >= 0) {
							selectedIndexes.add(index);
						}
					}
				}
			} catch (Exception e) {
			
			}
		}
		
		this.selectedIndexes = new int[selectedIndexes.size()];
		for (int n = 0; n < this.selectedIndexes.length; n++) {
			this.selectedIndexes[n] = (Integer)selectedIndexes.get(n);
		}
	}
	
	/**
	 * Alternatives are matched on their stored order value, not on list position; -1 means not
	 * found.
	 */
	private int findAlternativeIndex(int order) {
		for (int n = 0; n < this.alternatives.size(); n++) {
			if (((SurveyOrderedItem)this.alternatives.get(n)).order == order)
				return n;
		}
		return -1;
	}
	
	private void loadAlternatives(HashMap alternativesCache) {
		// Alternatives are cached by alternative id, so questions that share a set share one
		// sorted list and query it once.
		this.alternatives = (ArrayList)alternativesCache.get(alternativeId);
		
		// load the alternatives for this question and sort them
		if (alternatives == null) {
			alternatives = new ArrayList();
			Cursor cursor = null;
			// retrieve options from storage and add these to list
			try {
				cursor = DatabaseAccess.queryWhere("survey_alt_item", new String[] { "item_no", "item_description" }, "alternative_id = " +  DatabaseUtils.sqlEscapeString(alternativeId));
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						do {
							SurveyOrderedItem item = new SurveyOrderedItem(this, cursor.getInt(0), cursor.getString(1));
							alternatives.add(item);
	
						} while (cursor.moveToNext());
					}
				}
			} finally {
				if (cursor != null)
					cursor.close();
			}
	
			// Sorting before caching means every later user of the cached list gets it already
			// sorted.
			Collections.sort(alternatives);
			alternativesCache.put(alternativeId, alternatives);
		}

		// bind to base class
		String[] choices = new String[alternatives.size()];
		Iterator iterator = alternatives.iterator();
		for (int n = 0; n < choices.length; n++) {
			SurveyOrderedItem item = (SurveyOrderedItem)iterator.next();
			choices[n] = item.key;
		}
		this.choices = choices;
	}
	
	/**
	 * Gets the order value of the alternative at the given selection index,
	 * or -1 if there is no such alternative.
	 */
	public final int getAlternativeId(int selectionIndex) {
		// A negative index, such as a radio question's Skip choice, has no alternative.
		if (alternatives != null && selectionIndex >= 0 && selectionIndex < alternatives.size()) {
			return ((SurveyOrderedItem)alternatives.get(selectionIndex)).order;
		}
		return -1;
	}
	
	/** 
	 * Initialize the question from its members.
	 */
	public final void initialize(HashMap alternativesCache) {
		switch (kind) {
			case INTRO:
				// Intro and final steps get ids built from the survey title, such as
				// "Title_INTRO"; a question gets questionId2, with "_subOrder" added when the sub
				// order is not zero.
				this.questionId = data.title + "_" + SurveyStep.INTRO.toString();	
				break;
			case FINAL:
				this.questionId = data.title + "_" + SurveyStep.FINAL.toString();
				break;
			default:
				if (subOrder == 0) {
					this.questionId = String.valueOf(questionId2);
				} else {
					this.questionId = String.valueOf(questionId2) + "_" + String.valueOf(subOrder); 
				}
				break;
		}
		this.type = questionType;
		this.text = text2;
		this.helpText = remarkRequired;

		// Type is questionType, so a null questionType throws here.
		if (type.equals("MULTI_CHOICE") || type.equals("RADIO")) {
			loadAlternatives(alternativesCache);
		}
		
		// This must run after loadAlternatives, since the index lookup needs the alternatives to
		// be loaded.
		buildSelectedIndexes();
	}
	
	/**
	 * Decides whether this question shows, based on the answer to the question it depends on.
	 */
	public final boolean isDependencySatisfied(Survey controller, SurveyAnswer controllerAnswer) {

		// use text fields to determine if the question depends on a YES or NO answer
		if ("Not Dependent".equalsIgnoreCase(this.dependsOn)) {
			return true;
		} else if ("NO".equalsIgnoreCase(this.dependsOn)) {
			if ("NO".equalsIgnoreCase(controllerAnswer.value))
				return true;

		} else if ("YES".equalsIgnoreCase(this.dependsOn)) {
			if ("YES".equalsIgnoreCase(controllerAnswer.value))
				return true;

		} else {
			// compare the controller answer with the answers this question depends on
			ArrayList a = controller.alternatives;
			if (a != null) {
				// read text field to understand which answers the question depends on
				// NOTE: this doesn't support non-numeric answers
				String[] answers;
				if ("Multiple Answer".equalsIgnoreCase(this.dependsOn)) {
					answers = this.dependentAnswers.split(",");
				} else {
					answers = new String[] { this.dependsOn };
				}
				
				ArrayList controllerIndexes = new ArrayList();
				// convert the controller answer options to indexes
				for (int n = 0; n < answers.length; n++) {
					// The dependency values must be numeric alternative orders; any other text
					// throws NumberFormatException.
					int alternativeId = Integer.valueOf(answers[n]);
					for (int m = 0; m < a.size(); m++) {
						if (((SurveyOrderedItem)a.get(m)).order == alternativeId)
							controllerIndexes.add(m);
					}
				}
	
				int[] controllerAnswerIndexes = controllerAnswer.selectedIndexes;
				if (controllerAnswerIndexes != null) {
					for (int n = 0; n < controllerAnswerIndexes.length; n++) {
						if (controllerIndexes.contains(controllerAnswerIndexes[n]))
							return true;
					}
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Comparable implementation.
	 */
	@Override
	public final int compareTo(Object other) {
		Survey that = (Survey)other;

		// create default ordering
		int diff = 0;
		
		// sort by sort order if available
		if (this.data.sortOrder != null || that.data.sortOrder != null) {
			// A question with a sort order comes before one without it.
			if (this.data.sortOrder == null) {
				return 1;
			} else if (that.data.sortOrder == null) {
				return -1;
			} else {
				diff = this.data.sortOrder.compareTo(that.data.sortOrder);
				if (diff != 0)
					return diff;
			}
		}

		// sort by title
		diff = this.data.title.compareTo(that.data.title);
		if (diff != 0)
			return diff;
		
		// sort by order
		if (this.order > that.order) {
			return 1;
		} else if (this.order < that.order) {
			return -1;
		}
		
		// sort by sub order
		if (this.subOrder > that.subOrder) {
			return 1;
		} else if (this.subOrder < that.subOrder) {
			return -1;
		}
		
		return 0;
	}
}
