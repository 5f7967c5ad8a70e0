/*
 * Builds a small subtitle node tree by hand and checks what SubtitleTimeline derives from it: the
 * sorted, de-duplicated event times, the lookup of the next event index, and the cues active at a
 * given time. Text cues take styling from the style map through style ids on their spans, and
 * placement from the region id set on an enclosing div. Image cues are built from the strings in
 * the image map, looked up by each node's image key.
 */
package app.subtitle.cues;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SubtitleTimelineTest {
    /**
     * Image data stored under the key png; the test expects the bitmap built from it to be 2
     * pixels wide.
     */
    private static final String PNG_2X1 =
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAYAAAD0In+KAAAADklEQVR4nGP4z8DwH4QBEfcD/ePF9e8AAAAASUVORK5CYII=";

    /**
     * Element node with no text of its own, explicit start and end times or C.TIME_UNSET for none,
     * a region id, and an image key.
     */
    private static SubtitleNode node(String tag, long start, long end, String region, String image, String... styleIds) {
        return new SubtitleNode(tag, null, start, end, styleIds, region, image);
    }

    /**
     * Anonymous text node with no tag, no times, an empty region and no image, so timing and
     * placement must come from the nodes above it.
     */
    private static SubtitleNode text(String text, String... styleIds) {
        return new SubtitleNode(null, text, C.TIME_UNSET, C.TIME_UNSET, styleIds, "", null);
    }

    /**
     * Wraps one text node in a span so that a single style id applies to just that text.
     */
    private static SubtitleNode span(String text, String styleId) {
        SubtitleNode span = node("span", C.TIME_UNSET, C.TIME_UNSET, "", null, styleId);
        span.addChild(text(text));
        return span;
    }

    @Test
    public void givesEventTimesNextIndexAndPlacedTextAndImageCues() {
        SubtitleNode body = node("body", C.TIME_UNSET, C.TIME_UNSET, "", null);
        SubtitleNode div = node("div", C.TIME_UNSET, C.TIME_UNSET, "r1", null);
        SubtitleNode p1 = node("p", 1_000_000, 3_000_000, "", null);
        p1.addChild(text("  Hello "));
        p1.addChild(span("(ruby)", "ruby"));
        p1.addChild(span("  world ", "red"));
        p1.addChild(node("br", C.TIME_UNSET, C.TIME_UNSET, "", null));
        p1.addChild(text(" again  "));
        SubtitleNode p2 = node("p", 3_000_000, 4_000_000, "", null);
        p2.addChild(text("Later"));
        div.addChild(p1);
        div.addChild(p2);
        body.addChild(div);
        // Both image divs share times and region; the second names a key absent from the image
        // map, and the test expects it to yield no cue.
        body.addChild(node("div", 5_000_000, 6_000_000, "img", "png"));
        body.addChild(node("div", 5_000_000, 6_000_000, "img", "missing"));

        Map<String, CueStyle> styleMap = new HashMap<>();
        CueStyle red = new CueStyle();
        red.fontColor = Color.RED;
        styleMap.put("red", red);
        CueStyle ruby = new CueStyle();
        ruby.rubyText = true;
        styleMap.put("ruby", ruby);
        Map<String, CueRegion> regions = new HashMap<>();
        CueRegion r1 = new CueRegion();
        r1.line = 0.8f;
        r1.lineType = Cue.LINE_TYPE_FRACTION;
        r1.lineAnchor = Cue.ANCHOR_TYPE_END;
        r1.position = 0.1f;
        r1.width = 0.5f;
        r1.textSize = 0.05f;
        r1.textSizeType = Cue.TEXT_SIZE_TYPE_FRACTIONAL;
        regions.put("r1", r1);
        CueRegion img = new CueRegion();
        img.line = 0.2f;
        img.lineAnchor = Cue.ANCHOR_TYPE_MIDDLE;
        img.position = 0.3f;
        img.width = 0.4f;
        img.height = 0.1f;
        regions.put("img", img);
        Map<String, String> images = new HashMap<>();
        images.put("png", PNG_2X1);

        SubtitleTimeline timeline = new SubtitleTimeline(body, styleMap, regions, images);

        // p1 ends at 3_000_000 where p2 starts, and both image divs use 5_000_000 and 6_000_000,
        // so the six start and end values collapse to five times.
        assertEquals(5, timeline.getEventTimeCount());
        long[] times = {1_000_000, 3_000_000, 4_000_000, 5_000_000, 6_000_000};
        for (int i = 0; i < times.length; i++) {
            assertEquals(times[i], timeline.getEventTime(i));
        }
        // The result is the first index whose time is strictly after the argument: at 1_000_000 it
        // skips index 0, at 3_500_000 it lands on 4_000_000, and at or past the last time it is
        // -1.
        assertEquals(0, timeline.getNextEventTimeIndex(0));
        assertEquals(1, timeline.getNextEventTimeIndex(1_000_000));
        assertEquals(2, timeline.getNextEventTimeIndex(3_500_000));
        assertEquals(-1, timeline.getNextEventTimeIndex(6_000_000));

        List<Cue> cues = timeline.getCues(2_000_000);
        assertEquals(1, cues.size());
        Cue cue = cues.get(0);
        // Runs of spaces collapse and line ends are trimmed, the span styled as ruby text is left
        // out of the cue text, and br becomes a newline.
        assertEquals("Hello world\nagain", cue.text.toString());
        Spanned spanned = (Spanned) cue.text;
        ForegroundColorSpan color = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, color.getForegroundColor());
        // The colour span may also cover the spaces around the word, so only its trimmed text is
        // compared.
        assertEquals("world", spanned.subSequence(spanned.getSpanStart(color), spanned.getSpanEnd(color)).toString().trim());
        // These values come from region r1, which is set on the enclosing div and not on p1.
        assertEquals(0.8f, cue.line, 0f);
        assertEquals(Cue.LINE_TYPE_FRACTION, cue.lineType);
        assertEquals(Cue.ANCHOR_TYPE_END, cue.lineAnchor);
        assertEquals(0.1f, cue.position, 0f);
        assertEquals(0.5f, cue.size, 0f);
        assertEquals(0.05f, cue.textSize, 0f);
        assertEquals(Cue.TEXT_SIZE_TYPE_FRACTIONAL, cue.textSizeType);

        cues = timeline.getCues(5_500_000);
        assertEquals(1, cues.size());
        cue = cues.get(0);
        // An image cue has no text; its width and height fractions come from the img region, and
        // positionAnchor START is not set on the region, so the timeline supplies it.
        assertNull(cue.text);
        assertEquals(2, cue.bitmap.getWidth());
        assertEquals(0.2f, cue.line, 0f);
        assertEquals(Cue.ANCHOR_TYPE_MIDDLE, cue.lineAnchor);
        assertEquals(0.3f, cue.position, 0f);
        assertEquals(Cue.ANCHOR_TYPE_START, cue.positionAnchor);
        assertEquals(0.4f, cue.size, 0f);
        assertEquals(0.1f, cue.bitmapHeight, 0f);
    }
}
