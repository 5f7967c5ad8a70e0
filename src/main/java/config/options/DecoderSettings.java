package config.options;

import com.google.android.gms.ads.VideoOptions;

public final class DecoderSettings {
    public final boolean enabled;
    public final int limit;
    public final boolean loop;
    public final int repeatMode;
    public final VideoOptions videoOptions;
    public final boolean shuffle;

    /**
     * Copies every field once, so later changes to the Builder don't affect this instance. The
     * videoOptions object is shared by reference.
     */
    public DecoderSettings(Builder builder) {
        enabled = builder.enabled;
        limit = builder.limit;
        loop = builder.loop;
        repeatMode = builder.repeatMode;
        videoOptions = builder.videoOptions;
        shuffle = builder.shuffle;
    }

    public static final class Builder {
        public boolean enabled = false;
        public int limit = 0;
        public boolean loop = false;
        /**
         * The only default that is not false or zero.
         */
        public int repeatMode = 1;
        public VideoOptions videoOptions;
        public boolean shuffle = false;
    }
}
