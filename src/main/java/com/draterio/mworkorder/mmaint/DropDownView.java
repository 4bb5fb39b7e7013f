package com.draterio.mworkorder.mmaint;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draterio.mworkorder.R;

/** The view that implements a drop-down button. */
final class DropDownView extends LinearLayout {

    /** The background color drawn while the view is highlighted. */
    final int backgroundColor;

    /** An alternative background drawable. */
    Drawable pressedBackground;

    /** The primary text color for dark backgrounds. */
    final int textColorDark;

    /** The color of the text when it's highlighted. */
    final int highlightTextColor;

    /** An alternative background drawable. */
    Drawable normalBackground;

    /** The button background in its pressed and selected state. */
    final Drawable arrowBackground;

    /** The light screen background drawable. */
    final Drawable screenBackground;

    /** The primary text color for light backgrounds. */
    final int textColorLight;

    /** The text view that is showing the selected item. */
    final TextView textView;

    /** The icon view containing the drop down arrow. */
    private final IconView arrowView;

    /** Spacing values used in the layout. */
    private final int smallGap, largeGap;

    /** The colors to use to restore the text. */
    ColorStateList savedTextColors;

    /** The context that created the view. */
    final Context context;

    /** True if the view is highlighted. */
    boolean highlighted = false;

    /** The title of the dialog when it's displayed. */
    String title;

    /** The subtitle of the dialog. */
    String subtitle;

    /** The listener for selection events. */
    SelectionListener selectionListener = null;

    /** A paint object used for drawing the background. */
    private final Paint paint = new Paint();

    /** The bounds of the highlighted area. */
    private final RectF bounds = new RectF(0, 0, 0, 0);

    /** A path object used for clipping. */
    private final Path clipPath = new Path();
    
    
    /**
     * Constructs a new instance of this class.
     * 
     * @param context the context to create the view in
     * @param textView the text view that shows the selected item
     */
    DropDownView(Context context, TextView textView) {
        super(context);

        // Gaps are raw pixels and are not scaled by screen density.
        this.smallGap = 3;
        this.largeGap = 15;

        this.context = context;
        Resources resources = getResources();
        this.backgroundColor = resources.getColor(android.R.color.background_light);
        this.textColorLight = resources.getColor(android.R.color.primary_text_light);
        this.textColorDark = resources.getColor(android.R.color.primary_text_dark);
        this.highlightTextColor = resources.getColor(android.R.color.tertiary_text_dark);
        paint.setColor(resources.getColor(android.R.color.darker_gray));
        
        // Load the light screen background
        screenBackground = resources.getDrawable(android.R.drawable.screen_background_light);

        // Load the background drawable for the icons
        arrowBackground = resources.getDrawable(R.drawable.button);
        // Forces the pressed and selected look for the arrow background no matter what state the
        // view is in.
        arrowBackground.setState(new int[] { android.R.attr.state_pressed,
                android.R.attr.state_selected });

        // Add the text view
        this.textView = textView;
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, 
                LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        textView.setLayoutParams(params);
        addView(textView);

        // Add the arrow view
        arrowView = new IconView(this, context);
        arrowView.icon = arrowView.getResources().getDrawable(android.R.drawable.arrow_down_float);
        arrowView.setBackgroundDrawable(arrowView.icon);
        // A fixed id of 2 for the arrow view, which carries no other meaning here.
        arrowView.setId(2);
        params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, 
                LayoutParams.FILL_PARENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.leftMargin = smallGap;
        params.bottomMargin = smallGap;
        params.rightMargin = smallGap;
        arrowView.setLayoutParams(params);
        addView(arrowView);

        // Setup listeners
        setWillNotDraw(false);
        DropDownClickListener clickListener = new DropDownClickListener(this);
        arrowView.setOnClickListener(clickListener);
        // The same listener on both children, so tapping the text or the arrow opens the same
        // dialog.
        textView.setOnClickListener(clickListener);
    }

    /**
     * Highlights the given view, saving its text colors so they can be restored.
     * 
     * @param view the view to highlight
     */
    static void highlight(DropDownView view) {
        // The old colors are saved before the change so clearHighlight can restore them; calling
        // this twice saves the highlight color over the original.
        view.savedTextColors = view.textView.getTextColors();
        view.textView.setTextColor(view.highlightTextColor);
        view.highlighted = true;
        view.invalidate();
    }
    
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    	// Calculate the width of the area that's not the text view
    	arrowView.measure(0, 0);
    	// Measured unconstrained; the arrow takes its own width plus a small gap each side, for
    	// example 24 + 3 × 2 = 30.
    	int arrowWidth = arrowView.getMeasuredWidth() + (smallGap * 2);

    	// Calculate width available to the text view
    	int totalWidth = super.getMeasuredWidth();
    	// The text gets whatever width is left, for example 200 − 30 = 170; this can go negative
    	// when the view is narrower than the arrow.
    	int maxTextWidth = totalWidth - arrowWidth;

    	// Set the max width for the text view
    	textView.setMaxWidth(maxTextWidth);
    }

    /**
     * Removes the highlight and restores the normal text color and background.
     */
    protected final void clearHighlight() {
        // Restores the colors only if highlight saved them, then clears them so a second call
        // leaves the text alone.
        if(savedTextColors != null) {
            textView.setTextColor(savedTextColors);
            savedTextColors = null;
        }
        setBackgroundDrawable(null);
        highlighted = false;
        invalidate();
    }

    /**
     * Sets the selection listener that will be notified when the selection changes.
     * 
     * @param selectionListener the listener that will receive the events, or null to turn off event handling
     */
    public final void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Sets the text shown for the selected item.
     * 
     * @param item the text of the selected item
     */
    public final void setText(String item) {
        textView.setText(item);
    }

    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(highlighted) {
            // The highlight covers the text and arrow widths plus two small gaps, starting at the
            // left and top edges.
            bounds.right = textView.getWidth() + arrowView.getWidth() + smallGap + smallGap;
            bounds.bottom = getHeight();
            // The rounded rectangle is added to the same path on every highlighted draw and is
            // never reset, so the path keeps growing.
            clipPath.addRoundRect(bounds, 2, 2, Path.Direction.CCW);
            canvas.clipPath(clipPath);
            canvas.drawColor(backgroundColor);
        }
    }
}
