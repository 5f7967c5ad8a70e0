/*
 * Handles a sort-and-filter dialog button for DownloadsFragment in one of two modes, fixed by
 * which constructor built it. Save mode writes the spinner's selected label and the five length
 * check boxes to the fragment's SharedPreferences. Reset mode first sets the widgets back to
 * spinner position 0 with every box cleared, then writes matching defaults. Both modes call
 * applyFilters after apply(). apply() updates the in-memory preferences at once and writes to disk
 * in the background, so the refresh reads the values just written.
 */
package app.downloads;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.cyredex.aaspeakersfree.ui.downloads.DownloadsFragment;

public final class SortFilterDialogListener implements DialogInterface.OnClickListener {
    // 0 saves the dialog's selection, any other value resets it
    public final int mode;
    public final Spinner sortSpinner;
    public final CheckBox check15Box;
    public final CheckBox check1530Box;
    public final CheckBox check3045Box;
    public final CheckBox check4560Box;
    public final CheckBox check60Box;
    public final DownloadsFragment fragment;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // mode is final and set only by the constructors, so a listener stays in the same mode for
        // its whole life.
        switch (mode) {
            case 0:
                {
                    // Save the chosen sort order and length filters
                    SharedPreferences.Editor editor = fragment.sharedPref.edit();
                    // The stored sort value is the item's display text, not its position, so it
                    // depends on the spinner's labels.
                    editor.putString("sortBy", sortSpinner.getSelectedItem().toString());
                    editor.putBoolean("check15", check15Box.isChecked());
                    editor.putBoolean("check1530", check1530Box.isChecked());
                    editor.putBoolean("check3045", check3045Box.isChecked());
                    editor.putBoolean("check4560", check4560Box.isChecked());
                    editor.putBoolean("check60", check60Box.isChecked());
                    editor.apply();
                    fragment.applyFilters();
                    return;
                }
            default:
                {
                    // Reset the sort order and length filters to their defaults
                    sortSpinner.setSelection(0);
                    check15Box.setChecked(false);
                    check1530Box.setChecked(false);
                    check3045Box.setChecked(false);
                    check4560Box.setChecked(false);
                    check60Box.setChecked(false);
                    SharedPreferences.Editor editor = fragment.sharedPref.edit();
                    // The default is written as a literal label rather than read from the spinner.
                    // It has to equal the text save mode would store for the same choice.
                    editor.putString("sortBy", "Name A - Z");
                    editor.putBoolean("check15", false);
                    editor.putBoolean("check1530", false);
                    editor.putBoolean("check3045", false);
                    editor.putBoolean("check4560", false);
                    editor.putBoolean("check60", false);
                    editor.apply();
                    fragment.applyFilters();
                    return;
                }
        }
    }

    /**
     * Builds a reset-mode listener (mode 1).
     */
    public SortFilterDialogListener(Spinner sortSpinner, CheckBox check15Box, CheckBox check1530Box, CheckBox check3045Box, CheckBox check4560Box, CheckBox check60Box, DownloadsFragment fragment) {
        mode = 1;
        this.sortSpinner = sortSpinner;
        this.check15Box = check15Box;
        this.check1530Box = check1530Box;
        this.check3045Box = check3045Box;
        this.check4560Box = check4560Box;
        this.check60Box = check60Box;
        this.fragment = fragment;
    }

    /**
     * Builds a save-mode listener (mode 0). Only the argument order tells the two constructors
     * apart: the fragment comes first here and last in the other.
     */
    public SortFilterDialogListener(DownloadsFragment fragment, Spinner sortSpinner, CheckBox check15Box, CheckBox check1530Box, CheckBox check3045Box, CheckBox check4560Box, CheckBox check60Box) {
        mode = 0;
        this.fragment = fragment;
        this.sortSpinner = sortSpinner;
        this.check15Box = check15Box;
        this.check1530Box = check1530Box;
        this.check3045Box = check3045Box;
        this.check4560Box = check4560Box;
        this.check60Box = check60Box;
    }
}
