/*
 * Handles clicks on settings preferences, with mode fixed at construction choosing the action.
 * Modes 0 and 1 open an "Are you sure?" dialog whose Yes button runs a clearing listener and whose
 * No button does nothing; mode 1 passes SettingsConfirmListener mode 0, which clears the history.
 * Mode 2 and every other value, negatives included, start an ACTION_VIEW intent for one of two
 * fixed addresses. Every branch returns true, telling the preference framework the click was
 * handled.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import app.utils.coroutines.ClearDownloadsClickListener;

import com.cyredex.aaspeakersfree.ui.activities.SettingsActivity;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsActionListener implements Preference.OnPreferenceClickListener {
    public final int mode;
    public final SettingsActivity.SettingsFragment settings;

    // 0 and 1: ask before clearing data, 2 and else: open a store page
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (this.mode) {
            // Confirmation goes through ClearDownloadsClickListener, not SettingsConfirmListener.
            case 0: {
                SettingsActivity.SettingsFragment fragment = this.settings;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // requireContext throws IllegalStateException if the fragment is not attached, so
                // the dialog is only built while it is attached.
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                builder.setTitle("Are you sure?");
                builder.setMessage("You cannot undo this operation");
                ClearDownloadsClickListener confirmListener = new ClearDownloadsClickListener(fragment);
                builder.setPositiveButton("Yes", confirmListener);
                // With the shared no-op listener, No only dismisses the dialog, which the platform
                // does for any button.
                NoOpClickListener cancelListener = NoOpClickListener.instance;
                builder.setNegativeButton("No", cancelListener);
                // The dialog is created and shown at once, and nothing keeps a reference to it.
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }
            case 1: {
                SettingsActivity.SettingsFragment fragment = this.settings;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                builder.setTitle("Are you sure?");
                builder.setMessage("You cannot undo this operation");
                SettingsConfirmListener confirmListener = new SettingsConfirmListener(fragment, 0);
                builder.setPositiveButton("Yes", confirmListener);
                NoOpClickListener cancelListener = NoOpClickListener.instance;
                builder.setNegativeButton("No", cancelListener);
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }
            case 2: {
                Fragment fragment = this.settings;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // startActivity throws ActivityNotFoundException if no installed app can open the
                // address.
                fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.aaspeakers")));
                return true;
            }
            default: {
                Fragment fragment = this.settings;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=com.example.aaspeakersfree")));
                return true;
            }
        }
    }

    /**
     * The int becomes mode unchanged; values outside 0 to 2 fall to the default branch.
     */
    public SettingsActionListener(SettingsActivity.SettingsFragment settingsFragment, int i) {
        mode = i;
        settings = settingsFragment;
    }
}
