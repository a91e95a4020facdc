/*
 * Runs the location client against the in-process stub host under Robolectric. The shadow
 * LocationManager's last known GPS location is what each report carries. A report requested before
 * connect() reaches nothing. After connecting and draining the main looper, each report goes to
 * the registered callbacks and becomes the client's last reported location. An exception thrown
 * inside a callback comes out of the app's main looper, not out of the request call.
 */
package com.zalvidor.cs.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zalvidor.cs.ConvergedServices;
import com.zalvidor.cs.stub.ConvergedServicesHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationClientTest {

    @Test
    public void reportsReachTheCallbacksAndAreKept() {
        Application app = RuntimeEnvironment.getApplication();
        // The stub host is installed on this application before the client is made from it, as in
        // each test here.
        ConvergedServicesHost.install(app);
        LocationClient client = ConvergedServices.newLocationClient(app);
        List<Location> reported = new ArrayList<>();
        LocationCallback callback = reported::add;
        client.registerLocationCallback(callback);

        Location here = location(48.85, 2.35);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        // Not connected yet: the request does not reach the service.
        client.requestLocationReport();
        // The request made before connecting left no location behind.
        assertNull(client.getLastReportedLocation());

        client.connect();
        // Connecting finishes on the main looper, so the looper is drained before the client is
        // used.
        shadowOf(Looper.getMainLooper()).idle();
        client.requestLocationReport();
        // The count is checked right after the request with no looper idling, so the callback has
        // already run by the time requestLocationReport returns.
        assertEquals(1, reported.size());
        assertEquals(here.getLatitude(), reported.get(0).getLatitude(), 0);
        // assertSame shows that the object handed to the callback is the very one kept as the last
        // reported location.
        assertSame(reported.get(0), client.getLastReportedLocation());

        client.unregisterLocationCallback(callback);
        Location there = location(52.52, 13.40);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, there);
        // With no callback registered, the list stays at one entry, yet the last reported location
        // still moves to the new coordinates. The client keeps that value whether or not anyone
        // listens.
        client.requestLocationReport();
        assertEquals(1, reported.size());
        assertEquals(there.getLongitude(), client.getLastReportedLocation().getLongitude(), 0);
    }

    @Test
    public void aThrowingCallbackFailsInTheAppNotInTheService() {
        Application app = RuntimeEnvironment.getApplication();
        ConvergedServicesHost.install(app);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location(1, 2));
        LocationClient client = ConvergedServices.newLocationClient(app);
        client.registerLocationCallback(location -> {
            throw new IllegalStateException("app fault");
        });
        client.connect();
        shadowOf(Looper.getMainLooper()).idle();
        // The request itself returns normally. The callback's exception only shows up when the
        // main looper is run below.
        client.requestLocationReport();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            fail("the fault did not reach the app");
        } catch (RuntimeException e) {
            // The callback's exception arrives as the cause of a RuntimeException thrown while
            // idling the main looper.
            assertEquals("app fault", e.getCause().getMessage());
        }
    }

    /**
     * Builds a GPS-provider location at the given coordinates, stamped with the current time.
     */
    private static Location location(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }
}
