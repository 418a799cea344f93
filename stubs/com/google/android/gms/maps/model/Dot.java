/*
 * Stands in for com.google.android.gms.maps.model.Dot (Google Maps SDK): a dot in a stroke
 * pattern.
 */
package com.google.android.gms.maps.model;

public final class Dot extends PatternItem {
}
