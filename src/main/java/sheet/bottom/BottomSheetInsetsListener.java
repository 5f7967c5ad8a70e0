/*
 * Applies system window insets to a sheet view and its behavior. It always records the top inset
 * on the behavior. For each side the behavior enables, it adds that side's inset to the relative
 * padding passed in, swapping start and end in right-to-left layouts, then sets the view's
 * padding. With peek enabled, it also stores the bottom gesture inset. It recomputes the peek
 * height whenever the bottom inset or the gesture inset may have changed. The insets are returned
 * unconsumed.
 */
package sheet.bottom;

import android.view.View;

import behavior.SheetBehavior;

import com.google.android.material.internal.ViewUtils;
import androidx.core.view.WindowInsetsCompat;

public class BottomSheetInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {
    public final boolean peekEnabled;
    public final SheetBehavior behavior;

    public BottomSheetInsetsListener(SheetBehavior behavior, boolean peekEnabled) {
        this.behavior = behavior;
        this.peekEnabled = peekEnabled;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding relativePadding) {
        behavior.insetTop = insets.getSystemWindowInsetTop();
        final boolean isLayoutRtl = ViewUtils.isLayoutRtl(view);
        // Sides whose flag is off keep their current padding unchanged.
        int bottomPadding = view.getPaddingBottom();
        int leftPadding = view.getPaddingLeft();
        int rightPadding = view.getPaddingRight();
        if (behavior.paddingBottomSystemWindowInsets) {
            behavior.insetBottom = insets.getSystemWindowInsetBottom();
            // Starting from the passed relativePadding rather than the view's current padding
            // keeps repeated inset dispatches from adding the inset twice.
            bottomPadding = relativePadding.bottom + behavior.insetBottom;
        }
        if (behavior.paddingLeftSystemWindowInsets) {
            // In right-to-left layouts the left edge is the end side. For example, an end padding
            // of 16 plus a 24 px left inset gives 40.
            leftPadding = (isLayoutRtl ? relativePadding.end : relativePadding.start) + insets.getSystemWindowInsetLeft();
        }
        if (behavior.paddingRightSystemWindowInsets) {
            rightPadding = (isLayoutRtl ? relativePadding.start : relativePadding.end) + insets.getSystemWindowInsetRight();
        }
        view.setPadding(leftPadding, view.getPaddingTop(), rightPadding, bottomPadding);
        if (peekEnabled) {
            // Only the bottom edge of the mandatory gesture insets is stored, for use by the peek
            // height calculation.
            behavior.gestureInsetBottom = insets.getMandatorySystemGestureInsets().bottom;
        }
        if (behavior.paddingBottomSystemWindowInsets || peekEnabled) {
            behavior.updatePeekHeight(false);
        }
        return insets;
    }
}
