/*
 * Inflates activity_player with no parent and keeps the three views the player screen works with.
 * It does not implement ViewBinding, but getRoot serves the same role for setContentView.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.cyredex.aaspeakersfree.R;
import com.google.android.exoplayer2.ui.PlayerControlView;

/** The views of activity_player that the player screen uses. */
public final class PlayerBinding {
    private final LinearLayout rootView;
    public final FrameLayout adContainer;
    public final PlayerControlView playerView;
    public final ProgressBar progress;

    private PlayerBinding(LinearLayout rootView) {
        this.rootView = rootView;
        // Each field is null if the layout lacks its id.
        adContainer = rootView.findViewById(R.id.ad_container);
        playerView = rootView.findViewById(R.id.player_view);
        progress = rootView.findViewById(R.id.progress);
    }

    public static PlayerBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_player, null, false);
        // The cast throws if the layout's root is not a LinearLayout.
        return new PlayerBinding((LinearLayout) root);
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
