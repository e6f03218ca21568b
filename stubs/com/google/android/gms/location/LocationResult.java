package com.google.android.gms.location;

import android.location.Location;

import java.util.List;

/** Stand-in for Google Play services' batch of locations; field g is the list. */
public final class LocationResult {
    public final List<Location> g;

    public LocationResult(List<Location> locations) {
        this.g = locations;
    }
}
