/*
 * Callback contract for vertical scroll changes, passing the view, the new offset y and the
 * previous offset oldY.
 */
package com.draterio.mworkorder.ui.widget;

/**
 * Receives the vertical scroll changes of an ObservableScrollView.
 */
public interface ScrollViewListener {
    void onScrollChanged(ObservableScrollView scrollView, int y, int oldY);
}
