package com.draterio.mworkorder.mmaint;

import android.view.View;

/** A click listener that shows the drop down dialog. This is attached to the arrow view as well as the text view. */
final class DropDownClickListener implements View.OnClickListener {

    final DropDownView owner;

    /**
     * Constructs a new instance of this class.
     * 
     * @param owner the view that created this click listener
     */
    DropDownClickListener(DropDownView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Calculate the position of the view
        int[] location = new int[2];
        // The dialog is placed at the text view's top-left corner in screen coordinates.
        owner.textView.getLocationOnScreen(location);

        // Show the equipment dialog
        EquipmentTreeDialog dialog = new EquipmentTreeDialog(owner);
        dialog.showAt(location[0], location[1]);
    }
}
