/*
 * Copies seven fields of an Android Location into a string-keyed map for the host. The values are
 * boxed as they come: latitude is a Double, accuracy a Float, and time a Long in epoch
 * milliseconds.
 */
package common;

import android.location.Location;

import java.util.HashMap;

public abstract class LocationConverter {
    /** The location as a flat map for the host. */
    public static HashMap<String, Object> convert(Location location) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("latitude", location.getLatitude());
        map.put("longitude", location.getLongitude());
        map.put("altitude", location.getAltitude());
        map.put("accuracy", location.getAccuracy());
        map.put("bearing", location.getBearing());
        map.put("speed", location.getSpeed());
        map.put("time", location.getTime());
        return map;
    }
}
