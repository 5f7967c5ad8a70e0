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
        // runs the work on IO as a child of this job, so it is cancelled with the caller's scope
        val deferred = async(Dispatchers.IO) {
            block()
        }

        // If `block` throws, `await` rethrows it and `onResult` is skipped.
        onResult(deferred.await())
    }
}
