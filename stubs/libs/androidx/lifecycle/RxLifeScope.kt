// Stand-in for RxLife-Coroutine's rxLifeScope (not served): a coroutine scope that ends with the lifecycle.
package androidx.lifecycle

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RxLifeScope(private val scope: CoroutineScope) {
    /** An exception ends the block and is printed, not thrown. */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(CoroutineExceptionHandler { _, e -> e.printStackTrace() }, block = block)
}

val LifecycleOwner.rxLifeScope: RxLifeScope get() = RxLifeScope(lifecycleScope)

val ViewModel.rxLifeScope: RxLifeScope get() = RxLifeScope(viewModelScope)
