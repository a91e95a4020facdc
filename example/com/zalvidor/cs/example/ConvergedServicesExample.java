/*
 * Exercises the SDK end to end under Robolectric. The host half installs the CS APK and gives the
 * shadowed LocationManager a last known GPS fix. The app half connects a messaging client, sends
 * one message and prints every stored thread with its messages. It then connects a location
 * client, requests a report, prints it, and disconnects both clients.
 */
package com.zalvidor.cs.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.zalvidor.cs.ConvergedServices;
import com.zalvidor.cs.location.LocationClient;
import com.zalvidor.cs.messaging.MessagingClient;
import com.zalvidor.cs.messaging.MessagingStore;
import com.zalvidor.cs.messaging.model.Address;
import com.zalvidor.cs.messaging.model.AddressFactory;
import com.zalvidor.cs.messaging.model.Message;
import com.zalvidor.cs.messaging.model.MessageThread;
import com.zalvidor.cs.stub.ConvergedServicesHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The SDK used as an app uses it, under Robolectric with the stand-in CS APK installed:
 * {@code mvn -B -Pexample test}.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvergedServicesExample {

    @Test
    public void run() {
        // Robolectric's application for this test; both clients are built from it, and its
        // LocationManager is the one shadowed below.
        Application app = RuntimeEnvironment.getApplication();

        // The host's part: the CS APK is installed, and the device knows where it is.
        ConvergedServicesHost.install(app);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.8566);
        here.setLongitude(2.3522);
        here.setTime(System.currentTimeMillis());
        // Sets the fix as the last known GPS location on the shadowed LocationManager, so anything
        // that reads that value gets these coordinates.
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // The app's part.
        MessagingClient messaging = ConvergedServices.newMessagingClient(app);
        System.out.println("messaging connect status: " + messaging.connect());
        // Runs the work queued on the main looper, so the binding started by connect can complete
        // before the controller needs the service.
        shadowOf(Looper.getMainLooper()).idle();
        Address bob = AddressFactory.createAddressUsingJidFormat("bob@agency.org", Address.TYPE_USER);
        // Conversation id 1 and no attachments. The printed boolean is also false when the remote
        // call throws, because the controller turns a RemoteException into false.
        System.out.println("message to " + bob.getMessagingJid() + " sent: "
                + messaging.getMessagingController().sendMessage(bob, "Hello Bob", 1, null));
        MessagingStore store = messaging.getMessagingStore();
        // The store reads the provider directly, so the listing does not depend on the binding; a
        // null cursor gives an empty list.
        for (MessageThread thread : store.getThreads()) {
            System.out.println("thread with " + thread.getAddress().getMessagingJid() + ", "
                    + thread.getMessageCount() + " message(s):");
            for (Message message : store.getMessages(thread)) {
                System.out.println("  \"" + message.getMessageBody() + "\" status " + message.getStatus());
            }
        }

        LocationClient location = ConvergedServices.newLocationClient(app);
        // The client keeps this callback in its own set, so each report that reaches its service
        // callback after the binding is up is printed here.
        location.registerLocationCallback(reported -> System.out.println(
                "location reported: " + reported.getLatitude() + ", " + reported.getLongitude()));
        System.out.println("location connect status: " + location.connect());
        shadowOf(Looper.getMainLooper()).idle();
        location.requestLocationReport();
        // Prints null if no report has reached the client's service callback yet, because the last
        // location is only set there.
        System.out.println("last reported location: " + location.getLastReportedLocation());

        messaging.disconnect();
        location.disconnect();
    }
}
