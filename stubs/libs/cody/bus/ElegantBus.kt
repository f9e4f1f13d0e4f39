// Stand-in for ElegantBus (not served): named event channels over LiveData, not sticky, post from any thread.
package cody.bus

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData

object ElegantBus {

    private val channels = HashMap<String, Channel<*>>()

    @JvmStatic
    fun getDefault(name: String): Channel<Any> = getDefault<Any>(name)

    /** The typed form, as in getDefault<Any>("name"). */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getDefault(name: String, vararg none: Unit): Channel<T> =
        synchronized(channels) { channels.getOrPut(name) { Channel<T>() } as Channel<T> }

    class Channel<T> {
        private val data = MutableLiveData<T>()
        private var version = 0

        fun post(value: T) {
            Handler(Looper.getMainLooper()).post {
                version++
                data.value = value
            }
        }

        /** The observer gets only what is posted after this call, while the owner is active. */
        fun observe(owner: LifecycleOwner, observer: ObserverWrapper<in T>) {
            val start = version
            data.observe(owner) { if (version > start) observer.onChanged(it) }
        }
    }
}
