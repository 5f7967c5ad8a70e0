package app.subtitle.cues;

import androidx.annotation.Nullable;

/** A named text style that nodes refer to by id; SubtitleNode.applyStyles sets it on their text. */
public final class CueStyle {
    /** Text colour (ARGB), or null to leave the colour alone. */
    @Nullable public Integer fontColor;
    /** Ruby annotation text: marked with DeleteTextSpan, so it is left out of the cue. */
    public boolean rubyText;
}
