/*
 * Decodes PGS bitmap subtitles into cues. Each decode call takes one sample, inflates it first if
 * it starts with a zlib header byte, then walks it as segments of one type byte, a 16-bit size and
 * a payload. Palette, bitmap-object and presentation segments fill a shared PgsState, and an end
 * segment turns that state into one bitmap cue and clears it. The state is also reset at the start
 * of every sample, so nothing carries over between samples. All cues from a sample are returned
 * together in one PgsSubtitle.
 */
package subtitle.pgs;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Objects;
import java.util.zip.Inflater;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.SimpleSubtitleDecoder;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.Util;

/**
 * A simple PGS subtitle decoder.
 */
public final class PgsDecoder extends SimpleSubtitleDecoder {

  private static final int PALETTE_SEGMENT = 0x14;
  private static final int BITMAP_OBJECT_SEGMENT = 0x15;
  private static final int PRESENTATION_SEGMENT = 0x16;
  private static final int END_SEGMENT = 0x80;

  /**
   * Holds what has been parsed since the last reset: a 256-entry ARGB palette indexed by entry id,
   * the bitmap and video sizes, the object's position, and a buffer that assembles the object's
   * RLE data across bitmap segments.
   */
  public static final class PgsState {
    public final ParsableByteArray buffer;
    public final int[] palette;

    public boolean hasPalette;
    public int bitmapWidth;
    public int bitmapHeight;
    public int videoWidth;
    public int videoHeight;
    public int offsetX;
    public int offsetY;

    public PgsState() {
      buffer = new ParsableByteArray();
      palette = new int[256];
    }

    public void reset() {
      videoHeight = 0;
      videoWidth = 0;
      bitmapWidth = 0;
      bitmapHeight = 0;
      offsetX = 0;
      offsetY = 0;
      // reset(0) leaves the object buffer with limit 0, so parseEndSegment rejects it until a new
      // base bitmap segment sizes it. Palette contents are not cleared here; hasPalette false
      // guards against using them.
      buffer.reset(0);
      hasPalette = false;
    }
  }

  /**
   * buffer walks the current sample and inflatedBuffer receives decompressed output. The inflater
   * is created on first use and reused afterwards.
   */
  public final ParsableByteArray buffer;
  public final ParsableByteArray inflatedBuffer;
  public final PgsState state;
  public Inflater inflater;

  public PgsDecoder() {
    super("PgsDecoder");
    buffer = new ParsableByteArray();
    inflatedBuffer = new ParsableByteArray();
    state = new PgsState();
  }

  @Override
  public Subtitle decode(byte[] data, int limit, boolean reset) {
    buffer.reset(data, limit);
    // 0x78 is the usual first byte of a zlib stream. The bytesLeft check keeps an empty sample
    // from being peeked.
    if (buffer.bytesLeft() > 0 && buffer.peekUnsignedByte() == 0x78) {
      // The data is zlib-compressed: inflate it first, creating the inflater on first use.
      if (inflater == null) {
        inflater = new Inflater();
      }
      // If inflation fails, buffer keeps the raw bytes and they are parsed as they are.
      if (Util.inflate(buffer, inflatedBuffer, inflater)) {
        buffer.reset(inflatedBuffer.getData(), inflatedBuffer.limit());
      }
    }

    state.reset();
    ArrayList<Cue> cues = new ArrayList<>();
    // 3 bytes is the smallest segment header, so a shorter tail is ignored.
    while (buffer.bytesLeft() >= 3) {
      Cue cue = parseSegment(state, buffer);
      if (cue != null) {
        cues.add(cue);
      }
    }
    return new PgsSubtitle(Collections.unmodifiableList(cues));
  }

  private static Cue parseSegment(final PgsState state, final ParsableByteArray buffer) {
    final int limit = buffer.limit();
    final int segmentType = buffer.readUnsignedByte();
    final int segmentDataSize = buffer.readUnsignedShort();

    final int nextSegmentStartPosition = buffer.getPosition() + segmentDataSize;
    // A segment that claims to run past the limit moves the position to the limit, which ends the
    // loop and drops the rest of the sample.
    if (nextSegmentStartPosition > limit) {
      buffer.setPosition(limit);
      return null;
    }

    Cue cue = null;
    switch (segmentType) {
      case PALETTE_SEGMENT:
        parsePaletteSegment(state, buffer, segmentDataSize);
        break;
      case BITMAP_OBJECT_SEGMENT:
        parseBitmapSegment(state, buffer, segmentDataSize);
        break;
      case PRESENTATION_SEGMENT:
        parsePresentationSegment(state, buffer, segmentDataSize);
        break;
      case END_SEGMENT: {
        cue = parseEndSegment(state);
        // Clearing the state after an end segment keeps a later display set in the same sample
        // from reusing this one's data.
        state.reset();
        break;
      }
      default:
        // Do nothing.
        break;
    }
    // Jumping to the declared end keeps parsing aligned even when a handler reads fewer bytes,
    // returns early, or the type is unknown.
    buffer.setPosition(nextSegmentStartPosition);
    return cue;
  }

  private static Cue parseEndSegment(final PgsState state) {
    // Check that we received at least one presentation segment, otherwise we can't build the bitmap.
    if (state.videoWidth == 0 || state.videoHeight == 0 || state.bitmapWidth == 0 || state.bitmapHeight == 0) {
      return null;
    }

    final ParsableByteArray buffer = state.buffer;
    // The object is complete only when its write position has reached its limit, meaning all
    // dataLength - 4 bytes have arrived, and a palette has been parsed.
    if (buffer.limit() == 0 || buffer.getPosition() != buffer.limit() || !state.hasPalette) {
      return null;
    }

    buffer.setPosition(0);
    // Decode the RLE colors and create a bitmap.
    int currentPosition = 0;
    // The product is computed in long so oversized bitmaps are rejected rather than overflowing.
    // For example, 65535 x 65535 ≈ 4.29e9, which is above Integer.MAX_VALUE.
    long pixelCount = (long) state.bitmapWidth * state.bitmapHeight;
    if (pixelCount > Integer.MAX_VALUE) {
      return null;
    }
    int colorsCount = (int) pixelCount;
    int[] colors = new int[colorsCount];
    // Decoding stops when every pixel is filled or the data runs out. Unfilled pixels stay 0,
    // which is fully transparent.
    while (currentPosition < colorsCount && state.buffer.bytesLeft() > 0) {
      int colorIndex = state.buffer.readUnsignedByte();
      // A non-zero byte is one pixel of that palette entry.
      if (colorIndex != 0) {
        // Single color pixel.
        colors[currentPosition++] = state.palette[colorIndex];
      } else {
        // A zero byte escapes to a switch byte. A switch byte of 0 emits nothing: row ends are not
        // tracked, and pixels continue in row-major order.
        if (state.buffer.bytesLeft() == 0) {
          break;
        }
        int switchBits = state.buffer.readUnsignedByte();
        if (switchBits != 0) {
          // Bit 0x40 adds a second length byte and bit 0x80 adds a color byte, so a run needs 0 to
          // 2 more bytes.
          int extraBytes = ((switchBits & 0x40) != 0 ? 1 : 0) + ((switchBits & 0x80) != 0 ? 1 : 0);
          if (state.buffer.bytesLeft() < extraBytes) {
            break;
          }
          // Single color string with the color contained in the next byte.
          int colorRunLength =
              (switchBits & 0x40) == 0
                  ? (switchBits & 0x3F)
                  : (((switchBits & 0x3F) << 8) | state.buffer.readUnsignedByte());
          // For example, 00 4A 07 gives length (0x0A << 8) | 0x07 = 2567 pixels of color 0. 00 85
          // 03 gives 5 pixels of palette entry 3. Without bit 0x80 the color is 0 itself, not
          // palette[0].
          int color = (switchBits & 0x80) == 0 ? 0 : state.palette[state.buffer.readUnsignedByte()];
          // runEnd is clamped so an overlong run cannot write past the pixel array.
          int runEnd = Math.min(currentPosition + colorRunLength, colorsCount);
          Arrays.fill(colors, currentPosition, runEnd, color);
          currentPosition = runEnd;
        }
      }
    }

    // The colors array is laid out row by row, width x height, as Bitmap.createBitmap expects.
    Bitmap bitmap = Bitmap.createBitmap(colors, state.bitmapWidth, state.bitmapHeight, Bitmap.Config.ARGB_8888);

    return new Cue.Builder().setBitmap(bitmap)
        .setLine(state.offsetY / (float) state.videoHeight, Cue.LINE_TYPE_FRACTION).setLineAnchor(Cue.ANCHOR_TYPE_START)
        .setPosition(state.offsetX / (float) state.videoWidth).setPositionAnchor(Cue.ANCHOR_TYPE_START)
        .setSize(state.bitmapWidth / (float) state.videoWidth)
        .setBitmapHeight(state.bitmapHeight / (float) state.videoHeight)
        .build();
  }

  private static void parsePaletteSegment(final PgsState state, final ParsableByteArray buffer, final int segmentSize) {
    Objects.requireNonNull(state);
    //   1                       palette ID,
//   1                       version,
//   ((size - 2) / 5) times: {
//   1        palette_entry_id,
//   1        luminance (Y),
//   1        color_difference_red (Cr),
//   1        color_difference_blue (Cb),
//   1        transparency
//   }
    if (segmentSize % 5 != 2) {
      // Segment length has to be (2 + a multiple of 5).
      return;
    }

    // Skips the palette id and the version.
    buffer.skipBytes(2);

    // Entries not listed in this segment stay 0, which is transparent.
    Arrays.fill(state.palette, 0);
    // With remainder 2, size / 5 equals (size - 2) / 5. For example, size 12 gives 2 entries.
    int colorCount = segmentSize / 5;
    for (int i = 0; i < colorCount; i++) {
      int index = buffer.readUnsignedByte();
      int y = buffer.readUnsignedByte();
      int cr = buffer.readUnsignedByte();
      int cb = buffer.readUnsignedByte();
      int a = buffer.readUnsignedByte();
      // Converts YCrCb to RGB with BT.601 coefficients and clamps each channel to 0..255, with
      // alpha in the top byte. For example, Y=128 with Cr=Cb=128 gives gray 128,128,128.
      int r = (int) (y + 1.402 * (cr - 128));
      int g = (int) (y - 0.34414 * (cb - 128) - 0.71414 * (cr - 128));
      int b = (int) (y + 1.772 * (cb - 128));
      state.palette[index] =
          (Util.constrainValue(r, 0, 255) << 16)
              | (Util.constrainValue(g, 0, 255) << 8)
              | Util.constrainValue(b, 0, 255)
              | (a << 24);
    }
    state.hasPalette = true;
  }

  private static void parseBitmapSegment(final PgsState state, final ParsableByteArray buffer, int segmentSize) {
    Objects.requireNonNull(state);
    //   2                       object_id,
//   1                       version,
//   1                       last in sequence flag,
//   3                       object_data_length (size includes the following 4 bytes)
//   2                       width
//   2                       height
//   n                       data
    if (segmentSize < 4) {// Minimum size of a bitmap segment
      return;
    }

    // Skips the 2-byte object id and the 1-byte version. The next byte's 0x80 bit marks a segment
    // that starts an object and carries its length and size.
    buffer.skipBytes(3);// Skip id and version
    boolean isBaseSegment = (buffer.readUnsignedByte() & 0x80) != 0;
    // The 4 bytes just consumed are removed from the remaining count.
    segmentSize -= 4;

    if (isBaseSegment) {
      // A starting segment needs 7 more bytes: a 3-byte length plus 2-byte width and height.
      if (segmentSize < 7) {// Minimum size of a base segment
        return;
      }
      // The 24-bit length includes the 4 bytes of width and height, so the RLE data is dataLength
      // - 4. For example, 1004 gives a 1000-byte buffer.
      int dataLength = buffer.readUnsignedInt24();
      if (dataLength < 4) {// Minimum data length of a base segment
        return;
      }
      state.bitmapWidth = buffer.readUnsignedShort();
      state.bitmapHeight = buffer.readUnsignedShort();
      // The object buffer is sized to exactly the RLE length, with its write position at 0.
      state.buffer.reset(dataLength - 4);
      segmentSize -= 7;
    }

    int bufferPos = state.buffer.getPosition();
    int bufferLimit = state.buffer.limit();
    // Every segment appends at the current write position. Bytes beyond the buffer's limit are
    // dropped, and with limit 0 (no starting segment) nothing is written.
    if (bufferPos < bufferLimit && segmentSize > 0) {
      int bytesToRead = Math.min(segmentSize, bufferLimit - bufferPos);
      // Bytes are copied straight into the backing array, so the position is advanced by hand and
      // serves as the write cursor.
      buffer.readBytes(state.buffer.getData(), bufferPos, bytesToRead);
      state.buffer.setPosition(bufferPos + bytesToRead);
    }
  }

  private static void parsePresentationSegment(final PgsState state, final ParsableByteArray buffer, final int segmentSize) {
    Objects.requireNonNull(state);
    //   2                       width,
//   2                       height,
//   1                       frame rate,
//   2                       composition number,
//   1                       composition state,
//   1                       palette update flag,
//   1                       palette id,
//   1                       object count,
//   ((size - 11) / 8) times: {
//   2        object id ref,
//   1        window id ref, // <- Ignored field
//   1        composition flag,
//   2        x,
//   2        y,
//   (if crop flag == true) {
//               2        crop x,
//               2        crop y,
//               2        crop width,
//               2        crop height,
//               }
//   }
    if (segmentSize < 19) {
      return;
    }

    state.videoWidth = buffer.readUnsignedShort();
    state.videoHeight = buffer.readUnsignedShort();
    // Skips 7 more fixed bytes, then the first object's 2-byte id, 1-byte window id and 1-byte
    // flag. Only the first object's x and y are used.
    buffer.skipBytes(11);
    state.offsetX = buffer.readUnsignedShort();
    state.offsetY = buffer.readUnsignedShort();
  }
}
