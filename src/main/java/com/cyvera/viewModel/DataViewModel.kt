/*
 * Loads a list of images over HTTP and exposes each stage through LiveData: getShuffling posts
 * Loading, fetches JSON, parses it into ImageInfo items, then passes the list or any caught
 * exception to shufflingData.
 */
package com.cyvera.viewModel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.scopeNetLife
import com.drake.net.Get
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zensatra.base.ext.paresVmException
import com.zensatra.base.ext.paresVmList
import com.zensatra.base.model.BaseViewModel
import com.zensatra.base.state.VmState
import com.yanzhenjie.kalle.simple.cache.CacheMode
import com.cyvera.model.ImageInfo

class DataViewModel() : BaseViewModel() {
    val shufflingData = MutableLiveData<VmState<List<ImageInfo>>>()

    fun getShuffling() {
        scopeNetLife {
            // Any exception from the request or from parsing reaches onFailure instead of escaping
            // the coroutine.
            kotlin.runCatching {
                shufflingData.value=VmState.Loading
                val json = Get<String>("home/selectshuffling", cache = CacheMode.HTTP) {
                    param("province", "")
                    param("city", "")
                    param("area", "")
                }.await()
                // A parameterized TypeToken keeps the ImageInfo element type, which a raw List
                // class would lose to erasure.
                Gson().fromJson<List<ImageInfo>>(
                    json,
                    TypeToken.getParameterized(List::class.java, ImageInfo::class.java).type
                )
            }
                .onSuccess { shufflingData.paresVmList(it) }
                .onFailure { shufflingData.paresVmException(it) }
        }
    }


}
