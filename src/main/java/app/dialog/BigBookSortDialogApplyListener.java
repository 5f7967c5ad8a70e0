/*
 * Handles a click on BigBookFragment's sort and filter dialog by writing sortBy and check15
 * through check60 into the fragment's sharedPref, then calling applyFilters. Save mode reads the
 * spinner and five checkboxes at click time. Reset mode first puts the widgets back to spinner
 * position 0 with every box unchecked, then writes the matching defaults. Both paths write all six
 * keys before the refresh.
 */
package app.dialog;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.Spinner;

/**
 * Positive-button handler for the sort/filter dialog of BigBookFragment. mode selects save or
 * reset.
 */
public final class BigBookSortDialogApplyListener implements DialogInterface.OnClickListener {
    // 0 saves the dialog's choices, 1 resets them to the defaults
    public final int mode;
    /**
     * Save mode stores the text of its selected item under sortBy.
     */
    public final Spinner sortSpinner;
    /**
     * The five boxes map in order to the keys check15, check1530, check3045, check4560 and
     * check60. Swapping two constructor arguments would store each state under the other key.
     */
    public final CheckBox check15Box;
    public final CheckBox check1530Box;
    public final CheckBox check3045Box;
    public final CheckBox check4560Box;
    public final CheckBox check60Box;
    public final BigBookFragment fragment;

    public BigBookSortDialogApplyListener(Spinner spinner, CheckBox checkBox, CheckBox checkBox2, CheckBox checkBox3, CheckBox checkBox4, CheckBox checkBox5, BigBookFragment bigBookFragment) {
        // Argument order tells the two constructors apart. The fragment comes last here (reset,
        // mode 1) and first in the other one (save, mode 0).
        this.mode = 1;
        this.sortSpinner = spinner;
        this.check15Box = checkBox;
        this.check1530Box = checkBox2;
        this.check3045Box = checkBox3;
        this.check4560Box = checkBox4;
        this.check60Box = checkBox5;
        this.fragment = bigBookFragment;
    }

    /**
     * Widgets are read only inside onClick, so the saved values are those showing at the click,
     * not at construction.
     */
    public BigBookSortDialogApplyListener(BigBookFragment bigBookFragment, Spinner spinner, CheckBox checkBox, CheckBox checkBox2, CheckBox checkBox3, CheckBox checkBox4, CheckBox checkBox5) {
        this.mode = 0;
        this.fragment = bigBookFragment;
        this.sortSpinner = spinner;
        this.check15Box = checkBox;
        this.check1530Box = checkBox2;
        this.check3045Box = checkBox3;
        this.check4560Box = checkBox4;
        this.check60Box = checkBox5;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Only 0 saves; every other value, which the constructors limit to 1, resets.
        switch (mode) {
            case 0: {
                SharedPreferences sharedPref = fragment.sharedPref;
                SharedPreferences.Editor editor = sharedPref.edit();
                // Throws NullPointerException if the spinner has no selected item.
                editor.putString("sortBy", sortSpinner.getSelectedItem().toString());
                // Each state is copied as is. With only the second and fourth boxes ticked,
                // check1530 and check4560 become true and the other three false.
                editor.putBoolean("check15", check15Box.isChecked());
                editor.putBoolean("check1530", check1530Box.isChecked());
                editor.putBoolean("check3045", check3045Box.isChecked());
                editor.putBoolean("check4560", check4560Box.isChecked());
                editor.putBoolean("check60", check60Box.isChecked());
                // apply() updates the in-memory preferences at once, so values read from
                // sharedPref inside applyFilters are already the new ones.
                editor.apply();
                fragment.applyFilters();
                return;
            }
            default: {
                // Assumes spinner position 0 is "Name A - Z", so the widgets match the stored
                // default below.
                sortSpinner.setSelection(0);
                // Widgets are reset before the write so the open views agree with the defaults
                // stored next.
                check15Box.setChecked(false);
                check1530Box.setChecked(false);
                check3045Box.setChecked(false);
                check4560Box.setChecked(false);
                check60Box.setChecked(false);
                SharedPreferences sharedPref = fragment.sharedPref;
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("sortBy", "Name A - Z");
                editor.putBoolean("check15", false);
                editor.putBoolean("check1530", false);
                editor.putBoolean("check3045", false);
                editor.putBoolean("check4560", false);
                editor.putBoolean("check60", false);
                // apply() writes to disk in the background, so onClick returns without waiting for
                // the file.
                editor.apply();
                fragment.applyFilters();
                return;
            }
        }
    }
}
