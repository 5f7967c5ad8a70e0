package app.subtitle.cues;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.TreeSet;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.Subtitle;
import com.google.android.exoplayer2.util.Util;

/**
 * Subtitle backed by a tree of SubtitleNode. Event times are collected once at construction. Cues
 * are rebuilt on every getCues call.
 */
public final class SubtitleTimeline implements Subtitle {
    public final SubtitleNode reader;
    public final Map<String, CueStyle> styles;
    public final Map<String, String> images;
    public final Map<String, CueRegion> regions;
    public final long[] eventTimes;

    public SubtitleTimeline(SubtitleNode reader, Map<String, CueRegion> regionMap,
                             Map<String, CueStyle> styles, Map<String, String> images) {
        this.reader = reader;
        this.styles = styles;
        this.images = images;
        this.regions = Collections.unmodifiableMap(regionMap);

        // TreeSet sorts the times and drops duplicates, so eventTimes is strictly ascending. The
        // binary search in getNextEventTimeIndex depends on that.
        TreeSet<Long> timeSet = new TreeSet<>();
        reader.collectEventTimes(timeSet, false);
        long[] times = new long[timeSet.size()];
        int i = 0;
        for (long t : timeSet) {
            times[i++] = t;
        }
        this.eventTimes = times;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        SubtitleNode reader = this.reader;
        Map<String, CueRegion> regions = this.regions;
        Map<String, CueStyle> styles = this.styles;
        Map<String, String> images = this.images;

        // Collect image references
        ArrayList<Pair<String, String>> imagePairs = new ArrayList<>();
        // Each pair holds a style key (first) and an image key (second), looked up below in styles
        // and images.
        reader.collectImages(timeUs, reader.regionId, imagePairs);

        // Build text cue builders
        TreeMap<String, Cue.Builder> builders = new TreeMap<>();
        reader.collectText(timeUs, false, reader.regionId, builders);
        // Must run after collectText, because it styles the builders that collectText put into the
        // map.
        reader.applyStyles(timeUs, regions, styles, reader.regionId, builders);

        ArrayList<Cue> cues = new ArrayList<>();

        // Convert image pairs to Cues
        for (Pair<String, String> pair : imagePairs) {
            String imageData = images.get(pair.second);
            // An image reference with no matching entry in images yields no cue instead of
            // failing.
            if (imageData == null) {
                continue;
            }
            byte[] bytes = Base64.decode(imageData, 0);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            CueStyle style = styles.get(pair.first);
            // A referenced style key with no entry throws NullPointerException here rather than
            // being skipped.
            Objects.requireNonNull(style);

            float lineOffset = style.lineOffset;
            float position = style.position;
            int alignType = style.alignType;
            float width = style.width;
            float height = style.height;
            int snap = style.snap;

            cues.add(new Cue.Builder().setBitmap(bitmap).setLine(position, Cue.LINE_TYPE_FRACTION)
                    .setLineAnchor(alignType).setPosition(lineOffset).setPositionAnchor(Cue.ANCHOR_TYPE_START)
                    .setSize(width).setBitmapHeight(height).setVerticalType(snap).build());
        }

        // Convert text builders to Cues
        for (Map.Entry<String, Cue.Builder> entry : builders.entrySet()) {
            CueStyle style = styles.get(entry.getKey());
            Objects.requireNonNull(style);
            Cue.Builder builder = entry.getValue();

            CharSequence textSeq = builder.getText();
            Objects.requireNonNull(textSeq);
            // Assumes collectText always builds a SpannableStringBuilder. Any other CharSequence
            // throws ClassCastException.
            SpannableStringBuilder ssb = (SpannableStringBuilder) textSeq;

            // Remove text covered by DeleteTextSpan spans
            for (DeleteTextSpan span : ssb.getSpans(0, ssb.length(), DeleteTextSpan.class)) {
                ssb.replace(ssb.getSpanStart(span), ssb.getSpanEnd(span), "");
            }

            // Collapse multiple spaces
            for (int i = 0; i < ssb.length(); i++) {
                if (ssb.charAt(i) == ' ') {
                    int j = i + 1;
                    while (j < ssb.length() && ssb.charAt(j) == ' ') {
                        j++;
                    }
                    int toDelete = j - (i + 1);
                    if (toDelete > 0) {
                        ssb.delete(i, i + toDelete);
                    }
                }
            }

            // Remove leading space
            if (ssb.length() > 0 && ssb.charAt(0) == ' ') {
                ssb.delete(0, 1);
            }

            // Remove space after newline
            for (int i = 0; i < ssb.length() - 1; i++) {
                if (ssb.charAt(i) == '\n' && ssb.charAt(i + 1) == ' ') {
                    ssb.delete(i + 1, i + 2);
                }
            }

            // Remove trailing space
            if (ssb.length() > 0 && ssb.charAt(ssb.length() - 1) == ' ') {
                ssb.delete(ssb.length() - 1, ssb.length());
            }

            // Remove space before newline
            for (int i = 0; i < ssb.length() - 1; i++) {
                if (ssb.charAt(i) == ' ' && ssb.charAt(i + 1) == '\n') {
                    ssb.delete(i, i + 1);
                }
            }

            // Remove trailing newline
            if (ssb.length() > 0 && ssb.charAt(ssb.length() - 1) == '\n') {
                ssb.delete(ssb.length() - 1, ssb.length());
            }

            // Apply style properties to builder
            float position = style.position;
            int lineAnchor = style.lineAnchor;
            builder.setLine(position, lineAnchor);

            int alignType = style.alignType;
            float lineWidth = style.lineOffset;
            builder.setLineAnchor(alignType);
            builder.setPosition(lineWidth);

            float width = style.width;
            float height = style.lineHeight;
            int heightType = style.heightType;
            builder.setSize(width);
            builder.setTextSize(height, heightType);

            int snap = style.snap;
            builder.setVerticalType(snap);

            cues.add(builder.build());
        }

        return cues;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        int index = Util.binarySearchCeil(eventTimes, timeUs, false, false);
        // A result equal to the array length means no event time qualifies, and that case is
        // reported as -1.
        return index >= eventTimes.length ? -1 : index;
    }

    @Override
    public long getEventTime(int index) {
        // index must lie in [0, getEventTimeCount()). Otherwise ArrayIndexOutOfBoundsException is
        // thrown.
        return eventTimes[index];
    }

    @Override
    public int getEventTimeCount() {
        return eventTimes.length;
    }
}
