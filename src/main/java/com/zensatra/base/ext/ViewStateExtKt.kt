/*
 * Extensions that turn network results into VmState values set on a MutableLiveData. paresVmResult
 * chooses by dataRight, code 305 and connectivity; paresVmList wraps a nullable result;
 * paresVmException wraps any throwable in AppException.
 */
package com.zensatra.base.ext

import androidx.lifecycle.MutableLiveData
import cody.bus.ElegantBus
import com.zensatra.base.entity.BaseData
import com.zensatra.base.exception.AppException
import com.zensatra.base.state.VmState

/**
 * 自定义扩展原则一般作用在Vm
 */

fun <T> MutableLiveData<VmState<T>>.paresVmResult(result: BaseData<T>) {
    val state = when {
        result.dataRight() -> VmState.Success(result.result)
        // Code 305 toasts the message, posts it on the "login" bus channel and returns without
        // setting value, so observers receive no new state.
        result.code == 305 -> {
            showToast(result.msg)
            ElegantBus.getDefault("login").post(result.msg)
            return
        }
        else -> when {
            // The server message is kept only while connected; otherwise a fixed network-error
            // message replaces it.
            isNetworkConnected(this) -> VmState.Error(AppException(result.msg))
            else -> VmState.Error(AppException("网络异常"))
        }
    }
    this.value = state
}


fun <T> MutableLiveData<VmState<T>>.paresVmList(result: T?) {
    when {
        result != null -> value = VmState.Success(result)
        else -> when {
            // A null result while connected still counts as success and carries null.
            isNetworkConnected(this) -> value = VmState.Success(result)
            else -> value = VmState.Error(AppException("网络异常"))
        }
    }
}

fun <T> MutableLiveData<VmState<T>>.paresVmException(e: Throwable) {
    value = VmState.Error(AppException(e))
}
