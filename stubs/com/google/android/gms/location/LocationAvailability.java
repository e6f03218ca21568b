package com.google.android.gms.location;

/** Stand-in for Google Play services' location availability; field g is the status. */
public final class LocationAvailability {
    // Statuses from this one up are unavailable.
    public static final int UNAVAILABLE = 1000;

    public final int g;

    public LocationAvailability(int status) {
        this.g = status;
    }
}
