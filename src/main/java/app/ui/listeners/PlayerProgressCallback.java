package app.ui.listeners;

import android.view.View;
import android.widget.ProgressBar;

import databinding.PlayerBinding;

import com.cyredex.aaspeakersfree.ui.activities.PlayerActivity;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

/**
 * Receives progress as a value and hides the bar on completion, so both halves must drive the same
 * binding.progress view.
 */
public final class PlayerProgressCallback implements Consumer<Integer>, Action {
    public final PlayerActivity activity;

    // Shows the progress bar and moves it to the reported value
    @Override
    public void accept(Integer num) {
        PlayerActivity player = activity;
        // Every member read goes through player, so a null activity fails here before any view is
        // touched.
        Intrinsics.checkNotNullParameter(player, "this$0");
        PlayerBinding binding = player.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedProperty("binding");
            throw null;
        }
        binding.progress.setVisibility(View.VISIBLE);
        // The binding is read again rather than reused, so each access gets its own uninitialized
        // check.
        PlayerBinding currentBinding = player.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedProperty("binding");
            throw null;
        }
        ProgressBar progressBar = currentBinding.progress;
        // A null progress value fails here, after the bar has already been made visible.
        Intrinsics.checkNotNullExpressionValue(num, "it");
        progressBar.setProgress(num.intValue());
    }

    // Stores whether the file is downloaded, hides the progress bar and refreshes the menu
    @Override
    public void run() {
        PlayerActivity player = activity;
        Intrinsics.checkNotNullParameter(player, "this$0");
        // The flag is stored before invalidateOptionsMenu, so the rebuilt menu sees the new value.
        player.downloaded = player.isDownloaded();
        PlayerBinding binding = player.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedProperty("binding");
            throw null;
        }
        binding.progress.setVisibility(View.INVISIBLE);
        player.invalidateOptionsMenu();
    }

    /**
     * The int argument is ignored.
     */
    public PlayerProgressCallback(PlayerActivity activity, int i) {
        this.activity = activity;
    }
}
