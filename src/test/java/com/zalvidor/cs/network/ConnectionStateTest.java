package com.zalvidor.cs.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.zalvidor.cs.ConvergedServices;
import com.zalvidor.cs.ConvergedServicesClient;
import com.zalvidor.cs.stub.ConvergedServicesHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConnectionStateTest {

    @Test
    public void callbacksHearTheStateTheServiceReports() {
        Application app = RuntimeEnvironment.getApplication();
        ConvergedServicesHost.install(app);
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The three clients are checked one after another against the same installed host and the
        // same ConnectivityManager.
        List<ConvergedServicesClient> clients = Arrays.asList(ConvergedServices.newLocationClient(app),
                ConvergedServices.newMessagingClient(app), ConvergedServices.newStreamClient(app));
        for (ConvergedServicesClient client : clients) {
            ConnectionStateProvider provider = (ConnectionStateProvider) client;
            List<ConnectionState> states = new ArrayList<>();
            // The callback appends each reported state to states, so the list records both the
            // order and the number of reports.
            ConnectionStateCallback callback = states::add;
            assertTrue(provider.registerConnectionStateCallback(callback));
            // Registering the same callback a second time answers false; the single-entry list at
            // the next check also shows that the callback is not called twice.
            assertFalse(provider.registerConnectionStateCallback(callback));

            setActiveNetwork(app, connectivity, true);
            client.connect();
            // Running the main looper lets the bind finish; the one CONNECTED entry expected next
            // comes from the service's report while the network is up.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.singletonList(ConnectionState.CONNECTED), states);

            setActiveNetwork(app, connectivity, false);
            // setActiveNetwork has already run the main looper, so the DISCONNECTED_NO_NETWORK
            // report is in the list without another idle here.
            assertEquals(Arrays.asList(ConnectionState.CONNECTED, ConnectionState.DISCONNECTED_NO_NETWORK), states);

            assertTrue(provider.unregisterConnectionStateCallback(callback));
            assertFalse(provider.unregisterConnectionStateCallback(callback));
            setActiveNetwork(app, connectivity, true);
            // Once the callback is unregistered, the switch back to a connected network adds
            // nothing, so the list stays at two states.
            assertEquals(2, states.size());
            client.disconnect();
        }
    }

    private static void setActiveNetwork(Application app, ConnectivityManager connectivity, boolean connected) {
        shadowOf(connectivity).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED) : null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
