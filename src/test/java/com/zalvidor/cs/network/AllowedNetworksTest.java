/*
 * Exercises AllowedNetworks and NetworkType against the stub content provider and Robolectric's
 * connectivity and telephony shadows. The allowed networks come from a single AppConfig row under
 * the key "allowable_network". The tests change that row and the active network, and read what the
 * TrafficSemaphore reports as "allowed X" or "disallowed X" strings in mEvents. await runs the
 * main looper until the expected string appears, then clears the list, so each step sees only
 * events that came after it. The steering tests then feed networks to the listening callback and
 * check which network the process is bound to.
 */
package com.zalvidor.cs.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.zalvidor.cs.content.Contract;
import com.zalvidor.cs.stub.ConvergedServicesProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class AllowedNetworksTest {

    private Application mApp;
    private ConnectivityManager mConnectivity;
    /**
     * Filled by the semaphore below and emptied by each successful await.
     */
    private final List<String> mEvents = new ArrayList<>();

    private final TrafficSemaphore mSemaphore = new TrafficSemaphore() {
        @Override
        public void onTrafficAllowed(NetworkType networkType, Collection<NetworkType> allowedNetworks) {
            mEvents.add("allowed " + networkType);
        }

        @Override
        public void onTrafficDisallowed(NetworkType networkType, Collection<NetworkType> allowedNetworks) {
            mEvents.add("disallowed " + networkType);
        }
    };

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Config reads and writes go to the stub provider registered under Contract.AUTHORITY.
        // setActiveNetwork passes subtype 0, so mobile events naming M_LTE rest on the telephony
        // shadow reporting LTE.
        Robolectric.setupContentProvider(ConvergedServicesProvider.class, Contract.AUTHORITY);
        shadowOf(mApp).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        mConnectivity = mApp.getSystemService(ConnectivityManager.class);
        shadowOf(mApp.getSystemService(TelephonyManager.class)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
    }

    @Test
    public void subscriberHearsTrafficAllowedAsNetworkAndConfigChange() throws Exception {
        setConfig("wifi");
        setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        // The first event comes right after subscribing, from the state as it already stands.
        Subscription subscription = AllowedNetworks.subscribe(mApp, mSemaphore);
        await("allowed WIFI");

        // With only 4g configured, Wi-Fi is no longer allowed.
        setConfig("4g");
        await("disallowed WIFI");

        // With no active network, the semaphore is told that NONE is disallowed.
        setActiveNetwork(-1);
        await("disallowed NONE");

        // Nothing configured: any network but none is allowed.
        setConfig(null);
        setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        await("allowed WIFI");

        // Work still queued for the changes above may read the state after they have been
        // undone, so it is let finish before unsubscribing.
        settle();
        // After unsubscribing, neither a config change nor a lost network produces any event, as
        // the empty list at the end shows.
        subscription.unsubscribe();
        setConfig("4g");
        setActiveNetwork(-1);
        settle();
        assertEquals(Collections.emptyList(), mEvents);
    }

    @Test
    public void subscribingOffALooperThreadThrows() throws Exception {
        AtomicReference<Throwable> thrown = new AtomicReference<>();
        // The plain thread has no Looper. The exception is stored and checked on the test thread,
        // because one thrown on another thread would not fail the test.
        Thread thread = new Thread(() -> {
            try {
                AllowedNetworks.subscribe(mApp, mSemaphore);
            } catch (Throwable t) {
                thrown.set(t);
            }
        });
        thread.start();
        thread.join();
        assertTrue(String.valueOf(thrown.get()), thrown.get() instanceof IllegalStateException);
    }

    @Test
    public void steeringBindsThePreferredAllowedNetworkAndCracksTheWhip() throws Exception {
        // Both Wi-Fi and 4g are allowed, so either network can be bound. Wi-Fi is preferred once
        // it shows up.
        setConfig("wifi,4g");
        setActiveNetwork(ConnectivityManager.TYPE_WIFI);
        Subscription subscription = AllowedNetworks.subscribe(mApp, mSemaphore);
        await("allowed WIFI");

        startSteering();
        // Wi-Fi and the SUPL APN are requested, each with a request and a listening callback.
        assertEquals(4, shadowOf(mConnectivity).getNetworkCallbacks().size());

        // The network's extra info differs from the provider's domain only in letter case, and it
        // is still bound.
        Network lte = addNetwork(101, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "SUPL.agency.org");
        listeningCallback().onAvailable(lte);
        assertEquals(lte, mConnectivity.getBoundNetworkForProcess());
        await("allowed M_LTE");

        Network wifi = addNetwork(100, ConnectivityManager.TYPE_WIFI, 0, null);
        // Wi-Fi arriving after LTE takes over the binding, as the preferred allowed network.
        listeningCallback().onAvailable(wifi);
        assertEquals(wifi, mConnectivity.getBoundNetworkForProcess());
        await("allowed WIFI");
        subscription.unsubscribe();
    }

    @Test
    public void steeringLeavesACellularNetworkOfAnotherDomainUnbound() throws Exception {
        setConfig("4g");
        setActiveNetwork(ConnectivityManager.TYPE_MOBILE);
        Subscription subscription = AllowedNetworks.subscribe(mApp, mSemaphore);
        await("allowed M_LTE");

        startSteering();
        // A network that is gone before its info is read is passed over.
        listeningCallback().onAvailable(ShadowNetwork.newInstance(99));
        // A mobile network whose extra info names another domain is not bound, and the semaphore
        // then hears that M_LTE is disallowed.
        listeningCallback().onAvailable(
                addNetwork(101, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "other.org"));
        assertNull(mConnectivity.getBoundNetworkForProcess());
        await("disallowed M_LTE");

        // Losing the bound network falls back to the system default, not to another domain.
        Network lte = addNetwork(102, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, "supl.agency.org");
        listeningCallback().onAvailable(lte);
        assertEquals(lte, mConnectivity.getBoundNetworkForProcess());
        await("allowed M_LTE");
        listeningCallback().onLost(lte);
        // A null bound network means the process is back on the system default.
        assertNull(mConnectivity.getBoundNetworkForProcess());
        await("disallowed M_LTE");
        subscription.unsubscribe();
    }

    @Test
    public void queryAllowedOrdersThePreferences() {
        assertEquals(Collections.emptyList(), NetworkType.queryAllowed(mApp.getContentResolver()));
        // Spaces and letter case are tolerated and the unknown entry is dropped. ETHERNET and VPN
        // lead both lists, and IWLAN comes right after the first cellular type listed.
        setConfig("wifi, 3G,4g,bogus");
        assertEquals(Arrays.asList(NetworkType.ETHERNET, NetworkType.VPN, NetworkType.WIFI, NetworkType.M_3G,
                NetworkType.IWLAN, NetworkType.M_LTE), NetworkType.queryAllowed(mApp.getContentResolver()));
        setConfig("4g,3g");
        assertEquals(Arrays.asList(NetworkType.ETHERNET, NetworkType.VPN, NetworkType.M_LTE, NetworkType.IWLAN,
                NetworkType.M_3G), NetworkType.queryAllowed(mApp.getContentResolver()));
    }

    /**
     * Builds steering with a fixed APN type and domain. The tick source returns null and the
     * logger drops its lines. The network callbacks are in place once build() returns.
     */
    private void startSteering() {
        AllowedNetworks.steeringOn(mApp)
                .setApnTypeProvider(context -> ApnType.SUPL)
                .setDomainNameProvider(context -> "supl.agency.org")
                .setTicksObservable(callback -> null)
                .setLogger(line -> { })
                .build();
    }

    /**
     * Request callbacks are plain NetworkCallback instances, so the first callback of any subclass
     * is taken as the listener.
     */
    private ConnectivityManager.NetworkCallback listeningCallback() {
        for (ConnectivityManager.NetworkCallback callback : shadowOf(mConnectivity).getNetworkCallbacks()) {
            if (callback.getClass() != ConnectivityManager.NetworkCallback.class) {
                return callback;
            }
        }
        throw new AssertionError("no network is listened for");
    }

    private Network addNetwork(int netId, int type, int subType, String domain) {
        // A connected network of the given type and subtype, with the domain carried as its extra
        // info, registered with the shadow ConnectivityManager.
        Network network = ShadowNetwork.newInstance(netId);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subType, true,
                NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(domain);
        shadowOf(mConnectivity).addNetwork(network, info);
        return network;
    }

    /** Sets the active network, or none for a negative type, and broadcasts the change. */
    private void setActiveNetwork(int type) {
        shadowOf(mConnectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast is what lets subscribers notice the change.
        mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /** Replaces the allowed-network configuration; null leaves none. */
    private void setConfig(String value) {
        // All rows are deleted first, so at most one config row exists afterwards.
        mApp.getContentResolver().delete(Contract.AppConfig.CONTENT_URI, null, null);
        if (value != null) {
            ContentValues row = new ContentValues();
            row.put(Contract.AppConfig.APP_ID, "com.zalvidor:cockpit");
            row.put(Contract.AppConfig.APP_SERVER_ID, 1);
            row.put(Contract.AppConfig.KEY, "allowable_network");
            row.put(Contract.AppConfig.VALUE, value);
            mApp.getContentResolver().insert(Contract.AppConfig.CONTENT_URI, row);
        }
    }

    /** Runs the main looper for a while, so queued work is done. */
    private void settle() throws InterruptedException {
        // Twenty rounds of a 10 ms sleep plus an idle, about 200 ms in all, so work posted from
        // other threads reaches the main looper and runs.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Runs the main looper until the semaphore has heard the event, then forgets the events. */
    private void await(String event) throws InterruptedException {
        // Sleeps and then idles on each pass, so work posted to the main looper by other threads
        // gets run. Fails after 5 seconds, showing what was heard instead.
        long deadline = System.currentTimeMillis() + 5000;
        while (!mEvents.contains(event)) {
            if (System.currentTimeMillis() > deadline) {
                fail("no " + event + " in " + mEvents);
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        mEvents.clear();
    }
}
