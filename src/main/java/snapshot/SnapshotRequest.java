/*
 * Holds map snapshot settings: a nonzero size fixed at construction, a camera position, a style
 * built from a URL, and four zero-initialised padding values.
 */
package snapshot;

import util.Preconditions;

import org.maplibre.android.camera.CameraPosition;
import org.maplibre.android.maps.m0_2;

public final class SnapshotRequest {
    public CameraPosition cameraPosition;
    public m0_2 style;
    public final int[] padding = {0, 0, 0, 0};
    public final int width;
    public final int height;

    public SnapshotRequest(int width, int height) {
        // Only zero is rejected, so negative sizes pass.
        if (width == 0 || height == 0) {
            Preconditions.fail("Unable to create a snapshot with width or height set to 0");
            throw null;
        }
        this.width = width;
        this.height = height;
    }

    public final void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }

    public final void setStyleUrl(String url) {
        // Each call replaces the style with a new builder holding the URL in b.
        m0_2 styleBuilder = new m0_2();
        styleBuilder.b = url;
        this.style = styleBuilder;
    }
}
