package app.dialog;

import android.content.DialogInterface;

public final class SortDialogNoOpListener3 implements DialogInterface.OnClickListener {
    /**
     * The listener holds no state, so a single shared instance serves every dialog.
     */
    public static final SortDialogNoOpListener3 INSTANCE = new SortDialogNoOpListener3();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Nothing to do; the dialog simply closes.
    }
}
