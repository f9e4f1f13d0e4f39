// Stand-in for Net 2.x's scopeNetLife (com.drake.net, not served): a coroutine scope that ends with the ViewModel.
package androidx.lifecycle

import android.util.Log
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** An exception ends the block and is logged, not thrown. */
fun ViewModel.scopeNetLife(block: suspend CoroutineScope.() -> Unit): Job =
    viewModelScope.launch(CoroutineExceptionHandler { _, e -> Log.e("Net", "scopeNetLife", e) }, block = block)
