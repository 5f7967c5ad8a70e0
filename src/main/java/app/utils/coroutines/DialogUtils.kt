/*
 * The as? cast makes a non-Activity context a no-op instead of an exception.
 */
package app.utils.coroutines

import android.app.Activity
import android.content.Context

object DialogUtils {
    /** "OK" of a dialog that ends the screen it is shown over, for callers that hold only a context. */
    @JvmStatic
    fun onConfirm(context: Context) {
        (context as? Activity)?.finish()
    }
}
