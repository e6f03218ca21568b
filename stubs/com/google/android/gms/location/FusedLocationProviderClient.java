package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.Collections;

import locationupdates.LocationCallbackBase;

import tasks.FailureListener;
import tasks.SuccessListener;

/**
 * Stand-in for Google Play services' fused location provider, which needs Play services on the
 * device: it works on the platform's LocationManager instead.
 */
public class FusedLocationProviderClient {
    private final LocationManager manager;

    public FusedLocationProviderClient(Context context) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Gives the newest last-known location among the providers, or null when none is known. */
    public void getLastLocation(SuccessListener onSuccess, FailureListener onFailure) {
        // A listener is called on the calling thread before this returns, unlike Play services,
        // which returns a Task whose listeners run later.
        Location newest = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            }
        } catch (RuntimeException e) {
            onFailure.handleFailure(e);
            return;
        }
        onSuccess.handleSuccess(newest);
    }

    /** Reports each GPS location, and the provider being disabled or enabled, on the looper. */
    public void requestLocationUpdates(LocationCallbackBase callback, Looper looper) {
        // Only GPS is used, with no minimum time or distance, unlike Play services, which takes a
        // LocationRequest.
        manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0L, 0f, new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                callback.handleResult(new LocationResult(Collections.singletonList(location)));
            }

            @Override
            public void onProviderDisabled(String provider) {
                callback.handleAvailability(new LocationAvailability(LocationAvailability.UNAVAILABLE));
            }

            @Override
            public void onProviderEnabled(String provider) {
                callback.handleAvailability(new LocationAvailability(0));
            }
        }, looper);
    }
}
