/*
 * Pairs a shown text with the value it stands for; toString returns the text, which is what
 * adapters such as ArrayAdapter display.
 */
package com.dorravo.architecture.utilities;

/**
 * A text shown in a list or spinner with the value it stands for.
 */
public class SpinnerItem {
	public String text;
	public String value;

	public SpinnerItem(String text, String value) {
		this.text = text;
		this.value = value;
	}

	@Override
	public String toString() {
		return text;
	}
}
