/*
 * Gives the host the device location from a fused location client, either once as the last known
 * fix or continuously as updates. Each call wraps the host's callback in its own listener, and
 * updates are delivered on the main looper.
 */
package app.offline;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;

import positioning.LocationResultCallback;

/** The device location entry points the host calls. */
public final class GMSLocationEngine {
    public final FusedLocationProviderClient client;

    public GMSLocationEngine(Context context) {
        this.client = new FusedLocationProviderClient(context);
    }

    public void getLastLocation(LocationResultCallback callback) {
        LastLocationCallback listener = new LastLocationCallback(callback);
        client.getLastLocation(listener, listener);
    }

    public void requestLocationUpdates(LocationResultCallback callback) {
        client.requestLocationUpdates(new LocationUpdateCallback(callback), Looper.getMainLooper());
    }
}
