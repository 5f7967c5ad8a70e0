/*
 * Builds Handlers for a Looper, asynchronous ones when asked, and makes one for the main looper as
 * soon as the object is first loaded. createHandler uses Handler.createAsync through reflection on
 * API 28 (P) and above. Below that it uses the hidden three-argument constructor, or a plain
 * Handler if that constructor is absent. Any other reflection failure is rethrown through
 * getOrThrow.
 */
package app.handler

import android.os.Build
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Constructor
import kotlinx.coroutines.android.asCoroutineDispatcher

object MainHandlerFactory {
    @JvmStatic
    fun createHandler(looper: Looper, async: Boolean): Handler = kotlin.runCatching {
        if (async) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java)
                    .invoke(null, looper) as Handler
            } else {
                // Boolean::class.java is the primitive boolean class, which matches the
                // constructor's parameter type.
                val asyncConstructor: Constructor<Handler> = try {
                    Handler::class.java.getDeclaredConstructor(
                        Looper::class.java,
                        Handler.Callback::class.java,
                        Boolean::class.java
                    )
                } catch (e: NoSuchMethodException) {
                    return@runCatching Handler(looper)
                }
                asyncConstructor.newInstance(looper, null, true)
            }
        } else
            Handler(looper)
    }.getOrThrow()

    init {
        // The main-looper handler is created once here; the result is not kept
        kotlin.runCatching {
            createHandler(Looper.getMainLooper(), true).asCoroutineDispatcher(null)
        }.getOrNull()
    }
}
