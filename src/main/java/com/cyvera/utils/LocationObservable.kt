/*
 * Wraps an AMapLocationClient as an RxJava Observable. Subscribing installs a Listener, starts
 * location updates and forwards each fix to the observer as onNext. Disposing the subscription
 * stops and destroys the client and detaches the listener.
 */
package com.cyvera.utils

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationListener

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.MainThreadDisposable

class LocationObservable(private val client: AMapLocationClient) : Observable<AMapLocation>() {

    override fun subscribeActual(observer: Observer<in AMapLocation>) {

        val listener =
            Listener(
                client,
                observer
            )
        // onSubscribe comes before the listener is attached and location starts, so the observer
        // can dispose before any fix arrives.
        observer.onSubscribe(listener)
        client.setLocationListener(listener)
        client.startLocation()
    }

    class Listener constructor(
        private val client: AMapLocationClient,
        private val observer: Observer<in AMapLocation>
    ) : MainThreadDisposable(), AMapLocationListener {


        /**
         * MainThreadDisposable runs this on the main thread.
         */
        override fun onDispose() {
            client.stopLocation()
            client.onDestroy()
            client.setLocationListener(null)
        }

        override fun onLocationChanged(aMapLocation: AMapLocation) {
            // Fixes that arrive after disposal are dropped.
            if (!isDisposed) {
                if (aMapLocation.errorCode == 0) {
                    observer.onNext(aMapLocation)
                } else {
                    observer.onNext(aMapLocation)
                }
            }
        }
    }
}
