// Stand-in for AMap 3D map's AMap (com.amap.api:3dmap needs AMap's native map engine, GL and keys): keeps the camera, markers, location style and listeners it is given.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    private final Context context;
    private final UiSettings uiSettings = new UiSettings();
    private final List<MarkerOptions> markers = new ArrayList<>();
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled;
    private float zoom = 10f;
    private LatLng target = new LatLng(39.908823, 116.39747);
    private OnMyLocationChangeListener myLocationListener;
    private OnMapClickListener mapClickListener;
    private AMapLocationClient locationClient;

    AMap(Context context) {
        this.context = context;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public void moveCamera(CameraUpdate update) {
        zoom = update.getZoom();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    /** Locates the device once; the camera moves there and the listener hears of it. */
    public void setMyLocationEnabled(boolean enabled) {
        // The stored MyLocationStyle is never read, so its type and interval do not shape the
        // locating in this stub: each enabling asks for one fix without an address. AMap applies
        // the style, for example relocating at its interval in continuous modes.
        myLocationEnabled = enabled;
        stopLocation();
        if (!enabled) return;
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setOnceLocation(true);
        option.setNeedAddress(false);
        locationClient = new AMapLocationClient(context);
        locationClient.setLocationOption(option);
        locationClient.setLocationListener(location -> {
            if (location.getErrorCode() != 0) return;
            target = new LatLng(location.getLatitude(), location.getLongitude());
            if (myLocationListener != null) myLocationListener.onMyLocationChange(location);
        });
        locationClient.startLocation();
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    /**
     * Returns nothing, where AMap's addMarker returns the Marker it places. Here the options are
     * only stored and never drawn.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
    }

    /** Removes every marker; the location dot is not a marker here. */
    public void clear(boolean keepMyLocation) {
        markers.clear();
    }

    void click() {
        if (mapClickListener != null) mapClickListener.onMapClick(target);
    }

    void saveState(Bundle out) {
        out.putFloat("amap_zoom", zoom);
    }

    void restoreState(Bundle state) {
        zoom = state.getFloat("amap_zoom", zoom);
    }

    void stopLocation() {
        if (locationClient != null) locationClient.onDestroy();
        locationClient = null;
    }
}
