/*
 * Feeds hand-built PGS segments to PgsDecoder and checks the one bitmap cue it yields, placed as
 * fractions of the video size. A display set gives a cue only with presentation, palette and
 * bitmap segments followed by an end segment, and zlib-compressed input must decode to the same
 * cue.
 */
package subtitle.pgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.text.Cue;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.zip.DeflaterOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PgsDecoderTest {
  // video 200x100, object at (50, 25)
  private static final byte[] PRESENTATION = seg(0x16, 0, 200, 0, 100, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 50, 0, 25);
  // entry 1: Y=Cr=Cb=128, opaque
  private static final byte[] PALETTE = seg(0x14, 0, 0, 1, 128, 128, 128, 255);
  // 2x2 bitmap: one pixel of entry 1, then a run of 3 transparent pixels
  private static final byte[] BITMAP = seg(0x15, 0, 0, 0, 0x80, 0, 0, 7, 0, 2, 0, 2, 1, 0, 3);
  /**
   * Same as BITMAP except one payload byte, and the test expects this form to give no cue.
   */
  private static final byte[] SHORT_BITMAP = seg(0x15, 0, 0, 0, 0x80, 0, 0, 8, 0, 2, 0, 2, 1, 0, 3);
  private static final byte[] END = seg(0x80);

  /**
   * Builds a segment from a type byte, two length bytes with only the second one set, and the
   * payload, so a payload must be under 256 bytes.
   */
  private static byte[] seg(int type, int... payload) {
    byte[] out = new byte[3 + payload.length];
    out[0] = (byte) type;
    out[2] = (byte) payload.length;
    for (int i = 0; i < payload.length; i++) {
      out[3 + i] = (byte) payload[i];
    }
    return out;
  }

  private static byte[] join(byte[]... segments) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (byte[] s : segments) {
      out.write(s, 0, s.length);
    }
    return out.toByteArray();
  }

  /**
   * Decodes the whole array as one sample and reads the cues at time 0.
   */
  private static List<Cue> decode(byte[] data) {
    return new PgsDecoder().decode(data, data.length, false).getCues(0);
  }

  private static void assertOneBitmapCue(List<Cue> cues) {
    assertEquals(1, cues.size());
    Cue cue = cues.get(0);
    assertEquals(2, cue.bitmap.getWidth());
    assertEquals(2, cue.bitmap.getHeight());
    // Palette entry 1 yields this opaque pixel, while pixels from the transparent run stay 0.
    assertEquals(0xFF808080, cue.bitmap.getPixel(0, 0));
    assertEquals(0, cue.bitmap.getPixel(1, 1));
    // Position and line are the object offset over the video size: 50/200 = 0.25 and 25/100 =
    // 0.25.
    assertEquals(0.25f, cue.position, 0f);
    assertEquals(Cue.ANCHOR_TYPE_START, cue.positionAnchor);
    assertEquals(0.25f, cue.line, 0f);
    assertEquals(Cue.LINE_TYPE_FRACTION, cue.lineType);
    assertEquals(Cue.ANCHOR_TYPE_START, cue.lineAnchor);
    // Size and bitmap height are the 2-pixel bitmap over the video size: 2/200 = 0.01 and 2/100 =
    // 0.02.
    assertEquals(0.01f, cue.size, 0f);
    assertEquals(0.02f, cue.bitmapHeight, 0f);
  }

  @Test
  public void displaySetGivesOneBitmapCuePlacedAsFractions() {
    assertOneBitmapCue(decode(join(PRESENTATION, PALETTE, BITMAP, END)));
  }

  @Test
  public void decodesZlibCompressedInput() throws Exception {
    ByteArrayOutputStream compressed = new ByteArrayOutputStream();
    try (DeflaterOutputStream out = new DeflaterOutputStream(compressed)) {
      out.write(join(PRESENTATION, PALETTE, BITMAP, END));
    }
    // The compressed bytes must give the same cue as the raw ones.
    assertOneBitmapCue(decode(compressed.toByteArray()));
  }

  @Test
  public void incompleteDisplaySetsGiveNoCue() {
    // Each set lacks one part in turn: the end segment, the palette, the presentation, or a
    // well-formed bitmap.
    assertTrue(decode(join(PRESENTATION, PALETTE, BITMAP)).isEmpty());
    assertTrue(decode(join(PRESENTATION, BITMAP, END)).isEmpty());
    assertTrue(decode(join(PALETTE, BITMAP, END)).isEmpty());
    assertTrue(decode(join(PRESENTATION, PALETTE, SHORT_BITMAP, END)).isEmpty());
  }
}
