/*
 * Handles clicks on a second set of settings preferences, with mode fixed at construction choosing
 * the action. Mode 0 asks for confirmation and then hands favourites clearing to
 * SettingsConfirmListener mode 1. Modes 1 and 2 both read the privacy_policy_url string, once as a
 * page to view and once as the consent form's address. Every branch returns true, so the click
 * counts as handled.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.google.ads.consent.ConsentForm;
import com.cyredex.aaspeakersfree.R;
import com.cyredex.aaspeakersfree.ui.activities.SettingsConsentFormCallback;
import com.cyredex.aaspeakersfree.ui.activities.SettingsActivity;

import java.net.MalformedURLException;
import java.net.URL;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsPreferenceListener implements Preference.OnPreferenceClickListener {
    public final int mode;
    public final SettingsActivity.SettingsFragment settings;

    // 0: confirm clearing favourites, 1: open the privacy policy, 2: show the consent form, else: share the app
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (this.mode) {
            case 0: {
                SettingsActivity.SettingsFragment fragment = this.settings;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());
                builder.setTitle("Are you sure?");
                builder.setMessage("You cannot undo this operation");
                // Passing 1 makes SettingsConfirmListener clear favourites rather than history.
                SettingsConfirmListener confirmListener = new SettingsConfirmListener(fragment, 1);
                builder.setPositiveButton("Yes", confirmListener);
                NoOpClickListener cancelListener = NoOpClickListener.instance;
                builder.setNegativeButton("No", cancelListener);
                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }
            case 1: {
                Fragment fragment = this.settings;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                fragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(fragment.getString(R.string.privacy_policy_url))));
                return true;
            }
            case 2: {
                SettingsActivity.SettingsFragment fragment = this.settings;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                // url starts null and stays null if the resource text is not a valid URL; the
                // exception is only printed, and the builder then gets null.
                URL url = null;
                try {
                    url = new URL(fragment.getString(R.string.privacy_policy_url));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
                ConsentForm.Builder consentFormBuilder = new ConsentForm.Builder(fragment.requireActivity(), url);
                // SettingsConsentFormCallback receives the form's events, and the form offers both
                // personalised and non-personalised ad choices.
                consentFormBuilder.withListener(new SettingsConsentFormCallback(fragment));
                consentFormBuilder.withPersonalizedAdsOption();
                consentFormBuilder.withNonPersonalizedAdsOption();
                // The built form is kept on the fragment before loading starts, and this method
                // never shows it.
                fragment.consentForm = consentFormBuilder.build();
                fragment.consentForm.load();
                return true;
            }
            default: {
                Fragment fragment = this.settings;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                Intent sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.setType("text/plain");
                // The shared text is a fixed link, not the privacy policy resource.
                sendIntent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=com.example.aaspeakersfree");
                // createChooser with the title "Share via" makes the user pick a target app each
                // time instead of using a saved default.
                fragment.startActivity(Intent.createChooser(sendIntent, "Share via"));
                return true;
            }
        }
    }

    /**
     * Values other than 0, 1 and 2 all reach the sharing branch.
     */
    public SettingsPreferenceListener(SettingsActivity.SettingsFragment settingsFragment, int i) {
        mode = i;
        settings = settingsFragment;
    }
}
