/*
 * Robolectric tests of the location engine against a shadowed LocationManager. They check that a
 * known last fix reaches the host, that a missing fix reaches it as a failure, and that updates
 * arrive in the order they were simulated once the main looper runs. The callback records each
 * answer as text in received, so each test compares one list.
 */
package app.offline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import positioning.LocationResultCallback;

@RunWith(RobolectricTestRunner.class)
public class GMSLocationEngineTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    // Each latitude the host got, or the message of each failure
    private final List<Object> received = new ArrayList<>();
    private final LocationResultCallback callback = new LocationResultCallback() {
        @Override
        public void onSuccess(HashMap<String, Object> location) {
            // Success is recorded as latitude,longitude, so 52.52 and 13.405 give "52.52,13.405",
            // and whole-number doubles print with .0.
            received.add(location.get("latitude") + "," + location.get("longitude"));
        }

        @Override
        public void onFailure(Exception exception) {
            received.add(exception.getMessage());
        }
    };

    private static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void lastLocationGivesTheHostTheKnownLocation() {
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at(52.52, 13.405));

        new GMSLocationEngine(context).getLastLocation(callback);
        assertEquals(List.of("52.52,13.405"), received);
    }

    @Test
    public void noKnownLocationGivesTheHostAFailure() {
        // No last known location was set, so the engine must answer onFailure with the message
        // checked below.
        new GMSLocationEngine(context).getLastLocation(callback);
        assertEquals(List.of("Last location unavailable"), received);
    }

    @Test
    public void eachUpdateReachesTheHostInOrder() {
        new GMSLocationEngine(context).requestLocationUpdates(callback);
        shadowOf(locationManager).simulateLocation(at(1, 2));
        shadowOf(locationManager).simulateLocation(at(3, 4));
        // Updates run on the main looper, and idling it runs them before the assertion.
        shadowOf(Looper.getMainLooper()).idle();

        // The doubles 1 and 2 print as 1.0 and 2.0, and the order shows each update was handed on
        // as it came.
        assertEquals(List.of("1.0,2.0", "3.0,4.0"), received);
    }
}
