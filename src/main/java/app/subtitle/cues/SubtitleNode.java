/*
 * Builds one moment's cues from a tree of timed nodes in three walks over the same tree.
 * collectEventTimes gathers the instants where the shown subtitles can change. collectImages finds
 * the image divs showing at a time. collectText and then applyStyles build each region's styled
 * text. Those last two must run for the same timeUs and the same out map, in that order.
 * collectText records in each node the stretch of text it added, and applyStyles reads those
 * stretches back.
 */
package app.subtitle.cues;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.text.Cue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * A node of a timed-text tree (body, div, p, span, br and text nodes), the source of SubtitleTimeline's
 * cues. Text under a p node goes to the cue of its region (inherited when regionId is ""); a div
 * with an imageId gives an image cue.
 */
public final class SubtitleNode {
    public static final String TAG_P = "p";
    public static final String TAG_DIV = "div";
    public static final String TAG_BR = "br";

    @Nullable public final String tag;
    /** The text of a text node; null for any other node. */
    @Nullable public final String text;
    /** Start and end of the node's activity, or C.TIME_UNSET for open ends. */
    public final long startTimeUs;
    public final long endTimeUs;
    /** Ids of the styles (in SubtitleTimeline's CueStyle map) set on the node's text. */
    public final String[] styleIds;
    /** The node's region, or "" to take the parent's. */
    public final String regionId;
    @Nullable public final String imageId;

    /**
     * Kept in insertion order, which is the order in which their text is appended.
     */
    private final List<SubtitleNode> children = new ArrayList<>();
    // Where the node's text starts and ends in each region's cue text, set by collectText.
    private final Map<String, Integer> nodeStartsByRegion = new HashMap<>();
    private final Map<String, Integer> nodeEndsByRegion = new HashMap<>();

    public SubtitleNode(@Nullable String tag, @Nullable String text, long startTimeUs, long endTimeUs,
                        String[] styleIds, String regionId, @Nullable String imageId) {
        this.tag = tag;
        this.text = text;
        this.startTimeUs = startTimeUs;
        this.endTimeUs = endTimeUs;
        this.styleIds = styleIds;
        this.regionId = regionId;
        this.imageId = imageId;
    }

    public void addChild(SubtitleNode child) {
        children.add(child);
    }

    /**
     * Start is inclusive and end exclusive. With start 1000 and end 2000, time 1000 is active and
     * 2000 is not, so back-to-back nodes never overlap.
     */
    private boolean isActive(long timeUs) {
        return (startTimeUs == C.TIME_UNSET || startTimeUs <= timeUs)
                && (endTimeUs == C.TIME_UNSET || timeUs < endTimeUs);
    }

    /**
     * Example: a span with "" under a p whose region is r1 resolves to r1.
     */
    private String resolveRegion(String inheritedRegion) {
        return regionId.isEmpty() ? inheritedRegion : regionId;
    }

    /** Adds the start and end times of p nodes, their descendants and image divs. */
    public void collectEventTimes(TreeSet<Long> out, boolean descendsPNode) {
        boolean isPNode = TAG_P.equals(tag);
        // Outside a p subtree only image divs count, so a bare body or div adds nothing. Example:
        // a p from 1s to 3s holding a span from 2s to 3s gives {1s, 2s, 3s}, and the set drops the
        // second 3s.
        if (descendsPNode || isPNode || (TAG_DIV.equals(tag) && imageId != null)) {
            if (startTimeUs != C.TIME_UNSET) {
                out.add(startTimeUs);
            }
            if (endTimeUs != C.TIME_UNSET) {
                out.add(endTimeUs);
            }
        }
        for (SubtitleNode child : children) {
            child.collectEventTimes(out, descendsPNode || isPNode);
        }
    }

    /** Adds a (region id, image id) pair for each image div active at timeUs. */
    public void collectImages(long timeUs, String inheritedRegion, List<Pair<String, String>> out) {
        // The region is resolved before the activity check, and recursion ignores activity, so an
        // image div is taken whenever its own times cover timeUs, whatever its ancestors' times.
        String region = resolveRegion(inheritedRegion);
        if (isActive(timeUs) && TAG_DIV.equals(tag) && imageId != null) {
            out.add(new Pair<>(region, imageId));
            // Returning stops the search here, so image divs nested inside a taken one are not
            // added.
            return;
        }
        for (SubtitleNode child : children) {
            child.collectImages(timeUs, region, out);
        }
    }

    /**
     * Appends the text active at timeUs to a Cue.Builder per region (its text a
     * SpannableStringBuilder), a line break for br and at the end of each p.
     */
    public void collectText(long timeUs, boolean descendsPNode, String inheritedRegion,
                            Map<String, Cue.Builder> out) {
        // Cleared on every call, so a node that is inactive, or is a text or br node, leaves no
        // stretch for applyStyles.
        nodeStartsByRegion.clear();
        nodeEndsByRegion.clear();
        String region = resolveRegion(inheritedRegion);
        // Text and br nodes under a p are appended without checking their own times; only element
        // nodes pass through isActive. Outside a p they reach the isActive branch and, having no
        // children, add nothing.
        if (text != null && descendsPNode) {
            regionText(region, out).append(text);
        } else if (TAG_BR.equals(tag) && descendsPNode) {
            regionText(region, out).append('\n');
        } else if (isActive(timeUs)) {
            // Only regions already in out get a start. A region first created by a child has none,
            // and applyStyles then starts at 0 for it.
            for (Map.Entry<String, Cue.Builder> entry : out.entrySet()) {
                nodeStartsByRegion.put(entry.getKey(), entry.getValue().getText().length());
            }
            boolean isPNode = TAG_P.equals(tag);
            for (SubtitleNode child : children) {
                child.collectText(timeUs, descendsPNode || isPNode, region, out);
            }
            if (isPNode) {
                // Ends the paragraph with a line break unless it is empty or already ends in one.
                SpannableStringBuilder builder = regionText(region, out);
                // regionText creates the region's builder if it is missing, so an active p always
                // leaves an entry in out, even an empty one. Trailing spaces are skipped by the
                // check but kept: "ab  " becomes "ab  \n", while "ab\n " is left as it is.
                int i = builder.length() - 1;
                while (i >= 0 && builder.charAt(i) == ' ') {
                    i--;
                }
                if (i >= 0 && builder.charAt(i) != '\n') {
                    builder.append('\n');
                }
            }
            // Recorded for every region in out, including regions this node added nothing to.
            // Those end where they started, and applyStyles skips them.
            for (Map.Entry<String, Cue.Builder> entry : out.entrySet()) {
                nodeEndsByRegion.put(entry.getKey(), entry.getValue().getText().length());
            }
        }
    }

    /**
     * The cast relies on out holding only builders made here, each with a SpannableStringBuilder.
     */
    private static SpannableStringBuilder regionText(String region, Map<String, Cue.Builder> out) {
        Cue.Builder builder = out.get(region);
        if (builder == null) {
            builder = new Cue.Builder().setText(new SpannableStringBuilder());
            out.put(region, builder);
        }
        return (SpannableStringBuilder) builder.getText();
    }

    /**
     * Sets the styles of each node active at timeUs on the text that collectText gave it. No style
     * here depends on the region, so regionMap is not read.
     */
    public void applyStyles(long timeUs, Map<String, CueStyle> styleMap, Map<String, CueRegion> regionMap,
                            String inheritedRegion, Map<String, Cue.Builder> out) {
        // An inactive node returns without visiting its children, as collectText also skipped
        // them.
        if (!isActive(timeUs)) {
            return;
        }
        for (Map.Entry<String, Integer> entry : nodeEndsByRegion.entrySet()) {
            Integer start = nodeStartsByRegion.get(entry.getKey());
            // Example: a span that wrote "hi" into region r1 after 5 characters has start 5 and
            // end 7 there.
            int from = start == null ? 0 : start;
            int to = entry.getValue();
            if (from == to) {
                continue;
            }
            // Never null, because every key was taken from out's entries during collectText.
            SpannableStringBuilder text = (SpannableStringBuilder) out.get(entry.getKey()).getText();
            // Styles apply in styleIds order. An unknown id is skipped, and several colour spans
            // may cover the same range.
            for (String id : styleIds) {
                CueStyle style = styleMap.get(id);
                if (style == null) {
                    continue;
                }
                if (style.fontColor != null) {
                    // The exclusive flags keep text inserted at either edge outside the span.
                    text.setSpan(new ForegroundColorSpan(style.fontColor), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.rubyText) {
                    text.setSpan(new DeleteTextSpan(), from, to, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        String region = resolveRegion(inheritedRegion);
        for (SubtitleNode child : children) {
            child.applyStyles(timeUs, styleMap, regionMap, region, out);
        }
    }
}
