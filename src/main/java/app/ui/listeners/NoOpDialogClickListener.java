/*
 * A dialog click listener that does nothing, shared through one INSTANCE, for buttons that need a
 * listener but no action.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
    public static final NoOpDialogClickListener INSTANCE = new NoOpDialogClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // No action on click.
    }
}
