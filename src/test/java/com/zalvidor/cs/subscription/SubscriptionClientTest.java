/*
 * Checks that a SubscriptionClient answers false to calls while it is not connected. Once it is
 * connected, the test checks the answers for location, presence and group subscriptions. The
 * assertions expect true when a subscription actually changes and false for a repeated disable, an
 * empty name list, or a name not subscribed for that kind. Group members may be requested only
 * while that group's updates are enabled.
 */
package com.zalvidor.cs.subscription;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.zalvidor.cs.ConvergedServices;
import com.zalvidor.cs.stub.ConvergedServicesHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionClientTest {

    @Test
    public void callsAnswerWithTheServicesSubscriptions() {
        Application app = RuntimeEnvironment.getApplication();
        ConvergedServicesHost.install(app);
        SubscriptionClient client = ConvergedServices.newSubscriptionClient(app);
        assertFalse("answered while disconnected", client.enableLocationUpdates("alice"));

        client.connect();
        // Runs the main looper so the bind completes before the calls below expect answers from
        // the service.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.enableLocationUpdates("alice", "bob"));
        assertTrue(client.disableLocationUpdates("alice"));
        // A second disable of the same name answers false, and enabling with no names at all also
        // answers false.
        assertFalse(client.disableLocationUpdates("alice"));
        assertFalse(client.enableLocationUpdates());

        assertTrue(client.enablePresenceUpdates("carol"));
        // bob was enabled only for location updates, so disabling his presence updates answers
        // false: subscriptions are kept separately per kind.
        assertFalse(client.disablePresenceUpdates("bob"));
        assertTrue(client.disablePresenceUpdates("carol"));

        // The group is given as the int 42 here and as the string "42" below, and the members
        // request succeeds only while that group's updates are enabled.
        assertFalse(client.requestGroupMembers(42));
        assertTrue(client.enableGroupUpdates("42"));
        assertTrue(client.requestGroupMembers(42));
        assertTrue(client.disableGroupUpdates("42"));
        assertFalse(client.requestGroupMembers(42));
    }
}
