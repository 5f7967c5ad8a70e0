/*
 * Plain public fields with no checks, so any code holding the region can change its placement.
 * Every field starts at Cue's unset marker until something assigns it.
 */
package app.subtitle.cues;

import com.google.android.exoplayer2.text.Cue;

/**
 * Where a region's cues are placed (SubtitleTimeline sets these on each cue of the region). Unset
 * values are Cue's DIMEN_UNSET and TYPE_UNSET.
 */
public final class CueRegion {
    /** Cue line, as a fraction of the viewport. */
    public float line = Cue.DIMEN_UNSET;
    /** Cue line type of text cues (image cues are always LINE_TYPE_FRACTION). */
    public int lineType = Cue.TYPE_UNSET;
    /** Cue line anchor. */
    public int lineAnchor = Cue.TYPE_UNSET;
    /** Cue position (from the start edge), as a fraction of the viewport. */
    public float position = Cue.DIMEN_UNSET;
    /** Cue size. */
    public float width = Cue.DIMEN_UNSET;
    /** Bitmap height of image cues. */
    public float height = Cue.DIMEN_UNSET;
    /** Text size of text cues, of type textSizeType. */
    public float textSize = Cue.DIMEN_UNSET;
    /**
     * Says how textSize is measured, as one of Cue's text size type constants.
     */
    public int textSizeType = Cue.TYPE_UNSET;
    /** Cue vertical type. */
    public int verticalType = Cue.TYPE_UNSET;
}
