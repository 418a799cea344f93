/*
 * Stands in for com.google.android.gms.maps.OnMapReadyCallback (Google Maps SDK, which needs
 * Google Play services, not here).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
