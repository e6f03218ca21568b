/*
 * Adapts a one-shot last-location task to LocationResultCallback. Failures pass through unchanged,
 * and a non-null result is cast to android.location.Location and converted. A null result becomes
 * a failure with the message "Last location unavailable".
 */
package app.offline;

import android.location.Location;

import tasks.FailureListener;
import tasks.SuccessListener;

import common.LocationConverter;

import positioning.LocationResultCallback;

public final class LastLocationCallback implements FailureListener, SuccessListener {
  public final LocationResultCallback callback;

  public LastLocationCallback(LocationResultCallback callback) {
    this.callback = callback;
  }

  @Override
  public void handleFailure(Exception exception) {
    callback.onFailure(exception);
  }

  @Override
  public void handleSuccess(Object location) {
    if (location != null) {
      callback.onSuccess(LocationConverter.convert((Location) location));
    } else {
      callback.onFailure(new Exception("Last location unavailable"));
    }
  }
}
