/*
 * Stands in for com.google.android.gms.maps.model.Cap (Google Maps SDK): how a polyline ends.
 */
package com.google.android.gms.maps.model;

public class Cap {
}
