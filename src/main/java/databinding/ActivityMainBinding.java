/*
 * Inflates activity_main with no parent and looks up each of the main screen's views once by id.
 * It keeps them as final fields for the activity to use. getRoot hands the LinearLayout root to
 * setContentView.
 */
package databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.cyredex.aaspeakersfree.R;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;

/** View binding for activity_main, written by hand. */
public final class ActivityMainBinding implements ViewBinding {
    public final LinearLayout root;
    public final TabLayout tabs;
    public final ViewPager viewPager;
    public final FrameLayout container;
    public final LinearLayout miniPlayer;
    public final TextView miniPlayerTitle;
    public final PlayerControlView playerView;
    public final ImageButton playButton;
    public final ProgressBar progressBar;
    public final ImageButton stopButton;
    public final BottomNavigationView bottomNavigation;

    /**
     * findViewById returns null for an id the layout lacks, so a missing view leaves its field
     * null instead of failing here.
     */
    private ActivityMainBinding(LinearLayout root) {
        this.root = root;
        tabs = root.findViewById(R.id.tabs);
        viewPager = root.findViewById(R.id.view_pager);
        container = root.findViewById(R.id.container);
        miniPlayer = root.findViewById(R.id.mini_player);
        miniPlayerTitle = root.findViewById(R.id.mini_player_title);
        playerView = root.findViewById(R.id.player_view);
        playButton = root.findViewById(R.id.play_button);
        progressBar = root.findViewById(R.id.progress_bar);
        stopButton = root.findViewById(R.id.stop_button);
        bottomNavigation = root.findViewById(R.id.bottom_navigation);
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static ActivityMainBinding inflate(LayoutInflater inflater) {
        // With no parent, the root's layout_ attributes get no LayoutParams until the view is
        // attached. The cast throws if the layout's root is not a LinearLayout.
        return new ActivityMainBinding((LinearLayout) inflater.inflate(R.layout.activity_main, null, false));
    }
}
