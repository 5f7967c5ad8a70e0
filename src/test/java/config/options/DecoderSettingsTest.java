/*
 * Checks that DecoderSettings copies each field from its builder at construction, so later changes
 * to the builder don't reach it.
 */
package config.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.ads.VideoOptions;
import org.junit.Test;

public class DecoderSettingsTest {
  @Test
  public void copiesItsBuilder() {
    DecoderSettings.Builder builder = new DecoderSettings.Builder();
    VideoOptions options = new VideoOptions();
    builder.enabled = true;
    builder.limit = 3;
    builder.loop = true;
    builder.videoOptions = options;
    builder.shuffle = true;
    DecoderSettings settings = new DecoderSettings(builder);
    builder.enabled = false;
    builder.limit = 9;
    // repeatMode was not set before construction, so settings holds the builder's default, 1 as
    // asserted below, and this later 0 must not show.
    builder.repeatMode = 0;
    builder.videoOptions = null;
    assertTrue(settings.enabled);
    assertEquals(3, settings.limit);
    assertTrue(settings.loop);
    assertEquals(1, settings.repeatMode);
    // The options object is kept by reference, so the same instance comes back.
    assertSame(options, settings.videoOptions);
    assertTrue(settings.shuffle);
  }
}
