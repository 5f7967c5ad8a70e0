/*
 * Extends BottomSheetBehavior so other code can set the insets and padding flags as plain public
 * fields. Those fields take effect only when updatePeekHeight runs again. The requested peek
 * height is kept apart from the applied one.
 */
package behavior;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.shape.MaterialShapeDrawable;

/**
 * BottomSheetBehavior with the state that sheet.bottom's helpers read and write, which Material keeps
 * private: the shape drawable the animator listener interpolates, and the insets and padding flags
 * the insets listener applies. The peek height given to setPeekHeight(int) is raised by the bottom
 * insets in updatePeekHeight.
 */
public class SheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    public MaterialShapeDrawable materialShapeDrawable;
    public boolean paddingBottomSystemWindowInsets;
    public boolean paddingLeftSystemWindowInsets;
    public boolean paddingRightSystemWindowInsets;
    public int insetTop;
    public int insetBottom;
    public int gestureInsetBottom;
    /**
     * Holds the requested height, never the adjusted one, so repeated updates do not stack: with
     * insetBottom 24, two requests for 100 both apply 124.
     */
    private int peekHeight;

    @Override
    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        updatePeekHeight(false);
    }

    /**
     * Sets the sheet's peek height from the one asked for: above the gesture inset when the bottom
     * padding does not take the insets, else raised by the bottom inset (Material's calculatePeekHeight).
     */
    public void updatePeekHeight(boolean animate) {
        int height = peekHeight;
        if (peekHeight != PEEK_HEIGHT_AUTO) {
            // Example: a request of 100 with gesture inset 48, bottom padding off and the gesture
            // inset not ignored gives max(100, 48) = 100. With bottom padding on and insetBottom
            // 24 it gives 124. PEEK_HEIGHT_AUTO passes through unchanged.
            height = !isGestureInsetBottomIgnored() && !paddingBottomSystemWindowInsets && gestureInsetBottom > 0
                    ? Math.max(peekHeight, gestureInsetBottom) : peekHeight + insetBottom;
        }
        // Calls the two-argument overload, not the override above, so there is no recursion.
        setPeekHeight(height, animate);
    }
}
