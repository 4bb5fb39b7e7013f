/*
 * A selectable placeholder for empty areas of the designer. It answers the designer field contract
 * with fixed or no-op results and draws a faint, tiled crosshatch over its own bounds so the area
 * it occupies stays visible. The shader paint is built once in the constructor and reused by every
 * draw. Visibility requests pass through the shared hidden-flag check, so a field marked hidden
 * stays gone.
 */
package com.draterio.mworkorder.designer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.draterio.mworkorder.R;
import com.dorravo.architecture.data.ColumnInfo;

/**
 * Placeholder view that lets the user select empty areas in the designer the same way
 * as other fields.
 */
public class DesignerEmptySelector extends LinearLayout implements DesignerField {
    private final Paint crossedPaint;

    public DesignerEmptySelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Setup a bitmap shader painter that will be used to "shadow" areas occupied
        // by the selector
        Bitmap crossedOverlay = BitmapFactory.decodeResource(getResources(), R.drawable.designer_crossed_overlay);
        BitmapShader crossedShader = new BitmapShader(crossedOverlay, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        crossedPaint = new Paint();
        crossedPaint.setStyle(Paint.Style.FILL);
        crossedPaint.setShader(crossedShader);
        // Alpha 40 out of 255 is roughly 16% opacity, so the pattern only tints whatever lies
        // beneath it.
        crossedPaint.setAlpha(40);
        
        // Minimum height so the selector can be used in the designer even when empty
        setMinimumHeight(16);
    }

    @Override
    public void applyAttrs(DesignerExtraAttributes attrs, ColumnInfo columnDef) {
    }
    
    @Override
    public void attached(Customizable owner, DesignerRow container) {
    }

    @Override
    public int getTypeId() {
        return 0;
    }
    
    @Override
    public String getValue(DesignerColumnDef columnDef) {
        // The selector holds no data, so there is never a value to report and callers always
        // receive null.
        return null;
    }
    
    @Override
    public boolean hasLabel() {
        // Asks the container to add a label, just as it would for a regular field.
        return true;
    }
    
    @Override
    public boolean hasPropertyDialog(DesignTimeLayoutImpl owner, ColumnInfo columnDef) {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after the superclass has drawn, so the pattern is painted over the view's own
        // drawing, starting at the canvas origin.
        canvas.drawRect(0, 0, getRight(), getBottom(), crossedPaint);
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void saveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public void setValue(DesignerColumnDef def, String value) {
    }

    @Override
    public void setVisibility(int visibility) {
        // A hidden flag set through DesignerField.Util.setFlag overrides the request, so
        // setVisibility(VISIBLE) on a hidden selector still results in GONE.
        visibility = DesignerField.Util.getFieldVisibility(this, visibility);
        super.setVisibility(visibility);
    }
    
    @Override
    public boolean showProperties(DesignTimeLayoutImpl owner, ColumnInfo columnDef, PropertyListener listener) {
        return false;
    }
}
