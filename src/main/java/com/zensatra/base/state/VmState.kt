package com.zensatra.base.state

import com.zensatra.base.exception.AppException

/**
 * The state of one request, as a view model publishes it.
 */
abstract class VmState<out T> {

    object Loading : VmState<Nothing>()

    class Success<out T>(val data: T?) : VmState<T>()

    class Error(val error: AppException) : VmState<Nothing>()
}
