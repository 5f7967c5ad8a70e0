/*
 * Implements ExoPlayer's Subtitle over a tree of SubtitleNode objects plus style, region and image
 * maps. The constructor gathers the tree's event times once into a sorted array that backs the
 * three event-time methods. For a given time, getCues walks the tree twice: image references
 * become bitmap cues placed by their region, and per-region text builders are styled, stripped of
 * deleted spans and stray whitespace, then positioned from their region. Image cues come before
 * text cues in the returned list.
 */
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

public final class SubtitleTimeline implements Subtitle {
    public final SubtitleNode root;
    public final Map<String, CueRegion> regions;
    public final Map<String, String> images;
    public final Map<String, CueStyle> styles;
    public final long[] eventTimes;

    public SubtitleTimeline(SubtitleNode root, Map<String, CueStyle> styleMap,
                             Map<String, CueRegion> regions, Map<String, String> images) {
        this.root = root;
        this.regions = regions;
        this.images = images;
        // Only styles is wrapped read-only; regions and images are kept as passed in.
        this.styles = Collections.unmodifiableMap(styleMap);

        // TreeSet sorts the times and drops duplicates, so eventTimes is strictly ascending. The
        // binary search in getNextEventTimeIndex depends on that.
        TreeSet<Long> timeSet = new TreeSet<>();
        root.collectEventTimes(timeSet, false);
        long[] times = new long[timeSet.size()];
        int i = 0;
        for (long t : timeSet) {
            times[i++] = t;
        }
        this.eventTimes = times;
    }

    @Override
    public List<Cue> getCues(long timeUs) {
        SubtitleNode root = this.root;
        Map<String, CueStyle> styles = this.styles;
        Map<String, CueRegion> regions = this.regions;
        Map<String, String> images = this.images;

        // Collect image references
        ArrayList<Pair<String, String>> imagePairs = new ArrayList<>();
        // Each pair holds a region key (first) and an image key (second), looked up below in regions
        // and images.
        root.collectImages(timeUs, root.regionId, imagePairs);

        // Build text cue builders
        TreeMap<String, Cue.Builder> builders = new TreeMap<>();
        root.collectText(timeUs, false, root.regionId, builders);
        // Runs after collectText on the same builders map, so styling sees the text gathered for
        // this time.
        root.applyStyles(timeUs, styles, regions, root.regionId, builders);

        ArrayList<Cue> cues = new ArrayList<>();

        // Convert image pairs to Cues
        for (Pair<String, String> pair : imagePairs) {
            // An image key with no data is skipped silently, unlike a missing region below.
            String imageData = images.get(pair.second);
            if (imageData == null) {
                continue;
            }
            // Malformed Base64 throws IllegalArgumentException; bytes that are not a decodable
            // image make decodeByteArray return null, and the cue is built with a null bitmap.
            byte[] bytes = Base64.decode(imageData, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            CueRegion region = regions.get(pair.first);
            // A referenced region key with no entry throws NullPointerException here rather than
            // being skipped.
            Objects.requireNonNull(region);

            float position = region.position;
            float line = region.line;
            int lineAnchor = region.lineAnchor;
            float width = region.width;
            float height = region.height;
            int verticalType = region.verticalType;

            // Image cues always use a fractional line and a start-anchored position, whereas text
            // cues below take their line type from the region.
            cues.add(new Cue.Builder().setBitmap(bitmap).setLine(line, Cue.LINE_TYPE_FRACTION)
                    .setLineAnchor(lineAnchor).setPosition(position).setPositionAnchor(Cue.ANCHOR_TYPE_START)
                    .setSize(width).setBitmapHeight(height).setVerticalType(verticalType).build());
        }

        // Convert text builders to Cues
        for (Map.Entry<String, Cue.Builder> entry : builders.entrySet()) {
            // TreeMap yields keys in ascending string order, so text cues come out sorted by
            // region id.
            CueRegion region = regions.get(entry.getKey());
            Objects.requireNonNull(region);
            Cue.Builder builder = entry.getValue();

            CharSequence textSeq = builder.getText();
            Objects.requireNonNull(textSeq);
            // The cast assumes the tree built each builder's text as a SpannableStringBuilder;
            // anything else throws ClassCastException.
            SpannableStringBuilder ssb = (SpannableStringBuilder) textSeq;

            // Remove text covered by DeleteTextSpan spans
            for (DeleteTextSpan span : ssb.getSpans(0, ssb.length(), DeleteTextSpan.class)) {
                // Span bounds are read again for each span because earlier deletions shift later
                // offsets.
                ssb.replace(ssb.getSpanStart(span), ssb.getSpanEnd(span), "");
            }

            // Collapse multiple spaces
            for (int i = 0; i < ssb.length(); i++) {
                if (ssb.charAt(i) == ' ') {
                    int j = i + 1;
                    while (j < ssb.length() && ssb.charAt(j) == ' ') {
                        j++;
                    }
                    // Keeps the first space of each run: for "a   b", i is 1, j stops at 4, two
                    // characters go and "a b" remains.
                    int toDelete = j - (i + 1);
                    if (toDelete > 0) {
                        ssb.delete(i, i + toDelete);
                    }
                }
            }

            // Remove leading space
            if (ssb.length() > 0 && ssb.charAt(0) == ' ') {
                // One deletion is enough because space runs are already collapsed to a single
                // space.
                ssb.delete(0, 1);
            }

            // Remove space after newline
            for (int i = 0; i < ssb.length() - 1; i++) {
                if (ssb.charAt(i) == '\n' && ssb.charAt(i + 1) == ' ') {
                    // After collapsing, at most one space can follow a newline, so one deletion
                    // per newline suffices.
                    ssb.delete(i + 1, i + 2);
                }
            }

            // Remove trailing space
            if (ssb.length() > 0 && ssb.charAt(ssb.length() - 1) == ' ') {
                // Only one trailing space can remain after collapsing, so one check is enough.
                ssb.delete(ssb.length() - 1, ssb.length());
            }

            // Remove space before newline
            for (int i = 0; i < ssb.length() - 1; i++) {
                if (ssb.charAt(i) == ' ' && ssb.charAt(i + 1) == '\n') {
                    // For "a \nb" the space at index 1 is removed, giving "a\nb"; the newline
                    // shifts into position i.
                    ssb.delete(i, i + 1);
                }
            }

            // Remove trailing newline
            if (ssb.length() > 0 && ssb.charAt(ssb.length() - 1) == '\n') {
                // Only a single trailing newline is dropped, so "a\n\n" ends as "a\n".
                ssb.delete(ssb.length() - 1, ssb.length());
            }

            // Apply region properties to builder
            float line = region.line;
            int lineType = region.lineType;
            // Unlike image cues, the line type comes from the region here.
            builder.setLine(line, lineType);

            int lineAnchor = region.lineAnchor;
            float position = region.position;
            builder.setLineAnchor(lineAnchor);
            builder.setPosition(position);

            float width = region.width;
            float textSize = region.textSize;
            int textSizeType = region.textSizeType;
            builder.setSize(width);
            builder.setTextSize(textSize, textSizeType);

            int verticalType = region.verticalType;
            builder.setVerticalType(verticalType);

            // Built after all region fields are set, so every text cue carries its region's
            // layout.
            cues.add(builder.build());
        }

        return cues;
    }

    @Override
    public int getNextEventTimeIndex(long timeUs) {
        // Not inclusive, so this finds the first time strictly after timeUs; with times {0, 5, 9},
        // timeUs 5 gives 2 and timeUs 9 gives 3, which becomes -1 for no later event.
        int index = Util.binarySearchCeil(eventTimes, timeUs, false, false);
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
        // Equals the number of distinct event times, since duplicates were dropped when the array
        // was built.
        return eventTimes.length;
    }
}
