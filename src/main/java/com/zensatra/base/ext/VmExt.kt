/*
 * A view model launches a request in viewModelScope, publishes Loading, and hands the answer or
 * the exception to the paresVm helpers. On the screen side, the observer turns each state into the
 * loading dialog, the onSuccess call or an error toast. Plain-function twins with JvmName serve
 * Java callers.
 */
package com.zensatra.base.ext

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.viewModelScope
import com.zensatra.base.activity.BaseActivity
import com.zensatra.base.entity.BaseData
import com.zensatra.base.model.BaseViewModel
import com.zensatra.base.state.VmState
import kotlinx.coroutines.launch

/** Runs a request that answers with the envelope: Loading, then Success or Error. */
fun <T> BaseViewModel.launchVmRequest(request: suspend () -> BaseData<T>, viewState: MutableLiveData<VmState<T>>) {
    viewModelScope.launch {
        // viewModelScope runs on the main dispatcher, so setting value directly is allowed here.
        viewState.value = VmState.Loading
        // Any Throwable from request goes to paresVmException, so a failed request does not crash
        // the coroutine.
        runCatching { request() }
            .onSuccess { viewState.paresVmResult(it) }
            .onFailure { viewState.paresVmException(it) }
    }
}

@JvmName("launchVmRequestOf")
fun <T> launchVmRequest(vm: BaseViewModel, request: suspend () -> BaseData<T>, viewState: MutableLiveData<VmState<T>>) =
    vm.launchVmRequest(request, viewState)

/** Runs a request that answers with the payload itself (null when it failed). */
fun <T> BaseViewModel.launchVmList(request: suspend () -> T?, viewState: MutableLiveData<VmState<T>>) {
    viewModelScope.launch {
        viewState.value = VmState.Loading
        runCatching { request() }
            .onSuccess { viewState.paresVmList(it) }
            .onFailure { viewState.paresVmException(it) }
    }
}

@JvmName("launchVmListOf")
fun <T> launchVmList(vm: BaseViewModel, request: suspend () -> T?, viewState: MutableLiveData<VmState<T>>) =
    vm.launchVmList(request, viewState)

/** Shows the loading dialog while loading, hands the data on, toasts the error. */
fun <T> MutableLiveData<VmState<T>>.vmObserverLoading(owner: LifecycleOwner, activity: BaseActivity, onSuccess: (T) -> Unit) {
    // The observer follows owner's lifecycle, while the dialog and the toast go through activity.
    observe(owner, activity.vmObserverLoading(onSuccess))
}

fun <T> BaseActivity.vmObserverLoading(onSuccess: (T) -> Unit): Observer<VmState<T>> = Observer { state ->
    when (state) {
        is VmState.Loading -> showLoadingDialog()
        is VmState.Success -> {
            dismissLoadingDialog()
            // A Success with null data still dismisses the dialog but skips onSuccess.
            state.data?.let(onSuccess)
        }
        is VmState.Error -> {
            dismissLoadingDialog()
            showToast(state.error.errorMsg)
        }
    }
}
