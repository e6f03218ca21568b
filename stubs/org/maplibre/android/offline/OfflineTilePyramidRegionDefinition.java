package org.maplibre.android.offline;

import org.maplibre.android.geometry.LatLngBounds;

/** Stand-in for the map SDK's tile pyramid definition. */
public class OfflineTilePyramidRegionDefinition extends OfflineRegionDefinition {
    /**
     * No pixel ratio is taken here, unlike the SDK's constructor, which takes one before
     * includeIdeographs.
     */
    public OfflineTilePyramidRegionDefinition(
            String styleURL, LatLngBounds bounds, double minZoom, double maxZoom, boolean includeIdeographs) {
        super(styleURL, bounds, minZoom, maxZoom, includeIdeographs);
    }
}
