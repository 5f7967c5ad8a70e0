package app.utils.coroutines

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class IoThenMainCoroutine(private val onResult: (result: Any) -> Unit, private val block: suspend () -> Any) {

    /**
     * Launched in the caller's scope, so `onResult` runs on that scope's dispatcher.
     */
    fun start(scope: CoroutineScope) = scope.launch {
        // runs the work in its own IO scope and hands the result back here
        val res2 = CoroutineScope(Dispatchers.IO).async {
            block()
        }

        // If `block` throws, `await` rethrows it and `onResult` is skipped.
        onResult(res2.await())
    }
}
