/*
 * Feeds each frame of a float animation into the sheet's material shape drawable as its
 * interpolation value. Frames are ignored while the behavior has no drawable.
 */
package sheet.bottom;

import android.animation.ValueAnimator;

import behavior.SheetBehavior;

public class BottomSheetAnimatorListener implements ValueAnimator.AnimatorUpdateListener {

    public final SheetBehavior behavior;

    public BottomSheetAnimatorListener(SheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast requires the animator to produce Float values, as ValueAnimator.ofFloat does.
        // Any other type throws ClassCastException.
        float value = ((Float) animation.getAnimatedValue()).floatValue();
        if (behavior.materialShapeDrawable != null) {
            behavior.materialShapeDrawable.setInterpolation(value);
        }
    }
}
