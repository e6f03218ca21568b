package org.maplibre.android.camera;

/** Stand-in for the map SDK's camera position: where the camera looks and how close. */
public final class CameraPosition {
    /**
     * No equals is defined here, unlike the SDK's class, so positions compare by identity.
     */
    public final double latitude;
    public final double longitude;
    public final double zoom;

    public CameraPosition(double latitude, double longitude, double zoom) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.zoom = zoom;
    }
}
