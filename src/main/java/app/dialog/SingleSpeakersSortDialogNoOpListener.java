/*
 * A DialogInterface click listener whose onClick does nothing, for a SingleSpeakersFragment sort
 * dialog button that needs no work of its own.
 */
package app.dialog;

import android.content.DialogInterface;

public final class SingleSpeakersSortDialogNoOpListener implements DialogInterface.OnClickListener {
    /**
     * The listener holds no state, so a single shared instance serves every dialog.
     */
    public static final SingleSpeakersSortDialogNoOpListener INSTANCE = new SingleSpeakersSortDialogNoOpListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Nothing to do; the dialog simply closes.
    }
}
