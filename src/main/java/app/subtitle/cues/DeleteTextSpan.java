package app.subtitle.cues;

/** Marks text that SubtitleTimeline removes from a cue once the whole cue text is built. */
public final class DeleteTextSpan {}
