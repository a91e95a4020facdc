/*
 * Robolectric tests that run every kind of client from ConvergedServices through the same
 * lifecycle. They check the status against the installed services APK, connect and disconnect with
 * the connection callback, block on connect only off the main thread, and bind a client once the
 * APK appears. ConvergedServicesHost installs the services APK, and idling the main looper runs
 * queued work such as connection callbacks.
 */
package com.zalvidor.cs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import com.zalvidor.cs.stub.ConvergedServicesHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class ConvergedServicesClientsTest {

    private final Application mApp = RuntimeEnvironment.getApplication();

    /**
     * Makes a fresh client of each kind on every call; the status test calls it again after each
     * install.
     */
    private List<ConvergedServicesClient> allClients() {
        return Arrays.asList(
                ConvergedServices.newIdentityClient(mApp),
                ConvergedServices.newPresenceClient(mApp),
                ConvergedServices.newMessagingClient(mApp),
                ConvergedServices.newSubscriptionClient(mApp),
                ConvergedServices.newEmergencyClient(mApp),
                ConvergedServices.newLocationClient(mApp),
                ConvergedServices.newRoleClient(mApp),
                ConvergedServices.newPttClient(mApp),
                ConvergedServices.newStreamClient(mApp));
    }

    @Test
    public void statusFollowsTheInstalledServicesApk() {
        for (ConvergedServicesClient client : allClients()) {
            // Before any install, every client reports the APK missing and has no minimum SDK
            // version.
            assertEquals(ConvergedServicesClient.STATUS_CONVERGED_SERVICES_MISSING, client.getStatus());
            assertNull(client.getMinSdkVersion());
        }
        ConvergedServicesHost.install(mApp);
        for (ConvergedServicesClient client : allClients()) {
            assertEquals(ConvergedServicesClient.STATUS_OK, client.getStatus());
            // With the default install, every client reports OK and a minimum SDK version of
            // 7.0.0.
            assertEquals(new Version(7, 0, 0), client.getMinSdkVersion());
        }
        // A service that declares no meta-data at all.
        ServiceInfo bare = new ServiceInfo();
        bare.packageName = ConvergedServicesHost.PACKAGE_NAME;
        bare.name = "com.zalvidor.cs.service.RoleService";
        bare.applicationInfo = new ApplicationInfo();
        bare.applicationInfo.packageName = bare.packageName;
        // Replaces the role service entry installed above, so only the role client sees a service
        // without version meta-data.
        shadowOf(mApp.getPackageManager()).addOrUpdateService(bare);
        ConvergedServicesClient role = ConvergedServices.newRoleClient(mApp);
        assertNull(role.getMinSdkVersion());
        // A service without meta-data has no minimum SDK version, and that counts as incompatible
        // rather than missing.
        assertEquals(ConvergedServicesClient.STATUS_CONVERGED_SERVICES_VERSION_INCOMPATIBLE, role.getStatus());
        // A services APK older than the clients, or one asking for a newer SDK.
        ConvergedServicesHost.install(mApp, "6.9.0", ConvergedServicesHost.MIN_SDK_VERSION);
        // The services APK is at 6.9.0 with the default minimum SDK; every client reports
        // incompatible.
        for (ConvergedServicesClient client : allClients()) {
            assertEquals(ConvergedServicesClient.STATUS_CONVERGED_SERVICES_VERSION_INCOMPATIBLE, client.getStatus());
        }
        // Default APK version but a declared minimum SDK of 7.48.0; every client again reports
        // incompatible.
        ConvergedServicesHost.install(mApp, ConvergedServicesHost.VERSION_NAME, "7.48.0");
        for (ConvergedServicesClient client : allClients()) {
            assertEquals(ConvergedServicesClient.STATUS_CONVERGED_SERVICES_VERSION_INCOMPATIBLE, client.getStatus());
        }
    }

    @Test
    public void connectBindsAndTellsTheCallbackAndDisconnectUnbinds() {
        ConvergedServicesHost.install(mApp);
        for (ConvergedServicesClient client : allClients()) {
            Events events = new Events();
            client.setConnectionCallback(events);
            // connect returns the status at once; the bind completes only when the main looper is
            // idled.
            assertEquals(ConvergedServicesClient.STATUS_OK, client.connect());
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(client.isConnected());
            // Exactly one callback, onConnected, has arrived before disconnect.
            assertEquals(Arrays.asList("connected"), events.mEvents);
            client.disconnect();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(client.isConnected());
        }
        // Disconnected while the bind is still pending: that binding is dropped too.
        ConvergedServicesClient client = ConvergedServices.newRoleClient(mApp);
        // connect and disconnect with no idle in between, so the bind is still pending when it is
        // dropped.
        client.connect();
        client.disconnect();
        // No service connection may remain bound after that early disconnect.
        assertEquals(Collections.emptyList(), shadowOf(mApp).getBoundServiceConnections());
    }

    @Test
    public void connectAndWaitBlocksOnlyOffTheMainThread() throws Exception {
        ConvergedServicesHost.install(mApp);
        ConvergedServicesClient client = ConvergedServices.newRoleClient(mApp);
        // On the main thread connectAndWait must throw IllegalStateException instead of blocking.
        try {
            client.connectAndWait();
            fail("blocked the main thread");
        } catch (IllegalStateException expected) {
            // expected
        }
        assertEquals(ConvergedServicesClient.STATUS_OK, connectAndWaitOffTheMainThread(client));
        assertTrue(client.isConnected());
        // Already connected: returns at once.
        assertEquals(ConvergedServicesClient.STATUS_OK, connectAndWaitOffTheMainThread(client));
    }

    private static int connectAndWaitOffTheMainThread(ConvergedServicesClient client) throws Exception {
        // MIN_VALUE shows that the worker never set a status.
        AtomicInteger status = new AtomicInteger(Integer.MIN_VALUE);
        Thread worker = new Thread(() -> status.set(client.connectAndWait()));
        worker.start();
        long deadline = System.currentTimeMillis() + 5000;
        // The worker waits for the bind, which only completes while the main looper is idled, so
        // this loop idles it about every 5 ms for up to 5 seconds.
        while (worker.isAlive() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // A worker still alive at the deadline means connectAndWait never returned.
        assertFalse("connectAndWait did not return", worker.isAlive());
        return status.get();
    }

    @Test
    public void aRefusedClientBindsOnceTheServicesApkIsInstalled() {
        ConvergedServicesClient client = ConvergedServices.newPresenceClient(mApp);
        Events events = new Events();
        client.setConnectionCallback(events);
        // Without the APK, connect reports it missing and idling does not connect the client.
        assertEquals(ConvergedServicesClient.STATUS_CONVERGED_SERVICES_MISSING, client.connect());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(client.isConnected());

        // Installing the APK and idling is enough for the same client to connect, with no second
        // connect call and one onConnected.
        ConvergedServicesHost.install(mApp);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(client.isConnected());
        assertEquals(Arrays.asList("connected"), events.mEvents);
    }

    /**
     * Records callback names in arrival order so tests compare the whole sequence.
     */
    private static final class Events implements ConvergedServicesClient.ConnectionCallback {
        final List<String> mEvents = new ArrayList<>();

        @Override
        public void onConnected() {
            mEvents.add("connected");
        }

        @Override
        public void onDisconnected() {
            mEvents.add("disconnected");
        }
    }
}
