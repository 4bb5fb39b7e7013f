/*
 * Gives designer dialogs a fixed show sequence. Subclasses supply a layout id through
 * getContentViewId and a beforeShow hook. show sets the content, widens the window relative to the
 * display, hides the help button and tints the action bar, then calls beforeShow just before the
 * dialog appears. Because show is final, this order holds for every subclass.
 */
package com.draterio.mworkorder.designer;

import android.app.Dialog;
import android.view.Display;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.TextView;

import com.draterio.mworkorder.R;

abstract class DesignerDialog extends Dialog {

    private final DesignTimeLayoutImpl ownerLayout;

    protected DesignerDialog(final DesignTimeLayoutImpl ownerLayout) {
        super(ownerLayout.getContext());

        this.ownerLayout = ownerLayout;
        // The title feature must be dropped before any content is set, and show sets the content
        // later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Runs after the content view and window setup, so subclasses can look up views and call
     * setDialogTitle here.
     */
    abstract void beforeShow();

    abstract int getContentViewId();

    public DesignTimeLayoutImpl getOwnerLayout() {
        return ownerLayout;
    }

    /**
     * Works only after show has set the content view; before that the title view is not found.
     */
    void setDialogTitle(final int titleResId) {
        final TextView titleText = (TextView) findViewById(R.id.action_bar_title);
        titleText.setText(titleResId);
    }

    void setDialogTitle(final String title) {
        final TextView titleText = (TextView) findViewById(R.id.action_bar_title);
        titleText.setText(title);
    }

    @Override
    public final void show() {
        setContentView(getContentViewId());

        final Window dialogWindow = getWindow();
        dialogWindow.setLayout(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        final View root = dialogWindow.getDecorView();
        // An unconstrained measure gives the content's natural width, which is compared against
        // the display width below.
        root.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));

        final Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        final int width = display.getWidth();
        root.setMinimumWidth(width/2);

        // The minimum is half the display width, and narrower content is widened to three quarters
        // of it: on a 1080-pixel display, content measuring 600 gets a window 810 pixels wide.
        if ((width * 0.75) > root.getMeasuredWidth()) {
            dialogWindow.setLayout((int)(width * 0.75), LayoutParams.WRAP_CONTENT);
        }

        final View helpButton = findViewById(R.id.action_bar_help);
        if (helpButton != null) {
            helpButton.setVisibility(View.GONE);
        }

        final View dialogBar = findViewById(R.id.ifs_action_bar);
        if (dialogBar != null) {
            dialogBar.setBackgroundColor(dialogBar.getResources().getColor(R.color.action_bar_background_light));
        }

        beforeShow();

        super.show();
    }
}
