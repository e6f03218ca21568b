package locationupdates;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

/** Stand-in for Google Play services' location callback. */
public abstract class LocationCallbackBase {
    public abstract void handleResult(LocationResult result);

    /**
     * Abstract here, whereas Play services gives this callback an empty default.
     */
    public abstract void handleAvailability(LocationAvailability availability);
}
