/*
 * Robolectric test that ChipOutlineProvider gives a chip the same outline as the chip's own
 * drawable. It sets the drawable's bounds to 200 by 80, takes the drawable's outline as the
 * expected value, and checks the provider's rect and radius against it.
 */
package app.chip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.ContextThemeWrapper;
import androidx.test.core.app.ApplicationProvider;
import com.google.android.material.R;
import com.google.android.material.chip.Chip;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChipOutlineProviderTest {
  @Test
  public void givesTheChipDrawablesOutline() {
    // Chip needs a MaterialComponents theme, or it refuses to construct.
    Chip chip = new Chip(new ContextThemeWrapper(ApplicationProvider.getApplicationContext(),
        R.style.Theme_MaterialComponents_Light));
    // Bounds are set before either outline is taken, so both describe the same 200 by 80 shape.
    chip.getChipDrawable().setBounds(0, 0, 200, 80);
    Outline expected = new Outline();
    chip.getChipDrawable().getOutline(expected);
    Outline outline = new Outline();
    new ChipOutlineProvider(chip).getOutline(chip, outline);

    Rect rect = new Rect();
    // getRect succeeds only for a rectangular or rounded-rect outline.
    assertTrue(outline.getRect(rect));
    assertEquals(new Rect(0, 0, 200, 80), rect);
    assertEquals(expected.getRadius(), outline.getRadius(), 0f);
    // Checks the radius is positive, so the equality above cannot pass with both radii at zero.
    assertTrue(outline.getRadius() > 0);
  }
}
