/*
 * Supplies a view's outline from a Chip's ChipDrawable, so clipping and elevation shadows follow
 * the chip's drawn shape.
 */
package app.chip;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipDrawable;

public class ChipOutlineProvider extends ViewOutlineProvider {
    public final Chip chip;

    public ChipOutlineProvider(Chip chip) {
        this.chip = chip;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void getOutline(View view, Outline outline) {
        // The outline comes from the stored chip, not the view argument; a drawable that is not a
        // ChipDrawable throws ClassCastException here.
        ChipDrawable chipDrawable = (ChipDrawable) chip.getChipDrawable();
        if (chipDrawable != null) {
            chipDrawable.getOutline(outline);
        } else {
            // With zero alpha the outline casts no shadow when the chip has no drawable.
            outline.setAlpha(0.0F);
        }
    }
}
