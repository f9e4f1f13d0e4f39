/*
 * A common parent, so the VmExt launch helpers can use viewModelScope.
 */
package com.zensatra.base.model

import androidx.lifecycle.ViewModel

open class BaseViewModel : ViewModel()
