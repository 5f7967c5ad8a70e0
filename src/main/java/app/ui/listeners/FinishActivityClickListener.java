/*
 * Whichever button the dialog reports, the listener runs its one action, because neither the
 * dialog nor which is read. Both constructors store the target as Object, and onClick casts it
 * back by type. The cast therefore always matches the constructor that was used.
 */
package app.ui.listeners;

import android.content.Context;
import android.content.DialogInterface;

import com.cyredex.aaspeakersfree.ui.activities.PlayerActivity;

import app.utils.coroutines.DialogUtils;
import kotlin.jvm.internal.Intrinsics;

/**
 * One listener for two uses, chosen by the constructor. Type 0 finishes the PlayerActivity; any
 * other type passes the context to DialogUtils.onConfirm.
 */
public final class FinishActivityClickListener implements DialogInterface.OnClickListener {
    public final int type;// 0 = PlayerActivity, 1 = Context
    public final Object target;

    /**
     * A PlayerActivity argument picks this more specific overload, so it reaches onConfirm only if
     * first cast to Context.
     */
    public FinishActivityClickListener(PlayerActivity target) {
        this.type = 0;
        this.target = target;
    }

    public FinishActivityClickListener(Context target) {
        this.type = 1;
        this.target = target;
    }


    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 0://PlayerActivity
                PlayerActivity activity = (PlayerActivity) target;
                // Throws if the activity is null, before finish is reached.
                Intrinsics.checkNotNullParameter(activity, "this$0");
                activity.finish();
                break;
            default:
                // onConfirm finishes the context only if it is an Activity; any other context is
                // left alone.
                DialogUtils.onConfirm((Context) target);
                break;

        }
    }
}
