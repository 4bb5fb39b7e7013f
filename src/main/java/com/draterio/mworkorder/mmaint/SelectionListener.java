/*
 * Callback that receives the code of an equipment node picked in the tree.
 */
package com.draterio.mworkorder.mmaint;

public interface SelectionListener {

	public void onSelect(String code);
}
