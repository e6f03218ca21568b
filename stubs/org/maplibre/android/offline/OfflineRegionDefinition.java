package org.maplibre.android.offline;

import org.maplibre.android.geometry.LatLngBounds;

/** Stand-in for the map SDK's region definition: the area, zooms and style of a download. */
public abstract class OfflineRegionDefinition {
    private final String styleURL;
    private final LatLngBounds bounds;
    private final double minZoom;
    private final double maxZoom;
    private final boolean includeIdeographs;

    /**
     * Here an abstract class storing values; in the SDK an interface its definitions implement.
     */
    protected OfflineRegionDefinition(
            String styleURL, LatLngBounds bounds, double minZoom, double maxZoom, boolean includeIdeographs) {
        this.styleURL = styleURL;
        this.bounds = bounds;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.includeIdeographs = includeIdeographs;
    }

    public String getStyleURL() {
        return styleURL;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    public double getMinZoom() {
        return minZoom;
    }

    public double getMaxZoom() {
        return maxZoom;
    }

    public boolean getIncludeIdeographs() {
        return includeIdeographs;
    }
}
