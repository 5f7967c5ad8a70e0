/*
 * Exercises three small adapters around a LegacyBottomSheetBehavior: an accessibility action that
 * moves the sheet to a fixed state, an animator listener that feeds the animated value into the
 * sheet's shape drawable, and a window insets listener that pads the sheet view and adjusts the
 * peek height. Each is built around a behavior and called directly with a plain View, so no layout
 * or parent is needed.
 */
package sheet.bottom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.shape.MaterialShapeDrawable;

import compat.legacy.LegacyBottomSheetBehavior;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BottomSheetHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void accessibilityActionMovesSheetToItsState() {
        LegacyBottomSheetBehavior behavior = new LegacyBottomSheetBehavior();
        BottomSheetAccessibilityAction action = new BottomSheetAccessibilityAction(behavior, BottomSheetBehavior.STATE_EXPANDED);
        // perform accepts a null arguments bundle and reports the action as handled.
        assertTrue(action.perform(new View(context), null));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, behavior.getState());
    }

    @Test
    public void animatorListenerDrivesShapeInterpolation() {
        LegacyBottomSheetBehavior behavior = new LegacyBottomSheetBehavior();
        // The listener writes into this drawable, so it must exist before the animator runs.
        behavior.materialShapeDrawable = new MaterialShapeDrawable();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new BottomSheetAnimatorListener(behavior));
        // Setting the fraction fires the update listener at once, and for a 0 to 1 animator the
        // animated value equals the fraction.
        animator.setCurrentFraction(0.5f);
        assertEquals(0.5f, behavior.materialShapeDrawable.getInterpolation(), 1e-6f);
    }

    @Test
    public void insetsListenerPadsSheetAndUpdatesPeekHeight() {
        // Without the RTL support flag Android resolves every view as left to right, and the RTL
        // direction set below would have no effect.
        context.getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        LegacyBottomSheetBehavior behavior = new LegacyBottomSheetBehavior();
        behavior.paddingBottomSystemWindowInsets = true;
        behavior.paddingLeftSystemWindowInsets = true;
        behavior.setPeekHeight(100);
        View view = new View(context);
        view.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        view.setPadding(1, 2, 3, 4);
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setSystemWindowInsets(Insets.of(5, 6, 7, 8))
                .setMandatorySystemGestureInsets(Insets.of(0, 0, 0, 150)).build();
        // Relative padding is start 10, top 2, end 20, bottom 30; in RTL the end side is the left
        // one.
        ViewUtils.RelativePadding relativePadding = new ViewUtils.RelativePadding(10, 2, 20, 30);
        BottomSheetInsetsListener listener = new BottomSheetInsetsListener(behavior, true);

        assertSame(insets, listener.onApplyWindowInsets(view, insets, relativePadding));
        // RTL: the left side is the end side; the right flag is off, so the right padding stays.
        assertEquals(20 + 5, view.getPaddingLeft());
        assertEquals(2, view.getPaddingTop());
        assertEquals(3, view.getPaddingRight());
        assertEquals(30 + 8, view.getPaddingBottom());
        // The top inset of 6 is stored on the behavior, while the view's top padding stays 2.
        assertEquals(6, behavior.insetTop);
        // With bottom padding on, peek height grows by the bottom system inset: 100 + 8.
        assertEquals(100 + 8, behavior.getPeekHeight());

        // Without bottom padding the peek height clears the gesture inset instead.
        behavior.paddingBottomSystemWindowInsets = false;
        listener.onApplyWindowInsets(view, insets, relativePadding);
        // Peek height becomes the 150 bottom gesture inset, and the bottom padding, no longer set,
        // keeps the 38 from the first call.
        assertEquals(150, behavior.getPeekHeight());
        assertEquals(30 + 8, view.getPaddingBottom());
    }
}
