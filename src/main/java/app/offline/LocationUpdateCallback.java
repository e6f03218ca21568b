/*
 * Forwards location updates to a LocationResultCallback, converting the last location of each
 * batch with LocationConverter. It logs a warning for an empty batch and for availability reports
 * at or above LocationAvailability.UNAVAILABLE.
 */
package app.offline;

import android.location.Location;
import android.util.Log;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import java.util.List;

import common.LocationConverter;

import positioning.LocationResultCallback;

import locationupdates.LocationCallbackBase;

public final class LocationUpdateCallback extends LocationCallbackBase {
  public final LocationResultCallback callback;

  public LocationUpdateCallback(LocationResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public void handleResult(LocationResult locationResult) {
    List<Location> locations = locationResult.g;
    int size = locations.size();
    // Only the last element is used, so in a batch of three locations only the third reaches the
    // callback. An empty list sends nothing to the callback, unlike LastLocationCallback, which
    // reports a failure for a missing location.
    Location location =
        size == 0
            ? null
            : locations.get(size - 1);
    if (location != null) {
      callback.onSuccess(LocationConverter.convert(location));
    } else {
      Log.w("GMSLocationEngine", "onLocationResult received but getLastLocation was null.");
    }
  }

  @Override
  public void handleAvailability(LocationAvailability availability) {
    if (availability.g >= LocationAvailability.UNAVAILABLE) {
      Log.w(
          "GMSLocationEngine",
          "Location temporarily unavailable. You can still receive location updates.");
    }
  }
}
